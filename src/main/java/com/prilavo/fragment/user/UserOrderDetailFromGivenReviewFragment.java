/*
 * Shows the details of one order that a review refers to, and lets the user email a screenshot of
 * that summary. onCreateView reads the order id from the arguments and starts the "orderdetail"
 * web call. onDelieverResponse stores the first returned order in the shared static
 * AppGlobal.OrderHistoryModel and only then calls initView, which binds every widget from that
 * shared model. initView therefore depends on the model being set first. The path button, the
 * video frame and the email action also read the same shared model later, so they show whichever
 * order it holds at click time.
 */
package com.prilavo.fragment.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.appcompat.app.AlertDialog;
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
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.ChangePassResponse;
import com.prilavo.model.OrderHistoryModel;
import com.prilavo.model.OrderHistoryResponse;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class UserOrderDetailFromGivenReviewFragment extends Fragment implements WsResponseListener {


    /**
     * Request code for the mail intent started in takeScreenShot; onActivityResult compares
     * against it to recognise that result.
     */
    public int REQUEST_SHARING = 1;

    /**
     * Root layout inflated in onCreateView; initView and takeScreenShot look up their widgets
     * through it.
     */
    View view;
    ScrollView scrollView;
    TextView orderdate, paymentmethod, orderid, username, timer, firsthour, secondhour, inspectionrate, totalpayment,
            canceljobaccepted, resumejob, contactaccepted, contactclient,canceljobpend,extracostinr,extracostinfo;
    EditText lumpcost, extra, time, cost;
    float totalcost;
    LinearLayout hourlylinear, lumpsumlinear, pending_payment_linear, totalpay, viewdetaillinear, acceptedlinear,extradetaillinear;
    RadioButton lumpsum;
    TextView sendmail1, totalcostir,totalcostd,conctactworkdetail,viewdetails,paymeode_not_set,makepayment;
    RatingBar rating;
    TextView descr;
    ImageView path;
    private String  currencycode;
    FrameLayout layout, videoframe;
    ImageView vimg;
    RecyclerView imgs;
    private static final int CALL = 1000;
    String flag = "lumsum";
    CircleImageView workimg;

    /**
     * Grabs a thumbnail from a remote video. It first takes the retriever's default frame, and
     * only if that succeeds does it try the nearest sync frame at time 2000, keeping the first
     * frame when that second lookup returns null. Only IllegalArgumentException is caught (the
     * result becomes null); anything else propagates to the caller through the declared Throwable.
     * The retriever is released in finally on every path.
     */
    public static Bitmap retriveVideoFrameFromURL(String videoUrl)
            throws Throwable {
        Bitmap bitmap = null;
        FFmpegMediaMetadataRetriever mediaMetadataRetriever = null;
        mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoUrl);

            bitmap = mediaMetadataRetriever.getFrameAtTime();
            if (bitmap != null) {
                Bitmap b = mediaMetadataRetriever.getFrameAtTime(2000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (b != null)
                    bitmap = b;
            }

            if (bitmap == null) {
                Log.e("Thumbnail", "Failed to extract frame");
            } else
                Log.i("Thumbnail", "Extracted frame");
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            bitmap = null;
        } finally {
            mediaMetadataRetriever.release();
        }
        return bitmap;

    }



    /**
     * Inflates the layout and wires the email button, but most widgets stay unbound until the
     * detail call answers and initView runs. With no network the call never happens, so those
     * widgets keep their layout defaults.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.user_order_detail_from_review_fragment, container, false);
        // The fragment must be created with an arguments bundle containing "orderid"; without a
        // bundle this line throws.
        String orderid = getArguments().getString("orderid");
        sendmail1 = (TextView) view.findViewById(R.id.usersendmail2);
        scrollView = (ScrollView) view.findViewById(R.id.userscrolview);
       extradetaillinear=(LinearLayout)view.findViewById(R.id.extraLinear);

        // Asynchronous; the response arrives later in onDelieverResponse under the "orderdetail"
        // tag.
        callOrderDetailApi(true, orderid);

        sendmail1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                takeScreenShot();
            }
        });
        return view;
    }

    /**
     * Converts a server timestamp from UTC to the device time zone, keeping the same pattern. For
     * example, on a device at UTC+2 an input hour of 10 comes back as hour 12. Any parse failure,
     * including null input, is swallowed, and the fixed fallback string is returned instead.
     */
    public String getDate(String OurDate) {
        String OutputDate = "0000-00-000 00:00:00";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            // The input is read as UTC; without this the parse would use the device zone and the
            // conversion below would do nothing.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            // Parsing the Date
            Date value = formatter.parse(OurDate);

            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            dateFormatter.setTimeZone(TimeZone.getDefault());
            OutputDate = dateFormatter.format(value);
        } catch (Exception e) {
        }
        return OutputDate;
    }

    /**
     * Binds every widget from AppGlobal.OrderHistoryModel, so it must run only after
     * onDelieverResponse has set that model. It also fills the prices, toggles sections by cost
     * type, extra info, images and video, and loads the worker photo. Number fields such as total
     * cost and extra cost are parsed directly, so the model must hold numeric strings for them.
     */
    public void  initView() {
        totalcostd=(TextView)view.findViewById(R.id.totalcostinD);
        totalcostir=(TextView)view.findViewById(R.id.totalcostinR);
        extracostinr=(TextView)view.findViewById(R.id.extracostinR);
        extracostinfo=(TextView)view.findViewById(R.id.extcostinfo);

        pending_payment_linear = (LinearLayout) view.findViewById(R.id.linearPendingPayment);
        makepayment=(TextView)view.findViewById(R.id.makepayment);
        contactclient= (TextView)view.findViewById(R.id.contactclient);
        paymeode_not_set= (TextView)view.findViewById(R.id.payment_not_set);

        viewdetaillinear=(LinearLayout)view.findViewById(R.id.linearViewDetail );
        conctactworkdetail=(TextView)view.findViewById(R.id.contactclient2);
        viewdetails=(TextView)view.findViewById(R.id.viewdetail );

        acceptedlinear = (LinearLayout) view.findViewById(R.id.linearAccepted);
        contactaccepted = (TextView) view.findViewById(R.id.contactclient3);
        canceljobaccepted = (TextView) view.findViewById(R.id.cancelorder);
        canceljobpend = (TextView) view.findViewById(R.id.cancelorderPending);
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
        username = (TextView) view.findViewById(R.id.workername);
        orderid = (TextView) view.findViewById(R.id.orderid);
        descr=(TextView)view.findViewById(R.id.description);

        rating=(RatingBar)view.findViewById(R.id.rating);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgs=(RecyclerView)view.findViewById(R.id.imgs );
        imgs.setLayoutManager(linearLayoutManager );
        layout = (FrameLayout) view.findViewById(R.id.acptbtns);
        videoframe = (FrameLayout) view.findViewById(R.id.videoimgs);
        vimg = (ImageView) view.findViewById(R.id.vimg);
        resumejob = (TextView) view.findViewById(R.id.resume);
        path = (ImageView) view.findViewById(R.id.pathicon);
        workimg=(CircleImageView)view.findViewById(R.id.wimageView);

        // Opens PathFragment with the order and worker coordinates read from the shared model at
        // click time, and puts it on the back stack so Back returns to this screen.
        path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("orderlat", AppGlobal.OrderHistoryModel.getOrder_lat());
                bundle.putString("orderlng", AppGlobal.OrderHistoryModel.getOrder_lng());
                bundle.putString("workerlat", AppGlobal.OrderHistoryModel.getWorker_lat());
                bundle.putString("workerlng", AppGlobal.OrderHistoryModel.getWorker_lng());
                PathFragment pathFragment = new PathFragment();
                pathFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.container, pathFragment).addToBackStack("Directions").commit();


            }
        });
        currencycode=AppGlobal.getStringPreference(getActivity(),"currency");
        descr.setText(StringEscapeUtils.unescapeJava(AppGlobal.OrderHistoryModel.getDescription()));
        // Total cost is always shown with two decimals and an English locale, so the separator is
        // a dot whatever the device language; "150" becomes "150.00" followed by the stored
        // currency code.
        totalcostir.setText(getContext().getResources().getString(R.string.totalcost1)+ String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(AppGlobal.OrderHistoryModel.getTotal_cost()))+" "+currencycode);
        extracostinfo.setText(getContext().getResources().getString(R.string.extcostinfo)+" : "+ StringEscapeUtils.unescapeJava(AppGlobal.OrderHistoryModel.getEcostinfo()));
        extracostinr.setText(getContext().getResources().getString(R.string.extra_cost)+" : "+ String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(AppGlobal.OrderHistoryModel.getEcost()))+" "+currencycode);
        Log.v("TagEx","extra_cost=>"+AppGlobal.OrderHistoryModel.getEcost());
        // The extra-cost row is shown only when its description is non-empty; a null or empty
        // description, or any exception, hides it.
        try {
            if (AppGlobal.OrderHistoryModel.getEcostinfo()!=null &&!AppGlobal.OrderHistoryModel.getEcostinfo().equalsIgnoreCase("")){
                extradetaillinear.setVisibility(View.VISIBLE);
            }else {
                extradetaillinear.setVisibility(View.GONE);

            }
        }catch (Exception e){
            extradetaillinear.setVisibility(View.GONE);
        }


        // The rate is inverted to convert the local total into USD. For example, a rate of "3.75"
        // gives cRate of about 0.2667, and a total of "150" becomes about 40 USD. A null or empty
        // rate leaves cRate at 0, so the USD total shows as 0.
        String currencyRate=AppGlobal.OrderHistoryModel.getCurrencyRate();
        Log.v("TagDB","User Balnce Rate :"+currencyRate);
        double cRate=0;
        if(currencyRate!=null&&currencyRate.length()!=0) {
            cRate = 1/Double.parseDouble(currencyRate);
        }
        double finalCost=Float.parseFloat(AppGlobal.OrderHistoryModel.getTotal_cost())*cRate;
        totalcostd.setText(getContext().getResources().getString(R.string.totalcost1)+AppGlobal.getRound(finalCost)+" "+"USD");

        // A non-blank video name shows the video frame. The thumbnail is decoded on a background
        // thread because the retriever reads over the network.
        if (AppGlobal.OrderHistoryModel.getVideo().trim().length() != 0) {
            videoframe.setVisibility(View.VISIBLE);
            Thread thumbnail = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bm = retriveVideoFrameFromURL(WsConstant.VIDEO_URL + AppGlobal.OrderHistoryModel.getVideo());
                        // The fragment may have been detached while the frame was being extracted,
                        // so the bitmap is posted to the UI thread only while an activity is still
                        // attached.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    vimg.setImageBitmap(bm);

                                }
                            });
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            });
            thumbnail.start();

            // The player receives the full URL built from the video root and the stored file name.
            videoframe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), VideoPlayer.class);
                    intent.putExtra("videopath", WsConstant.VIDEO_URL + AppGlobal.OrderHistoryModel.getVideo());
                    startActivity(intent);
                }
            });
        } else {
            videoframe.setVisibility(View.GONE);
        }

        // An empty cost type shows the "payment mode not set" label and leaves both rate sections
        // at their layout visibility.
        if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("") || AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase(null)){
            paymeode_not_set.setVisibility(View.VISIBLE);
        }else {
            paymeode_not_set.setVisibility(View.GONE);
            // "hourly" shows the first-hour and next-hour rates. Any other non-empty value is
            // treated as lump sum and shows only the inspection rate.
            if (AppGlobal.OrderHistoryModel.getCost_type().equalsIgnoreCase("hourly")) {
                hourlylinear.setVisibility(View.VISIBLE);
                lumpsumlinear.setVisibility(View.GONE);
                firsthour.setText(AppGlobal.OrderHistoryModel.getFhourrate() + " " +currencycode);
                secondhour.setText(AppGlobal.OrderHistoryModel.getShourrate() + " " +currencycode);
            } else {
                hourlylinear.setVisibility(View.GONE);
                lumpsumlinear.setVisibility(View.VISIBLE);
                inspectionrate.setText(AppGlobal.OrderHistoryModel.getInsrate() + " " +currencycode);

            }

        }

        // A list whose first entry is the literal text "[]" is treated the same as an empty list
        // and hides the image strip.
        if (AppGlobal.OrderHistoryModel.getImages().size() > 0) {
            if (AppGlobal.OrderHistoryModel.getImages().get(0).equalsIgnoreCase("[]")) {

                imgs.setVisibility(View.GONE);

            } else {
                imgs.setVisibility(View.VISIBLE);
                // AppConstant.images is refilled with the same length and order as the list handed
                // to the adapter.
                AppConstant.images = new String[AppGlobal.OrderHistoryModel.getImages().size()];
                ImagesRecyclerView imagesRecyclerView=new ImagesRecyclerView(getContext(),AppGlobal.OrderHistoryModel.getImages());
                imgs.setAdapter(imagesRecyclerView);
                for (int i = 0; i < AppGlobal.OrderHistoryModel.getImages().size(); i++) {

                    AppConstant.images[i] = AppGlobal.OrderHistoryModel.getImages().get(i);

                }

            }
        } else {
            imgs.setVisibility(View.GONE);
        }

        username.setText(AppGlobal.OrderHistoryModel.getWorkername());
        orderid.setText(AppGlobal.OrderHistoryModel.getOrderid());

        String originalDate=AppGlobal.OrderHistoryModel.getOrderdate()+" "+AppGlobal.OrderHistoryModel.getOrdertime();
        // Date and time are joined with a space to match the "yyyy-MM-dd HH:mm:ss" pattern that
        // getDate parses.
        String date=getDate(originalDate);
        orderdate.setText(date);
        // Payment types are matched case-insensitively; "payfort" and both credit-card spellings
        // share the credit card label. A type that matches none of these leaves the text as set in
        // the layout.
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

        }
        else if (AppGlobal.OrderHistoryModel.getPaymenttype().equalsIgnoreCase("cash_on_delivery")) {
            paymentmethod.setText(R.string.cash_on_delivery);

        }
        // Failures load the register image. Any exception thrown while starting the load is
        // swallowed, so the screen still shows.
        try {
            Picasso.with(getContext())
                    .load(AppGlobal.OrderHistoryModel.getWorkerimage())
                    .placeholder(R.drawable.img_register)
                    .error(R.drawable.img_register)
                    .into(workimg);
        } catch (Exception e) {
        }

    }



    /**
     * Renders the order summary to a JPEG at quality 90 in a saved_images folder on external
     * storage, replacing any earlier file of the same name. If the file exists afterwards, it
     * opens a mailto view intent with the order number as subject and the file attached as a
     * stream. The outcome comes back in onActivityResult.
     */
    private void takeScreenShot() {
        // The bitmap is sized to the scroll view's first child, so it covers the full scrollable
        // content rather than just the visible area.
        Bitmap bm=getBitmapFromView(view.findViewById(R.id.userscrolview),scrollView.getChildAt(0).getHeight(),scrollView.getChildAt(0).getWidth());


        try {

            String mPath = Environment.getExternalStorageDirectory().toString();
            File imagesFolder = new File(mPath, "/saved_images");
            imagesFolder.mkdirs();
            File file = new File(imagesFolder, "scrrenshot.jpg");
            // The old file is deleted before creating a new one so each screenshot replaces the
            // previous one.
            if(file.exists())

            {
                file.delete();
            }
            file.createNewFile();
            // Write errors are only logged; the file was already created above, so the mail intent
            // can still start with an incomplete image.
            try {
                FileOutputStream fOut = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(file.exists()) {

                Intent intent=new Intent(Intent.ACTION_VIEW);
                String subject="WeServe Job Summary -> Order Number : "+AppGlobal.OrderHistoryModel.getOrderid();
                Uri data=Uri.parse("mailto:?subject="+subject);
                intent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://"+file.getPath()));
                intent.setData(data);
                startActivityForResult(intent, REQUEST_SHARING);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Only a cancelled mail intent gets a reaction: a non-cancelable dialog whose OK button simply
     * closes it. Other result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_SHARING)
        {
            if(resultCode == getActivity().RESULT_CANCELED)
            {
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setMessage("Mail Sending Cancelled").setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog alert=builder.create();
                alert.show();
            }

        }
    }
    /**
     * Draws a view into a new ARGB bitmap of the given size. The view's background is painted
     * first, or plain white when it has none, so areas the view leaves uncovered do not stay
     * transparent in the saved image.
     */
    public  Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth,totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * Posts form parameters method=orderdetail and the order id to the web service root on the
     * thread-pool executor, tagged "orderdetail" so the answer is routed back to
     * onDelieverResponse. The keep_process flag is passed through to AsyncApiCall unchanged.
     * Without network it only shows a toast, and initView is never reached.
     */
    public void callOrderDetailApi(Boolean keep_process, String orderid) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();
            mNameValuePairs.add(new BasicNameValuePair("method", "orderdetail"));
            mNameValuePairs.add(new BasicNameValuePair("orderid", orderid));
            new AsyncApiCall(getContext(), this, "orderdetail", mNameValuePairs, keep_process).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Routes web responses by their flag and ignores any call that ended with an exception. Both
     * cancel flags are handled the same way: a success of "1" restarts MainHomeActivity with an
     * "Open Order Details" message and finishes this activity; otherwise the server message is
     * toasted. JSON parse errors are swallowed silently.
     */
    @Override
    public void onDelieverResponse(String flag, String res, Exception exception) {

        if (exception == null) {
            if (flag.equalsIgnoreCase("cancelorder")){
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    ChangePassResponse changePassResponse = mapper.readValue(res, ChangePassResponse.class);
                    if (changePassResponse != null) {
                        if (changePassResponse.getSuccess().equalsIgnoreCase("1")) {
                            Intent intent = new Intent(getActivity(), MainHomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("MESSAGE", "Open Order Details");
                            startActivity(intent);
                            getActivity().finish();
                        }
                        else {
                            Toast.makeText(getContext(),changePassResponse.getMessage(),Toast.LENGTH_SHORT).show();
                        }

                    }

                } catch (Exception e) {
                }
            }

            // This check is chained by else to the "orderdetail" branch; the "cancelorder" check
            // above stands alone.
            if (flag.equalsIgnoreCase("cancelorderapi")){
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    ChangePassResponse changePassResponse = mapper.readValue(res, ChangePassResponse.class);
                    if (changePassResponse != null) {
                        if (changePassResponse.getSuccess().equalsIgnoreCase("1")) {
                            Intent intent = new Intent(getActivity(), MainHomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("MESSAGE", "Open Order Details");
                            startActivity(intent);
                            getActivity().finish();
                        }
                        else {
                            Toast.makeText(getContext(),changePassResponse.getMessage(),Toast.LENGTH_SHORT).show();
                        }

                    }

                } catch (Exception e) {
                }
            }

            else if (flag.equalsIgnoreCase("orderdetail")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    OrderHistoryResponse orderHistoryResponse = mapper.readValue(res, OrderHistoryResponse.class);
                    if (orderHistoryResponse !=null){
                        // On success only the first order in the data list is used. It replaces
                        // the shared model that initView and the click handlers read, so the
                        // assignment must come before initView.
                        if (orderHistoryResponse.getSuccess().equalsIgnoreCase("1")){
                            Log.e("tag","Review:"+res);

                            AppGlobal.OrderHistoryModel= (OrderHistoryModel) orderHistoryResponse.getData().get(0);

                            initView();
                        } else{
                            Toast.makeText(getContext(),orderHistoryResponse.getMessage(),Toast.LENGTH_SHORT).show();

                        }

                    }
                }catch (Exception e){
                }
            }

        }

    }
}
