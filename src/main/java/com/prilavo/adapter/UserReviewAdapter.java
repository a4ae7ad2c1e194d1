/*
 * Lists reviews the user has given. Each row shows the worker name, worker category, order number,
 * review day, the unescaped comment and the rating. Tapping a row opens
 * UserOrderDetailFromGivenReviewFragment for that order in R.id.container, not R.id.containers,
 * and adds it to the back stack. Labels come from string resources joined to model values, and the
 * list is kept by reference and read on every bind.
 */
package com.prilavo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.fragment.user.UserOrderDetailFromGivenReviewFragment;
import com.prilavo.model.UserRatingModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

public class UserReviewAdapter extends RecyclerView.Adapter<UserReviewAdapter.ViewHolder> {


    Context context;
    ArrayList<UserRatingModel> list;


    /**
     * The click handler casts this context to AppCompatActivity, so callers must supply one.
     */
    public UserReviewAdapter(Context context, ArrayList<UserRatingModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The date is read as UTC midnight and shown in UTC, so the calendar day is kept. Null or
     * unparsable input returns the fallback string.
     */
    public String getDate(String time) {
        String date = "0000-00-000 00:00:00";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date value = formatter.parse(time);
            SimpleDateFormat date1Format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            date1Format.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = date1Format.format(value);
        } catch (Exception ignored) {
        }
        return date;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int ViewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_user_reviewrow, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserRatingModel model = list.get(position);
        // The workername2 label is joined directly to the name with no separator, unlike the
        // category and comment lines, which insert " : ".
        holder.workername.setText(context.getResources().getString(R.string.workername2) + model.getWorkername());
        String categoryname = model.getCategoryname();
        holder.category.setText(context.getResources().getString(R.string.worker_category) + " : " + categoryname);
        String date;
        // Falls back to the user rating date only when the rating date is null. An unparsable
        // value of either shows the fallback string.
        if (model.getRating_date() != null) {
            date = getDate(model.getRating_date());
        } else {
            date = getDate(model.getUserRating_date());
        }
        // The order id is shown with a " # " prefix. For example, an order id of "120" displays as
        // " # 120".
        holder.onumber.setText(" # " + model.getOrderid());
        holder.date.setText(date);

        String giventComment = model.getComment();
        // Escaped sequences stored in the comment, such as a backslash-n, become real characters
        // before the Comment label is prepended.
        String decodedString = StringEscapeUtils.unescapeJava(giventComment);

        holder.description.setText(context.getResources().getString(R.string.Comment) + " : " + decodedString);
        // The rating must be numeric text, or Float.parseFloat throws while the row is bound.
        holder.ratingBar.setRating(Float.parseFloat(model.getRating()));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("orderid", model.getOrderid());
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                Fragment fragment = new UserOrderDetailFromGivenReviewFragment();
                fragment.setArguments(bundle);
                // The back-stack entry is named from the orderdetail string plus the order id. The
                // host activity's layout must contain R.id.container.
                transaction.replace(R.id.container, fragment).addToBackStack(context.getResources().getString(R.string.orderdetail) + " " + model.getOrderid()).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, looked up once when the layout is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView workername, category, description, date, onumber;
        RatingBar ratingBar;
        CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            workername = itemView.findViewById(R.id.workername);
            category = itemView.findViewById(R.id.workercategory);
            description = itemView.findViewById(R.id.descr);
            date = itemView.findViewById(R.id.date);
            ratingBar = itemView.findViewById(R.id.rating);
            cardView = itemView.findViewById(R.id.orderhistory);
            onumber = itemView.findViewById(R.id.lblONumber);
        }

    }
}
