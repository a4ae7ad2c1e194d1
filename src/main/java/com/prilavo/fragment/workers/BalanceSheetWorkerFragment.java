/*
 * Loads the balance sheet for the worker whose id is in the "workerid" preference and shows its
 * rows in a list, with a USD grand total below. onCreateView inflates the layout once, wires the
 * views and calls changePassApi, which posts the request through AsyncApiCall under the tag
 * "balancesheet". The reply comes back to onDelieverResponse through the WsResponseListener
 * callback. That method parses the JSON with Jackson, gives the rows to BalanceSheetWorkerAdapter,
 * sums each row's cost converted by its rate, and switches between the list and the no-data text.
 */
package com.prilavo.fragment.workers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.adapter.BalanceSheetWorkerAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.BalanceSheetModel;
import com.prilavo.model.BalanceSheetResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BalanceSheetWorkerFragment extends Fragment implements WsResponseListener{
    RecyclerView balancesheet;
    TextView nodata,totalcost,totalcosttitle;
    View view;
    LinearLayout linearLayout;
    LinearLayoutManager manager;
    ArrayList<BalanceSheetModel> model;
    String[] splitcode;

    /**
     * Per-row multiplier, overwritten on each loop pass; it is 1 when the row has no rate.
     */
    double currency = 0.00;
    /**
     * Running USD sum kept as a field; onDelieverResponse never resets it, so each successful
     * reply adds onto whatever earlier replies already summed.
     */
    double totalcostinD = 0.00;
    double doller;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept after the first inflation, so when the fragment's view is created again
        // the same layout is returned and no new request is sent.
        if (view==null){
            view=inflater.inflate(R.layout.order_complete_worker_history, null);

            // Locks the drawer held statically by WorkerMainHomeActivity in the closed state.
            WorkerMainHomeActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            linearLayout = (LinearLayout) view.findViewById(R.id.totalbalw);
            manager=new LinearLayoutManager(getContext());
            balancesheet = (RecyclerView)view.findViewById(R.id.completelist);
            balancesheet.setLayoutManager(manager);
            nodata = (TextView)view.findViewById(R.id.nodata);
            totalcost = (TextView)view.findViewById(R.id.totalcost);
            totalcosttitle = (TextView)view.findViewById(R.id.totalcosttitle);

            model = new ArrayList<>();

            totalcosttitle.setText(getResources().getString(R.string.TotalBalance));

            /* get balance sheet  service*/

            changePassApi(false);

        }
        return view;
    }

    /**
     * Sends method "balancesheetworker" with the worker id read from the "workerid" preference.
     * The "balancesheet" tag given to AsyncApiCall is what onDelieverResponse matches, so both
     * strings must change together. Without a network only a toast is shown, and the list keeps
     * its current state.
     */
    public void changePassApi(Boolean showProgress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "balancesheetworker"));
            nameValuePairs.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));
            new AsyncApiCall(getContext(), this, "balancesheet", nameValuePairs, showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }

    }


    /**
     * Handles only error-free replies tagged "balancesheet" and ignores anything else. A parse
     * failure, a missing success field, or an unparsable cost or rate lands in the catch, which
     * only logs. In that case the adapter may already be set while the total and the visibility
     * stay as they were.
     */
    @Override
    public void onDelieverResponse(String method, String response, Exception error) {
        if (error==null){
            if (method.equalsIgnoreCase("balancesheet")){
                try {
                    ObjectMapper objectMapper=new ObjectMapper();
                    BalanceSheetResponse balanceSheetResponse =objectMapper.readValue(response,BalanceSheetResponse.class);
                    if (balanceSheetResponse !=null){
                        // Only the string "1" counts as success; any other value shows the no-data
                        // text instead of the list.
                        if (balanceSheetResponse.getSuccess().equalsIgnoreCase("1")){
                            model = balanceSheetResponse.getData();


                            BalanceSheetWorkerAdapter adapter=new BalanceSheetWorkerAdapter(getContext(), model);
                            balancesheet.setAdapter(adapter);


                            // A row with no rate adds its cost unconverted, as the list shows it.
                            for (int i = 0; i<model.size(); i++){

                                String local = model.get(i).getCurrencyRate();

                                /* without a rate the cost is taken as it is */
                                currency = 1;
                                if (local!=null&&local.length()!=0){

                                    // Each rate is inverted into a multiplier. For example, a rate
                                    // of "4" gives 0.25, so a cost of 100 adds 25 USD.
                                    currency = Double.parseDouble(local);
                                    currency = 1/currency;

                                }
                                /* Converted In USD */
                                double usd = Double.parseDouble(AppGlobal.getRound(model.get(i).getTotal_cost()))*currency;

                                /* rounded USD value, added to the total */
                                double grossForUI = Double.parseDouble(AppGlobal.getRound(usd));

                                totalcostinD = totalcostinD+grossForUI;


                            }

                            /* grand total balance for UI*/
                            totalcost.setText("USD "+AppGlobal.getRound(totalcostinD));


                            // On success the total row and the list are shown and the no-data text
                            // is hidden; the else branch below does the reverse.
                            nodata.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.VISIBLE);
                            balancesheet.setVisibility(View.VISIBLE);

                        }

                        else {

                            nodata.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.GONE);
                            balancesheet.setVisibility(View.GONE);

                        }

                    }
                }catch (Exception ex){
                    Log.v("TagDB", "Error:", ex);
                }
            }
        }
    }
}
