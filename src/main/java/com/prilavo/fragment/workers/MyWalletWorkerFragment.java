/*
 * Shows the worker's wallet entries in a swipe-to-refresh RecyclerView and computes a signed
 * balance from them. callMyWalletApi posts the stored worker id to the getworkerwallet method, and
 * onDelieverResponse receives the reply tagged "balancesheet". It rebuilds the adapter, the USD
 * total and a comma-joined list of order ids. When the balance is negative, the host activity's
 * payment_img is shown, and tapping it opens SettleAmountWorkerFragment with those values. The
 * fragment stays registered on the application's Otto bus from onCreate to onDestroy, so a
 * payment-settled event string reloads the wallet.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.adapter.WalletWorkerAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.MyApplication;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.MyWalletWorkerModel;
import com.prilavo.model.MyWalletWorkerResponse;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyWalletWorkerFragment extends Fragment  implements WsResponseListener {

    View view;
    /**
     * total is the signed balance of the entry amounts, and totalcostinD is the sum shown as USD;
     * both are recomputed from zero on each successful reply.
     */
    double total = 0, currency = 1,totalcostinD=0,doller;


    String[] splitcode;
    TextView nodata,wallettotal;
    RecyclerView mywallet;
    /**
     * Absolute balances formatted when payment_img is tapped and passed on to the settle screen.
     */
    String total_amount_topay="0";
    String total_amount_topayD="0";
    SwipeRefreshLayout swipe;
    LinearLayout totalbalLinear;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; refresh receives bus events only between the two.
        MyApplication.getInstance().getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getBus().unregister(this);
   }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        view = inflater.inflate(R.layout.fragment_my_wallet, container, false);
       nodata = (TextView) view.findViewById(R.id.nodata);
        mywallet = (RecyclerView) view.findViewById(R.id.mywallet);
        wallettotal = (TextView) view.findViewById(R.id.wallet_total_cost);
        totalbalLinear = (LinearLayout) view.findViewById(R.id.totalbal_linear);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);


        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mywallet.setLayoutManager(manager);
        // The first load happens when the view is created; onResume does not reload.
        callMyWalletApi(true);
        swipe.setOnRefreshListener(() -> {
           // Pull-down reloads the whole wallet. totalcostinD is zeroed here and again when the
           // reply is processed.
           totalcostinD=0;
            callMyWalletApi(true);
        });
        return view;
    }
    /**
     * Sends only the worker id from preferences, and the whole wallet comes back in one reply with
     * no paging. Without a network only a toast is shown.
     */
    public void callMyWalletApi(Boolean b){

        Log.e("MyWallerworker","call my wallet api ");
        if (AppGlobal.isNetwork(getContext())){
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair(WsConstant.method, "getworkerwallet"));
            nameValuePair.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(),"workerid")));
            new AsyncApiCall(getContext(), MyWalletWorkerFragment.this, "balancesheet", nameValuePair, b).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        }else {
            AppGlobal.showToast(getActivity(),getResources().getString(R.string.network_not_available), 2);
        }
    }









    @Override
    public void onDelieverResponse(String tag, String response, Exception error) {
      // Stops the swipe spinner before any check, so it also ends on errors, other tags and parse
      // failures.
      swipe.setRefreshing(false);
        if (error==null){
            if (tag.equalsIgnoreCase("balancesheet")){
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    MyWalletWorkerResponse model =mapper.readValue(response, MyWalletWorkerResponse.class);
                    if (model!=null){
                        if (model.getSuccess().equalsIgnoreCase("1")){
                            // A new adapter is set on every success. The list's visibility is
                            // changed only when rows exist.
                            ArrayList<MyWalletWorkerModel> mydata = model.getData();
                            WalletWorkerAdapter adapter = new WalletWorkerAdapter(getContext().getApplicationContext(), mydata);
                            mywallet.setAdapter(adapter);
                            if (mydata.size()>0){
                                mywallet.setVisibility(View.VISIBLE);
                            }


                            total = 0;
                            totalcostinD=0;
                            ArrayList<String> orderidlist =new ArrayList<>();
                            // Status "0" adds amount. Status "1" subtracts adminamount for
                            // cash_on_delivery and amount otherwise. Other statuses add nothing
                            // and their order ids are left out. For example, entries (0, 50), (1,
                            // cash_on_delivery, admin 20) and (1, card, 30) give 50 - 20 - 30 = 0.
                            for (int i=0;i<mydata.size();i++){
                                // signed amount of this entry, added to the wallet total
                                double costindollar=0;
                                if (mydata.get(i).getStatus().equalsIgnoreCase("0"))
                                {

                                    double cost = Double.parseDouble(AppGlobal.getRound(mydata.get(i).getAmount()));
                                    double workerAmount =Double.parseDouble(AppGlobal.getRound( mydata.get(i).getAdminamount()));
                                    total = total + cost;
                                    costindollar =costindollar +cost;
                                    orderidlist.add(mydata.get(i).getOrderid());

                                }
                                else if (mydata.get(i).getStatus().equalsIgnoreCase("1"))
                                {
                                    double cost = Double.parseDouble(AppGlobal.getRound(mydata.get(i).getAmount()));
                                    double workerAmount =Double.parseDouble(AppGlobal.getRound( mydata.get(i).getAdminamount()));
                                    if (mydata.get(i).getPaymenttype().equalsIgnoreCase("cash_on_delivery")){
                                        total= total-workerAmount;
                                        costindollar =costindollar -workerAmount;
                                        orderidlist.add(mydata.get(i).getOrderid());
                                    }else {

                                        total=total-cost;
                                        costindollar =costindollar -cost;
                                        orderidlist.add(mydata.get(i).getOrderid());
                                    }




                                }
                                // A non-empty rate sets currency to its reciprocal, so rate "4"
                                // gives 0.25; the value left after the loop comes from the last
                                // entry with a rate.
                                String rate =mydata.get(i).getCurrencyRate();
                                 if (rate == null || rate.length() == 0)
                                 {

                                 }
                                 else
                                 {
                                     currency = Double.parseDouble(rate);
                                     currency = 1/currency;
                                 }

                                // Each entry's signed amount is passed through AppGlobal.getRound
                                // again before being added to the displayed total.
                                totalcostinD=totalcostinD + Double.parseDouble(AppGlobal.getRound(costindollar));

                            }
                            totalbalLinear.setVisibility(View.VISIBLE);


                            wallettotal.setText("USD " + AppGlobal.getRound(totalcostinD));

                            StringBuffer stringBuffer = new StringBuffer();

                            // Joins the order ids with commas, so ids 7 and 9 give "7,9". With no
                            // qualifying entries the string is empty.
                            for (int i=0;i<orderidlist.size();i++){
                                if (i==orderidlist.size()-1){
                                    stringBuffer.append(orderidlist.get(i));
                                }else {
                                    stringBuffer.append(orderidlist.get(i)+",");
                                }
                            }


                            nodata.setVisibility(View.GONE);
                            wallettotal.setVisibility(View.VISIBLE);

                            // The pay button appears only for a negative balance such as -20; zero
                            // or a positive balance hides it.
                            if (total<0){

                                WorkerMainHomeActivity.payment_img.setVisibility(View.VISIBLE);}
                            else{
                                WorkerMainHomeActivity.payment_img.setVisibility(View.GONE);
                            }

                            final String answer =stringBuffer.toString();

                              // The listener is replaced on each successful reply. The captured
                              // order ids come from this reply, while total and totalcostinD are
                              // read at tap time.
                              WorkerMainHomeActivity.payment_img.setOnClickListener(v -> {
                                // Absolute values are sent, so a balance of -20 is passed as
                                // "20.0".
                                total_amount_topay=""+Math.abs(total);
                                total_amount_topayD=""+ Math.abs(totalcostinD);
                                Bundle bundle = new Bundle();
                                bundle.putString("orderid", answer);
                                bundle.putString("amount",total_amount_topay);
                                bundle.putString("amount_in_D",total_amount_topayD);
                                Fragment frag= new SettleAmountWorkerFragment();
                                frag.setArguments(bundle);
                                // The settle screen is added over the current one in
                                // R.id.containers with a back-stack entry, so Back returns to the
                                // wallet.
                                getFragmentManager().beginTransaction().add(R.id.containers, frag)
                                        .addToBackStack(getResources().getString(R.string.setwallet_payment)).commit();
                            });

                        }
                        else
                              {
                            // Any success value other than "1" hides the list, totals and pay
                            // button and shows the no-data text.
                            WorkerMainHomeActivity.payment_img.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                            mywallet.setVisibility(View.GONE);
                            wallettotal.setVisibility(View.GONE);
                            totalbalLinear.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){
                    // Exceptions are only printed; views already updated before the failure keep
                    // their state.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Subscribe
    public void refresh(String action) {
        // Only the payment-settled event string triggers a reload; other String events posted on
        // the bus are ignored.
        if (action.equals(getString(R.string.event_payment_settled))) {
            Log.e("refresh", "wallet refresh called");
            callMyWalletApi(true);
        }
    }
}
