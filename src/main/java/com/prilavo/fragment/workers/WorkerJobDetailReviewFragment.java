/*
 * Shows a worker the full details of one order, fetched by its id. onCreateView reads the saved
 * currency code and calls callOrderDetailApi, which sends an "orderdetail" request through
 * AsyncApiCall with this fragment as the listener. onDelieverResponse parses the reply with
 * Jackson, stores the first order in the shared AppGlobal.WorkerHistory, and only then runs
 * initView. initView fills every view from that shared object and wires the buttons for
 * directions, video playback, translation and screenshot sharing. Because initView reads
 * WorkerHistory and the inflated root view, it has to run after the response arrives and after
 * onCreateView.
 */
package com.prilavo.fragment.workers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.VideoPlayer;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.adapter.ImagesRecyclerView;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppConstant;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.CustomScrollview;
import com.prilavo.fragment.PathFragment;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.WorkerJobHistoryResponse;
import com.google.android.gms.maps.model.Marker;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Both listens for the web-service reply and renders it, so the fragment itself is handed to
 * AsyncApiCall.
 */
public class WorkerJobDetailReviewFragment extends Fragment implements WsResponseListener {
    /**
     * Labels bound in initView; the amount labels get currencycode appended.
     */
    TextView username, orderdate, sendmail, paymentmethod, firsthour, secondhour, inspectionrate, extracostinr, extracostinfo, totalcostd, totalcostir,
            descr, workerpayment, weservepayment, tvExtraCostdesc, tvExtraCost, lblworkinghours;
    LinearLayout lumpsumlinear, hourlylinear, llExtraCost, workinghours;
    RatingBar rating;
    RadioButton lumpsum;
    String flag = "lumsum";
    EditText lumpcost, time, cost, extra;
    LinearLayout timer, accepted;
    RecyclerView imgs;
    Marker worker, user;
    View view;
    ImageView path, vimg, ivTranlate, ivTranlate2;
    FrameLayout videoframe, layout;
    TextView resumejob;
    /**
     * totalcost is not set anywhere in this class; doller holds the order total converted to USD.
     */
    float totalcost;
    /**
     * currency holds the inverse of the order's currency rate. It stays 0.0 until a non-empty rate
     * string is seen, so the USD total is then computed as zero.
     */
    double currency, doller;
    /**
     * Read from the "currency" preference in onCreateView and appended after every amount shown.
     */
    private String currencycode;
    /**
     * Its first child sets the size of the screenshot bitmap, so the whole scrollable content is
     * captured, not only the visible part.
     */
    CustomScrollview scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.worker_order_detail_complete_fragment,
                container, false);
        // Read before the request is sent, so it is set by the time initView formats amounts.
        currencycode = AppGlobal.getStringPreference(getActivity(), "currency");
        Bundle bundle = getArguments();
        WorkerMainHomeActivity.calc.setVisibility(View.VISIBLE);
        // Requires arguments holding "orderid". If no arguments were set, bundle is null and this
        // line throws.
        String jobUniqueId = bundle.getString("orderid");
        // The request is asynchronous, so the view is returned unfilled. initView runs later, from
        // onDelieverResponse.
        callOrderDetailApi(true, jobUniqueId);
        return view;
    }

    /*
       its takes the date from ws and convert its into user timzone
     */
    public String getDate(String serveravil) {
        // Fallback returned unchanged when parsing fails, for example on a null or badly formatted
        // input.
        String output = "0000-00-000 00:00:00";
        try {
            // Locale.ENGLISH keeps digit parsing and formatting independent of the device
            // language.
            SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // Server timestamps are read as UTC. The same pattern is then written in the device's
            // default zone, so 00:00:00 UTC shows as 02:00:00 in a zone two hours ahead.
            server.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date datefromserveravil = server.parse(serveravil);
            SimpleDateFormat user1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            user1.setTimeZone(TimeZone.getDefault());
            output = user1.format(datefromserveravil);
        } catch (Exception e) {
        }
        return output;
    }

    /*
this  method is use for to initilised the view
 */
    public void initView() {
        // Called only after WorkerHistory has been replaced with the fetched order, so every
        // getter below reads that order.
        workinghours = view.findViewById(R.id.workinghourslayout);
        llExtraCost = view.findViewById(R.id.llExtraQuotation);
        lblworkinghours = view.findViewById(R.id.txtworkinghour);
        tvExtraCost = view.findViewById(R.id.tvExtraCost);
        tvExtraCostdesc = view.findViewById(R.id.tvExtraCostdesc);
        workerpayment = view.findViewById(R.id.workercostinR);
        weservepayment = view.findViewById(R.id.weservecostinR);
        scrollView = view.findViewById(R.id.orderdetailscrollview);
        sendmail = view.findViewById(R.id.sendmail);
        sendmail.setVisibility(View.VISIBLE);
        totalcostd = view.findViewById(R.id.totalcostinD);
        totalcostir = view.findViewById(R.id.totalcostinR);
        extracostinr = view.findViewById(R.id.extracostinR);
        extracostinfo = view.findViewById(R.id.extcostinfo);
        orderdate = view.findViewById(R.id.date);
        paymentmethod = view.findViewById(R.id.paymentmethod);
        hourlylinear = view.findViewById(R.id.hourlylinear);
        lumpsumlinear = view.findViewById(R.id.lumsumlinear);
        firsthour = view.findViewById(R.id.firstratehour);
        secondhour = view.findViewById(R.id.nexthourrate);
        inspectionrate = view.findViewById(R.id.inspectionrate);
        ivTranlate2 = view.findViewById(R.id.ivTranlateExtra);
        username = view.findViewById(R.id.jobuser);
        descr = view.findViewById(R.id.description);
        rating = view.findViewById(R.id.rating);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgs = view.findViewById(R.id.imgs);
        imgs.setLayoutManager(linearLayout);
        videoframe = view.findViewById(R.id.videoimgs);
        vimg = view.findViewById(R.id.vimg);
        ivTranlate = view.findViewById(R.id.ivTranlate);
        resumejob = view.findViewById(R.id.resume);
        path = view.findViewById(R.id.pathicon);
        // Sends the order's coordinates and the worker's current coordinates (from AppGlobal) to
        // PathFragment. The back-stack entry lets Back return to this detail screen.
        path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("orderlat", AppGlobal.WorkerHistory.getOrder_lat());
                bundle.putString("orderlng", AppGlobal.WorkerHistory.getOrder_lng());
                bundle.putString("workerlat", AppGlobal.latitude);
                bundle.putString("workerlng", AppGlobal.longitude);
                Fragment fragment = new PathFragment();
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.containers, fragment).addToBackStack("Directions").commit();
            }
        });
        // Set raw here, then overwritten below with the unescaped description.
        descr.setText(AppGlobal.WorkerHistory.getDescription());
        // A non-blank video name means the order has a video; a null name would throw here.
        if (AppGlobal.WorkerHistory.getVideo().trim().length() != 0) {
            videoframe.setVisibility(View.VISIBLE);
            // Extracting the thumbnail opens the remote video, so it runs off the main thread. The
            // bitmap is posted back only while the fragment is still attached to an activity.
            Thread thread = new Thread(() -> {
                try {
                    final Bitmap bitmap = retriveVideoFrameFromURL(WsConstant.VIDEO_URL + AppGlobal.WorkerHistory.getVideo());
                    if (getActivity() != null) {
                        getActivity().runOnUiThread((Runnable) () -> vimg.setImageBitmap(bitmap));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Throwable e) {
                    e.printStackTrace();
                }
            });
            thread.start();
            // The player receives the full URL, built the same way as for the thumbnail.
            videoframe.setOnClickListener((View v) -> {
                Intent in = new Intent(getActivity(), VideoPlayer.class);
                in.putExtra("videopath", WsConstant.VIDEO_URL + AppGlobal.WorkerHistory.getVideo());
                startActivity(in);
            });
        } else {
            videoframe.setVisibility(View.GONE);
        }
        if (AppGlobal.WorkerHistory.getImages().size() > 0) {
            // A first element equal to the literal "[]" is treated as no images.
            if (AppGlobal.WorkerHistory.getImages().get(0).equalsIgnoreCase("[]")) {
                imgs.setVisibility(View.GONE);
            } else {
                imgs.setVisibility(View.VISIBLE);
                // A static array sized to the list and filled with the same image names the
                // adapter shows.
                AppConstant.images = new String[AppGlobal.WorkerHistory.getImages().size()];
                ImagesRecyclerView imagesRecyclerView = new ImagesRecyclerView(getContext(), AppGlobal.WorkerHistory.getImages());
                imgs.setAdapter(imagesRecyclerView);
                for (int i = 0; i < AppGlobal.WorkerHistory.getImages().size(); i++) {
                    AppConstant.images[i] = AppGlobal.WorkerHistory.getImages().get(i);

                }
            }
        } else {
            imgs.setVisibility(View.GONE);
        }
        username.setText(AppGlobal.WorkerHistory.getUsername());
        try {
            // If the rating string does not parse, the bar keeps its current value.
            rating.setRating(Float.parseFloat(AppGlobal.WorkerHistory.getUserRating()));
        } catch (Exception e) {
        }
        // Date and time are joined with a space to match the "yyyy-MM-dd HH:mm:ss" pattern getDate
        // expects.
        String date = getDate(AppGlobal.WorkerHistory.getOrderdate() + " " + AppGlobal.WorkerHistory.getOrdertime());
        orderdate.setText(date);
        // An empty cost type falls back to the worker's stored pay type and rates. Otherwise the
        // order's own type and rates are used. Only "hourly" shows the hourly block; any other
        // value shows the lump-sum block.
        if (AppGlobal.WorkerHistory.getCost_type().equalsIgnoreCase("")) {
            if (AppGlobal.getStringPreference(getActivity(), "worker_paytype").equalsIgnoreCase("hourly")) {
                hourlylinear.setVisibility(View.VISIBLE);
                lumpsumlinear.setVisibility(View.GONE);
                firsthour.setText(AppGlobal.getStringPreference(getActivity(), "worker_first_rate") + " " + currencycode);
                secondhour.setText(AppGlobal.getStringPreference(getActivity(), "worker_second_rate") + " " + currencycode);
                workinghours.setVisibility(View.VISIBLE);
                try {
                    // Working hours come as three dot-separated parts: "2.15.30" gives 2, the hrs
                    // string, 15, the mins string, 30, the sec string. With fewer than three parts
                    // nextToken throws, and the label keeps its layout text.
                    StringTokenizer st = new StringTokenizer(AppGlobal.WorkerHistory.getWorkinghours(), ".");
                    lblworkinghours.setText(st.nextToken() + " " + getString(R.string.hrs) + st.nextToken() + " " + getString(R.string.mins) + st.nextToken() + " " + getString(R.string.sec));
                } catch (Exception e) {
                }

            } else {
                workinghours.setVisibility(View.GONE);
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
                workinghours.setVisibility(View.VISIBLE);
                try {
                    StringTokenizer st = new StringTokenizer(AppGlobal.WorkerHistory.getWorkinghours(), ".");
                    lblworkinghours.setText(st.nextToken() + " " + getString(R.string.hrs) + st.nextToken() + " " + getString(R.string.mins) + st.nextToken() + " " + getString(R.string.sec));
                } catch (Exception e) {
                }

            } else {
                workinghours.setVisibility(View.GONE);
                hourlylinear.setVisibility(View.GONE);
                lumpsumlinear.setVisibility(View.VISIBLE);
                inspectionrate.setText(AppGlobal.WorkerHistory.getInsrate() + " " + currencycode);
            }
        }
        // "Credit card", "credit_card" and "payfort" all show the credit-card label. Unrecognised
        // types are shown as received.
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
        } else
            paymentmethod.setText(AppGlobal.WorkerHistory.getPaymenttype());
        // unescapeJava turns escape sequences such as a backslash followed by n into the real
        // characters.
        descr.setText(StringEscapeUtils.unescapeJava(AppGlobal.WorkerHistory.getDescription()));
        totalcostir.setText(getContext().getResources().getString(R.string.totalcost) + " : " + AppGlobal.WorkerHistory.getTotal_cost() + " " + currencycode);
        extracostinfo.setText(getContext().getResources().getString(R.string.extcostinfo) + " : " + StringEscapeUtils.unescapeJava(AppGlobal.WorkerHistory.getEcostinfo()));
        // Example: rate "4" gives currency 0.25, and a total of "100" gives doller 25.0, shown
        // through AppGlobal.getRound. An empty rate leaves currency at its previous value.
        String curreny = AppGlobal.WorkerHistory.getCurrencyRate();
        if (curreny.length() != 0) {
            currency = Double.parseDouble(curreny);
            currency = 1 / currency;
        }
        // A non-numeric total throws here. Because initView runs inside onDelieverResponse's try,
        // the remaining views are then left unfilled.
        doller = (currency * Float.parseFloat(AppGlobal.WorkerHistory.getTotal_cost()));
        totalcostd.setText(getContext().getResources().getString(R.string.totalcost) + " : USD " + AppGlobal.getRound(doller));
        workerpayment.setText(getContext().getResources().getString(R.string.totalcost) + " : " + AppGlobal.WorkerHistory.getTotal_cost() + " " + currencycode);
        weservepayment.setText(AppGlobal.WorkerHistory.getAdmincost() + " " + currencycode);
        // The extra-quotation block appears only when the extra cost info is non-null and
        // non-empty.
        if (AppGlobal.WorkerHistory.getEcostinfo() == null || AppGlobal.WorkerHistory.getEcostinfo().equalsIgnoreCase("")) {
            llExtraCost.setVisibility(View.GONE);
        } else {
            llExtraCost.setVisibility(View.VISIBLE);
            tvExtraCost.setText(getContext().getResources().getString(R.string.extra_quote_cost) + " : " + AppGlobal.WorkerHistory.getEcost() + " " + currencycode);
            tvExtraCostdesc.setText(getContext().getResources().getString(R.string.extcostinfo) + " : " + StringEscapeUtils.unescapeJava(AppGlobal.WorkerHistory.getEcostinfo()));
        }
        sendmail.setOnClickListener((View v) -> {
            takeScreenShot();
        });
        ivTranlate.setOnClickListener((View v) -> {
            changeLanguageOfDesc();
        });
        // The second translate icon translates the extra cost info after unescaping it, unlike the
        // main description.
        ivTranlate2.setOnClickListener((View v) -> {
            String text = StringEscapeUtils.unescapeJava(AppGlobal.WorkerHistory.getEcostinfo());
            changeLanguageOfDesc2(text);
        });
    }

    /**
     * Shows a progress dialog, then posts the text with the target language from the "localelang"
     * preference. On success it shows data.translations[0].translatedText in a dialog. The
     * progress dialog is hidden whether or not that path parses. Only onSuccess is overridden
     * here, so failed requests are left to the Reply base class.
     */
    private void changeLanguageOfDesc2(String text) {
        AppGlobal.showProgressDialog(requireContext(), requireActivity().getString(R.string.pleasewait));
        ChangeLanguage.post(text, AppGlobal.getStringPreference(requireActivity(), "localelang"), new ChangeLanguage.Reply(requireContext()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    AppGlobal.showAlertDialogButtonClicked(object.getJSONObject("data").getJSONArray("translations").getJSONObject(0).getString("translatedText"), requireContext());
                    AppGlobal.hideProgressDialog(requireContext());
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppGlobal.hideProgressDialog(requireContext());
                }
            }
        });
    }

    /**
     * Translates the raw order description, or the description view's hint text when the
     * description is empty.
     */
    private void changeLanguageOfDesc() {
        String text;
        String description = AppGlobal.WorkerHistory.getDescription();
        if (description.equals(""))
            text = descr.getHint().toString();
        else
            text = AppGlobal.WorkerHistory.getDescription();
        AppGlobal.showProgressDialog(requireContext(), requireActivity().getString(R.string.pleasewait));
        ChangeLanguage.post(text, AppGlobal.getStringPreference(requireActivity(), "localelang"), new ChangeLanguage.Reply(requireContext()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    AppGlobal.showAlertDialogButtonClicked(object.getJSONObject("data").getJSONArray("translations").getJSONObject(0).getString("translatedText"), requireContext());
                    AppGlobal.hideProgressDialog(requireContext());
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppGlobal.hideProgressDialog(requireContext());
                }
            }
        });
    }

    //method to take screenshoot
    private void takeScreenShot() {
        // Passes height before width, matching getBitmapFromView's parameter order. Sizing from
        // the scroll view's child captures content that is scrolled out of view.
        Bitmap b = getBitmapFromView(view.findViewById(R.id.orderdetailscrollview), scrollView.getChildAt(0).getHeight(), scrollView.getChildAt(0).getWidth());
        File photo = null;
        try {
            // Uses the app-specific external files directory. If that is unavailable, the outer
            // catch ends the method without sharing anything.
            String iconsStoragePath = requireContext().getExternalFilesDir(null).toString();
            File sdIconStorageDir = new File(iconsStoragePath + "/saved_images");
            sdIconStorageDir.mkdirs();
            photo = new File(sdIconStorageDir, "scrrenshot.jpg");
            // The fixed file name means each screenshot replaces the previous one, so only one is
            // ever kept.
            if (photo.exists()) {
                photo.delete();
            }
            photo.createNewFile();
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(photo);
                // JPEG at quality 90. A write failure is logged, and the exists check below still
                // decides whether to share.
                b.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shares through ACTION_SEND with the order id in the subject. The FileProvider URI
            // uses the package name plus ".fileprovider" as authority, and the read-permission
            // flag lets the chosen app open the file.
            if (photo.exists()) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("application/image");
                share.putExtra(Intent.EXTRA_SUBJECT, "Order id " + AppGlobal.WorkerHistory.getOrderid());
                Log.e("tag", "file path:" + photo.getAbsolutePath());
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", photo));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Send mail..."));
            }
        } catch (Exception ex) {

        }
    }

    //method to publish view to bitmap
    public Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        // Width and height must be positive or Bitmap.createBitmap throws.
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // The background, or white when there is none, is painted first, so areas the view leaves
        // transparent get a fill before JPEG compression, which has no alpha.
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        // Draws the whole view into the canvas, so parts beyond the screen are included up to the
        // bitmap's size.
        view.draw(canvas);
        return returnedBitmap;
    }

    //extracts a thumbnail frame from the video
    public static Bitmap retriveVideoFrameFromURL(String videoUrl) throws Throwable {
        // First takes the retriever's default frame. Only if that succeeds does it ask for the
        // frame at 2000 with option 2, keeping the first frame when that call returns null.
        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            mediaMetadataRetriever.setDataSource(videoUrl);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
            if (bitmap != null) {
                Bitmap b = mediaMetadataRetriever.getFrameAtTime(2000L, 2);
                if (b != null) {
                    bitmap = b;
                }
            }
            if (null == bitmap) {
                Log.e("Thumbnail", "Failed to extract frame");
            } else {
                Log.i("Thumbnail", "Extracted frame");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            // Released in finally so the retriever's resources are freed on both the success and
            // the error paths.
            mediaMetadataRetriever.release();
        }
        return bitmap;
    }

    /*
    its update the response from the ws
     */
    @Override
    public void onDelieverResponse(String methodName, String response, Exception error) {
        // Only the "orderdetail" reply is handled, and the error argument is not inspected. Any
        // parse failure, a null success field, or an empty data list is swallowed by the catch
        // below.
        if (methodName.equalsIgnoreCase("orderdetail")) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                WorkerJobHistoryResponse responseModel = mapper.readValue(response, WorkerJobHistoryResponse.class);
                if (responseModel != null) {
                    // Success is the string "1". Only the first data entry is used and becomes the
                    // shared WorkerHistory that initView reads.
                    if (responseModel.getSuccess().equalsIgnoreCase("1")) {
                        Log.e("tag", "Review:" + response);
                        AppGlobal.WorkerHistory = responseModel.getData().get(0);
                        initView();
                    } else {
                        // On failure the server's message is toasted and the views stay unfilled.
                        Toast.makeText(getContext(), responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The Boolean is passed straight to AsyncApiCall. Only the method name and order id are sent,
     * as form pairs, to WS_ROOT.
     */
    public void callOrderDetailApi(Boolean flag, String orderid) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("method", "orderdetail"));
            nameValuePairList.add(new BasicNameValuePair("orderid", orderid));
            AsyncApiCall asyncApiCall = new AsyncApiCall(getContext(), this, "orderdetail", nameValuePairList, flag);
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // queueing on the default serial executor.
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            // Without a network no request is made, so onDelieverResponse and initView never run
            // for this screen.
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }
}
