/*
 * Runs the first sign-up screen. The user picks user, worker or company, enters a phone number
 * that always begins with the indicative prefix from Iso2Phone.getPhone, ticks the terms, and taps
 * sign-up. Workers go straight to WorkerSignup with the number. Users and companies first start
 * the SMS retriever, then send a "firstverify" request, and the reply arrives in
 * onDelieverResponse, which opens a verification screen. Meanwhile, once permission code 102 is
 * granted, location tracking starts and each fix overwrites AppGlobal.latitude and longitude,
 * which both the request and the verification intents read.
 */
package com.prilavo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.PermissionUtils;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.Iso2Phone;
import com.prilavo.extra.MyApplication;
import com.prilavo.extra.Utils;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.FirstActivityResponse;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.Task;

import io.nlopez.smartlocation.OnActivityUpdatedListener;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FirstActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener , View.OnClickListener, WsResponseListener,PermissionUtils.OnPermissionResponse, OnLocationUpdatedListener, OnActivityUpdatedListener {
    EditText mobilenumber,etEmail;
    TextView login;
    TextView signup;
    ImageView changelang;
    RadioButton user,worker,company;
    /**
     * One of "user", "worker" or "company". It starts as "user", is changed only by
     * onCheckedChanged, and picks the validation branch in onClick and whether callApi sends an
     * email.
     */
    String type = "user";
    CheckBox termcond;
    TextView lblTermCond;
    /**
     * String copy of the terms checkbox state, "true" or "false". onClick compares it
     * case-insensitively and will not sign up while it is "false".
     */
    String termcondstr = "false";
    /**
     * Country prefix read once in onCreate. The text watcher puts it back when it is erased, and
     * callApi splits the number on it. It stays empty if Iso2Phone.getPhone throws, and onClick
     * turns a null into an empty string.
     */
    String indicative = "";
    private static final int REQUEST_LOCATION = 1000;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1001;
    private PermissionUtils permissionUtils;
    private SmartLocation smartLocation;
    private SmsRetrieverClient smsClient;
    /**
     * Task from the latest startSmsRetriever call. Each sign-up tap that passes validation
     * replaces it with a new task.
     */
    private Task<Void> voidSMSTask;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_screen);

        mobilenumber = findViewById(R.id.txtmobile);
        login = findViewById(R.id.lbllogin);
        signup = findViewById(R.id.lblsignup);
        changelang = findViewById(R.id.changelang);
        user = findViewById(R.id.asuser);
        worker = findViewById(R.id.asworker);
        company = findViewById(R.id.ascompany);
        termcond = findViewById(R.id.chkTermCond);
        lblTermCond = findViewById(R.id.lbltermcond);
        etEmail = findViewById(R.id.etEmail);

        user.setOnCheckedChangeListener(this);
        worker.setOnCheckedChangeListener(this);
        company.setOnCheckedChangeListener(this);
        signup.setOnClickListener(this);
        login.setOnClickListener(this);
        changelang.setOnClickListener(this);
        lblTermCond.setOnClickListener(this);
        // Keeps termcondstr matching the checkbox, so onClick can test a string instead of reading
        // the view.
        termcond.setOnCheckedChangeListener((compoundButton, b) -> {
            if (compoundButton.isChecked())
                termcondstr = "true";
            else
                termcondstr = "false";
        });

        permissionUtils = new PermissionUtils(this);
        // From API 28 the ACTIVITY_RECOGNITION_REQ set is requested, below that the fine location
        // set. Both use code 102, the only code onPermissionGranted acts on.
        if (Build.VERSION.SDK_INT >= 28)
            permissionUtils.requestPermissions(PermissionUtils.ACTIVITY_RECOGNITION_REQ, 102);
        else
            permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION, 102);


        try {
            // Fills the field with the prefix and puts the cursor after it, so typing continues
            // after the code. A failure is only logged.
            indicative = Iso2Phone.getPhone(this);
           mobilenumber.setText(indicative);
            Selection.setSelection(mobilenumber.getText(), mobilenumber.getText().length());
        } catch (Exception e) {
            Log.v("Tag", "error code=>", e);
        }

        // INDICATIVE CHANGE LISTENER
        try {
            mobilenumber.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    try {
                        // If an edit leaves text that no longer starts with the prefix, the whole
                        // field is reset to the prefix alone. For example, with prefix "+34",
                        // deleting back to "+3" gives "+34" again. The setText call fires the
                        // watcher once more, but the new text starts with the prefix, so it stops
                        // there. With an empty prefix the check is skipped and any text is kept.
                        if (indicative.trim().length() > 0 && !s.toString().startsWith(indicative)) {
                            mobilenumber.setText(indicative);
                            Selection.setSelection(mobilenumber.getText(), mobilenumber.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to permissionUtils. It was built with this activity as its
        // OnPermissionResponse, which is how onPermissionGranted and onPermissionDenied get their
        // calls.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Only request code 102 starts tracking. Any other granted code is ignored.
        switch (requestCode) {
            case 102:
                // now, you have permission go ahead
                try {
                    LocationGooglePlayServicesProvider provider = new LocationGooglePlayServicesProvider();
                    // Makes the Google Play Services provider check the device location settings
                    // when it starts.
                    provider.setCheckLocationSettings(true);
                    LocationAccuracy accuracy = LocationAccuracy.HIGH;
                    new LocationParams.Builder().setAccuracy(accuracy);
                    // smartLocation stays null until this point, which is why onDestroy checks it
                    // before stopping anything.
                    smartLocation = new SmartLocation.Builder(this).logging(true).build();
                    // Location fixes arrive in onLocationUpdated. Activity updates go to
                    // onActivityUpdated, which ignores them. onDestroy stops both.
                    smartLocation.location(provider).start(this);
                    smartLocation.activity().start(this);
                } catch (Exception e) {
                    Log.e("e", e.getMessage());
                }
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // A denial asks again straight away with the same code, unless the user chose never to be
        // asked again: the system would then deny each request at once, and this would loop.
        boolean askAgain = false;
        // Looks only at the ACTIVITY_RECOGNITION_REQ set, whichever set the request below then
        // asks for.
        for (String permission : PermissionUtils.ACTIVITY_RECOGNITION_REQ)
            askAgain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        if (!askAgain)
            return;
        // Uses API 29 as the boundary for choosing which permission set to request again.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            permissionUtils.requestPermissions(PermissionUtils.ACTIVITY_RECOGNITION_REQ, 102);
        } else
            permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION, 102);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Calls for a button that is being unchecked fall through without effect, so type follows
        // the button most recently turned on. Only company shows the email field. Choosing user or
        // worker hides it and also hides the keyboard.
        switch (compoundButton.getId()) {
            case R.id.asworker:
                if (compoundButton.isChecked()) {
                    type = "worker";
                    etEmail.setVisibility(View.GONE);
                    AppGlobal.hideKeyboard(this);
                }
                break;
            case R.id.ascompany:
                if (compoundButton.isChecked()) {
                    type = "company";
                    etEmail.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.asuser:
                if (compoundButton.isChecked()) {
                    type = "user";
                    etEmail.setVisibility(View.GONE);
                    AppGlobal.hideKeyboard(this);
                }
                break;
        }
    }

    private void initSMSRetriever() {
        // The verification request is sent whichever way this task ends: success, failure or
        // cancel. So the request still goes out when the retriever cannot start. Each listener
        // reads the number field at the moment the task ends, not when the button was tapped.
        smsClient =  SmsRetriever.getClient(this);
        voidSMSTask = smsClient.startSmsRetriever();
        voidSMSTask.addOnSuccessListener(unused -> {
            Log.e("voidSMSTaskFirst","addOnSuccessListener");
            callApi(true,mobilenumber.getText().toString().trim());
        });
        voidSMSTask.addOnFailureListener(e -> {
            Log.e("voidSMSTaskFirst","addOnFailureListener");
            callApi(true,mobilenumber.getText().toString().trim());
            e.printStackTrace();
        });
        voidSMSTask.addOnCanceledListener(() -> {
            Log.e("voidSMSTaskFirst","addOnCanceledListener");
            callApi(true,mobilenumber.getText().toString().trim());
        });
    }


    public void openLangMenu() {
        PopupMenu popup = new PopupMenu(FirstActivity.this, changelang);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.lang_setting_menu, popup.getMenu());
        // Each item saves its locale code under the "localelang" preference and then applies it
        // through changeLocale. Unknown item ids do nothing. The listener always returns true, so
        // every click counts as handled.
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_eng:
                    AppGlobal.setStringPreference(FirstActivity.this, "en", "localelang");
                    changeLocale("en");
                    break;
                case R.id.menu_eng_uk:
                    AppGlobal.setStringPreference(FirstActivity.this, "en_rGB", "localelang");
                    changeLocale("en_rGB");
                    break;
                case R.id.menu_spanish:
                    AppGlobal.setStringPreference(FirstActivity.this, "es", "localelang");
                    changeLocale("es");
                    break;
                case R.id.menu_portuguese:
                    AppGlobal.setStringPreference(FirstActivity.this, "pt", "localelang");
                    changeLocale("pt");
                    break;
                case R.id.menu_german:
                    AppGlobal.setStringPreference(FirstActivity.this, "de", "localelang");
                    changeLocale("de");
                    break;
                case R.id.menu_urdu:
                    AppGlobal.setStringPreference(FirstActivity.this, "ur", "localelang");
                    changeLocale("ur");
                    break;
                case R.id.menu_turkish:
                    AppGlobal.setStringPreference(FirstActivity.this, "tr", "localelang");
                    changeLocale("tr");
                    break;
                case R.id.menu_french:
                    AppGlobal.setStringPreference(FirstActivity.this, "fr", "localelang");
                    changeLocale("fr");
                    break;
                case R.id.menu_filipino:
                    AppGlobal.setStringPreference(FirstActivity.this, "fil", "localelang");
                    changeLocale("fil");
                    break;
                case R.id.menu_arb:
                    AppGlobal.setStringPreference(FirstActivity.this, "ar", "localelang");
                    changeLocale("ar");
                    break;
                default:
                    break;
            }
            return true;
        });
        popup.show();
    }

    public void changeLocale(String lang) {
        // Passes the code straight to setNewLanguage, inherited from BaseActivity.
        setNewLanguage(lang);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lblsignup:
                // The checks run in order and only the first failure is shown.
                if (type.length() == 0) AppGlobal.ShowAlertDialog(FirstActivity.this, getResources().getString(R.string.lzselecttype));
                else if (type.equalsIgnoreCase("user") || type.equalsIgnoreCase("company")){
                    if (indicative == null) indicative = "";
                    // A field holding nothing but the prefix counts as empty. With prefix "+34"
                    // and text "+34", both lengths are 3, so the error is set. The prefix is
                    // trimmed here but the field text is not.
                    if (mobilenumber.getText().toString().length() == indicative.trim().length()) {
                        mobilenumber.setError(getResources().getString(R.string.plzentermobile));
                    }
                    else if (company.isChecked() && etEmail.getText().toString().trim().length() == 0) {
                        etEmail.setError(getResources().getString(R.string.enteremail));
                    }
                    else if (company.isChecked() && !validEmail(etEmail.getText().toString().trim())){
                        etEmail.setError(getResources().getString(R.string.enterValidEmail));
                    }
                    else if (mobilenumber.getText().toString().length() < 6) {
                        mobilenumber.setError(getResources().getString(R.string.invalid_mobile));
                        mobilenumber.setFocusable(true);
                    }
                    else if (termcondstr.equalsIgnoreCase("false")) {
                        AppGlobal.ShowAlertDialog(FirstActivity.this, getResources().getString(R.string.plzagree));
                    } else {
                        Log.e("click","init");
                        // Reached only when every check has passed. The server call happens later,
                        // inside the listeners set up by initSMSRetriever.
                        initSMSRetriever();
                    }
                }  else if (type.equalsIgnoreCase("worker")) {
                    if (indicative == null) indicative = "";
                    if (mobilenumber.getText().toString().length() == indicative.trim().length()) {
                        mobilenumber.setError(getResources().getString(R.string.plzentermobile));
                    } else if (termcondstr.equalsIgnoreCase("false")) {
                        AppGlobal.ShowAlertDialog(FirstActivity.this, getResources().getString(R.string.plzagree));
                    } else {
                        Intent i = new Intent(FirstActivity.this, WorkerSignup.class);
                        i.putExtra("mobno", mobilenumber.getText().toString());
                        startActivity(i);
                    }
                }
                break;
            case R.id.lbltermcond:
                // Opens the terms page in a full-screen dialog with a WebView. The closedlg icon
                // dismisses it.
                Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(R.layout.dialog_terms_cond);
                ImageView cancle = dialog.findViewById(R.id.closedlg);
                WebView webView = dialog.findViewById(R.id.wvTermsCondition);
                webView.loadUrl("http://app-site.example/terms-of-service");
                webView.getSettings().setJavaScriptEnabled(true);


                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                       // Loads every followed link in the same WebView and returns true to mark it
                       // handled, so browsing stays inside the dialog.
                       webView.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);

                    }


                });
                cancle.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });
                dialog.show();
                break;
            case R.id.changelang:
                openLangMenu();
                break;
            case R.id.lbllogin:
                // Opens LoginActivity without finishing this screen, so back returns here.
                startActivity(new Intent(FirstActivity.this, LoginActivity.class));
                break;
        }
    }


    /**
     * Without a network it only shows a toast and sends nothing. Otherwise contactno and mobile
     * both carry the full number, and the email is added only for company. lat, lng, country and
     * city come from AppGlobal as last stored, which may be before any location fix has arrived.
     */
    public void callApi(Boolean showloader,String contactno) {
        if (AppGlobal.isNetwork(FirstActivity.this)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "firstverify"));
            params.add(new BasicNameValuePair("contactno", contactno));
            params.add(new BasicNameValuePair("mobile", contactno));
            if (type.equalsIgnoreCase("company")) params.add(new BasicNameValuePair("email", etEmail.getText().toString().trim()));
            params.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            params.add(new BasicNameValuePair("lng", AppGlobal.longitude));
            params.add(new BasicNameValuePair("type", type));
            params.add(new BasicNameValuePair("country", AppGlobal.countryname));
            params.add(new BasicNameValuePair("city", AppGlobal.cityname));
            // Splits the number for the last two fields. With indicative "+34" and contactno
            // "+34600111222", these become "600111222" and "34".
            params.add(new BasicNameValuePair(WsConstant.twillio_number, contactno.replace(indicative,"")));
            params.add(new BasicNameValuePair(WsConstant.twillio_country_code, indicative.replace("+","")));
            // The "login" tag is what onDelieverResponse matches to recognise this reply.
            // showloader is passed through unchanged.
            new AsyncApiCall(FirstActivity.this, "login", params, showloader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(FirstActivity.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String mthodname, String response, Exception error) {
        // Responses that carry an error, or come from any other method, are ignored without a
        // message.
        if (error == null && mthodname.equalsIgnoreCase("login")) {
            try {
                FirstActivityResponse obj = new ObjectMapper().readValue(response, FirstActivityResponse.class);
                if (obj == null) return;
                // A missing success field throws here and reaches the outer catch, which only
                // prints it. Any success value other than "1" shows the already-verified toast,
                // whatever the server's message says.
                if (obj.getSuccess().equalsIgnoreCase("1")) {
                    try{
                    // The server's type picks the screen. "user" opens VerificationUserActivity
                    // and anything else opens VerifyComanyActivity. The extras carry this screen's
                    // own type and prefix, plus the coordinates from AppGlobal.
                    if (obj.getType().equalsIgnoreCase("user")) {
                        Intent intent = new Intent(FirstActivity.this, VerificationUserActivity.class);
                        intent.putExtra("contactno", obj.getContactno());
                        intent.putExtra("mobile", obj.getContactno());
                        intent.putExtra("code", obj.getCode());
                        intent.putExtra("type", type);
                        intent.putExtra("indicative", indicative);
                        intent.putExtra("from","guest");
                        intent.putExtra("lat",AppGlobal.latitude);
                        intent.putExtra("lng",AppGlobal.longitude);
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(FirstActivity.this, VerifyComanyActivity.class);
                        intent.putExtra("mobile", obj.getContactno());
                        intent.putExtra("indicative", indicative);
                        intent.putExtra("code", obj.getCode());
                        intent.putExtra("lat",AppGlobal.latitude);
                        intent.putExtra("lng",AppGlobal.longitude);
                        // Email is added only when the type chosen here is company, whatever type
                        // the server returned.
                        if (type.equalsIgnoreCase("company")) intent.putExtra("email", etEmail.getText().toString().trim());
                        startActivity(intent);
                    }
                    }catch (Exception e){
                        e.printStackTrace();
                        // If building or starting the intent fails, the user sees the server's
                        // message in an alert instead.
                        AppGlobal.ShowAlertDialog(FirstActivity.this,obj.getMessage());
                    }
                } else
                    Toast.makeText(FirstActivity.this, getString(R.string.contact_is_already_verified), Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                try{
                    e.printStackTrace();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        }
    }

    private boolean validEmail(String email) {
        // matches() requires the whole string to fit the pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Calls Utils.setCurrency only when fine location is granted and AppGlobal.categoryname is
        // still empty. This runs on every resume, including the first one after onCreate.
        if (permissionUtils.checkPermission(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION)) {
            if (TextUtils.isEmpty(AppGlobal.categoryname))
                Utils.setCurrency(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops both location and activity updates started in onPermissionGranted. It is skipped
        // when permission was never granted.
        if (smartLocation != null) {
            smartLocation.location().stop();
            smartLocation.activity().stop();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityUpdated(DetectedActivity detectedActivity) {
    }

    @Override
    public void onLocationUpdated(Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        Log.e("Utils First","setAddress lat=>" + lat);
        Log.e("Utils First","setAddress lng=>" + lng);
        // Each fix overwrites the shared coordinates as decimal strings. These are what callApi
        // and the verification intents send.
        AppGlobal.latitude = String.valueOf(lat);
        AppGlobal.longitude = String.valueOf(lng);
        // Posts the Location on the application's event bus for any subscribers, then passes the
        // coordinates to Utils.setAddress.
        MyApplication.getInstance().getBus().post(location);
        Utils.setAddress(FirstActivity.this, lat, lng);

    }

}
