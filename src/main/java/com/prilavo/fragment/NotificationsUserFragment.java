/*
 * Shows the admin notifications meant for users. Each onResume checks the network and requests
 * "adminNotificationList" with the stored "countryID" and type "user". onDelieverResponse parses
 * the reply into a NotificationListResponse and either fills the RecyclerView through a new
 * NotificationsListAdapter or shows the no-data text. The view fields are set in onCreateView,
 * which must run before any reply arrives.
 */
package com.prilavo.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.adapter.NotificationsListAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.NotificationListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NotificationsUserFragment extends Fragment implements WsResponseListener, View.OnClickListener {

    View view;

    RecyclerView rvNotifications;
    NotificationsListAdapter adapter;
    TextView tvNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notifications_user_list, null);
        init();
        return view;
    }

    private void init() {
        rvNotifications = view.findViewById(R.id.rvNotifications);
        tvNoData = view.findViewById(R.id.tvNoData);
    }

    /**
     * Fetches again on every resume, so each reply installs a fresh adapter in place of the old
     * one.
     */
    @Override
    public void onResume() {
        super.onResume();
        getNotifications();
    }

    private void getNotifications() {
        if (AppGlobal.isNetwork(getContext())) {
            String countryid = AppGlobal.getStringPreference(getActivity(), "countryID");
            Log.d("NotificationsWorker", "getNotifications: " + countryid);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "adminNotificationList"));
            params.add(new BasicNameValuePair("countryid", countryid));
            params.add(new BasicNameValuePair("type", "user"));
            // The "adminNotificationList" tag must match the check in onDelieverResponse, or the
            // reply is ignored.
            new AsyncApiCall(getContext(), this, "adminNotificationList", params, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String callFor, String response, Exception ex) {
        if (ex == null) {
            if (callFor.equalsIgnoreCase("adminNotificationList")) {
                try {
                    NotificationListResponse notificationListResponse = new ObjectMapper().readValue(response, NotificationListResponse.class);
                    // An empty list hides the RecyclerView and shows tvNoData; a null data list
                    // throws and is only logged.
                    if (notificationListResponse.getData().size() != 0){
                        rvNotifications.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        // This fragment is passed to the adapter as its click listener, so row
                        // clicks reach onClick below.
                        adapter = new NotificationsListAdapter(getContext(),notificationListResponse.getData(),this);
                        rvNotifications.setAdapter(adapter);
                    }else {
                        rvNotifications.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.e("e", e.getMessage());
                }
            }
        }else {
            // Network or request failures are logged only; the screen keeps whatever it showed
            // before.
            Log.e("NotificationsWorker", "onDelieverResponse: "+ex.getMessage() );
        }
    }

    /**
     * Receives the row clicks that the adapter forwards; a view without a tag would throw on
     * getTag().toString().
     */
    @Override
    public void onClick(View view) {
        view.getTag().toString().split("#");
    }

}
