/*
 * Shows favorite workers as cards with a photo, "name (category)", a company line and a pay mode.
 * Tapping a card stores the worker id in AppGlobal.workerid and replaces the container with
 * WorkerDetailFragment2, adding the change to the back stack. All binding runs inside one try
 * block, so an exception partway through leaves the rest of that row's views unchanged and only
 * prints the stack trace.
 */
package com.prilavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.GlideApp;
import com.prilavo.fragment.workers.WorkerDetailFragment2;
import com.prilavo.model.FavoriteWorkerModel;

import java.util.ArrayList;

public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteListAdapter.ViewHolder> {

    Context c;
    ArrayList<FavoriteWorkerModel> model;

    public FavoriteListAdapter(Context context, ArrayList<FavoriteWorkerModel> model) {
        this.c = context;
        this.model = model;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cust_favotite_row, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final FavoriteWorkerModel models = model.get(position);
        try {

            // The same register drawable is shown while the image loads and when loading fails.
            GlideApp.with(c).load(models.getImages()).placeholder(R.drawable.img_register)
                    .error(R.drawable.img_register)
                    .into(holder.workerimg);
            // A worker name "W" in category "C" shows as "W (C)"; string concatenation turns a
            // null part into "null".
            String name = models.getWorkername() + " (" + models.getCategoryname() + ")";
            holder.workname.setText(name);
            // A null or empty company name falls back to the company_worker_no string.
            if (models.getCompany_name() != null && !(models.getCompany_name()).equals("")) {

                holder.certificate.setText(models.getCompany_name());
            }else
            {
                holder.certificate.setText(c.getResources().getString(R.string.company_worker_no));
            }

            holder.category.setText(models.getCategoryname());

            // Only "hourly" and "lumsum" set a label. Any other value, or null, leaves paymode
            // showing whatever text the recycled holder had before.
            if (models.getPaymentMethod() != null) {
                if (models.getPaymentMethod().equals("hourly")) {
                    holder.paymode.setText(c.getString(R.string.Per_Hour));
                } else {
                    if (models.getPaymentMethod().equals("lumsum")) {
                        holder.paymode.setText(c.getString(R.string.Per_Job));
                    }
                }
            }


            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The detail screen receives the worker only through this global, not through
                    // fragment arguments.
                    AppGlobal.workerid = models.getWorkerid();
                    WorkerDetailFragment2 fragment2 = new WorkerDetailFragment2();
                    // The cast requires the adapter's context to be a FragmentActivity; the
                    // back-stack entry is named with the resume string.
                    FragmentTransaction fragmentTransaction = ((FragmentActivity) c).getSupportFragmentManager()
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.container,
                            fragment2).addToBackStack(c.getResources().getString(R.string.resume));
                    fragmentTransaction.commit();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView workname, certificate, category, paymode;
        ImageView rb, workerimg;
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            workerimg = itemView.findViewById(R.id.workerimg);
            workname = itemView.findViewById(R.id.workername);
            certificate = itemView.findViewById(R.id.certificate);
            category = itemView.findViewById(R.id.category);
            cardView = itemView.findViewById(R.id.workerdetail);
            paymode = itemView.findViewById(R.id.paymode);
            rb = itemView.findViewById(R.id.fav);


        }
    }
}
