/*
 * Shows one worker's profile, lets the user share a link to it, and sends an order with
 * attachments to that worker. onCreateView reads the "workerid" argument, binds the views in
 * initView, then starts the detail and review requests when a network is present. AsyncApiCall
 * hands each reply back to onDelieverResponse, which tells them apart by method name. A successful
 * detail reply fills workerDetailModel, which the share icon's listener and the send-request
 * upload both read, so the button does nothing until that reply has arrived. UploadFileToServer
 * posts a multipart "addorder" form built from that model, the files in
 * Home_Main_Fragment.fileimglist and values from AppGlobal and stored preferences; on success it
 * clears those files and adds a WaitingFragment carrying the returned order id.
 */
package com.prilavo.fragment.workers;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.adapter.WorkerReviewAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.GlideApp;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.Utils;
import com.prilavo.fragment.Home_Main_Fragment;
import com.prilavo.fragment.payments.WaitingFragment;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.WorkerDetailModel;
import com.prilavo.model.WorkerDetailResponse;
import com.prilavo.model.WorkerRatingModel;
import com.prilavo.model.WorkerRatingResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WsResponseListener so that both AsyncApiCall requests started here report back to
 * onDelieverResponse on this instance.
 */
public class WorkerDetailFragment extends Fragment implements WsResponseListener {

    /**
     * The fragment's arguments, which must hold a "workerid" string, because onCreateView reads it
     * with no fallback.
     */
    Bundle b;
    /**
     * Sent as the worker id by both requests, and read by callWorkerReviewApi from this field
     * rather than from a parameter.
     */
    String workerid;
    /**
     * The worker that this screen's own detail reply loaded, for the share dialog and the order
     * upload; null until that reply has succeeded.
     */
    public WorkerDetailModel workerDetailModel;
    /**
     * Starts empty in initView and is replaced by the review reply's list, which then feeds a new
     * adapter.
     */
    ArrayList<WorkerRatingModel> workerRatingModels;
    View view;
    LinearLayoutManager lm;
    RecyclerView reviews;
    ImageView profile;
    LinearLayout insplayout,hourratelayout,companydetail;
    /**
     * countrycode1 to countrycode3 sit beside the three rate fields and all receive the same
     * currency code once the geocoder has found the worker's country.
     */
    TextView name,certificate,mobile,address,exp,hourrate,sendreq,fixitid,insphour,
            firsthour,secondhour,countrycode1,countrycode2,countrycode3,companyname;
    RatingBar rating;
    TextView tvNoReviewFound;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every field below is looked up inside this view by initView, so the view must be
        // inflated before initView runs.
        view = inflater.inflate(R.layout.worker_detail_layout, null);
        initView();
        // Reads the arguments only after initView, and both requests need workerid, so this read
        // has to stay ahead of the two calls.
        b=getArguments();
        workerid=b.getString("workerid");
        Log.e("tag",  "workerid"+workerid);

        // The detail request shows a loader and the review request does not; both run on the
        // shared thread pool, so their replies may arrive in either order, and each branch of
        // onDelieverResponse works on its own.
        callDetailApi(true,workerid);
        callWorkerReviewApi(false);
        return view;
    }




    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getActivity can be null when the fragment is detached, and hideKeyboard is given the
        // activity, so the call is skipped in that case.
        if(getActivity()!=null)
        {
            AppGlobal.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These views are static on MainHomeActivity and are hidden on every resume, so they stay
        // hidden after returning from a screen pushed over this one.
        MainHomeActivity.favorite.setVisibility(View.GONE);
        MainHomeActivity.sort_filter.setVisibility(View.GONE);
    }

    /**
     * Builds a dialog with one close button and four share targets; every target shares the text
     * WORKER_SHARE_URL followed by quoteId, and the detail reply passes the worker id as quoteId.
     */
    public void showDialog(String quoteTitle, final String quoteId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View internetNotAvail_Layout = getActivity().getLayoutInflater().inflate(R.layout.sharing_dialog, null);

        builder.setView(internetNotAvail_Layout);

        final AlertDialog dialog = builder.create();

        ImageView fb= (ImageView) internetNotAvail_Layout.findViewById(R.id.fb);
        ImageView twitter= (ImageView) internetNotAvail_Layout.findViewById(R.id.tewwter);
        ImageView whatsapp= (ImageView) internetNotAvail_Layout.findViewById(R.id.whatsapp);
        ImageView sms= (ImageView) internetNotAvail_Layout.findViewById(R.id.sms);
        ImageView close= (ImageView) internetNotAvail_Layout.findViewById(R.id.close);

        close.setOnClickListener(view -> dialog.dismiss());

        // Limiting the intent to the "com.whatsapp" package makes startActivity throw when that
        // app is not installed; the catch turns that into an explanatory alert instead of a crash.
        whatsapp.setOnClickListener(view -> {
            try {
                String Text= WsConstant.WORKER_SHARE_URL + quoteId;
                Intent sendIntent = new Intent();
                sendIntent.setPackage("com.whatsapp");
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,Text);
                sendIntent.setType("text/plain");
                getContext().startActivity(sendIntent);
            }
            catch (Exception e) {
                AlertDialog.Builder alertadd = new AlertDialog.Builder(getContext());
                alertadd.setMessage(getContext().getResources().getString(R.string.whatsappnot));
                alertadd.setTitle(getContext().getResources().getString(R.string.whatsapp));

                // The neutral button only dismisses the alert; the share dialog beneath it stays
                // open.
                alertadd.setNeutralButton((getContext().getResources().getString(R.string.ok)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertadd.show();

            }
        });

        // The "sms:" URI has no number, so the messaging app opens with the text in "sms_body" and
        // the user picks the recipient; when no app can handle it, the failure is only logged.
        sms.setOnClickListener(view -> {
            String Text= WsConstant.WORKER_SHARE_URL + quoteId;
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body",Text);
            try {
                getContext().startActivity(smsIntent);
            } catch (ActivityNotFoundException e) {
                Log.e("TAG", "No activity to handle SMS", e);
            }
        });


        // Asks the package manager which activities accept a plain-text send and pins the intent
        // to the first whose package name starts with "com.facebook.katana"; when there is none,
        // it opens the service's web sharer with the link in a browser instead.
        fb.setOnClickListener(view -> {
            String Text= WsConstant.WORKER_SHARE_URL + quoteId;
            Intent shareIntent  = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, Text);

            PackageManager pm = getContext().getPackageManager();
            List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
            boolean installed = false;
            // The loop stops at the first match, so at most one package is set on the intent.
            for (final ResolveInfo app : activityList) {
                if ((app.activityInfo.packageName).toLowerCase().startsWith("com.facebook.katana")) {
                    final ActivityInfo activity = app.activityInfo;
                    shareIntent.setPackage(activity.packageName);
                    installed = true;
                    break;
                }
            }
            if (!installed) {
                String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + Text;
                shareIntent  = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
            }

            getContext().startActivity(shareIntent);
        });


        // Targets "com.twitter.android" the same way; any exception from startActivity, including
        // a missing app, leads to the browser intent in the catch.
        twitter.setOnClickListener(view -> {
            try {
                String Text= WsConstant.WORKER_SHARE_URL + quoteId;
                Intent tweetIntent = new Intent();
                tweetIntent.setAction(Intent.ACTION_SEND);
                tweetIntent.putExtra(Intent.EXTRA_TEXT, Text);
                tweetIntent.setType("text/plain");
                tweetIntent.setPackage("com.twitter.android");
                getContext().startActivity(tweetIntent);

            } catch (Exception e) {
                //If Twitter App is not installed, open link in Browser
                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://twitter.com/#!/[user_name]")));
            }
        });
        // The dialog is shown only after every listener is attached, and each listener reads
        // quoteId, which is final.
        dialog.show();
    }


    /**
     * Must run after view is set in onCreateView, since every lookup goes through that view; it
     * also creates the empty review list.
     */
    public void initView(){
        workerRatingModels = new ArrayList<>();

        profile = (ImageView) view.findViewById(R.id.profile);
        name = (TextView) view.findViewById(R.id.workername);
        fixitid = (TextView) view.findViewById(R.id.fixitid);
        certificate = (TextView) view.findViewById(R.id.certificate);
        mobile = (TextView) view.findViewById(R.id.mobile);
        address = (TextView) view.findViewById(R.id.workaddress);
        exp = (TextView) view.findViewById(R.id.expertize);
        hourrate = (TextView) view.findViewById(R.id.workrate);
        sendreq = (TextView) view.findViewById(R.id.sendreq);
        rating= (RatingBar) view.findViewById(R.id.rating);
        // A LinearLayoutManager built with only a context lays the reviews out vertically.
        lm=new LinearLayoutManager(getActivity());
        reviews= (RecyclerView) view.findViewById(R.id.comments);
        reviews.setLayoutManager(lm);
        insplayout= (LinearLayout) view.findViewById(R.id.inspectionlayout);
        hourratelayout= (LinearLayout) view.findViewById(R.id.hourratelayout);
        firsthour= (TextView) view.findViewById(R.id.fhrate);
        secondhour= (TextView) view.findViewById(R.id.shrate);
        insphour= (TextView) view.findViewById(R.id.insrate);
        countrycode1= (TextView)view.findViewById(R.id.ccode1);
        countrycode2= (TextView)view.findViewById(R.id.ccode2);
        countrycode3= (TextView)view.findViewById(R.id.ccode3);
        companydetail= (LinearLayout) view.findViewById(R.id.worker_company_layout);
        companyname= (TextView) view.findViewById(R.id.worker_company_name);
        tvNoReviewFound=(TextView)view.findViewById(R.id.tvNoReviewFound);
        // The button is disabled on the first tap so a second tap cannot start a second upload
        // while this one runs. AppGlobal.descr becomes the order description. Nothing is sent
        // before the worker's detail has loaded.
        sendreq.setOnClickListener(view -> {
            if (workerDetailModel == null)
                return;
            sendreq.setEnabled(false);
            new UploadFileToServer().execute(AppGlobal.descr);
        });
    }

    /**
     * Sends the "getworkerrating" method with this fragment's worker id; the same string is passed
     * as the call's name so onDelieverResponse can route the reply. With no network it only shows
     * a toast, and the review list keeps its initial state.
     */
    public void callWorkerReviewApi(Boolean isloader){
        if (AppGlobal.isNetwork(getContext())){
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "getworkerrating"));
            params.add(new BasicNameValuePair(WsConstant.workerid, workerid));
            new AsyncApiCall(getContext(), this, "getworkerrating", params, isloader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        }
        else{
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }
    /**
     * Like the review call, but it takes the worker id as a parameter and also sends the app's
     * language code as "lang", which the server can use to choose the language of the returned
     * texts.
     */
    public void callDetailApi(Boolean isloader,String workerid){
        if (AppGlobal.isNetwork(getContext())){
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "workerdetail"));
            params.add(new BasicNameValuePair(WsConstant.workerid, workerid));
            params.add(new BasicNameValuePair("lang",Utils.getLangCode(getActivity())));
            new AsyncApiCall(getContext(), this, "workerdetail", params, isloader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        }
        else{
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }
    /**
     * Runs for both request names; a reply that arrives with a non-null error changes nothing on
     * screen.
     */
    @Override
    public void onDelieverResponse(String methodName, String responseString, Exception error) {
        if (error == null){
            // The two checks are separate ifs rather than else-if, but the names differ, so at
            // most one branch runs per reply.
            if(methodName.equalsIgnoreCase("workerdetail")){
                try {
                    // Any exception from here on, whether from parsing, a null field or a bad
                    // number, ends in the empty catch below, leaving the screen filled only up to
                    // the step that failed.
                    WorkerDetailResponse workerDetailResponse = new ObjectMapper().readValue(responseString, WorkerDetailResponse.class);
                    if (workerDetailResponse != null){
                        if (workerDetailResponse.getSuccess().equalsIgnoreCase("1")){
                            // Only the first entry of data is used; an empty list throws and
                            // leaves workerDetailModel as it was.
                            workerDetailModel=workerDetailResponse.getData().get(0);
                            // The listener is replaced on every successful reply and reads the
                            // field when it is clicked, so it always shares the latest loaded
                            // worker.
                            MainHomeActivity.shareicon.setOnClickListener(view -> {
                                showDialog(workerDetailModel.getWorkername(), workerDetailModel.getWorkerid());
                            });

                            try {
                                // Glide shows the placeholder while loading and the same image on
                                // error; exceptions thrown while setting up the load are ignored,
                                // so the rest of the fields still get filled.
                                GlideApp.with(getContext()).load(workerDetailModel.getImages()).error(R.drawable.placeholder_img_black).placeholder(R.drawable.placeholder_img_black).into(profile);
                            }
                            catch (Exception e){

                            }

                            name.setText(workerDetailModel.getWorkername());
                            mobile.setText(workerDetailModel.getWorkermobile());

                            Log.v("TagWD","Additionalinfo=>"+workerDetailModel.getAdditionalinfo());
                            Log.v("TagWD","Additionalinfo unescapeJava=>"+StringEscapeUtils.unescapeJava(workerDetailModel.getAdditionalinfo().replace("//","/")));
                            // unescapeJava turns escape sequences stored in the text into real
                            // characters, for example a backslash followed by n becomes a line
                            // break before the address is shown.
                            address.setText(StringEscapeUtils.unescapeJava(workerDetailModel.getAdditionalinfo()));
                            fixitid.setText(workerDetailModel.getWorkerid());
                            certificate.setText(workerDetailModel.getWorkercertificate());
                            exp.setText(workerDetailModel.getCategoryname());

                            // An empty company name shows a string resource instead; a null value
                            // would throw and stop the remaining fields from being filled.
                            if(workerDetailModel.getCompany_name().equalsIgnoreCase("")){
                                companyname.setText(getContext().getResources().getString(R.string.company_worker_no));
                            }else{
                                companyname.setText(workerDetailModel.getCompany_name());
                            }

                            // Show the currency of the worker's country next to the rates. The
                            // lookup may go to the network, so it runs off the main thread and
                            // only the texts are set on it.
                            Geocoder geocoder = new Geocoder(getActivity());
                            // Captures the current model so the background task keeps using this
                            // reply's coordinates even if a later reply reassigns the field.
                            WorkerDetailModel located = workerDetailModel;
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                                try{
                                    List<Address> addresses;
                                    // Latitude and longitude arrive as strings; a value that is
                                    // not a number throws, and the catch only prints the trace, so
                                    // the currency labels keep their layout text.
                                    addresses = geocoder.getFromLocation(Double.parseDouble(located.getLat()), Double.parseDouble(located.getLng()), 1); // 1 = max results
                                    if (addresses != null && addresses.size()> 0 ) {
                                        Log.e("TAG", "Address : "+addresses.get(0).getCountryCode()+" "+addresses.get(0).getLocality()+" "+addresses.get(0).getLocale());
                                        // Builds a country-only Locale from the two-letter code
                                        // and asks Currency for its ISO 4217 currency, so "DE"
                                        // yields EUR; a country with no currency throws and lands
                                        // in the catch.
                                        Locale l = new Locale("", addresses.get(0).getCountryCode());
                                        Log.e("TAG", "Locale: "+l.getDisplayCountry());
                                        Currency c = Currency.getInstance(l);
                                        // post runs the text updates on the main thread through
                                        // the view's handler, because this code runs on a pool
                                        // thread.
                                        countrycode1.post(() -> {
                                            countrycode1.setText(c.getCurrencyCode());
                                            countrycode2.setText(c.getCurrencyCode());
                                            countrycode3.setText(c.getCurrencyCode());
                                        });
                                    }
                                }catch( Exception e){
                                    e.printStackTrace();
                                }
                            });


                            // The match ignores case; "Hourly" shows the first- and second-hour
                            // rates, and any other value is treated as per-job and shows only the
                            // inspection rate.
                            if (workerDetailModel.getPaymentmethod().equalsIgnoreCase("Hourly")){
                                hourrate.setText(getContext().getResources().getString(R.string.hourly));
                                insplayout.setVisibility(View.GONE);
                                hourratelayout.setVisibility(View.VISIBLE);
                                firsthour.setText(workerDetailModel.getFhourrate());
                                secondhour.setText(workerDetailModel.getShourrate());
                            }
                            else{
                                hourrate.setText(getContext().getResources().getString(R.string.perjob));
                                insplayout.setVisibility(View.VISIBLE);
                                hourratelayout.setVisibility(View.GONE);
                                insphour.setText(workerDetailModel.getInsrate());
                            }
                            // Parsed last, so a rating that is not a number throws only after
                            // every other field has been set.
                            rating.setRating(Float.parseFloat(workerDetailModel.getRating()));
                        }
                        else{
                            Toast.makeText(getContext(),workerDetailResponse.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (Exception e){

                }
            }

            if(methodName.equalsIgnoreCase("getworkerrating")){
                try{
                    WorkerRatingResponse workerRatingResponse = new ObjectMapper().readValue(responseString, WorkerRatingResponse.class);
                    if(workerRatingResponse != null){
                        // A success of "1" shows the list built from the reply; any other value
                        // hides the list and shows the no-reviews text.
                        if (workerRatingResponse.getSuccess().equalsIgnoreCase("1")){
                            reviews.setVisibility(View.VISIBLE);
                            tvNoReviewFound.setVisibility(View.GONE);
                            workerRatingModels= workerRatingResponse.getData();
                            // A new adapter is made for every successful reply, so the list always
                            // shows only the latest data.
                            WorkerReviewAdapter workerReviewAdapter= new WorkerReviewAdapter(getContext(),workerRatingModels);
                            reviews.setAdapter(workerReviewAdapter);
                        }else{
                            tvNoReviewFound.setVisibility(View.VISIBLE);
                            reviews.setVisibility(View.GONE);
                        }
                    }
                }
                catch (Exception e){

                }
            }


        }
    }

    /**
     * Shows a progress dialog on the main thread, posts the order on a background thread, and
     * handles the server's JSON reply back on the main thread; the send button stays disabled
     * until onPostExecute decides otherwise.
     */
    private class UploadFileToServer extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // The dialog opens before the background work starts and is closed in onPostExecute,
            // whatever the result.
            AppGlobal.showProgressDialog(getContext(),getResources().getString(R.string.plzwait));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // execute is given exactly one string, the order description, so only params[0] is
            // read.
            return uploadFile(params[0]);
        }

        /**
         * Returns the reply body when the status is 200, a plain error message for any other
         * status, and null when an IOException is thrown, which onPostExecute treats as a failed
         * upload.
         */
        private String uploadFile(String text) {
            String responseString = null;
            Log.e("WorkerDetails","Addorder");
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(WsConstant.WS_ROOT);
                MultipartEntity entity = new MultipartEntity();

                ArrayList<File> mArrPath = new ArrayList<File>();

                // Resets the shared global lists so they hold only this worker's name; workersid
                // is left empty.
                AppGlobal.workername.clear();
                AppGlobal.workersid.clear();
                AppGlobal.workername.add(workerDetailModel.getWorkername());

                // Videos go in the "video" part, everything else as images
                for (int j = 0; j < Home_Main_Fragment.fileimglist.size(); j++) {
                    try {
                        // The extension test ignores case, so "CLIP.MP4" goes in the "video" part;
                        // a file that no longer exists on disk is skipped, and an error on one
                        // file does not stop the others.
                        if (Home_Main_Fragment.fileimglist.get(j).getName().toLowerCase().endsWith(".mp4") || Home_Main_Fragment.fileimglist.get(j).getName().toLowerCase().endsWith(".3gp")) {
                            File sourceFile = new File(Home_Main_Fragment.fileimglist.get(j).toString());
                            if(sourceFile.exists())
                                entity.addPart("video", new FileBody(sourceFile));
                        }
                        else {
                            File sourceFile = new File(Home_Main_Fragment.fileimglist.get(j).toString());
                            if(sourceFile.exists())
                                entity.addPart("images[]", new FileBody(sourceFile));
                        }
                    } catch (Exception e) {

                    }
                }
                // workinghours and trajectionid are always sent as "0" for an order placed from
                // this screen.
                entity.addPart("method", new StringBody("addorder"));
                entity.addPart("workercategory", new StringBody(workerDetailModel.getWorkercategoryid()));
                entity.addPart("workinghours", new StringBody("0"));
                entity.addPart("trajectionid", new StringBody("0"));
                // The order's position comes from the AppGlobal coordinates, not from the worker's
                // latitude and longitude.
                entity.addPart("order_lat", new StringBody(AppGlobal.latitude));
                entity.addPart("order_lng", new StringBody(AppGlobal.longitude));
                entity.addPart("device_type", new StringBody("android"));
                entity.addPart("currency", new StringBody(AppGlobal.getStringPreference(getActivity(), "currency")));
                entity.addPart("deviceid", new StringBody(AppGlobal.getStringPreference(getActivity(), "gcmid")));
                // userid is sent only when the "islogin" preference equals the exact string
                // "true".
                if(AppGlobal.getStringPreference(getContext(), "islogin").equals("true")){
                    entity.addPart("userid", new StringBody(AppGlobal.getStringPreference(getContext(), "userid")));
                }
                Log.v("TagDB","Pass Rate 1=>"+AppGlobal.getStringPreference(getActivity(),"usd_rate"));
                entity.addPart("currencyrate", new StringBody(AppGlobal.getStringPreference(getActivity(),"usd_rate")));
                entity.addPart("mobile", new StringBody(AppGlobal.getStringPreference(getContext(), "mobilepref")));
                entity.addPart("workerid", new StringBody(workerDetailModel.getWorkerid()));
                // The description alone is sent with an explicit UTF-8 charset, so text that is
                // not ASCII reaches the server intact.
                entity.addPart("description", new StringBody(text, StandardCharsets.UTF_8));
                entity.addPart("payment_mode", new StringBody(AppGlobal.paymentmethoduser));
                // Date and time come from one Calendar snapshot, so they agree; the English locale
                // keeps the digits ASCII, and the time uses a 24-hour clock such as 14:05:09.
                Calendar calander = Calendar.getInstance();
                SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                String date = simpledateformat.format(calander.getTime());
                String time = df.format(calander.getTime());
                Log.e("tag", "order date:" + date);
                entity.addPart("orderdate", new StringBody(date));
                entity.addPart("ordertime", new StringBody(time));
                entity.addPart("deviceid", new StringBody(AppGlobal.getStringPreference(getContext(), "gcmid")));
                // The lowercase "hourly" test ignores case, like the one used for display, so both
                // choose the same branch; the rates that do not apply are sent as "0.00".
                entity.addPart("cost_type", new StringBody(workerDetailModel.getPaymentmethod()));
                if(workerDetailModel.getPaymentmethod().equalsIgnoreCase("hourly")){
                    entity.addPart("fhourate", new StringBody(workerDetailModel.getFhourrate()));
                    entity.addPart("shourrate", new StringBody(workerDetailModel.getShourrate()));
                    entity.addPart("insrate", new StringBody("0.00"));
                } else {
                    entity.addPart("fhourate", new StringBody("0.00"));
                    entity.addPart("shourrate", new StringBody("0.00"));
                    entity.addPart("insrate",  new StringBody(workerDetailModel.getInsrate()));
                }
                // Every part must be added before the entity is attached and the request is
                // executed.
                httppost.setEntity(entity);
                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                // A non-200 reply yields a plain message, not JSON. onPostExecute then hits a
                // JSONException, which it logs before enabling the button again.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);

                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("TAG", "Response from server: " + result);
            super.onPostExecute(result);
            // The progress dialog is closed before the result is checked, so it also closes on
            // failure.
            AppGlobal.hideProgressDialog(getContext());
            // A failed upload enables the button again, so the user can retry with the kept
            // attachments.
            if (result == null) {
                sendreq.setEnabled(true);
                return;
            }
            try {

                // A reply with no "success" key, or a non-JSON error message, throws
                // JSONException, and the catch logs it and enables the button again.
                JSONObject obj = new JSONObject(result);
                String ret = obj.getString("success");
                // "0" means the server refused the order, so the button is enabled again for
                // another try.
                if (ret.equalsIgnoreCase("0")) {
                    // Service Error
                    sendreq.setEnabled(true);
                }

                else if (ret.equalsIgnoreCase("1")) {
                    // On success the first entry of data supplies the image, advertise URL and
                    // order id that the waiting screen receives.
                    JSONArray array = obj.getJSONArray("data");
                    Fragment fragment=new WaitingFragment();
                    // The attachments are cleared before the isAdded check, so they are gone even
                    // when the waiting screen is not shown.
                    Home_Main_Fragment.fileimglist.clear();

                    Bundle bundle=new Bundle();
                    JSONObject obj1= (JSONObject) array.get(0);
                    bundle.putString("image",obj1.getString("images"));
                    bundle.putString("url",obj1.getString("advertiseurl"));
                    bundle.putString("orderid",obj1.getString("orderid"));
                    fragment.setArguments(bundle);
                    // Once the user has left this screen there is nothing to show the waiting
                    // screen over; after a pause it is shown on return.
                    if (!isAdded())
                        return;
                    // add places the waiting screen over this one, and the back-stack entry lets
                    // back return here; the send button stays disabled after a successful order.
                    FragmentTransaction ft=getFragmentManager().beginTransaction();
                    ft.add(R.id.container,fragment).addToBackStack(getResources().getString(R.string.waiting));
                    ft.commitAllowingStateLoss();

                }

            } catch (JSONException e) {
                Log.e("tag",  e.getMessage());
                sendreq.setEnabled(true);

            }

        }

    }

}
