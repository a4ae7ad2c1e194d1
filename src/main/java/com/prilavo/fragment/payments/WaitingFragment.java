/*
 * Shows a waiting screen after an order is placed, with either an image from the arguments or the
 * default ads layout, the names of the workers being waited on, and a 30-second countdown during
 * which the order can be cancelled. onCreateView reads the order id, image and link from the
 * arguments and starts the inner timer. That timer is kept in a static field so the lifecycle
 * callbacks and the cancel dialog can stop it. When the timer ends it moves to
 * FavoriteHistoryFragment; if that transaction throws, isFinish stays set and onResume or
 * onDestroyView repeats the same navigation. Confirming the cancel dialog stops the timer and
 * sends a cancel request, whose reply in onDelieverResponse clears the shared order lists and
 * opens the order history on success.
 */
package com.prilavo.fragment.payments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.appevents.AppEventsLogger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.GlideApp;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.MyApplication;
import com.prilavo.fragment.FavoriteHistoryFragment;
import com.prilavo.fragment.Home_Main_Fragment;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.ChangePassResponse;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WaitingFragment extends Fragment implements WsResponseListener {
    View view;
    String orderid;
    TextView gotosite;
    /**
     * Link opened by both the image and the go-to-site text; replaced by the "url" argument when
     * one is supplied.
     */
    String url = "http://www.sponsor.example";
    FrameLayout canceljob;
    int progressCount = 1;
    ProgressBar progressBar;
    TextView textTimer;
    TextView waiting;
    ImageView img;
    private AlertDialog localAlertDialog;
    /**
     * Static, so every WaitingFragment instance shares one timer reference; a newer onCreateView
     * replaces it, and cancel calls from any instance act on whichever timer was started last.
     */
    public static CountDownTimer countDownTimer;
    /**
     * Time left on the countdown, starting at 30000; onTick lowers it, so a view re-created for
     * the same fragment starts its new timer from the remaining time rather than from 30 seconds.
     */
    public int milliseconds = 30000;
    /**
     * Set by onFinish before it navigates and cleared once the navigation commits; if it stays
     * true the navigation did not go through, and onResume or onDestroyView tries it again.
     */
    private Boolean isFinish = false;
    private String image;
    private LinearLayout llDefaultAds;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_waiting, null);
        img = view.findViewById(R.id.img);
        gotosite = view.findViewById(R.id.txtgotosite);
        canceljob = view.findViewById(R.id.canceljobs);
        progressBar = view.findViewById(R.id.pb1);
        textTimer = view.findViewById(R.id.textTimer);
        llDefaultAds = view.findViewById(R.id.llDefaultAds);

        // Each argument is read only when present, so url keeps its default without a "url" key,
        // and image stays null without an "image" key, which selects the default ads layout below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("image"))
                image = bundle.getString("image");
            if (bundle.containsKey("orderid"))
                orderid = bundle.getString("orderid");
            if (bundle.containsKey("url"))
                url = bundle.getString("url");
            // A blank or whitespace-only image string counts as missing; on a load error Glide
            // shows the black placeholder, and skipMemoryCache keeps the image out of Glide's
            // memory cache.
            if (image != null && !image.trim().equals("")) {
                llDefaultAds.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                GlideApp.with(getContext()).load(image).error(R.drawable.placeholder_img_black).skipMemoryCache(true).into(img);
            } else {
                llDefaultAds.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
            }
            Log.e("tag", "order id:" + orderid);
        }
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from starting the viewer, such as no app being able to handle the
                // link, is swallowed so the tap just does nothing.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                } catch (Exception ignored) {
                }
            }
        });
        gotosite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                } catch (Exception ignored) {
                }
            }
        });
        canceljob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        waiting = view.findViewById(R.id.workername);
        // Joins worker names with commas and no trailing comma: ["A","B","C"] gives "A,B,C"; an
        // empty list gives an empty string, so only the two message lines show.
        StringBuffer newbuffer = new StringBuffer();
        for (int i = 0; i < AppGlobal.workername.size(); i++) {
            if (i == AppGlobal.workername.size() - 1) {
                newbuffer.append(AppGlobal.workername.get(i));
            } else {
                newbuffer.append(AppGlobal.workername.get(i) + ",");
            }
        }
        waiting.setText(getResources().getString(R.string.pleasewait) + " \n " + getResources().getString(R.string.waitfor) + " \n " + newbuffer.toString());

        // Created after the views above because onTick writes to progressBar and textTimer; it
        // ticks once a second for the remaining milliseconds.
        countDownTimer = new CountDownTimer(milliseconds, 1000);
        countDownTimer.start();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null)
            AppGlobal.hideKeyboard(getActivity());
    }

    /**
     * Kept in localAlertDialog so onFinish can dismiss it if the countdown runs out while the
     * dialog is still open.
     */
    private void showLogoutDialog() {
        localAlertDialog = new AlertDialog.Builder(getContext()).create();
        localAlertDialog.setTitle(getResources().getString(R.string.cancelorder));
        localAlertDialog.setMessage(getResources().getString(R.string.are_You_Sure_cancel));

        // Yes button clicked
        localAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stopping the timer first keeps onFinish from navigating away while the cancel
                // request is still in flight.
                countDownTimer.cancel();
                callCancelJobApi(true);
            }
        });

        // No button clicked (just dismiss)
        localAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                localAlertDialog.dismiss();
            }
        });
        // Showing Alert Message
        localAlertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("tag", "onResume");
        // These shared toolbar views on MainHomeActivity are hidden whenever this screen returns
        // to the foreground.
        MainHomeActivity.favorite.setVisibility(View.GONE);
        MainHomeActivity.sort_filter.setVisibility(View.GONE);
        try {
            Log.e("tag", "onResume");
            // Repeats a navigation onFinish could not commit, for example when the timer ended
            // while the fragment was paused and the transaction threw.
            if (isFinish) {
                Log.e("tag", "isFinish");
                countDownTimer.cancel();
                Fragment test = new FavoriteHistoryFragment();
                getFragmentManager().beginTransaction().replace(R.id.container, test).addToBackStack(getResources().getString(R.string.orderhistory)).commit();
                isFinish = false;
            } else {
                Log.e("tag", "isFinishnot");
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("tag", "onPause");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The try covers the case where the static timer was never created and is still null.
        try {
            Log.e("tag", "onDetach");
            countDownTimer.cancel();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            Log.e("tag", "onStop");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            Log.e("tag", "onDestroyView");
            // Same pending-navigation retry as in onResume, run when the view is torn down.
            if (isFinish) {
                Log.e("tag", "isFinish");
                countDownTimer.cancel();
                Fragment test = new FavoriteHistoryFragment();
                getFragmentManager().beginTransaction().replace(R.id.container, test).addToBackStack(getResources().getString(R.string.orderhistory)).commit();
                isFinish = false;
            } else {
                Log.e("tag", "isFinishnot");
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.e("tag", "onDestroy");
            countDownTimer.cancel();
        } catch (Exception ignored) {
        }
    }

    /**
     * Inner class, so its callbacks reach the fragment's views, the isFinish flag and the shared
     * timer field directly.
     */
    public class CountDownTimer extends android.os.CountDownTimer {

        public CountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Skips updates once the fragment is no longer attached, since getResources would
            // throw then.
            if (!isAdded())
                return;
            // progressCount starts at 1 and rises by one each tick; it is a field of the fragment,
            // so it is not reset when the view is re-created.
            progressBar.setProgress(progressCount);
            progressCount++;
            // Stores one second less than the time reported as left: a tick with 25000 ms
            // remaining sets milliseconds to 24000.
            milliseconds = (int) millisUntilFinished - 1000;
            int seconds = (int) (milliseconds / 1000) % 60;
            textTimer.setText(getResources().getString(R.string.cancelorderin) + " (" + getResources().getString(R.string.freecost) + ")");
        }

        @Override
        public void onFinish() {
            // This cleanup returns early only if it throws; otherwise the dialog is closed so it
            // cannot act after the screen is left.
            try {
                countDownTimer.cancel();
                isFinish = true;
                Log.e("tag", "finish");
                if (localAlertDialog != null && localAlertDialog.isShowing())
                    localAlertDialog.dismiss();
            } catch (Exception e) {
                Log.e("tag", "exception:" + e.getMessage());
                return;
            }
            // If this transaction throws, isFinish stays true so onResume or onDestroyView retries
            // it later.
            try {
                Fragment test = new FavoriteHistoryFragment();
                getFragmentManager().beginTransaction().replace(R.id.container, test).addToBackStack(getResources().getString(R.string.orderhistory)).commit();
                isFinish = false;
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Sends method "cancelorderall" with the order id; the "cancelorder" tag is what
     * onDelieverResponse matches to recognise the reply. Without a network only a toast is shown
     * and nothing is sent.
     */
    public void callCancelJobApi(Boolean isProgress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> reqEntity = new ArrayList<>();
            reqEntity.add(new BasicNameValuePair(WsConstant.method, "cancelorderall"));
            reqEntity.add(new BasicNameValuePair("orderid", orderid));
            AsyncApiCall mAsyncCompleted = new AsyncApiCall(getContext(), WaitingFragment.this, "cancelorder", reqEntity, isProgress);
            mAsyncCompleted.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String methodFor, String result, Exception exception) {
        // Replies carrying an exception are ignored, and any parse error is swallowed by the catch
        // below; the body is read as a ChangePassResponse.
        if (exception == null) {
            if (methodFor.equalsIgnoreCase("cancelorder")) {
                try {
                    ChangePassResponse resignResp = new ObjectMapper().readValue(result, ChangePassResponse.class);
                    if (resignResp != null) {
                        // On success "1" the shared image, worker-name and payment lists are
                        // cleared so the next order starts empty, the order history is added on
                        // top of this fragment in the container, and a cancel event is logged; any
                        // other value shows the server's message.
                        if (resignResp.getSuccess().equalsIgnoreCase("1")) {
                            Home_Main_Fragment.fileimglist.clear();
                            AppGlobal.workername.clear();
                            AppGlobal.WorkerPaymentDetail.clear();
                            FavoriteHistoryFragment main_model = new FavoriteHistoryFragment();
                            FragmentManager fm = getFragmentManager();
                            FragmentTransaction ft1 = fm.beginTransaction();
                            ft1.add(R.id.container, main_model).addToBackStack(getResources().getString(R.string.orderhistory)).commit();
                            logSearchEvent("Cancel_order_byWorker");
                        } else {
                            Toast.makeText(getContext(), resignResp.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ignored) {
                }
            } else if (methodFor.equalsIgnoreCase("sendorderpush")) {

            }
        }
    }

    /**
     * Logs one event, named by the argument, to both Facebook App Events and Firebase Analytics;
     * requireContext throws if the fragment is detached.
     */
    public void logSearchEvent(String searchQuery) {
        Bundle params = new Bundle();
        params.putString("ContentID", "123456");
        params.putString("ContentType",
                searchQuery);
        AppEventsLogger logger = AppEventsLogger.newLogger(requireContext());
        logger.logEvent(searchQuery, params);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, searchQuery);
        MyApplication.mFirebaseAnalytics.logEvent(searchQuery, bundle);
    }

    /**
     * Same request pattern as callCancelJobApi, with method "sendorderpushandroid" and the given
     * order id; its "sendorderpush" reply reaches onDelieverResponse but nothing is done with it.
     */
    public void sendnotification(Boolean isProgress, String orderId) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> reqEntity = new ArrayList<>();
            reqEntity.add(new BasicNameValuePair(WsConstant.method, "sendorderpushandroid"));
            reqEntity.add(new BasicNameValuePair("orderid", orderId));
            AsyncApiCall mAsyncCompleted = new AsyncApiCall(getContext(), this, "sendorderpush", reqEntity, isProgress);
            mAsyncCompleted.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }
}
