/*
 * Lets a ListView adapter serve a RecyclerView. Each holder is an empty FrameLayout, and on every
 * bind JobListViewAdapter builds the row for that position, which replaces the frame's contents.
 */
package com.prilavo.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.model.WorkerJobHistoryModel;

import java.util.ArrayList;

/**
 * RecyclerView form of JobListViewAdapter: the same rows (cust_worker_pending) and the same tap
 * handling, built by that adapter for each position.
 */
public class WorkerPendingAdapter extends RecyclerView.Adapter<WorkerPendingAdapter.ViewHolder> {

    Context context;
    ArrayList<WorkerJobHistoryModel> model;
    JobListViewAdapter rows;

    public WorkerPendingAdapter(Context context, ArrayList<WorkerJobHistoryModel> model) {
        this.context = context;
        this.model = model;
        // Both adapters share the same list object, so the item count and the rows stay in
        // agreement.
        rows = new JobListViewAdapter(context, model);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(frame);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        frame.removeAllViews();
        // A null convertView offers no old row for reuse. Clearing the frame first keeps a
        // recycled frame from showing the previous position's row next to the new one.
        frame.addView(rows.getView(position, null, frame), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull FrameLayout itemView) {
            super(itemView);
        }
    }
}
