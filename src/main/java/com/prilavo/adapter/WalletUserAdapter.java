/*
 * Feeds a RecyclerView with a user's wallet transactions from a list of MyWalletModel, one
 * cust_wallet_row per entry. onCreateViewHolder inflates a row, and ViewHolder looks up its six
 * text views once. onBindViewHolder then fills those views for a position: it turns known server
 * payment-type and description strings into localized resources and colours the amount by status.
 * The list passed to the constructor is kept by reference, so getItemCount and every bind read the
 * caller's list as it is at that moment.
 */
package com.prilavo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.constant.AppGlobal;
import com.prilavo.model.MyWalletModel;

import java.util.ArrayList;

public class WalletUserAdapter extends RecyclerView.Adapter<WalletUserAdapter.ViewHolder> {
/**
 * Used during binding to resolve colour and string resources.
 */
Context context;
double currency;
    ArrayList<MyWalletModel> model;
    /**
     * Stores the caller's list itself, not a copy, so later changes to it are seen on the next
     * bind.
     */
    public WalletUserAdapter(Context context, ArrayList<MyWalletModel> model,double currency)
    {
        this.context = context;
        this.model = model;
        this.currency =currency;
    }

    @NonNull
    @Override
    public WalletUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_wallet_row, parent, false);
        return new WalletUserAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WalletUserAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        holder.walletid.setText(model.get(position).getWid());

        // The order id is prefixed for display, e.g. "12" becomes " # 12".
        holder.orderid.setText(" # "+model.get(position).getOrderids());

        // Matching ignores case. "Credit card", "credit_card" and "payfort" all show the same
        // credit_card string, and any unlisted value is shown as it arrives.
        if (model.get(position).getPaymenttype().equalsIgnoreCase("Credit card"))
        {
            holder.paymenttype.setText(R.string.credit_card);
        }
        else if (model.get(position).getPaymenttype().equalsIgnoreCase("credit_card"))
        {
            holder.paymenttype.setText(R.string.credit_card);
        }
        else if (model.get(position).getPaymenttype().equalsIgnoreCase("visa"))
        {
            holder.paymenttype.setText(R.string.visa);
        }
        else if (model.get(position).getPaymenttype().equalsIgnoreCase("paypal"))
        {
            holder.paymenttype.setText(R.string.paypal);
        }
        else if (model.get(position).getPaymenttype().equalsIgnoreCase("payfort"))
        {
            holder.paymenttype.setText(R.string.credit_card);
        }
        else if (model.get(position).getPaymenttype().equalsIgnoreCase("cash_on_delivery"))
        {
            holder.paymenttype.setText(R.string.cash_on_delivery);
        }
        else if (model.get(position).getPaymenttype().equalsIgnoreCase("penalty"))
        {
            holder.paymenttype.setText(R.string.penalty);
        }
        else
        {
            holder.paymenttype.setText(model.get(position).getPaymenttype());
        }

        // Status "0" is shown as a credit: an amount of "25.5" becomes "USD " plus getRound(25.5)
        // in green. Every other status, including unexpected ones, takes the debit branch with a
        // leading minus in red. Double.parseDouble throws on an empty or non-numeric amount.
        if (model.get(position).getStatus().equalsIgnoreCase("0"))
        {
            double dd=Double.parseDouble(model.get(position).getAmount());



            holder.totalpay.setText("USD "+AppGlobal.getRound(dd));
            holder.totalpay.setTextColor(context.getResources().getColor(R.color.green));
        }
        else
        {
            double dd=Double.parseDouble(model.get(position).getAmount());

            holder.totalpay.setText("-USD "+AppGlobal.getRound(dd));
            holder.totalpay.setTextColor(context.getResources().getColor(R.color.red));
        }

        // Positions are zero-based, so the first row shows "1".
        holder.entryno.setText(""+ (position +1));

        // Descriptions shaped as "<phrase> # <order>" are shown as a translated phrase followed by
        // the order id.
        if(model.get(position).getDescription().contains("#")){
            // The limit of -1 keeps trailing empty strings, so "Payment of order ID #" still
            // yields two elements with description[1] equal to "". Because contains("#") is true
            // here, index 1 always exists. When there are several "#", only the text between the
            // first two is used: "X #1#2" gives order "1".
            String[] description = model.get(position).getDescription().split("#", -1);
            String desc = description[0].trim();
            String order = description[1].trim();

            // The comparison ignores case but not extra inner spaces. The order is appended with
            // no separator, so "Payment of order ID # 77" becomes the payment_of_order_id text
            // followed by "77".
            if(desc.equalsIgnoreCase("Payment Paid for Order ID")){
                holder.paymentDesc.setText(context.getString(R.string.payment_paid_for_order_id)+order);
            }else if(desc.equalsIgnoreCase("Payment of order ID")){
                holder.paymentDesc.setText(context.getString(R.string.payment_of_order_id)+order);
            }else if(desc.equalsIgnoreCase("Payment Due for order ID")){
                holder.paymentDesc.setText(context.getString(R.string.payment_due_for_order_id)+order);
            }else if(desc.equalsIgnoreCase("Total Payment Paid for order ID")){
                holder.paymentDesc.setText(context.getString(R.string.total_payment_paid_for_order_id)+order);
            }else if(desc.equalsIgnoreCase("Payment Received for order ID")){
                holder.paymentDesc.setText(context.getString(R.string.payment_received_for_order_id)+order);
            }else if(desc.equalsIgnoreCase("Amount Paid By User for cancelation of order ID")){
                holder.paymentDesc.setText(context.getString(R.string.amount_paid_by_user_for_cancelation_of_order_id)+order);
            }else if(desc.equalsIgnoreCase("Penalty for cancelation of order ID")){
                holder.paymentDesc.setText(context.getString(R.string.penalty_for_cancelation_of_order_id)+order);
            }else if(desc.equalsIgnoreCase("Advance Payment Received for Order ID")){
                holder.paymentDesc.setText(context.getString(R.string.advance_payment_received_for_order_id)+order);
            }else if(desc.equalsIgnoreCase("Advance Payment Paid for Order ID")){
                holder.paymentDesc.setText(context.getString(R.string.advance_payment_paid_for_order_id)+order);
            }else{
                // An unrecognised phrase shows the whole original description, "#" included.
                holder.paymentDesc.setText(model.get(position).getDescription());

            }
        }else{
            // A description without "#" is compared whole against the two fixed phrases.
            String desc = model.get(position).getDescription();
            if(desc.equalsIgnoreCase("payment received manually by branch")){
                holder.paymentDesc.setText(context.getString(R.string.payment_received_manually_by_branch));
            }else if(desc.equalsIgnoreCase("payment paid through application")){
                holder.paymentDesc.setText(context.getString(R.string.payment_paid_through_application));
            }else{
                holder.paymentDesc.setText(model.get(position).getDescription());
            }

        }

    }

    @Override
    public int getItemCount() {
        // RecyclerView sizes the list from this value, so it must be told through a notify call
        // whenever the shared list changes.
        return model.size();
    }

    /**
     * Holds the row's text views so that binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView walletid,paymenttype,orderid,entryno,totalpay,paymentDesc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            walletid=itemView.findViewById(R.id.walletid);
            // The view ids differ from the field names: worderid, paymentopt, entrynumber and
            // totalcostw.
            orderid=itemView.findViewById(R.id.worderid);
            paymenttype=itemView.findViewById(R.id.paymentopt);
            paymentDesc=itemView.findViewById(R.id.paymentDesc);
            entryno=itemView.findViewById(R.id.entrynumber);
            totalpay=itemView.findViewById(R.id.totalcostw);

        }
    }
}
