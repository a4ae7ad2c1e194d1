/*
 * Shows the detail of one finished order reached from a review. onCreateView reads an order id
 * from the arguments and requests the order detail. onDelieverResponse parses the reply into the
 * shared AppGlobal.OrderHistoryModel and only then calls initView, which binds labels, costs,
 * media and buttons from that shared model. Costs are labelled with a currency found by
 * reverse-geocoding the order location, and a USD total is derived from a stored exchange rate.
 * Buttons open a route screen, play the order video, translate the description, or share a JPEG of
 * the whole scrolling page.
 */
package com.prilavo.fragment.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.VideoPlayer;
import com.prilavo.adapter.ImagesRecyclerView;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppConstant;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.fragment.PathFragment;
import com.prilavo.fragment.workers.ChangeLanguage;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.ChangePassResponse;
import com.prilavo.model.OrderHistoryResponse;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class UserOrderDetailFromReviewFragment extends Fragment implements WsResponseListener {
    /**
     * Root of the inflated layout; initView and takeScreenShot look up their widgets under it, so
     * it must be set in onCreateView before either runs.
     */
    View view;
    TextView orderid, orderdate, firsthour, secondhour,
            inspectionrate, totalpayment, canceljobaccepted,
            contactclient, canceljob, canceljobpend, paymentmethod, contactaccepted,
            conctactworkdetail, username, makepayment,
            resumejob, startjob, timer, viewdetails, descr, extracostinr,
            extracostinfo, sendmail;
    RatingBar rating;
    float totalcost;
    private static final String FORMAT = "%02d:%02d:%02d";
    public UserOrderDetailFragmentComplete.CountDownTimer countDownTimer1;
    LinearLayout viewdetaillinear, acceptedlinear, extradetaillinear, hourlylinear, lumpsumlinear,
            totalpay, pending_payment_linear;
    TextView totalcostir, totalcostd, paymeode_not_set;
    String flag = "lumsum";
    private static final int CALL = 1000;
    /**
     * Currency code appended to cost labels; filled in initView from the geocoded order country,
     * and left as it was if that lookup throws.
     */
    private String currencycode;
    /**
     * Locale built only from the country code of the first geocoded address, with an empty
     * language, so Currency.getInstance can map country to currency.
     */
    Locale loc;
    ImageView ivTranlate;
    FrameLayout videoframe, layout;
    ImageView vimg;
    ScrollView scrollView;
    RecyclerView imgs;
    ImageView path;
    CircleImageView workimg;
    RadioButton hourrate, lumpsum;
    EditText lumpcost, cost, time, extra;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_user_order_detail_complete, container, false);
        // Only this container is looked up here; the remaining widgets are bound in initView once
        // the order data has arrived.
        extradetaillinear = view.findViewById(R.id.extralinear);
        // Arguments must carry an "orderid" string; with no arguments bundle is null and the next
        // line throws.
        Bundle bundle = getArguments();
        String orderId = bundle.getString("orderid");
        // Shows progress on this first load; the response comes back through onDelieverResponse
        // with the request name "orderdetail".
        callOrderDetailApi(true, orderId);
        return view;
    }

    /**
     * Reinterprets a server "yyyy-MM-dd HH:mm:ss" stamp as UTC and re-renders it in the device's
     * default zone with the same pattern, e.g. a time of 10:00:00 UTC becomes 15:30:00 on a device
     * at UTC+5:30; any parse failure leaves the fixed fallback string as the result.
     */
    public String getDate(String OurDate) {
        String CurrentLocalTime = "0000-00-000 00:00:00";
        try {
            // Locale.ENGLISH keeps digit parsing independent of the device language.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date value = formatter.parse(OurDate);
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            dateFormatter.setTimeZone(TimeZone.getDefault());

            CurrentLocalTime = dateFormatter.format(value);

        } catch (Exception e) {
        }
        return CurrentLocalTime;
    }

    /**
     * Runs only after onDelieverResponse has stored the fetched order in
     * AppGlobal.OrderHistoryModel; every value below is read from that shared model, so calling it
     * earlier would read stale or null data.
     */
    public void initView() {
        sendmail = view.findViewById(R.id.usersendmail);
        scrollView = view.findViewById(R.id.userscrolview);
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


        // Horizontal layout makes the attached images scroll sideways in a single row.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgs = view.findViewById(R.id.imgs);
        imgs.setLayoutManager(mLayoutManager);


        layout = view.findViewById(R.id.acptbtns);
        videoframe = view.findViewById(R.id.videoimgs);
        vimg = view.findViewById(R.id.vimg);
        ivTranlate  = view.findViewById(R.id.ivTranlate);
        resumejob = view.findViewById(R.id.resume);
        path = view.findViewById(R.id.pathicon);
        workimg = view.findViewById(R.id.wimageView);

        // Passes order and worker coordinates as strings to PathFragment and adds the swap to the
        // back stack under "Directions" so Back returns to this detail screen.
        path.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("orderlat", AppGlobal.OrderHistoryModel.getOrder_lat());
                bundle.putString("orderlng", AppGlobal.OrderHistoryModel.getOrder_lng());
                bundle.putString("workerlat", AppGlobal.OrderHistoryModel.getWorker_lat());
                bundle.putString("workerlng", AppGlobal.OrderHistoryModel.getWorker_lng());
                Fragment fragment = new PathFragment();
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack("Directions").commit();

            }
        });
        try
        {
            // Reverse-geocodes the order coordinates to one address to find the order country for
            // the currency label; coordinate parsing errors, geocoder failures and currency lookup
            // errors all land in the catch below.
            Geocoder gcd = new Geocoder(getActivity());
            List<Address> addresses =(ArrayList) gcd.getFromLocation(Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lat()),Double.parseDouble(AppGlobal.OrderHistoryModel.getOrder_lng()), 1);
            if (addresses != null && addresses.size()>0) {
                Log.e("TAG", "Address : "+addresses.get(0).getCountryCode()+" "+addresses.get(0).getLocality()+" "+addresses.get(0).getLocale());
                 loc = new Locale("", addresses.get(0).getCountryCode());
                Log.e("TAG", "Locale: " +loc.getDisplayCountry());

            }
            // With no address found loc stays at its previous value; Currency.getInstance throws
            // on a null locale or on a country without a currency, and the catch then leaves
            // currencycode unchanged.
            Currency currency = Currency.getInstance(loc);
            String code = currency.getCurrencyCode();
            currencycode = code;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        descr.setText(StringEscapeUtils.unescapeJava(AppGlobal.OrderHistoryModel.getDescription()));
        totalcostir.setText(getContext().getResources().getString(R.string.totalcost1) + " : " + AppGlobal.OrderHistoryModel.getTotal_cost() + " " + currencycode);
        extracostinfo.setText(getContext().getResources().getString(R.string.extcostinfo) + " : " + StringEscapeUtils.unescapeJava(AppGlobal.OrderHistoryModel.getEcostinfo()));
        extracostinr.setText(getContext().getResources().getString(R.string.extra_cost) + " : " + AppGlobal.OrderHistoryModel.getCost());

        // The extra-cost block is shown only for a positive numeric extra cost; zero, negative,
        // null or non-numeric values all hide it, the last two through the catch.
        try {
            if (Double.parseDouble(AppGlobal.OrderHistoryModel.getExtracost()) > 0.0) {
                extradetaillinear.setVisibility(View.VISIBLE);
            } else {
                extradetaillinear.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            extradetaillinear.setVisibility(View.GONE);
        }


        // The stored rate is taken as local units per US dollar, so its reciprocal converts a
        // local total into USD.
        String usd_rate = AppGlobal.getStringPreference(getActivity(), "usd_rate");
        double diff_amount = 0.0;
        // An empty preference leaves the factor at 0.0, so the USD label then reads zero instead
        // of failing.
        if (usd_rate.length() != 0) {
            diff_amount = 1 / Double.parseDouble(usd_rate);
        }
        // Example: a total payment of 375 with a stored usd_rate of 3.75 gives a factor of 1/3.75
        // and an amount of 100 before rounding by AppGlobal.getRound.
        double totl = Float.parseFloat(AppGlobal.OrderHistoryModel.getTotalpayment());
        double amount = totl * diff_amount;
        totalcostd.setText(getContext().getResources().getString(R.string.totalcost1) + " : " + "USD" + " " + AppGlobal.getRound(amount));


        // The video frame, its click handler and the hourly or lump-sum cost rows are all set
        // inside this branch; when there is no video only the frame is hidden and the cost rows
        // keep their layout defaults.
        if (AppGlobal.OrderHistoryModel.getVideo().trim().length() != 0) {
            videoframe.setVisibility(View.VISIBLE);
            // Frame extraction reads the remote video, so it runs on a plain thread; the bitmap is
            // posted back with runOnUiThread because views may only be touched on the UI thread.
            new Thread(new Runnable() {
                public void run() {

                    try {
                        final Bitmap bm = retriveVideoFrameFromURL(WsConstant.VIDEO_URL + AppGlobal.OrderHistoryModel.getVideo());
                        // Skips the UI update when the fragment has detached while the frame was
                        // loading, since getActivity is then null.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    vimg.setImageBitmap(bm);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }).start();
            videoframe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoPlayer.class);
                    intent.putExtra("videopath", WsConstant.VIDEO_URL + AppGlobal.OrderHistoryModel.getVideo());
                    startActivity(intent);
                }
            });

            // An empty cost type shows the "payment mode not set" notice; otherwise "hourly" shows
            // the two hourly rates and any other value shows the lump-sum inspection rate.
            if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("") || AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase(null)) {
                paymeode_not_set.setVisibility(View.VISIBLE);
            } else {

                paymeode_not_set.setVisibility(View.GONE);
                if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("hourly")) {
                    hourlylinear.setVisibility(View.VISIBLE);
                    lumpsumlinear.setVisibility(View.GONE);
                    firsthour.setText(AppGlobal.OrderHistoryModel.getFhourrate()+" "+currencycode);
                    secondhour.setText(AppGlobal.OrderHistoryModel.getShourrate() +" "+currencycode);
                } else {
                    hourlylinear.setVisibility(View.GONE);
                    lumpsumlinear.setVisibility(View.VISIBLE);
                    inspectionrate.setText(AppGlobal.OrderHistoryModel.getInsrate()+" "+currencycode);
                }
            }

        } else {
            videoframe.setVisibility(View.GONE);
        }

        // A first entry equal to the literal "[]" is treated like an empty list and hides the
        // strip.
        if (AppGlobal.OrderHistoryModel.getImages().size() > 0) {
            if (AppGlobal.OrderHistoryModel.getImages().get(0).equalsIgnoreCase("[]")) {
                imgs.setVisibility(View.GONE);
            } else {
                imgs.setVisibility(View.VISIBLE);
                // Besides feeding the adapter, the image URLs are copied in the same order into
                // the shared AppConstant.images array, sized to the list.
                AppConstant.images = new String[AppGlobal.OrderHistoryModel.getImages().size()];
                ImagesRecyclerView imagesRecyclerView = new ImagesRecyclerView(getContext(), AppGlobal.OrderHistoryModel.getImages());
                imgs.setAdapter(imagesRecyclerView);

                for (int j = 0; j < AppGlobal.OrderHistoryModel.getImages().size(); j++) {
                    AppConstant.images[j] = AppGlobal.OrderHistoryModel.getImages().get(j);
                }
            }
        } else {
            imgs.setVisibility(View.GONE);
        }

        username.setText(AppGlobal.OrderHistoryModel.getWorkername());
        orderid.setText(AppGlobal.OrderHistoryModel.getOrderid());

        // Order date and time are joined with a space so the result matches the pattern that
        // getDate parses.
        String Str = getDate(AppGlobal.OrderHistoryModel.getOrderdate() + " " + AppGlobal.OrderHistoryModel.getOrdertime());
        orderdate.setText(Str);

        // Maps known payment-type codes to localized labels; "Credit card", "credit_card" and
        // "payfort" all show the credit card label, and any unknown code is shown as received.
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
        // Picasso shows the registration image both while loading and on failure; exceptions from
        // building the request are ignored so the rest of the screen still binds.
        try {
            Picasso.with(getContext())
                    .load(AppGlobal.OrderHistoryModel.getWorkerimage())
                    .placeholder(R.drawable.img_register)
                    .error(R.drawable.img_register)
                    .into(workimg);
        } catch (Exception e) {
        }

        sendmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeScreenShot();
            }
        });
        ivTranlate.setOnClickListener(v -> changeLanguageOfDesc());
    }

    /**
     * Translates the description, or the field's hint when the description is empty, into the
     * language saved under "localelang" and shows the result in an alert.
     */
    private void changeLanguageOfDesc() {
        String opt = AppGlobal.OrderHistoryModel.getDescription().equals("") ? descr.getHint().toString() : AppGlobal.OrderHistoryModel.getDescription();
        // The progress dialog opened here is closed only inside onSuccess, on both its normal and
        // its JSON-error path.
        AppGlobal.showProgressDialog(requireContext(), requireActivity().getString(R.string.pleasewait));
        ChangeLanguage.post(opt, AppGlobal.getStringPreference(requireActivity(), "localelang"), new ChangeLanguage.Reply(requireContext()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    // Expects the reply shape data.translations[0].translatedText; any missing key
                    // throws JSONException and only the progress dialog is dismissed.
                    String translatedText = object.getJSONObject("data").getJSONArray("translations").getJSONObject(0).getString("translatedText");
                    AppGlobal.showAlertDialogButtonClicked(translatedText, requireContext());
                    AppGlobal.hideProgressDialog(requireContext());
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppGlobal.hideProgressDialog(requireContext());
                }
            }
        });
    }

    /**
     * Renders the scroll view's whole content to a JPEG in app-specific external storage and
     * offers it through a send chooser with the order id as subject.
     */
    private void takeScreenShot() {
        // Uses the first child's height and width instead of the scroll view's own size so content
        // scrolled out of sight is included in the bitmap.
        Bitmap bitmpFromScrollView = getBitmapFromView(view.findViewById(R.id.userscrolview), scrollView.getChildAt(0).getHeight(), scrollView.getChildAt(0).getWidth());
        try {
            FileOutputStream mFileOutputStream;

            // getExternalFilesDir(null) is app-specific storage, which needs no storage
            // permission; mkdirs is harmless when the folder already exists.
            String mPath = requireContext().getExternalFilesDir(null).toString();
            mPath = mPath + "/saved_images";
            File file = new File(mPath);
            file.mkdirs();

            // The fixed file name means each capture replaces the previous one, hence the delete
            // before createNewFile.
            File f = new File(file, "scrrenshot.jpg");
            if (f.exists()) {
                f.delete();
            }

            f.createNewFile();

            try {
                mFileOutputStream = new FileOutputStream(f);
                // Quality 90 of 100 for the JPEG; a failed write is only logged, and the share
                // below still runs if the file exists.
                bitmpFromScrollView.compress(Bitmap.CompressFormat.JPEG, 90,
                        mFileOutputStream);

                mFileOutputStream.flush();
                mFileOutputStream.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (f.exists()) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("application/image");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Order id " + AppGlobal.OrderHistoryModel.getOrderid());
                Log.e("tag","file path:"+f.getAbsolutePath());
                // The file is shared as a content URI; the authority built from the package name
                // plus ".fileprovider" has to match a FileProvider declared in the manifest, or
                // getUriForFile throws and the outer catch returns silently.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", f));
                // Lets the receiving app read the content URI without holding any storage
                // permission itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Send mail..."));
                return;
            }
        } catch (Exception e) {
            return;
        }

    }


    /**
     * Draws the view onto a new ARGB_8888 bitmap of the given size, painting the view's background
     * first or plain white if it has none, so unpainted areas are not transparent in the JPEG.
     */
    public Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {

        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Sends method=orderdetail with the order id to WsConstant.WS_ROOT on the shared thread pool;
     * the name "orderdetail" passed to AsyncApiCall is the key that onDelieverResponse dispatches
     * on.
     */
    public void callOrderDetailApi(Boolean showprogress, String orderid) {

        if (AppGlobal.isNetwork(getContext())) {

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("method", "orderdetail"));
            params.add(new BasicNameValuePair("orderid", orderid));
            new AsyncApiCall(getContext(), this, "orderdetail", params, showprogress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String requestName, String result, Exception error) {
        // Responses that arrive with an error are ignored without any message.
        if (error == null) {
            // Both cancel request names take the same path: success "1" restarts MainHomeActivity
            // with a "MESSAGE" extra and finishes the current activity, and any other value toasts
            // the server message.
            if (requestName.equalsIgnoreCase("cancelorder")) {
                try {
                    ChangePassResponse resp = new ObjectMapper().readValue(result, ChangePassResponse.class);
                    if (resp != null) {
                        if (resp.getSuccess().equalsIgnoreCase("1")) {
                            Intent intent = new Intent(getActivity(), MainHomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("MESSAGE", "Open Order Details");
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getContext(), resp.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            } else if (requestName.equalsIgnoreCase("cancelorderapi")) {
                try {
                    ChangePassResponse resp = new ObjectMapper().readValue(result, ChangePassResponse.class);
                    if (resp != null) {
                        if (resp.getSuccess().equalsIgnoreCase("1")) {
                            Intent intent = new Intent(getActivity(), MainHomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("MESSAGE", "Open Order Details");
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getContext(), resp.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            } else if (requestName.equalsIgnoreCase("orderdetail")) {
                try {
                    // On success the first entry of data becomes the shared order model before
                    // initView reads it; an empty data list or a parse failure throws into the
                    // empty catch and leaves the screen unbound.
                    OrderHistoryResponse resp = new ObjectMapper().readValue(result, OrderHistoryResponse.class);
                    if (resp != null) {
                        if (resp.getSuccess().equalsIgnoreCase("1")) {
                            Log.e("tag","Review:"+result);
                            AppGlobal.OrderHistoryModel = resp.getData().get(0);
                            initView();
                        } else {
                            Toast.makeText(getContext(), resp.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Opens the remote video, takes a default frame, then asks for the sync frame closest to 2000
     * on the retriever's time scale and keeps it only when it is non-null; returns null when no
     * frame could be read.
     */
    public static Bitmap retriveVideoFrameFromURL(String videoPath) throws Throwable
    {
        Bitmap bitmap = null;
        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
        try
        {
            // Only IllegalArgumentException is caught here; any other exception propagates to the
            // caller, which catches Throwable.
            mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
            // prefer the frame near 2 seconds when the first frame could be read
            if (bitmap != null) {
                Bitmap bitmapNormal = mediaMetadataRetriever.getFrameAtTime(2000L, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmapNormal != null) {
                    bitmap = bitmapNormal;
                }
            }
            if(bitmap == null){
                Log.e( "Thumbnail", "Failed to extract frame" );
                return null;
            }
            Log.i( "Thumbnail", "Extracted frame" );
        }
        catch (IllegalArgumentException ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally
        {
            // Runs on every exit, including both null returns, so the native retriever's resources
            // are released each time.
            mediaMetadataRetriever.release();
        }
        return bitmap;
    }
}
