/*
 * Shows search-result rows of workers with company, pay type and rates, distance in km, rating and
 * photo, and lets the user tick workers for selection. Ticking a row adds its worker id, name and
 * payment details to the static lists in AppGlobal and sets the model's checked flag; unticking
 * removes the id and name. Tapping a card adds a WorkerDetailFragment over the list with the
 * worker id as an argument. setFilter replaces the shown list with a copy of a filtered one.
 */
package com.prilavo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.GlideApp;
import com.prilavo.extra.RoundRectCornerImageView;
import com.prilavo.fragment.workers.WorkerDetailFragment;
import com.prilavo.model.CategorylistModel;
import com.prilavo.model.PaymentMethodByWorkerID;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WorkerListAdapter extends RecyclerView.Adapter<WorkerListAdapter.ViewHolder> {

    ArrayList<CategorylistModel> categorylistModels;
    Context context;
    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundRectCornerImageView worker;
        TextView name, distance, certificate,hourrate,fhourrate,shourrate,insprate,worker_company;
        RatingBar ratingBar;
        CardView cv;
        AppCompatCheckBox cb1;
        LinearLayout fhourlinear,shourlinear,insplinear,workercompant_layout,highlighter;

        public ViewHolder(View view) {
            super(view);

            // These holders are never recycled, so each row keeps the visibility and colours set
            // at its own bind.
            setIsRecyclable(false);

            worker = view.findViewById(R.id.imgworker);

            name = view.findViewById(R.id.lblworkername);
            hourrate = view.findViewById(R.id.lblwhourrate);
            distance = view.findViewById(R.id.lblwdist);
            certificate = view.findViewById(R.id.lblwcert);
            ratingBar = view.findViewById(R.id.workerrationg);
            cv = view.findViewById(R.id.workerdetail);
            cb1 = view.findViewById(R.id.checked1);

            fhourlinear = view.findViewById(R.id.fhourlinear);
            shourlinear = view.findViewById(R.id.shourlinear);
            insplinear = view.findViewById(R.id.insplinear);
            fhourrate = view.findViewById(R.id.lblfhourrate);
            shourrate = view.findViewById(R.id.lblshourrate);
            insprate = view.findViewById(R.id.lblinsprate);
            workercompant_layout = view.findViewById(R.id.worker_company_layout_row);
            worker_company = view.findViewById(R.id.worker_company_name_row);
            highlighter = view.findViewById(R.id.highlighter);
        }
    }

    public WorkerListAdapter(Context context, ArrayList<CategorylistModel> categorylistModels) {

        this.context = context;
        this.categorylistModels = categorylistModels;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cust_worker_row, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final CategorylistModel categorylistModel = categorylistModels.get(position);

        holder.name.setText(categorylistModel.getWorkername());

        // The value "no" (any letter case) marks a worker with no certificate: the row shows the
        // "no company" string and the grey colours. Any other value shows the company name and the
        // yellow colours.
        if(categorylistModel.getWorkercertificate().equalsIgnoreCase("no")){

            holder.worker_company.setText(context.getResources().getString(R.string.company_worker_no));
            holder.highlighter.setBackgroundColor(context.getResources().getColor(R.color.grey2));
            holder.cv.setCardBackgroundColor(Color.parseColor("#7e857f"));
        }else {

            holder.worker_company.setText(categorylistModel.getCompany_name());
            holder.highlighter.setBackgroundColor(context.getResources().getColor(R.color.yellow));
            holder.cv.setCardBackgroundColor(Color.parseColor("#f5bb00"));
        }

        // Hourly rows show the first and second hour rates, and "lumsum" rows show a single
        // per-job rate. For any other value the rows keep the visibility set in the layout.
        if(categorylistModel.getPaymentmethod().equalsIgnoreCase("hourly")) {

            holder.hourrate.setText(context.getResources().getString(R.string.hourly));

            holder.fhourlinear.setVisibility(View.VISIBLE);
            holder.shourlinear.setVisibility(View.VISIBLE);
            holder.insplinear.setVisibility(View.GONE);

            holder.fhourrate.setText(categorylistModel.getFhourrate()+" "+AppGlobal.getcurr_code);
            holder.shourrate.setText(categorylistModel.getShourrate()+" "+AppGlobal.getcurr_code );

        } else if(categorylistModel.getPaymentmethod().equalsIgnoreCase("lumsum")){

            holder.hourrate.setText(context.getResources().getString(R.string.perjob));
            holder.insplinear.setVisibility(View.VISIBLE);
            holder.fhourlinear.setVisibility(View.GONE);
            holder.shourlinear.setVisibility(View.GONE);

            holder.insprate.setText(categorylistModel.getInsrate()+" "+AppGlobal.getcurr_code);
        }
        // "#.###" keeps at most three decimals and drops trailing zeros. For example, a distance
        // of "2" gives 2 × 1.60934 = 3.21868, shown as "3.219 km".
        DecimalFormat twoDForm = new DecimalFormat("#.###");

        // The distance must be a numeric string; this parse is outside the try, so a bad value
        // throws NumberFormatException from onBindViewHolder.
        float number = Float.parseFloat(categorylistModel.getDistance());




        try {

            // distance arrives in miles; show it in km
            double finaldist = number*1.60934;



            holder.distance.setText(twoDForm.format(finaldist) + " " + context.getResources().getString(R.string.km));

        }catch (Exception e){
            holder.distance.setText(twoDForm.format(Double.parseDouble(categorylistModel.getDistance())) + " " + context.getResources().getString(R.string.miles));
        }

        holder.certificate.setText(categorylistModel.getWorkercertificate());
        holder.ratingBar.setRating(Float.parseFloat(categorylistModel.getRating()));
        try {
            GlideApp.with(context)
                    .load(categorylistModel.getImages())
                    .placeholder(R.drawable.img_register)
                    .error(R.drawable.img_register)
                    .into(holder.worker);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is removed before setChecked restores the saved state; otherwise restoring
        // a ticked box would fire the listener and change the AppGlobal lists during the bind.
        holder.cb1.setOnCheckedChangeListener(null);
        holder.cb1.setChecked(categorylistModel.getIschecked());
        holder.cb1.setOnCheckedChangeListener((buttonView, isChecked) -> {


            if (holder.cb1.isChecked()) {

                // The worker id must parse as an integer. The contains check stops a second tick
                // of the same worker from adding duplicate entries to the three lists.
                if (!AppGlobal.workersid.contains(Integer.valueOf(categorylistModel.getWorkerid()))) {

                    AppGlobal.workersid.add(Integer.valueOf(categorylistModel.getWorkerid()));
                    AppGlobal.workername.add(categorylistModel.getWorkername());

                    PaymentMethodByWorkerID user = new PaymentMethodByWorkerID();
                    user.setWorkerid(categorylistModel.getWorkerid());
                    user.setPaymenttype(categorylistModel.getPaymentmethod());
                    user.setFhour(categorylistModel.getFhourrate());
                    user.setShour(categorylistModel.getShourrate());
                    user.setInsprate(categorylistModel.getInsrate());

                    AppGlobal.WorkerPaymentDetail.add(user);
                    categorylistModel.setIschecked(true);

                }

            } else {
                try {

                    // Integer.valueOf yields an Integer, so List.remove(Object) runs and removes
                    // the worker id by value; with an int it would remove by index. The name list
                    // loses its first entry equal to this name.
                    AppGlobal.workersid.remove(Integer.valueOf(categorylistModel.getWorkerid()));
                    AppGlobal.workername.remove(categorylistModel.getWorkername());

                    categorylistModel.setIschecked(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        // add, not replace, keeps this list in the container under the detail fragment, and Back
        // pops the detail off. The context must be a FragmentActivity for the cast to work.
        holder.cv.setOnClickListener(view -> {


            Bundle bundle = new Bundle();
            bundle.putString("workerid", categorylistModel.getWorkerid());
            Log.e("tag", "workerid" + categorylistModel.getWorkerid());
            Fragment fragment = new WorkerDetailFragment();

            fragment.setArguments(bundle);

            FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, fragment).addToBackStack(context.getResources()
                    .getString(R.string.resume));
            fragmentTransaction.commit();

        });


    }


    @Override
    public int getItemCount() {

        return categorylistModels.size();
    }

    /**
     * Copies the given items into a new list, so the list passed to the constructor is not
     * changed. A null argument makes addAll throw NullPointerException.
     */
    public void setFilter(List<CategorylistModel> filtereUser) {
        categorylistModels = new ArrayList<>();
        categorylistModels.addAll(filtereUser);
        notifyDataSetChanged();
    }

}
