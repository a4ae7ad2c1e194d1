/*
 * Lists orders that still await a review, one card per PendingRatingModel, showing the order id,
 * cost type, order day, payment method label and the total converted to USD. Each row's
 * send-review label gets a '#'-joined tag (order id, formatted day, user id, worker id and device
 * id) and forwards its clicks to the single listener passed in. That listener is shared by every
 * row, so it can only tell rows apart by the clicked view's tag. Tapping the card opens
 * WorkerJobDetailReviewFragment for that order in R.id.containers and adds it to the back stack.
 * The list is kept by reference and read on every bind.
 */
package com.prilavo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.constant.AppGlobal;
import com.prilavo.fragment.workers.WorkerJobDetailReviewFragment;
import com.prilavo.model.PendingRatingModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PendingReviewWorkerAdapter extends RecyclerView.Adapter<PendingReviewWorkerAdapter.ViewHolder> {
    Activity activity;
    Fragment fragment;
    Context context;
    ArrayList<PendingRatingModel> list;
    private View.OnClickListener listener;
    AlertDialog.Builder dialog;
    RatingBar ratingBar;
    EditText comment;
    AlertDialog alertDialog;
    double currency;

    /**
     * The activity also serves as context, and the card click casts it to AppCompatActivity, so
     * callers must pass an AppCompatActivity.
     */
    public PendingReviewWorkerAdapter(Activity activity, Fragment fragment, ArrayList<PendingRatingModel> list, View.OnClickListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.list = list;
        context = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int ViewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.worker_pending_review, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PendingRatingModel model = list.get(position);
        holder.onumber.setText(model.getOrderid());
        // Only "hourly", in any letter case, picks the per-hour label, and every other cost type
        // falls to the per-job label.
        String costType = model.getCostType();
        if (costType.equalsIgnoreCase("hourly"))
            holder.lblCostType.setText(R.string.Per_Hour);
        else
            holder.lblCostType.setText(R.string.Per_Job);
        String date = getDate(model.getOrderdate());
        holder.category.setText(date);
        // Several raw spellings map to one label: "Credit card", "credit_card" and "payfort" all
        // show the credit card string. A value matching none of the branches is shown as the raw
        // text.
        if (model.getPaymenttype().equalsIgnoreCase("Credit card")) {
            holder.descr.setText(R.string.credit_card);
        } else if (model.getPaymenttype().equalsIgnoreCase("credit_card")) {
            holder.descr.setText(R.string.credit_card);
        } else if (model.getPaymenttype().equalsIgnoreCase("visa")) {
            holder.descr.setText(R.string.visa);
        } else if (model.getPaymenttype().equalsIgnoreCase("paypal")) {
            holder.descr.setText(R.string.paypal);
        } else if (model.getPaymenttype().equalsIgnoreCase("payfort")) {
            holder.descr.setText(R.string.credit_card);
        } else if (model.getPaymenttype().equalsIgnoreCase("cash_on_delivery")) {
            holder.descr.setText(R.string.cash_on_delivery);
        } else
            holder.descr.setText(model.getPaymenttype());

        // currency is reset for each row, so a null or empty rate leaves the cost unconverted
        // rather than reusing the value from an earlier bound row.
        currency = 1;
        // The stored rate is inverted and then multiplied in. For example, a rate of "3.75" and a
        // total cost of "75" give 75 × (1 / 3.75) = 20.0 before AppGlobal.getRound formats it with
        // the " USD" suffix.
        String rate = model.getCurrencyRate();
        if (rate != null && rate.length() != 0) {
            currency = Double.parseDouble(rate);
            currency = 1 / currency;
        }
        // The total is parsed as a float and widened to double. A non-numeric total throws
        // NumberFormatException while the row is bound.
        Double totalpayment = Float.parseFloat(model.getTotalCost()) * currency;
        holder.paymnet.setText(context.getResources().getString(R.string.totalpayment) + AppGlobal.getRound(totalpayment) + " USD");

        // The tag fields are in the fixed order order id, day, user id, worker id, device id. The
        // day is the already reformatted one from getDate, not the raw order date.
        String sendreview = model.getOrderid() + "#" + date + "#" + model.getUserid() + "#" + model.getWorkerid() + "#" + model.getDeviceid();
        holder.sendreview.setTag(sendreview);
        holder.sendreview.setOnClickListener(listener);

        // The lambda captures this row's model. A recycled holder gets a new listener on each
        // bind, so a tap opens the order bound last.
        holder.orderhistory.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("orderid", model.getOrderid());
            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            Fragment fragment = new WorkerJobDetailReviewFragment();
            fragment.setArguments(bundle);
            // The back-stack entry is named from the jobdetail string plus the order id. The host
            // activity's layout must contain R.id.containers for replace to succeed.
            transaction.replace(R.id.containers, fragment).addToBackStack(context.getResources().getString(R.string.jobdetail) + " " + model.getOrderid()).commit();


        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only the leading yyyy-MM-dd of time is read, as UTC midnight, and then reformatted in UTC, so
     * the same day is shown in every device time zone. Null or unparsable input returns the
     * fallback string unchanged.
     */
    public String getDate(String time) {
        String date = "0000-00-000";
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

    /**
     * Looks up the row's views once per inflated layout, so onBindViewHolder only sets their
     * content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView onumber, category, descr, sendreview, lblCostType;
        TextView paymnet;
        LinearLayout orderdetail;
        CardView orderhistory;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            onumber = itemView.findViewById(R.id.lblONumber);
            lblCostType = itemView.findViewById(R.id.lblCostType);
            category = itemView.findViewById(R.id.lblworkercat);
            descr = itemView.findViewById(R.id.lblDescr);
            sendreview = itemView.findViewById(R.id.lblsendreview);
            paymnet = itemView.findViewById(R.id.lblpayment);
            orderdetail = itemView.findViewById(R.id.orderdetail);
            orderhistory = itemView.findViewById(R.id.orderhistory);
        }
    }
}
