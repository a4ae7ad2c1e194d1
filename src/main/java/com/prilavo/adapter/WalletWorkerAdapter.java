/*
 * Feeds a RecyclerView with a worker's wallet transactions from MyWalletWorkerModel items, reusing
 * the cust_wallet_row layout that the user wallet list also uses. The ViewHolder caches the row's
 * text views, including the order label. onBindViewHolder hides the order fields when the order id
 * is "0" and picks the amount, sign and colour from the status and payment type. It then writes a
 * localized description into the payment-type view, because this holder has no separate
 * description view.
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
import com.prilavo.model.MyWalletWorkerModel;

import java.util.ArrayList;

public class WalletWorkerAdapter extends RecyclerView.Adapter<WalletWorkerAdapter.ViewHolder> {
/**
 * Used during binding to resolve colours and strings; the list is kept by reference and read on
 * every bind.
 */
Context context;
 ArrayList<MyWalletWorkerModel> model;

    public WalletWorkerAdapter(Context context, ArrayList<MyWalletWorkerModel> model)
    {
        this.context = context;
        this.model = model;

    }
    @NonNull
    @Override
    public WalletWorkerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout must contain tvlblOrder, which this holder looks up and toggles.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_wallet_row, parent, false);
        return new WalletWorkerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WalletWorkerAdapter.ViewHolder holder,  @SuppressLint("RecyclerView") int position) {

        holder.walletid.setText(model.get(position).getWwid());
        // An order id of "0" means the entry has no order, so the value and its label are hidden
        // together.
        if (model.get(position).getOrderid().equalsIgnoreCase("0"))
        {
            holder.orderid.setVisibility(View.GONE);
            holder.tvlblOrder.setVisibility(View.GONE);

        }
        else
        {
            // Visibility is restored explicitly because a recycled holder may have been hidden by
            // an earlier "0" row.
            holder.tvlblOrder.setVisibility(View.VISIBLE);
            holder.orderid.setVisibility(View.VISIBLE);
            holder.orderid.setText(" # "+model.get(position).getOrderid());
        }

        String currencyRate=model.get(position).getCurrencyRate();
        double currencyrates=0;
        if (currencyRate != null && currencyRate.length() != 0) {
            currencyrates = Double.parseDouble(currencyRate);
        }

        // Status "0" shows the amount in green, "1" shows a debit with "USD -" in red_wallet, and
        // "2" shows the admin amount in orange. Any other status sets no amount, so totalpay keeps
        // the text and colour last bound to this holder.
        if (model.get(position).getStatus().equalsIgnoreCase("0"))
        {
            double dd=Double.parseDouble(model.get(position).getAmount());

            holder.totalpay.setText("USD "+AppGlobal.getRound(dd));
            holder.totalpay.setTextColor(context.getResources().getColor(R.color.green));
        }
        else if (model.get(position).getStatus().equalsIgnoreCase("1"))
        {
            // For a cash-on-delivery debit the admin amount is shown instead of the amount: with
            // amount "100" and adminamount "10", the row reads "USD -" plus getRound(10).
            if (model.get(position).getPaymenttype().equalsIgnoreCase("cash_on_delivery")){
                double dd=Double.parseDouble(model.get(position).getAdminamount());

                holder.totalpay.setText("USD -"+AppGlobal.getRound(dd));
                holder.totalpay.setTextColor(context.getResources().getColor(R.color.red_wallet));
            }else {
                double dd=Double.parseDouble(model.get(position).getAmount());

                holder.totalpay.setText("USD -"+AppGlobal.getRound(dd));
                holder.totalpay.setTextColor(context.getResources().getColor(R.color.red_wallet));
            }
        }
        else if (model.get(position).getStatus().equalsIgnoreCase("2"))
        {
            // The description block below writes paymenttype on every path, so it replaces this
            // settled text.
            holder.paymenttype.setText(context.getString(R.string.payment_settled)+model.get(position).getOrderid());
            double dd=Double.parseDouble(model.get(position).getAdminamount());

            holder.totalpay.setText("USD "+AppGlobal.getRound(dd));
            holder.totalpay.setTextColor(context.getResources().getColor(R.color.orange));
        }
        // Shown one-based: position 0 displays "1".
        holder.entryno.setText(""+ (position +1));

        if(model.get(position).getDescription().contains("#")){
            // This splits the same way as the user list. Limit -1 keeps an empty trailing part, so
            // index 1 exists whenever "#" is present, and only the segment after the first "#" is
            // taken as the order.
            String[] description = model.get(position).getDescription().split("#", -1);
            String desc = description[0].trim();
            String order = description[1].trim();
            // This phrase list has no "Advance Payment Paid for Order ID" entry, so such
            // descriptions fall through to the raw text.
            if(desc.equalsIgnoreCase("Payment Paid for Order ID")){
                holder.paymenttype.setText(context.getString(R.string.payment_paid_for_order_id)+order);
            }else if(desc.equalsIgnoreCase("Payment of order ID")){
                holder.paymenttype.setText(context.getString(R.string.payment_of_order_id)+order);
            }else if(desc.equalsIgnoreCase("Payment Due for order ID")){
                holder.paymenttype.setText(context.getString(R.string.payment_due_for_order_id)+order);
            }else if(desc.equalsIgnoreCase("Total Payment Paid for order ID")){
                holder.paymenttype.setText(context.getString(R.string.total_payment_paid_for_order_id)+order);
            }else if(desc.equalsIgnoreCase("Payment Received for order ID")){
                holder.paymenttype.setText(context.getString(R.string.payment_received_for_order_id)+order);
            }else if(desc.equalsIgnoreCase("Amount Paid By User for cancelation of order ID")){
                holder.paymenttype.setText(context.getString(R.string.amount_paid_by_user_for_cancelation_of_order_id)+order);
            }else if(desc.equalsIgnoreCase("Penalty for cancelation of order ID")){
                holder.paymenttype.setText(context.getString(R.string.penalty_for_cancelation_of_order_id)+order);
            }else if(desc.equalsIgnoreCase("Advance Payment Received for Order ID")){
                holder.paymenttype.setText(context.getString(R.string.advance_payment_received_for_order_id)+order);
            }else{
                holder.paymenttype.setText(model.get(position).getDescription());

            }
        }else{
            // A description without "#" is compared whole, ignoring case, against the two fixed
            // phrases.
            String desc = model.get(position).getDescription();
            if(desc.equalsIgnoreCase("payment received manually by branch")){
                holder.paymenttype.setText(context.getString(R.string.payment_received_manually_by_branch));
            }else if(desc.equalsIgnoreCase("payment paid through application")){
                holder.paymenttype.setText(context.getString(R.string.payment_paid_through_application));
            }else{
                holder.paymenttype.setText(model.get(position).getDescription());
            }

        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so any change to that list must be
        // reported to the adapter.
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView walletid,paymenttype,orderid,entryno,totalpay,tvlblOrder;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            walletid=itemView.findViewById(R.id.walletid);
            orderid=itemView.findViewById(R.id.worderid);
            // This is the "order" label, shown and hidden together with orderid.
            tvlblOrder=itemView.findViewById(R.id.tvlblOrder);

            paymenttype=itemView.findViewById(R.id.paymentopt);
            entryno=itemView.findViewById(R.id.entrynumber);
            totalpay=itemView.findViewById(R.id.totalcostw);

        }
    }
}
