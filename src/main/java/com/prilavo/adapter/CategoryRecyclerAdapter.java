/*
 * Shows category names as a tappable list where one row at a time is highlighted as selected. A
 * tap records the row's index, redraws the list so only that row is white on black, and stores its
 * category id in AppGlobal.refreshlist_categoryid. When the owning fragment is a
 * WorkerlistFavoriteFragment, the tap also requests that category's workers. callWorkerListApi
 * builds the request and hands it to AsyncApiCall together with the fragment, so the response goes
 * to that fragment and not to this adapter.
 */
package com.prilavo.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.fragment.workers.WorkerlistFavoriteFragment;
import com.prilavo.model.CategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.ViewHolder> {

    ArrayList<CategoryModel> list=new ArrayList<>();
    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted until the
     * first tap.
     */
    int selected_position = -1;
    Activity c; Fragment fragment;
    public CategoryRecyclerAdapter(Activity context, Fragment fragment, ArrayList<CategoryModel> list) {
        this.c = context;
        this.fragment=fragment;
        this.list=list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cust_category_favlist, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final CategoryModel model = list.get(position);
        holder.catname.setText(model.getCategoryname());
        // The else branch also resets both colors, so a recycled holder that once showed the
        // selected row does not keep the black background.
        if (selected_position == position) {
            holder.catname.setBackgroundColor(Color.BLACK);
            holder.catname.setTextColor(Color.WHITE);
        } else {
            holder.catname.setBackgroundColor(Color.WHITE);
            holder.catname.setTextColor(Color.parseColor("#FFe8511c"));
        }
        holder.catname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured when this row was bound. notifyDataSetChanged
                // rebinds every row, which is how the old selection loses its highlight: with row
                // 2 selected, tapping row 5 sets selected_position to 5 and row 2 turns white
                // again.
                selected_position = position;
                notifyDataSetChanged();
                AppGlobal.refreshlist_categoryid = model.getCategoryid();
                if(fragment instanceof WorkerlistFavoriteFragment)
                {
                    callWorkerListApi(true,model.getCategoryid());
                }

                    }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView catname;

        public ViewHolder(View itemView) {
            super(itemView);
            catname = itemView.findViewById(R.id.txtCategories);
        }
    }

    /**
     * Does nothing when AppGlobal.isNetwork reports no connection. Otherwise it sends the method
     * name, the category id and the globally stored coordinates. A logged-in user is identified by
     * the stored userid; anyone else is sent as deviceid using the "gcmid" preference. The call
     * runs on the thread-pool executor against WsConstant.WS_ROOT, and isRefresh is passed through
     * unchanged.
     */
    public void callWorkerListApi(Boolean isRefresh, String categoryId) {
        if (AppGlobal.isNetwork(c)) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "categorywiseallworkerlist"));
            nameValuePairs.add(new BasicNameValuePair(WsConstant.workercategoryid, categoryId));
            nameValuePairs.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            nameValuePairs.add(new BasicNameValuePair("lng", AppGlobal.longitude));
            if (AppGlobal.getStringPreference(c, "islogin").equalsIgnoreCase("true")) {
                nameValuePairs.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(c, "userid")));
            } else {
                nameValuePairs.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(c, "gcmid")));
            }
            new AsyncApiCall(c, fragment, "categorywiseworkerlist", nameValuePairs, isRefresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        }
    }
}
