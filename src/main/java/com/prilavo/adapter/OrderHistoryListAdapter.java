/*
 * Fills a ListView with one card per order from a caller-owned list of OrderHistoryModel. Each
 * card shows the worker with a localized category name, the order time converted from UTC to the
 * device zone, a payment label and a coloured status. Each getView call inflates a new row, binds
 * it from the model at that position and wires the card so that a tap stores the model in
 * AppGlobal.OrderHistoryModel and swaps a detail fragment into R.id.container. Completed orders
 * open UserOrderDetailFragmentComplete, and every other status opens UserOrderDetailFragment.
 */
package com.prilavo.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prilavo.R;
import com.prilavo.constant.AppGlobal;
import com.prilavo.fragment.user.UserOrderDetailFragment;
import com.prilavo.fragment.user.UserOrderDetailFragmentComplete;
import com.prilavo.model.OrderHistoryModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OrderHistoryListAdapter extends BaseAdapter {

    /**
     * Card taps need this to be a FragmentActivity, because the click handler casts it to reach
     * the support fragment manager. It also supplies the inflater, resources, colours and the
     * language preference.
     */
    Activity context;
    /**
     * The list is held by reference, so getCount, getView and the click handlers all read whatever
     * the caller's list holds at that moment.
     */
    ArrayList<OrderHistoryModel> categorylistModels;

    public OrderHistoryListAdapter(Activity context,
                                   ArrayList<OrderHistoryModel> model) {

        this.context = context;
        this.categorylistModels = model;

    }

    public int getCount() {
        return categorylistModels.size();
    }

    public Object getItem(int position) {
        return categorylistModels.get(position);
    }

    /**
     * Row ids are just positions, so an id identifies a row only until the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a complete row for the given position without reusing convertView, so no colour or
     * visibility from an earlier row can carry over into this one.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated with no parent on every call. Every view below therefore starts
        // from the layout's defaults, and only the matching status branch changes them.
        convertView = inflator.inflate(R.layout.cust_order_history_row, null);

        final TextView tvONumber = convertView.findViewById(R.id.lblONumber);

        final TextView tcategory_name = convertView
                .findViewById(R.id.lblworkername);

        final TextView tvHour = convertView.findViewById(R.id.lblworkinghour);

        final TextView tvDescr = convertView.findViewById(R.id.lblDescr);

        final TextView lblOStatus = convertView.findViewById(R.id.lblOStatus);

        final TextView tvCancel = convertView.findViewById(R.id.lblOcancel);

        final View llLinecolor = convertView.findViewById(R.id.linecolor);

        CardView orderhistory = convertView.findViewById(R.id.orderhistory);

        OrderHistoryModel model = categorylistModels.get(position);

        // This is set during binding, so after a scroll the global points at the last row drawn
        // rather than at a chosen order. The click handler sets it again to the tapped row before
        // opening details.
        AppGlobal.OrderHistoryModel = categorylistModels.get(position);

        String fullnamecategory = model.getWorkername() + " (" + model.getCategoryname() + ")";
        String fullnamecategory_ar = model.getWorkername() + " (" + model.getAr_categoryname() + ")";

        // When the "localelang" preference equals "ar", the Arabic category name is used. Either
        // way the label is the worker name followed by the category in parentheses.
        if (AppGlobal.getStringPreference(context, "localelang").equals("ar")) {
            tcategory_name.setText(fullnamecategory_ar);
        } else {
            tcategory_name.setText(fullnamecategory);
        }

        // Order date and time are joined with a single space to match the "yyyy-MM-dd HH:mm:ss"
        // pattern that getDate parses.
        tvHour.setText(getDate(model.getOrderdate() + " " + model.getOrdertime()));

        // Stored payment codes are matched ignoring case. "Credit card", "credit_card" and
        // "payfort" all show the credit card string, and any other value is shown exactly as
        // stored.
        if (model.getPaymenttype().equalsIgnoreCase("Credit card")) {
            tvDescr.setText(R.string.credit_card);
        } else if (model.getPaymenttype().equalsIgnoreCase("credit_card")) {
            tvDescr.setText(R.string.credit_card);
        } else if (model.getPaymenttype().equalsIgnoreCase("visa")) {
            tvDescr.setText(R.string.visa);
        } else if (model.getPaymenttype().equalsIgnoreCase("paypal")) {
            tvDescr.setText(R.string.paypal);
        } else if (model.getPaymenttype().equalsIgnoreCase("payfort")) {
            tvDescr.setText(R.string.credit_card);
        } else if (model.getPaymenttype().equalsIgnoreCase("cash_on_delivery")) {
            tvDescr.setText(R.string.cash_on_delivery);
        } else {
            tvDescr.setText(model.getPaymenttype());
        }

        tvONumber.setText("#" + model.getOrderid());

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // The status colours and the click listener share one try block. If getStatus returns
        // null, the first equalsIgnoreCase throws and the stack trace is printed. That card is
        // then returned with no status text and no tap handler.
        try {

            // Each known status, matched ignoring case, puts the same colour on the label and the
            // line strip and shows its localized name. Every branch except "Pending" also hides
            // the cancel label.
            if (model.getStatus().equalsIgnoreCase("Canceled")) {

                lblOStatus.setTextColor(context.getResources().getColor(
                        R.color.cance));
                llLinecolor.setBackgroundColor(context.getResources().getColor(
                        R.color.cance));

                lblOStatus.setText(context.getString(R.string.Canceled));

                tvCancel.setVisibility(View.GONE);
            } else if (model.getStatus().equalsIgnoreCase("Pending")) {
                lblOStatus.setTextColor(context.getResources().getColor(
                        R.color.darkgrey));
                llLinecolor.setBackgroundColor(context.getResources().getColor(
                        R.color.darkgrey));

                // Pending is the one recognised status that leaves the cancel label visible.
                lblOStatus.setText(context.getString(R.string.pending));
            } else if (model.getStatus().equalsIgnoreCase("Pending_payment")) {
                lblOStatus.setTextColor(context.getResources().getColor(
                        R.color.pending_pay));

                llLinecolor.setBackgroundColor(context.getResources().getColor(
                        R.color.pending_pay));

                lblOStatus.setText(context.getString(R.string.pending_payment));

                tvCancel.setVisibility(View.GONE);
            } else if (model.getStatus().equalsIgnoreCase("accepted")) {
                lblOStatus.setTextColor(context.getResources().getColor(
                        R.color.accepted));
                llLinecolor.setBackgroundColor(context.getResources().getColor(
                        R.color.accepted));
                lblOStatus.setText(context.getString(R.string.accepted));

                tvCancel.setVisibility(View.GONE);
            } else if (model.getStatus().equalsIgnoreCase("rejected")) {
                lblOStatus.setTextColor(context.getResources().getColor(
                        R.color.red));
                llLinecolor.setBackgroundColor(context.getResources().getColor(
                        R.color.red));

                lblOStatus.setText(context.getString(R.string.Rejected));

                tvCancel.setVisibility(View.GONE);
            } else if (model.getStatus().equalsIgnoreCase("inprocess")) {
                lblOStatus.setTextColor(context.getResources().getColor(
                        R.color.inprocess));
                llLinecolor.setBackgroundColor(context.getResources().getColor(
                        R.color.inprocess));

                lblOStatus.setText(context.getString(R.string.inprocess));

                tvCancel.setVisibility(View.GONE);
            } else if (model.getStatus().equalsIgnoreCase("pause")) {
                lblOStatus.setTextColor(context.getResources().getColor(
                        R.color.pause));
                llLinecolor.setBackgroundColor(context.getResources().getColor(
                        R.color.pause));

                lblOStatus.setText(context.getString(R.string.pause));

                tvCancel.setVisibility(View.GONE);
            } else if (model.getStatus().equalsIgnoreCase("complete")) {
                lblOStatus.setTextColor(context.getResources().getColor(
                        R.color.complete));
                llLinecolor.setBackgroundColor(context.getResources().getColor(
                        R.color.complete));

                lblOStatus.setText(context.getString(R.string.Completed));

                tvCancel.setVisibility(View.GONE);
            } else if (model.getStatus().equalsIgnoreCase("decline")) {
                lblOStatus.setTextColor(context.getResources().getColor(
                        R.color.decline));
                llLinecolor.setBackgroundColor(context.getResources().getColor(
                        R.color.decline));

                lblOStatus.setText(context.getString(R.string.decline));

                tvCancel.setVisibility(View.GONE);
            } else {
                // An unrecognised status clears the label text but keeps the layout's default
                // colours and leaves the cancel label visible.
                lblOStatus.setText("");
            }

            // position is final and captured here, so a tap always refers to the index this row
            // was bound for, even if the list has changed since.
            orderhistory.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This guard only covers an empty list. An index past the end after the list
                    // shrinks throws inside the inner try, the exception is caught there, and the
                    // tap does nothing.
                    if (categorylistModels.size() != 0) {
                        try {

                            // The status is read again from the list at tap time, not taken from
                            // the value used to colour the row.
                            if (categorylistModels.get(position).getStatus()
                                    .equalsIgnoreCase("complete")) {

                                // Reassigning the global makes it hold the tapped order rather
                                // than the last row bound. The fragment itself receives only the
                                // order id, under the "id" argument.
                                AppGlobal.OrderHistoryModel = categorylistModels
                                        .get(position);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", categorylistModels.get(position).getOrderid());
                                Fragment fragment = new UserOrderDetailFragmentComplete();
                                fragment.setArguments(bundle);
                                FragmentManager fm = ((FragmentActivity) context)
                                        .getSupportFragmentManager();
                                FragmentTransaction ft = fm
                                        .beginTransaction();
                                // replace removes whatever fragment occupies R.id.container. The
                                // back-stack entry named by the orderdetail string lets Back
                                // return to this list.
                                ft.replace(R.id.container,
                                                fragment)
                                        .addToBackStack(
                                                context.getResources()
                                                        .getString(
                                                                R.string.orderdetail));
                                ft.commit();

                            } else {

                                AppGlobal.OrderHistoryModel = categorylistModels
                                        .get(position);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", categorylistModels.get(position).getOrderid());
                                Fragment fragment = new UserOrderDetailFragment();
                                fragment.setArguments(bundle);
                                FragmentManager fm = ((FragmentActivity) context)
                                        .getSupportFragmentManager();
                                FragmentTransaction ft = fm
                                        .beginTransaction();
                                ft.replace(R.id.container,
                                                fragment)
                                        .addToBackStack(
                                                context.getResources()
                                                        .getString(
                                                                R.string.orderdetail));
                                ft.commit();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    // Converts a UTC timestamp to the device's time zone
    public String getDate(String str) {

        // Returned unchanged when parsing fails, for example when the date part is null and the
        // joined input becomes "null" followed by the time.
        String todate = "0000-00-000 00:00:00";
        try {
            DateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // The input is read as UTC, so the parsed Date is the true instant the server time
            // stands for.
            readFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = null;
            readFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            date = readFormat.parse(str);

            DateFormat writeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // Output uses the device's default zone. A UTC time of 21:30:00 on a device at UTC+3
            // comes out as 00:30:00 on the next calendar day.
            writeFormat.setTimeZone(TimeZone.getDefault());
            todate = writeFormat.format(date);

        } catch (Exception e) {
            return todate;
        }
        return todate;
    }

}
