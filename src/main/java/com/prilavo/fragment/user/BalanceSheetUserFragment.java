/*
 * Shows the user's balance sheet: the first time the view is built it requests the entries from
 * the server, lists them in a RecyclerView and shows their combined cost converted to USD.
 * changePassApi identifies the user by user id when logged in or by the stored device id
 * otherwise, and the reply returns through onDelieverResponse under the "balancesheet" tag. A
 * reply whose success is not "1" hides the list and total and shows the no-data text instead.
 */
package com.prilavo.fragment.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.adapter.BalancesheetAdapter;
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

public class BalanceSheetUserFragment extends Fragment implements WsResponseListener {

    View view;
    RecyclerView balancesheet;
    LinearLayoutManager manager;
    TextView nodata;
    TextView totalcost, totalcosttitle;
    ArrayList<BalanceSheetModel> model;
    double currency = 0.0;
    double doller;
    double totalcostinD = 0.0;
    LinearLayout totallayout;
    String[] splitcode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and cached in the field, so when the fragment comes back from the
        // back stack the same view is returned and the request is not sent again.
        if (view == null) {
            view = inflater.inflate(R.layout.order_complete_worker_history, null);
            totallayout = view.findViewById(R.id.totalbalw);
            manager = new LinearLayoutManager(getContext());
            balancesheet = view.findViewById(R.id.completelist);
            balancesheet.setLayoutManager(manager);
            nodata = view.findViewById(R.id.nodata);
            totalcost = view.findViewById(R.id.totalcost);
            totalcosttitle = view.findViewById(R.id.totalcosttitle);
            model = new ArrayList<>();

            totalcosttitle.setText(getResources().getString(R.string.TotalBalance));

            // The request goes out only after every view is looked up, since the reply handler
            // writes to them.
            changePassApi(true);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainHomeActivity.sort_filter.setVisibility(View.GONE);
    }

    /**
     * Sends method "balancesheetuser"; only when the "islogin" preference equals "true"
     * (case-insensitively) is the stored user id sent, and any other value falls back to the
     * device id kept under "gcmid".
     */
    public void changePassApi(Boolean isProgress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> reqEntity = new ArrayList<>();
            reqEntity.add(new BasicNameValuePair(WsConstant.method, "balancesheetuser"));
            if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true"))
                reqEntity.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getContext(), "userid")));
            else
                reqEntity.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getContext(), "gcmid")));
            AsyncApiCall mAsyncCompleted = new AsyncApiCall(getContext(), BalanceSheetUserFragment.this, "balancesheet", reqEntity, isProgress);
            mAsyncCompleted.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String methodFor, String result, Exception exception) {
        // Errors from the call and parse failures are dropped silently, so the screen keeps
        // whatever it showed before.
        if (exception == null) {
            if (methodFor.equalsIgnoreCase("balancesheet")) {
                try {
                    BalanceSheetResponse resignResp = new ObjectMapper().readValue(result, BalanceSheetResponse.class);
                    if (resignResp != null) {
                        if (resignResp.getSuccess().equalsIgnoreCase("1")) {
                            model = resignResp.getData();

                            BalancesheetAdapter adapter = new BalancesheetAdapter(getContext(), model);
                            balancesheet.setAdapter(adapter);

                            // Reset before summing so a second reply does not add onto the
                            // previous total.
                            totalcostinD = 0.0;
                            // convert each cost to USD using the inverse of its currency rate
                            for (int i = 0; i < model.size(); i++) {
                                String rate = model.get(i).getCurrencyRate();
                                Log.v("TagDB", "User Balnce Rate :" + rate);
                                // A missing or empty rate leaves the factor at 1, so such a row
                                // adds its cost unconverted.
                                currency = 1;
                                if (rate != null && rate.length() != 0) {
                                    currency = Double.parseDouble(rate);
                                    // Inverting the rate turns a row's cost into USD: a total_cost
                                    // of "400" at rate "80" adds 400 × 1/80 = 5.0 to the total.
                                    currency = 1 / currency;
                                }
                                // A total_cost that fails to parse throws out of the loop into the
                                // catch below, leaving the new adapter in place but the total text
                                // and visibility unchanged.
                                totalcostinD = totalcostinD + Double.parseDouble(model.get(i).getTotal_cost()) * currency;
                            }
                            // The sum is rounded by AppGlobal.getRound before display.
                            totalcost.setText("USD " + AppGlobal.getRound(totalcostinD));
                            Log.e("tag", "currency code=" + AppGlobal.getcurr_code);
                            nodata.setVisibility(View.GONE);
                            totallayout.setVisibility(View.VISIBLE);
                            balancesheet.setVisibility(View.VISIBLE);
                        } else {
                            nodata.setVisibility(View.VISIBLE);
                            totallayout.setVisibility(View.GONE);
                            balancesheet.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
