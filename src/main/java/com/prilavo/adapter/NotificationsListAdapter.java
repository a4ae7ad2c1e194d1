/*
 * Binds each notification model to a row showing its title, message and creation date, and sends
 * every row tap to the one listener the caller supplied. Because the same listener instance is set
 * on all rows, it can tell them apart only by the view tag.
 */
package com.prilavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.model.NotificationListModel;

import java.util.ArrayList;

/**
 * Lists admin notifications. A tap on a row reaches the given listener with the row tagged
 * "id#title".
 */
public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference and never copied, so after changing the list the caller must call a notify
     * method for rows to match.
     */
    ArrayList<NotificationListModel> list;
    View.OnClickListener listener;

    public NotificationsListAdapter(Context context, ArrayList<NotificationListModel> list, View.OnClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationListModel model = list.get(position);
        holder.title.setText(model.getTitle());
        holder.message.setText(model.getMessage());
        holder.date.setText(model.getCreatedate());
        // For id 7 with title Update the tag is "7#Update". It is set again on every bind because
        // a recycled row would otherwise keep its previous tag.
        holder.itemView.setTag(model.getId() + "#" + model.getTitle());
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, message, date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvNotificationTitle);
            message = itemView.findViewById(R.id.tvNotificationMessage);
            date = itemView.findViewById(R.id.tvNotificationDate);
        }
    }
}
