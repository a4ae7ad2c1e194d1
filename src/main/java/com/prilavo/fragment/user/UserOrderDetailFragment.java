/*
 * Shows the user's view of one order held in the shared AppGlobal.OrderHistoryModel: description,
 * photos and video, worker, payment method, rates, a map with the worker's route, and buttons that
 * depend on the order status. Every server request goes through AsyncApiCall with a method tag,
 * and every reply comes back to onDelieverResponse, which branches on that tag. Card payments and
 * paid cancellations share one chain: getAddedCards, then either a saved-card charge or
 * payfortCreateToken and PayFortPayment, then a ValidCardActivity or InvalidCardActivity result in
 * onActivityResult, then saveCard, then the payment or cancel call. The field cancelOrderBoolean
 * decides which branch that shared chain takes. For an accepted order, onResume starts a two-hour
 * countdown from the accept time and a Handler loop that polls the worker's position every three
 * seconds. Both stop when the worker is within 50 metres or an event bus message reports arrival.
 */
package com.prilavo.fragment.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.ChatActivity;
import com.prilavo.activity.InvalidCardActivity;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.ValidCardActivity;
import com.prilavo.activity.VideoPlayer;
import com.prilavo.adapter.CardListAdapter;
import com.prilavo.adapter.ImagesRecyclerView;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppConstant;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.JSONParser;
import com.prilavo.extra.MyApplication;
import com.prilavo.fragment.FavoriteHistoryFragment;
import com.prilavo.fragment.PathFragment;
import com.prilavo.fragment.workers.ChangeLanguage;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.ChangePassResponse;
import com.prilavo.model.CheckCardResponseModel;
import com.prilavo.model.CommonResponse;
import com.prilavo.model.OrderHistoryModel;
import com.prilavo.model.PayforTokenResponse;
import com.prilavo.model.PayfortCardResponseModel;
import com.prilavo.model.getLatLngModel;
import com.prilavo.model.getLatLngResponse;
import com.prilavo.payfort.IPaymentRequestCallBack;
import com.prilavo.payfort.PayFortData;
import com.prilavo.payfort.PayFortPayment;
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
import com.google.api.translate.Language;
import com.google.api.translate.Translate;
import com.google.api.translate.TranslateV2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.payfort.fortpaymentsdk.FortSdk;
import com.payfort.fortpaymentsdk.callbacks.FortCallBackManager;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class UserOrderDetailFragment extends Fragment implements WsResponseListener, OnMapReadyCallback, IPaymentRequestCallBack {
    View view;
    TextView username, orderid, orderdate, paymentmethod, firsthour, secondhour, inspectionrate, totalpayment, descr, resumejob, startjob, viewJobDetails, contactclient, contactclient4, conctactworkdetail, makepayment, canceljob, paymeode_not_set,timer,paymentamount;
    LinearLayout hourlylinear, lumpsumlinear, totalpay, llNotify, acceptedlinear,viewdetaillinear;
    LinearLayout pending_payment_linear;

    GoogleMap mMap;
    private Marker user, worker;
    FrameLayout layout, videoframe;
    String flag = "lumsum";
    ImageView vimg, path;
    RecyclerView imgs;
    EditText cost, lumpcost, time, extra;
    RadioButton hourrate, lumpsum;
    Polyline line;
    /**
     * Request code sent with the CALL_PHONE permission request from the call buttons. The call
     * itself is not placed on that tap, so the user has to tap again once the permission is
     * granted.
     */
    private static final int CALL = 1000;
    TextView tvNotify, tvCancelOrder, tvCancelOrderBottom;
    ImageView ivTranlate, vChat;

    String[] splitcode;
    Boolean isTimeSet = false;
    RatingBar rating;
    CircleImageView workimg;
    public ProgressBar pbOrderDetail;
    /**
     * Static, so its value lasts beyond this fragment instance. It is set by the notify button and
     * the worker_arrived_click bus event, and cleared by cancellations and by onResume for orders
     * that are not accepted. onResume reads it to choose between the "reached" text and a running
     * countdown.
     */
    public static boolean isarrived;
    public Locale loc;
    /**
     * Created on the thread that builds the fragment, which is the main thread. It schedules the
     * updatemap polling loop, so removeCallbacks on this same instance is what stops the polling.
     */
    final Handler handler = new Handler();
    /**
     * Request codes for the card result screens opened from onPaymentRequestResponse.
     * onActivityResult uses them to tell a declined card from an accepted one.
     */
    final private static int VALID_CARD = 23;
    final private static int INVALID_CARD = 22;
    /**
     * Holds the PayPal payment id read from the confirmation JSON. It is sent to the server as the
     * transaction id of the payment.
     */
    String trajectionid;
    /**
     * Created once in initilizePayFortSDK. It is handed to every PayFortPayment, and activity
     * results with request code 222 are forwarded to it.
     */
    public FortCallBackManager fortCallback = null;
    double doller;
    /**
     * Divisor that turns the order's local-currency amounts into the USD amounts used for charges.
     * It is parsed from the order's currency rate in onCreateView, and it stays 0.0 when that rate
     * is null or empty.
     */
    double currency;
    String currencycode = "";
    /**
     * Total cost divided by currency, kept as a string. For example, a total of 375 at rate 3.75
     * gives "100.0". It decides AppGlobal.totalcosttopay.
     */
    String totalcostinD;
    /**
     * The pending amount exactly as the model gives it, with no currency division. The due-payment
     * branch and requestForPayfortPayment parse it as a double.
     */
    String totalPendingCostinD;
    /**
     * Id of the last successful card charge. It is set from the saved-card charge reply or from
     * onPaymentRequestResponse, and later sent as the trajectionid or payfort_id of the payment or
     * cancel request.
     */
    String fortid ;
    CardListAdapter adapter;
    /**
     * Sent as payment_status with the cancel-job request. It becomes "done" once the cancellation
     * fee has been charged, and the declined-card dialog changes it only when it already holds a
     * value.
     */
    private String payment_status = "";
    /**
     * Routes the shared card chain. When true, the saved-card lookup, the token reply and the
     * saveCard reply lead to a cancellation fee and a cancel call. When false, they lead to the
     * order payment.
     */
    private Boolean cancelOrderBoolean = false;
    /**
     * Once isTimerStop is true, setTime and the stop-timer event freeze the countdown text at
     * 00:00:00, and onResume applies that again after it restarts a timer.
     */
    Boolean duePayment = false, isTimerStop = false;
    /**
     * The one live countdown. onResume replaces it, and arrival, pause, stop events and its own
     * onFinish cancel it.
     */
    public CountDownTimer countDownTimer1;
    /**
     * Pattern of two-digit hours, minutes and seconds used by onTick.
     */
    private static final String FORMAT = "%02d:%02d:%02d";
    float totalPayable;
    float totalcost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a view from an earlier call is still attached, it is detached from its parent first.
        // A fresh view is then inflated into the same field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) parent.removeView(view);
        }
        // An InflateException is swallowed, which leaves the field holding the previous view or
        // null. The findViewById calls that follow then fail.
        try {
            view = inflater.inflate(R.layout.fragment_user_order_detail1, container, false);
        } catch (InflateException e) {
        }
        // The map is a child fragment declared in the layout. getMapAsync calls onMapReady later,
        // after the rest of this method has run, so markers appear after the views are filled.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_map1);
        mapFragment.getMapAsync(this);

        // Binds every view field. It has to run before any line below touches those fields.
        initView();
        // Toggles views held statically by the host activity, so this screen shows one of them and
        // hides the other.
        MainHomeActivity.calc.setVisibility(View.VISIBLE);
        MainHomeActivity.invoice.setVisibility(View.GONE);
        // The callback manager must exist before any card payment can start, because
        // PayFortPayment and onActivityResult both use it.
        initilizePayFortSDK();
        Log.e("Tag", "order details Data=>" + new Gson().toJson(AppGlobal.OrderHistoryModel));
        // The description is stored with Java-style escape sequences. unescapeJava turns sequences
        // such as \n back into the characters they stand for before the text is shown.
        descr.setText(StringEscapeUtils.unescapeJava(AppGlobal.OrderHistoryModel.getDescription()));
        // A long press copies the trimmed description. The listener returns true, consuming the
        // press, only when a clipboard service was found; otherwise it returns false and the press
        // goes on to normal handling.
        descr.setOnLongClickListener(v -> {
            ClipboardManager clipboard = ContextCompat.getSystemService(getContext(), ClipboardManager.class);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText("label", descr.getText().toString().trim());
                // Set the clip to the clipboard
                clipboard.setPrimaryClip(clip);
                // Notify the user
                Toast.makeText(getContext(), "Successfully copied.", Toast.LENGTH_SHORT).show();
                return true;
            }
            return false;
        });

        String rate = AppGlobal.OrderHistoryModel.getCurrencyRate();
        Log.v("TagDB", "User Rate :" + rate);
        // Without a rate, currency keeps its default of 0.0. Every conversion below divides by it.
        if (rate != null && rate.length() != 0) {
            currency = Double.parseDouble(rate);
        }
        // Extracting a frame from a remote video does network work, so it runs on a plain thread.
        // The bitmap is posted to the UI thread only if the fragment still has an activity.
        // Errors, including Throwables raised by the retriever, are only printed.
        if (AppGlobal.OrderHistoryModel.getVideo().trim().length() != 0) {
            videoframe.setVisibility(View.VISIBLE);
            new Thread(() -> {
                try {
                    final Bitmap bitmap = retriveVideoFrameFromURL(WsConstant.VIDEO_URL + AppGlobal.OrderHistoryModel.getVideo());
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> vimg.setImageBitmap(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }).start();
            // Tapping the video frame opens VideoPlayer with the full video URL: the server prefix
            // plus the stored file name.
            videoframe.setOnClickListener(view -> {
                Intent videoIntent = new Intent(getActivity(), VideoPlayer.class);
                videoIntent.putExtra("videopath", WsConstant.VIDEO_URL + AppGlobal.OrderHistoryModel.getVideo());
                startActivity(videoIntent);
            });
        } else {
            videoframe.setVisibility(View.GONE);
        }
        currencycode = AppGlobal.getStringPreference(getActivity(), "currency");
        try {
            // Parses the totals as floats. A null or non-numeric value throws, and the exception
            // is caught here, leaving totalcost, totalPayable, totalcostinD and
            // totalPendingCostinD unchanged. For example, a total of 375 at rate 3.75 stores
            // "100.0" in totalcostinD.
            if (AppGlobal.OrderHistoryModel.getTotal_cost().length() != 0) {
                totalcost = Float.parseFloat(AppGlobal.OrderHistoryModel.getTotal_cost());
                totalPayable = Float.parseFloat(AppGlobal.OrderHistoryModel.getTotal_pending_amt());
                totalcostinD = totalcost / currency + "";
                totalPendingCostinD = AppGlobal.OrderHistoryModel.getTotal_pending_amt();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sets the shared amount to pay: the converted total when it is above zero, otherwise the
        // "minrate" preference. If totalcostinD was never set, parseDouble throws and the shared
        // value keeps whatever it held before.
        try {
            if (Double.parseDouble(totalcostinD) > 0) {
                AppGlobal.totalcosttopay = Double.parseDouble(totalcostinD);
            } else {
                AppGlobal.totalcosttopay = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));
            }

        } catch (Exception e) {
        }

        // Keeps only image entries whose names end in "g" and removes the others from the list
        // returned by getImages. The i-- steps back so the element that shifts into slot i is
        // still checked. For [a.jpg, b.mp4, c.png], b.mp4 is removed at i=1, i drops to 0 and then
        // rises to 1, where c.png is checked and kept.
        if (AppGlobal.OrderHistoryModel.getImages().size() > 0) {
            imgs.setVisibility(View.VISIBLE);
            ArrayList<String> imagelist = AppGlobal.OrderHistoryModel.getImages();
            for (int i = 0; i < imagelist.size(); i++) {
                if (!(imagelist.get(i)).endsWith("g")) {
                    imagelist.remove(i);
                    i--;
                }
            }
            ImagesRecyclerView adapter = new ImagesRecyclerView(getContext(), imagelist);
            imgs.setAdapter(adapter);
            // Copies the filtered names into the static AppConstant.images array, in the same
            // order as the adapter shows them.
            AppConstant.images = new String[imagelist.size()];
            for (int i = 0; i < imagelist.size(); i++) {
                AppConstant.images[i] = imagelist.get(i);
            }
        } else {
            imgs.setVisibility(View.GONE);
        }
        username.setText(AppGlobal.OrderHistoryModel.getWorkername());
        orderid.setText(AppGlobal.OrderHistoryModel.getOrderid());
        // Joins the stored date and time. getDate reads them as UTC and returns the same pattern
        // in the device time zone.
        String olddate = AppGlobal.OrderHistoryModel.getOrderdate() + " " + AppGlobal.OrderHistoryModel.getOrdertime();
        String newdate = getDate(olddate);
        orderdate.setText(newdate);
        // Several spellings of the card payment type all show the credit card label. Any type not
        // listed here is shown as the raw stored text.
        if (AppGlobal.OrderHistoryModel.getPaymenttype().equalsIgnoreCase("Credit card")) {
            paymentmethod.setText(R.string.credit_card);

        } else if (AppGlobal.OrderHistoryModel.getPaymenttype().equalsIgnoreCase("credit_card")) {
            paymentmethod.setText(R.string.credit_card);

        } else if (AppGlobal.OrderHistoryModel.getPaymenttype().equalsIgnoreCase("visa")) {
            paymentmethod.setText(R.string.visa);
        } else if (AppGlobal.OrderHistoryModel.getPaymenttype().equalsIgnoreCase("paypal")) {
            paymentmethod.setText(R.string.paypal);
        } else if (AppGlobal.OrderHistoryModel.getPaymenttype().equalsIgnoreCase("payfort")) {
            paymentmethod.setText(R.string.credit_card);
        } else if (AppGlobal.OrderHistoryModel.getPaymenttype().equalsIgnoreCase("cash_on_delivery")) {
            paymentmethod.setText(R.string.cash_on_delivery);
        } else {
            paymentmethod.setText(AppGlobal.OrderHistoryModel.getPaymenttype());
        }
        try {
            Picasso.with(getContext()).load(AppGlobal.OrderHistoryModel.getWorkerimage()).placeholder(R.drawable.img_register).error(R.drawable.img_register).into(workimg);
        } catch (Exception e) {
        }

        currencycode = AppGlobal.getStringPreference(getActivity(), "currency");

        // An empty cost type shows the "payment not set" label. Otherwise "hourly" shows the
        // first-hour and next-hour rates, and any other type shows the inspection rate, each
        // followed by the currency code.
        if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("") || AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase(null)) {
            paymeode_not_set.setVisibility(View.VISIBLE);

        } else {
            paymeode_not_set.setVisibility(View.GONE);

            if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("hourly")) {
                hourlylinear.setVisibility(View.VISIBLE);
                lumpsumlinear.setVisibility(View.GONE);
                firsthour.setText(AppGlobal.OrderHistoryModel.getFhourrate() + " " + currencycode);
                secondhour.setText(AppGlobal.OrderHistoryModel.getShourrate() + " " + currencycode);
            } else {
                hourlylinear.setVisibility(View.GONE);
                lumpsumlinear.setVisibility(View.VISIBLE);
                inspectionrate.setText(AppGlobal.OrderHistoryModel.getInsrate() + " " + currencycode);
            }
        }
        //Notification button

        Log.e("tag", "Status:" + AppGlobal.OrderHistoryModel.getStatus());

        // The status blocks run in order, and later ones override earlier ones. For "pending",
        // llNotify is hidden twice and then shown by the last block, with notify and chat hidden
        // and the top cancel button shown only for credit_card. For "accepted", the notify row,
        // notify button and chat are shown, and credit_card orders get the bottom cancel button. A
        // null status throws, and the exception is swallowed, leaving the layout defaults.
        try {
            if (AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("canceled") || AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("rejected")) {
                view.findViewById(R.id.fragment_map1).setVisibility(View.GONE);
                vChat.setVisibility(View.GONE);
            } else {
                llNotify.setVisibility(View.GONE);
            }
            if (AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("inprocess") || AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("pause")) {
                viewdetaillinear.setVisibility(View.VISIBLE);
                vChat.setVisibility(View.VISIBLE);
            } else {
                viewdetaillinear.setVisibility(View.GONE);
                llNotify.setVisibility(View.GONE);
            }
            if (AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("accepted")) {
                llNotify.setVisibility(View.VISIBLE);
                tvNotify.setVisibility(View.VISIBLE);
                vChat.setVisibility(View.VISIBLE);
                if (AppGlobal.OrderHistoryModel.getPaymenttype().equals("credit_card")) {
                    tvCancelOrderBottom.setVisibility(View.VISIBLE);
                    tvCancelOrder.setVisibility(View.GONE);
                } else {
                    tvCancelOrder.setVisibility(View.GONE);
                }
            } else {
                if (AppGlobal.OrderHistoryModel.getStatus().equals("pending")) {
                    llNotify.setVisibility(View.VISIBLE);
                    tvNotify.setVisibility(View.GONE);
                    vChat.setVisibility(View.GONE);
                    if (AppGlobal.OrderHistoryModel.getPaymenttype().equals("credit_card")) {
                        tvCancelOrder.setVisibility(View.VISIBLE);
                    } else {
                        tvCancelOrder.setVisibility(View.GONE);
                    }
                    contactclient4.setVisibility(View.GONE);
                }
                // Runs for every status except "accepted", including "pending". The block below
                // shows the row again for pending orders.
                llNotify.setVisibility(View.GONE);
            }

            if (AppGlobal.OrderHistoryModel.getStatus().equals("pending")) {
                llNotify.setVisibility(View.VISIBLE);
                tvNotify.setVisibility(View.GONE);
                contactclient4.setVisibility(View.GONE);
                vChat.setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }
        // Dials the worker's mobile number. On API 23 and above, a missing CALL_PHONE permission
        // only triggers a permission request and no call is placed. Older versions hold the
        // permission from install time.
        conctactworkdetail.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_CALL);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL);
                } else {
                    if (AppGlobal.OrderHistoryModel.getWorkermobile().trim() != "" || AppGlobal.OrderHistoryModel.getWorkermobile().trim() != null) {
                        intent.setData(Uri.parse("tel:" + AppGlobal.OrderHistoryModel.getWorkermobile().trim()));
                    }
                    startActivity(intent);
                }
            } else {
                //permission is automatically granted on sdk<23 upon installation
                if (AppGlobal.OrderHistoryModel.getWorkermobile().trim() != "" || AppGlobal.OrderHistoryModel.getWorkermobile().trim() != null) {
                    intent.setData(Uri.parse("tel:" + AppGlobal.OrderHistoryModel.getWorkermobile().trim()));
                }
                startActivity(intent);
            }

        });

        // An order with status pending_payment is charged as soon as the screen opens. Cash on
        // delivery records the payment directly. Card types skip the charge when nothing is
        // pending and otherwise start the saved-card lookup. Every other type goes to PayPal,
        // whose result comes back with request code 1.
        if (AppGlobal.OrderHistoryModel.getStatus() != null && AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("pending_payment")) {
            duePayment = true;
            cancelOrderBoolean = false;
            // cancelOrderBoolean is cleared so that the card replies take the payment branch and
            // not the cancellation branch.
            makepayment.setClickable(false);
            OrderHistoryModel model = AppGlobal.OrderHistoryModel;
            if (model.getPaymenttype().equalsIgnoreCase("cash_on_delivery")) {
                Log.e("click","1");
                callPaymentApi(true, "no_tras_id_COD", "cash_on_delivery");
            } else if (model.getPaymenttype().equalsIgnoreCase("credit_card")
                    || model.getPaymenttype().equalsIgnoreCase("Credit card")
                    || model.getPaymenttype().equalsIgnoreCase("visa")) {
                Log.e("click","2");
                if (Double.parseDouble(totalPendingCostinD) == 0.0) {
                    callPaymentApi(true, "no_tras_id_zero_value", "Credit Card");
                } else {
                    getAddedCards(true);
                }

            } else {
                Log.e("click","4");
                if (Double.parseDouble(totalPendingCostinD) == 0.0) {
                    callPaymentApi(true, "no_tras_id_zero_value", "paypal");
                } else {
                    // Adds the PayPal commission to the pending amount and rounds half up to two
                    // decimals. For example, 10.004 plus a commission of 0.3 is 10.304, which is
                    // sent as 10.30 USD.
                    Double priceTotal = Double.parseDouble(totalPendingCostinD);
                    Double commission = AppGlobal.getCommission(Double.parseDouble(totalPendingCostinD), requireContext(), "paypal", AppGlobal.OrderHistoryModel.getCurrencyRate());
                    priceTotal = priceTotal + commission;
                    PayPalPayment payment = new PayPalPayment(BigDecimal.valueOf(priceTotal).setScale(2, RoundingMode.HALF_UP), "USD", "WeServe", PayPalPayment.PAYMENT_INTENT_SALE);
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
                    startActivityForResult(intent, 1);
                }
            }
        } else pending_payment_linear.setVisibility(View.GONE);

        // A single call listener shared by the call buttons. It uses the same permission check and
        // dial steps as conctactworkdetail.
        View.OnClickListener callListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL);
                    } else {
                        if (AppGlobal.OrderHistoryModel.getWorkermobile().trim() != "" || AppGlobal.OrderHistoryModel.getWorkermobile().trim() != null) {
                            intent.setData(Uri.parse("tel:" + AppGlobal.OrderHistoryModel.getWorkermobile().trim()));
                        }
                        startActivity(intent);
                    }
                } else {
                    //permission is automatically granted on sdk<23 upon installation
                    if (AppGlobal.OrderHistoryModel.getWorkermobile().trim() != "" || AppGlobal.OrderHistoryModel.getWorkermobile().trim() != null) {
                        intent.setData(Uri.parse("tel:" + AppGlobal.OrderHistoryModel.getWorkermobile().trim()));
                    }
                    startActivity(intent);
                }
            }
        };
        contactclient.setOnClickListener(callListener);
        contactclient4.setOnClickListener(callListener);
        // This second setOnClickListener replaces callListener on contactclient4. The new listener
        // performs the same steps.
        contactclient4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL);
                    } else {
                        if (AppGlobal.OrderHistoryModel.getWorkermobile().trim() != "" || AppGlobal.OrderHistoryModel.getWorkermobile().trim() != null) {
                            intent.setData(Uri.parse("tel:" + AppGlobal.OrderHistoryModel.getWorkermobile().trim()));
                        }
                        startActivity(intent);
                    }
                } else {
                    //permission is automatically granted on sdk<23 upon installation
                    if (AppGlobal.OrderHistoryModel.getWorkermobile().trim() != "" || AppGlobal.OrderHistoryModel.getWorkermobile().trim() != null) {
                        intent.setData(Uri.parse("tel:" + AppGlobal.OrderHistoryModel.getWorkermobile().trim()));
                    }
                    startActivity(intent);
                }
            }
        });
        // Replaces the listener that initView set on tvNotify. It marks the worker as arrived in
        // the static flag before sending the start-job notification, so onResume shows the
        // "reached" text even if the request fails.
        tvNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isarrived = true;
                Notify(true, AppGlobal.OrderHistoryModel.getOrderid());
            }
        });
        vChat.setOnClickListener(view -> {
            Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
            startActivity(chatIntent);
        });
        // The confirmation dialog warns that a minimum rate is deducted. A pending order is
        // cancelled straight away with an empty payfort id. Any other status first charges the
        // cancellation fee through the saved-card lookup.
        View.OnClickListener cancelOrderListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                dialog.setTitle(getResources().getString(R.string.cancelorder));
                dialog.setMessage(getResources().getString(R.string.minimumratediduct_canceljob));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag has to be set before the request goes out, because the
                        // getAddedCards, token and saveCard replies read it to choose the
                        // cancellation branch.
                        cancelOrderBoolean = true;
                        if (AppGlobal.OrderHistoryModel.getStatus().equals("pending")) {
                            cancelOrderBoolean = true;
                            callCancelOrderApi(true, "");
                        } else {
                            getAddedCards(true);
                        }
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.no), (dialog1, which) -> dialog.dismiss());
                dialog.show();
            }
        };

        tvCancelOrderBottom.setOnClickListener(cancelOrderListener);
        tvCancelOrder.setOnClickListener(cancelOrderListener);
        // Copies the order into string arguments for the detail screen. Prefixing "" turns null
        // values into the text "null". ecost is stored under both "ecost" and "extracost2", and
        // ecostinfo under both "information" and "ecostinfo". Hourly orders open the hourly
        // fragment and all others open the inspection fragment, with the job number as the
        // back-stack name.
        viewJobDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                OrderHistoryModel orderHistoryModel = AppGlobal.OrderHistoryModel;
                Bundle bundle = new Bundle();
                bundle.putString("workid", "" + orderHistoryModel.getWorkid());
                bundle.putString("orderid", "" + orderHistoryModel.getOrderid());
                bundle.putString("workerid", "" + orderHistoryModel.getWorkerid());
                bundle.putString("userid", "" + orderHistoryModel.getUserid());
                bundle.putString("deviceid", "" + orderHistoryModel.getDeviceid());
                bundle.putString("start_date", "" + orderHistoryModel.getStart_date());
                bundle.putString("cost_type", "" + orderHistoryModel.getCost_type());
                bundle.putString("insp_cost", "" + orderHistoryModel.getInsrate());
                bundle.putString("first_hour_cost", "" + orderHistoryModel.getFhourrate());
                bundle.putString("sec_hour_cost", "" + orderHistoryModel.getShourrate());
                bundle.putString("orderlat", "" + orderHistoryModel.getOrder_lat());
                bundle.putString("orderlng", "" + orderHistoryModel.getOrder_lng());
                bundle.putString("total_cost", "" + orderHistoryModel.getLumcost());
                bundle.putString("ecost", "" + orderHistoryModel.getEcost());
                bundle.putString("extracost2", "" + orderHistoryModel.getEcost());
                bundle.putString("jobcost", "" + orderHistoryModel.getJobcost());
                bundle.putString("extracost", "" + orderHistoryModel.getExtracost());
                bundle.putString("information", "" + orderHistoryModel.getEcostinfo());
                bundle.putString("ecostinfo", "" + orderHistoryModel.getEcostinfo());
                bundle.putString("workinghours", "" + orderHistoryModel.getWorkinghours());
                bundle.putString("pauseStartDate", "" + orderHistoryModel.getPausestart_date());
                bundle.putString("status", "" + orderHistoryModel.getStatus());
                bundle.putString("currencyrate", "" + orderHistoryModel.getCurrencyRate());
                bundle.putString("tax_type", orderHistoryModel.getTax_type());
                bundle.putDouble("tax", orderHistoryModel.getTax());
                bundle.putDouble("tax_amount", orderHistoryModel.getTax_amount());
                if (orderHistoryModel.getCost_type().equalsIgnoreCase("hourly")) {
                    UserOrderDetailsHourlyFragment UserOrderDetailsHourlyFragment = new UserOrderDetailsHourlyFragment();
                    UserOrderDetailsHourlyFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container, UserOrderDetailsHourlyFragment).addToBackStack(getResources().getString(R.string.jobnumber) + " : " + orderHistoryModel.getOrderid()).commit();
                } else {
                    UserOrderDetailsInspectionFragment UserOrderDetailsInspectionFragment = new UserOrderDetailsInspectionFragment();
                    UserOrderDetailsInspectionFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container, UserOrderDetailsInspectionFragment).addToBackStack(getResources().getString(R.string.jobnumber) + " : " + orderHistoryModel.getOrderid()).commit();
                }

            }
        });

        // Sends the description to the translation request and shows the result in a dialog.
        ivTranlate.setOnClickListener(view ->
                changeLanguageOfDesc()
        );
        // Starts the PayPal service with the app configuration so PaymentActivity can be launched.
        // setTime then freezes the timer if the worker has already stopped. Any exception is only
        // logged.
        try {
            Intent intent = new Intent(getActivity(), PayPalService.class);
            intent.putExtra("com.paypal.android.sdk.paypalConfiguration", AppGlobal.getConfig(requireContext()));
            getActivity().startService(intent);
            setTime();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return view;

    }

    /**
     * Sends a "getsetting" request tagged "getsetting", with no progress dialog.
     * onDelieverResponse has no branch for that tag.
     */
    private void callPaypalPaymentApi() {
        if (AppGlobal.isNetwork(requireContext())) {
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair(WsConstant.method, "getsetting"));
            AsyncApiCall mAsyncApiCall = new AsyncApiCall(requireContext(), this, "getsetting", param, false);
            mAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(requireContext(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Charges the user's saved card on the server for the raw pending amount. The reply, tagged
     * payFortPay, leads to callPaymentApi when the status counts as a success.
     */
    public void payViaPayfort(Boolean bPrgress) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair(WsConstant.method, "payViaPayfort"));
            param.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            param.add(new BasicNameValuePair("amount", AppGlobal.OrderHistoryModel.getTotal_pending_amt()));
            AsyncApiCall mAsyncApiCall = new AsyncApiCall(getContext(), this, "payFortPay", param, bPrgress);
            mAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @SuppressLint("NewApi")
    public void payViaPayfortCancel(Boolean bPrgress) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair(WsConstant.method, "payViaPayfort"));
            param.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("hourly")) {
                double hour = Double.parseDouble(AppGlobal.OrderHistoryModel.getFhourrate()) / currency;
                param.add(new BasicNameValuePair("amount", AppGlobal.getRound(hour)));
            } else if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("lumsum")) {
                double lumsum = Double.parseDouble(AppGlobal.OrderHistoryModel.getInsrate()) / currency;
                param.add(new BasicNameValuePair("amount", AppGlobal.getRound(lumsum)));
            }
            AsyncApiCall mAsyncApiCall = new AsyncApiCall(getContext(), this, "payFortPayCancel", param, bPrgress);
            mAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    private void changeLanguageOfDesc() {
        String desc = AppGlobal.OrderHistoryModel.getDescription();
        // An empty description falls back to the view's hint text, so the translation request
        // always has text to send.
        if (desc.equals("")) {
            desc = descr.getHint().toString();
        }
        AppGlobal.showProgressDialog(requireContext(), requireActivity().getString(R.string.pleasewait));

        // Translates into the language saved in "localelang". The reply is read as
        // data.translations[0].translatedText and shown in a dialog. The progress dialog is hidden
        // after a success and after a JSON error alike.
        ChangeLanguage.post(desc, AppGlobal.getStringPreference(requireActivity(), "localelang"), new ChangeLanguage.Reply(requireContext()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray translations = data.getJSONArray("translations");
                    JSONObject zero = translations.getJSONObject(0);
                    AppGlobal.showAlertDialogButtonClicked(zero.getString("translatedText"), requireContext());
                    AppGlobal.hideProgressDialog(requireContext());
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppGlobal.hideProgressDialog(requireContext());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    // A confirmed PayPal payment carries its id at response.id. A non-empty id is
                    // recorded as a "paypal" payment. A cancelled or invalid payment is only
                    // logged.
                    PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                    if (confirm != null) {
                        try {
                            JSONObject jsonobject = new JSONObject(confirm.toJSONObject().toString());
                            jsonobject = jsonobject.getJSONObject("response");
                            trajectionid = jsonobject.getString("id");
                            if (!trajectionid.equals("")) {
                                Log.e("Tshirt", "paymentExample" + " payment id:-==" + trajectionid);
                                callPaymentApi(true, trajectionid, "paypal");
                            } else {
                                Log.e("paymentExample", "paymentExample" + " Not called");
                            }

                        } catch (JSONException e) {
                            Log.e("paymentExample", "paymentExample" + " an extremely unlikely failure : ", e);
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.e("paymentExample", "paymentExample" + " The user canceled.");
                } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                    Log.e("paymentExample", "paymentExample" + " An invalid Payment was submitted. Please see the docs.");
                }
            } else if (requestCode == INVALID_CARD) {
                // The decline dialog can be closed only with OK. If the pending-payment panel is
                // visible, the history screen is added on top. Otherwise, a payment_status that
                // already has a value is set to pending_payment and the card lookup is retried;
                // with no value, the history screen is shown instead.
                final androidx.appcompat.app.AlertDialog localAlertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity()).create();
                localAlertDialog.setMessage(getString(R.string.transection_decline));
                localAlertDialog.setCanceledOnTouchOutside(false);
                localAlertDialog.setCancelable(false);
                localAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                                localAlertDialog.dismiss();
                                if (pending_payment_linear.getVisibility() == View.VISIBLE) {
                                    FavoriteHistoryFragment FavoriteHistoryFragment = new FavoriteHistoryFragment();
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    ft.add(R.id.container, FavoriteHistoryFragment).addToBackStack(getString(R.string.orderhistory));
                                    ft.commit();
                                } else if (!payment_status.equals("")) {
                                    payment_status = "pending_payment";
                                    getAddedCards(true);
                                } else {
                                    FavoriteHistoryFragment FavoriteHistoryFragment = new FavoriteHistoryFragment();
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    ft.add(R.id.container, FavoriteHistoryFragment).addToBackStack(getString(R.string.orderhistory));
                                    ft.commit();
                                }
                            }
                        });
                localAlertDialog.show();
                return;
            } else if (requestCode == VALID_CARD) {
                // The result code is not checked here. Returning from ValidCardActivity always
                // saves the card token, and the saveCard reply then continues the payment or the
                // cancellation.
                callSaveCardApi(true);
                return;
            } else if (requestCode == 222) {
                fortCallback.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the token response stored under the "Success" preference so the card is kept for later
     * charges. The reply is tagged saveCard.
     */
    public void callSaveCardApi(Boolean bPrgress) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair(WsConstant.method, "addOrUpdateCardToken"));
            param.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            param.add(new BasicNameValuePair("token_response", AppGlobal.getStringPreference(getActivity(), "Success")));
            AsyncApiCall mAsyncApiCall = new AsyncApiCall(getContext(), this, "saveCard", param, bPrgress);
            mAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Records a payment on the server. A logged-in user is identified by userid; otherwise the
     * device's gcmid is sent. totalpayment is always the raw pending amount. The reply comes back
     * tagged "changepassword" and opens the receipt on success.
     */
    public void callPaymentApi(Boolean bPrgress, String transcID, String Paymenttype) {
        Log.e("payment","makepayment3" + getClass());
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair(WsConstant.method, "payment"));
            param.add(new BasicNameValuePair("orderid", AppGlobal.OrderHistoryModel.getOrderid()));
            if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true")) {
                param.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            } else {
                param.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getActivity(), "gcmid")));
            }
            param.add(new BasicNameValuePair("workerid", AppGlobal.OrderHistoryModel.getWorkerid()));
            param.add(new BasicNameValuePair("trajectionid", transcID));
            param.add(new BasicNameValuePair("totalpayment", AppGlobal.OrderHistoryModel.getTotal_pending_amt()));
            param.add(new BasicNameValuePair("paymenttype", Paymenttype));
            AsyncApiCall mAsyncApiCall = new AsyncApiCall(getContext(), this, "changepassword", param, bPrgress);
            mAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Picks the amount to charge. If makepayment is visible, that is the pending amount for a
     * pending_payment order and the half payment otherwise. If it is hidden, that is the full
     * payment. The amount is then converted to hundredths, for example 12.5 becomes "1250".
     */
    private void requestForPayfortPayment(String sdk_token) {
        try {
            PayFortData payFortData = new PayFortData();
            Log.v("TagSend", "Rate:" + totalcostinD);

            double amount = 0;
            if (makepayment.getVisibility() == View.VISIBLE) {
                if (AppGlobal.OrderHistoryModel.getStatus().equals("pending_payment")) {
                    amount = Double.parseDouble(totalPendingCostinD);
                } else {
                    amount = AppGlobal.OrderHistoryModel.getHalfPaymentAmt();
                }
            } else {
                amount = AppGlobal.OrderHistoryModel.getFullPaymentAmt();
            }
            // Math.abs is used only to count decimals; the amount keeps its sign. For a value with
            // more than two decimals, such as 12.345 (5 characters after "12", dot at index 2, 3
            // decimals), getRound is applied before multiplying by 100.
            final String stAmount = Double.toString(Math.abs(amount));
            final int dot = stAmount.indexOf('.');
            int decimalDigits = 2;
            if (stAmount.length() - dot - 1 > decimalDigits) {
                amount = Double.parseDouble(AppGlobal.getRound(amount));
                amount = Math.round(amount * 100);
            } else {
                amount = Math.round(amount * 100);
            }
            String pay = (int) amount + "";
            Log.v("TagSend", "pay:" + pay);
            payFortData.amount = pay;//charges in 100 format
            payFortData.command = "PURCHASE";
            payFortData.currency = "USD";
            payFortData.customerEmail = AppGlobal.getStringPreference(getContext(), "emailpref");
            payFortData.language = "en";
            // The current time in milliseconds serves as the merchant reference, so two requests
            // made within the same millisecond would share it.
            payFortData.merchantReference = System.currentTimeMillis() + "";

            payFortData.sdkToken = sdk_token;
            new PayFortPayment(getActivity(), fortCallback, this, sdk_token).requestForPayment(payFortData);
        } catch (Exception e) {
            Log.v("TagSend", "requestForPayfortPayment Exception:", e);
        }
    }
    /**
     * Works out the cancellation fee: the first-hour rate or the inspection rate divided by
     * currency. For any status other than accepted, that is replaced by the "minrate" preference,
     * which is not divided. The result is converted to hundredths in the same way as
     * requestForPayfortPayment.
     */
    private void requestForPayfortPaymentCancel(String sdk_token) {
        try {
            PayFortData payFortData = new PayFortData();
            double amount = 0;
            if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("hourly")) {
              double hourrate = Double.parseDouble(AppGlobal.OrderHistoryModel.getFhourrate());
              amount = hourrate / currency;
            } else if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("lumsum")) {
              double inspectionrate = Double.parseDouble(AppGlobal.OrderHistoryModel.getInsrate());
              amount = inspectionrate / currency;
            }
            if (!AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("accepted")) {
                double part_amount_prcentage = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));
                amount = part_amount_prcentage;
            }

            final String stAmount = Double.toString(Math.abs(amount));
            final int dot = stAmount.indexOf('.');
            int decimalDigits = 2;
            if (stAmount.length() - dot - 1 > decimalDigits) {
                amount = Double.parseDouble(AppGlobal.getRound(amount));
                amount = Math.round(amount * 100);
            } else {
                amount = Math.round(amount * 100);
            }
            String pay = (int) amount + "";
            Log.v("TagSend", "pay:" + pay);

            payFortData.amount = pay;//charges in 100 format
            payFortData.command = "PURCHASE";
            payFortData.currency = "USD";
            payFortData.customerEmail = AppGlobal.getStringPreference(getContext(), "emailpref");
            payFortData.language = "en";
            payFortData.merchantReference = System.currentTimeMillis() + "";

            // Here the token reaches the payment only through the PayFortPayment constructor;
            // payFortData.sdkToken is not set in this method.
            new PayFortPayment(getActivity(), fortCallback, this, sdk_token).requestForPayment(payFortData);
        } catch (Exception e) {
            Log.v("TagSend", "requestForPayfortPayment Exception:", e);
        }
    }

    @Override
    public void onPaymentRequestResponse(int responseType, PayFortData responseData) {
        if (responseType == 111) {
            Log.e("onPaymentResponse", "Token not generated");
        } else if (responseType == 333) {
            Intent intent = new Intent(getActivity(), InvalidCardActivity.class);
            intent.putExtra("RESPONSE_CODE",responseData.responseCode);
            intent.putExtra("RESPONSE_MESSAGE",responseData.responseMessage);
            startActivityForResult(intent,INVALID_CARD);
            Log.e("onPaymentResponse", "Payment cancelled");
        } else if (responseType == 555) {
            Intent intent = new Intent(getActivity(), InvalidCardActivity.class);
            intent.putExtra("RESPONSE_CODE",responseData.responseCode);
            intent.putExtra("RESPONSE_MESSAGE",responseData.responseMessage);
            startActivityForResult(intent,INVALID_CARD);
            Log.e("onPaymentResponse", "Payment failed");
        } else {
            fortid  =  responseData.fortId;
            Intent intent = new Intent(getActivity(), ValidCardActivity.class);
            intent.putExtra("RESPONSE_CODE",fortid);
            intent.putExtra("RESPONSE_MESSAGE",responseData.responseMessage);
            startActivityForResult(intent,VALID_CARD);
        }
    }

    /**
     * Reads the text as a UTC time and formats it in the device's zone with the same pattern. For
     * example, 10:00:00 UTC becomes 13:00:00 on a device at UTC+3, and the date changes when the
     * shift crosses midnight. If parsing fails, the placeholder string set at the start is
     * returned.
     */
    public String getDate(String strdt) {
        String olddate = strdt;
        String newdate = "0000-00-000 00:00:00";
        try {
            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date myDate = null;
            myDate = dateFormatGmt.parse(olddate);
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            timeFormat.setTimeZone(TimeZone.getDefault());
            newdate = timeFormat.format(myDate);
        } catch (Exception ex) {

        }
        return newdate;
    }

    /**
     * Binds the view fields from the inflated layout. It must run after view is assigned, because
     * every lookup goes through that field.
     */
    public void initView() {
        paymentamount=(TextView)view.findViewById(R.id.payment_amount);
        pending_payment_linear = (LinearLayout) view.findViewById(R.id.linearPendingPayment);
        makepayment = (TextView) view.findViewById(R.id.makepayment);
        contactclient = (TextView) view.findViewById(R.id.contactclient);
        paymeode_not_set = (TextView) view.findViewById(R.id.payment_not_set);
        viewdetaillinear=(LinearLayout) view.findViewById(R.id.linearViewDetail);
        conctactworkdetail = (TextView) view.findViewById(R.id.contactclient2);
        viewJobDetails = (TextView) view.findViewById(R.id.viewdetail);
        timer = (TextView) view.findViewById(R.id.timer);
        orderdate = (TextView) view.findViewById(R.id.date);
        paymentmethod = (TextView) view.findViewById(R.id.paymentmethod);
        hourlylinear = (LinearLayout) view.findViewById(R.id.hourlylinear);
        lumpsumlinear = (LinearLayout) view.findViewById(R.id.lumsumlinear);
        firsthour = (TextView) view.findViewById(R.id.firstratehour);
        secondhour = (TextView) view.findViewById(R.id.nexthourrate);
        inspectionrate = (TextView) view.findViewById(R.id.inspectionrate);
        totalpay = (LinearLayout) view.findViewById(R.id.totalpayment);
        totalpayment = (TextView) view.findViewById(R.id.totalpay);
        llNotify = (LinearLayout) view.findViewById(R.id.llNotify);
        contactclient4 = (TextView) view.findViewById(R.id.contactclient4);
        tvNotify = (TextView) view.findViewById(R.id.tvNotify);
        ivTranlate = (ImageView) view.findViewById(R.id.ivTranlate);
        tvCancelOrder = (TextView) view.findViewById(R.id.tvCancelOrder);
        tvCancelOrderBottom = (TextView) view.findViewById(R.id.tvCancelOrderBottom);
        username = (TextView) view.findViewById(R.id.workername);
        orderid = (TextView) view.findViewById(R.id.orderid);
        descr = (TextView) view.findViewById(R.id.description);
        rating = (RatingBar) view.findViewById(R.id.rating);
        vChat = view.findViewById(R.id.vChat);
        // Horizontal layout manager, so the order's images scroll sideways in one row.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgs = (RecyclerView) view.findViewById(R.id.imgs);
        imgs.setLayoutManager(layoutManager);
        layout = (FrameLayout) view.findViewById(R.id.acptbtns);
        videoframe = (FrameLayout) view.findViewById(R.id.videoimgs);
        vimg = (ImageView) view.findViewById(R.id.vimg);
        resumejob = (TextView) view.findViewById(R.id.resume);
        path = (ImageView) view.findViewById(R.id.pathicon);
        workimg = (CircleImageView) view.findViewById(R.id.wimageView);
        pbOrderDetail = view.findViewById(R.id.pbOrderDetail);
        // The route icon opens PathFragment with the order and worker coordinates as strings,
        // exactly as the model holds them.
        path.setOnClickListener(view -> {

            Bundle bundle = new Bundle();
            bundle.putString("orderlat", AppGlobal.OrderHistoryModel.getOrder_lat());
            bundle.putString("orderlng", AppGlobal.OrderHistoryModel.getOrder_lng());
            bundle.putString("workerlat", AppGlobal.OrderHistoryModel.getWorker_lat());
            bundle.putString("workerlng", AppGlobal.OrderHistoryModel.getWorker_lng());
            PathFragment PathFragment = new PathFragment();
            PathFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.container, PathFragment).addToBackStack("Directions").commit();
        });
        // Requests a driving route from the order location to the worker as soon as the views
        // exist. Coordinates that are missing or not numeric throw, and the exception is
        // swallowed, so no route is drawn until a later poll or onMapReady.
        try {
            String url = makeURL(
                    Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lat()), Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lng()),
                    Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lat()), Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lng()));
            new connectAsyncTask(url).execute();
        } catch (Exception e) {
        }
        //Notification button
        tvNotify.setOnClickListener(view -> {
                callNotifyApi(true);
                tvNotify.setClickable(false);
                tvNotify.setEnabled(false);
        });
    }

    /**
     * Every marker's window uses the cust_marker layout with the marker's snippet, which holds the
     * address, as its only text. Because getInfoWindow always returns a view, getInfoContents is
     * not consulted.
     */
    public void setupInfoWindowAdapter() {
        if (mMap != null) {
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoWindow(Marker arg0) {
                    View v = getActivity().getLayoutInflater().inflate(R.layout.cust_marker, null);
                    // Getting the position from the marker
                    String msg = arg0.getSnippet();
                    // Getting reference to the TextView to set latitude
                    TextView tvLat = (TextView) v.findViewById(R.id.txtworkaddr);
                    // Setting the latitude
                    tvLat.setText(msg);

                    // Returning the view containing InfoWindow contents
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
     * Creates the callback manager that PayFortPayment and the 222 result rely on. A failure is
     * printed and leaves fortCallback null.
     */
    private void initilizePayFortSDK() {
        try {
            fortCallback = FortCallBackManager.Factory.create();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public static Bitmap retriveVideoFrameFromURL(String videoUrl)
            throws Throwable {

        Bitmap bitmap = null;
        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoUrl);

            bitmap = mediaMetadataRetriever.getFrameAtTime();
            if (bitmap != null) {
                // prefer the frame near 2 ms, keep the first one when that fails
                Bitmap closestFrame = mediaMetadataRetriever.getFrameAtTime(2000,
                        FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (closestFrame != null) {
                    bitmap = closestFrame;
                }
            }
            if (bitmap == null)
                Log.e("Thumbnail", "Failed to extract frame");
            else {
                Log.i("Thumbnail", "Extracted frame");
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            bitmap = null;
        } finally {
            mediaMetadataRetriever.release();
        }

        return bitmap;
    }

    /**
     * Asks the server for the worker's current position on this order. The updatemap loop calls it
     * without a progress dialog, and the reply is handled under the getOrderLat tag.
     */
    public void callGetLatLngApi(Boolean bProgress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair(WsConstant.method, "getworkerlatlong"));
            param.add(new BasicNameValuePair("orderid", AppGlobal.OrderHistoryModel.getOrderid()));
            AsyncApiCall mAsyncApiCall = new AsyncApiCall(getContext(), this, "getOrderLat", param, bProgress);
            mAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @SuppressLint("NewApi")
    public void callNotifyApi(Boolean bProgress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair(WsConstant.method, "sendstartjobnoty"));
            param.add(new BasicNameValuePair("orderid", AppGlobal.OrderHistoryModel.getOrderid()));
            AsyncApiCall mAsyncApiCall = new AsyncApiCall(getContext(), this, "sendstartjobnoty", param, bProgress);
            mAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @SuppressLint("NewApi")
    public void callCancelOrderApi(Boolean bProgress, String fortId) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair(WsConstant.method, "ordercancelbyuserbeforeaccept"));
            param.add(new BasicNameValuePair("orderid", AppGlobal.OrderHistoryModel.getOrderid()));
            param.add(new BasicNameValuePair("workerid", AppGlobal.OrderHistoryModel.getWorkerid()));
            if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("hourly")) {
                double hour = Double.parseDouble(AppGlobal.OrderHistoryModel.getFhourrate()) / currency;
                param.add(new BasicNameValuePair("total_cost", AppGlobal.getRound(hour)));
            } else if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("lumsum")) {
                double lumsum = Double.parseDouble(AppGlobal.OrderHistoryModel.getInsrate()) / currency;
                param.add(new BasicNameValuePair("total_cost", AppGlobal.getRound(lumsum)));
            }
            if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true")) {
                param.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getContext(), "userid")));
            }
            param.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getContext(), "gcmid")));
            param.add(new BasicNameValuePair("device_type", "android"));
            param.add(new BasicNameValuePair("payfort_id", fortId));
            AsyncApiCall mAsyncApiCall = new AsyncApiCall(getContext(), this, "ordercancelbyuserbeforeaccept", param, bProgress);
            mAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppGlobal.OrderHistoryModel.getStatus() != null
                && AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("accepted")) {
            if (isarrived == true) {
                timer.setVisibility(View.VISIBLE);
                timer.setText(getString(R.string.workerreach) + " " + getString(R.string.workerreached));
                try {
                    tvNotify.setClickable(false);
                    if (countDownTimer1 != null) {
                        countDownTimer1.cancel();
                    }
                    handler.removeCallbacks(updatemap);
                } catch (Exception e) {
                }
                isarrived = true;
            } else {
                isarrived = false;
                handler.postDelayed(updatemap, 3000);
                if (countDownTimer1 == null) {
                    if (AppGlobal.OrderHistoryModel.getStatus() != null
                            && AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("accepted")) {
                        timer.setVisibility(View.VISIBLE);
                        timer.setText(getString(R.string.workerreach));
                        Log.e("tag", "diff:sec");
                        String acceptdate = AppGlobal.OrderHistoryModel.getAcceptdate();
                        // This formatter has no zone set, so it uses the device's default zone,
                        // which matches the local time that getDate returns.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        String olddate = AppGlobal.OrderHistoryModel.getAcceptdate();
                        String newdate = getDate(olddate);
                        try {
                            Date mDate = sdf.parse(newdate);
                            // The deadline is the accept time plus 7,200,000 ms. If the order was
                            // accepted 30 minutes ago, diff is 5,400,000 ms and the timer starts
                            // at 01:30:00. Once the deadline has passed, no timer starts and the
                            // label keeps its text.
                            long timeInMilliseconds = mDate.getTime() + 7200000;//2 hour
                            long currentTime = System.currentTimeMillis();
                            Log.e("tag", "from date to milli-" + timeInMilliseconds);
                            long diff = timeInMilliseconds - currentTime;
                            Log.e("tag", "diff:" + diff);
                            if (diff > 0) {
                                countDownTimer1 = new CountDownTimer(diff, 1000);
                                countDownTimer1.start();
                            }
                            // A stop event received earlier takes priority over the new countdown:
                            // setTime cancels it and shows 00:00:00.
                            if(isTimerStop){
                                setTime();
                            }
                            System.out.println("Date in milli :: " + timeInMilliseconds);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        timer.setVisibility(View.GONE);
                    }
                } else {
                    // An existing timer is cancelled and cleared before a new one is built from
                    // the same deadline. This keeps only one timer ticking.
                    countDownTimer1.cancel();
                    countDownTimer1 = null;
                    handler.postDelayed(updatemap, 3000);
                    if (AppGlobal.OrderHistoryModel.getStatus() != null
                            && AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("accepted")) {
                        timer.setVisibility(View.VISIBLE);
                        timer.setText(getString(R.string.workerreach));
                        Log.e("tag", "diff:first");
                        String acceptdate = AppGlobal.OrderHistoryModel.getAcceptdate();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        String olddate = AppGlobal.OrderHistoryModel.getAcceptdate();
                        String newdate = getDate(olddate);
                        try {
                            Date mDate = sdf.parse(newdate);
                            long timeInMilliseconds = mDate.getTime() + 7200000;//2 hour
                            long currentTime = System.currentTimeMillis();
                            Log.e("tag", "from date to milli-" + timeInMilliseconds);
                            long diff = timeInMilliseconds - currentTime;
                            Log.e("tag", "diff:" + diff);
                            if (diff > 0) {
                                countDownTimer1 = new CountDownTimer(diff, 1000);
                                countDownTimer1.start();
                            }
                            if(isTimerStop){
                                setTime();
                            }
                            System.out.println("Date in milli :: " + timeInMilliseconds);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        timer.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // For any status other than accepted, the static arrival flag is cleared so a later
            // accepted order starts without it, and the timer is hidden.
            isarrived = false;
            timer.setVisibility(View.GONE);
        }
    }
    /**
     * The worker's stop flag "1" or an earlier stop event cancels the countdown, shows 00:00:00
     * and latches isTimerStop. A null stop flag throws, and the exception is only logged.
     */
    private void setTime(){
        try {
            if(AppGlobal.OrderHistoryModel.getIsWorkerStop().equalsIgnoreCase("1") || isTimerStop){
                timer.setVisibility(View.VISIBLE);
                if (countDownTimer1 != null){
                    countDownTimer1.cancel();
                }
                timer.setText(getString(R.string.workerreach)+"00:00:00");
                isTimerStop = true;
            }
        }catch (Exception e){
            Log.e("Crash UerOrderDetail",e.toString());
        }
    }
    /**
     * Uses the haversine formula with an earth radius of 6371 km and returns metres, truncated to
     * an int. For example, two points 0.001 degrees of latitude apart are about 0.111 km, which
     * returns 111. The DecimalFormat values feed only the log.
     */
    public double distance_in_meter(double lat1, double lon1, double lat2, double lon2) {
        final int R = 6371; // Radius of the earth

        double latDistance = Math.toRadians(lat2 - lat1);
        double lonDistance = Math.toRadians(lon2 - lon1);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double distance = R * c; // in kilometres

        DecimalFormat form = new DecimalFormat("####");
        String k = form.format(distance / 1);
        int KM = Integer.valueOf(k);

        int M = (int) (distance * 1000);
        Integer.valueOf(form.format(M));
        Log.e("Radius Value", "" + distance + "   KM  " + KM + " Meter   " + M);

        return M;
    }
    @SuppressLint("NewApi")
    private void payfortCreateToken(Boolean bProgress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair(WsConstant.method, "payfortCreateToken"));
            param.add(new BasicNameValuePair("device_id", FortSdk.getDeviceId(getContext())));
            AsyncApiCall mAsyncApiCall = new AsyncApiCall(getContext(), this, "payfortCreateToken", param, bProgress);
            mAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String mtd, String res, Exception error) {
        if (error == null) {
            if (!mtd.equalsIgnoreCase("")) {
                // A successful start-job notification restarts the home activity with a message
                // extra and finishes this one. A failure shows the server's message.
                if (mtd.equalsIgnoreCase("sendstartjobnoty")) {
                    try {
                        ChangePassResponse objdr = new ObjectMapper().readValue(res, ChangePassResponse.class);
                        if (objdr != null) {
                            if (objdr.getSuccess().equalsIgnoreCase("1")) {
                                Intent intent = new Intent(getActivity(), MainHomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("MESSAGE","Open Order Details Arrived");
                                startActivity(intent);
                                getActivity().finish();

                            } else {
                                Toast.makeText(getContext(), objdr.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (mtd.equalsIgnoreCase("payfortCreateToken")) {
                    // The token reply feeds the card form for either the cancellation fee or the
                    // order payment, depending on the flag set before the chain began.
                    try {
                        Log.e("TAG", "payfortCreateToken : " + res.contains("data"));
                        PayforTokenResponse holder = new ObjectMapper()
                                .readValue(res, PayforTokenResponse.class);
                        Log.e("TAG", "holder : " + holder.getData().getsdk_token());
                        if (cancelOrderBoolean) {
                            requestForPayfortPaymentCancel(holder.getData().getsdk_token());
                        } else {
                            requestForPayfortPayment(holder.getData().getsdk_token());
                        }
                    } catch (Exception e) {
                        Log.e("e", e.getMessage());
                    }
                } else if (mtd.equalsIgnoreCase("getAddedCards")) {
                    try {
                        CheckCardResponseModel holder = new ObjectMapper()
                                .readValue(res, CheckCardResponseModel.class);
                        if (holder.getData().size()!=0){
                            if (cancelOrderBoolean){
                                payViaPayfortCancel(true);
                            }
                            else{
                                payViaPayfort(true);
                            }

                        }
                        else
                        {
                            payfortCreateToken(true);
                        }

                    } catch (Exception e) {
                    }
                } else if (mtd.equalsIgnoreCase("payFortPay")) {
                    try {

                        PayfortCardResponseModel holder = new ObjectMapper()
                                .readValue(res, PayfortCardResponseModel.class);
                        if (holder.getData().getMessage_status().equals("029")) {
                            AppGlobal.ShowAlertDialog(getContext(), holder.getData().getResponse_message());
                        } else {
                            if (holder.getData().getStatus().equals("02") || holder.getData().getStatus().equals("14")) {
                                fortid=holder.getData().getFortId();
                                callPaymentApi(true, fortid,"Credit Card");
                            }
                        }
                    } catch (Exception e) {
                        Log.e("orderex", e.getMessage());
                    }
                } else if (mtd.equalsIgnoreCase("payFortPayCancel")) {
                    try {

                        PayfortCardResponseModel holder = new ObjectMapper()
                                .readValue(res, PayfortCardResponseModel.class);
                        if (holder.getData().getMessage_status().equals("029")) {
                            AppGlobal.ShowAlertDialog(getContext(), holder.getData().getResponse_message());
                        } else {
                            if (holder.getData().getStatus().equals("02") || holder.getData().getStatus().equals("14")) {
                                fortid = holder.getData().getFortId();
                                if (AppGlobal.OrderHistoryModel.getStatus().equals("pending")) {
                                    cancelOrderBoolean = true;
                                    callCancelOrderApi(true, fortid);
                                } else {
                                    payment_status = "done";
                                    callCancelJobApi(true, fortid);
                                }
                            }else
                            {
                                AppGlobal.ShowAlertDialog(getContext(), holder.getData().getResponse_message());

                            }

                        }
                    } catch (Exception e) {
                    }
                } else if (mtd.equalsIgnoreCase("saveCard")) {

                    // The saveCard reply body is not read. The chain continues with the fortid
                    // stored by onPaymentRequestResponse.
                    if (cancelOrderBoolean) {
                        if (AppGlobal.OrderHistoryModel.getStatus().equals("pending")) {
                            callCancelOrderApi(true, fortid);
                        } else {
                            payment_status = "done";
                            callCancelJobApi(true, fortid);
                        }
                    } else {
                        callPaymentApi(true, fortid, "Credit Card");
                    }
               }
                else if (mtd.equalsIgnoreCase("cancelorder") || mtd.equalsIgnoreCase("ordercancelbyuserbeforeaccept")) {
                    try {
                        isarrived = false;
                        ChangePassResponse objdr = new ObjectMapper().readValue(res, ChangePassResponse.class);
                        if (objdr != null) {
                            if (objdr.getSuccess().equalsIgnoreCase("1")) {
                                logSearchEvent("Cancel_order_byUser");
                                Intent intent = new Intent(getActivity(), MainHomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("MESSAGE","Open Order Details");
                                startActivity(intent);
                                getActivity().finish();

                            } else {
                                Toast.makeText(getContext(), objdr.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (mtd.equalsIgnoreCase("changepassword")) {
                    // This tag carries the payment-record reply. On success, the receipt fragment
                    // replaces this screen with the worker's name, total, ids and currency rate.
                    try {
                        CommonResponse objdr = new ObjectMapper().readValue(res, CommonResponse.class);
                        if (objdr != null && !objdr.getSuccess().equalsIgnoreCase("1")) {
                            Toast.makeText(getContext(), objdr.getMessage(), Toast.LENGTH_SHORT).show();
                        } else if (objdr != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("workername", AppGlobal.OrderHistoryModel.getWorkername());
                            bundle.putString("totalcost", String.valueOf(AppGlobal.OrderHistoryModel.getTotal_cost()));
                            bundle.putString("orderid", AppGlobal.OrderHistoryModel.getOrderid());
                            bundle.putString("workerid", AppGlobal.OrderHistoryModel.getWorkerid());
                            bundle.putString("currencyrate", AppGlobal.OrderHistoryModel.getCurrencyRate());
                            ReceiptUserFrament receiptfragment = new ReceiptUserFrament();
                            receiptfragment.setArguments(bundle);
                            getFragmentManager().beginTransaction().replace(R.id.container, receiptfragment).addToBackStack(getResources().getString(R.string.receipts)).commit();
                        }
                    } catch (Exception e) {
                    }
                } else if (mtd.equalsIgnoreCase("cancelorderapi")) {
                    // Same handling as the other cancellation replies, except that no analytics
                    // event is logged.
                    try {
                        ChangePassResponse objdr = new ObjectMapper().readValue(res, ChangePassResponse.class);
                        if (objdr != null) {
                            if (objdr.getSuccess().equalsIgnoreCase("1")) {
                                isarrived = false;
                                Intent intent = new Intent(getActivity(), MainHomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("MESSAGE","Open Order Details");
                                startActivity(intent);
                                getActivity().finish();

                            } else {
                                Toast.makeText(getContext(), objdr.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (mtd.equalsIgnoreCase("ordercancelbyuserworker")) {
                    // The analytics event is logged before the reply is parsed, so it is recorded
                    // even when the cancellation fails.
                    try {
                        Log.e("TAG", "Response cancel job:" + res);
                        logSearchEvent("Cancel_order_byUser");
                        CommonResponse objdr = new ObjectMapper().readValue(res, CommonResponse.class);
                        if (objdr != null) {
                            if (objdr.getSuccess().equalsIgnoreCase("1")) {
                                Toast.makeText(getContext(), objdr.getMessage(), Toast.LENGTH_SHORT).show();
                                isarrived = false;
                                Intent intent = new Intent(getActivity(), MainHomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("MESSAGE","Open Order Details");
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                Toast.makeText(getContext(), objdr.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (mtd.equalsIgnoreCase("getOrderLat")) {
                    // Writes the polled coordinates into the shared model, moves the camera and
                    // the worker marker, and puts the reverse-geocoded address into the marker's
                    // snippet. Before onMapReady has created the marker, worker is null, and the
                    // exception ends this branch.
                    try {
                        Log.e("TAG", "ResponsegetOrderLat : " + res);
                        getLatLngResponse objdr = new ObjectMapper().readValue(res, getLatLngResponse.class);
                        if (objdr != null) {
                            if (objdr.getSuccess().equalsIgnoreCase("1")) {
                                getLatLngModel Dr = objdr.getData();
                                AppGlobal.OrderHistoryModel.setWorker_lat(Dr.getWorker_lat());
                                AppGlobal.OrderHistoryModel.setWorker_lng(Dr.getWorker_lng());
                                Log.e("tag", "worker lat lng updates:" + AppGlobal.OrderHistoryModel.getWorker_lat() + "," + AppGlobal.OrderHistoryModel.getWorker_lng());
                                Log.e("tag", "worker lat lng updates:" + AppGlobal.OrderHistoryModel.getWorker_lat() + "," + AppGlobal.OrderHistoryModel.getWorker_lng());
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(String.valueOf(Dr.getWorker_lat())), Double.parseDouble(String.valueOf(Dr.getWorker_lng()))), 15));
                                worker.setPosition(new LatLng(Double.parseDouble(String.valueOf(Dr.getWorker_lat())), Double.parseDouble(String.valueOf(Dr.getWorker_lng()))));
                                List<Address> addresses = new ArrayList<Address>();
                                Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());

                                try {
                                    addresses = geocoder.getFromLocation(Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lat()), Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lng()), 1);
                                } catch (Exception e) {
                                }
                                String address = "";
                                if (addresses.size() > 0) {
                                    address = addresses.get(0).getAddressLine(0);
                                    worker.setSnippet(address);
                                }

                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(String.valueOf(Dr.getWorker_lat())), Double.parseDouble(String.valueOf(Dr.getWorker_lng()))), 15));
                                worker.setPosition(new LatLng(Double.parseDouble(String.valueOf(Dr.getWorker_lat())), Double.parseDouble(String.valueOf(Dr.getWorker_lng()))));
                                 // A route is requested here when the status is not "Cancel", and
                                 // again unconditionally below, so each poll can start two
                                 // direction requests.
                                 if (AppGlobal.OrderHistoryModel.getStatus() != null
                                    && !AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("Cancel")) {
                                String url = makeURL(Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lat()),
                                        Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lng()),
                                        Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lat()),
                                        Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lng()));
                                new connectAsyncTask(url).execute();
                            }
                            String url = makeURL(Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lat()),
                                    Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lng()),
                                    Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lat()),
                                    Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lng()));
                            new connectAsyncTask(url).execute();

                           double distance= distance_in_meter(Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lat()),
                                   Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lng()),
                                    Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lat()),
                                    Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lng()));
                            // Fewer than 50 metres between the order and the worker counts as
                            // arrival. For example, a distance of 49 switches the label to
                            // "reached" and stops both the countdown and the polling loop.
                            if(distance<50) {
                                {
                                    timer.setText(getContext().getResources().getString(R.string.workerreach) + getActivity().getResources().getString(R.string.workerreached));
                                    if (countDownTimer1 != null) {
                                        countDownTimer1.cancel();
                                    }
                                    handler.removeCallbacks(updatemap);
                                }
                               }
                            } else {
                                Toast.makeText(getContext(), objdr.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            AppGlobal.showToast(getActivity(), error.getLocalizedMessage(), 2);
        }
    }

    /**
     * Logs the same event name to both Facebook App Events and Firebase Analytics. The Facebook
     * event also carries a fixed ContentID and the event name as ContentType.
     */
    public void logSearchEvent(String checker) {

        Bundle params = new Bundle();
        params.putString("ContentID", "123456");
        params.putString("ContentType", checker);
        AppEventsLogger logger = AppEventsLogger.newLogger(requireContext());
        logger.logEvent(checker, params);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, checker);
        MyApplication.mFirebaseAnalytics.logEvent(checker, bundle);
    }

    /**
     * Builds a Directions request from the first coordinate pair to the second, using
     * Double.toString values, driving mode and alternative routes.
     */
    public String makeURL(double sourcelat, double sourcelog, double destlat, double destlog) {
        StringBuilder urlString = new StringBuilder();
        urlString.append(WsConstant.DIRECTIONS_URL);
        urlString.append("?origin=");// from
        urlString.append(Double.toString(sourcelat));
        urlString.append(",");
        urlString.append(Double.toString(sourcelog));
        urlString.append("&destination=");// to
        urlString.append(Double.toString(destlat));
        urlString.append(",");
        urlString.append(Double.toString(destlog));
        urlString.append("&sensor=false&mode=driving&alternatives=true");
        urlString.append("&key=YOUR_GOOGLE_MAPS_API_KEY");
        return urlString.toString();
    }

    /**
     * Removes the previous main line, decodes the first route's overview_polyline and draws it 12
     * px wide. JSON without routes, or a map that is not ready yet, throws, and the exception is
     * swallowed, so nothing is drawn.
     */
    public void drawPath(String result) {
        try {
            if (line != null) {
                line.remove();
            }
            final JSONObject json = new JSONObject(result);
            JSONArray routeArray = json.getJSONArray("routes");
            JSONObject routes = routeArray.getJSONObject(0);
            JSONObject overviewPolylines = routes.getJSONObject("overview_polyline");
            String encodedString = overviewPolylines.getString("points");
            List<LatLng> list = decodePoly(encodedString);
            line = mMap.addPolyline(new PolylineOptions()
                    .addAll(list)
                    .width(12)
                    .color(Color.parseColor("#05b1fb"))
                    .geodesic(true)
            );
            // Each iteration adds a 2 px polyline whose two ends are the same point. These are not
            // kept in line, so the remove call above does not clear them.
            for (int z = 0; z <= list.size() - 1; z++) {
                LatLng src = null;
                src = list.get(z);
                LatLng dest = list.get(z);
                dest = list.get(z);
                mMap.addPolyline(new PolylineOptions()
                        .add(new LatLng(src.latitude, src.longitude), new LatLng(dest.latitude, dest.longitude))
                        .width(2)
                        .color(Color.BLUE).geodesic(true));

            }
        } catch (Exception e) {
        }
    }

    /**
     * Decodes an encoded polyline. Each character minus 63 gives five value bits, and the 0x20 bit
     * marks that more characters follow. The lowest bit of the result holds the sign, and each
     * value is a delta added to a running total that is divided by 1e5. For example, "A@" gives
     * lat delta 1 and lng delta -1, which is the point (0.00001, -0.00001). A truncated string
     * throws at charAt.
     */
    private List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            }
            while (b >= 0x20);
            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;
            shift = 0;
            result = 0;

            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;

            }
            while (b >= 0x20);
            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }
        return poly;
    }

    /**
     * Fetches the directions JSON off the main thread with JSONParser. It draws the path on the
     * main thread only when a result arrived.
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
            JSONParser jParser = new JSONParser();
            String json = jParser.getJSONFromUrl(url);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                drawPath(result);
            }
        }
    }

    /**
     * Cancels an order after it was accepted, as the user. It sends payment_status, the fee charge
     * id, and total_cost, which is the first-hour or inspection rate divided by currency. userid
     * is added only for a logged-in user.
     */
    public void callCancelJobApi(Boolean bProgress, String fortId) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair(WsConstant.method, "ordercancelbyuserworker"));
            param.add(new BasicNameValuePair("workerid", AppGlobal.OrderHistoryModel.getWorkerid()));
            param.add(new BasicNameValuePair("orderid", AppGlobal.OrderHistoryModel.getOrderid()));
            param.add(new BasicNameValuePair("type", "user"));
            param.add(new BasicNameValuePair("payment_status", payment_status));
            if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true")) {
                param.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getContext(), "userid")));
            }
            param.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getContext(), "gcmid")));
            param.add(new BasicNameValuePair("device_type", "android"));
            param.add(new BasicNameValuePair("payfort_id", fortId));
            if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("hourly")) {
                double totalCost = Double.parseDouble(AppGlobal.OrderHistoryModel.getFhourrate());
                param.add(new BasicNameValuePair("total_cost", AppGlobal.getRound(totalCost / currency)));
            } else if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("lumsum")) {
                double totalCost = Double.parseDouble(AppGlobal.OrderHistoryModel.getInsrate());
                param.add(new BasicNameValuePair("total_cost", AppGlobal.getRound(totalCost / currency)));
            }
            AsyncApiCall mAsyncApiCall = new AsyncApiCall(getContext(), this, "ordercancelbyuserworker", param, bProgress);
            mAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @SuppressLint("NewApi")
    public void Notify(Boolean bProgress, String orderid) {

        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair(WsConstant.method, "sendstartjobnoty"));
            param.add(new BasicNameValuePair("orderid", orderid));
            AsyncApiCall mAsyncApiCall = new AsyncApiCall(getContext(), this, "sendstartjobnoty", param, bProgress);
            mAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }
    /**
     * Entry point of every card chain. Its reply branch reads cancelOrderBoolean, so that flag
     * must be set before this call.
     */
    private void getAddedCards (Boolean bProgress) {

        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair(WsConstant.method, "getAddedCards"));
            param.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            AsyncApiCall mAsyncApiCall = new AsyncApiCall(getContext(), this, "getAddedCards", param, bProgress);
            mAsyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            makepayment.setEnabled(true);
            pbOrderDetail.setVisibility(View.GONE);
        } catch (Exception e) {

        }
        try {
            countDownTimer1.cancel();
        } catch (Exception e) {
        }
        try {
            handler.removeCallbacks(updatemap);
        } catch (Exception e) {
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (AppGlobal.OrderHistoryModel != null && AppGlobal.OrderHistoryModel.getWorker_lat() != null && AppGlobal.OrderHistoryModel.getWorker_lng() != null
                && AppGlobal.OrderHistoryModel != null && AppGlobal.OrderHistoryModel.getOrder_lat() != null && AppGlobal.OrderHistoryModel.getOrder_lng() != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lat()), Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lng())), 12));
            mMap.getUiSettings().setZoomControlsEnabled(true);
            List<Address> o_addresses = new ArrayList<Address>();
            List<Address> w_addresses = new ArrayList<Address>();

            Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());

            try {
                o_addresses = geocoder.getFromLocation(Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lat()), Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lng()), 1);
                w_addresses = geocoder.getFromLocation(Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lat()), Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lng()), 1);

            } catch (Exception e) {
            }
            String o_address = "";
            String w_address = "";

            if (o_addresses.size() > 0) {
                o_address = o_addresses.get(0).getAddressLine(0);
            }
            if (w_addresses.size() > 0) {
                w_address = w_addresses.get(0).getAddressLine(0);
            }

            // For the "ar" locale, both addresses are translated from English to Arabic. Each
            // failed translation keeps that address in its original form.
            if(AppGlobal.getStringPreference(getContext(), "localelang").equalsIgnoreCase("ar")) {
                Translate translate = new TranslateV2();
                try {
                    o_address = translate.execute(o_address, Language.ENGLISH, Language.ARABIC);
                } catch (Exception ex) {

                }
                try {
                    w_address = translate.execute(w_address, Language.ENGLISH, Language.ARABIC);
                } catch (Exception ex) {

                }
            }
            MarkerOptions WorkerMarkerOptions = new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lat()), Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lng())))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.srcicon));

            MarkerOptions UserMarkerOptions = new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lat()), Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lng())))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.desticon));
            WorkerMarkerOptions.snippet(o_address);
            UserMarkerOptions.snippet(w_address);
            try {
                if (worker == null) {
                    this.worker = mMap.addMarker(UserMarkerOptions);
                }
                if (user == null) {
                    this.user = mMap.addMarker(WorkerMarkerOptions);
                }
            } catch (Exception e) {
            }

            // The camera first moved to zoom 12 with zoom controls on; here it settles on the
            // worker at zoom 15, and the controls are turned off.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lat()), Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lng())), 15));
            mMap.getUiSettings().setZoomControlsEnabled(false);
            setupInfoWindowAdapter();

            if (AppGlobal.OrderHistoryModel.getStatus() != null
                    && !AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("Cancel")) {
                String url = makeURL(Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lat()),
                        Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lng()),
                        Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lat()),
                        Double.parseDouble(AppGlobal.OrderHistoryModel.getWorker_lng()));
                new connectAsyncTask(url).execute();
            }
        }
    }

    /**
     * Polling loop. Each run requests the worker's position and then re-posts itself three seconds
     * later. It stops only through removeCallbacks, called on pause, on arrival and on the arrival
     * bus event.
     */
    Runnable updatemap = new Runnable() {
        @SuppressLint("NewApi")
        public void run() {
                callGetLatLngApi(false);
            handler.postDelayed(updatemap, 3000);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (!(AppGlobal.order_id.equals(""))) {
                AppGlobal.order_id = "";
                if (requireActivity().getSupportFragmentManager().findFragmentById(R.id.container) instanceof FavoriteHistoryFragment) {
                    MyApplication.getInstance().getBus().unregister(this);
                    return;
                }
                FavoriteHistoryFragment FavoriteHistoryFragment = new FavoriteHistoryFragment();
                FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack(getResources().getString(R.string.orderhistory));
                ft.replace(R.id.container, FavoriteHistoryFragment);
                ft.commit();
            }
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
        MyApplication.getInstance().getBus().unregister(this);
    }

    @Subscribe
    public void workerArrived(String action){
        if (action.equals("worker_arrived_click")){
            getActivity().runOnUiThread(() -> {
                timer.setText(getContext().getResources().getString(R.string.workerreach) + getActivity().getResources().getString(R.string.workerreached));
                tvNotify.setClickable(false);
                try {
                    if (countDownTimer1 != null) {
                        countDownTimer1.cancel();
                    }
                    handler.removeCallbacks(updatemap);
                } catch (Exception e) {
                }
                isarrived = true;
            });
        }
    }

    @Subscribe
    public void userAcceptDeclineStopTimer(String event){
        if (event.equals("accept_decline_stop_timer")) {
            getActivity().runOnUiThread(() -> {
                timer.setVisibility(View.VISIBLE);
                isTimerStop = true;
                if (countDownTimer1 != null){
                    countDownTimer1.cancel();
                }
                timer.setText(getString(R.string.workerreach) + "00:00:00");
            });
        }
    }
    /**
     * Countdown whose ticks write the time left under the "reach" label. It is created with the
     * milliseconds left until the deadline and a tick of one second.
     */
    public class CountDownTimer extends android.os.CountDownTimer {
        public CountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            try {
                countDownTimer1.cancel();
            } catch (Exception e) {
                Log.e("tag", "exception:" + e.getMessage());
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timer.setText(getContext().getResources().getString(R.string.workerreach) +
                    String.format(FORMAT,
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
            )
            );
        }
    }
}
