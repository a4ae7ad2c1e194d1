/*
 * Builds one ListView row per worker job. Each row shows the order id, the order date and time
 * converted from UTC to the device time zone, a localized payment label, and a status label. The
 * status colour is applied to the status text, its label and a coloured line. Tapping a row stores
 * the job in AppGlobal.WorkerHistory. It then replaces the containers view with a completed-order
 * detail fragment for complete or pending_payment jobs, or a job detail fragment otherwise, and
 * adds the transaction to the back stack. The context must be a FragmentActivity for the
 * navigation cast to succeed.
 */
package com.prilavo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.prilavo.R;
import com.prilavo.constant.AppGlobal;
import com.prilavo.fragment.workers.JobDetailWorkerFragment;
import com.prilavo.fragment.workers.WorkerOrderDetailCompleteFragment;
import com.prilavo.model.WorkerJobHistoryModel;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class JobListViewAdapter extends BaseAdapter {
    Context context;
    /**
     * Jobs shown by position; the constructor stores the caller's list reference.
     */
    ArrayList<WorkerJobHistoryModel> model;

    public JobListViewAdapter(Context c, ArrayList<WorkerJobHistoryModel> model) {

        context = c;
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.size();
    }

    @Override
    public Object getItem(int position) {
        return model.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are just list positions, so an item's id changes if the list is reordered.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call because convertView is ignored, so every scroll
        // rebuilds the row's views and its click listener.
        View rowView = inflater.inflate(R.layout.cust_worker_pending, null);
        TextView jobid = (TextView) rowView.findViewById(R.id.jobid);
        TextView joborderdate = (TextView) rowView.findViewById(R.id.joborderdate);
        TextView jobdescr = (TextView) rowView.findViewById(R.id.jobdescr);
        TextView jobstatus = (TextView) rowView.findViewById(R.id.jobstatus);
        TextView label_jobstatus = (TextView) rowView.findViewById(R.id.lbljobstatus);
        ImageView jobdetail = (ImageView) rowView.findViewById(R.id.jobdetail);
        LinearLayout orderhistory = (LinearLayout) rowView.findViewById(R.id.orderhistory);
        View linecolor = (View) rowView.findViewById(R.id.linecolor);
        TextView paymode = (TextView) rowView.findViewById(R.id.paymode);

        final WorkerJobHistoryModel date = model.get(position);
        jobid.setText(date.getOrderid());
        // Date and time are joined with a space to fit the yyyy-MM-dd HH:mm:ss pattern that
        // getDate parses.
        joborderdate.setText(getDate(date.getOrderdate() + " " + date.getOrdertime()));
        // Matching ignores case. Credit card, credit_card and payfort all show the credit card
        // string, and any other value is shown exactly as received.
        if (date.getPaymenttype().equalsIgnoreCase("Credit card")) {
            jobdescr.setText(R.string.credit_card);

        } else if (date.getPaymenttype().equalsIgnoreCase("credit_card")) {
            jobdescr.setText(R.string.credit_card);

        } else if (date.getPaymenttype().equalsIgnoreCase("visa")) {
            jobdescr.setText(R.string.visa);

        } else if (date.getPaymenttype().equalsIgnoreCase("paypal")) {
            jobdescr.setText(R.string.paypal);

        } else if (date.getPaymenttype().equalsIgnoreCase("payfort")) {

            jobdescr.setText(R.string.credit_card);
        } else if (date.getPaymenttype().equalsIgnoreCase("cash_on_delivery")) {

            jobdescr.setText(R.string.cash_on_delivery);
        } else {
            jobdescr.setText(date.getPaymenttype());
        }

        // Stays empty when the status matches no branch, leaving the status text blank and the
        // colours as inflated from the layout.
        String statusString = "";

        if (date.getStatus().equalsIgnoreCase("rejected")) {
            jobstatus.setTextColor(context.getResources().getColor(R.color.red));
            linecolor.setBackgroundColor(context.getResources().getColor(R.color.red));
            label_jobstatus.setTextColor(context.getResources().getColor(R.color.red));
            statusString = context.getString(R.string.Rejected);

        } else if (date.getStatus().equalsIgnoreCase("accepted")) {
            jobstatus.setTextColor(context.getResources().getColor(R.color.accepted));
            linecolor.setBackgroundColor(context.getResources().getColor(R.color.accepted));
            label_jobstatus.setTextColor(context.getResources().getColor(R.color.accepted));
            statusString = context.getString(R.string.accepted);

        } else if (date.getStatus().equalsIgnoreCase("pending")) {

            jobstatus.setTextColor(context.getResources().getColor(R.color.darkgrey));
            linecolor.setBackgroundColor(context.getResources().getColor(R.color.darkgrey));
            label_jobstatus.setTextColor(context.getResources().getColor(R.color.darkgrey));
            statusString = context.getString(R.string.pending);


        } else if (date.getStatus().equalsIgnoreCase("cancel") || date.getStatus().equalsIgnoreCase("canceled")) {

            jobstatus.setTextColor(context.getResources().getColor(R.color.cance));
            linecolor.setBackgroundColor(context.getResources().getColor(R.color.cance));
            label_jobstatus.setTextColor(context.getResources().getColor(R.color.cance));
            statusString = context.getString(R.string.Canceled);

        } else if (date.getStatus().equalsIgnoreCase("pending_payment")) {

            jobstatus.setTextColor(context.getResources().getColor(R.color.pending_pay));
            linecolor.setBackgroundColor(context.getResources().getColor(R.color.pending_pay));
            label_jobstatus.setTextColor(context.getResources().getColor(R.color.pending_pay));
            statusString = context.getString(R.string.pending_payment);

        } else if (date.getStatus().equalsIgnoreCase("pause")) {

            jobstatus.setTextColor(context.getResources().getColor(R.color.pause));
            linecolor.setBackgroundColor(context.getResources().getColor(R.color.pause));
            label_jobstatus.setTextColor(context.getResources().getColor(R.color.pause));
            statusString = context.getString(R.string.pause);

        } else if (date.getStatus().equalsIgnoreCase("inprocess")) {

            jobstatus.setTextColor(context.getResources().getColor(R.color.inprocess));
            linecolor.setBackgroundColor(context.getResources().getColor(R.color.inprocess));
            label_jobstatus.setTextColor(context.getResources().getColor(R.color.inprocess));
            statusString = context.getString(R.string.inprocess);

        } else if (date.getStatus().equalsIgnoreCase("decline")) {

            jobstatus.setTextColor(context.getResources().getColor(R.color.decline));
            linecolor.setBackgroundColor(context.getResources().getColor(R.color.decline));
            label_jobstatus.setTextColor(context.getResources().getColor(R.color.decline));
            statusString = context.getString(R.string.decline);

        } else if (date.getStatus().equalsIgnoreCase("complete")) {

            jobstatus.setTextColor(context.getResources().getColor(R.color.complete));
            linecolor.setBackgroundColor(context.getResources().getColor(R.color.complete));
            label_jobstatus.setTextColor(context.getResources().getColor(R.color.complete));
            statusString = context.getString(R.string.Completed);


        }

        jobstatus.setText(statusString);

        // On a click the job is read again from the list at the captured position, while the
        // status check uses the item captured when the row was built.
        orderhistory.setOnClickListener(view -> {

            // The detail fragments are created without arguments; the selected job reaches them
            // through the shared AppGlobal.WorkerHistory field.
            AppGlobal.WorkerHistory = model.get(position);
            // Logs the selected job serialised to JSON by Gson.
            Log.d("OrderData", new Gson().toJson(AppGlobal.WorkerHistory));
            // Complete and pending_payment jobs open the completion detail screen; every other
            // status, including unrecognised ones, opens the job detail screen.
            if (date.getStatus().equalsIgnoreCase("complete") || date.getStatus().equalsIgnoreCase("pending_payment")) {

                WorkerOrderDetailCompleteFragment fragment = new WorkerOrderDetailCompleteFragment();
                FragmentTransaction transaction = ((FragmentActivity) context)
                        .getSupportFragmentManager().beginTransaction()
                        .addToBackStack(context.getResources().getString(R.string.jobdetail) + " " + model.get(position).getOrderid());
                transaction.replace(R.id.containers, fragment);
                transaction.commit();
            } else {
                JobDetailWorkerFragment fragment = new JobDetailWorkerFragment();
                FragmentTransaction transaction = ((FragmentActivity) context)
                        .getSupportFragmentManager().beginTransaction()
                        .addToBackStack(context.getResources().getString(R.string.jobdetail) + " " + date.getOrderid());
                transaction.replace(R.id.containers, fragment);
                transaction.commit();
            }
        });

        return rowView;
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string as UTC and formats it again with the same pattern in the
     * device's default time zone. Example: on a device set to UTC+3, an input time of 10:00:00
     * comes back as 13:00:00 on the same day. The parameter is a formatted date string, not
     * milliseconds.
     */
    public String getDate(String dateInMilliseconds) {
        SimpleDateFormat formatter;
        // Returned unchanged whenever parsing throws, because the catch block is empty.
        String s = "0000-00-000 00:00:00";
        try {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date startDate = formatter.parse(dateInMilliseconds);
            SimpleDateFormat finalDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            finalDate.setTimeZone(TimeZone.getDefault());
            s = finalDate.format(startDate);

        } catch (Exception e) {
        }
        return s;
    }
}
