/*
 * Shows one order's receipt, fetched from the server by the order id in the launching intent, and
 * lets the user print it or share its invoice link. The flow runs from onCreate through initView,
 * which binds the views and, if an "orderId" extra is present, sends the "orderPrintReceipt"
 * request on a background thread. The reply comes back through onDelieverResponse, which parses it
 * into an InvoiceResponse and hands its data to setData to fill the views. Printing hides the
 * buttons and back icon, renders the whole scroll content to a bitmap and passes it to
 * PrintHelper. onResume shows those controls again. Sharing reads the invoice URL from the shared
 * AppGlobal.OrderHistoryModel rather than from the fetched receipt.
 */
package com.prilavo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.print.PrintHelper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.GlideApp;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.InvoiceDataClass;
import com.prilavo.model.InvoiceResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PdfCreateActivity extends BaseActivity implements WsResponseListener {

    ImageView ivBack, ivProfilePic, ivImage, ivStaticMap, ivMoney;
    TextView tvDate, tvTotalPrize, tvAmountCharged, tvUserName, tvAmount, tvTime, tvEndTime;
    TextView tvRating, tvStartTime, tvLocation, tvOrderDetail, tvChargeDetail;
    TextView tvJobValue, tvInspectionAmount, tvExtraCharges, tvTax, tvSubTotal;
    /**
     * Holds the base context captured in attachBaseContext, which runs before onCreate, so it is
     * already set when the print button builds its PrintHelper.
     */
    Context context;
    String lang;
    TextView btnPrint, btnShare, tvDetail;
    NestedScrollView scrollview;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_creater);
        initView();

    }

    private void initView()
    {
        attachAllView();
        // Without an "orderId" extra no request is sent, and the views keep whatever their layout
        // defines.
        if (getIntent().hasExtra("orderId"))
        {
            callDetailApi();
        }
        btnPrint.setOnClickListener(view ->
        {

            try {
                // The controls are hidden before the capture so they do not appear in the printed
                // image. They stay hidden until onResume, or until the catch block below restores
                // them.
                btnPrint.setVisibility(View.GONE);
                btnShare.setVisibility(View.GONE);
                ivBack.setVisibility(View.INVISIBLE);
                PrintHelper printHelper = new PrintHelper(context);
                printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The size comes from the scroll view's first child, not from the scroll view
                // itself, so the bitmap covers the full receipt and not just the visible part.
                // Height is passed before width to match getBitmapFromView's parameter order.
                Bitmap bitmap = getBitmapFromView(scrollview, scrollview.getChildAt(0).getHeight(),
                        scrollview.getChildAt(0).getWidth());
                // SCALE_MODE_FIT scales the whole bitmap to fit on the page without cropping it.
                printHelper.printBitmap("droids.jpg - test print", bitmap);
            } catch (Exception e) {
                // If the capture or print call throws, the controls are shown again right away
                // rather than waiting for onResume.
                btnPrint.setVisibility(View.VISIBLE);
                btnShare.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.VISIBLE);
                Log.e("ex", e.toString());
            }
        });
        btnShare.setOnClickListener(view ->
        {
            try {
                // When no invoice URL is stored the click does nothing. Otherwise the link is
                // shared as plain text, not as an image.
                if (AppGlobal.OrderHistoryModel.getInvoiceUrl() != null)
                {
                    String url_to_share = AppGlobal.OrderHistoryModel.getInvoiceUrl();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, url_to_share);

                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                }
            } catch (Exception e) {

                Log.e("sd", e.toString());
            }

        });
        ivBack.setOnClickListener(view ->
        {
            finish();
        });
    }

    private void attachAllView()
    {
        tvDate = (TextView) findViewById(R.id.tvDate);
        btnPrint = findViewById(R.id.btnPrint);
        btnShare = findViewById(R.id.btnShare);
        tvDetail = findViewById(R.id.tvDetail);
        tvTotalPrize = findViewById(R.id.tvTotalPrize);
        ivMoney = (findViewById(R.id.ivMoney));
        ivStaticMap = findViewById(R.id.ivStaticMap);
        tvTime = findViewById(R.id.tvTime);
        tvRating = findViewById(R.id.tvRating);
        ivProfilePic = findViewById(R.id.ivProfilePic);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvLocation = findViewById(R.id.tvLocation);
        tvOrderDetail = findViewById(R.id.tvOrderDetail);
        tvChargeDetail = findViewById(R.id.tvChargeDetail);
        tvAmount = findViewById(R.id.tvAmount);
        tvJobValue = findViewById(R.id.tvJobValue);
        tvInspectionAmount = findViewById(R.id.tvInspectionAmount);
        tvEndTime = findViewById(R.id.tvEndTime);
        tvExtraCharges = findViewById(R.id.tvExtraCharges);
        tvSubTotal = findViewById(R.id.tvSubTotal);
        tvTax = findViewById(R.id.tvTax);
        tvAmountCharged = findViewById(R.id.tvAmountCharged);
        ivImage = findViewById(R.id.ivImage);
        tvUserName = findViewById(R.id.tvUserName);
        scrollview = (NestedScrollView) findViewById(R.id.srlView);
        ivBack = findViewById(R.id.ivBack);

    }

    private void callDetailApi()
    {

        // With no network only a toast is shown, and onDelieverResponse is never called.
        if (AppGlobal.isNetwork(this))
        {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method,
                    "orderPrintReceipt"));
            // The request parameter key is lowercase "orderid", while the intent extra it comes
            // from is "orderId".
            nameValuePairs.add(new BasicNameValuePair("orderid", getIntent().getStringExtra("orderId")));

            AsyncApiCall taskRunner = new AsyncApiCall(this,
                    "orderPrintReceipt", nameValuePairs, true);
            // THREAD_POOL_EXECUTOR lets this task run in parallel instead of queuing behind other
            // AsyncTasks on the default serial executor. Because this activity is the
            // WsResponseListener, the result arrives in onDelieverResponse.
            taskRunner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String methodName, String result, Exception error)
    {
        // Errors and any other method name are ignored without feedback to the user.
        if (error == null)
        {
            if (methodName.equalsIgnoreCase("orderPrintReceipt"))
            {
                ObjectMapper mapper = new ObjectMapper();
                try
                {
                    InvoiceResponse invoiceResponse = mapper.readValue(result, InvoiceResponse.class);
                    if (invoiceResponse != null)
                    {
                        Log.e("REQ_RECEIPT", invoiceResponse.toString());
                        // setData runs inside this try, so a NumberFormatException it throws is
                        // caught here. Views set before the failing line keep their new text, and
                        // the ones after it stay unset.
                        setData(invoiceResponse.getData());

                    }

                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }

        }
    }

    /**
     * Fills the receipt views from the server data. Amounts arrive as strings and are shown as
     * received, followed by the currency code.
     */
    private void setData(InvoiceDataClass data)
    {

        tvTotalPrize.setText(getString(R.string.total_amount) + " " + data.getTotal_cost());
        tvDate.setText(data.getOrderdate());
        tvAmount.setText(data.getTotal_cost() + " " + data.getCurrency());
        getDate(data.getOrdertime(), data.getTimezone());
        tvJobValue.setText(data.getJobvalue() + " " + data.getCurrency());
        tvInspectionAmount.setText(data.getInsrate() + " " + data.getCurrency());
        tvDetail.setText(getString(R.string.below_details_for_order_1_s) + " " + data.getOrderid());
        tvExtraCharges.setText(data.getExtracost() + " " + data.getCurrency());
        tvSubTotal.setText(data.getSubtotal() + " " + data.getCurrency());
        tvTax.setText(data.getTax_amount() + " " + data.getCurrency());
        tvRating.setText(data.getRating());
        tvStartTime.setText(data.getStart_date());
        tvOrderDetail.setText(data.getDescription());
        tvChargeDetail.setText(data.getEcostinfo());
        tvEndTime.setText(data.getEnd_date());
        // Converts the total into US dollars by dividing it by the currency rate using float math.
        // For example, total "150" with rate "4.5" gives 33.333334. A non-numeric string throws,
        // and a rate of "0" gives Infinity.
        String price = String.valueOf(Float.parseFloat(data.getTotal_cost()) / Float.parseFloat(data.getCurrencyrate()));
        // The pattern keeps at most two decimals and drops trailing zeros, so 33.333334 is shown
        // as "US$ 33.33" and 40.0 as "US$ 40".
        tvAmountCharged.setText("US$ " + new DecimalFormat("##########.##").format(Float.parseFloat(price)));
        tvLocation.setText(data.getWorker_lat() + " , " + data.getWorker_lng());
        // Glide loads each image asynchronously. Where a placeholder is set, it is shown until the
        // image arrives or if loading fails.
        GlideApp.with(this).load("http://appserver.example/assets/web-logo.png").placeholder(R.drawable.ic_category).into(ivImage);
        GlideApp.with(this).load(data.getStaticmap()).into(ivStaticMap);
        GlideApp.with(this).load(data.getWorkerimage()).placeholder(R.drawable.about_us).into(ivProfilePic);
        GlideApp.with(this).load("http://appserver.example/paymentimg/" + data.getPaymenticon_image()).placeholder(R.drawable.bank_detail).into(ivMoney);
    }

    /**
     * Pulls the time of day out of a 12-hour "yyyy-MM-dd hh:mm:ss aa" string, so a time part of
     * "03:45:10 PM" becomes "03:45 PM". Parsing and formatting use the same zone, so the
     * wall-clock time is kept. An unknown zone id falls back to GMT on both sides, which gives the
     * same result. If parsing fails, tvTime is left unchanged without any notice.
     */
    private void getDate(String time, String timezone)
    {
        try {
            SimpleDateFormat simpleInputDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
            simpleInputDateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
            Date date = simpleInputDateFormat.parse(time);

            SimpleDateFormat simpleOutputDateFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
     

            simpleOutputDateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
            String oldTimeString = simpleOutputDateFormat.format(date);
            tvTime.setText(oldTimeString);
        } catch (Exception e) {
        }

    }

    /**
     * Hands the language code to setNewLanguage from BaseActivity.
     */
    public void changeLocale(String lang)
    {
        setNewLanguage(lang);

    }

    @Override
    protected void attachBaseContext(Context newbase)
    {
        super.attachBaseContext(newbase);
        // Stores the context for later use by the print click handler.
        this.context = newbase;
    }

    /**
     * A new ARGB_8888 bitmap starts out transparent. Painting the view's background, or white,
     * first gives the print an opaque backdrop under view.draw. The method returns null if
     * anything throws, for example when a width or height of zero makes createBitmap fail.
     */
    private Bitmap getBitmapFromView(View view, int height, int width)
    {
        Bitmap returnedBitmap = null;
        try {
            //Define a bitmap with the same size as the view
            returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);
            //Get the view's background
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                //has background drawable, then draw it on the canvas
                bgDrawable.draw(canvas);
            } else {
                //does not have background drawable, then draw white background on the canvas
                canvas.drawColor(Color.WHITE);
            }
            // draw the view on the canvas
            view.draw(canvas);
        } catch (Exception e) {
            Log.e("ex", e.toString());
            return null;
        }
        //return the bitmap
        return returnedBitmap;

    }

    /**
     * Renders the view the same way as getBitmapFromView, then writes the bitmap to a PNG file
     * through getLocalBitmapUri. It returns that file's Uri, or null if rendering or saving
     * throws.
     */
    private Uri ShareImage(View view, int height, int width)
    {
        Bitmap returnedBitmap = null;
        try {
            //Define a bitmap with the same size as the view
            returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);
            //Get the view's background
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                //has background drawable, then draw it on the canvas
                bgDrawable.draw(canvas);
            } else {
                //does not have background drawable, then draw white background on the canvas
                canvas.drawColor(Color.WHITE);
            }
            // draw the view on the canvas
            view.draw(canvas);

            Uri uriToImage = getLocalBitmapUri(returnedBitmap);
            return uriToImage;

        } catch (Exception e) {
            Log.e("ex", e.toString());
        }
        return null;
    }

    // Returns a file URI for the given bitmap, or null if it could not be saved
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            // Saving the Bitmap to a PNG file in the app's pictures directory
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 90 for this format.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Shows the controls that the print click hid. This runs when the user comes back from the
        // print dialog.
        btnPrint.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
    }
}
