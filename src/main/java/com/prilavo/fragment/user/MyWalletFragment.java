/*
 * Shows the user's wallet transactions in a list along with the balance labelled USD. onCreateView
 * turns a stored USD rate into the static currency factor and requests "getuserwallet", tagging
 * the reply "balancesheet"; swipe-to-refresh repeats the request. onDelieverResponse hands the
 * list and the currency factor to WalletUserAdapter and adds up the amounts by status into total,
 * or shows the no-data view when success is not "1".
 */
package com.prilavo.fragment.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.adapter.WalletUserAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.MyWalletModel;
import com.prilavo.model.MyWalletResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyWalletFragment extends Fragment implements WsResponseListener {

    View view;
    RecyclerView mywallet;
    TextView nodata;
    TextView wallettotal;
    LinearLayout totalbalLinear;
    SwipeRefreshLayout swipe;
    /**
     * total is the signed balance built in onDelieverResponse; totalcostinD is the copy of it that
     * gets displayed.
     */
    double total = 0, totalcostinD;
    /**
     * Static, so the factor set by one instance carries over to later instances.
     */
    static double currency = 1, doller = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_wallet, container, false);
        nodata = view.findViewById(R.id.nodata);
        mywallet = view.findViewById(R.id.mywallet);
        wallettotal = view.findViewById(R.id.wallet_total_cost);
        totalbalLinear = view.findViewById(R.id.totalbal_linear);
        swipe = view.findViewById(R.id.swipe);

        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getContext());
        mywallet.setLayoutManager(horizontalLayoutManager);

        String usd_rate = AppGlobal.getStringPreference(getActivity(),"usd_rate");
        // An empty rate keeps the current factor, which is 1 at first or whatever an earlier
        // instance left.
        if(usd_rate.length()!=0){
            currency = Double.parseDouble(usd_rate);
            // The stored rate is inverted, e.g. usd_rate "0.5" gives a currency of 2; only the
            // adapter receives this factor, and the total is not converted.
            currency = 1 / currency ;
        }

        callMyWalletApi(false);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // These resets come before the request; onDelieverResponse also sets total back to
                // 0 before it adds up the amounts.
                total = 0;
                totalcostinD = 0;
                callMyWalletApi(false);
            }
        });

        return view;
    }

    public void callMyWalletApi(Boolean aBoolean) {
        if (AppGlobal.isNetwork(getContext())) {

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "getuserwallet"));
            // A logged-in user is identified by userid; anyone else is identified by the stored
            // gcmid, sent as deviceid.
            if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true")) {
                nameValuePairs.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getContext(), "userid")));
            } else {
                nameValuePairs.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getContext(), "gcmid")));
            }
            // The "balancesheet" tag, not the "getuserwallet" method, is the name
            // onDelieverResponse checks.
            AsyncApiCall asyncApiCall = new AsyncApiCall(getContext(), this, "balancesheet", nameValuePairs, aBoolean);
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String methodName, String result, Exception error) {
        // Stops the refresh spinner for every reply, including error replies.
        swipe.setRefreshing(false);
        if (error == null) {
            if (methodName.equalsIgnoreCase("balancesheet")) {
                try {
                    MyWalletResponse myWalletResponse = new ObjectMapper().readValue(result, MyWalletResponse.class);
                    if (myWalletResponse != null) {
                        if (myWalletResponse.getSuccess().equalsIgnoreCase("1")) {
                            ArrayList<MyWalletModel> arrayList = myWalletResponse.getData();
                            WalletUserAdapter walletUserAdapter = new WalletUserAdapter(getContext().getApplicationContext(), arrayList,currency);
                            mywallet.setAdapter(walletUserAdapter);
                            total = 0;
                            // Status "0" adds to the balance, anything else subtracts
                            for (int i = 0; i < arrayList.size(); i++) {
                                // Each amount and the running total are rounded through getRound
                                // before they are combined, e.g. status "0" 10.00 followed by
                                // status "1" 3.50 gives 6.50.
                                double amount = Double.parseDouble(AppGlobal.getRound(arrayList.get(i).getAmount()));
                                total = Double.parseDouble(AppGlobal.getRound(total));
                                if (arrayList.get(i).getStatus().equalsIgnoreCase("0")) {
                                    total = total + amount;
                                } else {
                                    total = total - amount;
                                }
                            }
                            totalbalLinear.setVisibility(View.VISIBLE);
                            totalcostinD = total;
                            wallettotal.setText("USD " + AppGlobal.getRound(totalcostinD));
                            nodata.setVisibility(View.GONE);
                            wallettotal.setVisibility(View.VISIBLE);
                        } else {
                            // Error replies and parse failures never reach this branch, so they
                            // leave the views as they were.
                            nodata.setVisibility(View.VISIBLE);
                            wallettotal.setVisibility(View.GONE);
                            totalbalLinear.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

}
