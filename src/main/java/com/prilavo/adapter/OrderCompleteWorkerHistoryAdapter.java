/*
 * Binds worker job records to RecyclerView rows. Each ViewHolder keeps references to its row's six
 * text views, so binding does not search the layout again. Each bind copies the order id, total
 * cost, start and end dates and working hours as given, and maps the cost type to a localized
 * hourly or per-job label.
 */
package com.prilavo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.model.WorkerJobHistoryModel;

import java.util.ArrayList;

public class OrderCompleteWorkerHistoryAdapter extends RecyclerView.Adapter<OrderCompleteWorkerHistoryAdapter.ViewHolder> {
    Context context;
    /**
     * Records bound by position; the constructor stores the caller's list reference, so changes to
     * it reach the screen only after the adapter is notified.
     */
    ArrayList<WorkerJobHistoryModel> model;

    public OrderCompleteWorkerHistoryAdapter(Context c, ArrayList<WorkerJobHistoryModel> model) {

        context = c;
        this.model = model;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView jobid, startdt, enddt, totalhrs, costtype, totalcost;

        public ViewHolder(View view) {

            super(view);
            jobid = (TextView) view.findViewById(R.id.jobid);
            startdt = (TextView) view.findViewById(R.id.startdate);
            enddt = (TextView) view.findViewById(R.id.enddate);
            totalhrs = (TextView) view.findViewById(R.id.workinghour);
            costtype = (TextView) view.findViewById(R.id.costtype);
            totalcost = (TextView) view.findViewById(R.id.totalcost);

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_history_work_cell, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WorkerJobHistoryModel date = model.get(position);
        holder.jobid.setText(date.getOrderid());
        holder.totalcost.setText(date.getTotal_cost());
        // The comparison ignores case, and every cost type other than hourly is shown as per job.
        if (date.getCost_type().equalsIgnoreCase("hourly")) {
            holder.costtype.setText(context.getResources().getString(R.string.hourly));

        } else {
            holder.costtype.setText(context.getResources().getString(R.string.perjob));

        }
        holder.enddt.setText(date.getEnd_date());
        holder.startdt.setText(date.getStart_date());
        holder.totalhrs.setText(date.getWorkinghours());

    }

    @Override
    public int getItemCount() {

        return model.size();
    }
}
