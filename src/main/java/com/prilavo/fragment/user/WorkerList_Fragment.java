/*
 * Loads the workers of the category and location held in AppGlobal through AsyncApiCall and lists
 * them in a RecyclerView with WorkerListAdapter. The user can narrow the list by name in the
 * SearchView, filter or sort it from popup menus on MainHomeActivity's toolbar views, or ask the
 * server again for a distance range. onDelieverResponse fills all_worker and the per-sort lists,
 * and every filter, sort and search reads those lists, so they show nothing until the first
 * response arrives. Tapping the request label starts UploadFileToServer, which posts the selected
 * workers from AppGlobal.workersid together with the files in Home_Main_Fragment.fileimglist, then
 * opens WaitingFragment with the order data from the reply. State is shared through static fields
 * here, in AppGlobal, in MainHomeActivity and in Home_Main_Fragment.
 */
package com.prilavo.fragment.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.adapter.WorkerListAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.fragment.Home_Main_Fragment;
import com.prilavo.fragment.payments.WaitingFragment;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CategorylistModel;
import com.prilavo.model.CategorylistResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WsResponseListener so that AsyncApiCall hands each reply to onDelieverResponse,
 * tagged with the method name given when the call was made: "categorywiseworkerlist" for the first
 * load and "categorywiseworkerlist2" for a distance range.
 */
public class WorkerList_Fragment extends Fragment implements WsResponseListener {

    RecyclerView workers;
    View view;
    TextView request,tvCancel;
    LinearLayoutManager lm;
    /**
     * Static, so it outlives a single fragment instance. Every display path builds a new adapter
     * and assigns it here, and the search listener calls setFilter on whichever adapter was
     * assigned last.
     */
    public  static WorkerListAdapter adapter;
    /**
     * categorylistModel points to the data of the last full response. The Fhour list collects
     * workers whose payment method is "hourly" and the InspRate list collects those with "lumsum".
     * Both are new in onCreateView and are appended to in onDelieverResponse.
     */
    public  static ArrayList<CategorylistModel> categorylistModel,categorylistModelFhour,categorylistModelInspRate;
    /**
     * Holds the data of the last distance-range response; the list the user sees is rebuilt from
     * it separately.
     */
    public  static ArrayList<CategorylistModel> categorylistModel2;
    TextView tv;
    /**
     * Cleared and rebuilt from all_worker every time the certified filter is chosen.
     */
    ArrayList<CategorylistModel> categorylistModelcertified;
    /**
     * The full data of the last successful "categorywiseworkerlist" response, including workers
     * with an empty payment method. It stays null until that response arrives, and search, filters
     * and the rating sort all read it. The rating sort reorders it in place, so later searches and
     * "bynear" show it in rating order.
     */
    ArrayList<CategorylistModel> all_worker;
    /**
     * Holds every worker from the full response, in response order, until the distance sort
     * reorders it in place.
     */
    ArrayList<CategorylistModel> distance_sort;
    /**
     * Static and reset to "" when the fragment resumes and before each order is sent.
     */
    public static  String orderid;
    Activity activity;
    SearchView searchViewCompat;
    ArrayList<CategorylistModel> noncategorylistModelcertified;
    ArrayList<CategorylistModel> rate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout parameters from the container are not
        // applied to its root.
        view = inflater.inflate(R.layout.fragment_workers_layout, null);

        // The sort lists are new for each view; onDelieverResponse only appends to them, so they
        // are emptied only when the view is created again.
        categorylistModelcertified = new ArrayList<>();
        categorylistModelFhour = new ArrayList<>();
        categorylistModelInspRate = new ArrayList<>();
        distance_sort = new ArrayList<>();
        // The selection globals are cleared so an order holds only the workers picked on this
        // screen. uploadFile matches workersid against WorkerPaymentDetail by worker id.
        AppGlobal.WorkerPaymentDetail.clear();
        AppGlobal.workersid.clear();
        AppGlobal.workername.clear();
        noncategorylistModelcertified = new ArrayList<>();
        workers = view.findViewById(R.id.recycleWorkers);
        request = view.findViewById(R.id.lblsendReq);
        searchViewCompat = view.findViewById(R.id.serachview);
        tvCancel = view.findViewById(R.id.tvCancel);
        // Starts as an empty list so the size logging in the search listener works before any
        // response has arrived.
        categorylistModel = new ArrayList<CategorylistModel>();
        lm = new LinearLayoutManager(getActivity());
        workers.setLayoutManager(lm);
        tv = view.findViewById(R.id.nodata);
        // Starts the first load with a progress indicator; the result comes back through
        // onDelieverResponse.
        callWorkerListApi(true);
        // An order needs at least one selected worker. The payment method is copied from
        // preferences into AppGlobal before the task starts because uploadFile reads it on the
        // background thread and sends it as payment_mode. AppGlobal.descr becomes the order
        // description.
        request.setOnClickListener(view->{
            if (getActivity() != null) {
                AppGlobal.hideKeyboard(getActivity());
            }

            if (AppGlobal.workersid.size() > 0) {
                orderid = "";
                 AppGlobal.paymentmethoduser = AppGlobal.getStringPreference(getActivity(), "paymentMethod");
                new UploadFileToServer().execute(AppGlobal.descr);

            }

            else
                  Toast.makeText(getContext(), getResources().getString(R.string.selectworker), Toast.LENGTH_LONG).show();

        });
        // A tap anywhere on the search view opens its text field, not only a tap on the search
        // icon.
        searchViewCompat.setOnClickListener(view->{
            searchViewCompat.setIconified(false);
        });

        // Both branches filter all_worker by worker name. An empty query matches every worker,
        // because contains("") is true, which brings back the full list. Nothing changes until
        // all_worker has been loaded.
        searchViewCompat.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit handling to the SearchView's default behaviour;
                // filtering happens only as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Clearing the text lands here. Example: all_worker has 12 workers and the query
                // is "", so filter returns all 12 and the list shows them again.
                if(query.length()==0)
                {
                    if(all_worker!=null&&all_worker.size()>0)
                    {
                        List<CategorylistModel> adapterFiltered=filter(all_worker,query);
                        Log.e("tag","adapter list:"+categorylistModel.size());
                        if(adapterFiltered.size()>0){
                            workers.setVisibility(View.VISIBLE);
                            tv.setVisibility(View.GONE);
                            // The filtered list comes from all_worker even when the current
                            // adapter was built from a filtered or sorted list, so typing drops
                            // any certified or price view.
                            adapter.setFilter(adapterFiltered);
                        }
                        else {
                            workers.setVisibility(View.GONE);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else {
                    if(all_worker!=null&&all_worker.size()>0)
                    {
                        Log.e("tag","adapter:"+adapter);
                        Log.e("tag","adapter list:"+categorylistModel.size());
                        // Example: the query "An" is lowercased to "an" and matches both "Anna"
                        // and "Ivan", because the match is a substring match on the lowercased
                        // name.
                        List<CategorylistModel> adapterFiltered = filter(all_worker, query);
                        if (adapterFiltered.size() > 0) {
                            tv.setVisibility(View.GONE);
                            adapter.setFilter(adapterFiltered);
                            workers.setVisibility(View.VISIBLE);
                        } else {
                            tv.setVisibility(View.VISIBLE);
                            workers.setVisibility(View.GONE);
                        }
                    }

                }
                // Returning false leaves the SearchView's own handling in place.
                return false;
            }
        });

        return view;
    }

    /**
     * Takes a successful order reply, reads the first element of its "data" array and opens
     * WaitingFragment with that element's images, advertiseurl and orderid. getString throws
     * JSONException when a key is missing, and the catch below logs it, so no screen opens in that
     * case. UploadFileToServer2 calls it through a Handler once the reply reports success.
     */
    public void proceed(String result)
    {
        // The order globals are reset before parsing, so even a reply that fails to parse leaves
        // them empty.
        AppGlobal.videofile = "";
        AppGlobal.paymentmethoduser = "";
        try {
            JSONObject  jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.getJSONArray("data");
            Fragment fragment = new WaitingFragment();
            // Attachments are cleared here so the next order starts with no files.
            Home_Main_Fragment.fileimglist.clear();
            Bundle bundle = new Bundle();
            // An empty "data" array throws JSONException here, and the catch below handles it.
            JSONObject item = (JSONObject) array.get(0);
            bundle.putString("image", item.getString("images"));
            bundle.putString("url", item.getString("advertiseurl"));
            bundle.putString("orderid", item.getString("orderid"));
            fragment.setArguments(bundle);
            // getFragmentManager returns null once the fragment is detached, and the check skips
            // the transaction in that case.
            FragmentManager ft = getFragmentManager();
            if (ft != null) {
                // add puts the waiting screen on top of this fragment instead of replacing it, and
                // the back-stack entry lets Back remove it again.
                ft.beginTransaction().add(R.id.container, fragment).addToBackStack(getActivity().getResources().getString(R.string.pleasewait)).commit();

            }
        }
        catch (JSONException e)
        {
            Log.e("tag", e.getMessage());
        }

    }

    /**
     * Case-insensitive substring match on worker names. It returns a new list in input order and
     * leaves the input list as it is. Lowercasing uses the default locale. The log line reads
     * all_worker, so callers check it is non-null first, and a worker with a null name throws
     * here.
     */
    private List<CategorylistModel> filter(List<CategorylistModel> models, String query) {
        query = query.toLowerCase();
        Log.e("tag","all_worker list:"+all_worker.size());
        final List<CategorylistModel> filteredModeList = new ArrayList<>();
        for (CategorylistModel model : models) {
            final String text = model.getWorkername().toLowerCase();
            if (text.contains(query)) {
                filteredModeList.add(model);
            }
        }
        return filteredModeList;
    }



    /**
     * The toolbar listeners live on static views of MainHomeActivity, so they are attached again
     * on each resume and point at this fragment instance and its lists.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resuming discards any order id left from an earlier order.
        orderid="";
        // The favorite control is hidden and the sort and filter controls are shown while this
        // list is on screen.
        MainHomeActivity.favorite.setVisibility(View.GONE);
        MainHomeActivity.sort_filter.setVisibility(View.VISIBLE);
        // Filter menu: a distance range (new server call), all workers, certified only, or not
        // certified only.
        MainHomeActivity.filter.setOnClickListener(view->{
            PopupMenu popup = new PopupMenu(getContext(), MainHomeActivity.filter);
            popup.getMenuInflater().inflate(R.menu.filter_menu_file, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        // Opens the range dialog; its OK button sends a new request, and the reply
                        // goes to the "categorywiseworkerlist2" branch.
                        case R.id.bydistance:
                            showDialog();
                            break;
                        // Shows all_worker in its current order, which is response order unless
                        // the rating sort has already reordered it. It includes workers with an
                        // empty payment method that the first display leaves out.
                        case R.id.bynear:
                            if (all_worker != null && all_worker.size() > 0) {
                                adapter = new WorkerListAdapter(getContext(), all_worker);
                                workers.setAdapter(adapter);
                                tv.setVisibility(View.GONE);
                                workers.setVisibility(View.VISIBLE);
                            } else {
                                tv.setVisibility(View.VISIBLE);
                                workers.setVisibility(View.GONE);
                            }
                            break;
                        case R.id.certfied:
                            callCertifiedWorkers();
                            break;
                        case R.id.noncertified:
                            callNotCertifiedWorkers();
                            break;
                    }
                    return true;
                }
            });
            popup.show();
        });
        // The sort popup is anchored to MainHomeActivity.filter, not to the sort view that was
        // clicked.
        MainHomeActivity.sort.setOnClickListener(view->{
            PopupMenu popup = new PopupMenu(getContext(), MainHomeActivity.filter);
            popup.getMenuInflater().inflate(R.menu.sort_menu_file, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        // Sorts distance_sort in place, ascending by the numeric value of
                        // getDistance. Example: "2.5" comes before "10" because they are compared
                        // as doubles, not as text. A distance that does not parse as a number
                        // throws NumberFormatException out of the menu handler.
                        case R.id.bydist_sort:

                            if (distance_sort != null) {
                                Collections.sort(distance_sort, (categorylistModel1, categorylistModel2) -> {
                                    return Double.compare(Double.parseDouble(categorylistModel1.getDistance()), Double.parseDouble(categorylistModel2.getDistance()));
                                });
                                // Before the first response the list is empty, so the empty-state
                                // text is shown.
                                if (distance_sort.size() > 0) {
                                    adapter = new WorkerListAdapter(getContext(), distance_sort);
                                    workers.setAdapter(adapter);
                                    tv.setVisibility(View.GONE);
                                    workers.setVisibility(View.VISIBLE);
                                } else {
                                    tv.setVisibility(View.VISIBLE);
                                    workers.setVisibility(View.GONE);
                                }
                            }
                            break;

                       // Sorts only the "hourly" workers, ascending by getFhourrate parsed as a
                       // double; "lumsum" workers are not in this list, so they drop out of the
                       // view.
                       case R.id.byprice1:
                           if (categorylistModelFhour != null) {
                               Collections.sort(categorylistModelFhour, (categorylistModel1, categorylistModel2) -> {
                                   return Double.compare(Double.parseDouble(categorylistModel1.getFhourrate()), Double.parseDouble(categorylistModel2.getFhourrate()));
                               });
                               if (categorylistModelFhour.size() > 0) {
                                   adapter = new WorkerListAdapter(getContext(), categorylistModelFhour);
                                   workers.setAdapter(adapter);
                                   tv.setVisibility(View.GONE);
                                   workers.setVisibility(View.VISIBLE);
                               } else {
                                   tv.setVisibility(View.VISIBLE);
                                   workers.setVisibility(View.GONE);
                               }
                           }
                           break;

                        // Sorts only the "lumsum" workers, ascending by getInsrate parsed as a
                        // double, so hourly workers are absent from the result.
                        case R.id.byprice2:
                            if (categorylistModelInspRate != null) {
                                Collections.sort(categorylistModelInspRate, (categorylistModel1, categorylistModel2) -> {
                                    return Double.compare(Double.parseDouble(categorylistModel1.getInsrate()), Double.parseDouble(categorylistModel2.getInsrate()));
                                });
                                if (categorylistModelInspRate.size() > 0) {
                                    adapter = new WorkerListAdapter(getContext(), categorylistModelInspRate);
                                    workers.setAdapter(adapter);
                                    tv.setVisibility(View.GONE);
                                    workers.setVisibility(View.VISIBLE);
                                } else {
                                    tv.setVisibility(View.VISIBLE);
                                    workers.setVisibility(View.GONE);
                                }
                            }
                            break;

                        // The comparator passes its arguments in reverse, so the order is the
                        // reverse of getRating's natural compareTo order. The sort runs in place
                        // on all_worker, so search and "bynear" see the new order as well.
                        case R.id.byrating:
                            if (all_worker != null) {
                                // highest rating first
                                Collections.sort(all_worker, (categorylistModel1, categorylistModel2) -> {
                                    return  categorylistModel2.getRating().compareTo(categorylistModel1.getRating());

                                });


                                if (all_worker.size() > 0) {
                                    adapter = new WorkerListAdapter(getContext(), all_worker);
                                    workers.setAdapter(adapter);
                                    tv.setVisibility(View.GONE);
                                    workers.setVisibility(View.VISIBLE);
                                } else {
                                    tv.setVisibility(View.VISIBLE);
                                    workers.setVisibility(View.GONE);
                                }
                            }
                            break;
                    }
                    return true;
                }
            });
            popup.show();
        });
    }

    /**
     * Rebuilds the certified list from all_worker, keeping workers whose certificate value equals
     * "yes" regardless of case. The null check in the loop condition skips the loop when nothing
     * has loaded, which leads to the empty-state text. A null certificate value throws.
     */
    public void callCertifiedWorkers()
    {
              categorylistModelcertified.clear();
                for (int i = 0;all_worker != null && i<all_worker.size();i++)
            {
                   // Only "yes" counts; a worker with any other value appears in neither the
                   // certified nor the non-certified list.
                   if(all_worker.get(i).getWorkercertificate().equalsIgnoreCase("yes"))
                   {
                       categorylistModelcertified.add(all_worker.get(i));
                   }
            }
        if (categorylistModelcertified.size() > 0) {
            adapter = new WorkerListAdapter(getContext(), categorylistModelcertified);
            workers.setAdapter(adapter);
            tv.setVisibility(View.GONE);
            workers.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            workers.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of callCertifiedWorkers, keeping workers whose certificate value equals "no"
     * regardless of case, so values that are neither "yes" nor "no" are left out of both lists.
     */
    public void callNotCertifiedWorkers()
    {
        noncategorylistModelcertified.clear();
        for (int i = 0;all_worker != null && i<all_worker.size();i++)
        {
            if(all_worker.get(i).getWorkercertificate().equalsIgnoreCase("no"))
            {
                noncategorylistModelcertified.add(all_worker.get(i));
            }
        }
        if (noncategorylistModelcertified.size() > 0) {
            adapter = new WorkerListAdapter(getContext(), noncategorylistModelcertified);
            workers.setAdapter(adapter);
            tv.setVisibility(View.GONE);
            workers.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            workers.setVisibility(View.GONE);
        }
    }


      /**
       * Shows a dialog holding a RangeSeekBar. OK sends the selected minimum and maximum to
       * callWorkerListApiByRange, and the close button only dismisses the dialog. intValue drops
       * any fractional part, so a selected 2.7 to 15.2 would be sent as 2 and 15.
       */
      public  void showDialog(){

          LayoutInflater factory = LayoutInflater.from(getContext());
          final View deleteDialogView = factory.inflate(R.layout.cust_range_seekbar_dialog, null);
          final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
          dialog.setView(deleteDialogView);
          RangeSeekBar bar = deleteDialogView.findViewById(R.id.rangeKm);
          deleteDialogView.findViewById(R.id.closedlg).setOnClickListener(view->{
              dialog.dismiss();
          });
          deleteDialogView.findViewById(R.id.ok).setOnClickListener(view->{
              float x = deleteDialogView.findViewById(R.id.rangeKm).getX();
              float y = deleteDialogView.findViewById(R.id.rangeKm).getY();
              // The dialog is dismissed before the request starts, so the progress indicator of
              // the call is not covered by it.
              dialog.dismiss();
              callWorkerListApiByRange(true,bar.getSelectedMinValue().intValue(),bar.getSelectedMaxValue().intValue());

          });
          dialog.show();
      }

    /**
     * Builds the form parameters for "categorywiseworkerlist" from the category id and coordinates
     * in AppGlobal. A logged-in user is identified by userid, anyone else by the "gcmid"
     * preference sent as deviceid. executeOnExecutor with THREAD_POOL_EXECUTOR runs the call in
     * parallel instead of queueing it behind other AsyncTasks on the default serial executor.
     */
    public void callWorkerListApi(Boolean isprogress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> param = new ArrayList<>();
            Log.e("tag", "catid" + AppGlobal.categoryid);
            Log.e("tag", "lat" + AppGlobal.latitude);
            Log.e("tag", "lng" + AppGlobal.longitude);
            param.add(new BasicNameValuePair(WsConstant.method, "categorywiseworkerlist"));
            param.add(new BasicNameValuePair(WsConstant.workercategoryid, AppGlobal.categoryid));
            param.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            param.add(new BasicNameValuePair("lng", AppGlobal.longitude));
            if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true"))
                param.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getContext(), "userid")));
            else
                param.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getContext(), "gcmid")));
            AsyncApiCall task = new AsyncApiCall(getContext(), this, "categorywiseworkerlist", param, isprogress);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            // Without a network only a toast appears, and the list keeps whatever it showed
            // before.
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Same request with method "categorywiseworkerlist2" plus kmfrom and kmto as whole kilometres.
     * No userid or deviceid is sent. The reply is tagged "categorywiseworkerlist2" so
     * onDelieverResponse handles it in its own branch.
     */
    public void callWorkerListApiByRange(Boolean isprogress,int km_fromRange, int km_toRange) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> param = new ArrayList<>();
            Log.e("tag", "catid" + AppGlobal.categoryid);
            Log.e("tag", "lat" + AppGlobal.latitude);
            Log.e("tag", "lng" + AppGlobal.longitude);
            param.add(new BasicNameValuePair(WsConstant.method, "categorywiseworkerlist2"));
            param.add(new BasicNameValuePair(WsConstant.workercategoryid, AppGlobal.categoryid));
            param.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            param.add(new BasicNameValuePair("lng", AppGlobal.longitude));
            param.add(new BasicNameValuePair("kmfrom", String.valueOf(km_fromRange)));
            param.add(new BasicNameValuePair("kmto", String.valueOf(km_toRange)));

            AsyncApiCall task = new AsyncApiCall(getContext(), this, "categorywiseworkerlist2", param, isprogress);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }


    /**
     * Routes each reply by its method name. A non-null exception skips all handling, so the screen
     * stays as it was. Each list reply is parsed with Jackson into CategorylistResponse, and a
     * success value of "1" means data is present. Any exception during parsing or display is
     * swallowed by the empty catch blocks.
     */
    @Override
    public void onDelieverResponse(String methodName, String response, Exception exception) {
        if (exception == null) {
            if (methodName.equalsIgnoreCase("categorywiseworkerlist")) {
                try {
                    // A new ObjectMapper is created for each reply; the parsed response exists
                    // only inside this branch.
                    ObjectMapper objectMapper = new ObjectMapper();
                    CategorylistResponse categorylistResponse = objectMapper.readValue(response, CategorylistResponse.class);
                    if (categorylistResponse != null) {
                        if (categorylistResponse.getSuccess().equalsIgnoreCase("1")) {
                            workers.setVisibility(View.VISIBLE);
                            tv.setVisibility(View.GONE);
                            // categorylistModel and all_worker point to the same list returned by
                            // getData, so reordering one reorders the other.
                            categorylistModel = categorylistResponse.getData();
                            all_worker = categorylistResponse.getData();
                            // Splits the workers by payment method, compared without regard to
                            // case. Example: payment methods "hourly", "lumsum" and "" put one
                            // worker each into the Fhour and InspRate lists, all three into
                            // distance_sort, and two into the list shown below.
                            for(int i = 0;i<categorylistResponse.getData().size();i++){
                                if(categorylistResponse.getData().get(i).getPaymentmethod().equalsIgnoreCase("hourly")){
                                    categorylistModelFhour.add(categorylistResponse.getData().get(i));
                                }
                                else if(categorylistResponse.getData().get(i).getPaymentmethod().equalsIgnoreCase("lumsum")){
                                    categorylistModelInspRate.add(categorylistResponse.getData().get(i));
                                }
                                // Every worker goes into distance_sort whatever its payment
                                // method, so the distance sort can show workers that the first
                                // display leaves out.
                                distance_sort.add(categorylistResponse.getData().get(i));
                            }
                            // only workers with a payment method are listed
                            ArrayList<CategorylistModel> model = new ArrayList<>();
                            for (int i = 0; i < categorylistResponse.getData().size(); i++) {
                                // A null payment method throws here, and the empty catch hides it,
                                // so nothing is displayed for that reply.
                                if (!categorylistResponse.getData().get(i).getPaymentmethod().equalsIgnoreCase("")) {
                                    model.add(categorylistResponse.getData().get(i));
                                }
                            }


                            // The shown list leaves out workers with an empty payment method,
                            // while all_worker still holds them; "bynear", search and the
                            // certified filters work on all_worker.
                            if (model.size() > 0) {
                                adapter = new WorkerListAdapter(getContext(), model);
                                workers.setAdapter(adapter);
                                tv.setVisibility(View.GONE);
                                workers.setVisibility(View.VISIBLE);
                            } else {
                                tv.setVisibility(View.VISIBLE);
                                workers.setVisibility(View.GONE);
                            }
                        } else {
                            // The server answered without success "1", so the list is hidden and
                            // the empty-state text is shown.
                            workers.setVisibility(View.GONE);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception exception1) {

                }
            } else if (methodName.equalsIgnoreCase("sendorderpush")) {
            }
           else if (methodName.equalsIgnoreCase("categorywiseworkerlist2")) {
                // The range reply replaces only what is displayed. all_worker and the sort lists
                // are left as they are, so search, filters and sorts still work on the unranged
                // list from the first load.
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    CategorylistResponse categorylistResponse = objectMapper.readValue(response, CategorylistResponse.class);
                    if (categorylistResponse != null) {
                        if (categorylistResponse.getSuccess().equalsIgnoreCase("1")) {
                            workers.setVisibility(View.VISIBLE);
                            tv.setVisibility(View.GONE);
                            // The raw range data is kept in the static field; the list actually
                            // shown is the copy filtered below.
                            categorylistModel2 = categorylistResponse.getData();
                            ArrayList<CategorylistModel> model = new ArrayList<>();
                            for (int i = 0; i < categorylistResponse.getData().size(); i++) {
                                if (!categorylistResponse.getData().get(i).getPaymentmethod().equalsIgnoreCase("")) {
                                    model.add(categorylistResponse.getData().get(i));
                                }
                            }
                             if (model.size() > 0) {
                                adapter = new WorkerListAdapter(getContext(), model);
                                workers.setAdapter(adapter);
                                tv.setVisibility(View.GONE);
                                workers.setVisibility(View.VISIBLE);
                            } else {
                                tv.setVisibility(View.VISIBLE);
                                workers.setVisibility(View.GONE);
                            }
                        } else {
                            workers.setVisibility(View.GONE);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception exception1) {

                }
            }
        }
    }
    /**
     * Sends the order: onPreExecute shows a progress dialog on the UI thread, doInBackground
     * builds and posts the multipart request, and onPostExecute hides the dialog and opens the
     * waiting screen when the reply reports success.
     */
    private class UploadFileToServer extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // The dialog is shown before the background work starts, and onPostExecute hides it.
            AppGlobal.showProgressDialog(getContext(),getResources().getString(R.string.plzwait));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is AppGlobal.descr, passed by the request click handler.
            return uploadFile(params[0]);
        }

        @SuppressWarnings("deprecation")
        private String uploadFile(String description) {
            Log.e("WorkerList","Addorder");
            Log.e("WorkerList",AppGlobal.latitude+"\n"+ AppGlobal.longitude);

            String responseString = null;
            try {


                HttpClient httpclient = new DefaultHttpClient();


                HttpPost httppost = new HttpPost(WsConstant.WS_ROOT);
                MultipartEntity entity = new MultipartEntity();

                // Names ending in ".mp4" or "3gp" are sent as "video" parts and all other files as
                // "images[]" parts. Paths that do not exist are skipped, and a failure on one
                // entry is swallowed so the rest are still attached. Several videos produce
                // several "video" parts.
                for (int i = 0; i < Home_Main_Fragment.fileimglist.size(); i++) {
                    try {
                        if (Home_Main_Fragment.fileimglist.get(i).getName().toLowerCase().endsWith(".mp4") || Home_Main_Fragment.fileimglist.get(i).getName().toLowerCase().endsWith("3gp")) {
                            File str = new File(Home_Main_Fragment.fileimglist.get(i).toString());
                            if (str.exists()) {
                                FileBody fileBody = new FileBody(str);
                                entity.addPart("video", fileBody);
                            }
                        } else {
                            File str = new File(Home_Main_Fragment.fileimglist.get(i).toString());
                            if (str.exists()) {
                                FileBody fileBody = new FileBody(str);
                                entity.addPart("images[]", fileBody);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                entity.addPart("method", new StringBody("addordernew"));
                entity.addPart("workercategory", new StringBody(AppGlobal.categoryid));
                entity.addPart("device_type", new StringBody("android"));
                entity.addPart("order_lat", new StringBody(AppGlobal.latitude));
                entity.addPart("order_lng", new StringBody(AppGlobal.longitude));
                // Working hours, description language code and trajectionid are sent as fixed
                // values.
                entity.addPart("workinghours", new StringBody("0"));
                entity.addPart("description_lang_code", new StringBody(""));
                entity.addPart("trajectionid", new StringBody("0"));
                entity.addPart("currency", new StringBody(AppGlobal.getStringPreference(getActivity(), "currency")));
                // deviceid is added here and again further down, so the body carries two deviceid
                // parts.
                entity.addPart("deviceid", new StringBody(AppGlobal.getStringPreference(getActivity(), "gcmid")));
                entity.addPart("currencyrate", new StringBody(AppGlobal.getStringPreference(getActivity(), "usd_rate")));
                entity.addPart("mobile", new StringBody(AppGlobal.getStringPreference(getContext(), "mobilepref")));
                if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true"))
                    entity.addPart("userid", new StringBody(AppGlobal.getStringPreference(getContext(), "userid")));
                // stringBuffer collects the worker ids; buffers 1 to 4 collect the fhour, shour,
                // insrate and type lists as comma-joined strings.
                StringBuffer stringBuffer = new StringBuffer();
                ArrayList<String> type = new ArrayList<>();
                ArrayList<String> fhourrate = new ArrayList<>();
                ArrayList<String> shourrate = new ArrayList<>();
                ArrayList<String> insrate = new ArrayList<>();
                StringBuffer stringBuffer1 = new StringBuffer();
                StringBuffer stringBuffer2 = new StringBuffer();
                StringBuffer stringBuffer3 = new StringBuffer();
                StringBuffer stringBuffer4 = new StringBuffer();

                // collect the payment details of each selected worker
                for (int i = 0; i < AppGlobal.workersid.size(); i++) {
                    // The last id gets no trailing comma. Example: ids 3, 5 and 8 produce "3,5,8",
                    // and a single id produces just that id.
                    if (i == AppGlobal.workersid.size() - 1) {
                        stringBuffer.append(AppGlobal.workersid.get(i));
                    } else {
                        stringBuffer.append(AppGlobal.workersid.get(i) + ",");
                    }
                    for (int j = 0; j < AppGlobal.WorkerPaymentDetail.size(); j++) {
                        // The id is compared as text without regard to case against the detail's
                        // worker id.
                        if(AppGlobal.workersid.get(i).toString().equalsIgnoreCase(AppGlobal.WorkerPaymentDetail.get(j).getWorkerid())){
                            if(AppGlobal.WorkerPaymentDetail.get(j).getPaymenttype().equals("hourly")){
                                fhourrate.add(AppGlobal.WorkerPaymentDetail.get(j).getFhour());
                                shourrate.add(AppGlobal.WorkerPaymentDetail.get(j).getShour());
                                insrate.add("0.00");
                                type.add(AppGlobal.WorkerPaymentDetail.get(j).getPaymenttype());
                            }else{
                                fhourrate.add("0.00");
                                shourrate.add("0.00");
                                insrate.add(AppGlobal.WorkerPaymentDetail.get(j).getInsprate());
                                type.add(AppGlobal.WorkerPaymentDetail.get(j).getPaymenttype());
                            }
                            // Stops at the first match, so duplicate detail entries for one id
                            // contribute only once.
                            break;
                        }
                    }

                }

                // The same join pattern is used for each list. An empty list gives "", and two
                // entries "10" and "12" give "10,12".
                for (int i = 0; i < fhourrate.size(); i++) {
                    if (i == fhourrate.size() - 1) {
                        stringBuffer1.append(fhourrate.get(i));
                    } else {
                        stringBuffer1.append(fhourrate.get(i) + ",");
                    }
                }

                for (int i = 0; i < shourrate.size(); i++) {
                    if (i == shourrate.size() - 1) {
                        stringBuffer2.append(shourrate.get(i));
                    } else {
                        stringBuffer2.append(shourrate.get(i) + ",");
                    }
                }

                for (int i = 0; i < insrate.size(); i++) {
                    if (i == insrate.size() - 1) {
                        stringBuffer3.append(insrate.get(i));
                    } else {
                        stringBuffer3.append(insrate.get(i) + ",");
                    }
                }

                for (int i = 0; i < type.size(); i++) {
                    if (i == type.size() - 1) {
                        stringBuffer4.append(type.get(i));
                    } else {
                        stringBuffer4.append(type.get(i) + ",");
                    }
                }

                // The four rate fields and workerid are parallel comma lists in which the nth item
                // of each field belongs to the nth matched worker.
                entity.addPart("cost_type", new StringBody(stringBuffer4.toString()));
                entity.addPart("fhourate", new StringBody(stringBuffer1.toString()));
                entity.addPart("shourrate", new StringBody(stringBuffer2.toString()));
                entity.addPart("insrate", new StringBody(stringBuffer3.toString()));
                entity.addPart("workerid", new StringBody(stringBuffer.toString()));
                Log.v("TagP", "AppGlobal desc:" + AppGlobal.descr);
                Log.v("TagP", "result desc:" + new StringBody(description));
                // Only the description part is given an explicit UTF-8 charset; the other
                // StringBody parts are built without a charset argument.
                entity.addPart("description", new StringBody(description, StandardCharsets.UTF_8));
                Log.e("tag","payment user:"+AppGlobal.paymentmethoduser);
                entity.addPart("payment_mode", new StringBody(AppGlobal.paymentmethoduser));

                // Both stamps come from the device clock in its default time zone; Locale.ENGLISH
                // keeps the digits and separators in the fixed "yyyy-MM-dd HH:mm:ss" and
                // "HH:mm:ss" shapes.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
                SimpleDateFormat df1 = new SimpleDateFormat("HH:mm:ss",Locale.ENGLISH);
                String formattedDate = df.format(c.getTime());
                String formattedDate2 = df1.format(c.getTime());
                Log.e("tag","order date:"+formattedDate);
                entity.addPart("orderdate", new StringBody(formattedDate));
                entity.addPart("ordertime", new StringBody(formattedDate2));
                Log.e("tag","video file:"+AppGlobal.videofile);
                try {
                    entity.addPart("deviceid", new StringBody(AppGlobal.getStringPreference(getContext(), "gcmid")));

                } catch (Exception e) {

                }
                // The whole body is written once into memory just to log it, so every attached
                // file is read twice: once here and once when the request is sent. The
                // byte-to-string conversion uses the platform default charset.
                ByteArrayOutputStream out = new ByteArrayOutputStream((int) entity.getContentLength());
                entity.writeTo(out);
                String entityContentAsString = new String(out.toByteArray());
                Log.e("multipartEntitty:", "" + entityContentAsString);

                httppost.setEntity(entity);


                // A blocking call, which is why it runs in doInBackground and not on the UI
                // thread.
                HttpResponse response = httpclient.execute(httppost);

                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();

                // Any status other than 200 returns a plain text that is not JSON, and
                // onPostExecute's JSON parsing then fails inside its catch-all without showing the
                // user a message.
                if (statusCode == 200) {

                    responseString = EntityUtils.toString(r_entity);
                } else {

                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }

            } catch (IOException e) {
                // After an IOException the method returns null; parsing that null in onPostExecute
                // fails inside its try block, and the catch-all handles it.
                e.printStackTrace();
            }
            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("TAG", "Response from server: " + result);

            super.onPostExecute(result);

            AppGlobal.hideProgressDialog(getContext());

            try {
                JSONObject object = new JSONObject(result);
                Log.e("tag","json string:"+object.toString());
                String success = object.getString("success");
                // success "0" means the server rejected the order; its message is shown as a
                // toast, and the selection and attachments are kept for another try.
                if(success.equalsIgnoreCase("0")){
                    Toast.makeText(getContext(),""+object.get("message"),Toast.LENGTH_LONG).show();
                }
                else if(success.equalsIgnoreCase("1")){
                    AppGlobal.videofile = "";
                    AppGlobal.paymentmethoduser = "";
                    // Attachments are cleared only after a successful order, so a failed one can
                    // be sent again with the same files.
                    Home_Main_Fragment.fileimglist.clear();
                    JSONArray array = object.getJSONArray("data");
                    Fragment fragment = new WaitingFragment();
                    Bundle bundle = new Bundle();
                    JSONObject item = (JSONObject) array.get(0);
                    // The has checks leave a missing key out of the bundle instead of throwing,
                    // which proceed does not do.
                    if (item.has("images")) {
                        bundle.putString("image", item.getString("images"));
                    }
                    if (item.has("advertiseurl")) {
                        bundle.putString("url", item.getString("advertiseurl"));
                    }
                    if (item.has("orderid")) {
                        bundle.putString("orderid", item.getString("orderid"));
                    }

                    fragment.setArguments(bundle);
                    // If the fragment was detached while the upload ran, this call or getResources
                    // fails, and the exception ends up in the catch below without navigating.
                    FragmentManager ft = getFragmentManager();
                    FragmentTransaction transaction=ft.beginTransaction();
                    // replace takes this fragment out of the container, and the back-stack entry
                    // lets Back bring it back.
                    transaction.replace(R.id.container, fragment).addToBackStack(getResources().getString(R.string.waiting));
                    transaction.commit();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Variant order upload with method "addorder" that also sends a wallet id. On success it hands
     * the reply to proceed through a Handler instead of building the waiting screen itself.
     */
    private class UploadFileToServer2 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            AppGlobal.showProgressDialog(getContext(),getResources().getString(R.string.plzwait));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Expects two params, the description and then the wallet id; fewer throws
            // ArrayIndexOutOfBoundsException on the background thread.
            return uploadFile(params[0], params[1]);
        }

        @SuppressWarnings("deprecation")
        private String uploadFile(String description,String wallet) {
            Log.e("AdvancePayment","Addorder");
            String responseString = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(WsConstant.WS_ROOT);
                MultipartEntity entity = new MultipartEntity();


                for (int i = 0; i < Home_Main_Fragment.fileimglist.size(); i++) {
                    try{
                        // Here a video must end in ".mp4" or ".3gp", with the dot; everything else
                        // goes out as "images[]".
                        if (Home_Main_Fragment.fileimglist.get(i).getName().toLowerCase().endsWith(".mp4") || Home_Main_Fragment.fileimglist.get(i).getName().toLowerCase().endsWith(".3gp")) {
                            File str = new File(Home_Main_Fragment.fileimglist.get(i).toString());
                            if (str.exists()) {
                                FileBody fileBody = new FileBody(str);
                                entity.addPart("video", fileBody);
                            }
                        } else {
                            File str = new File(Home_Main_Fragment.fileimglist.get(i).toString());
                            if (str.exists()) {
                                FileBody fileBody = new FileBody(str);
                                entity.addPart("images[]", fileBody);
                            }
                        }
                    }
                    catch(Exception e){
                        Log.e("upload2","exceotion : "+e.getMessage());
                    }

                }
                // The fields match UploadFileToServer except for the method name and the walletid
                // part, and this variant sends no description_lang_code.
                entity.addPart("method", new StringBody("addorder"));
                entity.addPart("workercategory", new StringBody(AppGlobal.categoryid));
                entity.addPart("device_type", new StringBody("android"));
                entity.addPart("order_lat", new StringBody(AppGlobal.latitude));
                entity.addPart("order_lng", new StringBody(AppGlobal.longitude));
                entity.addPart("workinghours", new StringBody("0"));
                entity.addPart("trajectionid", new StringBody("0"));
                entity.addPart("currency", new StringBody(AppGlobal.getStringPreference(getActivity(), "currency")));
                // As in the first task, deviceid is added here and again below.
                entity.addPart("deviceid", new StringBody(AppGlobal.getStringPreference(getActivity(), "gcmid")));
                entity.addPart("currencyrate", new StringBody(AppGlobal.getStringPreference(getActivity(), "usd_rate")));
                entity.addPart("mobile", new StringBody(AppGlobal.getStringPreference(getContext(), "mobilepref")));
                if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true"))
                    entity.addPart("userid", new StringBody(AppGlobal.getStringPreference(getContext(), "userid")));
                StringBuffer stringBuffer = new StringBuffer();
                ArrayList<String> type = new ArrayList<>();
                ArrayList<String> fhourrate = new ArrayList<>();
                ArrayList<String> shourrate = new ArrayList<>();
                ArrayList<String> insrate = new ArrayList<>();
                StringBuffer stringBuffer1 = new StringBuffer();
                StringBuffer stringBuffer2 = new StringBuffer();
                StringBuffer stringBuffer3 = new StringBuffer();
                StringBuffer stringBuffer4 = new StringBuffer();
                // Same pairing of selected ids with their payment details as in
                // UploadFileToServer: the first match wins, and an id without a detail entry adds
                // nothing to the rate lists.
                for (int i = 0; i < AppGlobal.workersid.size(); i++) {
                    if (i == AppGlobal.workersid.size() - 1) {
                        stringBuffer.append(AppGlobal.workersid.get(i));
                    } else {
                        stringBuffer.append(AppGlobal.workersid.get(i) + ",");
                    }
                    for (int j = 0; j < AppGlobal.WorkerPaymentDetail.size(); j++) {
                        if(AppGlobal.workersid.get(i).toString().equalsIgnoreCase(AppGlobal.WorkerPaymentDetail.get(j).getWorkerid())){
                            if(AppGlobal.WorkerPaymentDetail.get(j).getPaymenttype().equals("hourly")){
                                fhourrate.add(AppGlobal.WorkerPaymentDetail.get(j).getFhour());
                                shourrate.add(AppGlobal.WorkerPaymentDetail.get(j).getShour());
                                insrate.add("0.00");
                                type.add(AppGlobal.WorkerPaymentDetail.get(j).getPaymenttype());
                            }else{
                                fhourrate.add("0.00");
                                shourrate.add("0.00");
                                insrate.add(AppGlobal.WorkerPaymentDetail.get(j).getInsprate());
                                type.add(AppGlobal.WorkerPaymentDetail.get(j).getPaymenttype());
                            }
                            break;
                        }
                    }

                }

                for (int i = 0; i < fhourrate.size(); i++) {
                    if (i == fhourrate.size() - 1) {
                        stringBuffer1.append(fhourrate.get(i));
                    } else {
                        stringBuffer1.append(fhourrate.get(i) + ",");
                    }
                }

                for (int i = 0; i < shourrate.size(); i++) {
                    if (i == shourrate.size() - 1) {
                        stringBuffer2.append(shourrate.get(i));
                    } else {
                        stringBuffer2.append(shourrate.get(i) + ",");
                    }
                }

                for (int i = 0; i < insrate.size(); i++) {
                    if (i == insrate.size() - 1) {
                        stringBuffer3.append(insrate.get(i));
                    } else {
                        stringBuffer3.append(insrate.get(i) + ",");
                    }
                }

                for (int i = 0; i < type.size(); i++) {
                    if (i == type.size() - 1) {
                        stringBuffer4.append(type.get(i));
                    } else {
                        stringBuffer4.append(type.get(i) + ",");
                    }
                }
                entity.addPart("cost_type", new StringBody(stringBuffer4.toString()));
                entity.addPart("fhourate", new StringBody(stringBuffer1.toString()));
                entity.addPart("shourrate", new StringBody(stringBuffer2.toString()));
                entity.addPart("insrate", new StringBody(stringBuffer3.toString()));
                entity.addPart("workerid", new StringBody(stringBuffer.toString()));
                entity.addPart("description", new StringBody(description, StandardCharsets.UTF_8));
                Log.e("tag","payment user:"+AppGlobal.paymentmethoduser);
                entity.addPart("payment_mode", new StringBody(AppGlobal.paymentmethoduser));
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
                SimpleDateFormat df1 = new SimpleDateFormat("HH:mm:ss",Locale.ENGLISH);
                String formattedDate = df.format(c.getTime());
                String formattedDate2 = df1.format(c.getTime());
                Log.e("tag","order date:"+formattedDate);
                entity.addPart("orderdate", new StringBody(formattedDate));
                entity.addPart("ordertime", new StringBody(formattedDate2));
                // The wallet id is sent as given in params[1].
                entity.addPart("walletid", new StringBody(wallet));
                Log.e("tag","video file:"+AppGlobal.videofile);
                try {
                    entity.addPart("deviceid", new StringBody(AppGlobal.getStringPreference(getContext(), "gcmid")));

                } catch (Exception e) {

                }

                // Unlike the first task, the body is not copied into memory for logging before it
                // is sent.
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {

                    responseString = EntityUtils.toString(r_entity);
                } else {

                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseString;

        }

        /**
         * Parses the reply. success "0" shows the server message, and "1" passes the reply to
         * proceed. Only JSONException is caught at this level and turned into a generic toast.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("TAG", "Response from server: " + result);

            AppGlobal.hideProgressDialog(getContext());
            try {
                JSONObject object = new JSONObject(result);
                String success = object.getString("success");

                if(success.equalsIgnoreCase("0")){
                    Toast.makeText(getContext(),""+object.get("message"),Toast.LENGTH_LONG).show();
                }
                else if(success.equalsIgnoreCase("1")) {

                    // new Handler binds to the current thread's looper, which is the main thread
                    // in onPostExecute, so proceed runs after this callback has returned.
                    Handler handler = new Handler();
                    handler.post(() -> {
                        if (result != null) {
                            try {
                               proceed(result);
                            }
                            catch (Exception e)
                                    {
                                        // A failure inside proceed shows the same generic toast as
                                        // a reply that cannot be parsed.
                                        Toast.makeText(getActivity(), "Apology, Server issue please try again.", Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }
                         }
                        });

                }

            }
            catch (JSONException e) {
                Toast.makeText(getActivity(), "Apology, Server issue please try again.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

    }

}
