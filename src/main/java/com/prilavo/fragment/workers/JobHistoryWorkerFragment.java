/*
 * Shows a worker's jobs filtered by status, with nine tab labels that each choose a status and one
 * list that shows the results. onCreateView binds the tabs and the list and makes this fragment
 * the click listener for every tab. onResume then asks for pending jobs, or for confirmed ones
 * when its arguments carry confirm set to "true". Each tab tap restyles the tabs and calls
 * callHistoryApi, which posts the worker id and status to the web service on a thread pool.
 * Replies come back through onDelieverResponse, which parses the JSON and either fills the list or
 * shows the nodata text, and a shared request counter lets only the newest request's reply reach
 * the list.
 */
package com.prilavo.fragment.workers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.adapter.WorkerPendingAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.WorkerJobHistoryModel;
import com.prilavo.model.WorkerJobHistoryResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts both as the click listener for every tab and as the service listener that reads replies.
 * Both paths touch the views bound in onCreateView, so that method must have run before any click
 * or reply is handled.
 */
public class JobHistoryWorkerFragment extends Fragment implements WsResponseListener,View.OnClickListener {

    /**
     * Root of the inflated layout, kept so onCreateView can return it and search it for child
     * views.
     */
    View view;
    /**
     * Rebuilt for each successful reply that has jobs, and set on the list in place of the
     * previous adapter.
     */
    WorkerPendingAdapter adapter;
    int limit;
    /**
     * Counts the requests made by callHistoryApi. It starts at 0 and rises by one per request, so
     * the first request gets 1, and a reply is used only while its own number still equals this
     * value.
     */
    int requestSeq;
    /**
     * Status tabs. onClick draws the selected one as white text on black and the other eight as
     * orange text on white.
     */
    TextView accepted,confirmed,completed,pending,cancel,rejectd,inprogress,pause,pendingpayment;
    RecyclerView recyclerView;
    /**
     * Shown instead of the list when a reply reports failure or carries no jobs.
     */
    TextView nodata;
    /**
     * Jobs from the latest reply that was read. It starts empty in onCreateView and is then
     * replaced by the reply's own list, never appended to.
     */
    ArrayList<WorkerJobHistoryModel> model;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent. The returned view becomes the fragment's content, and every
        // findViewById below searches inside it.
        view = inflater.inflate(R.layout.fragment_worker_history,null);
        // Uses the activity's static drawer, so WorkerMainHomeActivity must have set it before
        // this view is created. LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and stops it from
        // being opened by a swipe.
        WorkerMainHomeActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        model=new ArrayList<>();
        recyclerView=(RecyclerView)view.findViewById(R.id.workhistory);
        // Lets RecyclerView skip measuring itself again when the adapter's items change. This
        // holds as long as the list's size comes from the layout and not from how many jobs it
        // shows.
        recyclerView.setHasFixedSize(true);
        limit=10;
        nodata=(TextView)view.findViewById(R.id.nodata);
        Log.e("onCreateView"," onCreateView Detail Worker");
        // Each id must exist in fragment_worker_history, or findViewById returns null and the
        // setOnClickListener call for that tab below throws.
        accepted=(TextView)view.findViewById(R.id.accepted);
        confirmed=(TextView)view.findViewById(R.id.confirm);
        completed=(TextView)view.findViewById(R.id.completed);
        pending=(TextView)view.findViewById(R.id.pending);
        cancel=(TextView)view.findViewById(R.id.cancel);
        rejectd=(TextView)view.findViewById(R.id.rejected);
        inprogress=(TextView)view.findViewById(R.id.inprogress);
        pause=(TextView)view.findViewById(R.id.pause);
        pendingpayment=(TextView)view.findViewById(R.id.pend_payment);

        // All nine tabs share this fragment's onClick, which tells them apart by view id.
        accepted.setOnClickListener(this);
        completed.setOnClickListener(this);
        confirmed.setOnClickListener(this);
        pending.setOnClickListener(this);
        cancel.setOnClickListener(this);
        rejectd.setOnClickListener(this);
        inprogress.setOnClickListener(this);
        pause.setOnClickListener(this);
        pendingpayment.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle=getArguments();
        if (bundle!=null){
            if (bundle.getString("confirm").equals("true")){
                callHistoryApi(true,"confirm");
            }
        }else {
        callHistoryApi(true,"pending");}
    }

    /**
     * Sends one request for jobs with the given status, or shows a toast when AppGlobal.isNetwork
     * reports no connection. load is handed straight to AsyncApiCall. Status strings are the
     * server's values, and some differ from the tab ids: the completed tab sends "complete".
     */
    public void callHistoryApi(Boolean load,String status){
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Category id and coordinates are only logged. None of them is added to params.
            Log.e("tag", "catid" + AppGlobal.categoryid);
            Log.e("tag","lat"+AppGlobal.latitude);
            Log.e("tag","lng"+AppGlobal.longitude);
            // WsConstant.method names the server operation, here workerpendingrequest. The status
            // parameter then narrows the results.
            params.add(new BasicNameValuePair(WsConstant.method, "workerpendingrequest"));
            // Worker id is read through AppGlobal.getStringPreference on every call, so a worker
            // id saved while this fragment is open is used by the next request.
            params.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(),"workerid")));
            params.add(new BasicNameValuePair("status", status));
            params.add(new BasicNameValuePair("limit","0"));
            // The "orderhistory" tag must match the check in onDelieverResponse, or the reply is
            // ignored. The thread pool lets requests from quick tab taps run at the same time.
            // Only the reply to the latest request fills the list.
            final int seq = ++requestSeq;
            new AsyncApiCall(getContext(), this, new WsResponseListener() {
                @Override
                public void onDelieverResponse(String methodCalled, String response, Exception e) {
                    // Worked example: tapping pending gives seq 1, then tapping completed gives
                    // seq 2. If the pending reply arrives last, 1 does not equal 2 and that reply
                    // is dropped, so the list keeps showing completed jobs.
                    if (seq == requestSeq) {
                        JobHistoryWorkerFragment.this.onDelieverResponse(methodCalled, response, e);
                    }
                }
            }, "orderhistory",params,load).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    WsConstant.WS_ROOT);
        }else {
            AppGlobal.showToast(getActivity(),getResources().getString(R.string.network_not_available),
                    2);
        }
    }
    @Override
    public void onDelieverResponse(String methodCalled, String response, Exception e) {
        if (e == null && methodCalled.equalsIgnoreCase("orderhistory"))
        {
            try {
                // A new ObjectMapper is built for each reply. readValue maps the JSON text onto
                // WorkerJobHistoryResponse and throws on text it cannot map. The catch below
                // absorbs that, so the list and the nodata text stay as they were.
                ObjectMapper objectMapper=new ObjectMapper();
                WorkerJobHistoryResponse fixr=objectMapper.readValue(response,WorkerJobHistoryResponse.class);
                if (fixr != null){
                    // success is compared as the text "1", ignoring case. Any other value is
                    // treated as a failure and shows nodata.
                    if (fixr.getSuccess().equalsIgnoreCase("1")){
                        // model takes the reply's list even when that list is empty. In that case
                        // the previous adapter stays attached to the list, which is now hidden.
                        model=fixr.getData();
                        // When success is "1" but the list is empty, the list is hidden and the
                        // nodata text is shown.
                        if (model.size()>0){
                            nodata.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // A new adapter over the new list is built for each reply. Nothing
                            // from an earlier reply is kept in it.
                            adapter=new WorkerPendingAdapter(getContext(),model);
                            recyclerView.setAdapter(adapter);
                        }else {
                            recyclerView.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        }
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception ex){
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.accepted:
                pending.setTextColor(getResources().getColor(R.color.orange));
                pending.setBackgroundColor(getResources().getColor(R.color.white));
                accepted.setTextColor(getResources().getColor(R.color.white));
                accepted.setBackgroundColor(getResources().getColor(R.color.black));
                confirmed.setTextColor(getResources().getColor(R.color.orange));
                confirmed.setBackgroundColor(getResources().getColor(R.color.white));
                completed.setTextColor(getResources().getColor(R.color.orange));
                completed.setBackgroundColor(getResources().getColor(R.color.white));
                rejectd.setTextColor(getResources().getColor(R.color.orange));
                rejectd.setBackgroundColor(getResources().getColor(R.color.white));
                cancel.setTextColor(getResources().getColor(R.color.orange));
                cancel.setBackgroundColor(getResources().getColor(R.color.white));
                inprogress.setTextColor(getResources().getColor(R.color.orange));
                inprogress.setBackgroundColor(getResources().getColor(R.color.white));
                pause.setTextColor(getResources().getColor(R.color.orange));
                pause.setBackgroundColor(getResources().getColor(R.color.white));
                pendingpayment.setTextColor(getResources().getColor(R.color.orange));
                pendingpayment.setBackgroundColor(getResources().getColor(R.color.white));
                // The accepted tab sends the status "accepted", which matches its id.
                callHistoryApi(true,"accepted");
                break;
            case R.id.completed:
                completed.setTextColor(getResources().getColor(R.color.white));
                completed.setBackgroundColor(getResources().getColor(R.color.black));
                accepted.setTextColor(getResources().getColor(R.color.orange));
                accepted.setBackgroundColor(getResources().getColor(R.color.white));
                confirmed.setTextColor(getResources().getColor(R.color.orange));
                confirmed.setBackgroundColor(getResources().getColor(R.color.white));
                pending.setTextColor(getResources().getColor(R.color.orange));
                pending.setBackgroundColor(getResources().getColor(R.color.white));
                rejectd.setTextColor(getResources().getColor(R.color.orange));
                rejectd.setBackgroundColor(getResources().getColor(R.color.white));
                cancel.setTextColor(getResources().getColor(R.color.orange));
                cancel.setBackgroundColor(getResources().getColor(R.color.white));
                inprogress.setTextColor(getResources().getColor(R.color.orange));
                inprogress.setBackgroundColor(getResources().getColor(R.color.white));
                pause.setTextColor(getResources().getColor(R.color.orange));
                pause.setBackgroundColor(getResources().getColor(R.color.white));
                pendingpayment.setTextColor(getResources().getColor(R.color.orange));
                pendingpayment.setBackgroundColor(getResources().getColor(R.color.white));
                // The completed tab sends "complete", not "completed". The status sent and the
                // tab's id are separate strings.
                callHistoryApi(true,"complete");
                break;
            case R.id.pending:
                pending.setTextColor(getResources().getColor(R.color.white));
                pending.setBackgroundColor(getResources().getColor(R.color.black));
                accepted.setTextColor(getResources().getColor(R.color.orange));
                accepted.setBackgroundColor(getResources().getColor(R.color.white));
                confirmed.setTextColor(getResources().getColor(R.color.orange));
                confirmed.setBackgroundColor(getResources().getColor(R.color.white));
                completed.setTextColor(getResources().getColor(R.color.orange));
                completed.setBackgroundColor(getResources().getColor(R.color.white));
                rejectd.setTextColor(getResources().getColor(R.color.orange));
                rejectd.setBackgroundColor(getResources().getColor(R.color.white));
                cancel.setTextColor(getResources().getColor(R.color.orange));
                cancel.setBackgroundColor(getResources().getColor(R.color.white));
                inprogress.setTextColor(getResources().getColor(R.color.orange));
                inprogress.setBackgroundColor(getResources().getColor(R.color.white));
                pause.setTextColor(getResources().getColor(R.color.orange));
                pause.setBackgroundColor(getResources().getColor(R.color.white));
                pendingpayment.setTextColor(getResources().getColor(R.color.orange));
                pendingpayment.setBackgroundColor(getResources().getColor(R.color.white));
                // The same status that onResume requests when there are no arguments. onResume
                // does not set the tab colors.
                callHistoryApi(true,"pending");
                break;
            case R.id.confirm:
                confirmed.setTextColor(getResources().getColor(R.color.white));
                confirmed.setBackgroundColor(getResources().getColor(R.color.black));
                pending.setTextColor(getResources().getColor(R.color.orange));
                pending.setBackgroundColor(getResources().getColor(R.color.white));
                accepted.setTextColor(getResources().getColor(R.color.orange));
                accepted.setBackgroundColor(getResources().getColor(R.color.white));
                completed.setTextColor(getResources().getColor(R.color.orange));
                completed.setBackgroundColor(getResources().getColor(R.color.white));
                rejectd.setTextColor(getResources().getColor(R.color.orange));
                rejectd.setBackgroundColor(getResources().getColor(R.color.white));
                cancel.setTextColor(getResources().getColor(R.color.orange));
                cancel.setBackgroundColor(getResources().getColor(R.color.white));
                inprogress.setTextColor(getResources().getColor(R.color.orange));
                inprogress.setBackgroundColor(getResources().getColor(R.color.white));
                pause.setTextColor(getResources().getColor(R.color.orange));
                pause.setBackgroundColor(getResources().getColor(R.color.white));
                pendingpayment.setTextColor(getResources().getColor(R.color.orange));
                pendingpayment.setBackgroundColor(getResources().getColor(R.color.white));
                // The same status that onResume requests when its arguments ask for confirmed
                // jobs, so both paths load the same list.
                callHistoryApi(true,"confirm");
                break;
            case R.id.cancel:
                completed.setTextColor(getResources().getColor(R.color.orange));
                completed.setBackgroundColor(getResources().getColor(R.color.white));
                pending.setTextColor(getResources().getColor(R.color.orange));
                pending.setBackgroundColor(getResources().getColor(R.color.white));
                accepted.setTextColor(getResources().getColor(R.color.orange));
                accepted.setBackgroundColor(getResources().getColor(R.color.white));
                confirmed.setTextColor(getResources().getColor(R.color.orange));
                confirmed.setBackgroundColor(getResources().getColor(R.color.white));
                rejectd.setTextColor(getResources().getColor(R.color.orange));
                rejectd.setBackgroundColor(getResources().getColor(R.color.white));
                cancel.setTextColor(getResources().getColor(R.color.white));
                cancel.setBackgroundColor(getResources().getColor(R.color.black));
                inprogress.setTextColor(getResources().getColor(R.color.orange));
                inprogress.setBackgroundColor(getResources().getColor(R.color.white));
                pause.setTextColor(getResources().getColor(R.color.orange));
                pause.setBackgroundColor(getResources().getColor(R.color.white));
                pendingpayment.setTextColor(getResources().getColor(R.color.orange));
                pendingpayment.setBackgroundColor(getResources().getColor(R.color.white));
                // The cancel tab sends "cancel" as the status.
                callHistoryApi(true,"cancel");
                break;
            case R.id.rejected:
                completed.setTextColor(getResources().getColor(R.color.orange));
                completed.setBackgroundColor(getResources().getColor(R.color.white));
                pending.setTextColor(getResources().getColor(R.color.orange));
                pending.setBackgroundColor(getResources().getColor(R.color.white));
                accepted.setTextColor(getResources().getColor(R.color.orange));
                accepted.setBackgroundColor(getResources().getColor(R.color.white));
                confirmed.setTextColor(getResources().getColor(R.color.orange));
                confirmed.setBackgroundColor(getResources().getColor(R.color.white));
                cancel.setTextColor(getResources().getColor(R.color.orange));
                cancel.setBackgroundColor(getResources().getColor(R.color.white));
                rejectd.setTextColor(getResources().getColor(R.color.white));
                rejectd.setBackgroundColor(getResources().getColor(R.color.black));
                inprogress.setTextColor(getResources().getColor(R.color.orange));
                inprogress.setBackgroundColor(getResources().getColor(R.color.white));
                pause.setTextColor(getResources().getColor(R.color.orange));
                pause.setBackgroundColor(getResources().getColor(R.color.white));
                pendingpayment.setTextColor(getResources().getColor(R.color.orange));
                pendingpayment.setBackgroundColor(getResources().getColor(R.color.white));
                // The rejected tab sends "rejected", while its field is named rejectd.
                callHistoryApi(true,"rejected");
                break;
            case R.id.inprogress:
                inprogress.setTextColor(getResources().getColor(R.color.white));
                inprogress.setBackgroundColor(getResources().getColor(R.color.black));
                completed.setTextColor(getResources().getColor(R.color.orange));
                completed.setBackgroundColor(getResources().getColor(R.color.white));
                pending.setTextColor(getResources().getColor(R.color.orange));
                pending.setBackgroundColor(getResources().getColor(R.color.white));
                accepted.setTextColor(getResources().getColor(R.color.orange));
                accepted.setBackgroundColor(getResources().getColor(R.color.white));
                confirmed.setTextColor(getResources().getColor(R.color.orange));
                confirmed.setBackgroundColor(getResources().getColor(R.color.white));
                rejectd.setTextColor(getResources().getColor(R.color.orange));
                rejectd.setBackgroundColor(getResources().getColor(R.color.white));
                cancel.setTextColor(getResources().getColor(R.color.orange));
                cancel.setBackgroundColor(getResources().getColor(R.color.white));
                pause.setTextColor(getResources().getColor(R.color.orange));
                pause.setBackgroundColor(getResources().getColor(R.color.white));
                pendingpayment.setTextColor(getResources().getColor(R.color.orange));
                pendingpayment.setBackgroundColor(getResources().getColor(R.color.white));
                // The in-progress tab sends "inprocess", which differs from its id inprogress.
                callHistoryApi(true,"inprocess");
                break;
            case R.id.pause:
                inprogress.setTextColor(getResources().getColor(R.color.orange));
                inprogress.setBackgroundColor(getResources().getColor(R.color.white));
                completed.setTextColor(getResources().getColor(R.color.orange));
                completed.setBackgroundColor(getResources().getColor(R.color.white));
                pending.setTextColor(getResources().getColor(R.color.orange));
                pending.setBackgroundColor(getResources().getColor(R.color.white));
                accepted.setTextColor(getResources().getColor(R.color.orange));
                accepted.setBackgroundColor(getResources().getColor(R.color.white));
                confirmed.setTextColor(getResources().getColor(R.color.orange));
                confirmed.setBackgroundColor(getResources().getColor(R.color.white));
                rejectd.setTextColor(getResources().getColor(R.color.orange));
                rejectd.setBackgroundColor(getResources().getColor(R.color.white));
                cancel.setTextColor(getResources().getColor(R.color.orange));
                cancel.setBackgroundColor(getResources().getColor(R.color.white));
                pause.setTextColor(getResources().getColor(R.color.white));
                pause.setBackgroundColor(getResources().getColor(R.color.black));
                pendingpayment.setTextColor(getResources().getColor(R.color.orange));
                pendingpayment.setBackgroundColor(getResources().getColor(R.color.white));
                // The pause tab sends "pause", which matches its id.
                callHistoryApi(true,"pause");
                break;
            case R.id.pend_payment:
                inprogress.setTextColor(getResources().getColor(R.color.orange));
                inprogress.setBackgroundColor(getResources().getColor(R.color.white));
                completed.setTextColor(getResources().getColor(R.color.orange));
                completed.setBackgroundColor(getResources().getColor(R.color.white));
                pending.setTextColor(getResources().getColor(R.color.orange));
                pending.setBackgroundColor(getResources().getColor(R.color.white));
                accepted.setTextColor(getResources().getColor(R.color.orange));
                accepted.setBackgroundColor(getResources().getColor(R.color.white));
                confirmed.setTextColor(getResources().getColor(R.color.orange));
                confirmed.setBackgroundColor(getResources().getColor(R.color.white));
                rejectd.setTextColor(getResources().getColor(R.color.orange));
                rejectd.setBackgroundColor(getResources().getColor(R.color.white));
                cancel.setTextColor(getResources().getColor(R.color.orange));
                cancel.setBackgroundColor(getResources().getColor(R.color.white));
                pause.setTextColor(getResources().getColor(R.color.orange));
                pause.setBackgroundColor(getResources().getColor(R.color.white));
                pendingpayment.setTextColor(getResources().getColor(R.color.white));
                pendingpayment.setBackgroundColor(getResources().getColor(R.color.black));
                // The pending payment tab, whose id is pend_payment, sends "pending_payment".
                callHistoryApi(true,"pending_payment");
                break;
        }
    }
}
