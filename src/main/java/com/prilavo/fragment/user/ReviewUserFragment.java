/*
 * Shows three review lists for the current user or device: orders awaiting a rating, ratings
 * received and ratings given. init binds the three RecyclerViews, turns the stored "usd_rate" into
 * an inverse rate, then fires the "pendingrating" and "getuserrating" requests. onDelieverResponse
 * tells the replies apart by request label and fills each list or its no-data text. A tapped view
 * whose tag is a '#'-joined record arrives in onClick, which opens the leave-review dialog. The
 * dialog's send button calls callAddRatingApi, and a successful "addrating" reply reloads the
 * pending list.
 */
package com.prilavo.fragment.user;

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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.adapter.PendingReviewAdapter;
import com.prilavo.adapter.UserReviewAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.Utils;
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
 * Class: ReviewUserFragment
 *
 **/

public class ReviewUserFragment extends Fragment implements WsResponseListener, View.OnClickListener {

    View view;
    /**
     * Stays null unless "usd_rate" holds a non-empty value; the pending adapter then gets "1"
     * instead. Example: "0.5" gives 2.0, passed as "2.0".
     */
    Double currency;


    /**
     * One list per section; each keeps its own layout manager.
     */
    private RecyclerView rvPendingReview, rvReceivedReview, rvGivenReview;
    /**
     * Each text stands in for its list when that section has nothing to show.
     */
    private TextView tvPendingNoData, tvReceivedNoData, tvGivenNoData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_review, container, false);
        // Needs the inflated view first, since init looks up its children in it.
        init();
        return view;
    }

    public void init() {
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);

        rvPendingReview = (RecyclerView) view.findViewById(R.id.rvPendingReview);
        rvReceivedReview = (RecyclerView) view.findViewById(R.id.rvReceivedReview);
        rvGivenReview = (RecyclerView) view.findViewById(R.id.rvGivenReview);

        tvPendingNoData = (TextView) view.findViewById(R.id.tvPendingNoData);
        tvReceivedNoData = (TextView) view.findViewById(R.id.tvReceivedNoData);
        tvGivenNoData = (TextView) view.findViewById(R.id.tvGivenNoData);

        // Every list gets its own LinearLayoutManager because a layout manager can be attached to
        // only one RecyclerView at a time.
        final LinearLayoutManager pendingLayoutManager = new LinearLayoutManager(getActivity());
        pendingLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvPendingReview.setLayoutManager(pendingLayoutManager);

        final LinearLayoutManager receivedLayoutManager = new LinearLayoutManager(getActivity());
        receivedLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvReceivedReview.setLayoutManager(receivedLayoutManager);

        final LinearLayoutManager givenLayoutManager = new LinearLayoutManager(getActivity());
        givenLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvGivenReview.setLayoutManager(givenLayoutManager);

        // Nested scrolling is turned off on all three lists so scroll gestures go to the enclosing
        // scroll parent.
        rvPendingReview.setNestedScrollingEnabled(false);
        rvPendingReview.setItemAnimator(new DefaultItemAnimator());
        rvReceivedReview.setNestedScrollingEnabled(false);
        rvReceivedReview.setItemAnimator(new DefaultItemAnimator());
        rvGivenReview.setNestedScrollingEnabled(false);
        rvGivenReview.setItemAnimator(new DefaultItemAnimator());

        {
            // Example: a stored rate of "4" gives currency = 0.25. An empty value leaves currency
            // null.
            String currencyrate = AppGlobal.getStringPreference(getActivity(), "usd_rate");
            if (currencyrate.length() != 0) {
                currency = Double.parseDouble(currencyrate);
                currency = (1 / currency);
            }
        }

        // Both requests run at once on the thread pool, and their replies may arrive in either
        // order. Each is handled on its own by label, and only the second shows a progress
        // indicator.
        callPendingReviewApi(false);
        callUserRatingApi(true);
    }

    /**
     * Pending Review
     */
    public void callPendingReviewApi(Boolean ShowProgress) {
        // When offline, only a toast appears and the pending list keeps its layout defaults.
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair(WsConstant.method, "pendingrating"));
            // Identifies the caller by userid when logged in, else by the stored "gcmid" value
            // under the deviceid key; the other two requests choose the same way.
            if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true")) {
                parameters.add(new BasicNameValuePair(WsConstant.userid, AppGlobal.getStringPreference(getContext(), "userid")));
            } else {
                parameters.add(new BasicNameValuePair(WsConstant.deviceid, AppGlobal.getStringPreference(getContext(), "gcmid")));
            }

            // The label "pendingrating" routes the reply to the first branch of
            // onDelieverResponse.
            AsyncApiCall task = new AsyncApiCall(getContext(), this, "pendingrating", parameters, ShowProgress);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * User Review API
     */
    public void callUserRatingApi(Boolean ShowProgress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair(WsConstant.method, "getuserrating"));
            // Unlike the pending request, this one also sends the app language code so the server
            // can localise the review text.
            parameters.add(new BasicNameValuePair("lang", Utils.getLangCode(getActivity())));
            if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true")) {
                parameters.add(new BasicNameValuePair(WsConstant.userid, AppGlobal.getStringPreference(getContext(), "userid")));
            } else {
                parameters.add(new BasicNameValuePair(WsConstant.deviceid, AppGlobal.getStringPreference(getContext(), "gcmid")));
            }
            AsyncApiCall task = new AsyncApiCall(getContext(), this, "getuserrating", parameters, ShowProgress);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String method, String result, Exception error) {

        // Replies with an error are ignored, so the lists keep whatever they showed before.
        if (error == null) {
            if (method.equalsIgnoreCase("pendingrating")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    PendingRatingResponse response = mapper.readValue(result, PendingRatingResponse.class);
                    if (response != null) {
                        // Success is the string "1"; any other value shows the no-data text in
                        // place of the list.
                        if (response.getSuccess().equalsIgnoreCase("1")) {
                            rvPendingReview.setVisibility(View.VISIBLE);
                            tvPendingNoData.setVisibility(View.GONE);
                            // A null list throws here and ends up in the catch, which only logs
                            // it.
                            ArrayList<PendingRatingModel> rewardsList = response.getData();
                            if (rewardsList.size() > 0) {
                                // The fragment is passed twice, and it implements both
                                // View.OnClickListener and WsResponseListener. The inverse rate
                                // goes in as a string, or "1" when no rate was stored.
                                PendingReviewAdapter adapter = new PendingReviewAdapter(getActivity(), this, currency == null ? "1" : Double.toString(currency), rewardsList, this);
                                rvPendingReview.setAdapter(adapter);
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
                    Log.e("TAG", "error", e);
                }
            }
            if (method.equalsIgnoreCase("getuserrating")) {
                try {
                    Log.e("TAG", "Response REQ_USERRATING: " + result);
                    ObjectMapper mapper = new ObjectMapper();
                    UserRatingResponse response = mapper.readValue(result, UserRatingResponse.class);
                    if (response != null) {
                        if (response.getSuccess().equalsIgnoreCase("1")) {
                            ArrayList<UserRatingModel> rewardsList = response.getData();
                            // getData fills the given-reviews list, and getGetData fills the
                            // received-reviews list.
                            ArrayList<UserRatingModel> getStuff = response.getGetData();
                            // Each section is handled on its own, so one can show entries while
                            // the other shows its no-data text.
                            if (rewardsList.size() != 0) {
                                UserReviewAdapter adapter = new UserReviewAdapter(getContext(), rewardsList);
                                rvGivenReview.setAdapter(adapter);
                                tvGivenNoData.setVisibility(View.GONE);
                            } else {
                                rvGivenReview.setVisibility(View.GONE);
                                tvGivenNoData.setVisibility(View.VISIBLE);
                            }
                            if (getStuff.size() != 0) {
                                UserReviewAdapter adapter = new UserReviewAdapter(getContext(), getStuff);
                                rvReceivedReview.setAdapter(adapter);
                                tvReceivedNoData.setVisibility(View.GONE);
                            } else {
                                rvReceivedReview.setVisibility(View.GONE);
                                tvReceivedNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // On failure both no-data texts are shown.
                            tvReceivedNoData.setVisibility(View.VISIBLE);
                            tvGivenNoData.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    Log.e("TAG", "error", e);
                }
            }
            // Reply to callAddRatingApi; only the success flag is read, even though it is parsed
            // as a UserRatingResponse.
            if (method.equalsIgnoreCase("addrating")) {
                try {
                    Log.e("TAG", "Response REQ_ADDREVIEW: " + result);
                    ObjectMapper mapper = new ObjectMapper();
                    UserRatingResponse response = mapper.readValue(result, UserRatingResponse.class);
                    if (response != null) {
                        if (response.getSuccess().equalsIgnoreCase("1")) {
                            // Only the pending list is reloaded, without a progress indicator; the
                            // received and given lists keep their earlier contents.
                            callPendingReviewApi(false);
                        }
                    }
                } catch (Exception e) {
                    Log.e("TAG", "error", e);
                }
            }
        }
    }

    /**
     * Builds the rating dialog for one order: a custom header with a close icon, the job id and
     * order date, a RatingBar and a comment box. orderid and workerid are kept only for the send
     * button.
     */
    private void showLeaveReview(String jobId, String orderDate, String orderid, String workerid) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_leave_review, null);


        // This local view shadows the fragment's field; it is the header, which holds the close
        // button looked up below.
        View view = inflater.inflate(R.layout.dialoe_review_header, null);
        builder.setCustomTitle(view);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        // Taps outside do not close the dialog, so the user must use the close icon, the back key
        // or a send.
        dialog.setCanceledOnTouchOutside(false);


        TextView dlgworker = (TextView) dialogView.findViewById(R.id.dlgworker);
        TextView dlgworkercat = (TextView) dialogView.findViewById(R.id.dlgworkercat);

        // The job id follows the label directly with no separator, while the order date gets two
        // spaces.
        dlgworker.setText(getResources().getString(R.string.jobid) + "" + jobId);
        dlgworkercat.setText(getResources().getString(R.string.orderdate) + "  " + orderDate);
        final TextView dlgsend = (TextView) dialogView.findViewById(R.id.dlgsend);
        final RatingBar rb = (RatingBar) dialogView.findViewById(R.id.dlgrating);
        final EditText comment = (EditText) dialogView.findViewById(R.id.dlgcomment);

        dialog.show();

        ImageView closereview = (ImageView) view.findViewById(R.id.closereview);
        closereview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dlgsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs at least one star; otherwise an alert asks for a rating and the
                // dialog stays open.
                if (rb.getRating() > 0) {

                    // Example: three and a half stars become "3.5".
                    String givenRating = String.valueOf(rb.getRating());
                    String givenComment = comment.getText().toString();
                    // Runs without a progress indicator, and the dialog closes right away without
                    // waiting for the reply.
                    callAddRatingApi(false, givenRating, givenComment, orderid, workerid);
                    dialog.dismiss();
                } else {
                    AppGlobal.ShowAlertDialog(getActivity(), getResources().getString(R.string.enterrate));
                }

            }
        });
    }


    /**
     * Add  Review Api
     */
    public void callAddRatingApi(Boolean ShowProgress, String givenRating, String givenComment, String orderid, String workerid) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair(WsConstant.method, "addrating"));
            if (AppGlobal.getStringPreference(getActivity(), "islogin").equalsIgnoreCase("true")) {
                parameters.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            } else {
                parameters.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getActivity(), "gcmid")));
            }
            parameters.add(new BasicNameValuePair(WsConstant.orderid, orderid));
            parameters.add(new BasicNameValuePair(WsConstant.workerid, workerid));
            parameters.add(new BasicNameValuePair(WsConstant.rating, givenRating));
            parameters.add(new BasicNameValuePair(WsConstant.comment, givenComment));

            Calendar cal = Calendar.getInstance();
            // Date only, with no time part.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String date = sdf.format(cal.getTime());
            Log.e("tag", "order date:" + date);
            parameters.add(new BasicNameValuePair(WsConstant.rating_date, date));
            Log.e("tag", "add rating:" + AppGlobal.getStringPreference(getActivity(), "userid") + "," + AppGlobal.orderid + "," + AppGlobal.workerid + "," + givenRating + "," + givenComment);

            // When offline, only a toast is shown; the dialog has already closed, so the typed
            // rating is lost.
            AsyncApiCall task = new AsyncApiCall(getActivity(), this, "addrating", parameters, ShowProgress);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getString(R.string.network_not_available), 2);
        }
    }


    @Override
    public void onClick(View v) {
        // Tag format: jobId#orderDate#orderId#workerId
        String[] splitTag = v.getTag().toString().split("#");
        showLeaveReview(splitTag[0], splitTag[1], splitTag[2], splitTag[3]);
    }
}
