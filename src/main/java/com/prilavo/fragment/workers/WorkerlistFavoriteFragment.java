/*
 * Shows a horizontal strip of categories and a vertical list of workers, both filled from
 * web-service calls. Each resume requests the category list. Every reply comes back through
 * onDelieverResponse, which tells calls apart by the tag string given to AsyncApiCall, not by the
 * method parameter sent to the server. Both adapters are handed this fragment. Replies tagged
 * ADDFAV or ADDBLOCK are handled here by reloading workers for the category held in
 * AppGlobal.refreshlist_categoryid. initview must run before any reply arrives, because the
 * handlers write to the lists and the empty-state text it looks up.
 */
package com.prilavo.fragment.workers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.adapter.CategoryRecyclerAdapter;
import com.prilavo.adapter.WorkerFavoriteAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.Utils;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CategoryModel;
import com.prilavo.model.CategoryResponse;
import com.prilavo.model.CategorylistModel;
import com.prilavo.model.CategorylistResponse;
import com.prilavo.model.ChangePassResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WorkerlistFavoriteFragment extends Fragment implements WsResponseListener {
    View view;
    RecyclerView categorylist, workerlist;
    /**
     * Workers from the last successful categorywiseworkerlist reply; each reload replaces it
     * rather than merging into it.
     */
    ArrayList<CategorylistModel> categorylistModel;
    TextView nodata;
    WorkerFavoriteAdapter adapter;
    LinearLayoutManager horizontallayout, verticlelayout;
    /**
     * Starts empty in initview and is replaced by the server's list on each successful category
     * reply.
     */
    ArrayList<CategoryModel> categoryModels;
    CategoryRecyclerAdapter categoryRecyclerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the
        // layout's root.
        view = inflater.inflate(R.layout.workerlist_favorite, null);
        initview();
        return view;
    }

    public void initview() {
        // Two separate managers are needed because a layout manager can be attached to only one
        // RecyclerView at a time.
        horizontallayout = new LinearLayoutManager(getContext());
        horizontallayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        verticlelayout = new LinearLayoutManager(getContext());
        verticlelayout.setOrientation(LinearLayoutManager.VERTICAL);
        categorylist = view.findViewById(R.id.categorylist);
        categorylist.setLayoutManager(horizontallayout);
        workerlist = view.findViewById(R.id.worklist);
        workerlist.setLayoutManager(verticlelayout);
        nodata = view.findViewById(R.id.nodata);
        categoryModels = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so coming back to this screen fetches the
        // categories again with a progress dialog.
        callCategorylistApi(true);
    }

    /**
     * Sends the workercategory request with the stored location and the activity's language code.
     * The boolean is passed to AsyncApiCall as the progress-dialog flag. When offline, it only
     * shows a toast.
     */
    public void callCategorylistApi(Boolean ispgDialog) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "workercategory"));
            params.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            params.add(new BasicNameValuePair("lng", AppGlobal.longitude));
            params.add(new BasicNameValuePair("lang", Utils.getLangCode(getActivity())));
            new AsyncApiCall(getContext(), this, "workercategory", params, ispgDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Requests the workers of one category. A logged-in user is identified by the stored userid,
     * anyone else by the stored gcmid sent as deviceid. The server method is
     * categorywiseallworkerlist, but the reply is tagged categorywiseworkerlist, and that tag is
     * the string onDelieverResponse matches. When offline, nothing is sent and no message is
     * shown.
     */
    public void callWorkerListApi(Boolean ispgDialog, String categoryid) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "categorywiseallworkerlist"));
            params.add(new BasicNameValuePair(WsConstant.workercategoryid, categoryid));
            params.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            params.add(new BasicNameValuePair("lng", AppGlobal.longitude));
            if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true")) {
                params.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getContext(), "userid")));
            } else {
                params.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getContext(), "gcmid")));
            }
            new AsyncApiCall(getContext(), this, "categorywiseworkerlist", params, ispgDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        }
    }

    /**
     * Called with the tag given to AsyncApiCall. Nothing happens when error is already non-null on
     * entry. Each branch parses the body with Jackson into its own response class and acts only
     * when success is "1".
     */
    @Override
    public void onDelieverResponse(String method, String response, Exception error) {
        if (error == null) {
            if (method.equalsIgnoreCase("workercategory")) {
                try {
                    Object jsonObject;
                    ObjectMapper mapper = new ObjectMapper();
                    jsonObject = mapper.readValue(response, CategoryResponse.class);
                    if (jsonObject != null) {
                        CategoryResponse responseModel = (CategoryResponse) jsonObject;
                        if (responseModel.getSuccess().equalsIgnoreCase("1")) {
                            categoryModels = responseModel.getData();
                            // A new adapter is built on each reply instead of updating the old
                            // one.
                            categoryRecyclerAdapter = new CategoryRecyclerAdapter(getActivity(), this, categoryModels);
                            categorylist.setAdapter(categoryRecyclerAdapter);
                        } else {
                            Toast.makeText(getContext(), responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    error = e;
                }
            } else if (method.equalsIgnoreCase("categorywiseworkerlist")) {
                try {
                    Object jsonObject;
                    ObjectMapper mapper = new ObjectMapper();
                    jsonObject = mapper.readValue(response, CategorylistResponse.class);
                    if (jsonObject != null) {
                        CategorylistResponse responseModel = (CategorylistResponse) jsonObject;
                        if (responseModel.getSuccess().equalsIgnoreCase("1")) {
                            categorylistModel = responseModel.getData();
                            // An empty list and a non-"1" success both hide the worker list and
                            // show the nodata text, so the user sees the same thing in both cases.
                            if (categorylistModel.size() > 0) {
                                workerlist.setVisibility(View.VISIBLE);
                                adapter = new WorkerFavoriteAdapter(getActivity(), this, categorylistModel);
                                workerlist.setAdapter(adapter);
                                nodata.setVisibility(View.GONE);
                            } else {
                                nodata.setVisibility(View.VISIBLE);
                                workerlist.setVisibility(View.GONE);
                                nodata.setText(getContext().getResources().getString(R.string.nodata_available));
                            }
                        } else {
                            nodata.setVisibility(View.VISIBLE);
                            workerlist.setVisibility(View.GONE);
                            nodata.setText(getContext().getResources().getString(R.string.nodata_available));
                        }
                    }
                } catch (Exception e) {
                    error = e;
                }
            } else if (method.equalsIgnoreCase("ADDFAV")) {
                try {
                    Object jsonObject;
                    ObjectMapper mapper = new ObjectMapper();
                    jsonObject = mapper.readValue(response, ChangePassResponse.class);
                    if (jsonObject != null) {
                        ChangePassResponse responseModel = (ChangePassResponse) jsonObject;
                        if (responseModel.getSuccess().equalsIgnoreCase("1")) {
                            // After a favourite change, the worker list is reloaded without a
                            // progress dialog, for the category id kept in AppGlobal.
                            callWorkerListApi(false, AppGlobal.refreshlist_categoryid);
                        }
                    }
                } catch (Exception e) {
                    error = e;
                }
            } else if (method.equalsIgnoreCase("ADDBLOCK")) {
                try {
                    Object jsonObject;
                    ObjectMapper mapper = new ObjectMapper();
                    jsonObject = mapper.readValue(response, ChangePassResponse.class);
                    if (jsonObject != null) {
                        ChangePassResponse responseModel = (ChangePassResponse) jsonObject;
                        if (responseModel.getSuccess().equalsIgnoreCase("1")) {
                            // A block change reloads the same way but shows the progress dialog.
                            callWorkerListApi(true, AppGlobal.refreshlist_categoryid);
                        }
                    }
                } catch (Exception e) {
                    error = e;
                }
            }
        }
    }
}
