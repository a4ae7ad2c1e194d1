/*
 * Shows a worker's job history in a pull-to-refresh list, optionally filtered by status, and loads
 * it page by page from the web service. A status popup on the host activity's jobstatus view
 * clears the list, resets the page cursor and requests the first page for the chosen status.
 * Pulling from the list end requests the next page for the current filter. Both request methods
 * send the stored worker id and the currentpage cursor through AsyncApiCall, which answers in
 * onDelieverResponse with a tag naming the request. That callback appends the returned jobs to the
 * shared model list, rebuilds the adapter and stores the cursor the server returned, while
 * onResume resets list, cursor and filter and reloads all jobs.
 */
package com.prilavo.fragment.workers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.adapter.JobListViewAdapter;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JobListWorkerFragment extends Fragment implements WsResponseListener {
    View view;
    /**
     * Both fields are looked up from the same view id in onCreateView, so they refer to one
     * widget.
     */
    PullToRefreshListView joblist,statuslist;
    LinearLayoutManager manager;
    /**
     * Rows accumulated across pages; each successful reply appends to this list and a new adapter
     * is built over it.
     */
    ArrayList<WorkerJobHistoryModel> model;
    JobListViewAdapter adapter;
    TextView nodata;
    /**
     * Paging cursor sent as the limit parameter. It is reset to "0" whenever the list restarts and
     * is replaced by the server's limit after each successful page.
     */
    String currentpage="0";
    /**
     * Current status filter; empty means the unfiltered all-orders request is used.
     */
    String status = "";
    @Nullable
    @Override


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        view=inflater.inflate(R.layout.fragment_worker_joblist_new,container,false);

        // Keeps the host activity's navigation drawer closed and locked while this list is shown.
        WorkerMainHomeActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        manager = new LinearLayoutManager(getContext());

        joblist=(PullToRefreshListView)view.findViewById(R.id.joblistRecycler);
        // Same id as joblist, so both setOnRefreshListener calls below target one widget, and the
        // statuslist call is the one registered last.
        statuslist = (PullToRefreshListView)view.findViewById(R.id.joblistRecycler);
        nodata = (TextView)view.findViewById(R.id.nodata);
        model = new ArrayList<WorkerJobHistoryModel>();


        Log.e("JobListWorkerFragment","onCreateView");

        // The popup is built anew on every tap of the activity's jobstatus view. Each menu choice
        // restarts the list from page "0" with its own status value.
        WorkerMainHomeActivity.jobstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getContext(), WorkerMainHomeActivity.jobstatus);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.job_status_worker_menu, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each case clears the accumulated rows before requesting, so the new
                        // filter's first page is not appended to the old results. The all-jobs
                        // case empties status so that later pulls use the unfiltered request.
                        switch (item.getItemId()) {
                            case R.id.menu_all:
                                model.clear();
                                currentpage = "0";
                                status = "";
                                callAllJobListApi(true);
                                break;
                            case R.id.menu_pending:
                                model.clear();
                                currentpage = "0";
                                status = "pending";
                                callStutusWiseJobListApi(true,"pending");
                                break;
                            case R.id.menu_accepted:
                                model.clear();
                                currentpage = "0";
                                status = "accepted";
                                callStutusWiseJobListApi(true,"accepted");
                                break;
                            case R.id.menu_canceled:
                                model.clear();
                                currentpage = "0";
                                status = "cancel";
                                callStutusWiseJobListApi(true,"cancel");
                                break;
                            case R.id.menu_declined:
                                model.clear();
                                currentpage = "0";
                                status = "decline";
                                callStutusWiseJobListApi(true,"decline");
                                break;
                            case R.id.menu_completed:
                                model.clear();
                                currentpage = "0";
                                status = "complete";
                                callStutusWiseJobListApi(true,"complete");
                                break;
                            case R.id.menu_inprogress:
                                model.clear();
                                currentpage = "0";
                                status = "inprocess";
                                callStutusWiseJobListApi(true,"inprocess");
                                break;
                            case R.id.menu_pending_payment:
                                model.clear();
                                currentpage = "0";
                                status = "pending_payment";
                                callStutusWiseJobListApi(true,"pending_payment");
                                break;
                            case R.id.menu_paused:
                                model.clear();
                                currentpage = "0";
                                status = "pause";
                                callStutusWiseJobListApi(true,"pause");
                                break;
                            case R.id.menu_rejected:
                                model.clear();
                                currentpage = "0";
                                status = "rejected";
                                callStutusWiseJobListApi(true,"rejected");
                                break;

                        }
                        // Returns true for any item, including ids not matched above, marking the
                        // click as handled.
                        return true;
                    }
                });

                popup.show();//showing popup menu

            }

        });



        // Refreshing is allowed only from the bottom, so the gesture acts as load-more: the cursor
        // is kept and the next page is appended.
        joblist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        joblist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                callAllJobListApi(true);
            }
        });
        statuslist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        statuslist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A filter set from the menu selects the status-wise request for the next page;
                // with no filter, the next page of all jobs is requested.
                if (status != ""){
                    callStutusWiseJobListApi(false,status);
                }
                else {
                    callAllJobListApi(true);
                }

            }
        });



        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the activity's calc view while this screen is visible.
        WorkerMainHomeActivity.calc.setVisibility(View.GONE);
        // Each resume starts over with an empty list, cursor "0" and no filter, so returning to
        // this screen reloads the first page of all jobs.
        model = new ArrayList<WorkerJobHistoryModel>();
        currentpage="0";
        status = "";
        callAllJobListApi(true);


    }


    /**
     * Requests one page of all the worker's orders with method allorderhistory, and the reply
     * arrives tagged "orderhistory". Without a network it only shows a toast, leaving the list and
     * cursor unchanged.
     */
    public void callAllJobListApi(Boolean loader){
        if (AppGlobal.isNetwork(getContext())){

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair(WsConstant.method,"allorderhistory"));
            nameValuePair.add(new BasicNameValuePair("workerid",AppGlobal.getStringPreference(getContext(),"workerid")));
           // currentpage is "0" for the first page and afterwards whatever limit the last
           // successful reply carried.
           nameValuePair.add(new BasicNameValuePair("limit",currentpage+""));

            // Runs on the shared thread pool so it can overlap other AsyncTasks; loader is passed
            // through unchanged.
            new AsyncApiCall(getContext(), JobListWorkerFragment.this, "orderhistory", nameValuePair, loader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        }else {
            AppGlobal.showToast(getActivity(),getResources().getString(R.string.network_not_available),2);
        }
    }
    /**
     * Works like callAllJobListApi but uses method workerpendingrequest with an added status
     * parameter, and the reply is tagged "orderhistorStatus". The parameter shadows the status
     * field, so the request uses whatever value the caller passes.
     */
    public void callStutusWiseJobListApi(Boolean loader,String status){
        if (AppGlobal.isNetwork(getContext())){

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair(WsConstant.method,"workerpendingrequest"));
            nameValuePair.add(new BasicNameValuePair("workerid",AppGlobal.getStringPreference(getContext(),"workerid")));
            nameValuePair.add(new BasicNameValuePair("status",status));
            nameValuePair.add(new BasicNameValuePair("limit",currentpage+""));

            new AsyncApiCall(getContext(), JobListWorkerFragment.this, "orderhistorStatus", nameValuePair, loader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        }else {
            AppGlobal.showToast(getActivity(),getResources().getString(R.string.network_not_available),2);
        }
    }






    @Override
    public void onDelieverResponse(String tag, String response, Exception error) {
        // When the call reports an error, no view or cursor is touched.
        if (error == null)
        {

            if (tag.equalsIgnoreCase("orderhistory"))
            {
                try
                {
                    ObjectMapper mapper = new ObjectMapper();
                    // This local model shadows the list field; this.model below is the accumulated
                    // list.
                    WorkerJobHistoryResponse model = mapper.readValue(response, WorkerJobHistoryResponse.class);

                    if (model != null)
                    {
                        // Success "1" appends the page's rows. For example, 10 loaded rows plus 5
                        // returned give 15, and a new adapter is set over all of them.
                        if (model.getSuccess().equalsIgnoreCase("1"))
                        {
                            for (int i=0;i<model.getData().size();i++)
                            {
                                this.model.add(model.getData().get(i));
                            }

                            if (this.model.size()>0)

                            {
                                nodata.setVisibility(View.GONE);
                                joblist.setVisibility(View.VISIBLE);
                                JobListViewAdapter adapter = new JobListViewAdapter(getContext(),this.model);
                                joblist.setAdapter(adapter);
                            }
                            // The cursor comes from the reply, so a reply with limit "15" makes
                            // the next pull send limit=15.
                            currentpage = model.getLimit();
                        }

                        else {
                            // Any other success value keeps the cursor. Rows already loaded stay
                            // visible, and the no-data text appears only when nothing has been
                            // loaded.
                            if (this.model.size()>0)
                            {
                                nodata.setVisibility(View.GONE);
                                joblist.setVisibility(View.VISIBLE);
                                JobListViewAdapter adapter = new JobListViewAdapter(getContext(),this.model);
                                joblist.setAdapter(adapter);
                            }
                            else {
                                joblist.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // statuslist and joblist are the same widget, so this ends the pull animation
                    // whichever name is used.
                    statuslist.onRefreshComplete();
                }
                catch (Exception e)
                {
                    // Any exception while parsing or reading the reply hides the list and shows
                    // the no-data text, keeping the loaded rows and the cursor as they were.
                    joblist.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                    statuslist.onRefreshComplete();
                }

            }
            // Handled the same way as the orderhistory reply; only the tag and the name used to
            // end refreshing differ.
            if (tag.equalsIgnoreCase("orderhistorStatus"))
            {
                try
                {
                    ObjectMapper mapper = new ObjectMapper();
                    WorkerJobHistoryResponse model = mapper.readValue(response, WorkerJobHistoryResponse.class);

                    if (model != null)
                    {
                        if (model.getSuccess().equalsIgnoreCase("1"))
                        {
                            for (int i=0;i<model.getData().size();i++)
                            {
                                this.model.add(model.getData().get(i));
                            }

                            if (this.model.size()>0)
                            {
                                nodata.setVisibility(View.GONE);
                                joblist.setVisibility(View.VISIBLE);
                                JobListViewAdapter adapter = new JobListViewAdapter(getContext(),this.model);
                                joblist.setAdapter(adapter);
                            }
                            currentpage = model.getLimit();
                        }
                        else {
                             if (this.model.size()>0)
                            {
                                nodata.setVisibility(View.GONE);
                                joblist.setVisibility(View.VISIBLE);
                                JobListViewAdapter adapter = new JobListViewAdapter(getContext(),this.model);
                                joblist.setAdapter(adapter);
                            }
                              else {
                                joblist.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                   joblist.onRefreshComplete();

                }
                catch (Exception e)
                {
                    joblist.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                    joblist.onRefreshComplete();
                }

            }

        }
    }

}
