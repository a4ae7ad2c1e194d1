/*
 * Lists reviews as order-linked rows. Each row shows the order id, the review day in two text
 * views, the comment with Java escape sequences turned into characters, and the numeric rating on
 * a RatingBar. Tapping a row opens WorkerJobDetailReviewFragment for that order in R.id.containers
 * and adds it to the back stack. The list is kept by reference and read on every bind.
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
import com.prilavo.fragment.workers.WorkerJobDetailReviewFragment;
import com.prilavo.model.UserRatingModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

public class ReviewWorkerAdapter extends RecyclerView.Adapter<ReviewWorkerAdapter.ViewHolder> {

    Context context;
    ArrayList<UserRatingModel> list;

    /**
     * The card click casts this context to AppCompatActivity, so an AppCompatActivity must be
     * passed.
     */
    public ReviewWorkerAdapter(Context context, ArrayList<UserRatingModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The date is read as UTC midnight and shown in UTC, so the calendar day is kept. Unparsable or
     * null input returns the fallback string, which has a time part that parsed results never have.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.worker_review, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserRatingModel model = list.get(position);

        holder.tvJobID.setText(model.getOrderid());
        String date;
        // The rating date is preferred, and the user rating date is used only when the rating date
        // is null. An empty rating date is still used and yields the fallback string.
        if (model.getRating_date() != null) {
            date = getDate(model.getRating_date());
        } else {
            date = getDate(model.getUserRating_date());
        }

        holder.date.setText(date);
        holder.tvDate.setText(date);

        String decodedString = StringEscapeUtils.unescapeJava(model.getComment());
        holder.description.setText(decodedString);
        // The rating string is parsed as a float, so "4.5" fills four and a half stars.
        // Non-numeric text throws NumberFormatException during binding.
        holder.ratingBar.setRating(Float.parseFloat(model.getRating()));

        holder.cardView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("orderid", model.getOrderid());
            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            Fragment fragment = new WorkerJobDetailReviewFragment();
            fragment.setArguments(bundle);
            // The back-stack name joins the jobdetail string and the order id. The host layout
            // must contain R.id.containers.
            transaction.replace(R.id.containers, fragment).addToBackStack(context.getResources().getString(R.string.jobdetail) + " " + model.getOrderid()).commit();

        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views. The clickable card is the view with id orderhistory.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvJobID, description, date, tvDate;
        RatingBar ratingBar;
        CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvJobID = itemView.findViewById(R.id.tvJobID);
            tvDate = itemView.findViewById(R.id.tvDate);
            description = itemView.findViewById(R.id.descr);
            date = itemView.findViewById(R.id.date);
            ratingBar = itemView.findViewById(R.id.rating);
            cardView = itemView.findViewById(R.id.orderhistory);
        }

    }
}
