/*
 * Shows one worker's profile, rates and reviews, and offers a dialog for sharing a link to that
 * worker. onCreateView binds the views, then starts two asynchronous web-service requests keyed by
 * AppGlobal.workerid. Both answers come back through onDelieverResponse, which picks a branch by
 * the method name given when the request was made. The detail branch fills the profile fields,
 * derives a currency code from the worker's coordinates, and enables the share icon in
 * MainHomeActivity. The rating branch fills the review list. The share icon opens showDialog with
 * the worker's id.
 */
package com.prilavo.fragment.workers;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.WorkerDetailModel;
import com.prilavo.model.WorkerDetailResponse;
import com.prilavo.model.WorkerRatingModel;
import com.prilavo.model.WorkerRatingResponse;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WorkerDetailFragment2 extends Fragment implements WsResponseListener {

    /**
     * Root view inflated in onCreateView; initView looks up every child view through it, so it
     * must be set before initView runs.
     */
    View view;


    ImageView profile;
    TextView name,mobile,certificate,exp,fixitid;
    TextView address;
    TextView hourrate,tvNoReviewFound;

    TextView sendreq;
    RecyclerView reviews;
    LinearLayoutManager lm;
    /**
     * Starts empty in initView and is replaced wholesale by the list from a successful rating
     * response, which then backs the review adapter.
     */
    ArrayList<WorkerRatingModel> workerRatingModels;
    LinearLayout insplayout,hourratelayout;
    TextView firsthour,secondhour,insphour;
    LinearLayout companydetail;
    TextView companyname;

    /**
     * Country-only locale built from the worker's coordinates in the detail callback; it stays
     * null until a geocoder lookup returns an address.
     */
    Locale loc;
    RatingBar rating;
    /**
     * ISO 4217 code for loc, e.g. country code DE gives EUR; it is appended after each hourly rate
     * and keeps its earlier value whenever the geocoder or currency lookup throws.
     */
    private String  currencycode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not resolved
        // against container; the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.worker_detail_layout, null);
        // Views are bound before either request starts because onDelieverResponse writes straight
        // into them.
        initView();
        // Only the detail request shows a progress indicator; both run on the thread pool
        // executor, so their responses may arrive in either order, and each callback branch
        // touches only its own views.
        callDetailApi(true);
        callWorkerReviewApi(false);
        return view;
    }

    public void initView(){

        workerRatingModels = new ArrayList<>();
        profile = view.findViewById(R.id.profile);
        name = view.findViewById(R.id.workername);
        fixitid = view.findViewById(R.id.fixitid);
        certificate = view.findViewById(R.id.certificate);
        mobile = view.findViewById(R.id.mobile);
        address = view.findViewById(R.id.workaddress);
        exp = view.findViewById(R.id.expertize);
        hourrate = view.findViewById(R.id.workrate);
        sendreq = view.findViewById(R.id.sendreq);
        tvNoReviewFound = view.findViewById(R.id.tvNoReviewFound);
        rating = view.findViewById(R.id.rating);

        lm = new LinearLayoutManager(getActivity());
        reviews = view.findViewById(R.id.comments);
        reviews.setLayoutManager(lm);
        reviews.setNestedScrollingEnabled(false);

        // Hidden on this screen; nothing in this class makes it visible again.
        sendreq.setVisibility(View.GONE);

        insplayout = view.findViewById(R.id.inspectionlayout);
        hourratelayout = view.findViewById(R.id.hourratelayout);
        firsthour = view.findViewById(R.id.fhrate);
        secondhour = view.findViewById(R.id.shrate);
        insphour = view.findViewById(R.id.insrate);
        companydetail = view.findViewById(R.id.worker_company_layout);
        companyname = view.findViewById(R.id.worker_company_name);

    }

    /**
     * Every option in the dialog sends the same text, WsConstant.WORKER_SHARE_URL followed by id,
     * so for id 42 the link is that base with 42 appended.
     */
    public void showDialog(String name,String id){

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View mView = getActivity().getLayoutInflater().inflate(R.layout.sharing_dialog,null);
        builder.setView(mView);
        // Created before the listeners are wired so the close handler can capture it as a final
        // local and dismiss it.
        final AlertDialog dialog = builder.create();

        ImageView fb = mView.findViewById(R.id.fb);
        ImageView tewwter = mView.findViewById(R.id.tewwter);
        ImageView whatsapp = mView.findViewById(R.id.whatsapp);
        ImageView sms = mView.findViewById(R.id.sms);
        ImageView close = mView.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent names one package explicitly, so if that app is absent startActivity
                // throws and the catch shows an alert with an OK button instead.
                try
                {

                    String url = WsConstant.WORKER_SHARE_URL + id;
                    Intent sendIntent = new Intent();
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                    sendIntent.setType("text/plain");
                    getContext().startActivity(sendIntent);

                }
                catch(Exception e)
                {
                    new AlertDialog.Builder(getContext()).setMessage(getContext().getResources().getString(R.string.whatsappnot)).setTitle(getContext().getResources().getString(R.string.whatsapp)).setNeutralButton(getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }

            }
        });
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = WsConstant.WORKER_SHARE_URL + id;
                // ACTION_VIEW on a bare sms: URI opens a messaging app with the link prefilled
                // through the sms_body extra; if no app handles it, the failure is only logged.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:"));
                sendIntent.putExtra("sms_body", url);
                try {
                    getContext().startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e("TAG", "No activity to handle SMS", e);
                }
            }
        });

        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String shareBody = WsConstant.WORKER_SHARE_URL + id;

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                // See if official Facebook app is found
                boolean facebookAppFound = false;
                // Lists every activity that accepts plain-text shares and pins the intent to the
                // first whose lowercased package name starts with the checked prefix.
                List<ResolveInfo> matches = getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                        shareIntent.setPackage(info.activityInfo.packageName);
                        facebookAppFound = true;
                        break;
                    }
                }

                // Without a matching app the intent is replaced by a browser view of a web share
                // URL that carries the link as its u parameter.
                if (!facebookAppFound) {
                    String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + shareBody;
                    shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                }

                getContext().startActivity(shareIntent);




            }
        });

        tewwter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pins the share to one app package; when startActivity throws because it is not
                // installed, the catch opens a web URL instead.
                try {

                    String url = WsConstant.WORKER_SHARE_URL + id;
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.twitter.android");
                    getContext().startActivity(shareIntent);
                }
                catch (Exception e)
                {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/[user_name]")));
                }

            }
        });
        dialog.show();
    }


    /**
     * Requests ratings for AppGlobal.workerid; the answer returns through onDelieverResponse under
     * the method name getworkerrating. Without a network only a toast is shown and no request is
     * made.
     */
    public void callWorkerReviewApi(Boolean progress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "getworkerrating"));
            params.add(new BasicNameValuePair(WsConstant.workerid, AppGlobal.workerid));
            new AsyncApiCall(getContext(), WorkerDetailFragment2.this, "getworkerrating", params, progress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Same flow as callWorkerReviewApi with method workerdetail, plus a lang parameter taken from
     * Utils.getLangCode.
     */
    public void callDetailApi(Boolean progress) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "workerdetail"));
            params.add(new BasicNameValuePair(WsConstant.workerid, AppGlobal.workerid));
            params.add(new BasicNameValuePair("lang", Utils.getLangCode(getActivity())));

            new AsyncApiCall(getContext(), WorkerDetailFragment2.this, "workerdetail", params, progress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }


    @Override
    public void onDelieverResponse(String method, String response, Exception error) {
        if (error == null) {
            WorkerDetailResponse workerDetailResponse;
            if (method.equalsIgnoreCase("workerdetail")) {
                try {
                    Log.e("TAG", "Response Worker Detail: " + response);
                    ObjectMapper objectMapper = new ObjectMapper();
                    // Jackson maps the body into WorkerDetailResponse; malformed JSON throws into
                    // the outer catch, leaving the views as initView left them.
                    workerDetailResponse = objectMapper.readValue(response, WorkerDetailResponse.class);

                    if (workerDetailResponse != null) {
                        if (workerDetailResponse.getSuccess().equalsIgnoreCase("1")){

                            // Only the first entry of the data list is shown; an empty list throws
                            // and ends handling in the outer catch.
                            WorkerDetailModel model = workerDetailResponse.getData().get(0);
                            try {
                                // Glide loads the image asynchronously, showing the placeholder
                                // meanwhile and the same drawable on failure.
                                GlideApp.with(getContext()).load(model.getImages()).error(R.drawable.placeholder_img_black).placeholder(R.drawable.placeholder_img_black).into(profile);

                            }
                            catch (Exception e)
                            {

                            }
                            // Sharing is wired here because the dialog needs this model's worker
                            // id; each successful detail response replaces the activity's share
                            // listener.
                            MainHomeActivity.shareicon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    showDialog(model.getWorkername(),model.getWorkerid());

                                }
                            });

                            try {
                                // Reverse-geocodes the worker's coordinates, asking for at most
                                // one address; a lat or lng that is not a number, or a geocoder
                                // failure, throws and skips currency detection.
                                ArrayList<Address> addressee = (ArrayList<Address>) new Geocoder(getActivity()).getFromLocation(Double.parseDouble(model.getLat()), Double.parseDouble(model.getLng()), 1);
                                if (addressee != null && addressee.size() > 0)
                                    loc = new Locale("", addressee.get(0).getCountryCode());
                                // Currency.getInstance needs a locale with a country, e.g. new
                                // Locale("", "FR") gives EUR; a null loc throws and is caught
                                // below.
                                Currency currency = Currency.getInstance(loc);
                                currencycode = currency.getCurrencyCode();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            name.setText(model.getWorkername());
                            mobile.setText(model.getWorkermobile());
                            // Stored text may hold Java escapes; unescapeJava turns a literal
                            // backslash-n into a real line break before display.
                            address.setText(StringEscapeUtils.unescapeJava(model.getAdditionalinfo()));
                            fixitid.setText(model.getWorkerid());
                            certificate.setText(model.getWorkercertificate());
                            exp.setText(model.getCategoryname());
                            // An empty company name shows a fixed string resource instead of a
                            // blank field.
                            if (model.getCompany_name().equalsIgnoreCase("")){
                                companyname.setText(getContext().getResources().getString(R.string.company_worker_no));

                            }else {
                                companyname.setText(model.getCompany_name());
                            }
                            // Hourly workers show first-hour and second-hour rates with the
                            // currency code, e.g. "20 EUR"; any other payment method shows the
                            // single rate in the inspection layout without a code.
                            if (model.getPaymentmethod().equalsIgnoreCase("Hourly")) {
                                hourrate.setText(getString(R.string.Per_Hour));
                                insplayout.setVisibility(View.GONE);
                                hourratelayout.setVisibility(View.VISIBLE);
                                firsthour.setText(model.getFhourrate() + " " + currencycode);
                                secondhour.setText(model.getShourrate() + " " + currencycode);

                            } else {
                                hourrate.setText(getString(R.string.Per_Job));
                                insplayout.setVisibility(View.VISIBLE);
                                hourratelayout.setVisibility(View.GONE);
                                insphour.setText(model.getInsrate());

                            }
                            // With a quarter-star step, setRating rounds to the nearest quarter,
                            // so a rating of 3.8 shows as 3.75; a non-numeric rating throws into
                            // the outer catch after the other fields are already set.
                            rating.setStepSize(0.25f);

                            rating.setRating(Float.parseFloat(model.getRating()));

                        }
                        else {
                            // Any success value other than "1" shows the server's message as a
                            // short toast.
                            Toast.makeText(getContext(), workerDetailResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }

            else if (method.equalsIgnoreCase("getworkerrating")) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    WorkerRatingResponse rateresponse = objectMapper.readValue(response, WorkerRatingResponse.class);
                    if (rateresponse != null) {
                         if (rateresponse.getSuccess().equalsIgnoreCase("1")) {
                             workerRatingModels = rateresponse.getData();
                             // A non-empty list gets a fresh adapter; an empty one leaves the list
                             // without an adapter and reveals the no-review text.
                             if (workerRatingModels.size() != 0) {

                                 WorkerReviewAdapter adapter = new WorkerReviewAdapter(getContext(), workerRatingModels);
                                 reviews.setAdapter(adapter);
                             }
                             else {
                                 tvNoReviewFound.setVisibility(View.VISIBLE);
                             }
                         }
                     }
                } catch (Exception e) {
                }
            }
        }
    }
}
