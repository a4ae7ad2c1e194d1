/*
 * Shows three review lists for the worker whose id is stored under the "workerid" preference:
 * pending, given and received. After inflating its layout the fragment sets up the three lists and
 * sends two requests to the same "pendingratingworker" method, differing only in the addreview
 * flag and tagged "noreview" and "yesreview". Both answers come back through onDelieverResponse,
 * which picks a branch by that tag. The fragment is also the click listener handed to the pending
 * adapter: a click opens a rating dialog, and submitting it posts "addworkerrating", whose success
 * reloads only the pending list.
 */
package com.prilavo.fragment.workers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.adapter.PendingReviewWorkerAdapter;
import com.prilavo.adapter.ReviewWorkerAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.PendingRatingModel;
import com.prilavo.model.PendingRatingResponse;
import com.prilavo.model.UserRatingModel;
import com.prilavo.model.UserRatingResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the web-service callback for all three request tags and as the click handler for
 * pending-review rows, so the same instance is passed to AsyncApiCall and to the pending adapter.
 */
public class ReviewWorkerFragment extends Fragment implements WsResponseListener, View.OnClickListener {
    /**
     * Root of the inflated layout; initview looks up every child view through it, so it must be
     * set before initview runs.
     */
    View view;
    private RecyclerView rvPendingReview, rvReceivedReview, rvGivenReview;
    private TextView tvPendingNoData, tvReceivedNoData, tvGivenNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.frg_review, container, false);
        // Must run after the inflate above, since it reads child views from the view field and
        // immediately starts the network requests.
        initview();

        return view;
    }

    public void initview() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPendingReview = view.findViewById(R.id.rvPendingReview);
        rvReceivedReview = view.findViewById(R.id.rvReceivedReview);
        rvGivenReview = view.findViewById(R.id.rvGivenReview);
        tvPendingNoData = view.findViewById(R.id.tvPendingNoData);
        tvReceivedNoData = view.findViewById(R.id.tvReceivedNoData);
        tvGivenNoData = view.findViewById(R.id.tvGivenNoData);

        // Each list gets its own LinearLayoutManager because RecyclerView rejects a layout manager
        // that is already attached to another RecyclerView.
        LinearLayoutManager linearLayoutManagerPending = new LinearLayoutManager(getActivity());
        linearLayoutManagerPending.setOrientation(LinearLayoutManager.VERTICAL);
        rvPendingReview.setLayoutManager(linearLayoutManagerPending);

        LinearLayoutManager linearLayoutManagerReceived = new LinearLayoutManager(getActivity());
        linearLayoutManagerReceived.setOrientation(LinearLayoutManager.VERTICAL);
        rvReceivedReview.setLayoutManager(linearLayoutManagerReceived);

        LinearLayoutManager linearLayoutManagerGiven = new LinearLayoutManager(getActivity());
        linearLayoutManagerGiven.setOrientation(LinearLayoutManager.VERTICAL);
        rvGivenReview.setLayoutManager(linearLayoutManagerGiven);

        // With nested scrolling off, these lists do not start nested scrolls of their own, so a
        // scrolling parent around the three lists can move them together.
        rvPendingReview.setNestedScrollingEnabled(false);
        rvPendingReview.setItemAnimator(new DefaultItemAnimator());

        rvReceivedReview.setNestedScrollingEnabled(false);
        rvReceivedReview.setItemAnimator(new DefaultItemAnimator());

        rvGivenReview.setNestedScrollingEnabled(false);
        rvGivenReview.setItemAnimator(new DefaultItemAnimator());


        // The two requests run at the same time; only the second is given true for showProgress.
        callPendingReviewApi(false);
        callWorkerRatingApi(true);
    }


    /**
     * Asks the server for jobs the worker has not yet reviewed (addreview "no"). The "noreview"
     * tag routes the answer to the pending branch of onDelieverResponse. Without a network it
     * shows a toast and sends nothing, so the list keeps whatever it showed before.
     */
    public void callPendingReviewApi(Boolean showProgress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "pendingratingworker"));
            params.add(new BasicNameValuePair(WsConstant.workerid, AppGlobal.getStringPreference(getContext(), "workerid")));
            params.add(new BasicNameValuePair("addreview", "no"));

            AsyncApiCall asyncApiCall = new AsyncApiCall(getContext(), this, "noreview", params, showProgress);
            // THREAD_POOL_EXECUTOR lets this request overlap with the other one; AsyncTask's
            // default serial executor would queue them one after the other.
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Same server method with addreview "yes"; the "yesreview" answer carries two lists, one for
     * the given reviews and one for the received reviews.
     */
    public void callWorkerRatingApi(Boolean showProgress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "pendingratingworker"));
            params.add(new BasicNameValuePair(WsConstant.workerid, AppGlobal.getStringPreference(getContext(), "workerid")));
            params.add(new BasicNameValuePair("addreview", "yes"));
            AsyncApiCall asyncApiCall = new AsyncApiCall(getContext(), this, "yesreview", params, showProgress);
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }


    @Override
    public void onDelieverResponse(String method, String response, Exception error) {
        if (error == null) {
            if (method.equalsIgnoreCase("noreview")) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    PendingRatingResponse pendingRatingResponse = objectMapper.readValue(response, PendingRatingResponse.class);
                    if (pendingRatingResponse != null) {
                        // Success is the string "1"; any other value counts as failure and shows
                        // the pending no-data text.
                        if (pendingRatingResponse.getSuccess().equalsIgnoreCase("1")) {
                            rvPendingReview.setVisibility(View.VISIBLE);
                            tvPendingNoData.setVisibility(View.GONE);
                            ArrayList<PendingRatingModel> pendingRatingModelArrayList = pendingRatingResponse.getData();
                            // A successful answer with an empty list is treated like a failure:
                            // the list is hidden and the no-data text is shown.
                            if (pendingRatingModelArrayList.size() > 0) {
                                // The fragment is passed twice, once as the fragment and once as
                                // the click listener whose onClick opens the rating dialog.
                                PendingReviewWorkerAdapter pendingReviewAdapter = new PendingReviewWorkerAdapter(getActivity(), ReviewWorkerFragment.this, pendingRatingModelArrayList, this);
                                rvPendingReview.setAdapter(pendingReviewAdapter);
                                rvPendingReview.setVisibility(View.VISIBLE);
                                tvPendingNoData.setVisibility(View.GONE);
                            } else {
                                rvPendingReview.setVisibility(View.GONE);
                                tvPendingNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rvPendingReview.setVisibility(View.GONE);
                            tvPendingNoData.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are only logged, so the pending list keeps its previous
                    // state.
                    Log.e("TAG", "error", e);
                }
            } else if (method.equalsIgnoreCase("yesreview")) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    UserRatingResponse userRatingResponse = objectMapper.readValue(response, UserRatingResponse.class);
                    if (userRatingResponse != null) {
                        if (userRatingResponse.getSuccess().equalsIgnoreCase("1")) {

                            // data fills the given-reviews list and getData fills the
                            // received-reviews list; each is handled independently, so one can be
                            // empty while the other shows rows.
                            ArrayList<UserRatingModel> data = userRatingResponse.getData();
                            ArrayList<UserRatingModel> getData = userRatingResponse.getGetData();
                            if (data.size() != 0) {
                                ReviewWorkerAdapter reviewRecyclerViewAdapter = new ReviewWorkerAdapter(getContext(), data);
                                rvGivenReview.setAdapter(reviewRecyclerViewAdapter);
                                tvGivenNoData.setVisibility(View.GONE);
                            } else {
                                rvGivenReview.setVisibility(View.GONE);
                                tvGivenNoData.setVisibility(View.VISIBLE);
                            }

                            if (getData.size() != 0) {
                                ReviewWorkerAdapter reviewRecyclerViewAdapter = new ReviewWorkerAdapter(getContext(), getData);
                                rvReceivedReview.setAdapter(reviewRecyclerViewAdapter);
                                tvReceivedNoData.setVisibility(View.GONE);
                            } else {
                                rvReceivedReview.setVisibility(View.GONE);
                                tvReceivedNoData.setVisibility(View.VISIBLE);
                            }


                        } else {
                            tvReceivedNoData.setVisibility(View.VISIBLE);
                            tvGivenNoData.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    Log.e("TAG", "error", e);
                }
            } else if (method.equalsIgnoreCase("addworkerrating")) {
                try {
                    // Logs the raw server reply for this request before parsing it.
                    Log.e("TAG", "Response REQ_ADDREVIEW_WORKER: " + response);
                    ObjectMapper objectMapper = new ObjectMapper();
                    UserRatingResponse userRatingResponse = objectMapper.readValue(response, UserRatingResponse.class);
                    if (userRatingResponse != null) {
                        if (userRatingResponse.getSuccess().equalsIgnoreCase("1")) {
                            // Only the pending list is requested again after a successful rating;
                            // the given and received lists are not refreshed until the fragment is
                            // recreated.
                            callPendingReviewApi(false);
                            // Both outcomes toast the server's message; only success triggers the
                            // reload above.
                            Toast.makeText(getActivity(), userRatingResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), userRatingResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("TAG", "error", e);
                }
            }
        }
    }

    /**
     * Builds the rating dialog for one job. jobId is both shown in the header text and later sent
     * as the order id, and userId or deviceId decides how the reviewer is identified in
     * callAddRatingApi.
     */
    private void showLeaveReview(String jobId, String orderDate, String userId, String workerId, String deviceId) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        final View alertLayout = inflater.inflate(R.layout.dialog_leave_review, null);
        final View titleLayout = inflater.inflate(R.layout.dialoe_review_header, null);
        alertDialogBuilder.setCustomTitle(titleLayout);
        alertDialogBuilder.setView(alertLayout);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // Taps outside the dialog do not dismiss it; the close icon and the back button still can.
        alertDialog.setCanceledOnTouchOutside(false);
        TextView tvworker, tvworkercat;
        tvworker = alertLayout.findViewById(R.id.dlgworker);
        tvworkercat = alertLayout.findViewById(R.id.dlgworkercat);

        // The labels are prefixed with string resources, the job id directly after its label and
        // the order date after two spaces.
        tvworker.setText(getResources().getString(R.string.jobid) + jobId);
        tvworkercat.setText(getResources().getString(R.string.orderdate) + "  " + orderDate);

        TextView tvdone;
        RatingBar ratingBar;
        EditText etcomment;


        tvdone = alertLayout.findViewById(R.id.dlgsend);
        ratingBar = alertLayout.findViewById(R.id.dlgrating);
        etcomment = alertLayout.findViewById(R.id.dlgcomment);
        // The listeners below are attached after show(); they still take effect because clicks are
        // only delivered once the dialog is on screen.
        alertDialog.show();
        ImageView ivClear = titleLayout.findViewById(R.id.closereview);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tvdone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rating of 0 means no star was chosen, so an alert is shown and the dialog
                // stays open for another try.
                if (ratingBar.getRating() > 0) {
                    // RatingBar returns a float, so the value is sent as text such as "4.0" or
                    // "3.5".
                    String ratting = String.valueOf(ratingBar.getRating());
                    String comment = etcomment.getText().toString();
                    callAddRatingApi(false, ratting, comment, jobId, userId, workerId, deviceId);
                    // The dialog closes as soon as the request is started, before the server
                    // answers; the result appears only as a toast.
                    alertDialog.dismiss();

                } else {
                    AppGlobal.ShowAlertDialog(getActivity(), getResources().getString(R.string.enterrate));
                }
            }
        });
    }

    /**
     * Sends one rating with today's date. The reviewer is identified by userid, unless userId is
     * null, empty or parses to 0, in which case deviceid is sent instead. For example, "0" sends
     * deviceid, and "57" sends userid=57.
     */
    public void callAddRatingApi(Boolean showProgress, String rating, String comment, String orderId, String userId, String workerId, String deviceId) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "addworkerrating"));
            if (userId == null || userId.length() == 0 || Integer.parseInt(userId) == 0) {
                params.add(new BasicNameValuePair("deviceid", deviceId));
            } else {
                params.add(new BasicNameValuePair("userid", userId));
            }
            params.add(new BasicNameValuePair(WsConstant.orderid, orderId));
            params.add(new BasicNameValuePair(WsConstant.workerid, workerId));
            params.add(new BasicNameValuePair(WsConstant.rating, rating));
            params.add(new BasicNameValuePair(WsConstant.comment, comment));
            Calendar cal = Calendar.getInstance();
            // Locale.ENGLISH keeps the digits ASCII whatever the device language is; the date
            // comes from the device clock in its default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String selecteddate = dateFormat.format(cal.getTime());
            params.add(new BasicNameValuePair("user_rating_date", selecteddate));
            // This tag must match the "addworkerrating" branch in onDelieverResponse, or the reply
            // would be dropped.
            AsyncApiCall asyncCall = new AsyncApiCall(getActivity(), this, "addworkerrating", params, showProgress);
            asyncCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must hold five '#'-separated fields: jobId, orderDate, userId,
        // workerId, deviceId. String.split drops trailing empty strings, so a tag such as
        // "12#d#0#5#" with an empty deviceId yields only four parts and the fifth index is out of
        // range.
        String currentString = view.getTag().toString();
        String[] separated = currentString.split("#");
        showLeaveReview(separated[0], separated[1], separated[2], separated[3], separated[4]);
    }


}
