/*
 * Lists saved payment cards from PayFortCardModel entries, showing each card's payment option and
 * card number. Choosing a card is left to the caller: one shared click listener is attached to
 * every row's container. The tapped card is identified through the container's tag.
 */
package com.prilavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.model.PayFortCardModel;

import java.util.ArrayList;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.ViewHolder> {

    Context c;
    ArrayList<PayFortCardModel> cardList;
    private View.OnClickListener listener;

    public CardListAdapter(Context context, ArrayList<PayFortCardModel> cardList, View.OnClickListener listener) {
        this.c = context;
        this.cardList = cardList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_card_list_layout, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        PayFortCardModel model = cardList.get(i);

        // A failure while binding is printed and swallowed, so the row can keep values from an
        // earlier bind instead of crashing the list.
        try {

            viewHolder.tvPaymentOptions.setText(model.getPayment_option());

            viewHolder.tvCardNo.setText(model.getCard_number());

            // String concatenation turns a null fort id or token name into the text "null".
            String s = model.getFortId() + "#" + model.getToken_name();

            // fortId#token_name
            viewHolder.llCardMain.setTag(s);
            viewHolder.llCardMain.setOnClickListener(listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live size of the caller's list, so the caller must notify the adapter after
        // changing that list.
        return cardList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvPaymentOptions, tvCardNo;
        LinearLayout llCardMain;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPaymentOptions = itemView.findViewById(R.id.tvPaymentOptions);
            tvCardNo = itemView.findViewById(R.id.tvCardNo);
            llCardMain = itemView.findViewById(R.id.llCardMain);


        }
    }
}
