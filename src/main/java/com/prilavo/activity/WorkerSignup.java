/*
 * Collects a worker's sign-up details, registers them with the server and then hands off to the
 * verification screen. On creation it starts listening for SMS-retriever broadcasts and the app's
 * event bus, asks for location and storage permissions, and loads the category list. A location
 * fix is reverse-geocoded to fill country and city, which starts a chain of server calls
 * (getcountries, then getcitybylatlong and getpaymentmethod) whose results land in shared
 * AppGlobal fields. Every server call runs through AsyncApiCall and comes back to
 * onDelieverResponse, which dispatches on the method tag. A valid form starts the SMS retriever
 * and then posts the register call; a successful reply opens two dialogs in turn before
 * VerificationActivity is started with the worker id and any code the SMS receiver caught.
 */
package com.prilavo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.facebook.appevents.AppEventsLogger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.Service.GPSTracker;
import com.prilavo.adapter.CategorySpinnerAdapter;
import com.prilavo.adapter.CitySpinnerAdapter;
import com.prilavo.adapter.SpinnerAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.GlideApp;
import com.prilavo.constant.PermissionUtils;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.AppLocationService;
import com.prilavo.extra.Iso2Phone;
import com.prilavo.extra.MyApplication;
import com.prilavo.extra.Utils;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CategoryModel;
import com.prilavo.model.CategoryResponse;
import com.prilavo.model.CityModel;
import com.prilavo.model.CityResponse;
import com.prilavo.model.CountryModel;
import com.prilavo.model.CountryResponse;
import com.prilavo.model.PaymentModel;
import com.prilavo.model.PaymentResponse;
import com.prilavo.model.WorkSignupResponse;
import com.prilavo.receiver.SMSReceiver;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The activity is its own listener in three roles: AsyncApiCall replies arrive in
 * onDelieverResponse, the category and payment spinners report to onItemSelected, and
 * PermissionUtils reports grants to onPermissionGranted.
 */
public class WorkerSignup extends BaseActivity implements WsResponseListener, AdapterView.OnItemSelectedListener, PermissionUtils.OnPermissionResponse {
    /**
     * Built anew by refreshImagePicker on each profile tap and null until the first tap, which is
     * why the permission and activity-result handlers check it before forwarding.
     */
    private ImagePicker imagePicker;
    EditText name, email, mobile, password, cpassword, rate, certificate, address;
    ArrayList<String> payments;
    Spinner paymentmethod;
    ImageView profile;
    TextView signup;
    LinearLayout search;
    Spinner gender;
    GPSTracker gps;
    private TextView tvLogin;
    String[] genders;
    Spinner country, city, category;
    /**
     * Base64 JPEG of the chosen profile picture; it stays an empty string when no picture is
     * chosen, and that value is still sent as the image field.
     */
    public String path = "";
    EditText txtcity;
    TextView txtcountry, uploaddoc;
    ArrayList<CountryModel> countryModels;
    ArrayList<CityModel> cityModels;
    ArrayList<CategoryModel> categoryModels;
    AppLocationService appLocationService;
    /**
     * Phone prefix from Iso2Phone, kept as the fixed start of the mobile field by the text watcher
     * and split off the number when the signup form is built.
     */
    String indicative = "";
    private PermissionUtils permissionUtils;
    /**
     * These codes are shared between permission requests and started activities: READ_STORAGE and
     * WRITE_STORAGE tag permission requests whose grant opens the camera or the image picker,
     * CAMERA, GALLERY and KITKAT_GALLERY tag those activities, and GALLERY also tags the location
     * permission request, whose grant runs getCountry.
     */
    private final static int CAMERA = 101;
    private final static int GALLERY = 102;
    private final static int READ_STORAGE = 103;
    private final static int WRITE_STORAGE = 104;
    private final static int DOC_UPLOAD = 105;
    private final static int KITKAT_GALLERY = 106;
    /**
     * Tags the place-autocomplete activity so its result can be told apart in onActivityResult.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE =
            1;
    private static final int REQUEST_LOCATION = 3000;
    /**
     * Filled by the SMS receiver's listener; it stays empty if no code arrives before the
     * verification screen opens, and is passed on there as signupcode.
     */
    String receivedCode = "";
    /**
     * Parsed register reply; openVerificationCodeMsg reads the worker id from it, so that method
     * must only run after a successful register response has been stored here.
     */
    private WorkSignupResponse holder;
    private boolean isResGet;
    private ImageView ivBack;
    private SMSReceiver smsReceiver;
    private SmsRetrieverClient smsClient;
    private Task<Void> voidSMSTask;
    /**
     * Set once getcountries answers with success; from then on locationChange ignores bus updates,
     * so later fixes no longer overwrite the country and city fields.
     */
    private boolean gotCountry = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_signup);

        permissionUtils = new PermissionUtils(this);
        appLocationService = new AppLocationService(getApplicationContext());
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        smsReceiver = new SMSReceiver();
        // The listener only stores the code; nothing is sent until the user reaches the
        // verification screen.
        smsReceiver.setOnOTPListener(new SMSReceiver.OTPListener() {
            @Override
            public void onSMSRecieved(String otp) {
                Log.e("otp", "code received");
                receivedCode = otp;
            }

            @Override
            public void onTimeOut() { Log.e("hello","time out"); }
        });
        // The filter matches the SMS retriever action, so this receiver gets codes only after
        // startSmsRetriever has been called at submit.
        this.registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));

        // Sets up the shared GPS object that getCountry1 later reads through MyApplication.getGps.
        MyApplication.createGPS(WorkerSignup.this);

        // Registering on the bus lets locationChange receive Location events; the matching
        // unregister is in onDestroy.
        MyApplication.getInstance().getBus().register(this);
        // The gender labels must exist before initView, which copies them into the list for the
        // gender adapter.
        genders = new String[]{getResources().getString(R.string.male), getResources().getString(R.string.female)};
        initView();
    }

    /**
     * Wires every view, starts the permission requests and category load, sets up the submit
     * validation, and prepares the mobile field with its fixed prefix.
     */
    public void initView() {
        countryModels = new ArrayList<CountryModel>();
        cityModels = new ArrayList<CityModel>();
        categoryModels = new ArrayList<CategoryModel>();
        payments = new ArrayList<>();

        ivBack = findViewById(R.id.ivBack);
        tvLogin = findViewById(R.id.txtlogin);
        // The back arrow and the login link both just close this screen and return to whatever
        // opened it.
        ivBack.setOnClickListener(view -> finish());
        tvLogin.setOnClickListener(view -> finish());

        search = findViewById(R.id.searchaddr);
        name = findViewById(R.id.txtworkname);
        email = findViewById(R.id.workemail);
        mobile = findViewById(R.id.workmobile);
        password = findViewById(R.id.workpassword);
        cpassword = findViewById(R.id.cworkpassword);
        rate = findViewById(R.id.txtworkrate);
        address = findViewById(R.id.workaddr);
        category = findViewById(R.id.workcategory);
        city = findViewById(R.id.workcity);
        txtcity = findViewById(R.id.cityTxt);
        txtcountry = findViewById(R.id.countryTxt);
        paymentmethod = findViewById(R.id.workpayment);
        // Receives the gender labels further down, once genders has been copied element by
        // element.
        ArrayList<String> list = new ArrayList<String>();

        profile = findViewById(R.id.workerprofile);
        uploaddoc = findViewById(R.id.txtuploadcv);

        // Tapping the city or country text re-asks for location; a grant comes back through the
        // GALLERY case of onPermissionGranted, which runs getCountry and refills both fields.
        txtcity.setOnClickListener(view -> {
            permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION, GALLERY);
        });

        txtcountry.setOnClickListener(view -> {
            permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION, GALLERY);
        });

        // Asked once on load too, so the location fields can fill without a tap.
        permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION, GALLERY);

        // Loaded without a progress dialog; the reply fills the category spinner with a
        // placeholder at position 0.
        callCategoryApi(false);

        // Requested under the DOC_UPLOAD tag; onPermissionGranted has no case for it, so a grant
        // leads to no further action here.
        permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_WRITE_EXTERNAL_STORAGE, DOC_UPLOAD);
        uploaddoc.setOnClickListener(view -> {
            showFileChooser();
        });
        for (int i = 0; i < genders.length; i++) {
            list.add(genders[i]);
        }
        SpinnerAdapter genderAdapter = new SpinnerAdapter(WorkerSignup.this, android.R.layout.simple_spinner_dropdown_item, list);
        signup = findViewById(R.id.lblWorksignup);

        search.setOnClickListener(view -> openAutocompleteActivity());
        // A fresh ImagePicker is built on every tap before choosePicture, so its result callback
        // always belongs to the current picker.
        profile.setOnClickListener(view -> {
            refreshImagePicker();
            imagePicker.choosePicture(true);
        });

        // Checks run in order and the first failure sets its error and stops; only when every
        // check passes does submission start. For example, with prefix "+351" a mobile field
        // holding just "+351" fails as empty, and a password of five characters is rejected.
        signup.setOnClickListener(v -> {
            // Keeps the prefix length comparison below from being called on null.
            if (indicative == null) {
                indicative = "";
            }

            if (name.getText().toString().length() == 0) {
                name.setError(getResources().getString(R.string.enterusername));
                name.setFocusable(true);
            } else if (email.getText().toString().length() == 0) {
                email.setError(getResources().getString(R.string.enteremail));
                email.setFocusable(true);
            } else if (!AppGlobal.checkEmail(email.getText().toString())) {
                email.setError(getResources().getString(R.string.enteremail));
                email.setFocusable(true);
            } else if (mobile.getText().toString().length() == indicative.trim().length()) {
                mobile.setError(getResources().getString(R.string.entermobile));
                mobile.setFocusable(true);
            } else if (mobile.getText().toString().length() < 6) {
                mobile.setError(getResources().getString(R.string.invalid_mobile));
                mobile.setFocusable(true);
            } else if (txtcity.getText().toString().length() == 0) {
                // An empty city also re-asks for location, giving the geocoder another chance to
                // fill it.
                permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION, GALLERY);
                txtcity.setError(getResources().getString(R.string.entercity));
                txtcity.setFocusable(true);
            } else if (category.getSelectedItemPosition() == 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_category), Toast.LENGTH_SHORT).show();
                category.setFocusable(true);
            } else if (password.getText().toString().length() <= 5) {
                password.setError(getResources().getString(R.string.enterpass));
                password.setFocusable(true);
            } else if (cpassword.getText().toString().length() == 0) {
                cpassword.setError(getResources().getString(R.string.confirmpass));
            } else if (!cpassword.getText().toString().equals(password.getText().toString())) {
                cpassword.setError(getResources().getString(R.string.confirmpass));
            } else if (txtcity.getText().toString().equalsIgnoreCase(getString(R.string.select_city))) {
                txtcity.setError(getResources().getString(R.string.entercity));
                city.setFocusable(true);
                AppGlobal.cityname = "";
                AppGlobal.branchid = "";
            } else {

                // The retriever is started before the register call so that an SMS sent in reply
                // to registration can be caught. Each of the three outcomes submits the same form,
                // so signup goes ahead whether the retriever started, failed or was cancelled; the
                // field values are read when the callback runs.
                smsClient = SmsRetriever.getClient(getApplicationContext());
                voidSMSTask = smsClient.startSmsRetriever();
                voidSMSTask.addOnSuccessListener(unusedResult -> {
                    Log.e("voidSMSTaskSignup","addOnSuccessListener");
                    // Successfully started retriever, expect broadcast intent
                    callSignupApi(true, name.getText().toString(), email.getText().toString(),
                            mobile.getText().toString(), txtcity.getText().toString(), password.getText().toString(), address.getText().toString(),
                            rate.getText().toString());
                });

                voidSMSTask.addOnFailureListener(e -> {
                    Log.e("voidSMSTaskSignup","addOnSuccessListener");
                    // Failed to start retriever, sign up anyway
                    callSignupApi(true, name.getText().toString(), email.getText().toString(),
                            mobile.getText().toString(), txtcity.getText().toString(), password.getText().toString(), address.getText().toString(),
                            rate.getText().toString());
                });

                voidSMSTask.addOnCanceledListener(() -> {
                    // The operation was canceled, sign up anyway
                    Log.e("voidSMSTaskSignup","addOnCanceledListener");
                    callSignupApi(true, name.getText().toString(), email.getText().toString(),
                            mobile.getText().toString(), txtcity.getText().toString(), password.getText().toString(), address.getText().toString(),
                            rate.getText().toString());
                });
            }
        });

        // The mobile field starts as the bare prefix with the cursor placed after it, ready for
        // the rest of the number.
        try {
            indicative = Iso2Phone.getPhone(WorkerSignup.this);
            mobile.setText(indicative);
            Selection.setSelection(mobile.getText(), mobile.getText().length());
            mobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // Restores the prefix whenever an edit removes it, e.g. with "+44"
                        // deleting to "+4" resets the field to "+44" and drops the rest of the
                        // number. The reset fires the watcher again, but the new text starts with
                        // the prefix so it stops there.
                        if (!editable.toString().startsWith(indicative)) {
                            mobile.setText(indicative);
                            Selection.setSelection(mobile.getText(), mobile.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle extras = getIntent().getExtras();
            // A number passed in as "mobno" replaces the prefilled prefix; when the key is missing
            // getString returns null and the length call throws, which the catch below absorbs and
            // leaves the field as it was.
            if (extras != null && extras.getString("mobno").length() != 0) {
                // If the passed number does not start with the prefix, the watcher above
                // immediately resets the field to the prefix alone.
                mobile.setText("" + extras.getString("mobno"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results go both to PermissionUtils and, when a picker exists, to the ImagePicker, which
     * handles the permissions it asked for itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (imagePicker != null) {
            imagePicker.handlePermission(requestCode, grantResults);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        Log.e("TAG", "onPermissionGranted: " + requestCode);
        switch (requestCode) {
            case READ_STORAGE:
                // Its result comes back as CAMERA, where the photo is read from the "data" extra.
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(camera, CAMERA);
                break;
            case WRITE_STORAGE:
                // Below API 19 the picker uses GET_CONTENT and answers as GALLERY; from 19 up it
                // uses OPEN_DOCUMENT and answers as KITKAT_GALLERY.
                if (Build.VERSION.SDK_INT < 19) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select File"), GALLERY);
                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");

                    startActivityForResult(Intent.createChooser(intent, "Select File"), KITKAT_GALLERY);

                }
                break;
            case GALLERY:
                // GALLERY is also the tag of the location permission request, so a granted
                // location permission ends up here.
                getCountry();
                break;
        }
    }

    /**
     * First of three steps after a successful register: this dialog, then the OK dialog, then the
     * verification screen.
     */
    public void openSuccessMsg() {

        new AlertDialog.Builder(WorkerSignup.this)
                .setTitle(R.string.msg)
                .setMessage(R.string.registration_success)
                .setNeutralButton(getResources().getString(R.string.ok), (dialog, which) -> {
                    dialog.dismiss();
                    showOKDialog();
                })
                .show();
    }

    public void showOKDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WorkerSignup.this);
        final View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_error_ok, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        // Colour 0 is fully transparent, so only the inflated layout's own drawing shows around
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // With outside touches and back presses ignored, the OK button is the only way on, and it
        // always leads to verification.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        TextView tvOK = dialogView.findViewById(R.id.tvOK);
        tvOK.setOnClickListener(view -> {
            dialog.dismiss();
            openVerificationCodeMsg();
        });
    }

    /**
     * Needs holder from a successful register reply; passes the worker id, the caught code (empty
     * if none arrived), the number and its prefix. finish removes signup from the back stack, so
     * back does not return to the form.
     */
    public void openVerificationCodeMsg() {
        Intent intent = new Intent(WorkerSignup.this, VerificationActivity.class);
        intent.putExtra("workid", holder.getWorkerid());
        intent.putExtra("signupcode", receivedCode);
        intent.putExtra("from", true);
        intent.putExtra("mobile", mobile.getText().toString());
        intent.putExtra("indicative", indicative);
        startActivity(intent);
        finish();
    }

    /**
     * Uses the shared GPS object: when a city name is already stored it is only shown, otherwise
     * the current fix is reverse-geocoded, the AppGlobal fields are filled and getcountries is
     * started. It returns null in every path.
     */
    public String getCountry1() {

        gps = MyApplication.getGps();
        // check if GPS enabled
        if (gps.canGetLocation()) {
            if (!AppGlobal.cityname.equals("")) {
                txtcity.setText(AppGlobal.cityname);
            } else {
                Utils.setCurrency(WorkerSignup.this);
                Geocoder gcd = new Geocoder(WorkerSignup.this, Locale.ENGLISH);
                List<Address> addresses;
                try {
                    Log.v("Tag", "getLatitude=>" + AppGlobal.cityname);
                    Log.v("Tag", "getLatitude=>" + AppGlobal.latitude + "\n" + AppGlobal.longitude);
                    Log.v("Tag", "getLatitude=>" + gps.getLatitude());
                    Log.v("Tag", "getLongitude=>" + gps.getLongitude());
                    AppGlobal.latitude = gps.getLatitude() + "";
                    AppGlobal.longitude = gps.getLongitude() + "";
                    // Asks for at most one address; the Geocoder call blocks the calling thread
                    // until it answers or throws.
                    addresses = gcd.getFromLocation(gps.getLatitude(), gps.getLongitude(), 1);
                    if (addresses != null && addresses.isEmpty() == false) {
                        String country = addresses.get(0).getCountryName();
                        String tempcityname = addresses.get(0).getLocality();
                        AppGlobal.cityname = tempcityname;
                        Log.e("tag", AppGlobal.cityname);
                        String state = addresses.get(0).getAdminArea();
                        AppGlobal.countrycode = addresses.get(0).getCountryCode();
                        txtcountry.setText(country);
                        txtcity.setText(AppGlobal.cityname);
                        AppGlobal.countryname = country;
                        AppGlobal.address = addresses.get(0).getAddressLine(0);
                        AppGlobal.statename = state;
                        callCountryApi(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Reads the last "gps" provider location, stores its coordinates, reverse-geocodes them and
     * fills the country and city fields, then starts getcountries. It returns null in every path.
     */
    public String getCountry() {

        Location location = appLocationService.getLocation("gps");
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            AppGlobal.latitude = String.valueOf(latitude);
            AppGlobal.longitude = String.valueOf(longitude);

            Log.e("passiveLatitude", String.valueOf(latitude));
            Log.e("passiveLongitude", String.valueOf(longitude));

            Geocoder gcd = new Geocoder(WorkerSignup.this, Locale.ENGLISH);
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocation(latitude, longitude, 1);
                if (addresses != null && addresses.isEmpty() == false) {
                    String country = addresses.get(0).getCountryName();
                    String tempcityname;

                    // City falls back from locality to sub-admin area to admin area, then to an
                    // empty string; an address with no locality but a sub-admin area uses that
                    // instead.
                    if (addresses.get(0).getLocality() != null) {
                        tempcityname = addresses.get(0).getLocality();
                    } else if (addresses.get(0).getSubAdminArea() != null) {
                        tempcityname = addresses.get(0).getSubAdminArea();
                    } else if (addresses.get(0).getAdminArea() != null) {
                        tempcityname = addresses.get(0).getAdminArea();
                    } else {
                        tempcityname = "";
                    }

                    Log.e("latlaong", addresses.get(0).toString());

                    AppGlobal.cityname = tempcityname;
                    Log.e("tag", AppGlobal.cityname);
                    String state = addresses.get(0).getAdminArea();
                    AppGlobal.countrycode = addresses.get(0).getCountryCode();
                    txtcountry.setText(country);
                    txtcity.setText(AppGlobal.cityname);
                    AppGlobal.countryname = country;
                    AppGlobal.address = addresses.get(0).getAddressLine(0);
                    AppGlobal.statename = state;
                    // The reply matches the stored country name against the server list to find
                    // the country id.
                    callCountryApi(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a fix only the currency is set and the fields stay as they are; a later bus
            // event handled by locationChange can still fill them.
            Utils.setCurrency(WorkerSignup.this);
        }
        return null;
    }

    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    DOC_UPLOAD);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers camera, gallery or cancel: the camera route asks for the camera permission under
     * READ_STORAGE, the gallery route asks for read storage under WRITE_STORAGE, and
     * onPermissionGranted opens the matching activity.
     */
    private void selectImage() {
        final CharSequence[] options = {getResources().getString(R.string.takepics), getResources().getString(R.string.choosegellery), getResources().getString(R.string.cancel)};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.addphoto));
        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals(getResources().getString(R.string.takepics))) {
                permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_CAMERA, READ_STORAGE);
            } else if (options[item].equals(getResources().getString(R.string.choosegellery))) {
                permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_READ_EXTERNAL_STORAGE, WRITE_STORAGE);
            } else if (options[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Several fields come from AppGlobal values set by earlier callbacks: countryid from
     * getcountries, branchid from getcitybylatlong, workercatid and paymentmethod from the
     * spinners, plus the stored coordinates. The "register" tag routes the reply to its branch in
     * onDelieverResponse; without a network only a toast is shown and nothing is sent.
     */
    public void callSignupApi(Boolean showDilaog, String name, String email, String mobile, String city, String password, String address, String rate) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("method", "addworker"));
            nameValuePairs.add(new BasicNameValuePair("workername", name));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            nameValuePairs.add(new BasicNameValuePair("countryid", AppGlobal.countryid));
            nameValuePairs.add(new BasicNameValuePair("countryname", AppGlobal.countryname));
            nameValuePairs.add(new BasicNameValuePair("cityid", AppGlobal.branchid));
            nameValuePairs.add(new BasicNameValuePair("cityname", city));
            nameValuePairs.add(new BasicNameValuePair("workercategoryid", AppGlobal.workercatid));
            nameValuePairs.add(new BasicNameValuePair("additionalinfo", address));
            nameValuePairs.add(new BasicNameValuePair("workermobile", mobile));
            nameValuePairs.add(new BasicNameValuePair("gender", AppGlobal.genders));
            nameValuePairs.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            nameValuePairs.add(new BasicNameValuePair("lng", AppGlobal.longitude));
            nameValuePairs.add(new BasicNameValuePair("workerrate", rate));
            nameValuePairs.add(new BasicNameValuePair("platform", "android"));
            nameValuePairs.add(new BasicNameValuePair("workerdeviceid", AppGlobal.getStringPreference(this, "gcmid")));
            nameValuePairs.add(new BasicNameValuePair("worker_payment", AppGlobal.paymentmethod));
            // The Base64 profile picture, or an empty string if none was chosen.
            nameValuePairs.add(new BasicNameValuePair("image", path));
            nameValuePairs.add(new BasicNameValuePair("workercertificate", "no"));
            nameValuePairs.add(new BasicNameValuePair("uniqueid", AppGlobal.getUniqueId(getApplicationContext())));
            // The number is sent split from its prefix: "+351912345678" with prefix "+351" gives
            // "912345678" here and "351" as the country code below.
            nameValuePairs.add(new BasicNameValuePair(WsConstant.twillio_number, mobile.replace(indicative, "")));
            nameValuePairs.add(new BasicNameValuePair(WsConstant.twillio_country_code, indicative.replace("+", "")));

            AsyncApiCall getLoginApi = new AsyncApiCall(WorkerSignup.this, "register", nameValuePairs, showDilaog);
            // From Honeycomb on, AsyncTask runs serially by default, so the thread pool lets calls
            // such as getcitybylatlong and getpaymentmethod, started together, run at the same
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                getLoginApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
            else
                getLoginApi.execute(WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(WorkerSignup.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Asks only on API 23 and up and only when the permission is not yet held; the result arrives
     * in onRequestPermissionsResult under READ_STORAGE.
     */
    public void readExternalStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        READ_STORAGE);
            }
        }
    }

    /**
     * Sends only the method name; the reply handler matches the stored country name against the
     * returned list.
     */
    public void callCountryApi(Boolean showDilaog) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("method", "getcountries"));

            AsyncApiCall getCountryApi = new AsyncApiCall(WorkerSignup.this, "getcountries", nameValuePairs, showDilaog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                getCountryApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
            else
                getCountryApi.execute(WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(WorkerSignup.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Sends the stored country id and AppGlobal.statename; the reply fills the city spinner with a
     * placeholder at position 0.
     */
    public void callCityApi(Boolean showDilaog, String statename) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("method", "getcities"));
            nameValuePairs.add(new BasicNameValuePair("countryid", AppGlobal.countryid));
            nameValuePairs.add(new BasicNameValuePair("statename", AppGlobal.statename));

            AsyncApiCall getCityApi = new AsyncApiCall(WorkerSignup.this, "getcities", nameValuePairs, showDilaog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                getCityApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
            else
                getCityApi.execute(WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(WorkerSignup.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Sends the stored coordinates; the reply sets the city name shown in the field and the branch
     * id that signup sends as cityid.
     */
    public void callCityByLatLngApi(Boolean showDilaog) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("method", "getcitybylatlong"));
            nameValuePairs.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            nameValuePairs.add(new BasicNameValuePair("lng", AppGlobal.longitude));

            AsyncApiCall getCityApi = new AsyncApiCall(WorkerSignup.this, "getcitybylatlong", nameValuePairs, showDilaog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                getCityApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
            else
                getCityApi.execute(WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(WorkerSignup.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Sends the language code and the stored coordinates; the reply fills the category spinner.
     */
    public void callCategoryApi(Boolean showDilaog) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("method", "getcategoreis"));
            nameValuePairs.add(new BasicNameValuePair("lang", Utils.getLangCode(WorkerSignup.this)));
            nameValuePairs.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            nameValuePairs.add(new BasicNameValuePair("lng", AppGlobal.longitude));

            AsyncApiCall getCategoryApi = new AsyncApiCall(WorkerSignup.this, "getcategoreis", nameValuePairs, showDilaog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                getCategoryApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
            else
                getCategoryApi.execute(WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(WorkerSignup.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Sends a fixed branch country id of "0" with the given country name; the reply fills the
     * payment spinner.
     */
    public void callPaymentApi(Boolean showDilaog, String countryname) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("method", "getpaymentmethod"));
            nameValuePairs.add(new BasicNameValuePair("branchcountryid", "0"));
            nameValuePairs.add(new BasicNameValuePair("countryname", countryname));

            AsyncApiCall getCategoryApi = new AsyncApiCall(WorkerSignup.this, "getpaymentmethod", nameValuePairs, showDilaog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                getCategoryApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
            else
                getCategoryApi.execute(WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(WorkerSignup.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Opens the full-screen place picker answering as REQUEST_CODE_AUTOCOMPLETE; a repairable Play
     * services problem shows the system error dialog, a missing one shows a toast.
     */
    private void openAutocompleteActivity() {
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .build(this);
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            GoogleApiAvailability.getInstance()
                    .getErrorDialog(this, e.getConnectionStatusCode(), 0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            String message = "Google Play Services is not available: " +
                    GoogleApiAvailability.getInstance().getErrorString(e.errorCode);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("requestcode", requestCode + "\n" + resultCode);
        if (imagePicker != null) {
            imagePicker.handleActivityResult(resultCode, requestCode, data);
        }
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                break;
            case Activity.RESULT_OK:
                if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {

                    // The picked place's address is stored in AppGlobal.address only when both
                    // location permissions are held; otherwise they are requested under
                    // REQUEST_LOCATION and the address is not stored.
                    Place place = PlaceAutocomplete.getPlace(this, data);
                    LatLng latlng = place.getLatLng();
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latlng)
                            .zoom(19)
                            .tilt(10)
                            .build();
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        AppGlobal.address = place.getAddress().toString();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
                    }
                } else if (requestCode == GALLERY) {
                    if (resultCode != RESULT_OK) {
                        return;
                    }
                    // A result without data carries no image, so the branch ends before touching
                    // the URI.
                    if (data == null) {
                        return;
                    }
                    Uri uri = null;
                    if (requestCode == GALLERY) {
                        uri = data.getData();
                    } else if (requestCode == KITKAT_GALLERY) {
                        uri = data.getData();
                        final int takeFlags = data.getFlags()
                                & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    }

                    try {
                        // The URI is turned into a file path, then into a thumbnail sized with the
                        // _150sdp dimension in pixels, which is shown and encoded into path; a
                        // failure leaves the previous picture and path.
                        String uri_String = AppGlobal.getRealPathFromURI(WorkerSignup.this, uri);
                        Bitmap bitmap = AppGlobal.getThumbnailBitmap(new File(uri_String).getPath(), (int) getResources().getDimension(R.dimen._150sdp));

                        profile.setImageBitmap(bitmap);
                        path = getEncoded64ImageStringFromBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == CAMERA) {
                    // The camera returns only a small thumbnail in the "data" extra; it is shown
                    // and encoded as the profile picture.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    profile.setImageBitmap(photo);
                    path = getEncoded64ImageStringFromBitmap(photo);
                } else if (requestCode == DOC_UPLOAD) {
                    // Only the label is set from the picked document; its name is the last path
                    // segment split on ':', so "/document/primary:cv.pdf" gives "primary:cv.pdf"
                    // and the label shows "cv.pdf". A name without ':' has no second token,
                    // nextToken throws and the label stays unchanged.
                    Uri uri = data.getData();
                    Log.e("tag", uri.getPath());
                    File file = new File(uri.getPath());
                    Log.d("", "File : " + file.getName());

                    String filename = file.getName();

                    Log.e("tag", "file name:" + filename);

                    StringTokenizer st = new StringTokenizer(filename, ":");
                    try {
                        String part1 = st.nextToken();                  // The part before the first ':'.
                        String part2 = st.nextToken().trim();
                        uploaddoc.setText(part2);
                    } catch (Exception e) {

                    }
                }
                break;
            // The autocomplete error status is read but no further action is taken on it.
            case PlaceAutocomplete.RESULT_ERROR:
                Status status = PlaceAutocomplete.getStatus(this, data);
                break;
            case KITKAT_GALLERY:
                break;
        }
    }

    /**
     * JPEG at quality 70, encoded with NO_WRAP so the Base64 string has no line breaks inside the
     * form field.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] byteFormat = stream.toByteArray();
        // get the base 64 string
        return Base64.encodeToString(byteFormat, Base64.NO_WRAP);
    }

    @Override
    public void onDelieverResponse(String method, String result, Exception error) {
        if (error == null) {
            if (method.equalsIgnoreCase("getcountries")) {
                try {
                    CountryResponse mHolder = new ObjectMapper().readValue(result, CountryResponse.class);
                    if (mHolder != null) {
                        // Success is signalled by the string "1"; any other value shows the
                        // server's message.
                        if (mHolder.getSuccess().equalsIgnoreCase("1")) {
                            // Set on success even when no country matches, which still stops
                            // locationChange from reacting to further fixes.
                            gotCountry = true;
                            countryModels = mHolder.getData();
                            for (int i = 0; i < countryModels.size(); i++) {
                                // The geocoder name was produced in English, and the first
                                // case-insensitive match wins; with no match the country id stays
                                // unchanged and neither follow-up call is made.
                                if (AppGlobal.countryname.equalsIgnoreCase(countryModels.get(i).getCountry_name())) {
                                    AppGlobal.countryid = countryModels.get(i).getCountry_id();
                                    // Chain: the location lookup leads to getcountries, which sets
                                    // countryid and then calls getcitybylatlong, which sets
                                    // cityname and branchid. Those are the ids signup sends as
                                    // countryid and cityid. The country's payment types fill the
                                    // payment spinner.
                                    callCityByLatLngApi(false);
                                    callPaymentApi(false, AppGlobal.countryname);
                                    break;
                                }
                            }
                        } else {
                            Toast.makeText(this, mHolder.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (method.equalsIgnoreCase("getcitybylatlong")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Each key is applied only if present, so a reply without "branchcityid" keeps
                    // the previous branch id.
                    if (jsonObject.has("data")) {
                        jsonObject = jsonObject.getJSONObject("data");
                        if (jsonObject.has("cityname")) {
                            AppGlobal.cityname = jsonObject.getString("cityname");
                            txtcity.setText(AppGlobal.cityname);
                        }
                        if (jsonObject.has("branchcityid")) {
                            AppGlobal.branchid = jsonObject.getString("branchcityid");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (method.equalsIgnoreCase("getcities")) {
                try {
                    CityResponse mHolder = new ObjectMapper().readValue(result, CityResponse.class);
                    if (mHolder != null) {
                        if (mHolder.getSuccess().equalsIgnoreCase("1")) {
                            cityModels = mHolder.getData();
                            // The placeholder, with an empty branch id, is added at position 0 and
                            // selected only when cities came back; an empty list leaves the
                            // spinner untouched.
                            if (cityModels.size() > 0) {
                                CityModel model = new CityModel();
                                model.setCityname(getString(R.string.select_city));
                                model.setBranchcityid("");
                                cityModels.add(0, model);
                                CitySpinnerAdapter cityAdapter = new CitySpinnerAdapter(WorkerSignup.this, android.R.layout.simple_spinner_dropdown_item, cityModels);
                                city.setAdapter(cityAdapter);
                                city.setOnItemSelectedListener(WorkerSignup.this);
                                city.setSelection(0);
                            }
                        } else {
                            Toast.makeText(this, mHolder.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (method.equalsIgnoreCase("getcategoreis")) {
                try {
                    CategoryResponse mHolder = new ObjectMapper().readValue(result, CategoryResponse.class);
                    if (mHolder != null) {
                        if (mHolder.getSuccess().equalsIgnoreCase("1")) {
                            categoryModels = mHolder.getData();
                            CategoryModel model = new CategoryModel();
                            model.setCategoryname(getString(R.string.Choose_Category));
                            // This placeholder at position 0 is what the submit check and
                            // onItemSelected treat as no choice.
                            categoryModels.add(0, model);
                            CategorySpinnerAdapter categoryAdapter = new CategorySpinnerAdapter(WorkerSignup.this, android.R.layout.simple_spinner_dropdown_item, categoryModels);
                            category.setAdapter(categoryAdapter);
                            category.setOnItemSelectedListener(WorkerSignup.this);
                        } else {
                            Toast.makeText(this, mHolder.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (method.equalsIgnoreCase("register")) {
                try {
                    // Kept in a field because openVerificationCodeMsg reads the worker id from it
                    // after the dialogs.
                    holder = new ObjectMapper().readValue(result, WorkSignupResponse.class);
                    if (holder != null) {
                        if (holder.getSuccess().equalsIgnoreCase("1")) {
                            isResGet = true;
                            openSuccessMsg();
                            logSearchEvent("SignUp_byWorker");
                        } else {
                            // The exact server text "Mobile Already Exist." is shown as a
                            // localised string; any other message is shown as sent.
                            if (holder.getMessage().equals("Mobile Already Exist.")) {
                                Toast.makeText(WorkerSignup.this, getResources().getString(R.string.mobile_already_exist), Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(this, holder.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (method.equalsIgnoreCase("getpaymentmethod")) {
                try {
                    PaymentResponse mHolder = new ObjectMapper().readValue(result, PaymentResponse.class);
                    if (mHolder != null) {
                        if (mHolder.getSuccess().equalsIgnoreCase("1")) {
                            ArrayList<PaymentModel> models = mHolder.getData();
                            // Only the first entry is used; its option string is split on commas,
                            // so "cash,card" gives two spinner items. An empty list makes get(0)
                            // throw, which the catch absorbs and leaves the spinner as it was.
                            PaymentModel item = models.get(0);
                            String paymentMethodList = item.getPayment_option();
                            String payType[] = paymentMethodList.split(",");
                            payments.clear();
                            for (int i = 0; i < payType.length; i++) {
                                payments.add(payType[i]);
                            }
                            SpinnerAdapter paymentmethodadap = new SpinnerAdapter(WorkerSignup.this, android.R.layout.simple_list_item_1, payments);
                            paymentmethod.setAdapter(paymentmethodadap);
                            paymentmethod.setOnItemSelectedListener(WorkerSignup.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (method.equalsIgnoreCase("getcitybylatlong")) {
                AppGlobal.cityname = "";
                AppGlobal.branchid = "";
            }
        }
    }

    /**
     * Logs the given name as the event on both the app-events logger and Firebase Analytics, with
     * the name also stored in each parameter bundle.
     */
    public void logSearchEvent(String searchQuery) {
        Bundle params = new Bundle();
        params.putString("ContentID", "123456");
        params.putString("ContentType", searchQuery);
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent(searchQuery, params);
        Bundle bParams = new Bundle();
        bParams.putString(FirebaseAnalytics.Param.ITEM_NAME, searchQuery);
        MyApplication.mFirebaseAnalytics.logEvent(searchQuery, bParams);
    }

    /**
     * Dispatches on the spinner's view id; each branch writes AppGlobal values that signup reads.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.workcategory:
                // Position 0 is the placeholder, so choosing it leaves the previously stored
                // category values in place.
                if (category.getSelectedItemPosition() != 0) {
                    CategorySpinnerAdapter cateAdapter = (CategorySpinnerAdapter) adapterView.getAdapter();
                    // workercatid is the value signup sends as workercategoryid.
                    AppGlobal.branchcountryid = cateAdapter.getItem(i).getBranchcountryid();
                    AppGlobal.categoryname = cateAdapter.getItem(i).getCategoryname();
                    AppGlobal.workercatid = cateAdapter.getItem(i).getCategoryid();
                }
                break;
            case R.id.workpayment:
                ArrayAdapter paymentmethodadap = (ArrayAdapter) adapterView.getAdapter();
                // The chosen label is stored as is and sent as worker_payment.
                AppGlobal.paymentmethod = paymentmethodadap.getItem(i).toString();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    /**
     * The callback turns the picked URI into a file path and thumbnail and encodes it into path;
     * any failure is swallowed and path keeps its previous value, while Glide still shows the
     * image from the URI.
     */
    private void refreshImagePicker() {
        imagePicker = new ImagePicker(this,
                null,
                imageUri -> {
                    try {
                        String uri_String = AppGlobal.getRealPathFromURI(WorkerSignup.this, imageUri);
                        Bitmap bitmap = AppGlobal.getThumbnailBitmap(new File(uri_String).getPath(), (int) getResources().getDimension(R.dimen._150sdp));
                        Bitmap selectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        path = getEncoded64ImageStringFromBitmap(bitmap);
                    } catch (Exception e) {
                    }
                    GlideApp.with(this).load(imageUri).into(profile);
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the receiver and bus registrations made in onCreate.
        unregisterReceiver(smsReceiver);
        MyApplication.getInstance().getBus().unregister(this);
    }
    @Subscribe
    public void locationChange(Location location){
        if (gotCountry){
            return;
        }
        runOnUiThread(() -> {
            Geocoder gcd = new Geocoder(WorkerSignup.this, Locale.ENGLISH);
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && addresses.isEmpty() == false) {
                    String country = addresses.get(0).getCountryName();
                    String tempcityname = addresses.get(0).getLocality();
                    AppGlobal.cityname = tempcityname;
                    Log.e("tag", AppGlobal.cityname);
                    String state = addresses.get(0).getAdminArea();
                    AppGlobal.countrycode = addresses.get(0).getCountryCode();
                    txtcountry.setText(country);
                    txtcity.setText(AppGlobal.cityname);
                    AppGlobal.countryname = country;
                    AppGlobal.address = addresses.get(0).getAddressLine(0);
                    AppGlobal.statename = state;
                    callCountryApi(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
