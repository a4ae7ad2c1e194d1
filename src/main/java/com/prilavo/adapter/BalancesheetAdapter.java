/*
 * Binds user balance-sheet entries into cust_balancesheet_row rows, showing a 1-based entry
 * number, transaction id, order id, a localized payment label and a total converted by the entry's
 * rate. Every row's total carries the "USD " prefix, whether or not the entry had a rate. Tapping
 * a row's card swaps UserOrderDetailFromGivenReviewFragment into R.id.container for that order. It
 * also records the step on the back stack under the orderdetail string plus the order id.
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
import com.prilavo.fragment.user.UserOrderDetailFromGivenReviewFragment;
import com.prilavo.model.BalanceSheetModel;

import java.util.ArrayList;

public class BalancesheetAdapter extends RecyclerView.Adapter<BalancesheetAdapter.ViewHolder> {
    Context context;
    ArrayList<BalanceSheetModel> models;
    /**
     * Holds the inverted rate of the row being bound and is 1 for a row without a rate, so such a
     * row shows its total unconverted.
     */
    double currency;

    public BalancesheetAdapter(Context context, ArrayList<BalanceSheetModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching keeps the RecyclerView's layout params,
        // while the RecyclerView adds the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cust_balancesheet_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        final BalanceSheetModel model = models.get(i);

        // Positions start at 0, so the shown entry number is the position plus one.
        viewHolder.ordernumber.setText((i + 1) + "");
        viewHolder.transactonid.setText(model.getTrajectionid());
        viewHolder.jobid.setText(model.getOrderid());

        // "Credit card", "credit_card" and "payfort" all show the credit-card label, and matches
        // ignore case. There is no fallback branch, so an unlisted type sets no label here, and a
        // null type throws.
        if (model.getPaymenttype().equalsIgnoreCase("Credit card")) {
            viewHolder.paymentoption.setText(R.string.credit_card);
        } else if (model.getPaymenttype().equalsIgnoreCase("credit_card")) {
            viewHolder.paymentoption.setText(R.string.credit_card);
        } else if (model.getPaymenttype().equalsIgnoreCase("visa")) {
            viewHolder.paymentoption.setText(R.string.visa);
        } else if (model.getPaymenttype().equalsIgnoreCase("paypal")) {
            viewHolder.paymentoption.setText(R.string.paypal);
        }
        else if (model.getPaymenttype().equalsIgnoreCase("payfort")) {
            viewHolder.paymentoption.setText(R.string.credit_card);
        }  else if (model.getPaymenttype().equalsIgnoreCase("cash_on_delivery")) {
            viewHolder.paymentoption.setText(R.string.cash_on_delivery);
        }

        String rate = model.getCurrencyRate();
        // Only a non-empty rate sets the value; otherwise it stays 1 for this row.
        currency = 1;
        if (rate != null && rate.length() != 0) {
            // Double division means a rate of "0" inverts to Infinity rather than throwing, while
            // non-numeric text throws NumberFormatException.
            currency = Double.parseDouble(rate);
            currency = 1 / currency;
        }

        // With a rate of "2" the multiplier is 0.5, so a total of "80" becomes 40.0; without a
        // rate it stays 80.0. Both values go through AppGlobal.getRound. A total that is null or
        // not a number throws here.
        Double cost = Double.parseDouble(model.getTotal_cost()) * currency;
        String currency2 = AppGlobal.getRound(cost);
        viewHolder.cost.setText("USD " + currency2);


        // Each bind sets a new listener that captures this row's model, so a recycled row opens
        // the order it currently shows.
        viewHolder.orderdetail.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("orderid", model.getOrderid());
            // The context must be an AppCompatActivity whose layout holds R.id.container, or this
            // cast fails on tap.
            FragmentTransaction ft = (((AppCompatActivity) context).getSupportFragmentManager()).beginTransaction();
            UserOrderDetailFromGivenReviewFragment orderdetail1 = new UserOrderDetailFromGivenReviewFragment();
            orderdetail1.setArguments(bundle);
            ft.replace(R.id.container, orderdetail1).addToBackStack(context.getResources().getString(R.string.orderdetail) + " " + model.getOrderid()).commit();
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
