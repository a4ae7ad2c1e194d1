/*
 * Drives the sign-in screen: it checks the email and password fields, makes sure a Firebase device
 * token is on hand, and posts a "login" request through AsyncApiCall, whose reply comes back to
 * onDelieverResponse. That handler tells a user reply from a worker reply by its status text. It
 * saves the account fields as string preferences and opens the matching home screen, or, for an
 * unverified account, sends a "firstverify" or "workerverify" request whose success opens a
 * verification screen. Alongside this it asks for fine location permission and, once granted,
 * takes one location fix and stores it in AppGlobal and in preferences. The phone prefix in
 * indicative, read once at start, is shared by both verify requests and passed on to the
 * verification screens.
 */
package com.prilavo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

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
import com.prilavo.model.CommonResponse;
import com.prilavo.model.FirstActivityResponse;
import com.prilavo.model.LoginResponse;
import com.prilavo.model.LoginWorkerResponse;
import com.google.firebase.iid.FirebaseInstanceId;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity implements View.OnClickListener, WsResponseListener, PermissionUtils.OnPermissionResponse {

    /**
     * Request code sent with the location permission request in initview and matched again in
     * onPermissionGranted, so both places must use this same value.
     */
    private static final int REQ_ACCESS_FINE_LOCATION = 102;

    EditText uname, password;
    TextView login, forgotpass, signup;
    Toolbar toolbar;
    private ImageView ivBack;
    /**
     * Phone prefix from Iso2Phone.getPhone, set in initview; the verify requests strip it from the
     * contact number and send it without its plus sign as the country code.
     */
    String indicative = "";
    private PermissionUtils permissionUtils;

    /**
     * Null until location permission is granted; it is kept as a field so onActivityResult can
     * hand it the result of the location settings check it starts.
     */
    private LocationGooglePlayServicesProvider provider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initview();
    }


    /**
     * The token fetch here is asynchronous and may not finish before the user taps login; onClick
     * covers that case by fetching again when the stored token is still empty.
     */
    public void initview() {

        // Only fetches a token when none is stored yet, so a token saved on an earlier launch is
        // reused as it is.
        if (AppGlobal.getStringPreference(this, "gcmid").isEmpty()) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                // A failed fetch is dropped without a message; the stored token stays empty and
                // the login click retries it.
                if (!task.isSuccessful()) {

                    return;
                }
                // The value comes first and the preference name second in setStringPreference, the
                // same order every call in this class uses.
                AppGlobal
                        .setStringPreference(this,
                                task.getResult().getToken(), "gcmid");


            });
        }

        toolbar = findViewById(R.id.toolbar);
        uname = findViewById(R.id.txtuname);
        password = findViewById(R.id.txtpass);
        login = findViewById(R.id.lbllogin);
        forgotpass = findViewById(R.id.txtforgotpass);
        signup = findViewById(R.id.txtsignup);
        ivBack = findViewById(R.id.ivBack);
        login.setOnClickListener(this);
        forgotpass.setOnClickListener(this);
        signup.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        setSupportActionBar(toolbar);
        permissionUtils = new PermissionUtils(this);
        // The answer arrives through onRequestPermissionsResult and permissionUtils, which ends in
        // onPermissionGranted or onPermissionDenied with REQ_ACCESS_FINE_LOCATION.
        permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION,
                REQ_ACCESS_FINE_LOCATION);
        uname.requestFocus();
        // Read once per screen creation; callApi and callWorkerVerifyApi use this value as it
        // stands at the time of the request.
        indicative = Iso2Phone.getPhone(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionUtils was built with this activity, which implements its OnPermissionResponse
        // callbacks, so passing the raw result on is how those callbacks are reached.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The provider exists only after the permission was granted, so results that come before
        // that are handled by the superclass alone.
        if (provider != null) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A denied location permission is ignored; login still works, but no fix is taken and the
     * location values in AppGlobal stay as they were.
     */
    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onPermissionGranted(int requestCode) {
        //noinspection SwitchStatementWithTooFewBranches
        switch (requestCode) {
            case REQ_ACCESS_FINE_LOCATION:

                provider = new LocationGooglePlayServicesProvider();
                // With the settings check on, the provider may show a system prompt to turn on
                // location, whose result returns through onActivityResult.
                provider.setCheckLocationSettings(true);

                SmartLocation smartLocation = new SmartLocation.Builder(getApplicationContext()).logging(true).build();

                // oneFix asks for a single location and then stops, so this callback runs at most
                // once per grant.
                smartLocation.location(provider).oneFix().start(location -> {

                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    Log.e("Utils", "setAddress lat=>" + lat);
                    Log.e("Utils", "setAddress lng=>" + lng);

                    // callApi later sends AppGlobal.latitude and longitude with the "firstverify"
                    // request, so this fix is what fills them for that request.
                    AppGlobal.latitude = String.valueOf(lat);
                    AppGlobal.longitude = String.valueOf(lng);
                    AppGlobal.setStringPreference(LoginActivity.this, String.valueOf(lat),
                            "latitude");
                    AppGlobal.setStringPreference(LoginActivity.this, String.valueOf(lng),
                            "longitude");
                    // Other parts of the app that listen on the application bus receive the same
                    // Location object.
                    MyApplication.getInstance().getBus().post(location);
                    Utils.setAddress(LoginActivity.this, lat, lng);

                });

                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.lbllogin:
                String gcmid = AppGlobal.getStringPreference(this, "gcmid");
                // Lengths are checked without trimming, so a field holding only spaces counts as
                // filled and is sent as typed.
                if((uname.getText().toString().length()==0)&&password.getText().toString().length()==0)
                {
                    uname.setError(getResources().getString(R.string.enteremail));
                    password.setError(getResources().getString(R.string.enter_pass));
                }
                else if (uname.getText().toString().length() == 0) {
                    uname.setError(getResources().getString(R.string.enteremail));
                }
                else if (password.getText().toString().length() == 0) {
                    password.setError(getResources().getString(R.string.enter_pass));
                }
                else if (gcmid.length() == 0) {
                    // No device token yet, so fetch it again and send the login once it arrives
                    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                        // Without a token the request is not sent; the user sees the network
                        // message and can tap login again.
                        if (!task.isSuccessful() || task.getResult() == null) {
                            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
                            return;
                        }
                        String token = task.getResult().getToken();
                        AppGlobal.setStringPreference(this, token, "gcmid");
                        // The field values are read when the token arrives, not when login was
                        // tapped, so edits made in between are what gets sent.
                        callLoginApi(true, uname.getText().toString(), password.getText().toString(), token);
                    });
                }
                else
                {
                    callLoginApi(true, uname.getText().toString(), password.getText().toString(), gcmid);
                }
                break;

            case R.id.txtforgotpass:
                startActivity(new Intent(this, ForgotpassActivity.class));
                break;
            case R.id.txtsignup:
                // Opens the dialog that asks whether to sign up as a worker or as a user.
                showLogoutDialog();
                break;
        }
    }

    /**
     * The positive button leads to WorkerSignup and the negative button to SignUpActivity; closing
     * the dialog any other way opens neither.
     */
    private void showLogoutDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getResources().getString(R.string.signupdlg));
        dialog.setMessage(getResources().getString(R.string.are_you));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.worker),
                (dialog12, which) -> {
                    startActivity(new Intent(LoginActivity.this, WorkerSignup.class));

                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.user),
                (dialog1, which) -> {
                    startActivity(new Intent(LoginActivity.this, SignUpActivity.class));

                    });
        dialog.show();
    }

    /**
     * The reply is delivered to onDelieverResponse with the method name "login", the same tag
     * passed to AsyncApiCall here; isshow is passed through unchanged.
     */
    public void callLoginApi(Boolean isshow, String email, String pass, String gcmid) {
        // With no network nothing is queued; a toast is shown and the user must tap login again.
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair(WsConstant.method, "login"));
            param.add(new BasicNameValuePair(WsConstant.email, email));
            param.add(new BasicNameValuePair(WsConstant.password, pass));
            // The stored Firebase token is sent as deviceid, which is why onClick waits for a
            // token before calling here.
            param.add(new BasicNameValuePair("deviceid", gcmid));
            param.add(new BasicNameValuePair("uniqueid", AppGlobal.getUniqueId(getApplicationContext())));
            param.add(new BasicNameValuePair("device_type", "android"));

            AsyncApiCall loginApi = new AsyncApiCall(this, "login", param, isshow);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            loginApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Called from the unverified-user dialog with the mobile number from the login reply; its
     * reply returns as "firstverify".
     */
    public void callApi(Boolean isshow, String contactno) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair(WsConstant.method, "firstverify"));
            param.add(new BasicNameValuePair("contactno", contactno));
            param.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            param.add(new BasicNameValuePair("lng", AppGlobal.longitude));
            param.add(new BasicNameValuePair("type", "user"));
            param.add(new BasicNameValuePair("country", AppGlobal.countryname));
            param.add(new BasicNameValuePair("city", AppGlobal.cityname));
            // For example, with indicative "+12" a contact number "+12345" is sent as "345" and
            // the code as "12"; an empty indicative leaves the number whole and sends an empty
            // code.
            param.add(new BasicNameValuePair(WsConstant.twillio_number, contactno.replace(indicative, "")));
            param.add(new BasicNameValuePair(WsConstant.twillio_country_code, indicative.replace("+", "")));

            AsyncApiCall loginApi = new AsyncApiCall(this, "firstverify", param, isshow);
            loginApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Called from the unverified-worker dialog; its reply returns as "workerverify", whose handler
     * reads the worker preferences stored just before this call.
     */
    public void callWorkerVerifyApi(Boolean isshow, String mobile) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair(WsConstant.method, "workerverify"));
            param.add(new BasicNameValuePair("contactno", mobile));
            param.add(new BasicNameValuePair("country", AppGlobal.countryname));
            param.add(new BasicNameValuePair("city", AppGlobal.cityname));
            // Same prefix stripping as in callApi: with indicative "+12", "+12345" becomes "345"
            // and the code becomes "12".
            param.add(new BasicNameValuePair(WsConstant.twillio_number, mobile.replace(indicative, "")));
            param.add(new BasicNameValuePair(WsConstant.twillio_country_code, indicative.replace("+", "")));
            AsyncApiCall loginApi = new AsyncApiCall(this, "workerverify", param, isshow);
            loginApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }


    @Override
    public void onDelieverResponse(String methodName, String response, Exception error) {
        // When error is set nothing is shown here; only a reply without error is parsed.
        if (error == null) {
            // Each branch matches one of the three tags given to AsyncApiCall in this class, so a
            // reply is handled by at most one of them.
            if (methodName.equalsIgnoreCase("login")) {
                try {
                    AppGlobal.hideKeyboard(this);
                    // The status field tells a user account from a worker account
                    if (response.contains("\"status\":\"user\"")) {
                        // Any parse failure or null field met below, such as a missing success
                        // value, ends in this catch with only a printed stack trace and no message
                        // to the user.
                        try {
                            LoginResponse loginResponse = new ObjectMapper().readValue(response, LoginResponse.class);
                            if (loginResponse != null) {
                                // Success is compared as text: "1" logs in, "0" checks for an
                                // unverified account, and any other value falls to the last
                                // branch.
                                if (loginResponse.getSuccess().equalsIgnoreCase("1")) {
                                    AppGlobal.setStringPreference(this, loginResponse.getData().getUserid(), "userid");
                                    // The "islogin" flag is saved as the text "true", not as a
                                    // boolean.
                                    AppGlobal.setStringPreference(this, "true", "islogin");
                                    AppGlobal.setStringPreference(this, loginResponse.getData().getUsername(), "username");
                                    AppGlobal.setStringPreference(this, loginResponse.getData().getUserimages(), "prefUserPhoto");
                                    AppGlobal.setStringPreference(this, loginResponse.getData().getEmail(), "emailpref");
                                    AppGlobal.setStringPreference(this, loginResponse.getData().getMobile(), "mobilepref");
                                    AppGlobal.setStringPreference(this, loginResponse.getData().getRanges(), "prefUserRange");
                                    startActivity(new Intent(this, MainHomeActivity.class));
                                    // Finishing removes the login screen, so back from the home
                                    // screen does not return here.
                                    finish();
                                } else if (loginResponse.getSuccess().equalsIgnoreCase("0")) {
                                    // The message is matched without regard to case; only this
                                    // exact text leads to the verify dialog.
                                    if (loginResponse.getMessage().equalsIgnoreCase("unverify account")) {
                                        AlertDialog dialog = new AlertDialog.Builder(this).create();
                                        dialog.setTitle(getResources().getString(R.string.msg));
                                        dialog.setMessage(getResources().getString(R.string.unverify_account));
                                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok_got),
                                                (dialog13, which) -> {

                                                    // The mobile number comes from the login reply, so
                                                    // the data block must be present even on a failed
                                                    // login for this step to work.
                                                    callApi(true, loginResponse.getData().getMobile());
                                                    dialog.dismiss();
                                                });
                                        dialog.show();
                                    } else {
                                        Toast.makeText(LoginActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Reached for a success value other than "1" or "0"; an
                                    // unverified account then only gets a toast, with no verify
                                    // request.
                                    if (loginResponse.getMessage().equalsIgnoreCase("unverify account")) {
                                        Toast.makeText(LoginActivity.this, getString(R.string.unverify_account), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(LoginActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();

                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.contains("\"status\":\"worker\"")) {

                        try {
                            // The worker reply has its own model with the worker fields; the same
                            // "1", "0" and other checks follow as in the user branch.
                            LoginWorkerResponse loginWorkerResponse = new ObjectMapper().readValue(response, LoginWorkerResponse.class);
                            if (loginWorkerResponse != null) {
                                if (loginWorkerResponse.getSuccess().equalsIgnoreCase("1")) {
                                    Log.e("TAG", "onDelieverResponse: " + loginWorkerResponse.getData().getWorking_start_at());
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getWorkerid(), "workerid");
                                    AppGlobal.setStringPreference(this, "true", "workerlogin");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getWorkername(), "workername");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getEmail(), "workeremail");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getWorkerrate(), "workrate");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getWorkermobile(), "workmobile");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getWorkeraddress(), "workaddr");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getAdditionalInfo(), "additionalinfo");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getImages(), "workerpic");
                                    // These overwrite the "latitude" and "longitude" preferences
                                    // that the location fix also writes, so whichever is written
                                    // last is the stored value.
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getLat(), "latitude");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getLng(), "longitude");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getCityname(), "cityname");
                                    // Both times are turned from 24-hour text into AM/PM text by
                                    // formatDateFromDateString; a null time is stored as an empty
                                    // string.
                                    AppGlobal.setStringPreference(this, formatDateFromDateString(loginWorkerResponse.getData().getWorking_start_at()), "PREF_START_TIME");
                                    AppGlobal.setStringPreference(this, formatDateFromDateString(loginWorkerResponse.getData().getWorking_end_at()), "PREF_END_TIME");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getCountryname(), "countryname");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getWorkercategoryid(), "category_id");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getAccountname(), "worker_bankname");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getAccount_number(), "account_number");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getSwiftCode(), "swift_code");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getWorkercertificate(), "workercertificate");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getCode(), "Code");
                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getWorking_days(), "PREF_WORKING_DAYS");

                                    Intent intent = new Intent(this, WorkerMainHomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // NEW_TASK together with CLEAR_TASK starts the worker home in
                                    // a fresh task with earlier screens removed, so back does not
                                    // lead to login.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else if (loginWorkerResponse.getSuccess().equalsIgnoreCase("0")) {
                                    if (loginWorkerResponse.getMessage().equalsIgnoreCase("unverify account")) {
                                        AlertDialog dialog = new AlertDialog.Builder(this).create();
                                        dialog.setTitle(getResources().getString(R.string.msg));
                                        dialog.setMessage(getResources().getString(R.string.unverify_account));
                                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok_got),
                                                (dialog13, which) -> {
                                                    // These three values are saved before the verify
                                                    // request because its success handler reads them
                                                    // back from preferences to build the verification
                                                    // screen.
                                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getWorkerid(), "workerid");
                                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getWorkermobile(), "workmobile");
                                                    AppGlobal.setStringPreference(this, loginWorkerResponse.getData().getCode(), "Code");

                                                    callWorkerVerifyApi(true, loginWorkerResponse.getData().getWorkermobile());
                                                    dialog.dismiss();
                                                    // The activity finishes right after the request is
                                                    // sent.
                                                    finish();
                                                });
                                        dialog.show();
                                    } else {
                                        Toast.makeText(LoginActivity.this, loginWorkerResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (loginWorkerResponse.getMessage().equalsIgnoreCase("unverify account")) {
                                        Toast.makeText(LoginActivity.this, getString(R.string.unverify_account), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(LoginActivity.this, loginWorkerResponse.getMessage(), Toast.LENGTH_SHORT).show();

                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("exception", e.getMessage());
                        }
                    } else {
                        // Neither status text was found, so the reply is read as a plain message.
                        try {
                            final CommonResponse commonResponse = new ObjectMapper().readValue(response, CommonResponse.class);
                            Log.e("data", response);
                            // Unlike the other message checks, this one is case-sensitive, and
                            // only this exact text is swapped for the localized invalid email or
                            // password string.
                            if (commonResponse.getMessage().equals("Invalid Email Password.")) {
                                Toast.makeText(LoginActivity.this, getResources().getString(R.string.invalid_email_password), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LoginActivity.this, commonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e("exception", e.getMessage());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Success opens the user verification screen with the number and code from the reply
            // and the email and password still typed in the fields.
            if (methodName.equalsIgnoreCase("firstverify")) {
                try {
                    FirstActivityResponse firstActivityResponse = new ObjectMapper().readValue(response, FirstActivityResponse.class);
                    if (firstActivityResponse != null) {
                        if (firstActivityResponse.getSuccess().equalsIgnoreCase("1")) {
                            try {
                                Intent i = new Intent(this, VerificationUserActivity.class);
                                i.putExtra("mobile", firstActivityResponse.getContactno());
                                i.putExtra("email", uname.getText().toString());
                                i.putExtra("code", firstActivityResponse.getCode());
                                i.putExtra("indicative", indicative);
                                // "from" is passed as the text "signup" here, while the worker
                                // path passes the boolean true under the same key.
                                i.putExtra("from", "signup");
                                i.putExtra("password", password.getText().toString());
                                startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppGlobal.ShowAlertDialog(this, firstActivityResponse.getMessage());
                            }
                        } else if (firstActivityResponse.getSuccess().equalsIgnoreCase("0")) {
                            Toast.makeText(LoginActivity.this, firstActivityResponse.getMessage(), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(LoginActivity.this, firstActivityResponse.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // The worker id, signup code and mobile come from the preferences stored in the
            // unverified-worker dialog, not from this reply.
            if (methodName.equalsIgnoreCase("workerverify")) {
                try {
                    FirstActivityResponse firstActivityResponse = new ObjectMapper().readValue(response, FirstActivityResponse.class);
                    if (firstActivityResponse != null) {
                        if (firstActivityResponse.getSuccess().equalsIgnoreCase("1")) {
                            try {
                                Intent i = new Intent(this, VerificationActivity.class);
                                // Reads the "workerid" preference saved by the dialog before
                                // callWorkerVerifyApi was called.
                                i.putExtra("workid", AppGlobal.getStringPreference(getApplicationContext(), "workerid"));
                                i.putExtra("signupcode", AppGlobal.getStringPreference(getApplicationContext(), "Code"));
                                // Passed as a boolean here, unlike the text value used for the
                                // user verification screen.
                                i.putExtra("from", true);
                                i.putExtra("mobile", AppGlobal.getStringPreference(getApplicationContext(), "workmobile"));
                                i.putExtra("indicative", indicative);
                                startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppGlobal.ShowAlertDialog(this, firstActivityResponse.getMessage());
                            }
                        } else if (firstActivityResponse.getSuccess().equalsIgnoreCase("0")) {
                            Toast.makeText(LoginActivity.this, firstActivityResponse.getMessage(), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(LoginActivity.this, firstActivityResponse.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Parses a 24-hour "HH:mm:ss" time and reformats it with the locale's AM/PM marker. For
     * example, "12:30:00" becomes "12:30:00 PM" in an English locale. A null time or a
     * ParseException returns an empty string.
     */
    public String formatDateFromDateString(String inputDate) {
        // The default locale applies to both formats, so the AM/PM marker in the output depends on
        // the device language.
        SimpleDateFormat parser = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // "hh" shows 12 for both noon and midnight, so "00:15:00" becomes "12:15:00 AM" and
        // "12:15:00" becomes "12:15:00 PM" in an English locale.
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
        String displayValue = "";

        if (inputDate == null) {
            return displayValue;
        }

        try {
            // SimpleDateFormat is lenient by default and parse reads only the leading part, so
            // "25:00:00" rolls over to "01:00:00 AM" and text after the seconds is ignored.
            Date date = parser.parse(inputDate);
            displayValue = formatter.format(date);
        } catch (ParseException e) {
            // On a parse failure displayValue keeps its empty value, so the caller stores an empty
            // time instead of the raw text.
            e.printStackTrace();
        }

        return displayValue;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks SmartLocation to stop location and geocoding work once the screen is no longer
        // visible.
        SmartLocation.with(LoginActivity.this).location().stop();
        SmartLocation.with(this).geocoding().stop();
        Log.d("LoginActivity", "Stopping the location service");
    }
}
