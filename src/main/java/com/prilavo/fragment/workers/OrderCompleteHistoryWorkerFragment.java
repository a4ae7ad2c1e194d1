/*
 * Loads the worker's completed jobs from the web service page by page, appends each page to a
 * pull-to-refresh list, and shows their combined cost in USD. onCreateView builds the view once
 * and requests the first page. Each pull past the bottom of the list requests the next page,
 * sending the paging value the server last returned. Replies arrive in onDelieverResponse tagged
 * "orderhistory". The model list and currentpage persist between calls, so the total is rebuilt
 * over every order loaded so far.
 */
package com.prilavo.fragment.workers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.adapter.CompleteOrderHistoryWorkerAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.WorkerJobHistoryModel;
import com.prilavo.model.WorkerJobHistoryResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderCompleteHistoryWorkerFragment extends Fragment implements WsResponseListener {
    /**
     * Kept across onCreateView calls, so the fragment returns the same inflated layout, with its
     * list and loaded orders, whenever the fragment is shown again.
     */
    View view;
    PullToRefreshListView orders;
    public static TextView nodata,totalcost;
    ArrayList<WorkerJobHistoryModel> model;
    /**
     * Paging value sent as "limit". It starts at "0" and is replaced by the server's getLimit
     * after each page that yields orders.
     */
    String currentpage = "0";
    double currency = 0.0;
    double doller;
    private double totalcostinD = 0.0;
    String[] splitcode;
    LinearLayout totalballayout;
    LinearLayoutManager manager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the view only the first time. Later calls return the existing view,
        // so the first page is not fetched again and loaded pages are kept.
        if (view == null) {
            view = inflater.inflate(R.layout.order_complete_history_layout, null);
            orders = view.findViewById(R.id.completelist);
            nodata = view.findViewById(R.id.nodata);
            totalcost = view.findViewById(R.id.totalcost);

            manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);

            WorkerMainHomeActivity.calc.setVisibility(View.GONE);
            totalballayout = (LinearLayout) view.findViewById(R.id.totalbalu);
            model = new ArrayList<>();
            currentpage = "0";
            // PULL_FROM_END means only pulling past the bottom fires the refresh listener, which
            // loads the next page.
            orders.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            // The first page is requested without the loading indicator.
            callHistoryApi(false,"");
            orders.setOnRefreshListener(base -> {
                callHistoryApi(true,"complete");
            });


        }
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Posts a "workerpendingrequest" call for the stored worker id with status "complete" at the
     * current paging position. Without a network it shows a toast and ends the refresh instead.
     */
    public void callHistoryApi(Boolean showLoader,String type) {

        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "workerpendingrequest"));
            nameValuePairs.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));
            nameValuePairs.add(new BasicNameValuePair("status", "complete"));
            nameValuePairs.add(new BasicNameValuePair("limit", currentpage));
            AsyncApiCall asyncApiCall = new AsyncApiCall(getContext(), this, "orderhistory", nameValuePairs, showLoader);
            // Runs on the thread-pool executor. The reply comes back through onDelieverResponse,
            // tagged "orderhistory".
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
            // Ends the pull-to-refresh gesture so its spinner stops even though no request was
            // sent.
            orders.onRefreshComplete();
        }
    }
    @Override
    public void onDelieverResponse(String url, String response, Exception error) {
        if (error == null) {
            if (url.equalsIgnoreCase("orderhistory")) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    WorkerJobHistoryResponse orderHistory = objectMapper.readValue(response, WorkerJobHistoryResponse.class);
                    if (orderHistory != null) {
                        if (orderHistory.getSuccess().equals("1")) {
                            try {
                                // New rows are appended to the existing list, not swapped in, so
                                // earlier pages stay visible. Any exception here, such as a null
                                // data list, is swallowed and leaves the model unchanged.
                                if (orderHistory.getData().size() > 0) {
                                    for (int i = 0; i < orderHistory.getData().size(); i++) {
                                        model.add(orderHistory.getData().get(i));
                                    }
                                }
                            } catch (Exception e) {
                            }
                            if (model.size() > 0) {
                                // A new adapter over the whole accumulated list is set on each
                                // successful reply.
                                CompleteOrderHistoryWorkerAdapter adapter = new CompleteOrderHistoryWorkerAdapter(getContext(), model);
                                orders.setAdapter(adapter);

                                // the total is recomputed over every loaded order
                                totalcostinD = 0.0;
                                for (int i = 0; i < model.size(); i++) {
                                    double ordercost = Double.parseDouble(model.get(i).getTotal_cost());
                                    String crate = model.get(i).getCurrencyRate();
                                    // An empty rate leaves currency at 1, so such an order adds its
                                    // cost unconverted.
                                    currency = 1;
                                    int inindex = crate.length();
                                    if (inindex != 0) {
                                        currency = Double.parseDouble(crate);
                                        // The rate is read as local units per USD, so its inverse
                                        // converts to USD. For example, a cost of "50" with rate
                                        // "25" gives 50 × 0.04 = 2.00.
                                        currency = 1 / currency;
                                    }
                                    double ch = ordercost * currency;

                                    totalcostinD = totalcostinD + ch;
                                }

                                // Locale.ENGLISH keeps a dot as the decimal mark, e.g. "USD 2.00".
                                totalcost.setText("USD " + String.format(Locale.ENGLISH, "%.2f", totalcostinD));

                                // The next pull sends this value as "limit".
                                currentpage = orderHistory.getLimit();
                                nodata.setVisibility(View.GONE);
                                orders.setVisibility(View.VISIBLE);
                                totalballayout.setVisibility(View.VISIBLE);
                            } else {
                                // The call succeeded but no orders have been loaded at all.
                                nodata.setVisibility(View.VISIBLE);
                                orders.setVisibility(View.GONE);
                                totalballayout.setVisibility(View.GONE);
                            }
                        } else {
                            // The server did not report success. Orders already loaded stay on
                            // screen, and the empty state shows only if none were ever loaded.
                            if (model.size() > 0) {
                                orders.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                                totalballayout.setVisibility(View.VISIBLE);
                            } else {
                                orders.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                                totalballayout.setVisibility(View.GONE);
                            }
                        }
                        // Ends the refresh gesture for any reply that parsed to a non-null object,
                        // whatever its success flag.
                        orders.onRefreshComplete();
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // A transport error still ends the refresh gesture so the list is not left spinning.
            orders.onRefreshComplete();
        }
    }
}
