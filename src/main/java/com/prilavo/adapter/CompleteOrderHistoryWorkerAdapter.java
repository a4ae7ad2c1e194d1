/*
 * Lists a worker's completed jobs in a BaseAdapter, one card per WorkerJobHistoryModel. Each card
 * shows the order id, working hours and cost type. The start and end dates are converted from UTC
 * to the device zone, and the total is converted with the job's stored currency rate. Tapping a
 * card stores its model in AppGlobal.WorkerHistory and replaces the container with
 * WorkerOrderDetailCompleteFragment.
 */
package com.prilavo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.prilavo.R;
import com.prilavo.constant.AppGlobal;
import com.prilavo.fragment.workers.WorkerOrderDetailCompleteFragment;
import com.prilavo.model.WorkerJobHistoryModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CompleteOrderHistoryWorkerAdapter extends BaseAdapter {

    Context context;
    ArrayList<WorkerJobHistoryModel> list;

    public CompleteOrderHistoryWorkerAdapter(Context context, ArrayList<WorkerJobHistoryModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This is a field rather than a local, so every getView call overwrites it and it holds the
     * rate of the row drawn last.
     */
    double currency;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         LayoutInflater inflater =(LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View listViewItem = inflater.inflate(R.layout.order_history_work_cell, parent, false);

        TextView jobid= listViewItem.findViewById(R.id.jobid);
        TextView startdate= listViewItem.findViewById(R.id.startdate);
        TextView enddate= listViewItem.findViewById(R.id.enddate);
        TextView workinghour= listViewItem.findViewById(R.id.workinghour);
        TextView costtype= listViewItem.findViewById(R.id.costtype);
        TextView totalcost  = listViewItem.findViewById(R.id.totalcost);
        CardView cardView= listViewItem.findViewById(R.id.orderhistory);


        final WorkerJobHistoryModel model = list.get(position);
        jobid.setText(model.getOrderid());

        // The stored rate is inverted to convert the total into USD
        String rCurrency=model.getCurrencyRate();
        // An empty rate leaves the multiplier at 1; otherwise the rate's reciprocal is used. A
        // rate of "4" gives 0.25, so a total_cost of "100" displays as "USD 25.00".
        currency = 1;
        if(rCurrency.length()!=0) {
            currency = Double.parseDouble(rCurrency);
            double currftime = 1;
            double exchane = currftime / currency;
            currency = exchane;
        }
        Log.v("TagC","currency=>"+currency);

        double totalPrice=Double.parseDouble(model.getTotal_cost());
        totalPrice= totalPrice*currency;
        Log.v("TagC","total=>"+totalPrice);

        // Locale.ENGLISH keeps a dot as the decimal separator on every device, and the pattern
        // prints exactly two decimals.
        totalcost.setText("USD "+String.format(Locale.ENGLISH, "%.2f",totalPrice));

        // Any cost type other than "hourly", matched case-insensitively, is shown as per-job.
        if(model.getCost_type().equalsIgnoreCase("hourly"))
        {
            costtype.setText(context.getResources().getString(R.string.hourly));
        }else
        {
             costtype.setText(context.getResources().getString(R.string.perjob));
        }
        String dateS = getDate(model.getStart_date());
        String dateE = getDate(model.getEnd_date());

        enddate.setText(dateE);
        startdate.setText(dateS);
        workinghour.setText(model.getWorkinghours());

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The detail fragment gets no arguments; the chosen job is passed only through
                // this global.
                AppGlobal.WorkerHistory = model;

                WorkerOrderDetailCompleteFragment fragment2 = new WorkerOrderDetailCompleteFragment();
                // The cast requires the adapter to be built with a FragmentActivity context. The
                // back-stack entry is named from the job-number label, a colon and the order id.
                FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(context.getResources().getString(R.string.jobnumber) + ":" + model.getOrderid());
                fragmentTransaction.replace(R.id.containers,
                        fragment2);
                fragmentTransaction.commit();
            }
        });


        return listViewItem;
    }

    /**
     * Reads the input as UTC and writes it in the device's default zone using the same 24-hour
     * pattern. A time of 10:00:00 UTC becomes 12:00:00 on a device two hours ahead. Any parse
     * failure returns the placeholder string.
     */
    public String getDate(String ldcDateTime)   //  UTC time converted to local time
    {
        String ui1 = "0000-00-000 00:00:00";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = null;
            date = simpleDateFormat.parse(ldcDateTime);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getDefault());

            ui1 = formatter.format(date);
        } catch (Exception e) {
        }
        return ui1;
    }

}
