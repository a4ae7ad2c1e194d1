/*
 * Shows the user's order history in a pull-to-refresh list that is loaded page by page from a web
 * service. onResume resets the paging offset and the row list, then requests the first page.
 * Pulling past the list's end requests the next page, using the offset the server returned last
 * time. Responses arrive in onDelieverResponse, which appends rows, rebuilds the adapter, switches
 * between the list and the empty-state label, and stores the next offset. A successful
 * "cancelorder" response resets both fields and reloads from offset zero.
 */
package com.prilavo.fragment.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.adapter.OrderHistoryListAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.ChangePassResponse;
import com.prilavo.model.OrderHistoryModel;
import com.prilavo.model.OrderHistoryResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderHistoryFragment extends Fragment implements WsResponseListener {
    View view;
    /**
     * Passed to AsyncApiCall on resume; stays true until the first "orderhistory" response
     * arrives, so later resumes pass false.
     */
    private boolean isFirstTime = true;
    PullToRefreshListView orderhistory;
    /**
     * Offset sent to the server under "limit"; "0" starts from the beginning, and each successful
     * page replaces it with the server's value.
     */
    String currentpage = "0";
    /**
     * Holds the rows of every page loaded so far; it is cleared on resume and after a successful
     * cancel.
     */
    ArrayList<OrderHistoryModel> orderhistoryarraylist;
    TextView nodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_history, null);
        orderhistory = (PullToRefreshListView) view.findViewById(R.id.joblistRecycler);
        nodata = (TextView) view.findViewById(R.id.lblnodata);
        orderhistoryarraylist = new ArrayList<>();
        nodata = (TextView) view.findViewById(R.id.lblnodata);
        orderhistoryarraylist = new ArrayList<>();
        // Only a pull past the bottom triggers a refresh, and that loads the next page with the
        // current offset rather than reloading from the start.
        orderhistory.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        orderhistory.setOnRefreshListener(refreshView -> callHistoryApi(true));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These toolbar views are static fields on MainHomeActivity, so they are hidden each time
        // this fragment becomes visible.
        MainHomeActivity.favorite.setVisibility(View.GONE);
        MainHomeActivity.sort_filter.setVisibility(View.GONE);
        MainHomeActivity.invoice.setVisibility(View.GONE);
        // Without this reset the first page would be appended again after the rows already shown,
        // duplicating them.
        currentpage = "0";
        orderhistoryarraylist.clear();
        callHistoryApi(isFirstTime);
    }

    public void callHistoryApi(Boolean bl) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> values = new ArrayList<>();
            values.add(new BasicNameValuePair(WsConstant.method, "orderhistory"));
            // Only the exact stored value "true" counts as logged in; any other value sends the
            // stored "gcmid" as the device id instead of a user id.
            if (AppGlobal.getStringPreference(getContext(), "islogin").equals("true")) {
                values.add(new BasicNameValuePair(WsConstant.userid, AppGlobal.getStringPreference(getContext(), "userid")));
            } else {
                values.add(new BasicNameValuePair(WsConstant.deviceid, AppGlobal.getStringPreference(getContext(), "gcmid")));
            }
            values.add(new BasicNameValuePair("limit", currentpage));
            // Runs on the thread pool; the result comes back through onDelieverResponse under the
            // method name "orderhistory".
            new AsyncApiCall(getContext(), this, "orderhistory", values, bl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String methodNAme, String result, Exception error) {
        if (error == null) {
            if (methodNAme.equalsIgnoreCase("orderhistory")) {
                // Set on any "orderhistory" response without a transport error, whether or not it
                // succeeds.
                isFirstTime = false;
                try {
                    OrderHistoryResponse orderHistoryResponse = new ObjectMapper().readValue(result, OrderHistoryResponse.class);
                    if (orderHistoryResponse != null) {
                        if (orderHistoryResponse.getSuccess().equalsIgnoreCase("1")) {
                            for (int j = 0; j < orderHistoryResponse.getData().size(); j++) {
                                orderhistoryarraylist.add(orderHistoryResponse.getData().get(j));
                            }
                            if (orderhistoryarraylist.size() > 0) {
                                orderhistory.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                                // A new adapter is built over the whole accumulated list, so after
                                // pages of 10 and 10 rows it shows all 20.
                                OrderHistoryListAdapter adapter = new OrderHistoryListAdapter(getActivity(), orderhistoryarraylist);
                                orderhistory.setAdapter(adapter);
                            } else {
                                orderhistory.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }

                            // the server returns the offset for the next page
                            currentpage = orderHistoryResponse.getLimit();
                        } else {
                            // On a non-success reply, rows that are already loaded stay visible;
                            // the empty-state label appears only when nothing has been loaded.
                            if (orderhistoryarraylist.size() == 0) {
                                orderhistory.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }
                        // Ends the refresh indicator for both success and failure replies once
                        // parsing has produced a response.
                        orderhistory.onRefreshComplete();
                    }
                } catch (Exception e) {
                }
            } else if (methodNAme.equalsIgnoreCase("cancelorder")) {
                try {
                    ChangePassResponse orderHistoryResponse = new ObjectMapper().readValue(result, ChangePassResponse.class);
                    if (orderHistoryResponse != null) {
                        if (orderHistoryResponse.getSuccess().equalsIgnoreCase("1")) {
                            // A successful cancel restarts paging from zero so that the reloaded
                            // list reflects the changed order.
                            currentpage = "0";
                            orderhistoryarraylist.clear();
                            callHistoryApi(true);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
