/*
 * Runs the sign-up screen. It checks the form fields, fills country, city and address from a
 * reverse-geocoded GPS fix, and sends a register request; a successful reply opens
 * VerificationUserActivity. Location work starts either from a fine-location grant with code 102,
 * which runs getCountry, or from Otto Location events in locationChange. Both paths chain a
 * getcountries request, then a getcities request, plus a getpaymentmethod request. Every web call
 * goes through AsyncApiCall with a string tag, and each reply comes back to onDelieverResponse,
 * which branches on that tag. Results pass between steps through static AppGlobal fields and the
 * static paymentmethod, so register sends whatever the earlier lookups left there.
 */
package com.prilavo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.Service.GPSTracker;
import com.prilavo.adapter.CitySpinnerAdapter;
import com.prilavo.adapter.SpinnerAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.PermissionUtils;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.AppLocationService;
import com.prilavo.extra.Iso2Phone;
import com.prilavo.extra.MyApplication;
import com.prilavo.extra.NDSpinner;
import com.prilavo.extra.Utils;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CityModel;
import com.prilavo.model.CityResponse;
import com.prilavo.model.CommonResponse;
import com.prilavo.model.CountryModel;
import com.prilavo.model.CountryResponse;
import com.prilavo.model.LoginResponse;
import com.prilavo.model.PaymentResponse;
import com.prilavo.model.UserRegisterResponse;
import com.google.api.translate.Translate;
import com.google.api.translate.TranslateV2;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as its own click, web-response, spinner-selection and permission-result listener, so each
 * callback branches on a view id, a request tag or a request code to send the event to the right
 * step.
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener, WsResponseListener, AdapterView.OnItemSelectedListener, PermissionUtils.OnPermissionResponse {
    private ImageView ivBack;
    private PermissionUtils permissionUtils;
    /**
     * Form fields read by the validation chain in onClick and again when the code-109 permission
     * grant calls callSignUpAPi.
     */
    EditText fname, mobile, email, address, password, cpassword, txtcity;
    TextView signup, login,txtcountry;
    Spinner method;
    /**
     * Dialing prefix from Iso2Phone. The mobile field is kept starting with it, and it is stripped
     * out to form the twillio number. It starts as an empty string, so a failed lookup in onCreate
     * still leaves a value the length checks can use.
     */
    String indicative = "";
    Intent intent;
    /**
     * Static, so the last payment choice outlives this activity instance. Within this class it is
     * set only by onItemSelected for the payment spinner, and register sends it as the payment
     * parameter and passes it on to the verification screen.
     */
    public static String paymentmethod;
    /**
     * Backs the payment spinner; it is cleared and refilled on each successful getpaymentmethod
     * reply.
     */
    ArrayList<String> payments;
    /**
     * Last parsed register reply; its contact number and code are passed to the verification
     * screen.
     */
    private UserRegisterResponse holder;
    GPSTracker gps;
    ImageView profileimg;
    /**
     * Holds the Base64 JPEG of the chosen profile image, not a file path. It stays null until an
     * image is picked, and register sends it as the image parameter.
     */
    private String path;
    /**
     * Activity-result request codes. GALLERY has the same value as the location permission code
     * 102, but they arrive through different callbacks (onActivityResult versus
     * onPermissionGranted), so they never collide.
     */
    private static final int CAMERA = 101, GALLERY = 102;
    NDSpinner city;
    /**
     * City list from the last getcities reply; it also feeds the city spinner adapter.
     */
    ArrayList<CityModel> cityModels;
    /**
     * Country list from the last getcountries reply, searched for the geocoded country name.
     */
    ArrayList<CountryModel>countryModels;

    /**
     * Source of the GPS-provider fix used by getCountry.
     */
    AppLocationService appLocationService;
    /**
     * Wires views and listeners, registers on the bus, pre-fills the mobile field and asks for
     * fine location with code 102, so a grant runs getCountry straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Registration lets locationChange receive Location events; onDestroy unregisters so the
        // bus stops calling this activity once it is gone.
        MyApplication.getInstance().getBus().register(this);
        MyApplication.createGPS(SignUpActivity.this);
        payments = new ArrayList<String>();
        intent = getIntent();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(view -> finish());
        fname = (EditText) findViewById(R.id.txtfname);
        email = (EditText) findViewById(R.id.txtemail);
        mobile = (EditText) findViewById(R.id.txtmobile);
        address = (EditText) findViewById(R.id.txtaddr);
        password = (EditText) findViewById(R.id.txtpassword);
        cpassword = (EditText) findViewById(R.id.ctxtpassword);
        login = (TextView) findViewById(R.id.txtlogin);
        signup = (TextView) findViewById(R.id.lblsignup);
        method = (Spinner) findViewById(R.id.paymethod);
        profileimg = (ImageView) findViewById(R.id.userprofile);
        city=(NDSpinner)findViewById(R.id.usercity);
        txtcity=(EditText)findViewById(R.id.cityTxt);
         txtcountry=(TextView)findViewById(R.id.countryTxt);
        txtcity.setOnClickListener(this);
     txtcountry.setOnClickListener(this);
        try {
            // If getPhone throws, the catch below skips the rest of the mobile setup, including
            // the TextWatcher, and indicative stays empty.
            indicative = Iso2Phone.getPhone(this);
            // A "from" extra marks the guest path. The mobile number is then taken from the
            // mobilepref preference instead of the bare prefix, and callSignUpAPi sends
            // guestuser=1 for the same extra.
            if (intent.getStringExtra("from") != null) {
                mobile.setText(AppGlobal.getStringPreference(getApplicationContext(), "mobilepref"));
            } else {
                mobile.setText(indicative);
            }
            // Puts the cursor after the pre-filled text so typing continues behind the prefix.
            Selection.setSelection(mobile.getText(), mobile.getText().length());
            mobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // Puts the prefix back whenever an edit removes it. For example, with
                        // indicative "+1", deleting down to "+" resets the text to "+1" and drops
                        // whatever else was typed. The setText here fires this watcher again, but
                        // the new text already starts with the prefix, so the nesting stops after
                        // one pass.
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
        login.setOnClickListener(this);
        signup.setOnClickListener(this);
        appLocationService = new AppLocationService(getApplicationContext());
        permissionUtils = new PermissionUtils(this);
        // First location request at startup; a grant leads to getCountry through
        // onPermissionGranted.
        permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION, 102);
        profileimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });

    }

    /**
     * Hands the raw result to PermissionUtils, which reports back through onPermissionGranted or
     * onPermissionDenied with the same request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Routes each granted request code. 102 runs the location lookup, 103 opens the camera, 104
     * opens the gallery picker, and 109 sends the register request.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 102:
                getCountry();
                break;
            case 103:
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
                break;
            case 104:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select File"), GALLERY);
                break;
          case 109:
              // Reads the fields at grant time, so the request carries their current contents,
              // with the mobile number still including its prefix.
              callSignUpAPi(true,fname.getText().toString(),email.getText().toString(),mobile.getText().toString(),txtcity.getText().toString(),address.getText().toString(),password.getText().toString());
              break;
        }
    }

    /**
     * Shows a three-item dialog and finds the choice by comparing the picked label with the
     * localized strings. Camera and gallery each start a permission request, and the grant in
     * onPermissionGranted opens the matching intent.
     */
    private void selectImage() {
        final CharSequence[] items = {getResources().getString(R.string.takepics), getResources().getString(R.string.choosegellery),
                getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
        builder.setTitle(getResources().getString(R.string.addphoto));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals(getResources().getString(R.string.takepics))) {
                    permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_CAMERA, 103);
                } else if (items[which].equals(getResources().getString(R.string.choosegellery))) {
                    permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_READ_EXTERNAL_STORAGE, 104);
                } else if (items[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Requests the country list under the "getcountries" tag. The reply handler picks the entry
     * matching AppGlobal.countryname and goes on to the city request. When offline, it shows a
     * toast and sends nothing.
     */
    public void callCountryApi(Boolean isProgress) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("method", "getcountries"));
            AsyncApiCall asyncApiCall = new AsyncApiCall(this, "getcountries", params, isProgress);
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }
    /**
     * Requests cities for one country id and state name under the "getcities" tag. The reply fills
     * the city spinner and sets AppGlobal.branchid. When offline, it shows a toast and sends
     * nothing.
     */
    public void callCityApi(Boolean isProgress,String countryid,String statename) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("method", "getcities"));
            params.add(new BasicNameValuePair("countryid", countryid));
            params.add(new BasicNameValuePair("statename", statename));
            AsyncApiCall asyncApiCall = new AsyncApiCall(this, "getcities", params, isProgress);
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }
    /**
     * Acts only on RESULT_OK, so a cancelled camera or gallery pick keeps the previous image and
     * path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == GALLERY) {
                Uri selectedImageUri = data.getData();
                try {
                    // Turns the content Uri into a file path and decodes a thumbnail scaled to the
                    // _150sdp dimension. Any failure on the way, such as a path that can't be
                    // resolved, is caught and leaves the image and path unchanged.
                    String picturePath = AppGlobal.getRealPathFromURI(SignUpActivity.this, selectedImageUri);
                    File imgFile = new File(picturePath);
                    Bitmap bitmap = AppGlobal.getThumbnailBitmap(imgFile.getPath(), (int) getResources().getDimension(R.dimen._150sdp));
                    profileimg.setImageBitmap(bitmap);
                    path = getEncoded64ImageStringFromBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA) {
                // Because no output Uri is given, ACTION_IMAGE_CAPTURE returns only a small
                // thumbnail bitmap in the "data" extra, and that thumbnail is what gets shown and
                // encoded.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                profileimg.setImageBitmap(bitmap);
                path = getEncoded64ImageStringFromBitmap(bitmap);
            }
        }
    }

    /**
     * Compresses to JPEG at quality 70. NO_WRAP keeps the Base64 text on one line without line
     * breaks, so it travels as a single form value.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] byteFormat = stream.toByteArray();
        String imgString = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        return imgString;
    }

    /**
     * Handles taps on the city and country fields, the sign-up label and the login link.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cityTxt:
            case R.id.countryTxt:
                // Tapping the city or country field asks for location again with code 102; a grant
                // reruns getCountry and refills country, city and address.
                permissionUtils = new PermissionUtils(this);
                permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION, 102);
                break;
            case R.id.lblsignup:
                // Makes sure the prefix length check below always has a string to measure.
                if(indicative==null)
                {
                    indicative="";
                }
                // Checks fields in screen order and stops at the first one that fails, putting the
                // error on that field only. The request is sent only when every check passes.
                if (fname.getText().toString().length() == 0) {
                    fname.setError(getResources().getString(R.string.enterusername));
                    fname.setFocusable(true);
                } else if (email.getText().toString().length() == 0) {
                    email.setError(getResources().getString(R.string.enteremail));
                    email.setFocusable(true);
                } else if (AppGlobal.checkEmail(email.getText().toString()) == false) {
                    email.setError(getResources().getString(R.string.enteremail));
                    email.setFocusable(true);
                } else if (mobile.getText().toString().length() == indicative.trim().length()) {
                    mobile.setError(getResources().getString(R.string.entermobile));
                    mobile.setFocusable(true);
                } else if (mobile.getText().toString().length() < 6) {
                    mobile.setError(getResources().getString(R.string.invalid_mobile));
                    mobile.setFocusable(true);
                } else if (txtcity.getText().toString().length() == 0) {
                    permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION, 102);
                    txtcity.setError(getResources().getString(R.string.location_required));
                    txtcity.setFocusable(true);
                } else if (address.getText().toString().length() == 0) {
                    address.setError(getResources().getString(R.string.enteraddr));
                    address.setFocusable(true);
                } else if (password.getText().toString().length() == 0) {
                    password.setError(getResources().getString(R.string.enter_pass));
                    password.setFocusable(true);
                } else if (cpassword.getText().toString().length() == 0) {
                    cpassword.setError(getResources().getString(R.string.confirmpass));
                    cpassword.setFocusable(true);
                } else if (!cpassword.getText().toString().equals(password.getText().toString())) {
                    cpassword.setError(getResources().getString(R.string.confirmpass));
                    cpassword.setFocusable(true);
                } else {
                    // Register waits behind a location permission request with code 109, and
                    // onPermissionGranted then calls callSignUpAPi. Because onPermissionDenied
                    // does nothing, a denial sends no request.
                    permissionUtils = new PermissionUtils(this);
                    permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION, 109);
                }
                break;
            case R.id.txtlogin:
                finish();
                break;
        }
    }
   /**
    * Takes a GPS-provider fix, reverse-geocodes it in English and fills the country, city and
    * address fields along with the AppGlobal location fields, then starts the getcountries and
    * getpaymentmethod requests. Returns the geocoded country name, or null when there is no fix,
    * no address, a null country name or a caught exception.
    */
   public String getCountry() {
        Location location = appLocationService.getLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Stored as text; callApi sends them as the lat and lng parameters.
            AppGlobal.latitude = String.valueOf(latitude);
            AppGlobal.longitude = String.valueOf(longitude);
            Geocoder gcd = new Geocoder(this, Locale.ENGLISH);
            List<Address> addresses = null;
            try {
                // Asks for at most one result, and only the first address is used.
                addresses = gcd.getFromLocation(latitude,
                        longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    // Here cityname receives the country name and countryname the locality, and
                    // the code below uses them that way.
                    String cityname=addresses.get(0).getCountryName();
                    String countryname = addresses.get(0).getLocality();
                    AppGlobal.cityname = addresses.get(0).getLocality();
                    String statename = addresses.get(0).getAdminArea();
                    AppGlobal.statename=addresses.get(0).getAdminArea();
                    AppGlobal.countrycode=addresses.get(0).getCountryCode();
                    txtcountry.setText(cityname);
                    // Falls back to the admin area when the locality is null or blank. For
                    // example, a fix with no locality but admin area "X" shows "X".
                    // AppGlobal.cityname ends up equal to the city field, and the getcities reply
                    // matches against it to set branchid.
                    if (countryname != null && countryname.trim().length() > 0) {
                        txtcity.setText(countryname);
                        AppGlobal.cityname = countryname;
                    } else {
                        txtcity.setText(statename);
                        AppGlobal.cityname = statename;
                    }
                    AppGlobal.countryname=cityname;
                    AppGlobal.address=addresses.get(0).getAddressLine(0);
                    address.setText(addresses.get(0).getAddressLine(0));
                    // The country request goes out only after AppGlobal.countryname and statename
                    // are set above, because its asynchronous reply matches against them.
                    callCountryApi(false);
                    if(cityname==null)
                        return null;
                    try {
                        // Country names without Latin letters are translated from Arabic before the payment lookup
                        if (cityname.matches(".*[a-zA-Z]+.*"))
                        {
                            // One Latin letter anywhere in the name is enough, so a name that
                            // mixes scripts goes through untranslated.
                            callPaymentApi(false,cityname);
                        } else {
                            Translate t = new TranslateV2();
                            try {
                                // If translation throws, no payment request is sent and only a log
                                // line is written, so the payment spinner keeps its earlier
                                // contents.
                                String translated = t.execute(cityname, com.google.api.translate.Language.ARABIC, com.google.api.translate.Language.ENGLISH);
                                callPaymentApi(false,translated);
                                Log.e("tag", "country name in after english:" + translated);
                            } catch (Exception e) {
                                Log.e("tag", "country name in after english:" + cityname);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return cityname;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no GPS fix, only Utils.setCurrency runs and the form fields stay as they were.
            Utils.setCurrency(this);
        }
        return null;
    }

    /**
     * Sends the register request under the "register" tag. Name, email, mobile, city name and
     * password come from the arguments, while country id, country name and city id come from
     * AppGlobal, as set by the earlier location and lookup replies, and payment comes from the
     * static paymentmethod. A register sent before those replies arrive carries whatever those
     * fields held at the time.
     */
    public void callSignUpAPi(Boolean isProgress,String username,String emailid,String mobile,String cityname,String address,String password) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "register"));
            params.add(new BasicNameValuePair(WsConstant.username, username));
            params.add(new BasicNameValuePair(WsConstant.email, emailid));
            params.add(new BasicNameValuePair(WsConstant.mobile, mobile));
            params.add(new BasicNameValuePair(WsConstant.address,""));
            params.add(new BasicNameValuePair(WsConstant.password, password));
            // The device id is read from the gcmid preference.
            params.add(new BasicNameValuePair(WsConstant.deviceid, AppGlobal.getStringPreference(this, "gcmid")));
            params.add(new BasicNameValuePair(WsConstant.payment, paymentmethod));
            params.add(new BasicNameValuePair(WsConstant.devicetype, "android"));
            params.add(new BasicNameValuePair("image", path));
            params.add(new BasicNameValuePair("countryid",AppGlobal.countryid));
            params.add(new BasicNameValuePair("countryname",AppGlobal.countryname));
            params.add(new BasicNameValuePair("cityid",AppGlobal.branchid));
            params.add(new BasicNameValuePair("cityname",cityname));
            // String.replace removes every occurrence of indicative, not just the leading one;
            // with an empty indicative the number is sent unchanged. The prefix itself is sent as
            // the country code.
            params.add(new BasicNameValuePair(WsConstant.twillio_number, mobile.replace(indicative, "")));
            params.add(new BasicNameValuePair(WsConstant.twillio_country_code, indicative));
            // Same "from" extra that chose the guest pre-fill in onCreate.
            if(intent.getStringExtra("from")!=null)
            {
                params.add(new BasicNameValuePair("guestuser", "1"));
            }
            else
                params.add(new BasicNameValuePair("guestuser", "0"));

            AsyncApiCall asyncApiCall = new AsyncApiCall(this, "register", params, isProgress);
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }

    }

    /**
     * Sends a "firstverify" request for a contact number together with the stored latitude,
     * longitude, country and city, splitting the number into the twillio number and country code
     * the same way register does.
     */
    public void callApi(Boolean isProgress, String contactnumber) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "firstverify"));
            params.add(new BasicNameValuePair("contactno", contactnumber));
            params.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            params.add(new BasicNameValuePair("lng", AppGlobal.longitude));
            params.add(new BasicNameValuePair("type", "user"));
            params.add(new BasicNameValuePair("country", AppGlobal.countryname));
            params.add(new BasicNameValuePair("city",  AppGlobal.cityname));
            params.add(new BasicNameValuePair(WsConstant.twillio_number, contactnumber.replace(indicative, "")));
            params.add(new BasicNameValuePair(WsConstant.twillio_country_code, indicative));
            AsyncApiCall asyncApiCall = new AsyncApiCall(this, "firstverify", params, isProgress);
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Handles replies by the tag given to AsyncApiCall and acts only when error is null, so a
     * failed call shows nothing. Each branch parses with Jackson inside its own try, so a
     * malformed or unexpected reply is only printed.
     */
    @Override
    public void onDelieverResponse(String tag, String response, Exception error) {
        if (error == null) {
            if (tag.equalsIgnoreCase("register")) {
                try {
                    holder = new ObjectMapper().readValue(response, UserRegisterResponse.class);
                    if (holder != null) {
                        // A success of "1" opens verification and passes the server's contact
                        // number and code along with the typed form values, the prefix, the
                        // payment method and the Base64 image.
                        if (holder.getSuccess().equalsIgnoreCase("1")) {
                            Intent intent = new Intent(SignUpActivity.this, VerificationUserActivity.class);
                            intent.putExtra("mobile", holder.getContactno());
                            intent.putExtra("code", holder.getCode());
                            intent.putExtra("indicative", indicative);
                            intent.putExtra("paymentmethod",paymentmethod);
                            intent.putExtra("from", "signup");
                            intent.putExtra("path",path);
                            intent.putExtra("city",txtcity.getText().toString());
                            intent.putExtra("userName",fname.getText().toString());
                            intent.putExtra("email",email.getText().toString());
                            intent.putExtra("password",password.getText().toString());
                            startActivity(intent);
                        } else {
                            // The exact server text "Mobile Already Exist." is shown as a
                            // localized message. "unverify account", in any case, shows nothing.
                            // Any other message is shown as sent.
                            if (holder.getMessage().equals("Mobile Already Exist.")) {
                                Toast.makeText(this, getResources().getString(R.string.mobile_already_exist), Toast.LENGTH_SHORT).show();
                            } else if(!holder.getMessage().equalsIgnoreCase("unverify account")) {
                                Toast.makeText(this, holder.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A login reply whose raw text contains "status":"user" is parsed as LoginResponse.
            // Any other login reply is parsed as CommonResponse, and its message is shown whatever
            // the success value.
            if (tag.equalsIgnoreCase("login")) {
                try {
                    AppGlobal.hideKeyboard(this);
                    if (response.contains("\"status\":\"user\"")) {
                        try {
                            LoginResponse loginResponse = new ObjectMapper().readValue(response, LoginResponse.class);
                            if (loginResponse != null) {
                                if (loginResponse.getSuccess().equalsIgnoreCase("1")) {
                                    // On success, the user id, login flag, name, photo, email,
                                    // mobile and range are saved as preferences before
                                    // MainHomeActivity opens and this screen finishes.
                                    AppGlobal.setStringPreference(SignUpActivity.this, loginResponse.getData().getUserid(), "userid");
                                    AppGlobal.setStringPreference(SignUpActivity.this, "true", "islogin");
                                    AppGlobal.setStringPreference(SignUpActivity.this, loginResponse.getData().getUsername(), "username");
                                    AppGlobal.setStringPreference(SignUpActivity.this, loginResponse.getData().getUserimages(), "prefUserPhoto");
                                    AppGlobal.setStringPreference(SignUpActivity.this, loginResponse.getData().getEmail(), "emailpref");
                                    AppGlobal.setStringPreference(SignUpActivity.this, loginResponse.getData().getMobile(), "mobilepref");
                                    AppGlobal.setStringPreference(SignUpActivity.this, loginResponse.getData().getRanges(), "prefUserRange");
                                    startActivity(new Intent(SignUpActivity.this, MainHomeActivity.class));
                                    finish();
                                } else if (loginResponse.getSuccess().equalsIgnoreCase("0")) {
                                    Toast.makeText(SignUpActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SignUpActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        CommonResponse commonResponse = new ObjectMapper().readValue(response, CommonResponse.class);
                        if (commonResponse.getSuccess().equalsIgnoreCase("0")) {
                            Toast.makeText(this, commonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, commonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Matches the geocoded AppGlobal.countryname case-insensitively against the list. The
            // first match sets countryid and starts getcities with the stored state name. With no
            // match, no city request is sent and countryid keeps its earlier value.
            if(tag.equalsIgnoreCase("getcountries"))
            {
                try {
                    final CountryResponse countryResponse = new ObjectMapper().readValue(response, CountryResponse.class);
                    if(countryResponse!=null)
                    {
                        if (countryResponse.getSuccess().equalsIgnoreCase("1")) {
                            countryModels = countryResponse.getData();
                            for(int i=0;i<countryModels.size();i++)
                            {
                                if (AppGlobal.countryname.equalsIgnoreCase(countryModels.get(i).getCountry_name())) {
                                    AppGlobal.countryid = countryModels.get(i).getCountry_id();
                                    callCityApi(false, AppGlobal.countryid, AppGlobal.statename);
                                    break;
                                }
                            }
                        }
                        else
                        {
                            Toast.makeText(this, countryResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(tag.equalsIgnoreCase("getcities")) {


                try {
                    final CityResponse cityResponse = new ObjectMapper().readValue(response, CityResponse.class);
                    if (cityResponse != null) {
                        if (cityResponse.getSuccess().equalsIgnoreCase("1")) {
                            cityModels=cityResponse.getData();
                            // There is no break, so when several cities share the name the last
                            // one sets branchid; with no match, branchid keeps its earlier value.
                            for (int i = 0; i < cityModels.size(); i++) {
                                if (AppGlobal.cityname.equalsIgnoreCase(cityModels.get(i).getCityname())) {
                                    AppGlobal.branchid=cityModels.get(i).getBranchcityid();
                                }
                            }

                            // Fills the city spinner with every returned city, whether or not one
                            // matched the geocoded name.
                            CitySpinnerAdapter et=new CitySpinnerAdapter(this,android.R.layout.simple_spinner_dropdown_item,
                                    cityModels);
                            city.setAdapter(et);
                            // The listener is attached in a posted runnable, so it is registered
                            // only after setAdapter has been handled. Picking a city overwrites
                            // both the city text and branchid, which register sends as cityid.
                            city.post(() -> city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    CityModel sp = (CityModel) ((android.widget.SpinnerAdapter)adapterView.getAdapter()).getItem(i);
                                    txtcity.setText(sp.getCityname());
                                    AppGlobal.branchid=sp.getBranchcityid();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            }));
                        }
                        else
                        {
                            Toast.makeText(this,cityResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (tag.equalsIgnoreCase("getpaymentmethod")) {
                try {
                    PaymentResponse paymentMethodResponse = new ObjectMapper().readValue(response, PaymentResponse.class);
                    if (paymentMethodResponse != null) {
                        if (paymentMethodResponse.getSuccess().equalsIgnoreCase("1")) {
                            // Reads only the first data entry and splits its payment_option on
                            // commas; for example, "cash,card" gives two spinner items. Clearing
                            // first stops repeated replies, such as those from several location
                            // updates, from piling up duplicates. An empty data list throws and is
                            // only printed.
                            String message = paymentMethodResponse.getData().get(0).getPayment_option();
                            String[] payment = message.split(",");
                            payments.clear();
                            for (int i = 0; i < payment.length; i++) {
                                payments.add(payment[i]);
                            }

                            SpinnerAdapter adapter = new SpinnerAdapter(SignUpActivity.this, android.R.layout.simple_list_item_1, payments);
                            method.setAdapter(adapter);
                            // With this activity as the listener, onItemSelected stores the chosen
                            // option in paymentmethod.
                            method.setOnItemSelectedListener(this);
                        } else {
                            Toast.makeText(SignUpActivity.this, paymentMethodResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Runs for every "login" reply after the block above, but acts only on replies
            // containing "status":"user". A failure message of "unverify account" is shown as the
            // localized text.
            if (tag.equalsIgnoreCase("login")) {
                try {
                    AppGlobal.hideKeyboard(this);
                    if (response.contains("\"status\":\"user\"")) {
                        try {
                            LoginResponse loginResponse = new ObjectMapper().readValue(response, LoginResponse.class);
                            if (loginResponse != null) {
                                if (loginResponse.getSuccess().equalsIgnoreCase("1")) {
                                    AppGlobal.setStringPreference(SignUpActivity.this, loginResponse.getData().getUserid(), "userid");
                                    AppGlobal.setStringPreference(SignUpActivity.this, "true", "islogin");
                                    AppGlobal.setStringPreference(SignUpActivity.this, loginResponse.getData().getUsername(), "username");
                                    AppGlobal.setStringPreference(SignUpActivity.this, loginResponse.getData().getUserimages(), "prefUserPhoto");
                                    AppGlobal.setStringPreference(SignUpActivity.this, loginResponse.getData().getEmail(), "emailpref");
                                    AppGlobal.setStringPreference(SignUpActivity.this, loginResponse.getData().getMobile(), "mobilepref");
                                    AppGlobal.setStringPreference(SignUpActivity.this, loginResponse.getData().getRanges(), "prefUserRange");
                                    startActivity(new Intent(SignUpActivity.this, MainHomeActivity.class));
                                    finish();
                                } else if (loginResponse.getSuccess().equalsIgnoreCase("0")) {
                                    if (loginResponse.getMessage().equalsIgnoreCase("unverify account")) {
                                        Toast.makeText(SignUpActivity.this, getString(R.string.unverify_account), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(SignUpActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (loginResponse.getMessage().equalsIgnoreCase("unverify account")) {
                                        Toast.makeText(SignUpActivity.this, getString(R.string.unverify_account), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(SignUpActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Sends a "login" request with email, password, push id and the device's unique id; the reply
     * is handled in the "login" branches of onDelieverResponse.
     */
    public void callLoginApi(Boolean isProgress, String useremail, String pwd, String fcmid) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "login"));
            params.add(new BasicNameValuePair(WsConstant.email, useremail));
            params.add(new BasicNameValuePair(WsConstant.password, pwd));
            params.add(new BasicNameValuePair("deviceid", fcmid));
            params.add(new BasicNameValuePair("uniqueid", AppGlobal.getUniqueId(getApplicationContext())));
            params.add(new BasicNameValuePair("device_type", "android"));
            AsyncApiCall asyncApiCall = new AsyncApiCall(this, "login", params, isProgress);
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }


    /**
     * Acts only when the payment spinner's id matches and stores the item's toString in the static
     * paymentmethod; selections from other spinners are ignored.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == R.id.paymethod) {
            paymentmethod = (String) ((ArrayAdapter) adapterView.getAdapter()).getItem(i).toString();

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * The cityname argument carries the country name from getCountry or locationChange and is sent
     * as countryname; branchcountryid is always sent as "0".
     */
    public void callPaymentApi(Boolean isProgress,String cityname) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("method", "getpaymentmethod"));
            params.add(new BasicNameValuePair("branchcountryid", "0"));
            params.add(new BasicNameValuePair("countryname", cityname));
            AsyncApiCall asyncApiCall = new AsyncApiCall(this, "getpaymentmethod", params, isProgress);
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Pairs with the bus registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getBus().unregister(this);
    }

    /**
     * A denial for any request code leaves the screen as it is, with no message and no retry.
     */
    @Override
    public void onPermissionDenied(int requestCode) {

    }

    /**
     * Otto subscriber for Location events on the application bus. The work is moved to the UI
     * thread because it writes to views. For each fix it repeats getCountry's geocode-and-fill
     * steps, except that it doesn't store latitude and longitude and returns nothing, so every
     * event restarts the getcountries and getpaymentmethod requests.
     */
    @Subscribe
    public void locationChange(final Location location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Address> addresses = null;
                Geocoder gcd = new Geocoder(SignUpActivity.this, Locale.ENGLISH);
                // Geocoder failures, such as having no network, are swallowed without a log, and
                // the fields keep their earlier values.
                try {
                    addresses = gcd.getFromLocation(location.getLatitude(),
                            location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        String cityname=addresses.get(0).getCountryName();
                        String countryname = addresses.get(0).getLocality();
                        AppGlobal.cityname = addresses.get(0).getLocality();
                        String statename = addresses.get(0).getAdminArea();
                        AppGlobal.statename=addresses.get(0).getAdminArea();
                        AppGlobal.countrycode=addresses.get(0).getCountryCode();
                        txtcountry.setText(cityname);
                        if (countryname != null && countryname.trim().length() > 0) {
                            txtcity.setText(countryname);
                            AppGlobal.cityname = countryname;
                        } else {
                            txtcity.setText(statename);
                            AppGlobal.cityname = statename;
                        }
                        AppGlobal.countryname=cityname;
                        AppGlobal.address=addresses.get(0).getAddressLine(0);
                        address.setText(addresses.get(0).getAddressLine(0));
                        callCountryApi(false);
                        // A null country name stops here, after the country request has already
                        // been sent, so no payment request follows.
                        if(cityname==null)
                            return;
                        try {
                            // Country names without Latin letters are translated from Arabic before the payment lookup
                            if (cityname.matches(".*[a-zA-Z]+.*"))
                            {
                                callPaymentApi(false,cityname);
                            } else {
                                Translate t = new TranslateV2();
                                try {
                                    String translated = t.execute(cityname, com.google.api.translate.Language.ARABIC, com.google.api.translate.Language.ENGLISH);
                                    callPaymentApi(false,translated);
                                    Log.e("tag", "country name in after english:" + translated);
                                } catch (Exception e) {
                                    Log.e("tag", "country name in after english:" + cityname);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
