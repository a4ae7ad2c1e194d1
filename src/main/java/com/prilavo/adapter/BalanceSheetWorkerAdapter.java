/*
 * Binds balance-sheet entries into cust_balancesheet_row rows, each showing a 1-based entry
 * number, transaction id, order id, a localized payment label and a total. When an entry has a
 * rate, its total is divided by that rate and shown with a "USD " prefix. Tapping a row's card
 * swaps WorkerBalanceSheetDetailsFragment for that order into R.id.containers and adds the step to
 * the back stack. The list is held by reference, so rows follow any changes the owner makes to it
 * once the adapter is notified.
 */
package com.prilavo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.constant.AppGlobal;
import com.prilavo.fragment.workers.WorkerBalanceSheetDetailsFragment;
import com.prilavo.model.BalanceSheetModel;

import java.util.ArrayList;

public class BalanceSheetWorkerAdapter extends RecyclerView.Adapter<BalanceSheetWorkerAdapter.ViewHolder> {
    Context context;
    ArrayList<BalanceSheetModel> models;
    /**
     * Scratch value shared across binds: the inverted rate of the most recent row that had one.
     * Rows without a rate never read it.
     */
    double currency;

    public BalanceSheetWorkerAdapter(Context context, ArrayList<BalanceSheetModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // params, while the RecyclerView adds the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cust_balancesheet_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        final BalanceSheetModel model = models.get(i);

        // Adapter positions start at 0, so the label is the position plus one; it follows the
        // row's current position, not a stored id.
        viewHolder.ordernumber.setText((i + 1) + "");
        viewHolder.transactonid.setText(model.getTrajectionid());
        viewHolder.jobid.setText(model.getOrderid());

        // Three raw values, "Credit card", "credit_card" and "payfort", all show the credit-card
        // label, and each match ignores case. Any unlisted type is shown as sent, and a null type
        // throws here.
        if (model.getPaymenttype().equalsIgnoreCase("Credit card")) {
            viewHolder.paymentoption.setText(R.string.credit_card);
        } else if (model.getPaymenttype().equalsIgnoreCase("credit_card")) {
            viewHolder.paymentoption.setText(R.string.credit_card);
        } else if (model.getPaymenttype().equalsIgnoreCase("visa")) {
            viewHolder.paymentoption.setText(R.string.visa);
        } else if (model.getPaymenttype().equalsIgnoreCase("paypal")) {
            viewHolder.paymentoption.setText(R.string.paypal);
        }  else if (model.getPaymenttype().equalsIgnoreCase("payfort")) {
            viewHolder.paymentoption.setText(R.string.credit_card);
        }  else if (model.getPaymenttype().equalsIgnoreCase("cash_on_delivery")) {
            viewHolder.paymentoption.setText(R.string.cash_on_delivery);
        } else {
            viewHolder.paymentoption.setText(model.getPaymenttype());
        }

        String rate = model.getCurrencyRate();
        // A row with a null or empty rate shows its total as sent, without conversion.
        if (rate != null && rate.length() != 0) {
            // The total is divided by the rate by multiplying it with the inverse. For example, a
            // rate of "4" gives 0.25, so a total of "100" shows as "USD " plus
            // AppGlobal.getRound(25.0). A rate of "0" gives Infinity, and non-numeric text throws
            // NumberFormatException.
            currency = Double.parseDouble(rate);
            currency = 1 / currency;

            Double cost = Double.parseDouble(model.getTotal_cost()) * currency;
            String currency2 = AppGlobal.getRound(cost);
            viewHolder.cost.setText("USD " + currency2);
        } else {
            viewHolder.cost.setText(model.getTotal_cost());
        }


        viewHolder.orderdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("orderid", model.getOrderid());
                // The context must be an AppCompatActivity whose layout holds R.id.containers, or
                // this cast fails when the card is tapped.
                FragmentTransaction ft = (((AppCompatActivity) context).getSupportFragmentManager()).beginTransaction();
                WorkerBalanceSheetDetailsFragment workerbrequest = new WorkerBalanceSheetDetailsFragment();
                workerbrequest.setArguments(bundle);
                // The order id reaches the fragment under the "orderid" key and also names the
                // back-stack entry, after the jobdetail string.
                ft.replace(R.id.containers, workerbrequest).addToBackStack(context.getResources().getString(R.string.jobdetail) + " " + model.getOrderid()).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView ordernumber, transactonid, jobid, paymentoption, cost;
        CardView orderdetail;

        public ViewHolder(View itemView) {
            super(itemView);
            ordernumber = itemView.findViewById(R.id.entrynumber);
            transactonid = itemView.findViewById(R.id.transactionid);
            jobid = itemView.findViewById(R.id.jobid);
            paymentoption = itemView.findViewById(R.id.paymentopt);
            cost = itemView.findViewById(R.id.totalcost);
            orderdetail = itemView.findViewById(R.id.orderhistory);
        }
    }
}
