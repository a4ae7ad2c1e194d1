/*
 * Shows one job request to a worker and carries it from acceptance to the start of work. The
 * screen reads the order held in AppGlobal.WorkerHistory and renders its media, customer, rates
 * and payment, then shows the action panel that matches the order's status. Button taps build
 * parameter lists and send them through AsyncApiCall; the replies come back tagged to
 * onDelieverResponse, which updates the shared order, rebuilds the screen or moves to the job list
 * or a running-job screen. After onResume, the updatemap runnable repeats every three seconds on
 * the main-thread handler: it redraws the route from the directions service, uploads the device
 * position and checks a 50-meter arrival radius, while a countdown shows the time left to arrive.
 * Arrival is kept in the static isarrived flag, which an event-bus message can also set, and it
 * lets Start Job skip the distance check. onPause stops the timer and the loop, and onCreate and
 * onDestroy register and unregister with the event bus.
 */
package com.prilavo.fragment.workers;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.Service.LocationService;
import com.prilavo.activity.ChatActivity;
import com.prilavo.activity.VideoPlayer;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.adapter.ImagesRecyclerView;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppConstant;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.GlideApp;
import com.prilavo.constant.PermissionUtils;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.JSONParser;
import com.prilavo.extra.MyApplication;
import com.prilavo.fragment.PathFragment;
import com.prilavo.fragment.ReqStopTimerDialog;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.AcceptJobResponse;
import com.prilavo.model.ChangePassResponse;
import com.prilavo.model.CommonResponse;
import com.prilavo.model.StartJobModel;
import com.prilavo.model.StartJobResponse;
import com.prilavo.model.WorkerJobHistoryModel;
import com.prilavo.model.getLatLngModel;
import com.prilavo.model.getLatLngResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.api.GoogleAPIException;
import com.google.api.translate.Language;
import com.google.api.translate.Translate;
import com.google.api.translate.TranslateV2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Acts as its own callback for four roles: radio-button changes (onCheckedChanged), AsyncApiCall
 * replies (onDelieverResponse), the map becoming ready (onMapReady) and PermissionUtils results
 * (onPermissionGranted and onPermissionDenied).
 */
public class JobDetailWorkerFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, WsResponseListener, OnMapReadyCallback, PermissionUtils.OnPermissionResponse {

    View view;
    CircleImageView userimage;
    TextView contactuser, contactuser1, contactuser2, timertxt, timerPreText, orderdate, firsthour, secondhour, inspectionrate, username,tvStopTimer,tvSend;
    RatingBar rating;
    TextView descr;
    EditText lumpcost, extra, cost, time;
    RecyclerView imgs;
    TextView accept, reject, startjob, canceljob, resumejob, viewdetails, paymentmethod;
    GoogleMap mMap;
    FrameLayout layout, videoframe;
    LinearLayout completed, accepted, hourlylinear, lumpsumlinear, timer,llTimer,llResume,llJobDetails;
    ImageView vimg, path, vChat,ivTranlate;
    RadioButton lumpsum, hourrate;
    TextView tvTime;
    double latitude1, longitude1;
    /**
     * Pricing mode picked in onCheckedChanged, either "lumsum" or "hourly"; it starts as "lumsum"
     * and stays unchanged when neither radio button is checked.
     */
    String flag = "lumsum";
    /**
     * Time chosen in the time picker as hour:minute text; it stays empty until the worker picks a
     * time, and in that case tvSend falls back to a default time.
     */
    String scheduleTime = "";
    /**
     * Map markers for the order location (user) and the device position (worker); onMapReady adds
     * each one only while its field is null, and updatemap moves worker.
     */
    Marker user, worker;
    Boolean isTimeSet = false;

    /**
     * Arrival countdown created in onResume from the accept time; it is set to null in onPause and
     * cancelled wherever arrival is detected or a stop is reported.
     */
    public CountDownTimer countDownTimer1;
    private static final String FORMAT = "%02d:%02d:%02d";
    /**
     * Created together with the fragment, so it posts to the thread that built the fragment, the
     * main thread; it schedules and removes updatemap.
     */
    final Handler handler = new Handler();
    /**
     * Arrival radius in meters: a distance_in_meter result below 50 counts as having reached the
     * order.
     */
    double staticMeter = 50;
    /**
     * Main route polyline from the latest drawPath call, kept so the next call can remove it
     * before it draws a new one.
     */
    Polyline line = null;
    /**
     * Static, so the arrived state is shared by every instance and survives the detach and attach
     * used after acceptance; when true, Start Job skips the distance check.
     */
    private static boolean isarrived = false;
    private String currencycode;
    float totalcost;
    /**
     * Set once the timer is stopped, either by the order record or by a bus message; onResume then
     * calls setTime again so a newly built countdown is frozen back at 00:00:00.
     */
    Boolean isTimerStop=false;
    /**
     * Intent and instance for LocationService, both created in onResume; the start-job and cancel
     * handlers and the overdue path use them to stop the service.
     */
    Intent mServiceIntent;
    private LocationService mLocationService;
    private PermissionUtils permissionUtils;
    private AlertDialog dialog;
    private AlertDialog.Builder alertDialog;

    /**
     * Shared by the three contact views. A tap only asks for the phone-call permission; the call
     * itself is placed in onPermissionGranted under request code 106.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_CALL_PHONE, 106);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public JobDetailWorkerFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the whole screen from AppGlobal.WorkerHistory, which must be set before this fragment
     * is shown, because almost every step below reads it without a null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier creation is detached from its old parent; the inflate below
        // then replaces it.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // If inflation throws InflateException, the exception is ignored and view keeps its
        // previous value, which is null on first creation.
        try {
            view = inflater.inflate(R.layout.fragment_job_detail, container, false);
        } catch (InflateException e) {
        }
        Log.e("JobDetailWorkerFragment","onCreateView");
        MyApplication.createGPS(getActivity());
        // Static views on the host activity: the calc view is shown and the navigation drawer is
        // locked closed while this screen is up.
        WorkerMainHomeActivity.calc.setVisibility(View.VISIBLE);
        WorkerMainHomeActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Start position of the device: the shared in-memory coordinates when both are non-empty,
        // otherwise the last values saved in preferences, which are copied back into AppGlobal.
        // Those saved values must parse as doubles.
        if (!TextUtils.isEmpty(AppGlobal.latitude) && !TextUtils.isEmpty(AppGlobal.longitude)) {
            latitude1 = Double.parseDouble(AppGlobal.latitude);
            longitude1 = Double.parseDouble(AppGlobal.longitude);
            Log.e("firstlatlong", "" + latitude1 + "\t" + longitude1);
        } else {
            AppGlobal.latitude = AppGlobal.getStringPreference(getContext(), "latitude");
            AppGlobal.longitude = AppGlobal.getStringPreference(getContext(), "longitude");
            latitude1 = Double.parseDouble(AppGlobal.latitude);
            longitude1 = Double.parseDouble(AppGlobal.longitude);
            Log.e("firstlatlong cached ", "" + latitude1 + "\t" + longitude1);
        }

        // Currency code appended to every rate shown below.
        currencycode = AppGlobal.getStringPreference(getActivity(), "currency");

        initView();


        // mMap is set only in onMapReady, which this call schedules; drawPath and the reply
        // handlers draw on it.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.fragment_map1);
        mapFragment.getMapAsync(this);


        // Loads the customer photo, with img_register as both placeholder and error image, then
        // sends a first route request from the order location to the device position. Any
        // exception here, such as a non-numeric order coordinate, silently skips what remains of
        // the block.
        try {
            GlideApp.with(getContext()).load(AppGlobal.WorkerHistory.getUserimages()).placeholder(R.drawable.img_register).error(R.drawable.img_register).into(userimage);

            String md = makeURL(Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lat()), Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lng()), latitude1, longitude1);
            new connectAsyncTask(md).execute();
        } catch (Exception e) {

        }



        // Created before the contact listeners are attached below, because clickListener calls it.
        permissionUtils = new PermissionUtils(this);


        contactuser1.setOnClickListener(clickListener);
        contactuser2.setOnClickListener(clickListener);
        contactuser.setOnClickListener(clickListener);

        // unescapeJava turns Java escape sequences in the stored text, such as a backslash
        // followed by n, back into the characters they stand for.
        descr.setText(StringEscapeUtils.unescapeJava(AppGlobal.WorkerHistory.getDescription()));
        // Video section: shown only for a non-blank video name. A null name leaves the frame as
        // the layout defines it, and a blank name hides it.
        if (AppGlobal.WorkerHistory.getVideo() != null) {
            if (!(AppGlobal.WorkerHistory.getVideo().trim().length() == 0)) {
                videoframe.setVisibility(View.VISIBLE);

                // This code already runs on the main thread, so runOnUiThread runs the block at
                // once. Glide loads the thumbnail from VIDEO_URL plus the name, and imgvideos is
                // shown if loading throws.
                getActivity().runOnUiThread(() -> {
                    try {
                        String url = WsConstant.VIDEO_URL + AppGlobal.WorkerHistory.getVideo();
                        if (getActivity()!=null) {
                            GlideApp.with(requireContext()).load(url).placeholder(R.drawable.imgvideos).into(vimg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        vimg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.imgvideos));
                    } catch (Throwable throwable) {
                        vimg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.imgvideos));

                        throwable.printStackTrace();

                    }
                });


                // Tapping the frame passes the full video URL to VideoPlayer under the extra key
                // videopath.
                videoframe.setOnClickListener(view -> {
                    Intent i = new Intent(getActivity(), VideoPlayer.class);
                    i.putExtra("videopath", WsConstant.VIDEO_URL + AppGlobal.WorkerHistory.getVideo());
                    startActivity(i);
                });
            } else {
                videoframe.setVisibility(View.GONE);
            }
        }
        // Images: a null list leaves the RecyclerView as laid out, and an empty list or a first
        // entry of literally "[]" hides it.
        if (AppGlobal.WorkerHistory.getImages() != null) {
            if (AppGlobal.WorkerHistory.getImages().size() > 0) {
                if (AppGlobal.WorkerHistory.getImages().get(0).equalsIgnoreCase("[]")) {
                    imgs.setVisibility(View.GONE);
                } else {
                    imgs.setVisibility(View.VISIBLE);
                    ArrayList<String> imgstr = AppGlobal.WorkerHistory.getImages();
                    // Keeps only names ending in g, such as .jpg, .jpeg or .png. After a removal,
                    // i is stepped back so the element that slid into slot i is checked too: with
                    // a.jpg, b.mp4, c.png, b.mp4 is removed at i = 1 and c.png is then tested at i
                    // = 1.
                    for (int i = 0; i < imgstr.size(); i++) {
                        if (!AppGlobal.WorkerHistory.getImages().get(i).endsWith("g")) {
                            imgstr.remove(i);
                            i--;
                        }
                    }

                    ImagesRecyclerView adapter = new ImagesRecyclerView(getContext(), imgstr);
                    imgs.setAdapter(adapter);
                    // Stores a static copy of the filtered names in AppConstant.images, in the
                    // same order the adapter shows them.
                    AppConstant.images = new String[imgstr.size()];
                    for (int i = 0; i < imgstr.size(); i++) {
                        AppConstant.images[i] = imgstr.get(i);
                    }
                }
            } else {
                imgs.setVisibility(View.GONE);
            }
        }
        Log.e("TAG", "onCreateView: "+AppGlobal.WorkerHistory.getStatus());
        // The status, compared without regard to case, decides which of the panels completed,
        // accepted, llResume and llJobDetails are visible, and whether the chat, contact and timer
        // views show.
        if (AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("Confirm")) {
            vChat.setVisibility(View.VISIBLE);

            completed.setVisibility(View.VISIBLE);
            accepted.setVisibility(View.GONE);
            llResume.setVisibility(View.GONE);
            llJobDetails.setVisibility(View.GONE);
        } else if (AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("cancel")) {
            completed.setVisibility(View.GONE);
            accepted.setVisibility(View.GONE);
            vChat.setVisibility(View.GONE);
            llResume.setVisibility(View.GONE);
            contactuser.setVisibility(View.GONE);
            timer.setVisibility(View.GONE);
            view.findViewById(R.id.fragment_map1).setVisibility(View.GONE);
            llJobDetails.setVisibility(View.GONE);
        } else if (AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("rejected")) {
            timer.setVisibility(View.GONE);
            vChat.setVisibility(View.GONE);
            completed.setVisibility(View.GONE);
            accepted.setVisibility(View.GONE);
            llResume.setVisibility(View.GONE);
            contactuser.setVisibility(View.GONE);

            view.findViewById(R.id.fragment_map1).setVisibility(View.GONE);
            llJobDetails.setVisibility(View.GONE);

        } else if (AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("pending")) {
            vChat.setVisibility(View.GONE);
            completed.setVisibility(View.VISIBLE);
            accepted.setVisibility(View.GONE);
            llResume.setVisibility(View.GONE);
            timer.setVisibility(View.GONE);
            llJobDetails.setVisibility(View.GONE);
            contactuser.setVisibility(View.GONE);
        } else if (AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("accepted")) {
            vChat.setVisibility(View.VISIBLE);
            timer.setVisibility(View.VISIBLE);
            accepted.setVisibility(View.VISIBLE);

            completed.setVisibility(View.GONE);
            llResume.setVisibility(View.GONE);
            llJobDetails.setVisibility(View.GONE);


        } else if (AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("inprocess")) {
            completed.setVisibility(View.GONE);
            vChat.setVisibility(View.VISIBLE);
            timer.setVisibility(View.GONE);
            accepted.setVisibility(View.GONE);
            llResume.setVisibility(View.GONE);
            llJobDetails.setVisibility(View.VISIBLE);
            contactuser.setVisibility(View.GONE);

        } else if (AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("confirm")) {
            lumpsum.setEnabled(true);
            vChat.setVisibility(View.VISIBLE);
            timer.setVisibility(View.GONE);
            hourrate.setEnabled(true);
            lumpcost.setFocusable(true);
            time.setFocusable(true);
            extra.setFocusable(true);
            cost.setFocusable(true);

            completed.setVisibility(View.GONE);
            accepted.setVisibility(View.VISIBLE);
            llResume.setVisibility(View.GONE);
            AppGlobal.setStringPreference(getContext(), AppGlobal.WorkerHistory.getOrder_lat(), "orderlat");
            AppGlobal.setStringPreference(getContext(), AppGlobal.WorkerHistory.getOrder_lng(), "orderlng");
            llJobDetails.setVisibility(View.GONE);
        } else if (AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("completed")) {
            completed.setVisibility(View.GONE);
            accepted.setVisibility(View.GONE);

            llResume.setVisibility(View.GONE);
            timer.setVisibility(View.GONE);
            vChat.setVisibility(View.VISIBLE);
            llJobDetails.setVisibility(View.GONE);
        } else if (AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("pause")) {
            completed.setVisibility(View.GONE);
            accepted.setVisibility(View.GONE);

            llResume.setVisibility(View.VISIBLE);
            timer.setVisibility(View.GONE);
            contactuser.setVisibility(View.GONE);
            llJobDetails.setVisibility(View.GONE);
        } else {
            completed.setVisibility(View.GONE);
            accepted.setVisibility(View.GONE);
            resumejob.setVisibility(View.GONE);
            timer.setVisibility(View.GONE);
            llJobDetails.setVisibility(View.GONE);
            vChat.setVisibility(View.GONE);
        }

        username.setText(AppGlobal.WorkerHistory.getUsername());
        // A missing or non-numeric rating is ignored, and the bar keeps its layout value.
        try {
            rating.setRating(Float.parseFloat(AppGlobal.WorkerHistory.getUserRating()));
        } catch (Exception e) {

        }


        // The order date and time are joined and shifted from UTC to the device zone by getDate.
        String date = getDate(AppGlobal.WorkerHistory.getOrderdate() + " " + AppGlobal.WorkerHistory.getOrdertime());
        orderdate.setText(date);


        // Rates shown: an order without a cost type shows this worker's own rates saved in
        // preferences, chosen by worker_paytype; otherwise the rates recorded on the order are
        // used. Hourly shows the first-hour and following-hour rates, and anything else shows the
        // inspection rate.
        if (AppGlobal.WorkerHistory.getCost_type().equalsIgnoreCase("")) {
            if (AppGlobal.getStringPreference(getActivity(), "worker_paytype").equalsIgnoreCase("hourly")) {
                hourlylinear.setVisibility(View.VISIBLE);
                lumpsumlinear.setVisibility(View.GONE);
                firsthour.setText(AppGlobal.getStringPreference(getActivity(), "worker_first_rate") + " " + currencycode);
                secondhour.setText(AppGlobal.getStringPreference(getActivity(), "worker_second_rate") + " " + currencycode);
                // The raw pay type written here is overwritten by the payment-method block further
                // down.
                paymentmethod.setText(AppGlobal.getStringPreference(getActivity(), "worker_paytype"));
            } else {
                hourlylinear.setVisibility(View.GONE);
                lumpsumlinear.setVisibility(View.VISIBLE);
                inspectionrate.setText(AppGlobal.getStringPreference(getActivity(), "worker_ins_rate") + " " + currencycode);
            }
        } else {
            if (AppGlobal.WorkerHistory.getCost_type().equalsIgnoreCase("hourly")) {
                hourlylinear.setVisibility(View.VISIBLE);
                lumpsumlinear.setVisibility(View.GONE);
                firsthour.setText(AppGlobal.WorkerHistory.getFhourrate() + " " + currencycode);
                secondhour.setText(AppGlobal.WorkerHistory.getShourrate() + " " + currencycode);
            } else {
                hourlylinear.setVisibility(View.GONE);
                lumpsumlinear.setVisibility(View.VISIBLE);
                inspectionrate.setText(AppGlobal.WorkerHistory.getInsrate() + " " + currencycode);
            }
        }

        // Raw payment keys map to localized labels. Several card-style keys all show the
        // credit-card label, and an unknown key is displayed as received.
        if (AppGlobal.WorkerHistory.getPaymenttype().equalsIgnoreCase("Credit card")) {
            paymentmethod.setText(R.string.credit_card);
        } else if (AppGlobal.WorkerHistory.getPaymenttype().equalsIgnoreCase("credit_card")) {
            paymentmethod.setText(R.string.credit_card);
        } else if (AppGlobal.WorkerHistory.getPaymenttype().equalsIgnoreCase("visa")) {
            paymentmethod.setText(R.string.visa);
        } else if (AppGlobal.WorkerHistory.getPaymenttype().equalsIgnoreCase("paypal")) {
            paymentmethod.setText(R.string.paypal);
        } else if (AppGlobal.WorkerHistory.getPaymenttype().equalsIgnoreCase("payfort")) {
            paymentmethod.setText(R.string.credit_card);

        } else if (AppGlobal.WorkerHistory.getPaymenttype().equalsIgnoreCase("cash_on_delivery")) {
            paymentmethod.setText(R.string.cash_on_delivery);
        } else {
            paymentmethod.setText(AppGlobal.WorkerHistory.getPaymenttype());
        }

        // Accept clears the arrival flag and sends acceptrequest; the reply arrives under tag
        // orderhistory.
        accept.setOnClickListener(view -> {
            isarrived = false;
            callAcceptApi(true, "", "", "");
        });

        vChat.setOnClickListener(view -> {
            Intent chatintent = new Intent(getActivity(), ChatActivity.class);
            startActivity(chatintent);
        });
        // Reject asks for confirmation first; answering yes sends rejectrequest, which is handled
        // under tag reject.
        reject.setOnClickListener(view -> {
            isarrived = false;

            final AlertDialog alertDialog = new AlertDialog.Builder(
                    getContext()).create();
            alertDialog.setTitle(getResources().getString(R.string.msg));
            alertDialog.setMessage(getResources().getString(R.string.dialog_reject_job));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes),
                    (dialog, which) -> callRejectApi(true));
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.no),
                    (dialog, which) -> alertDialog.dismiss());
            alertDialog.show();
        });

        // Start Job: without a recorded arrival, the device must be within staticMeter of the
        // order location, measured from the shared AppGlobal coordinates at the moment of the tap.
        startjob.setOnClickListener(view -> {
            // Arrival already recorded by updatemap, onResume, a server reply or a bus message:
            // the flag is cleared, the countdown is cancelled and startjob is sent directly.
            if (isarrived) {
                isarrived = false;
                try {
                    if(countDownTimer1 !=null){
                        try {
                            countDownTimer1.cancel();
                        }catch (Exception e){
                        }
                    }
                    callStartJobApi(true, totalcost + "", "", "");
                } catch (Exception e) {

                }
            } else {
                // Empty shared coordinates do nothing at all, so the tap gives no feedback.
                double mDistance = 0;
                try {
                    if (AppGlobal.latitude.length() == 0 || AppGlobal.longitude.length() == 0) {

                    } else {
                        mDistance = distance_in_meter(Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lat()),
                                Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lng()),
                                Double.parseDouble(AppGlobal.latitude), Double.parseDouble(AppGlobal.longitude));

                        // Example: a device 0.0003 degrees of latitude from the order is about 33
                        // m away, which is below 50, so the loop and countdown stop and startjob
                        // is sent. At 60 m the noreach alert shows instead.
                        if (mDistance < staticMeter) {
                            try {
                                if(countDownTimer1 !=null){
                                    try {
                                        countDownTimer1.cancel();
                                        handler.removeCallbacks(updatemap);

                                    }catch (Exception e){
                                    }
                                }

                                callStartJobApi(true, totalcost + "", "", "");
                            } catch (Exception e) {

                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {

                            AppGlobal.ShowAlertDialog(getContext(), getContext().getResources().getString(R.string.noreach));


                        }
                    }

                } catch (Exception e) {
                    // Any parse failure, such as a non-numeric coordinate, is reported as not
                    // reached.
                    AppGlobal.ShowAlertDialog(getContext(), getContext().getResources().getString(R.string.noreach));
                }
            }


        });
        // Cancel asks for confirmation; answering yes clears the arrival flag and sends
        // ordercancelbyuserworker under tag canceljob.
        canceljob.setOnClickListener(view -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(
                    getContext()).create();
            alertDialog.setTitle(getResources().getString(R.string.cancelorder));
            alertDialog.setMessage(getResources().getString(R.string.are_You_Sure_cancel));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes),
                    (dialog, which) -> {
                        isarrived = false;

                        callCancelJobApi(true);
                    });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.no),
                    (dialog, which) -> alertDialog.dismiss());
            alertDialog.show();
        });
        // Resume for a paused job sends startjob with jobstatus resume through callStartJobApi2;
        // the startjob reply handler then opens the running-job screen.
        resumejob.setOnClickListener(view -> {

            Bundle bundle2 = new Bundle();
            bundle2.putString("workid", AppGlobal.WorkerHistory.getWorkid());
            bundle2.putString("orderid", AppGlobal.WorkerHistory.getOrderid());
            bundle2.putString("workerid", AppGlobal.WorkerHistory.getWorkerid());
            bundle2.putString("userid", AppGlobal.WorkerHistory.getUserid());
            bundle2.putString("deviceid", AppGlobal.WorkerHistory.getDeviceid());
            bundle2.putString("start_date", AppGlobal.WorkerHistory.getStart_date());
            bundle2.putString("cost_type", AppGlobal.WorkerHistory.getCost_type());
            bundle2.putString("total_cost", AppGlobal.WorkerHistory.getTotal_cost());
            bundle2.putString("cost", AppGlobal.WorkerHistory.getCost());
            bundle2.putString("description2", AppGlobal.WorkerHistory.getDescription2());
            bundle2.putString("timerIsRunning", "no");
            bundle2.putString("isresume", AppGlobal.WorkerHistory.getWorkinghours());
            // Shared flags that are read elsewhere in the app are set before the request goes out.
            AppGlobal.normalflag = false;
            AppGlobal.timerstarted = true;
            callStartJobApi2(true, AppGlobal.WorkerHistory.getTotal_cost(), AppGlobal.WorkerHistory.getCost(), AppGlobal.WorkerHistory.getEstimate_time());
            WorkerMainHomeActivity.calc.setVisibility(View.VISIBLE);


        });

        // View details opens the running-job screen straight from the stored order, without
        // sending a request. Hourly jobs go to the hour-wise screen and all others to the
        // inspection screen, each with a back-stack entry named by job number.
        viewdetails.setOnClickListener(view -> {

            Fragment fragment;
            WorkerJobHistoryModel workerJobHistoryModel = AppGlobal.WorkerHistory;
            Bundle bundle = new Bundle();
            bundle.putString("workid", workerJobHistoryModel.getWorkid());
            bundle.putString("orderid", workerJobHistoryModel.getOrderid());
            bundle.putString("workerid", workerJobHistoryModel.getWorkerid());
            bundle.putString("userid", workerJobHistoryModel.getUserid());
            bundle.putString("deviceid", workerJobHistoryModel.getDeviceid());
            bundle.putString("start_date", workerJobHistoryModel.getStart_date());
            bundle.putString("cost_type", workerJobHistoryModel.getCost_type());
            bundle.putString("insp_cost", workerJobHistoryModel.getInsrate());
            bundle.putString("first_hour_cost", workerJobHistoryModel.getFhourrate());
            bundle.putString("sec_hour_cost", workerJobHistoryModel.getShourrate());
            bundle.putString("timerIsRunning", "yes");
            bundle.putString("isresume", "no");
            bundle.putString("cost", workerJobHistoryModel.getCost());
            bundle.putString("ecost", workerJobHistoryModel.getEcost());
            bundle.putString("extracost", workerJobHistoryModel.getExtracost());
            bundle.putString("lumcost", workerJobHistoryModel.getLumcost());
            bundle.putString("jobcost", workerJobHistoryModel.getJobcost());
            bundle.putString("description2", workerJobHistoryModel.getEcostinfo());
            bundle.putString("workinghours", workerJobHistoryModel.getWorkinghours());
            bundle.putString("pauseStartDate", workerJobHistoryModel.getPausestart_date());
            bundle.putString("currencyrate", workerJobHistoryModel.getCurrencyRate());
            bundle.putString("admin_minrate", workerJobHistoryModel.getAdminMinRate());
            bundle.putString("admin_per", workerJobHistoryModel.getAdminPer());
            bundle.putString("tax_type", workerJobHistoryModel.getTax_type());
            bundle.putDouble("tax", workerJobHistoryModel.getTax());
            bundle.putDouble("tax_amount", workerJobHistoryModel.getTax_amount());
            if (workerJobHistoryModel.getCost_type().equalsIgnoreCase("hourly")) {
                fragment = new WorkerJobStartedHourWiseFragment();
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.containers, fragment).addToBackStack(getResources().getString(R.string.jobnumber) + " : " + workerJobHistoryModel.getOrderid()).commit();
            } else {
                fragment = new WorkerJobStartedInspectionFragment();
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.containers, fragment).addToBackStack(getResources().getString(R.string.jobnumber) + " : " + workerJobHistoryModel.getOrderid()).commit();
            }

        });

        // Shows a translation of the description in a dialog; see changeLanguageOfDesc.
        ivTranlate.setOnClickListener(v -> changeLanguageOfDesc());

        // Stop timer asks for a reason in ReqStopTimerDialog and sends it as workerpausejob; this
        // AsyncApiCall is built without a listener argument.
        tvStopTimer.setOnClickListener(view -> {
            WorkerJobHistoryModel workerJobHistoryModel = AppGlobal.WorkerHistory;
            // The callback runs with the reason typed in the dialog; without a network connection
            // it only shows a toast.
            ReqStopTimerDialog timerDialog = new ReqStopTimerDialog(requireActivity(), reason -> {
                if (AppGlobal.isNetwork(requireActivity())) {
                    AppGlobal.hideKeyboard(requireActivity());

                    List<NameValuePair> pairlist = new ArrayList<>();
                    pairlist.add(new BasicNameValuePair(WsConstant.method, "workerpausejob"));
                    pairlist.add(new BasicNameValuePair(WsConstant.orderid, workerJobHistoryModel.getOrderid()));
                    pairlist.add(new BasicNameValuePair(WsConstant.stopreason, reason));
                    AsyncApiCall task = new AsyncApiCall(requireActivity(), "workerpausejob", pairlist, true);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
                } else {
                    AppGlobal.showToast(requireActivity(), getResources().getString(R.string.network_not_available), 2);
                }
            });

            // After show(), the window is given a transparent background and full width.
            timerDialog.show();
            timerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            timerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        });

        // Puts the default schedule time into tvTime and freezes the timer if the order says the
        // worker has stopped.
        setTime();
        // Opens a 24-hour time picker set to the current time.
        tvTime.setOnClickListener(view -> {
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);

            TimePickerDialog mTimePicker;
            mTimePicker = new TimePickerDialog(requireContext(), (timePicker, selectedHour, selectedMinute) -> {
                // The text is not zero padded: 9 and 5 give 9:5. scheduleTime takes that same
                // text.
                tvTime.setText(selectedHour + ":" + selectedMinute);
                scheduleTime = tvTime.getText().toString();
            }, hour, minute, true);//Yes 24 hour time
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        });
        // Send proposes a schedule through workerpausejob. The reason text names the time, and
        // schedule_time and the device time-zone ID are sent with it.
        tvSend.setOnClickListener(view -> {
            WorkerJobHistoryModel workerJobHistoryModel = AppGlobal.WorkerHistory;
            if (AppGlobal.isNetwork(requireActivity())) {
                // When no time was picked, AppGlobal.GetTimePlusTwoHours() is used, the same value
                // setTime shows at first.
                String schedule = scheduleTime.equals("") ? AppGlobal.GetTimePlusTwoHours() : scheduleTime;
                AppGlobal.hideKeyboard(requireActivity());

                List<NameValuePair> pairlist = new ArrayList<>();
                pairlist.add(new BasicNameValuePair(WsConstant.method, "workerpausejob"));
                pairlist.add(new BasicNameValuePair(WsConstant.orderid, workerJobHistoryModel.getOrderid()));
                pairlist.add(new BasicNameValuePair(WsConstant.stopreason, "Worker want to schedule the job at " + schedule));
                pairlist.add(new BasicNameValuePair(WsConstant.schedule_time, schedule));
                // The device default zone ID, for example Asia/Dubai, goes along with the local
                // schedule time.
                pairlist.add(new BasicNameValuePair(WsConstant.timezone, TimeZone.getDefault().getID()));

                AsyncApiCall task = new AsyncApiCall(requireActivity(), "workerpausejob", pairlist, true);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
            } else {
                AppGlobal.showToast(requireActivity(), getResources().getString(R.string.network_not_available), 2);
            }
        });

        return view;
    }

    /**
     * Shows the description, translated into the app language, in a dialog; the text on screen is
     * not replaced.
     */
    private void changeLanguageOfDesc() {
        // An empty stored description falls back to the view's hint.
        String originalDesc = AppGlobal.WorkerHistory.getDescription().equals("") ? descr.getHint().toString() : AppGlobal.WorkerHistory.getDescription();

        AppGlobal.showProgressDialog(requireContext(), requireActivity().getString(R.string.pleasewait));
        // The target language is the localelang preference, and a progress dialog stays up until
        // the reply is handled.
        ChangeLanguage.post(originalDesc, AppGlobal.getStringPreference(requireActivity(), "localelang"), new ChangeLanguage.Reply(requireContext()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Expects data.translations[0].translatedText; a missing key throws
                    // JSONException, and the handler then only hides the progress dialog.
                    JSONObject changeDescResObj = new JSONObject(response.toString());
                    JSONObject dataObj = changeDescResObj.getJSONObject("data");
                    JSONArray transArray = dataObj.getJSONArray("translations");
                    JSONObject translatedObj = transArray.getJSONObject(0);
                    String translatedTxt = translatedObj.getString("translatedText");

                    AppGlobal.showAlertDialogButtonClicked(translatedTxt, requireContext());
                    AppGlobal.hideProgressDialog(requireContext());
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppGlobal.hideProgressDialog(requireContext());
                }
            }
        });
    }

    /**
     * Converts a yyyy-MM-dd HH:mm:ss string from UTC to the device zone in the same pattern. On a
     * device at UTC+3, 08:00:00 becomes 11:00:00, and the date part rolls over when needed.
     */
    public String getDate(String dateStr) {
        // Returned unchanged when the input is null or does not parse.
        String dateString = "0000-00-000 00:00:00";
        try {
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsed = sourceFormat.parse(dateStr);
            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            destFormat.setTimeZone(tz);
            dateString = destFormat.format(parsed);
        } catch (Exception e) {
        }
        return dateString;
    }

    /**
     * Needs mMap, so it is called from onMapReady; without a map it does nothing.
     */
    public void setupInfoWindowAdapter() {

        if (mMap != null) {
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                // A non-null view here replaces the whole default info window, so getInfoContents
                // is not used. The marker snippet holds the address set in onMapReady.
                @Override
                public View getInfoWindow(Marker marker) {
                    View v = getActivity().getLayoutInflater().inflate(R.layout.cust_marker, null);

                    String mTitle = marker.getSnippet();
                    TextView txtworkaddr = (TextView) v.findViewById(R.id.txtworkaddr);
                    txtworkaddr.setText(mTitle);


                    return v;
                }

                @Override
                public View getInfoContents(Marker arg0) {
                    return null;
                }
            });
        }
    }

    /**
     * Haversine distance on a sphere of radius 6371 km, turned from kilometers into whole meters.
     */
    public double distance_in_meter(double lat1, double lng1, double lat2, double lng2) {
        Log.e("Radius Value", lat1 + " " + lng1 + " " + lat2 + " " + lng2);
        double earthRadius = 6371;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        // va1 is the haversine term sin²(dLat/2) + cos(lat1)·cos(lat2)·sin²(dLng/2), and va2 is
        // the central angle in radians.
        double va1 = sindLat * sindLat + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * sindLng * sindLng;
        double va2 = Math.asin(Math.sqrt(va1)) * 2;
        // Example: a latitude gap of 0.0003 degrees is 5.236e-6 rad, so 6371 × 5.236e-6 ≈ 0.0334
        // km, which is returned as 33.
        double distance = earthRadius * va2;

        // kmInDec and meterInDec are only written to the log.
        DecimalFormat newFormat = new DecimalFormat("####");
        int kmInDec = Integer.valueOf(newFormat.format(distance / 1.0));
        // whole meters, fraction dropped
        int meter = (int) (distance * 1000);

        int meterInDec = Integer.valueOf(newFormat.format(meter));
        Log.e("Radius Value", "" + distance + "   KM  " + kmInDec + " Meter   " + meterInDec);

        return meter;
    }

    /**
     * Fetches a directions response off the main thread and draws it when done. Each call creates
     * a new task, so overlapping fetches can finish in any order, and the one drawn last replaces
     * the others.
     */
    private class connectAsyncTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        String url;

        connectAsyncTask(String urlPass) {
            url = urlPass;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // JSONParser returns the response body as text; a null result skips drawing.
            JSONParser jParser = new JSONParser();
            String json = jParser.getJSONFromUrl(url);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, where drawing on the map is allowed.
            super.onPostExecute(result);
            if (result != null) {
                drawPath(result);
            }
        }
    }

    /**
     * Reports the device position to the server as updatelocation. updatemap calls it on every
     * cycle without a loader, and the reply comes back under tag updatelatlng.
     */
    public void updateLatLongApi(Boolean showLoader, String lats, String lngs) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> pairlist = new ArrayList<>();
            pairlist.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getActivity(), "workerid")));
            pairlist.add(new BasicNameValuePair("lat", lats));
            pairlist.add(new BasicNameValuePair("lng", lngs));
            pairlist.add(new BasicNameValuePair("method", "updatelocation"));
            AsyncApiCall task = new AsyncApiCall(getContext(), JobDetailWorkerFragment.this, "updatelatlng", pairlist, showLoader);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Location loop: each run reads the shared AppGlobal coordinates, moves the worker marker,
     * refreshes the route, uploads the position and checks arrival, then posts itself again after
     * 3000 ms.
     */
    Runnable updatemap = new Runnable() {
        @Override
        public void run() {


            // Until both shared coordinates are non-empty, a run only reschedules itself.
            if (!TextUtils.isEmpty(AppGlobal.latitude) && !TextUtils.isEmpty(AppGlobal.longitude)) {
                latitude1 = Double.parseDouble(AppGlobal.latitude);
                longitude1 = Double.parseDouble(AppGlobal.longitude);

                Log.e("JobDetailWorkerFragment", String.valueOf(latitude1));
                Log.e("JobDetailWorkerFragment", String.valueOf(longitude1));
                if (worker != null) {
                    worker.setPosition(new LatLng(latitude1, longitude1));
                }


                // A new directions request is sent on every cycle, with the order location as
                // origin and the device position as destination.
                String md = makeURL(Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lat()), Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lng()), latitude1, longitude1);
                new connectAsyncTask(md).execute();

                double mDistance = 0;
                mDistance = distance_in_meter(Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lat()),
                        Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lng()),
                        latitude1, longitude1);

                // Position upload; its reply triggers another route draw and another distance
                // check in onDelieverResponse.
                updateLatLongApi(false, latitude1 + "", longitude1 + "");

                // Arrival only counts while the order is accepted; any other status clears the
                // flag on each run.
                if (AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("accepted")) {
                    // An is_arrived value of 1 from the order record marks arrival whatever the
                    // distance.
                    if (AppGlobal.WorkerHistory.getIs_arrived() == 1) {
                        try {
                            countDownTimer1.cancel();
                        } catch (Exception e) {
                        }

                        isarrived = true;
                        timertxt.setText(getActivity().getResources().getString(R.string.workerreached));
                        startjob.setEnabled(true);


                    } else {
                        // Otherwise, arrival needs the order location to be less than 50 m away.
                        if (mDistance < staticMeter) {
                            isarrived = true;
                            timertxt.setText(getActivity().getResources().getString(R.string.workerreached));
                            startjob.setEnabled(true);
                            try {
                                if (countDownTimer1 !=null){
                                    countDownTimer1.cancel();
                                    handler.removeCallbacks(updatemap);

                                }
                            } catch (Exception e) {
                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                } else {
                    isarrived = false;
                }


                handler.postDelayed(this, 3000);
            } else {
                handler.postDelayed(this, 3000);
            }
        }
    };

    /**
     * Binds the view fields from view, which must already be inflated, and wires the path icon.
     */
    public void initView() {
        userimage = (CircleImageView) view.findViewById(R.id.userimg);
        contactuser = (TextView) view.findViewById(R.id.contactuser);
        contactuser1 = (TextView) view.findViewById(R.id.contactuser1);
        contactuser2 = (TextView) view.findViewById(R.id.contactuser2);
        viewdetails = (TextView) view.findViewById(R.id.viewdetail);
        timer = (LinearLayout) view.findViewById(R.id.timer);
        llResume = (LinearLayout) view.findViewById(R.id.llResume);
        llTimer = (LinearLayout) view.findViewById(R.id.llTimer);
        timertxt = (TextView) view.findViewById(R.id.timertime);
        timerPreText = (TextView) view.findViewById(R.id.timerTxt);
        orderdate = (TextView) view.findViewById(R.id.date);
        paymentmethod = (TextView) view.findViewById(R.id.paymentmethod);
        hourlylinear = (LinearLayout) view.findViewById(R.id.hourlylinear);
        lumpsumlinear = (LinearLayout) view.findViewById(R.id.lumsumlinear);
        firsthour = (TextView) view.findViewById(R.id.firstratehour);
        secondhour = (TextView) view.findViewById(R.id.nexthourrate);
        inspectionrate = (TextView) view.findViewById(R.id.inspectionrate);
        vChat = (ImageView) view.findViewById(R.id.vChat);
        tvStopTimer = (TextView) view.findViewById(R.id.tvStopTimer);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvSend = (TextView) view.findViewById(R.id.tvSend);

        username = (TextView) view.findViewById(R.id.jobuser);
        descr = (TextView) view.findViewById(R.id.description);
        rating = (RatingBar) view.findViewById(R.id.rating);

        // The image list scrolls horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgs = (RecyclerView) view.findViewById(R.id.imgs);
        imgs.setLayoutManager(layoutManager);
        accept = (TextView) view.findViewById(R.id.jobaccept);
        reject = (TextView) view.findViewById(R.id.jobreject);
        completed = (LinearLayout) view.findViewById(R.id.completed);
        accepted = (LinearLayout) view.findViewById(R.id.accepted);
        llJobDetails = (LinearLayout) view.findViewById(R.id.llJobDetails);
        startjob = (TextView) view.findViewById(R.id.startjob);
        canceljob = (TextView) view.findViewById(R.id.canceljob);
        layout = (FrameLayout) view.findViewById(R.id.acptbtns);
        videoframe = (FrameLayout) view.findViewById(R.id.videoimgs);
        vimg = (ImageView) view.findViewById(R.id.vimg);

        //for the resume button
        resumejob = (TextView) view.findViewById(R.id.resume);
        path = (ImageView) view.findViewById(R.id.pathicon);
        ivTranlate = (ImageView) view.findViewById(R.id.ivTranlate);

        // The path icon opens PathFragment with the order and device coordinates as strings,
        // adding a back-stack entry named by the directions string.
        path.setOnClickListener(view -> {
            Fragment fragment2;
            Bundle bundle2 = new Bundle();
            bundle2.putString("orderlat", AppGlobal.WorkerHistory.getOrder_lat());
            bundle2.putString("orderlng", AppGlobal.WorkerHistory.getOrder_lng());
            bundle2.putString("workerlat", String.valueOf(latitude1));
            bundle2.putString("workerlng", String.valueOf(longitude1));
            fragment2 = new PathFragment();

            fragment2.setArguments(bundle2);
            getFragmentManager().beginTransaction().replace(R.id.containers, fragment2).addToBackStack(getContext().getResources().getString(R.string.directions)).commit();
        });

    }

    /**
     * The hourly check runs last, so its choice of lumpcost visibility wins: lump sum checked
     * shows the field, hourly checked hides it, and neither checked shows it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (lumpsum.isChecked()) {
            lumpcost.setVisibility(View.VISIBLE);
            flag = "lumsum";
        } else {
            lumpcost.setVisibility(View.GONE);
        }

        if (hourrate.isChecked()) {
            flag = "hourly";
            lumpcost.setVisibility(View.GONE);
        } else {
            lumpcost.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Accepts the order by sending acceptrequest with the worker id, the order id, the position
     * saved in preferences, the local accept time, and this worker's pay type and rates.
     */
    public void callAcceptApi(Boolean showLoader, String estimatecost, String extracost, String time) {

        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> pairlist = new ArrayList<>();
            String formattedDate = null;
            Log.e("tag", "catid" + AppGlobal.categoryid);
            Log.e("tag", "lat" + AppGlobal.latitude);
            Log.e("tag", "lng" + AppGlobal.longitude);
            try {
                // Local accept time without zero padding: month 3, day 7 and 09:05:07 become -3-7
                // 9:5:7 after the year.
                long now = System.currentTimeMillis();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(now);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                String date = year + "-" + month + "-" + day;
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int min = cal.get(Calendar.MINUTE);
                int sec = cal.get(Calendar.SECOND);
                String time1 = hour + ":" + min + ":" + sec;
                formattedDate = date + " " + time1;

            } catch (Exception e) {
            }

            pairlist.add(new BasicNameValuePair(WsConstant.method, "acceptrequest"));
            pairlist.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));
            pairlist.add(new BasicNameValuePair("orderid", AppGlobal.WorkerHistory.getOrderid()));
            pairlist.add(new BasicNameValuePair("cost", ""));
            // The position sent is the one saved in preferences, not the live AppGlobal values
            // logged above.
            pairlist.add(new BasicNameValuePair("worker_lat", AppGlobal.getStringPreference(getContext(), "latitude")));
            pairlist.add(new BasicNameValuePair("worker_lng", AppGlobal.getStringPreference(getContext(), "longitude")));
            pairlist.add(new BasicNameValuePair("description", ""));
            pairlist.add(new BasicNameValuePair("total_cost", ""));
            pairlist.add(new BasicNameValuePair("estimate_time", ""));
            pairlist.add(new BasicNameValuePair("acceptdate", formattedDate));
            // Hourly workers send both hour rates and an empty inspection rate; anyone else sends
            // only the inspection rate.
            pairlist.add(new BasicNameValuePair("cost_type", AppGlobal.getStringPreference(getActivity(), "worker_paytype")));
            if (AppGlobal.getStringPreference(getActivity(), "worker_paytype").equalsIgnoreCase("hourly")) {
                pairlist.add(new BasicNameValuePair("fhourate", AppGlobal.getStringPreference(getActivity(), "worker_first_rate")));
                pairlist.add(new BasicNameValuePair("shourrate", AppGlobal.getStringPreference(getActivity(), "worker_second_rate")));
                pairlist.add(new BasicNameValuePair("insrate", ""));
            } else {
                pairlist.add(new BasicNameValuePair("fhourate", ""));
                pairlist.add(new BasicNameValuePair("shourrate", ""));
                pairlist.add(new BasicNameValuePair("insrate", AppGlobal.getStringPreference(getActivity(), "worker_ins_rate")));
            }

            // The reply comes back under tag orderhistory.
            AsyncApiCall task = new AsyncApiCall(getContext(), JobDetailWorkerFragment.this, "orderhistory", pairlist, showLoader);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
            // Logged when the request is sent, before any reply arrives.
            logSearchEvent("Accept_order");
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Starts the job by sending startjob with the worker, order, customer and device ids, the
     * local start time, and the order's cost type, cost and description2.
     */
    public void callStartJobApi(Boolean showLoader, String sdate, String edate, String workinghours) throws GoogleAPIException {

        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> pairlist = new ArrayList<>();
            pairlist.add(new BasicNameValuePair(WsConstant.method, "startjob"));
            pairlist.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));


            pairlist.add(new BasicNameValuePair("orderid", AppGlobal.WorkerHistory.getOrderid()));
            // A customer id that is empty or 0 is replaced by the gcmid preference. A non-numeric
            // id makes parseInt throw NumberFormatException, which reaches the caller.
            if ((AppGlobal.WorkerHistory.getUserid().length() == 0 ? 0 : Integer.parseInt(AppGlobal.WorkerHistory.getUserid())) == 0) {
                pairlist.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getContext(), "gcmid")));
            } else {
                pairlist.add(new BasicNameValuePair("userid", AppGlobal.WorkerHistory.getUserid()));

            }
            pairlist.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getContext(), "gcmid")));


            // The start time is in the device zone, not UTC, and zero padded, so 9:05:07 is sent
            // as 09:05:07.
            Calendar newDate = null;
            newDate = Calendar.getInstance();
            SimpleDateFormat dateFormatMain = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String sRequiredDate = dateFormatMain.format(newDate.getTime());


            pairlist.add(new BasicNameValuePair("start_date", sRequiredDate));
            pairlist.add(new BasicNameValuePair("description", ""));
            pairlist.add(new BasicNameValuePair("description2", AppGlobal.WorkerHistory.getDescription2()));
            pairlist.add(new BasicNameValuePair("total_cost", ""));
            pairlist.add(new BasicNameValuePair("cost_type", AppGlobal.WorkerHistory.getCost_type()));
            pairlist.add(new BasicNameValuePair("estimate_time", ""));

            pairlist.add(new BasicNameValuePair("cost", AppGlobal.WorkerHistory.getCost()));


            // The reply is handled under tag startjob, which opens the running-job screen.
            AsyncApiCall task = new AsyncApiCall(getContext(), JobDetailWorkerFragment.this, "startjob", pairlist, showLoader);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Resume variant of callStartJobApi: the ids come straight from the order, description2 is the
     * order's ecostinfo, and jobstatus resume is added.
     */
    public void callStartJobApi2(Boolean showLoader, String s, String cost, String hours) {

        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> pairlist = new ArrayList<>();
            pairlist.add(new BasicNameValuePair(WsConstant.method, "startjob"));
            pairlist.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));


            pairlist.add(new BasicNameValuePair("orderid", AppGlobal.WorkerHistory.getOrderid()));
            pairlist.add(new BasicNameValuePair("userid", AppGlobal.WorkerHistory.getUserid()));
            pairlist.add(new BasicNameValuePair("deviceid", AppGlobal.WorkerHistory.getDeviceid()));


            Calendar newDate = null;
            newDate = Calendar.getInstance();
            SimpleDateFormat dateFormatMain = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String sRequiredDate = dateFormatMain.format(newDate.getTime());


            pairlist.add(new BasicNameValuePair("start_date", sRequiredDate));
            pairlist.add(new BasicNameValuePair("description", ""));
            pairlist.add(new BasicNameValuePair("description2", AppGlobal.WorkerHistory.getEcostinfo()));
            pairlist.add(new BasicNameValuePair("total_cost", ""));
            pairlist.add(new BasicNameValuePair("cost_type", AppGlobal.WorkerHistory.getCost_type()));
            pairlist.add(new BasicNameValuePair("estimate_time", ""));

            pairlist.add(new BasicNameValuePair("cost", AppGlobal.WorkerHistory.getCost()));
            // This field is what tells the request apart from a first start.
            pairlist.add(new BasicNameValuePair("jobstatus", "resume"));


            AsyncApiCall task = new AsyncApiCall(getContext(), JobDetailWorkerFragment.this, "startjob", pairlist, showLoader);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Cancels as the worker and sends a total_cost equal to the order's first-hour rate for hourly
     * jobs, or its inspection rate otherwise, divided by the currency rate.
     */
    public void callCancelJobApi(Boolean showLoader) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> pairlist = new ArrayList<>();
            pairlist.add(new BasicNameValuePair(WsConstant.method, "ordercancelbyuserworker"));
            pairlist.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));
            pairlist.add(new BasicNameValuePair("orderid", AppGlobal.WorkerHistory.getOrderid()));
            pairlist.add(new BasicNameValuePair("type", "worker"));
            pairlist.add(new BasicNameValuePair("deviceid", AppGlobal.WorkerHistory.getDeviceid()));
            pairlist.add(new BasicNameValuePair("device_type", "android"));

            if (AppGlobal.WorkerHistory.getCost_type().equalsIgnoreCase("hourly")) {
                // Example: a currency rate of 4 and a first-hour rate of 100 give 0.25 × 100 = 25
                // before AppGlobal.getRound. A currency rate of 0 gives infinity, and a
                // non-numeric rate throws NumberFormatException out of this method.
                double i = (1 / (Double.parseDouble(AppGlobal.WorkerHistory.getCurrencyRate()))) * (Double.parseDouble(AppGlobal.WorkerHistory.getFhourrate()));
                pairlist.add(new BasicNameValuePair("total_cost", AppGlobal.getRound(i)));
            } else {
                double i = (1 / (Double.parseDouble(AppGlobal.WorkerHistory.getCurrencyRate()))) * (Double.parseDouble(AppGlobal.WorkerHistory.getInsrate()));
                pairlist.add(new BasicNameValuePair("total_cost", AppGlobal.getRound(i)));
            }


            AsyncApiCall task = new AsyncApiCall(getContext(), JobDetailWorkerFragment.this, "canceljob", pairlist, showLoader);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Sends rejectrequest for this order as the logged-in worker; the reply comes back under tag
     * reject.
     */
    public void callRejectApi(Boolean showLoader) {

        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> pairlist = new ArrayList<>();
            Log.e("tag", "catid" + AppGlobal.categoryid);
            Log.e("tag", "lat" + AppGlobal.latitude);
            Log.e("tag", "lng" + AppGlobal.longitude);
            pairlist.add(new BasicNameValuePair(WsConstant.method, "rejectrequest"));
            pairlist.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));
            pairlist.add(new BasicNameValuePair("orderid", AppGlobal.WorkerHistory.getOrderid()));


            AsyncApiCall task = new AsyncApiCall(getContext(), JobDetailWorkerFragment.this, "reject", pairlist, showLoader);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Asks the server for the worker position stored for this order; the reply, under tag
     * getOrderLat, copies it into the order record.
     */
    public void callGetLatLngApi(Boolean showLoader) {

        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> pairlist = new ArrayList<>();
            pairlist.add(new BasicNameValuePair(WsConstant.method, "getworkerlatlong"));
            pairlist.add(new BasicNameValuePair("orderid", AppGlobal.WorkerHistory.getOrderid()));

            AsyncApiCall task = new AsyncApiCall(getContext(), JobDetailWorkerFragment.this, "getOrderLat", pairlist, showLoader);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Single handler for replies to AsyncApiCall requests that pass this fragment as listener,
     * dispatched on the tag given at creation. Replies carrying an error are ignored, and
     * exceptions inside each branch are swallowed.
     */
    @Override
    public void onDelieverResponse(String tag, String result, Exception error) {
        if (error == null) {
            // Accept reply: a success of "1" switches the screen to the accepted state, and
            // anything else shows the server message.
            if (tag.equalsIgnoreCase("orderhistory")) {
                try {
                    AcceptJobResponse obj1 = new ObjectMapper().readValue(result, AcceptJobResponse.class);
                    if (obj1 != null) {
                        if (obj1.getSuccess().equalsIgnoreCase("1")) {

                            contactuser.setVisibility(View.VISIBLE);
                            vChat.setVisibility(View.VISIBLE);
                            timer.setVisibility(View.VISIBLE);
                            accepted.setVisibility(View.VISIBLE);
                            completed.setVisibility(View.GONE);
                            llResume.setVisibility(View.GONE);
                            llJobDetails.setVisibility(View.GONE);
                            // The returned order replaces the shared one, so the rebuilt screen
                            // shows its new status.
                            AppGlobal.WorkerHistory = obj1.getModel();
                            // Detaching and attaching re-runs onCreateView against the new
                            // AppGlobal.WorkerHistory.
                            getFragmentManager().beginTransaction().detach(JobDetailWorkerFragment.this).attach(JobDetailWorkerFragment.this).commit();


                        } else {
                            Toast.makeText(getContext(), obj1.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            } else if (tag.equalsIgnoreCase("reject")) {
                try {
                    ChangePassResponse obj1 = new ObjectMapper().readValue(result, ChangePassResponse.class);
                    if (obj1 != null) {
                        if (obj1.getSuccess().equalsIgnoreCase("1")) {
                            FragmentManager fragmentManager = getFragmentManager();
                            JobListWorkerFragment fragmentLogin = new JobListWorkerFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager
                                    .beginTransaction();
                            fragmentTransaction.replace(R.id.containers, fragmentLogin)
                                    .addToBackStack(getResources().getString(R.string.jobhistory));
                            fragmentTransaction.commit();
                            logSearchEvent("Reject_order_byWorker");
                        } else {
                            Toast.makeText(getContext(), obj1.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            } else if (tag.equalsIgnoreCase("canceljob")) {
                try {
                    ChangePassResponse obj1 = new ObjectMapper().readValue(result, ChangePassResponse.class);
                    if (obj1 != null) {
                        if (obj1.getSuccess().equalsIgnoreCase("1")) {
                            AppGlobal.WorkerHistory.setStatus("canceljob");
                            // The location service is stopped only when ActivityManager still
                            // lists it; mLocationService and mServiceIntent come from onResume.
                            if (isMyServiceRunning(mLocationService.getClass())) {
                                getActivity().stopService(mServiceIntent);
                                LocationService.IS_SERVICE_RUNNING = false;
                            }
                            logSearchEvent("Cancel_order_byWorker");
                            FragmentManager fragmentManager = getFragmentManager();
                            JobListWorkerFragment fragmentLogin = new JobListWorkerFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.containers, fragmentLogin)
                                    .addToBackStack(getResources().getString(R.string.jobhistory));
                            fragmentTransaction.commit();
                        } else {
                            Toast.makeText(getContext(), obj1.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            } else if (tag.equalsIgnoreCase("updatelatlng")) {
                try {
                    CommonResponse obj1 = new ObjectMapper().readValue(result, CommonResponse.class);
                    if (obj1 != null) {
                        if (obj1.getSuccess().equalsIgnoreCase("1")) {

                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude1, longitude1), 15));
                            MarkerOptions srcMarker = new MarkerOptions()
                                    .position(new LatLng(latitude1, longitude1))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.desticon));
                            String md = makeURL(Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lat()),
                                    Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lng()), latitude1,
                                    longitude1);
                            new connectAsyncTask(md).execute();

                            try {
                                List<Address> addresses = new ArrayList<Address>();
                                Geocoder geocoder = null;
                                addresses = geocoder.getFromLocation(latitude1, longitude1, 1);
                                String address1 = addresses.get(0).getAddressLine(0);
                                srcMarker.snippet(address1);
                                worker = mMap.addMarker(srcMarker);
                            } catch (Exception e) {

                            }
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude1, longitude1), 15));
                            worker.setPosition(new LatLng(Double.parseDouble(String.valueOf(latitude1)), Double.parseDouble(String.valueOf(longitude1))));

                            String md2 = makeURL(Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lat()), Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lng()), latitude1, longitude1);
                            new connectAsyncTask(md2).execute();


                            // Empty shared coordinates leave mDistance at 0, which is below
                            // staticMeter, so the arrived branch runs.
                            double mDistance = 0;
                            if (AppGlobal.latitude == null || AppGlobal.latitude.length() == 0 || AppGlobal.longitude == null || AppGlobal.longitude.length() == 0) {

                            } else {
                                mDistance = distance_in_meter(Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lat()),
                                        Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lng()),
                                        latitude1, longitude1);
                            }
                            // Arrival: shows the reached text, enables Start Job, stops the loop
                            // and countdown when a countdown exists, and sets the flag.
                            if (mDistance < staticMeter) {
                                timertxt.setText(getActivity().getResources().getString(R.string.workerreached));
                                startjob.setEnabled(true);
                                try {
                                    if(countDownTimer1 !=null){
                                        handler.removeCallbacks(updatemap);
                                        countDownTimer1.cancel();

                                    }
                                } catch (Exception e) {

                                }
                                isarrived = true;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            } else if (tag.equalsIgnoreCase("getOrderLat")) {

                try {
                    Log.e("TAG", "Response : getOrderLat:- " + result);
                    getLatLngResponse obj1 = new ObjectMapper().readValue(result, getLatLngResponse.class);
                    if (obj1 != null) {
                        if (obj1.getSuccess().equalsIgnoreCase("1")) {
                            getLatLngModel latLngModel = obj1.getData();
                            // Only the stored worker coordinates change; the camera and route
                            // below still use the device position in latitude1 and longitude1.
                            AppGlobal.WorkerHistory.setWorker_lat(latLngModel.getWorker_lat());
                            AppGlobal.WorkerHistory.setWorker_lng(latLngModel.getWorker_lng());
                            Log.e("tag", "worker lat lng updates:" + AppGlobal.WorkerHistory.getWorker_lat() + "," + AppGlobal.WorkerHistory.getWorker_lng());

                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude1, longitude1), 15));

                            String md = makeURL(Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lat()), Double.parseDouble(AppGlobal.WorkerHistory
                                    .getOrder_lng()), latitude1, longitude1);

                            new connectAsyncTask(md).execute();
                            double mDistance = 0;
                            if (AppGlobal.latitude == null || AppGlobal.latitude.length() == 0 || AppGlobal.longitude == null || AppGlobal.longitude.length() == 0) {

                            } else {
                                mDistance = distance_in_meter(Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lat()),
                                        Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lng()),
                                        latitude1, longitude1);
                            }
                            if (mDistance < staticMeter) {
                                timertxt.setText(getActivity().getResources().getString(R.string.workerreached));
                                startjob.setEnabled(true);
                                try {
                                    if(countDownTimer1 !=null){
                                        handler.removeCallbacks(updatemap);
                                        countDownTimer1.cancel();

                                    }
                                } catch (Exception e) {

                                }
                                isarrived = true;
                            }

                        } else {
                            Toast.makeText(getContext(), obj1.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            } else if (tag.equalsIgnoreCase("startjob")) {
                try {
                    StartJobResponse obj1 = new ObjectMapper().readValue(result, StartJobResponse.class);
                    if (obj1 != null) {
                        if (obj1.getSuccess().equalsIgnoreCase("1")) {
                            AppGlobal.WorkerHistory.setStatus("startjob");
                            if (isMyServiceRunning(mLocationService.getClass())) {
                                getActivity().stopService(mServiceIntent);
                                LocationService.IS_SERVICE_RUNNING = false;
                            }
                            Fragment fragment2;

                            StartJobModel startJobModel = obj1.getData();

                            Bundle bundle2 = new Bundle();
                            bundle2.putString("workid", startJobModel.getWorkid());
                            bundle2.putString("orderid", startJobModel.getOrderid());
                            bundle2.putString("workerid", startJobModel.getWorkerid());
                            bundle2.putString("userid", startJobModel.getUserid());
                            bundle2.putString("deviceid", startJobModel.getDeviceid());
                            bundle2.putString("start_date", startJobModel.getStart_date());
                            bundle2.putString("cost_type", startJobModel.getCost_type());
                            bundle2.putString("insp_cost", startJobModel.getInsrate());
                            bundle2.putString("first_hour_cost", startJobModel.getFhourrate());
                            bundle2.putString("sec_hour_cost", startJobModel.getShourrate());
                            bundle2.putString("timerIsRunning", "yes");
                            bundle2.putString("isresume", "no");
                            bundle2.putString("cost", startJobModel.getCost());
                            bundle2.putString("admin_minrate", startJobModel.getAdminMinRate());
                            bundle2.putString("admin_per", startJobModel.getAdminPer());
                            bundle2.putString("ecost", startJobModel.getEcost());
                            bundle2.putString("extracost", startJobModel.getExtracost());
                            bundle2.putString("lumcost", startJobModel.getLumcost());
                            bundle2.putString("jobcost", startJobModel.getJobcost());
                            bundle2.putString("description2", startJobModel.getEcostinfo());
                            bundle2.putString("workinghours", startJobModel.getWorkinghours());
                            bundle2.putString("pauseStartDate", startJobModel.getPausestart_date());
                            bundle2.putString("currencyrate", startJobModel.getCurrencyRate());
                            bundle2.putString("tax_type", startJobModel.getTax_type());
                            bundle2.putDouble("tax", startJobModel.getTax());
                            bundle2.putDouble("tax_amount", startJobModel.getTax_amount());
                            // Hourly jobs go to the hour-wise screen and every other cost type to
                            // the inspection screen, each with a back-stack entry named by job
                            // number.
                            if (startJobModel.getCost_type().equalsIgnoreCase("hourly")) {
                                fragment2 = new WorkerJobStartedHourWiseFragment();
                                fragment2.setArguments(bundle2);
                                getFragmentManager().beginTransaction().replace(R.id.containers, fragment2).addToBackStack(getResources().getString(R.string.jobnumber) + " : " + startJobModel.getOrderid()).commit();

                            } else {
                                fragment2 = new WorkerJobStartedInspectionFragment();
                                fragment2.setArguments(bundle2);
                                getFragmentManager().beginTransaction().replace(R.id.containers, fragment2).addToBackStack(getResources().getString(R.string.jobnumber) + " : " + startJobModel.getOrderid()).commit();

                            }

                        } else {
                            Toast.makeText(getContext(), obj1.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            } else if (tag.equalsIgnoreCase("workerpausejob")){
                AppGlobal.hideKeyboard(requireActivity());
            }
        }



    }

    /**
     * Get a frame from the specified URI
     *
     * @param videoUrl (can be file path or url path)
     * @return Bitmap
     * @throws Throwable
     */

    public static Bitmap retriveVideoFrameFromURL(String videoUrl) throws Throwable {

        // Stays null until a frame is read.
        Bitmap bitmap = null;

        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();

        try {

            mediaMetadataRetriever.setDataSource(videoUrl);

            // The first frame the retriever picks by default; a sync frame near time value 2000
            // replaces it only when one is returned.
            bitmap = mediaMetadataRetriever.getFrameAtTime();
            if (bitmap != null) {
                Bitmap laterFrame = mediaMetadataRetriever.getFrameAtTime(
                        (long) (2 * 1000), FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (laterFrame != null) {
                    bitmap = laterFrame;
                }
            }

            if (bitmap == null) {
                Log.e("Thumbnail", "Failed to extract frame");
            } else {
                Log.i("Thumbnail", "Extracted frame");
            }

            return bitmap;


        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught, after which null is returned; other errors
            // propagate. The finally block releases the retriever on every path, including after
            // the return above.
            e.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return null;
    }


    /**
     * Variant using the platform retriever: it reads the frame closest to time 1, the start of the
     * video, passing an empty header map. Any failure is rethrown as a Throwable whose message is
     * a fixed prefix plus the cause's message, and the retriever is released either way.
     */
    public static Bitmap retriveFrameFromVideo(String videoPath) throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + ex.getMessage());
        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    /**
     * Builds a driving-directions request that asks for alternatives; callers pass the order
     * location as origin and the device position as destination. Coordinates are written with
     * Double.toString, such as 25.2 and 55.27.
     */
    public String makeURL(double sourcelat, double sourcelog, double destlat,
                          double destlog) {
        StringBuilder urlString = new StringBuilder();
        urlString.append(WsConstant.DIRECTIONS_URL);
        urlString.append("?origin=");//from
        urlString.append(Double.toString(sourcelat));
        urlString.append(",");
        urlString
                .append(Double.toString(sourcelog));
        urlString.append("&destination=");//to
        urlString
                .append(Double.toString(destlat));
        urlString.append(",");
        urlString.append(Double.toString(destlog));
        urlString.append("&sensor=false&mode=driving&alternatives=true");
        urlString.append("&key=YOUR_API_KEY");
        return urlString.toString();
    }

    /**
     * Draws the first route of a directions response on mMap, replacing the previous main line.
     */
    public void drawPath(String result) {

        // The old line is removed before parsing, so a response without routes leaves no main line
        // at all.
        if (line != null) {
            line.remove();
        }
        try {
            final JSONObject json = new JSONObject(result);
            JSONArray routeArray = json.getJSONArray("routes");
            // Only the first route is drawn, even though alternatives are requested.
            JSONObject routes = routeArray.getJSONObject(0);
            JSONObject overviewPolylines = routes
                    .getJSONObject("overview_polyline");
            String encodedString = overviewPolylines.getString("points");
            // overview_polyline.points holds the whole route in encoded polyline form.
            List<LatLng> list = decodePoly(encodedString);


            // A 12-pixel light-blue line, kept in line so the next draw can remove it.
            line = mMap.addPolyline(new PolylineOptions()
                    .addAll(list)
                    .width(12)
                    .color(Color.parseColor("#05b1fb"))
                    .geodesic(true)
                   );
            for (int z = 0; z <= list.size() - 1; z++) {
                LatLng src;
                if (z == 0) {
                    src = list.get(z);
                }

                LatLng dest = list.get(z);
                LatLng srcs = list.get(z);
                mMap.addPolyline(new PolylineOptions()
                        .add(new LatLng(dest.latitude, dest.longitude), new LatLng(
                                srcs.latitude, srcs.longitude))
                        .width(2).color(Color.BLUE).geodesic(true));
                if (z == list.size() - 1) {
                    LatLng dest2 = list.get(z);
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * Decodes an encoded polyline: each coordinate is a zigzag-encoded change from the previous
     * point in units of 1e-5 degrees, written as 5-bit chunks with 63 added to each character.
     */
    private List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Subtracting 63 gives the chunk. Bit 0x20 marks that another chunk follows, and
                // the low 5 bits are placed at shifts of 0, 5, 10 and so on.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Zigzag decoding: a result of 4 gives +2 and a result of 3 gives ~1 = -2, and lat
            // accumulates these changes.
            int dLat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dLat;
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dLng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dLng;
            // The accumulated 1e-5 units become degrees: 2520000 gives 25.2.
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }
        return poly;
    }

    /**
     * Logs the same named event to the Facebook app-events logger and to Firebase Analytics;
     * requireContext() throws if the fragment is detached.
     */
    public void logSearchEvent(String text) {
        Bundle params = new Bundle();
        // ContentID is a fixed value; only the event name and ContentType vary.
        params.putString("ContentID", "123456");
        params.putString("ContentType", text);

        AppEventsLogger logger = AppEventsLogger.newLogger(requireContext());
        logger.logEvent(text, params);

        Bundle params2 = new Bundle();
        params2.putString(FirebaseAnalytics.Param.ITEM_NAME, text);

        MyApplication.mFirebaseAnalytics.logEvent(text, params2);
    }

    /**
     * Stops the countdown and the location loop when the screen leaves the foreground; setting the
     * timer to null makes onResume build a fresh one.
     */
    @Override
    public void onPause() {
        super.onPause();
        try{
            // Calling cancel on a null timer throws NullPointerException, which the catch absorbs.
            countDownTimer1.cancel();
            countDownTimer1 = null;
        } catch (Exception e) {

        }
        handler.removeCallbacks(updatemap);
    }

    /**
     * Shares its name with the platform class, so CountDownTimer inside this fragment means this
     * subclass; it writes the remaining time into timertxt.
     */
    public class CountDownTimer extends android.os.CountDownTimer {

        public CountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 3,723,000 ms left is 1 hour, 62 − 60 = 2 minutes and 3,723 − 3,720 = 3
            // seconds, shown as 01:02:03.
            String text = String.format(FORMAT,
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                            .toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                            .toMinutes(millisUntilFinished)));
            timertxt.setText(text);
            // Start Job stays disabled on every tick while the countdown runs.
            startjob.setEnabled(false);
        }

        /**
         * When time runs out, Start Job is enabled again but the arrival flag is cleared, so a tap
         * goes through the distance check.
         */
        @Override
        public void onFinish() {
            try {
                isarrived = false;
                    startjob.setEnabled(true);
                if (countDownTimer1 != null) {
                    countDownTimer1.cancel();
                }
            } catch (Exception e) {
                Log.e("tag", "exception:" + e.getMessage());
            }
        }
    }

    /**
     * Removes the map fragment if the hosting fragment manager finds one under fragment_map1.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Fragment mapFragment = getFragmentManager().findFragmentById(R.id.fragment_map1);
        if (mapFragment != null) {
            getFragmentManager().beginTransaction().remove(mapFragment).commit();
        }
    }

    /**
     * Runs once the map requested by getMapAsync is ready. It needs both the order and worker
     * coordinates on the stored order to be non-null, otherwise it only logs. Markers go at the
     * order location and at the device position, each labelled with a geocoded address.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        Log.v("TagMark", "onMapReady=>");
        if (AppGlobal.WorkerHistory != null && AppGlobal.WorkerHistory.getWorker_lat() != null
                && AppGlobal.WorkerHistory.getWorker_lng() != null
                && AppGlobal.WorkerHistory != null && AppGlobal.WorkerHistory.getOrder_lat() != null
                && AppGlobal.WorkerHistory.getOrder_lng() != null) {


            // Starts at zoom 12 on the device position and ends at zoom 15 further down.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(latitude1, longitude1), 12));
            mMap.getUiSettings().setZoomControlsEnabled(true);

            List<Address> addresses = new ArrayList<Address>();
            List<Address> addressesWorker = new ArrayList<Address>();
            // The Geocoder lookups run synchronously on the main thread; a failure leaves the
            // lists empty.
            Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
            Log.e("lat JObDetail", String.valueOf(latitude1));
            Log.e("long JObDetail", String.valueOf(longitude1));


            try {
                addresses = geocoder.getFromLocation(Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lat()), Double.parseDouble(AppGlobal.WorkerHistory
                        .getOrder_lng()), 1);
                addressesWorker = geocoder.getFromLocation(latitude1, longitude1, 1);
            } catch (Exception e) {

            }


            String address1 = "";
            String address2 = "";
            // Both address reads share one try, so when the order address is missing, the device
            // address also stays empty.
            try {
                address1 = addresses.get(0).getAddressLine(0);
                address2 = addressesWorker.get(0).getAddressLine(0);
            } catch (Exception e) {

            }


            // With the Arabic locale, both addresses are translated from English through
            // TranslateV2; a failure keeps the untranslated text.
            if (AppGlobal.getStringPreference(getContext(), "localelang").equalsIgnoreCase("ar")) {
                Translate translate = new TranslateV2();
                String mTranslatedLine1 = "";
                try {
                    mTranslatedLine1 = translate.execute(address1, Language.ENGLISH, Language.ARABIC);
                    address1 = mTranslatedLine1;
                } catch (Exception e) {

                }

                try {
                    mTranslatedLine1 = translate.execute(address2, Language.ENGLISH, Language.ARABIC);
                    address2 = mTranslatedLine1;
                } catch (Exception e) {

                }
            }
            Log.v("TagMark", "address1=>" + address1);
            Log.v("TagMark", "address2=>" + address2);
            MarkerOptions srcMarker = new MarkerOptions()
                    .position(
                            new LatLng(Double
                                    .parseDouble(AppGlobal.WorkerHistory
                                            .getOrder_lat()), Double
                                    .parseDouble(AppGlobal.WorkerHistory
                                            .getOrder_lng())))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.srcicon));


            MarkerOptions oldMarker = new MarkerOptions()
                    .position(new LatLng(latitude1, longitude1))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.desticon));


            srcMarker.snippet(address1);
            oldMarker.snippet(address2);

            try {

                // Each marker is added only while its field is null.
                if (worker == null)
                    worker = mMap.addMarker(oldMarker);

                if (user == null)
                    user = mMap.addMarker(srcMarker);
            } catch (Exception e) {

            }
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude1, longitude1), 15));
            setupInfoWindowAdapter();
        } else {
            Log.v("TagMark", "onMapReady Else=>");
        }


    }

    /**
     * Forwards the results to PermissionUtils, which calls back onPermissionGranted or
     * onPermissionDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Request 106 comes from clickListener: ACTION_CALL dials the trimmed customer mobile number,
     * and a blank number leaves the intent without data.
     */
    @Override
    public void onPermissionGranted(int requestCode) {

        if (requestCode == 106) {

            Intent contact = new Intent(Intent.ACTION_CALL);
            if ((AppGlobal.WorkerHistory.getMobile() != null)
                    && (!(AppGlobal.WorkerHistory.getMobile().trim().length() == 0))) {
                contact.setData(Uri.parse("tel:" + AppGlobal.WorkerHistory.getMobile().trim()));
            }
            startActivity(contact);
        }

    }

    /**
     * A denied call permission is ignored without any message.
     */
    @Override
    public void onPermissionDenied(int requestCode) {

    }

    /**
     * Scans ActivityManager.getRunningServices for a service whose class name matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.e("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.e("isMyServiceRunning?", "false");
        return false;
    }

    /**
     * Starts the location service if ActivityManager does not list it, posts updatemap after 3000
     * ms, then decides whether the worker has arrived or the countdown should run.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("getStatus", AppGlobal.WorkerHistory.getStatus());

        //start location service
        mLocationService = new LocationService(getActivity());
        // The action string is set on the intent, and IS_SERVICE_RUNNING is set to true along with
        // the start.
        mServiceIntent = new Intent(getActivity().getApplicationContext(), mLocationService.getClass());
        if (!isMyServiceRunning(mLocationService.getClass())) {
            mServiceIntent.setAction("com.prilavo.foregroundservice.action.startforeground");
            getActivity().startService(mServiceIntent);
            LocationService.IS_SERVICE_RUNNING = true;
        }
        // Timer already present: arrival means a distance under 50 m or the flag set. Otherwise a
        // new countdown runs to the accept time itself, without the two hours added in the other
        // branch.
        if (countDownTimer1 != null) {
            Log.e("getStatus", "yes");
            handler.postDelayed(updatemap, 3000);

            double mDistance = 0;
            if (AppGlobal.latitude == null || AppGlobal.latitude.length() == 0 || AppGlobal.longitude == null || AppGlobal.longitude.length() == 0) {

            } else {
                mDistance = distance_in_meter(Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lat()),
                        Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lng()),
                        Double.parseDouble(AppGlobal.latitude), Double.parseDouble(AppGlobal.longitude));
            }
            // Empty shared coordinates leave mDistance at 0, so this branch counts as arrived.
            if (mDistance < staticMeter || isarrived) {
                timertxt.setText(getActivity().getResources().getString(R.string.workerreached));
                startjob.setEnabled(true);
                try {
                    if(countDownTimer1 !=null){
                        handler.removeCallbacks(updatemap);
                        countDownTimer1.cancel();
                    }
                } catch (Exception e) {

                }
                isarrived = true;
            }else{
                    // getDate converts the server's accept date from UTC to local time, and
                    // parsing it back in the device zone gives its epoch milliseconds.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    String cov_date = getDate(AppGlobal.WorkerHistory.getAcceptdate());
                    try {
                        Date d = sdf.parse(cov_date);

                        long millis = d.getTime();
                        long diff = millis - System.currentTimeMillis();
                        Log.e("tag","from date to milli-" + millis);
                        Log.e("tag", "diff:"+diff);
                        // A deadline that has already passed shows plz_reach instead of a
                        // countdown.
                        if (diff > 0) {
                            countDownTimer1 = new CountDownTimer(diff, 1000);
                            countDownTimer1.start();
                        } else {
                            timerPreText.setText(getActivity().getResources().getString(R.string.plz_reach));
                        }
                        // A stop recorded earlier is applied again, so the new countdown does not
                        // replace 00:00:00.
                        if(isTimerStop){
                            setTime();
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
            }

        } else {
            // No timer yet, the usual case after onPause: arrival is checked first by distance,
            // then by the flag, before a countdown is built.
            Log.e("getStatus", "yeselse");
            handler.postDelayed(updatemap, 3000);
            double mDistance = 0;
            if (AppGlobal.latitude == null || AppGlobal.latitude.length() == 0 || AppGlobal.longitude == null || AppGlobal.longitude.length() == 0) {

            } else {
                mDistance = distance_in_meter(Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lat()),
                        Double.parseDouble(AppGlobal.WorkerHistory.getOrder_lng()),
                        Double.parseDouble(AppGlobal.latitude), Double.parseDouble(AppGlobal.longitude));
            }
            if (mDistance < staticMeter) {
                timertxt.setText(getActivity().getResources().getString(R.string.workerreached));
                startjob.setEnabled(true);
                try {
                    if(countDownTimer1 !=null){
                        handler.removeCallbacks(updatemap);
                        countDownTimer1.cancel();

                    }
                } catch (Exception e) {

                }
                isarrived = true;
            } else if (isarrived) {
                // An arrival already flagged, for example by a bus message, gives the same reached
                // state without a distance check.
                timertxt.setText(getActivity().getResources().getString(R.string.workerreached));
                startjob.setEnabled(true);
                try {
                    if(countDownTimer1 !=null){
                        handler.removeCallbacks(updatemap);
                        countDownTimer1.cancel();

                    }
                } catch (Exception e) {

                }
                isarrived = true;
            } else {
                // Here the deadline is the accept time plus two hours.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                String cov_date = getDate(AppGlobal.WorkerHistory.getAcceptdate());
                try {
                    Date d = sdf.parse(cov_date);
                    // Example: accepted at 10:00 local time, so the deadline is 12:00; at 11:15
                    // diff is 2,700,000 ms and the countdown starts near 00:45:00.
                    long millis = d.getTime() + 2 * 60 * 60 * 1000;//2 hr added

                    Log.e("tag","from date to milli-" + millis);
                    long diff = millis - System.currentTimeMillis();
                    Log.e("tag", "diff:"+diff);
                    if (diff > 0) {
                        countDownTimer1 = new CountDownTimer(diff, 1000);
                        countDownTimer1.start();
                    } else {
                        // Past the deadline: plz_reach is shown, the local status is set to
                        // canceljob and location tracking stops; no request is sent here.
                        timerPreText.setText(getActivity().getResources().getString(R.string.plz_reach));
                        AppGlobal.WorkerHistory.setStatus("canceljob");
                        if (isMyServiceRunning(mLocationService.getClass())) {
                            getActivity().stopService(mServiceIntent);
                            LocationService.IS_SERVICE_RUNNING = false;
                        }
                    }

                    if(isTimerStop){
                        setTime();
                    }
                    System.out.println("Date in milli :: " + millis);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Subscribe
    public void workerStatus(String status) {
        if (status.equals("worker_arrived")) {
            // Moved to the main thread because it touches views; a cancel on a null timer is
            // absorbed by the catch.
            getActivity().runOnUiThread(() -> {
                try {
                    countDownTimer1.cancel();
                } catch (Exception e) {

                }
                startjob.setEnabled(true);
                isarrived = true;
                timertxt.setText(getActivity().getResources().getString(R.string.workerreached));
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getBus().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A non-empty AppGlobal.order_id is cleared. Then, unless the fragment found under
        // R.id.container is already the job list, a job list is pushed onto R.id.containers;
        // failures are only logged.
        if(!AppGlobal.order_id.equals("")){
            AppGlobal.order_id = "";
            Fragment currFragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.container);
            if (currFragment instanceof JobListWorkerFragment) {
                return;
            }
            try{
                JobListWorkerFragment fragment2 = new JobListWorkerFragment();
                FragmentTransaction ft=requireActivity().getSupportFragmentManager().beginTransaction().addToBackStack(getResources().getString(R.string.joblist));
                ft.replace(R.id.containers, fragment2);
                ft.commit();
            }catch (Exception e){
                Log.e("ERROR",e.toString());
            }

        }


        MyApplication.getInstance().getBus().unregister(this);
    }

    /**
     * Puts the default schedule time into tvTime. When the order's isWorkerStop is "1" or a stop
     * was already recorded, it cancels the countdown, shows 00:00:00 and records the stop.
     */
    private void setTime(){
        tvTime.setText(AppGlobal.GetTimePlusTwoHours());

        if(AppGlobal.WorkerHistory.getIsWorkerStop().equalsIgnoreCase("1") || isTimerStop){
            if (countDownTimer1!=null) {
                countDownTimer1.cancel();
            }
            timertxt.setVisibility(View.VISIBLE);
            timertxt.setText("00:00:00");
            isTimerStop=true;
        }
    }

    /**
     * Handles userstoptimer: when AppGlobal.userStopTimerModel has isWorkerStop "1", the countdown
     * is cancelled and frozen at 00:00:00, as in setTime.
     */
    @Subscribe
    public void userAcceptDeclineStopTimerSet(String status) {
        if (status.equals("userstoptimer")) {
            getActivity().runOnUiThread(() -> {
                if (AppGlobal.userStopTimerModel.getIsWorkerStop().equalsIgnoreCase("1")) {
                    if (countDownTimer1!=null) {
                        countDownTimer1.cancel();
                    }
                    timertxt.setVisibility(View.VISIBLE);
                    timertxt.setText("00:00:00");
                    isTimerStop=true;
                }
            });
        }
    }
}
