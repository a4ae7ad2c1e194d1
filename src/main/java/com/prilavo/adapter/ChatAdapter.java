/*
 * Binds chat messages to rows that each hold a sender bubble and a receiver bubble, and hides
 * whichever bubble does not apply. Which side counts as the sender depends on who is signed in.
 * For a logged-in or guest user, messages with sender type "user" go in the sender bubble;
 * otherwise messages from "worker" do. New messages arrive through addItem, which notifies only
 * the inserted position, and every date is shown as the raw created-date string.
 */
package com.prilavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.constant.AppGlobal;
import com.prilavo.model.ChatModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    Context context;
    ArrayList<ChatModel> models;

    public ChatAdapter(Context context, ArrayList<ChatModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_chat_container, parent, false);

        return new ViewHolder(v);
    }

    // Each row gets its own view type so holders are never reused between rows
    @Override
    public int getItemViewType(int position) {
        // Because view types equal positions, a holder only ever serves one row. That is why
        // binding can hide views with GONE without ever setting them back to VISIBLE.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ChatModel model = models.get(position);
        String rawDate = model.getCreatedDate();
        SimpleDateFormat rawDateFormat = new SimpleDateFormat("yyyyy-mm-dd hh:mm:ss");

        Date parsedDate = null;
        try {
            parsedDate = rawDateFormat.parse(rawDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat convertDateFormat = new SimpleDateFormat("EEEE hh:mm ");

        // The islogin check runs first, so a logged-in user takes this branch even if the guest
        // preference is also "true". This branch and the guest branch behave the same.
        if (AppGlobal.getStringPreference(context, "islogin").equalsIgnoreCase("true")) {
            // The comparison is exact and case-sensitive, so any other sender type, including an
            // empty one, lands in the receiver bubble.
            if (model.getSenderType().equals("user")) {
                holder.tvSenderMsgText.setText(model.getMessage());
                holder.tvSenderMsgDate.setText(model.getCreatedDate());

                holder.llReceiverTextContainer.setVisibility(View.GONE);
                holder.tvReceiverMsgDate.setVisibility(View.GONE);

            } else {
                holder.tvReceiverMsgText.setText(model.getMessage());
                holder.tvReceiverMsgDate.setText(model.getCreatedDate());
                holder.llSenderTextContainer.setVisibility(View.GONE);
                holder.tvSenderMsgDate.setVisibility(View.GONE);
            }
        }
        else if(AppGlobal.getStringPreference(context, "PREF_IS_GUEST_USER").equalsIgnoreCase("true")){

            if (model.getSenderType().equals("user")) {
                holder.tvSenderMsgText.setText(model.getMessage());
                holder.tvSenderMsgDate.setText(model.getCreatedDate());

                holder.llReceiverTextContainer.setVisibility(View.GONE);
                holder.tvReceiverMsgDate.setVisibility(View.GONE);

            } else {
                holder.tvReceiverMsgText.setText(model.getMessage());
                holder.tvReceiverMsgDate.setText(model.getCreatedDate());
                holder.llSenderTextContainer.setVisibility(View.GONE);
                holder.tvSenderMsgDate.setVisibility(View.GONE);
            }

        }
        else {
            // Reached when the user is neither logged in nor a guest. Here a "worker" message is
            // the local side, so the layout mirrors the user's view.
            if (model.getSenderType().equals("worker")) {
                holder.tvSenderMsgText.setText(model.getMessage());
                holder.tvSenderMsgDate.setText(model.getCreatedDate());

                holder.llReceiverTextContainer.setVisibility(View.GONE);
                holder.tvReceiverMsgDate.setVisibility(View.GONE);

            } else {
                holder.tvReceiverMsgText.setText(model.getMessage());
                holder.tvReceiverMsgDate.setText(model.getCreatedDate());
                holder.llSenderTextContainer.setVisibility(View.GONE);
                holder.tvSenderMsgDate.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public int getItemCount() {

        return models.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSenderMsgText, tvSenderMsgDate, tvReceiverMsgText, tvReceiverMsgDate;
        LinearLayout llReceiverTextContainer, llSenderTextContainer;


        public ViewHolder(View itemView) {
            super(itemView);


            tvSenderMsgText = itemView.findViewById(R.id.tvSenderMsgText);
            tvSenderMsgDate = itemView.findViewById(R.id.tvSenderMsgDate);
            tvReceiverMsgText = itemView.findViewById(R.id.tvReceiverMsgText);
            tvReceiverMsgDate = itemView.findViewById(R.id.tvReceiverMsgDate);
            llReceiverTextContainer = itemView.findViewById(R.id.llReceiverTextContainer);
            llSenderTextContainer = itemView.findViewById(R.id.llSenderTextContainer);


        }
    }


    /**
     * Appends to the same list the adapter renders, so the caller's list grows too. With 4
     * messages, the new one sits at index 4 and only that row is animated in.
     */
    public void addItem(ChatModel item) {
        models.add(item);
        notifyItemInserted(models.size() - 1);
    }


    /**
     * Parses a UTC "yyyy-MM-dd HH:mm:ss" stamp and formats it in the device time zone with a
     * 12-hour clock and AM/PM marker. Any failure returns the placeholder unchanged.
     */
    private String getDate(String ldcDateTime)   //  UTC time converted to local time
    {
        String ui1 = "00-00-0000 00:00";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = null;
            date = simpleDateFormat.parse(ldcDateTime);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
            formatter.setTimeZone(TimeZone.getDefault());
            ui1 = formatter.format(date);
        } catch (Exception e) {
        }
        return ui1;
    }


}
