/*
 * Lists saved cards for management. Each row shows the payment option and card number, plus a
 * delete icon wired to a shared click listener and a container wired to a shared long-click
 * listener. Both listeners find the card through the view's tag, which starts with the row
 * position and token name; the container's tag also adds the merchant reference. Binding paints
 * the default card with a highlighted background and remembers its position, which updateData
 * later uses to move the default flag to another card.
 */
package com.prilavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.model.PayFortCardModel;

import java.util.ArrayList;

public class CardListDeleteAdapter extends RecyclerView.Adapter<CardListDeleteAdapter.ViewHolder> {

    Context c;
    ArrayList<PayFortCardModel> cardList;
    private View.OnClickListener listener;
    private View.OnLongClickListener longClickListener;
    /**
     * Position of the default card as last seen during binding. It is -1 until such a row is bound
     * and is not changed by updateData itself.
     */
    private int alreadySelected = -1;

    public CardListDeleteAdapter(Context context, ArrayList<PayFortCardModel> cardList, View.OnClickListener listener, View.OnLongClickListener longClickListener) {
        this.c = context;
        this.cardList = cardList;
        this.listener = listener;
        this.longClickListener = longClickListener;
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

        try {
            viewHolder.tvPaymentOptions.setText(model.getPayment_option());

            viewHolder.tvCardNo.setText(model.getCard_number());

            // The position in both tags is the one at bind time, so it refers to a different card
            // if the list changes without the rows being bound again.
            String d = i + "#" + model.getToken_name();
            String s = i + "#" + model.getToken_name() + "#" + model.getMerchant_reference();


            viewHolder.ivDelete.setVisibility(View.VISIBLE);
            viewHolder.ivDelete.setTag(d);
            viewHolder.ivDelete.setOnClickListener(listener);

            // position#token_name#merchant_reference
            viewHolder.llCardMain.setTag(s);
            viewHolder.llCardMain.setOnLongClickListener(longClickListener);

            // Every row sets its background explicitly, because a recycled view would otherwise
            // keep the highlight of a card it showed earlier.
            if (model.getDefaultCard()) {
                // remember the position of the default card
                alreadySelected = i;
                viewHolder.llCardMain.setBackgroundResource(R.drawable.add_review_btn);
            } else {
                viewHolder.llCardMain.setBackgroundResource(R.drawable.white_round_bg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the default flag in the models only. An out-of-range index throws before anything
     * changes; otherwise the remembered card is cleared if still in range, then the chosen card is
     * set. Calling it with the current default therefore keeps that card default, and backgrounds
     * change only when rows are bound again.
     */
    public void updateData(int index){
        PayFortCardModel model = cardList.get(index);

        if (alreadySelected >= 0 && alreadySelected < cardList.size()) {
            cardList.get(alreadySelected).setDefaultCard(false);
        }
        model.setDefaultCard(true);
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    public PayFortCardModel getItem(int position) {
        return cardList.get(position);
    }

    // Clean all elements of the recycler
    public int clearAll() {
        // Empties the caller's own list, since it is held by reference, so the returned size is 0.
        cardList.clear();
        return cardList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvPaymentOptions, tvCardNo;
        ImageView ivDelete;
        LinearLayout llCardMain;


        public ViewHolder(View itemView) {
            super(itemView);
            tvPaymentOptions = itemView.findViewById(R.id.tvPaymentOptions);
            tvCardNo = itemView.findViewById(R.id.tvCardNo);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            llCardMain = itemView.findViewById(R.id.llCardMain);

        }
    }
}
