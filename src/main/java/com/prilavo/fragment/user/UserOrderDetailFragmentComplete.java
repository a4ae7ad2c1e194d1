/*
 * Shows one order held in AppGlobal.OrderHistoryModel and drives the actions that fit its status:
 * cancelling, calling the worker, viewing work details, translating text, sharing a screenshot and
 * paying. onCreateView binds the widgets through initView, fills them from the model, converts
 * local amounts to USD with the order's currency rate, and wires the click handlers; onResume
 * starts a countdown for accepted orders. Each request to WS_ROOT goes through AsyncApiCall with a
 * tag string, and onDelieverResponse picks the follow-up step by that tag, so payments advance as
 * chains of requests and callbacks. Card payments run checkCard, then getAddedCards, then either
 * payViaPayfort or a PayFort token and SDK purchase with ValidCardActivity and saveCard, ending in
 * callPaymentApi and the receipt screen.
 */
package com.prilavo.fragment.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.InvalidCardActivity;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.PdfCreateActivity;
import com.prilavo.activity.ValidCardActivity;
import com.prilavo.activity.VideoPlayer;
import com.prilavo.adapter.CardListAdapter;
import com.prilavo.adapter.ImagesRecyclerView;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppConstant;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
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
import com.prilavo.model.Setting_Response;
import com.prilavo.model.Setting_model;
import com.prilavo.payfort.IPaymentRequestCallBack;
import com.prilavo.payfort.PayFortData;
import com.prilavo.payfort.PayFortPayment;
import com.payfort.fortpaymentsdk.FortSdk;
import com.payfort.fortpaymentsdk.callbacks.FortCallBackManager;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Implements WsResponseListener so each AsyncApiCall started here reports back to
 * onDelieverResponse, and IPaymentRequestCallBack so PayFortPayment can report the SDK purchase
 * outcome to onPaymentRequestResponse. All displayed data is read from the static
 * AppGlobal.OrderHistoryModel, which must be set before this fragment creates its view.
 */
public class UserOrderDetailFragmentComplete extends Fragment implements WsResponseListener, IPaymentRequestCallBack {
    /**
     * Widgets bound by initView; they stay null until onCreateView has inflated the layout and
     * called it, so no other method may touch them earlier.
     */
    TextView username, orderid, descr, canceljobpend, timer, resumejob, canceljobaccepted, totalcostd, totalcostir, extracostinr, paymentmethod, orderdate, conctactworkdetail, totalpayment, firsthour, secondhour, inspectionrate, extracostinfo;
    RatingBar rating;
    RecyclerView imgs;
    LinearLayout hourlylinear, lumpsumlinear, totalpay, acceptedlinear, pending_payment_linear, viewdetaillinear, workinghours;
TextView lblworkinghours;
    CardListAdapter adapter;
    View view;
    TextView viewdetails, contactclient, sendmail, paymeode_not_set, contactaccepted ,makepayment;
    FrameLayout layout;
    FrameLayout videoframe;
    ImageView vimg;
    CircleImageView workimg;
    ImageView path, ivTranlate2, ivChat;
    ScrollView userscrollView;
    /**
     * currency holds USD per unit of local currency, the inverse of the order's rate; doller is
     * scratch space reused first for the USD total and then for the USD extra cost.
     */
    double currency, doller;
    public CountDownTimer countDownTimer1;
    /**
     * Pattern for the countdown text: hours, minutes and seconds, each zero-padded to two digits.
     */
    private static final String FORMAT = "%02d:%02d:%02d";
    private String currencycode;
    /**
     * fortid and trajectionid keep the last PayFort and PayPal transaction ids; totalcostinD is
     * parsed as the USD amount by both payment builders.
     */
    String totalcostinD, fortid,trajectionid;
    /**
     * Request codes for ValidCardActivity and InvalidCardActivity; onActivityResult branches on
     * them.
     */
    private static final int VALID_CARD = 23;
    private static final int INVALID_CARD = 22;
    /**
     * Stays false until the checkCard request answers without error; until then the make-payment
     * button ignores taps.
     */
    boolean flag_payment = false;
    /**
     * Created in onCreateView and again after getsetting; requestForPayfortPayment hands it to
     * PayFortPayment, and onActivityResult forwards request code 222 to it.
     */
    public FortCallBackManager fortCallback = null;
    private static final int CALL = 1000;
    LinearLayout extradetaillinear;
    ImageView ivTranlate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching; the result is kept in the view field because initView and
        // takeScreenShot look widgets up through it.
        view = inflater.inflate(R.layout.fragment_user_order_detail_complete, container, false);
        extradetaillinear =  view.findViewById(R.id.extralinear);
        // initView must run before any widget below is used, because it fills every view field
        // from the inflated layout.
        initView();
        // The currency code saved in preferences is appended to each local amount shown below.
        currencycode = AppGlobal.getStringPreference(getActivity(), "currency");
        // unescapeJava turns escape sequences stored in the text, such as a backslash followed by
        // n, back into real characters before display.
        descr.setText(org.apache.commons.lang3.StringEscapeUtils.unescapeJava(AppGlobal.OrderHistoryModel.getDescription()));
        totalcostir.setText(getContext().getResources().getString(R.string.totalcost1) + AppGlobal.getRound(AppGlobal.OrderHistoryModel.getTotal_cost()) + " " + currencycode);
            extracostinfo.setText(getContext().getResources().getString(R.string.extcostinfo) + " : " +org.apache.commons.lang3.StringEscapeUtils.unescapeJava(AppGlobal.OrderHistoryModel.getEcostinfo()));

        // Fires the checkCard request without a progress dialog; its reply sets flag_payment,
        // which enables the make-payment button.
        checkCardAdded(false);
        MainHomeActivity.calc.setVisibility(View.VISIBLE);
        MainHomeActivity.invoice.setVisibility(View.VISIBLE);
        // The invoice action is bound on the host activity's shared button; it opens
        // PdfCreateActivity with only the order id when the model has an invoice URL, and
        // otherwise shows the no-data toast.
        MainHomeActivity.invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppGlobal.OrderHistoryModel.getInvoiceUrl() != null) {
                    Intent intent = new Intent(requireActivity(), PdfCreateActivity.class);
                    intent.putExtra("orderId", AppGlobal.OrderHistoryModel.getOrderid());
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), requireActivity().getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // If creation throws, the stack trace is printed and fortCallback keeps its previous
        // value.
        try {
            fortCallback = FortCallBackManager.Factory.create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The PayPal service is started with the configuration from AppGlobal.getConfig before any
        // PaymentActivity can be launched from the make-payment button.
        Intent intent = new Intent(getActivity(), PayPalService.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", AppGlobal.getConfig(requireContext()));
        getActivity().startService(intent);
        try {
            // A missing or non-numeric extra cost makes parseDouble throw, and the catch treats
            // that like zero by hiding the extra-cost block.
            if (Double.parseDouble(AppGlobal.OrderHistoryModel.getExtracost()) > 0) {
                extradetaillinear.setVisibility(View.VISIBLE);
            } else {
                extradetaillinear.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            extradetaillinear.setVisibility(View.GONE);
        }

        final String rate = AppGlobal.OrderHistoryModel.getCurrencyRate();
        Log.v("TagDB", "User Completed Rate :" + rate);
        // The rate is local currency per USD, so its inverse converts local amounts to USD; for a
        // rate of 3.75, currency becomes about 0.2667. A null or empty rate leaves currency at its
        // previous value, 0.0 on a fresh instance, and each USD figure then shows 0.
        if (rate != null && rate.length() != 0) {
            currency = Double.parseDouble(rate);
            currency = 1.0 / currency;
        }
        Log.v("TagDB", "currency =>" + currency);
        // The total is read as a float, so it carries float precision into the product; with a
        // total of 75 and a rate of 3.75 the USD total is 20, formatted by AppGlobal.getRound.
        doller = currency * Float.parseFloat(AppGlobal.OrderHistoryModel.getTotal_cost());
        // The USD line uses the same label resource as the local total, with USD appended instead
        // of the saved currency code.
        totalcostd.setText(getContext().getResources().getString(R.string.totalcost1) + AppGlobal.getRound(doller) + " USD");
        // A blank or whitespace-only video name hides the video frame; otherwise a thumbnail is
        // fetched off the main thread, since retriveVideoFrameFromURL reads and decodes the remote
        // video.
        if(AppGlobal.OrderHistoryModel.getVideo().trim().length()!=0)
        {
            videoframe.setVisibility(View.VISIBLE);
            Thread th = new Thread(new Runnable() {
                // This field carries the frame from the worker thread to the UI runnable posted
                // below.
                Bitmap bm;
                public void run() {
                    try {
                        bm=retriveVideoFrameFromURL(WsConstant.VIDEO_URL+AppGlobal.OrderHistoryModel.getVideo());
                        // The bitmap may be null when no frame could be read, and setImageBitmap
                        // then leaves the view empty. If the fragment has been detached meanwhile,
                        // getActivity returns null and the resulting exception is caught below.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                vimg.setImageBitmap(bm);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
            th.start();
            // Tapping the frame plays the full video from the same URL used for the thumbnail.
            videoframe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), VideoPlayer.class);
                    intent.putExtra("videopath", WsConstant.VIDEO_URL+AppGlobal.OrderHistoryModel.getVideo());
                    startActivity(intent);
                }
            });
        }else{
            videoframe.setVisibility(View.GONE);
        }
        // Images are shown in the horizontal list only when the order has at least one entry.
        if(AppGlobal.OrderHistoryModel.getImages().size()>0)
        {
            imgs.setVisibility(View.VISIBLE);
            ArrayList<String> imgstr = AppGlobal.OrderHistoryModel.getImages();
            // keep only image files (names ending in jpg/png/jpeg)
            for(int i=0;i<imgstr.size();i++)
            {
                String op = imgstr.get(i);
                // Only the last character is tested, so photo.jpg and photo.png stay while
                // clip.mp4 is removed; i is decremented after each removal so the element that
                // slides into slot i is checked too.
                boolean t = op.endsWith("g");
                if (!t) {
                    imgstr.remove(i);
                    i--;
                }
            }
            // The adapter receives the filtered list, the same object that was just pruned.
            ImagesRecyclerView adapter = new ImagesRecyclerView(getContext(), imgstr);
            imgs.setAdapter(adapter);
            // The filtered names are also copied into the static AppConstant.images array,
            // replacing whatever it held, so other code can read them by index.
            AppConstant.images = new String[imgstr.size()];
            for(int i=0;i<imgstr.size();i++){
                AppConstant.images[i] = imgstr.get(i);
            }
        }else{
            imgs.setVisibility(View.GONE);
        }
        username.setText(AppGlobal.OrderHistoryModel.getWorkername());
        orderid.setText(AppGlobal.OrderHistoryModel.getOrderid());
        // Order date and time are joined with a space into the yyyy-MM-dd HH:mm:ss shape getDate
        // expects, then shown in the device's zone.
        String date = AppGlobal.OrderHistoryModel.getOrderdate();
        String time = AppGlobal.OrderHistoryModel.getOrdertime();
        String dtime = date + " " + time;
        String newdate = getDate(dtime);
        orderdate.setText(newdate);
        // Several server spellings map to one label: Credit card, credit_card and payfort all show
        // the credit-card string, matched without regard to case. An unknown type is shown as its
        // raw value.
        if (AppGlobal.OrderHistoryModel.getPaymenttype().equalsIgnoreCase("Credit card"))
        {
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
        // The test compares the displayed label with the localized cash-on-delivery string, so it
        // holds only after the mapping above picked that label. Cash orders show the extra cost in
        // local currency unchanged; all others convert it to USD, so 37.5 at a rate of 3.75 gives
        // 10 USD.
        if (paymentmethod.getText().equals(getString(R.string.cash_on_delivery))) {
            extracostinr.setText(getContext().getResources().getString(R.string.extra_cost) + " : " + AppGlobal.OrderHistoryModel.getEcost() + " " + currencycode);
        } else {
            doller = currency * Float.parseFloat(AppGlobal.OrderHistoryModel.getEcost());
            extracostinr.setText(getContext().getResources().getString(R.string.extra_quote_cost) + " : " + AppGlobal.getRound(doller) + " USD");
        }
        try {
            // Picasso shows the register image while loading and on failure; any exception thrown
            // while setting up the request is ignored and the view keeps its layout image.
            Picasso.with(getContext()).load(AppGlobal.OrderHistoryModel.getWorkerimage()).placeholder(R.drawable.img_register).error(R.drawable.img_register).into(workimg);
        } catch (Exception e) {
        }

        // An empty cost type shows the payment-not-set notice. Hourly shows both hour rates and
        // the working hours; any other non-empty type is treated as lump sum and shows the
        // inspection rate.
        if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("") || AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase(null)) {
            paymeode_not_set.setVisibility(View.VISIBLE);
        } else {
            paymeode_not_set.setVisibility(View.GONE);
            if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("hourly")) {
                hourlylinear.setVisibility(View.VISIBLE);
                lumpsumlinear.setVisibility(View.GONE);
                // Hour rates are shown as stored, in local currency, without conversion.
                firsthour.setText(AppGlobal.OrderHistoryModel.getFhourrate() + " " + currencycode);
                secondhour.setText(AppGlobal.OrderHistoryModel.getShourrate() + " " + currencycode);
                workinghours.setVisibility(View.VISIBLE);
                    try {
                        // Working hours are stored as three dot-separated parts and shown with
                        // colons, so 2.30.15 becomes 2:30:15. With fewer than three parts
                        // nextToken throws, the catch swallows it, and the label keeps its layout
                        // text.
                        StringTokenizer stringTokenizer=new StringTokenizer(AppGlobal.OrderHistoryModel.getWorkinghours(),".");
                        lblworkinghours.setText(stringTokenizer.nextToken()+":"+stringTokenizer.nextToken()+":"+stringTokenizer.nextToken());

            }catch (Exception e){
                    }

            } else {
                workinghours.setVisibility(View.GONE);
                hourlylinear.setVisibility(View.GONE);
                lumpsumlinear.setVisibility(View.VISIBLE);
                inspectionrate.setText(AppGlobal.OrderHistoryModel.getInsrate() + " " + currencycode);
            }
        }
        Log.e("tag", "Status:" + AppGlobal.OrderHistoryModel.getStatus());
        // The four status checks run independently; each status shows its own block and hides the
        // others, and a status outside these four hides all of them.
        if (AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("pending")) {
            canceljobpend.setVisibility(View.VISIBLE);
        } else {
            canceljobpend.setVisibility(View.GONE);
        }
        if (AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("accepted")) {
            acceptedlinear.setVisibility(View.VISIBLE);
        } else {
            acceptedlinear.setVisibility(View.GONE);
        }
        if (AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("inprocess")) {
            viewdetaillinear.setVisibility(View.VISIBLE);
        } else {
            viewdetaillinear.setVisibility(View.GONE);
        }
        if (AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("pending_payment")) {
            // Pending payment shows both the payment actions and the total still to pay.
            pending_payment_linear.setVisibility(View.VISIBLE);
            totalpay.setVisibility(View.VISIBLE);
            // Total and currency code are joined with no space, so 75 and USD show as 75USD.
            totalpayment.setText(AppGlobal.OrderHistoryModel.getTotal_cost() + currencycode);
            // Call flow shared by all three contact buttons: on Android 6 and later without
            // CALL_PHONE, the tap only requests the permission with code 1000 and places no call,
            // so the user has to tap again once it is granted. Otherwise an ACTION_CALL intent is
            // started with the worker's trimmed number as a tel: URI.
            contactclient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    if(Build.VERSION.SDK_INT>=23){
                        if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1000);
                        }
                        else {
                            if(!AppGlobal.OrderHistoryModel.getWorkermobile().trim().equals("")
                                    || !AppGlobal.OrderHistoryModel.getWorkermobile().trim().equals(null)) {
                                callIntent.setData(Uri.parse("tel:" + AppGlobal.OrderHistoryModel.getWorkermobile().trim()));
                            }
                            startActivity(callIntent);
                        }
                    }else {
                        if(!AppGlobal.OrderHistoryModel.getWorkermobile().trim().equals("")
                                || !AppGlobal.OrderHistoryModel.getWorkermobile().trim().equals(null)) {
                            callIntent.setData(Uri.parse("tel:" + AppGlobal.OrderHistoryModel.getWorkermobile().trim()));
                        }
                        startActivity(callIntent);
                    }
                }
            });
            // Same call flow as the client contact button, bound to the work-detail contact view.
            conctactworkdetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    if(Build.VERSION.SDK_INT>=23){
                        if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1000);
                        }
                        else {
                            if(!AppGlobal.OrderHistoryModel.getWorkermobile().trim().equals("")
                                    || !AppGlobal.OrderHistoryModel.getWorkermobile().trim().equals(null)) {
                                callIntent.setData(Uri.parse("tel:" + AppGlobal.OrderHistoryModel.getWorkermobile().trim()));
                            }
                            startActivity(callIntent);
                        }
                    }else {
                        if(!AppGlobal.OrderHistoryModel.getWorkermobile().trim().equals("")
                                || !AppGlobal.OrderHistoryModel.getWorkermobile().trim().equals(null)) {
                            callIntent.setData(Uri.parse("tel:" + AppGlobal.OrderHistoryModel.getWorkermobile().trim()));
                        }
                        startActivity(callIntent);
                    }
                }
            });
            // Nothing happens until flag_payment is true. Cash on delivery is recorded at once
            // with a fixed transaction id; the three card spellings go through the saved-card
            // lookup; every other type, PayPal included, opens PayPal's PaymentActivity.
            makepayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderHistoryModel model = AppGlobal.OrderHistoryModel;
                    Bundle b = new Bundle();
                    b.putString("orderid", model.getOrderid());
                    b.putString("workerid", model.getWorkerid());
                    b.putString("description", model.getDescription());
                    b.putString("description2", model.getDescription2());
                    b.putString("cost", model.getCost());
                    b.putString("cost_type", model.getCost_type());
                    b.putString("workinghours", model.getWorkinghours());
                    b.putString("total_cost", model.getTotal_cost());
                    b.putString("estimate_time", model.getEstimate_time());
                    b.putString("workername", model.getWorkername());
                    b.putString("categoryname", model.getCategoryname());
                    b.putString("start_date", model.getStart_date());
                    b.putString("end_date", model.getEnd_date());
                    b.putString("workid", "");
                    b.putString("paymenttype", model.getPaymenttype());
                    b.putString("currency",currencycode);
                    if(flag_payment) {
                        if (AppGlobal.OrderHistoryModel.getPaymenttype().equalsIgnoreCase("cash_on_delivery")) {
                            callPaymentApi(true, "no_tras_id_COD", "cash_on_delivery");
                        } else if (AppGlobal.OrderHistoryModel.getPaymenttype().equalsIgnoreCase("Credit card") || (AppGlobal.OrderHistoryModel.getPaymenttype().equalsIgnoreCase("credit_card")) || AppGlobal.OrderHistoryModel.getPaymenttype().equalsIgnoreCase("visa")) {
                    /* look up the saved cards first; pay with a saved card if there is one,
                     * otherwise create a token */
                            getAddedCards(true);
                        } else {
                            // The charge is the USD total plus the commission
                            // AppGlobal.getCommission computes for PayPal at the order's rate;
                            // BigDecimal rounds it half-up to cents, so 20.005 becomes 20.01.
                            Double amount = Double.parseDouble(totalcostinD) + AppGlobal.getCommission(Double.parseDouble(totalcostinD), requireContext(), "paypal", AppGlobal.OrderHistoryModel.getCurrencyRate());
                            PayPalPayment payment = new PayPalPayment(BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP), "USD", "Acme Services", PayPalPayment.PAYMENT_INTENT_SALE);
                            Intent intent = new Intent(getActivity(), PaymentActivity.class);
                            intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
                            // Request code 1 is the value onActivityResult checks as
                            // REQUEST_PAYPAL_PAYMENT.
                            startActivityForResult(intent, 1);
                            }
                    }
                }
            });
        } else {
            // For every other status the payment block is hidden, and the two contact handlers and
            // the pay handler above are not bound.
            pending_payment_linear.setVisibility(View.GONE);
        }
        // Bound whatever the status, since the accepted block that holds it is only visible for
        // accepted orders.
        contactaccepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                if(Build.VERSION.SDK_INT>=23){
                    if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1000);
                    }
                    else {
                        if(!AppGlobal.OrderHistoryModel.getWorkermobile().trim().equals("")
                                || !AppGlobal.OrderHistoryModel.getWorkermobile().trim().equals(null)) {
                            callIntent.setData(Uri.parse("tel:" + AppGlobal.OrderHistoryModel.getWorkermobile().trim()));
                        }
                        startActivity(callIntent);
                    }
                }else {
                    if(!AppGlobal.OrderHistoryModel.getWorkermobile().trim().equals("")
                            || !AppGlobal.OrderHistoryModel.getWorkermobile().trim().equals(null)) {
                        callIntent.setData(Uri.parse("tel:" + AppGlobal.OrderHistoryModel.getWorkermobile().trim()));
                    }
                    startActivity(callIntent);
                }
            }
        });
        canceljobaccepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling an accepted job sends a USD cost with the request: the first-hour
                // rate for hourly jobs or the inspection rate for lumsum jobs, each divided by the
                // currency rate. For a rate of 3.75 and a first-hour rate of 150 the cost is 40.
                // Any other cost type sends no request.
                if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("hourly")) {
                    double rate = Double.parseDouble(AppGlobal.OrderHistoryModel.getCurrencyRate());
                    rate = 1 / rate;
                    double fhouramt = Double.parseDouble(AppGlobal.OrderHistoryModel.getFhourrate());
                    double amt = rate * fhouramt;
                    callCancelAcceptedJobApi(true, AppGlobal.OrderHistoryModel.getWorkerid(), AppGlobal.OrderHistoryModel.getOrderid(), AppGlobal.getRound(amt));
                } else if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("lumsum")) {
                    double rate = Double.parseDouble(AppGlobal.OrderHistoryModel.getCurrencyRate());
                    rate = 1 / rate;
                    double insrate = Double.parseDouble(AppGlobal.OrderHistoryModel.getInsrate());
                    double insamt = rate * insrate;
                    callCancelAcceptedJobApi(true, AppGlobal.OrderHistoryModel.getWorkerid(), AppGlobal.OrderHistoryModel.getOrderid(), AppGlobal.getRound(insamt));
                }
            }
        });
        canceljobpend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending jobs are cancelled by order id alone; the reply arrives under the
                // cancelorder tag.
                callCancelJobApi(true, AppGlobal.OrderHistoryModel.getOrderid());
            }
        });
        viewdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the work fields into a Bundle for the detail screen; total_cost carries
                // the lump cost, extracost carries getCost, and extracost2 carries the extra cost.
                OrderHistoryModel model = AppGlobal.OrderHistoryModel;
                Bundle b = new Bundle();
                b.putString("workid", model.getWorkid());
                b.putString("orderid", model.getOrderid());
                b.putString("workerid", model.getWorkerid());
                b.putString("userid", model.getUserid());
                b.putString("deviceid", model.getDeviceid());
                b.putString("start_date", model.getStart_date());
                b.putString("cost_type", model.getCost_type());
                b.putString("insp_cost", model.getInsrate());
                b.putString("first_hour_cost", model.getFhourrate());
                b.putString("sec_hour_cost", model.getShourrate());
                b.putString("orderlat", model.getOrder_lat());
                b.putString("orderlng", model.getOrder_lng());
                b.putString("total_cost", model.getLumcost());
                b.putString("extracost2", model.getEcost());
                b.putString("jobcost", model.getJobcost());
                b.putString("extracost", model.getCost());
                b.putString("information", model.getDescription2());
                b.putString("workinghours", model.getWorkinghours());
                b.putString("pauseStartDate", model.getPausestart_date());
                b.putString("tax_type", model.getTax_type());
                b.putDouble("tax", model.getTax());
                b.putDouble("tax_amount", model.getTax_amount());


                // Hourly jobs open the hourly detail screen; every other cost type opens the
                // inspection screen. Each transaction replaces the container and is named on the
                // back stack after the order id.
                if (model.getCost_type().equalsIgnoreCase("hourly")) {
                    UserOrderDetailsHourlyFragment hourlyFragment = new UserOrderDetailsHourlyFragment();
                    hourlyFragment.setArguments(b);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(R.id.container, hourlyFragment);
                    transaction.addToBackStack(getResources().getString(R.string.jobnumber) + " : " + model.getOrderid()).commit();

                } else {
                    UserOrderDetailsInspectionFragment inspectionFragment = new UserOrderDetailsInspectionFragment();
                    inspectionFragment.setArguments(b);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(R.id.container, inspectionFragment);
                    transaction.addToBackStack(getResources().getString(R.string.jobdetail) + " : " + model.getOrderid()).commit();
                }
            }
        });
        // Translates the job description into the language saved under localelang.
        ivTranlate.setOnClickListener(view1 -> {
                changeLanguageOfDesc();
        });

        // Nothing in this method changes extracostinfo's visibility, so the second translate icon
        // follows the layout's setting for it.
        if (extracostinfo.getVisibility()==View.VISIBLE){
            ivTranlate2.setVisibility(View.VISIBLE);
        }else {
            ivTranlate2.setVisibility(View.GONE);
        }

        ivTranlate2.setOnClickListener(view1 -> {
            // The extra-cost text is unescaped before translation, as it was for display.
            String str =org.apache.commons.lang3.StringEscapeUtils.unescapeJava(AppGlobal.OrderHistoryModel.getEcostinfo());
                changeLanguageOfDesc2(str);

        });
        return view;
    }

    /**
     * Requests the getsetting data without a progress dialog; onDelieverResponse stores the PayPal
     * mode and key from the reply and restarts the PayPal service.
     */
    private void callPaypalPaymentApi() {
        if (AppGlobal.isNetwork(requireContext())) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "getsetting"));
            new AsyncApiCall(requireContext(), this, "getsetting", params, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(requireContext(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    private void changeLanguageOfDesc() {
        String message= "";
        // An empty description falls back to the view's hint, so the hint text is what gets
        // translated.
        if(AppGlobal.OrderHistoryModel.getDescription().equals("")){
            message= descr.getHint().toString();
        }else {
            message= AppGlobal.OrderHistoryModel.getDescription();
        }

        AppGlobal.showProgressDialog(requireContext(), requireActivity().getString(R.string.pleasewait));
        // Only onSuccess is overridden here; it reads data.translations[0].translatedText, shows
        // it in a dialog and hides the progress dialog. A reply without that path only hides the
        // progress dialog.
        ChangeLanguage.post(message,
                AppGlobal.getStringPreference(requireActivity(), "localelang"),
                new ChangeLanguage.Reply(requireContext()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        try {
                            JSONObject jResponse = new JSONObject(response.toString());
                            String respo = jResponse.getJSONObject("data")
                                    .getJSONArray("translations")
                                    .getJSONObject(0)
                                    .getString("translatedText");
                            AppGlobal.showAlertDialogButtonClicked(respo, requireContext());
                            AppGlobal.hideProgressDialog(requireContext());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppGlobal.hideProgressDialog(requireContext());
                        }
                    }
                });

    }

    /**
     * Same translation flow as changeLanguageOfDesc, but for text supplied by the caller and with
     * no hint fallback.
     */
    private void changeLanguageOfDesc2(String message) {
        AppGlobal.showProgressDialog(requireContext(), requireActivity().getString(R.string.pleasewait));
        ChangeLanguage.post(message,
                AppGlobal.getStringPreference(requireActivity(), "localelang"),
                new ChangeLanguage.Reply(requireContext()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        try {
                            JSONObject jResponse = new JSONObject(response.toString());
                            String respo = jResponse.getJSONObject("data")
                                    .getJSONArray("translations")
                                    .getJSONObject(0)
                                    .getString("translatedText");
                            AppGlobal.showAlertDialogButtonClicked(respo, requireContext());
                            AppGlobal.hideProgressDialog(requireContext());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppGlobal.hideProgressDialog(requireContext());
                        }

                    }
                });

    }

    /**
     * Charges a saved card by user id; the amount is the order's stored total, the same value
     * shown with the local currency code, not the USD figure. The reply comes back under the
     * payFortPay tag.
     */
    public void payViaPayfort(Boolean showCustomProgressDialog) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "payViaPayfort"));
            params.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            params.add(new BasicNameValuePair("amount", AppGlobal.OrderHistoryModel.getTotal_cost()));
            new AsyncApiCall(getContext(), this, "payFortPay", params, showCustomProgressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Asks whether the user has a card on file. onDelieverResponse does not inspect the reply: any
     * error-free answer sets flag_payment.
     */
    private void checkCardAdded(Boolean showCustomProgressDialog) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair(WsConstant.method, "checkCardAdded"));
            list.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            new AsyncApiCall(getContext(), this, "checkCard", list, showCustomProgressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Reads the text as UTC and rewrites it in the device's default zone with the same pattern;
     * 10:00:00 UTC shows as 15:30:00 on a device at UTC+5:30. Unparseable input returns the
     * placeholder string set at the start.
     */
    public String getDate(String UTCDate) {
        String crtime = "0000-00-000 00:00:00";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(UTCDate);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            f.setTimeZone(TimeZone.getDefault());
            crtime = f.format(date);
        } catch (Exception ignored) {
        }
        return crtime;
    }

    /**
     * Binds each widget field from the inflated view, so the view field must already be set, and
     * wires the screenshot and directions buttons, which work for every order status.
     */
    public void initView() {
        workinghours = view.findViewById(R.id.workinghourslayout);
        lblworkinghours = view.findViewById(R.id.txtworkinghour);
        totalcostd = view.findViewById(R.id.totalcostinD);
        totalcostir = view.findViewById(R.id.totalcostinR);
        extracostinr = view.findViewById(R.id.extracostinR);
        extracostinfo = view.findViewById(R.id.extcostinfo);
        pending_payment_linear = view.findViewById(R.id.linearPendingPayment);
        makepayment = view.findViewById(R.id.makepayment);
        contactclient = view.findViewById(R.id.contactclient);
        paymeode_not_set = view.findViewById(R.id.payment_not_set);
        viewdetaillinear = view.findViewById(R.id.linearViewDetail);
        conctactworkdetail = view.findViewById(R.id.contactclient2);
        viewdetails = view.findViewById(R.id.viewdetail);
        acceptedlinear = view.findViewById(R.id.linearAccepted);
        contactaccepted = view.findViewById(R.id.contactclient3);
        canceljobaccepted = view.findViewById(R.id.cancelorder);
        canceljobpend = view.findViewById(R.id.cancelorderPending);
        timer = view.findViewById(R.id.timer);
        orderdate = view.findViewById(R.id.date);
        paymentmethod = view.findViewById(R.id.paymentmethod);
        hourlylinear = view.findViewById(R.id.hourlylinear);
        lumpsumlinear = view.findViewById(R.id.lumsumlinear);
        firsthour = view.findViewById(R.id.firstratehour);
        secondhour = view.findViewById(R.id.nexthourrate);
        inspectionrate = view.findViewById(R.id.inspectionrate);
        totalpay = view.findViewById(R.id.totalpayment);
        totalpayment = view.findViewById(R.id.totalpay);
        username = view.findViewById(R.id.workername);
        orderid = view.findViewById(R.id.orderid);
        descr = view.findViewById(R.id.description);
        rating = view.findViewById(R.id.rating);
        // The image list scrolls horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgs = view.findViewById(R.id.imgs);
        imgs.setLayoutManager(layoutManager);
        layout = view.findViewById(R.id.acptbtns);
        videoframe=view.findViewById(R.id.videoimgs);
        vimg=view.findViewById(R.id.vimg);
        ivTranlate = view.findViewById(R.id.ivTranlate);
        ivTranlate2 = view.findViewById(R.id.ivTranlate2);
        resumejob = view.findViewById(R.id.resume);
        path = view.findViewById(R.id.pathicon);
        workimg = view.findViewById(R.id.wimageView);
        userscrollView = view.findViewById(R.id.userscrolview);
        sendmail = view.findViewById(R.id.usersendmail);
        sendmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeScreenShot();
            }
        });
        path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // PathFragment receives both the order location and the worker's location as
                // strings.
                b.putString("orderlat", AppGlobal.OrderHistoryModel.getOrder_lat());
                b.putString("orderlng", AppGlobal.OrderHistoryModel.getOrder_lng());
                b.putString("workerlat", AppGlobal.OrderHistoryModel.getWorker_lat());
                b.putString("workerlng", AppGlobal.OrderHistoryModel.getWorker_lng());
                PathFragment pathFragment = new PathFragment();
                pathFragment.setArguments(b);
                FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(R.id.container, pathFragment);
                transaction.addToBackStack("Directions").commit();
            }
        });
    }

    private void takeScreenShot() {
        // The bitmap takes the height and width of the scroll view's first child, so it is sized
        // to the whole content rather than the visible window.
        Bitmap b = getBitmapFromView(view.findViewById(R.id.userscrolview), userscrollView.getChildAt(0).getHeight(), userscrollView.getChildAt(0).getWidth());
        try {
            // getExternalFilesDir can return null when storage is unavailable; toString then
            // throws and the outer catch ends the method without sharing.
            String mPath = requireContext().getExternalFilesDir(null).toString();
            File imageDirectory = new File(mPath + "/saved_images");
            imageDirectory.mkdirs();
            String fname = "scrrenshot.jpg";
            File file = new File(imageDirectory, fname);
            // One fixed file name is reused, so each screenshot replaces the previous one.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            try {
                // JPEG at quality 90; a write failure is only logged, and the share below still
                // runs with whatever the file holds.
                FileOutputStream fos = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (file.exists()) {
                // The file is exposed through the FileProvider whose authority is the package name
                // plus .fileprovider, and the read grant lets the chosen app open it.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/image");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Order id " + AppGlobal.OrderHistoryModel.getOrderid());
                Log.e("tag", "file path:" + file.getAbsolutePath());
                Uri uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Send mail..."));
            }
        } catch (Exception io) {

        }
    }

    /**
     * Paints the view's background, or plain white when it has none, under the view's own drawing.
     * A width or height of zero makes createBitmap throw.
     */
    public Bitmap getBitmapFromView(View v, int height, int width) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable drawable = v.getBackground();
        if (drawable != null) drawable.draw(c);
        else c.drawColor(Color.WHITE);
        v.draw(c);
        return b;
    }

    /**
     * Static so it can run from a worker thread without the fragment. The retriever is released in
     * finally on every path; an IllegalArgumentException from a bad source is printed and turns
     * into null, while other failures propagate to the caller.
     */
    public static Bitmap retriveVideoFrameFromURL(String videoPath) throws Throwable {

        FFmpegMediaMetadataRetriever metadataRetriever = new FFmpegMediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(videoPath);
            Bitmap bitmap = metadataRetriever.getFrameAtTime();
            // once a first frame exists, prefer the sync frame near 2000 microseconds
            if (bitmap != null) {
                Bitmap laterFrame = metadataRetriever.getFrameAtTime(2000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (laterFrame != null)
                    bitmap = laterFrame;
            }
            // Logs whether any frame was obtained; the result, null included, goes back to the
            // caller.
            if (bitmap == null) {
                Log.e("Thumbnail", "Failed to extract frame");
            } else {
                Log.i("Thumbnail", "Extracted frame");
            }

            return bitmap;
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            metadataRetriever.release();
        }
        return null;
    }

    /**
     * Rebuilds the acceptance countdown each time the fragment resumes, so the remaining time is
     * recomputed from the clock rather than carried over.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("tag", "diff:resume");
        // A timer left from an earlier resume is cancelled and dropped before a new one starts, so
        // two timers do not write to the same label. Apart from that and the log text, both
        // branches do the same work.
        if (countDownTimer1 != null) {
            countDownTimer1.cancel();
            countDownTimer1 = null;
            if (AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("accepted")) {
                timer.setVisibility(View.VISIBLE);
                Log.e("tag", "diff:first");
                String mydate = AppGlobal.OrderHistoryModel.getAcceptdate();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date mDate = null;
                try {
                    // The accept date is parsed in the device's default zone, unlike getDate,
                    // which treats order dates as UTC. An unparseable date is printed and no timer
                    // starts.
                    mDate = sdf.parse(mydate);
                    // the countdown runs until two hours after acceptance
                    long timeInMilliseconds = mDate.getTime() + 2 * 60 * 60 * 1000;
                    long currenttime = System.currentTimeMillis();
                    Log.e("tag", "from date to milli-" + timeInMilliseconds);
                    // Example: accepted 90 minutes ago, so diff is 30 minutes, 1800000 ms, and the
                    // label starts near 00:30:00 and ticks each second.
                    long diff = timeInMilliseconds - currenttime;
                    Log.e("tag", "diff:" + diff);
                    // When two hours have already passed, no timer starts and the visible label
                    // keeps its current text.
                    if (diff > 0) {
                        countDownTimer1 = new CountDownTimer(diff, 1000);
                        countDownTimer1.start();
                    }
                    System.out.println("Date in milli :: " + timeInMilliseconds);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // Other statuses hide the countdown.
                timer.setVisibility(View.GONE);
            }
        } else {
            if (AppGlobal.OrderHistoryModel.getStatus().equalsIgnoreCase("accepted")) {
                timer.setVisibility(View.VISIBLE);
                Log.e("tag", "diff:sec");
                String mydate = AppGlobal.OrderHistoryModel.getAcceptdate();
                SimpleDateFormat sdf =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date mDate = null;
                try {
                    mDate = sdf.parse(mydate);
                    long timeInMilliseconds = mDate.getTime() + 2 * 60 * 60 * 1000;
                    Log.e("tag", "from date to milli-" + timeInMilliseconds);
                    long currenttime = System.currentTimeMillis();
                    long diff = timeInMilliseconds - currenttime;
                    Log.e("tag", "diff:" + diff);
                    if (diff > 0) {
                        countDownTimer1 = new CountDownTimer(diff, 1000);
                        countDownTimer1.start();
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

    /**
     * Inner, non-static subclass of the platform timer so its callbacks can write to the
     * fragment's timer label and countDownTimer1 field.
     */
    public class CountDownTimer extends android.os.CountDownTimer {

        public CountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining time into whole hours, leftover minutes and leftover seconds;
            // 5025000 ms gives 1 h, 83 − 60 = 23 min and 5025 − 4980 = 45 s, shown as 01:23:45.
            timer.setText("" + String.format(FORMAT,
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
        }

        @Override
        public void onFinish() {
            // Cancels the field's timer at the end; if the field is null the exception is logged.
            // The label keeps its last tick.
            try {
                countDownTimer1.cancel();
            } catch (Exception e) {
                Log.e("tag", "exception:" + e.getMessage());
            }
        }
    }

    /**
     * Builds a PayFort purchase and hands it to PayFortPayment with the SDK token, the shared
     * fortCallback and this fragment as result listener. Any exception, including a failure to
     * parse the amount, is dropped silently and no purchase starts.
     */
    private void requestForPayfortPayment(String sdktoken) {

        try {
            PayFortData payFortData = new PayFortData();
            // The amount is sent in cents: 12.345 becomes 1234.5, rounds to 1235 and is passed as
            // the string 1235.
            payFortData.amount = (int) Math.round(Double.parseDouble(totalcostinD) * 100) + "";
            payFortData.command = "PURCHASE";
            payFortData.currency = "USD";
            payFortData.customerEmail = AppGlobal.getStringPreference(getContext(), "emailpref");
            payFortData.language = "en";
            // The current time in milliseconds serves as the merchant reference, so two purchases
            // started within the same millisecond would share one.
            payFortData.merchantReference = String.valueOf(System.currentTimeMillis());
            PayFortPayment payFortPayment = new PayFortPayment(getActivity(), fortCallback, this, sdktoken);
            payFortPayment.requestForPayment(payFortData);
        } catch (Exception d) {
        }
    }

    /**
     * Asks the server for an SDK token tied to this device's PayFort id; the reply arrives under
     * the payfortCreateToken tag and leads to requestForPayfortPayment.
     */
    private void payfortCreateToken(Boolean showCustomProgressDialog) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "payfortCreateToken"));
            params.add(new BasicNameValuePair("device_id", FortSdk.getDeviceId(getContext())));
            new AsyncApiCall(getContext(), this, "payfortCreateToken", params, showCustomProgressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Dispatches each AsyncApiCall reply by the tag given when the call started, which is not
     * always the server method name: cancelorder answers cancelorderall, payFortPay answers
     * payViaPayfort, saveCard answers addOrUpdateCardToken and changepassword answers the payment
     * call. A non-null error only shows a toast.
     */
    @Override
    public void onDelieverResponse(String methodName, String response, Exception error) {
        if (error == null) {
            // Success 1 restarts MainHomeActivity with the Open Order Details message and finishes
            // this activity; any other value shows the server message. Parse failures are ignored.
            if (methodName.equalsIgnoreCase("cancelorder")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    ChangePassResponse userResponse = mapper.readValue(response, ChangePassResponse.class);
                    if (userResponse != null) {
                        if (userResponse.getSuccess().equalsIgnoreCase("1")) {
                            Intent intent = new Intent(getActivity(), MainHomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("MESSAGE", "Open Order Details");
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getContext(), userResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception ignored) {
                }
            } else if (methodName.equalsIgnoreCase("payfortCreateToken")) {
                // Takes sdk_token from the data object and starts the SDK purchase; a missing
                // field or bad JSON is logged and the chain stops there.
                try {
                    Log.e("TAG", "payfortCreateToken : " + response.contains("data"));
                    ObjectMapper mapper = new ObjectMapper();
                    PayforTokenResponse holder = mapper.readValue(response, PayforTokenResponse.class);
                    Log.e("TAG", "holder : " + holder.getData().getsdk_token());
                    requestForPayfortPayment(holder.getData().getsdk_token());

                } catch (Exception e) {
                    Log.e("e", e.getMessage());

                }
            } else if (methodName.equalsIgnoreCase("getAddedCards")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    CheckCardResponseModel data = mapper.readValue(response, CheckCardResponseModel.class);
                    // At least one saved card pays directly through payViaPayfort; an empty list
                    // requests a new token. A null list throws and is ignored, leaving the payment
                    // unstarted.
                    if (data.getData().size() != 0) {
                        payViaPayfort(true);
                    } else {
                        payfortCreateToken(true);
                    }

                } catch (Exception ignored) {

                }
            } else if (methodName.equalsIgnoreCase("payFortPay")) {
                try {
                    Log.e("TAG", "sendorderpush Response : " + response);
                    ObjectMapper mapper = new ObjectMapper();
                    PayfortCardResponseModel model = mapper.readValue(response, PayfortCardResponseModel.class);
                    // Message status 029 shows the server's response message in a dialog.
                    // Otherwise a status of 02 or 14 records the payment with the returned fort
                    // id, labelled Credit Card. Any other status does nothing visible.
                    if (model.getData().getMessage_status().equals("029")) {
                        AppGlobal.ShowAlertDialog(getContext(), model.getData().getResponse_message());
                    }else if(model.getData().getStatus().equals("02") || model.getData().getStatus().equals("14")){
                        fortid = model.getData().getFortId();
                        callPaymentApi(true, fortid, "Credit Card");
                    }

                } catch (Exception ignored) {

                }
            } else if (methodName.equalsIgnoreCase("checkCard")) {
                // The content of the reply is not read; reaching this branch without error is
                // enough.
                flag_payment = true;
            } else if (methodName.equalsIgnoreCase("saveCard")) {
                // After the card is saved, the saved card is charged without a progress dialog.
                payViaPayfort(false);
            } else if (methodName.equalsIgnoreCase("getsetting")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    Setting_Response holder = mapper.readValue(response, Setting_Response.class);
                    // Stores the PayPal mode and the key that goes with it: in sandbox mode the
                    // sandbox key is saved under paypal_production_key, in live mode the
                    // production key. The PayPal service is then restarted with a fresh
                    // configuration from AppGlobal.getConfig.
                    if (holder.getSuccess().equalsIgnoreCase("1")) {
                        Setting_model data = holder.getData();
                        if (data.get_paypal_mode().equals("sandbox")) {
                            AppGlobal.setStringPreference(
                                    requireContext(),
                                    "sandbox",
                                    "paypal_payment_method");

                            AppGlobal.setStringPreference(
                                    requireContext(),
                                    data.get_paypal_sandbox_key(),
                                    "paypal_production_key");
                        } else {
                            AppGlobal.setStringPreference(
                                    requireContext(),
                                    data.get_paypal_production_key(),
                                    "paypal_production_key");

                            AppGlobal.setStringPreference(
                                    requireContext(),
                                    "live",
                                    "paypal_payment_method");
                        }

                        try {
                            fortCallback = FortCallBackManager.Factory.create();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(getActivity(), PayPalService.class);
                        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", AppGlobal.getConfig(requireContext()));
                        getActivity().startService(intent);
                    } else {
                        Toast.makeText(requireContext(), holder.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            } else if (methodName.equalsIgnoreCase("cancelorderapi")) {
                // Cancellation of an accepted job is handled like the pending cancel: home screen
                // on success 1, server message otherwise.
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    ChangePassResponse userResponse = mapper.readValue(response, ChangePassResponse.class);
                    if (userResponse != null) {
                        if (userResponse.getSuccess().equalsIgnoreCase("1")) {
                            Intent intent = new Intent(getActivity(), MainHomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("MESSAGE", "Open Order Details");
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getContext(), userResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception ignored) {
                }
            }
            // Reply to callPaymentApi. Any response that parses to a non-null object opens the
            // receipt screen with the order's worker, total, ids and rate; the success field is
            // not checked.
            if (methodName.equalsIgnoreCase("changepassword")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    CommonResponse userResponse = mapper.readValue(response, CommonResponse.class);
                    if (userResponse != null) {
                        Bundle b = new Bundle();
                        b.putString("workername", AppGlobal.OrderHistoryModel.getWorkername());
                        b.putString("totalcost", AppGlobal.OrderHistoryModel.getTotal_cost());
                        b.putString("orderid", AppGlobal.OrderHistoryModel.getOrderid());
                        b.putString("workerid", AppGlobal.OrderHistoryModel.getWorkerid());
                        b.putString("currencyrate", AppGlobal.OrderHistoryModel.getCurrencyRate());
                        ReceiptUserFrament fragment = new ReceiptUserFrament();
                        fragment.setArguments(b);
                        getFragmentManager().beginTransaction().replace(R.id.container, fragment)
                                .addToBackStack(getResources().getString(R.string.receipts)).commit();
                    }
                } catch (Exception ignored) {
                }
            }
        } else {
            // A transport error shows its localized message as a toast.
            AppGlobal.showToast(getActivity(), error.getLocalizedMessage(), 2);
        }
    }

    /**
     * Cancels a pending order by id only, tagged cancelorder for the reply.
     */
    public void callCancelJobApi(Boolean showCustomProgressDialog, String orderid) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "cancelorderall"));
            params.add(new BasicNameValuePair("orderid", orderid));
            new AsyncApiCall(getContext(), this, "cancelorder", params, showCustomProgressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Sends the cancel as type user with the device id saved under gcmid, the platform name and
     * the USD cost computed by the caller. userid is added only when the islogin preference reads
     * true.
     */
    public void callCancelAcceptedJobApi(Boolean showCustomProgressDialog, String workerid, String orderid, String cost) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "ordercancelbyuserworker"));
            params.add(new BasicNameValuePair("workerid", workerid));
            params.add(new BasicNameValuePair("orderid", orderid));
            params.add(new BasicNameValuePair("type", "user"));
            params.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getContext(), "gcmid")));
            params.add(new BasicNameValuePair("device_type", "android"));
            params.add(new BasicNameValuePair("total_cost", cost));
            if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true")) {
                params.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getContext(), "userid")));
            }
            new AsyncApiCall(getContext(), this, "cancelorderapi", params, showCustomProgressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Records a finished payment: transid is no_tras_id_COD for cash, the fort id for cards and
     * the PayPal id for PayPal. Logged-in users are identified by userid, others by the saved
     * device id. totalpayment is the order's stored total in every case.
     */
    public void callPaymentApi(Boolean showCustomProgressDialog, String transid, String payment_type) {
        Log.e("payment", "makepayment4" + getClass());
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "payment"));
            params.add(new BasicNameValuePair("orderid", AppGlobal.OrderHistoryModel.getOrderid()));
            if (AppGlobal.getStringPreference(getContext(), "islogin").equalsIgnoreCase("true")) {
                params.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            } else {
                params.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getActivity(), "gcmid")));
            }
            params.add(new BasicNameValuePair("workerid", AppGlobal.OrderHistoryModel.getWorkerid()));
            params.add(new BasicNameValuePair("trajectionid", transid));
            params.add(new BasicNameValuePair("totalpayment", AppGlobal.OrderHistoryModel.getTotal_cost()));
            params.add(new BasicNameValuePair("paymenttype", payment_type));
            // Tagged changepassword, so the reply is handled by the receipt branch of
            // onDelieverResponse.
            new AsyncApiCall(getContext(), this, "changepassword", params, showCustomProgressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Lists the user's saved cards; the reply decides between charging a saved card and creating a
     * new token.
     */
    private void getAddedCards(Boolean showCustomProgressDialog) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair(WsConstant.method, "getAddedCards"));
            list.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            new AsyncApiCall(getContext(), this, "getAddedCards", list, showCustomProgressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Routes results by request code: 1 for PayPal, INVALID_CARD and VALID_CARD for the card
     * result screens, and 222, which is handed to fortCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int REQUEST_PAYPAL_PAYMENT = 1;
        if (requestCode == REQUEST_PAYPAL_PAYMENT) {
            if (resultCode == PaymentActivity.RESULT_OK) {
                // The confirmation JSON holds the PayPal transaction id at response.id; an empty
                // id skips the payment call, and malformed JSON is only logged.
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(confirm.toJSONObject().toString());
                        trajectionid = jsonObject.getJSONObject("response").getString("id");
                        if (!trajectionid.equals("")) {
                            Log.e("Tshirt", "paymentExample payment id:-==" + trajectionid);
                            callPaymentApi(true, trajectionid, "paypal");
                        } else {
                            Log.e("paymentExample", "paymentExample Not called");
                        }
                    } catch (JSONException e) {
                        Log.e("paymentExample", "paymentExample an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == PaymentActivity.RESULT_CANCELED) {
                // Cancel and invalid-extras results are only logged; no payment is recorded.
                Log.e("paymentExample", "paymentExample The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.e("paymentExample", "paymentExample An invalid Payment was submitted. Please see the docs.");
            }
        } else if (requestCode == INVALID_CARD) {
            // The decline dialog cannot be dismissed by back or outside taps; its OK button adds
            // FavoriteHistoryFragment on top with add, so this fragment stays in the container
            // underneath.
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setMessage(getString(R.string.transection_decline));
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            FavoriteHistoryFragment fragment = new FavoriteHistoryFragment();
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.add(R.id.container, fragment).addToBackStack(getString(R.string.orderhistory));
                            ft.commit();
                        }
                    });
            alertDialog.show();
        } else if (requestCode == VALID_CARD) {
            // A valid card result saves the token first; the saveCard reply then charges it.
            callSaveCardApi(true);
        } else if (requestCode == 222) {
            fortCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the token response stored in the Success preference as the user's card token.
     */
    public void callSaveCardApi(Boolean showCustomProgressDialog) {
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair(WsConstant.method, "addOrUpdateCardToken"));
            list.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getActivity(), "userid")));
            list.add(new BasicNameValuePair("token_response", AppGlobal.getStringPreference(getActivity(), "Success")));
            new AsyncApiCall(getContext(), this, "saveCard", list, showCustomProgressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Response type 111 is only logged; 333 and 555 both open InvalidCardActivity with the
     * response code and message; any other type keeps the fort id and opens ValidCardActivity,
     * whose result continues the card chain.
     */
    @Override
    public void onPaymentRequestResponse(int responseType, PayFortData
            responseData) {
        if (responseType == 111) {
            Log.e("onPaymentResponse", "Token not generated");
        } else if (responseType == 333) {
            Intent intent = new Intent(getActivity(), InvalidCardActivity.class);
            intent.putExtra("RESPONSE_CODE", responseData.responseCode);
            intent.putExtra("RESPONSE_MESSAGE", responseData.responseMessage);
            startActivityForResult(intent, INVALID_CARD);
            Log.e("onPaymentResponse", "Payment cancelled");
        } else if (responseType == 555) {
            Intent intent = new Intent(getActivity(), InvalidCardActivity.class);
            intent.putExtra("RESPONSE_CODE", responseData.responseCode);
            intent.putExtra("RESPONSE_MESSAGE", responseData.responseMessage);
            startActivityForResult(intent, INVALID_CARD);
            Log.e("onPaymentResponse", "Payment failed");
        } else {
            fortid = responseData.fortId;
            Intent intent = new Intent(getActivity(), ValidCardActivity.class);
            intent.putExtra("RESPONSE_CODE", fortid);
            intent.putExtra("RESPONSE_MESSAGE", responseData.responseMessage);
            startActivityForResult(intent, VALID_CARD);
        }
    }
}
