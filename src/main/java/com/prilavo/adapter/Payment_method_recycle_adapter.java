/*
 * Shows payment method names as selectable cells, translating known names to localized labels. One
 * selected position is highlighted with a black background and white text. A tap redraws the old
 * and new selected cells, maps the chosen name to a method code in AppGlobal.paymentmethoduser and
 * saves that code as a string preference. When there are more than two methods, every cell gets a
 * fixed width computed once in the constructor.
 */
package com.prilavo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.constant.AppGlobal;

import java.util.ArrayList;

public class Payment_method_recycle_adapter extends
		RecyclerView.Adapter<Payment_method_recycle_adapter.ViewHolder> {

    private SparseBooleanArray selectedItems;
	/**
	 * -1 means nothing is selected yet, so every cell starts unhighlighted.
	 */
	int selected_position = -1;
	Context context;
    int width=0;

	 ArrayList<String>payments;

	public Payment_method_recycle_adapter(Context context, ArrayList<String>payments) {

		this.context = context;
		this.payments=payments;
        // A width is computed only for three or more methods: display width divided by 2.5,
        // truncated. A 1080-pixel-wide display gives 432 pixels per cell. Otherwise width stays 0
        // and the layout's own size is kept.
        if (payments.size()>2){

            int i = (int) (((WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/2.5d);
            width=i;
         }

	}

	@Override
	public Payment_method_recycle_adapter.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View itemLayoutView = LayoutInflater.from(context).inflate(
				R.layout.cust_text_category, parent, false);

		Payment_method_recycle_adapter.ViewHolder viewHolder = new Payment_method_recycle_adapter.ViewHolder(
				itemLayoutView);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder( Payment_method_recycle_adapter.ViewHolder holder,
			final int position) {

        // The fixed width is applied by replacing the cell's layout params on every bind, using
        // the same more-than-two test as the constructor.
        if (payments.size()>2){

            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT);
            holder.backlayout.setLayoutParams(params);
        }


		// Display names are matched ignoring case. "PayFort" shows the credit card label, and
		// unknown names appear as given.
		if (payments.get(position).equalsIgnoreCase("Credit Card")) {
			holder.payname.setText(R.string.credit_card);
		} else if (payments.get(position).equalsIgnoreCase("Visa")) {
			holder.payname.setText(R.string.visa);
		}	else if (payments.get(position).equalsIgnoreCase("Paypal")) {
			holder.payname.setText(R.string.paypal);
		}else if (payments.get(position).equalsIgnoreCase("PayFort")) {
			holder.payname.setText(R.string.credit_card);
		}else if (payments.get(position).equalsIgnoreCase("Cash On Delivery")) {
			holder.payname.setText(R.string.cash_on_delivery);
		}
		else {
			holder.payname.setText(payments.get(position));
		}

		// Both branches set colours because a recycled holder may still carry the selected style
		// from another position.
		if (selected_position == position) {
			holder.payname.setBackgroundColor(Color.BLACK);
			holder.payname.setTextColor(Color.WHITE);
		} else {
			holder.payname.setBackgroundColor(Color.WHITE);
			holder.payname.setTextColor(Color.parseColor("#FFe8511c"));
		}
		holder.payname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous position is refreshed before selected_position changes and the new
				// one after, so both cells rebind with the right colours.
				notifyItemChanged(selected_position);
				selected_position = position;
				notifyItemChanged(selected_position);

				// Only four names map to codes here. Any other name, including "PayFort", leaves
				// paymentmethoduser at its earlier value, and that earlier value is what gets
				// saved.
				if (payments.get(position).equalsIgnoreCase("Credit Card")) {
					AppGlobal.paymentmethoduser="credit_card";
				} else if (payments.get(position).equalsIgnoreCase("Visa")) {
					AppGlobal.paymentmethoduser="visa";
				}	else if (payments.get(position).equalsIgnoreCase("Paypal")) {
					AppGlobal.paymentmethoduser="paypal";
					}
				 else if (payments.get(position).equalsIgnoreCase("Cash On Delivery")) {
					AppGlobal.paymentmethoduser="cash_on_delivery";
				}
				AppGlobal.setStringPreference(context,AppGlobal.paymentmethoduser,"paymentMethod");
			}
		});

	}

	@Override
	public int getItemCount() {

		return payments.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView payname;
		LinearLayout backlayout;

		public ViewHolder(View v) {
			super(v);
			backlayout= v.findViewById(R.id.linearback);
			payname = v.findViewById(R.id.txtCategories);
		}
	}




}
