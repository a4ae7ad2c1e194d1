/*
 * Runs the worker's main screen: a drawer menu, a toolbar whose icons and title follow the
 * fragment back stack, and one container (R.id.containers) into which every screen is swapped.
 * When launched without a "MESSAGE" extra, a Timer waits 3 s and then repeats every 10 s: it
 * checks GPS and sends checkuniquedevice. Server replies come back through onDelieverResponse,
 * keyed by the tag given to each AsyncApiCall; they can log the worker out, start currency
 * conversion and then show WorkerhomeFragment. A START_JOB broadcast opens JobStartedFragment,
 * notificationFragment routes push text to a job screen, and a chat result reloads an order. The
 * flags flagCurrencySet and reDirect, plus static views and location strings, carry state between
 * these paths.
 */
package com.prilavo.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.Service.BackgroundService;
import com.prilavo.Service.LocationService;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppConstant;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.GlideApp;
import com.prilavo.constant.PermissionUtils;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.AppLocationService;
import com.prilavo.extra.MyApplication;
import com.prilavo.extra.Utils;
import com.prilavo.fragment.JobStartedFragment;
import com.prilavo.fragment.NotificationsWorkerFragment;
import com.prilavo.fragment.PathFragment;
import com.prilavo.fragment.SavePaymentMethodWorkerFragment;
import com.prilavo.fragment.TermsConditionFragment;
import com.prilavo.fragment.locale_fragment;
import com.prilavo.fragment.workers.BalanceSheetWorkerFragment;
import com.prilavo.fragment.workers.ChangepassWorkerFragment;
import com.prilavo.fragment.workers.EditProfileWorkerFragment;
import com.prilavo.fragment.workers.JobDetailWorkerFragment;
import com.prilavo.fragment.workers.JobListWorkerFragment;
import com.prilavo.fragment.workers.MyWalletWorkerFragment;
import com.prilavo.fragment.workers.OrderCompleteHistoryWorkerFragment;
import com.prilavo.fragment.workers.ReceiptFragmentWorker;
import com.prilavo.fragment.workers.ReviewWorkerFragment;
import com.prilavo.fragment.workers.SettleAmountWorkerFragment;
import com.prilavo.fragment.workers.WorkerJobStartedHourWiseFragment;
import com.prilavo.fragment.workers.WorkerJobStartedInspectionFragment;
import com.prilavo.fragment.workers.WorkerhomeFragment;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CityChangeResponse;
import com.prilavo.model.CommonResponse;
import com.prilavo.model.CountryModel;
import com.prilavo.model.CountryResponse;
import com.prilavo.model.UniqueDeviceResponse;
import com.prilavo.model.WorkerJobHistoryModel;
import com.prilavo.model.WorkerOrderDetailResponse;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WorkerMainHomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, FragmentManager.OnBackStackChangedListener, WsResponseListener, PermissionUtils.OnPermissionResponse {

    NavigationView navigationView;
    /**
     * Public static, so these views outlive any single instance and other classes can reach them
     * without a reference to the activity; initView assigns them on every creation.
     */
    public static TextView workname, workemail, pagetititle;
    public static ImageView imageviewProfile, dirimg, drawerimg, history, calc, invoice, jobstatus, payment_img;
    public static DrawerLayout drawer;
    Toolbar toolbar;
    AppLocationService appLocationService;
    private Intent mServiceIntent;
    private LocationService mLocationService;
    private BroadcastReceiver mReceiver;
    private PermissionUtils permissionUtils;
    /**
     * The Timer made by this initializer is cancelled and replaced in onCreate before any task is
     * scheduled. onDestroy and both logout paths cancel whichever Timer is current, which ends its
     * thread.
     */
    private Timer timer = new Timer();
    /**
     * Milliseconds before the first polling tick.
     */
    private final long DELAY = 3000L;
    /**
     * Milliseconds between polling ticks. Timer.schedule with a period is fixed-delay, so a slow
     * tick pushes the following ones later.
     */
    private final long REPEAT = 10000L;
    /**
     * Becomes true only after a convertcurrency reply with success "1". While it is false, every
     * checkuniquedevice reply whose status is not "false" retries the currency setup, so the retry
     * repeats on each 10 s tick until conversion succeeds.
     */
    private boolean flagCurrencySet = false;
    /**
     * Set by notificationFragment. When true, a successful convertcurrency reply does not put
     * WorkerhomeFragment in the container, so a screen opened from a notification is not
     * overwritten.
     */
    private boolean reDirect = false;
    /**
     * Cached "currency" preference. An empty value makes the code call Utils.setCurrency instead
     * of convertcurrency. It is refreshed in onCreate, in onPermissionGranted and in the
     * checkuniquedevice handler, while callLoginApi reads the cached value as it stands.
     */
    private String currencycode;
    public static  ImageView setting_lang;
    /**
     * Nothing in this class assigns these. The getcountries handler compares countryname against
     * every country, so a null countryname throws there; the catch around the loop swallows it and
     * no city change is sent.
     */
    public static String countryname, cityname;
    /**
     * Sent as lat and lng by callCityChangeApi. Until another class writes them they stay "0.0".
     */
    public static String newlatitude = "0.0", newlongitude = "0.0";
    /**
     * Wires the screen once per creation. It asks for fine location with request code 102,
     * registers the START_JOB receiver, then either starts polling or shows the home fragment,
     * depending on the "MESSAGE" extra. Finally it builds the views, attaches listeners and hands
     * a pending chat extra to ChatActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worket_main_home);
        AppGlobal.hideKeyboard(this);
        permissionUtils = new PermissionUtils(this);
        // Request code 102 is the only code onPermissionGranted acts on, so granting location here
        // also starts the currency setup.
        permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION, 102);
        //------------------- Broadcase To get Recever from Start Job---------------//

        mLocationService = new LocationService(this);
        // Targets the LocationService class. It is used only to stop that service when a job-start
        // broadcast arrives.
        mServiceIntent = new Intent(getApplicationContext(), mLocationService.getClass());
        currencycode = AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "currency");

        appLocationService = new AppLocationService(getApplicationContext());
        IntentFilter filter = new IntentFilter(AppConstant.START_JOB);

        // On START_JOB, stops BackgroundService and, if it is running, LocationService, clearing
        // its IS_SERVICE_RUNNING flag. It then opens JobStartedFragment with the broadcast's
        // extras as arguments. The back-stack entry has a null name, so the title that
        // onBackStackChanged reads from it is null and shows as empty.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopService(new Intent(WorkerMainHomeActivity.this, BackgroundService.class));
                if (isMyServiceRunning(mLocationService.getClass())) {
                    stopService(mServiceIntent);
                    LocationService.IS_SERVICE_RUNNING = false;
                }
                Bundle bundle = intent.getExtras();
                Fragment fragment = new JobStartedFragment();
                fragment.setArguments(bundle);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack(null);
                transaction.replace(R.id.containers, fragment);
                transaction.commit();
            }
        };
        // onDestroy unregisters this receiver. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(mReceiver, filter);


        Log.v("Tag", AppGlobal.getRound(0.0));
        Log.v("Tag", AppGlobal.getRound(0.0));
        Log.v("Tag", AppGlobal.getRound(0.1));

        // Without a "MESSAGE" extra, polling starts and WorkerhomeFragment appears later, from the
        // convertcurrency reply. With the extra, the home fragment is shown at once and no polling
        // timer is ever scheduled for this instance.
        if (getIntent().getStringExtra("MESSAGE") == null) {

            // Cancels the Timer from the field initializer so that its idle thread ends before a
            // new one is made.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // The task runs on the Timer's own background thread, not the UI thread, which is why
            // the toast below is posted through runOnUiThread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (isGPSEnabled) {

                        // Utils.setCurrency runs from the tick only when both global coordinates
                        // are still null. If only one of them is null, the tick skips it.
                        if (AppGlobal.latitude == null && AppGlobal.longitude == null) {
                            Utils.setCurrency(WorkerMainHomeActivity.this);
                        }
                    } else {
                        Log.e("condition", "false");
                        WorkerMainHomeActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(WorkerMainHomeActivity.this, getString(R.string.gpsdisabled), Toast.LENGTH_SHORT).show();
                            }
                        });
                        // While GPS is off, each tick asks for the location permission again, so
                        // the request repeats every 10 s until the provider is enabled.
                        permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION, 102);
                    }

                    // Runs on every tick whether or not GPS is enabled. Its reply arrives under
                    // the tag "checkuniquedevice".
                    callLoginApi(false);
                    Log.e("check", "check unique device called");
                }
            }, DELAY, REPEAT);


        } else {
            // Checking savedInstanceState keeps a recreated activity from stacking a second home
            // fragment on top of the one FragmentManager restores.
            if (savedInstanceState == null) {
                Log.e("reDirect", String.valueOf(reDirect));
                WorkerhomeFragment fragment = new WorkerhomeFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.containers, fragment);
                transaction.commit();
            }
        }

        // Only a toast; every step below still runs without a network.
        if (!AppGlobal.isNetwork(WorkerMainHomeActivity.this)) {
            Toast.makeText(this, getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }

        // Must run before the listeners below, because history and calc are null until initView
        // assigns them.
        initView();
        history.setOnClickListener(v -> {
            openJobFragment();
        });
        calc.setOnClickListener(v -> {
            try {
                LaunchDeviceCalculator();
            } catch (Exception ex) {
                // The exception message is joined directly to the fixed text, with no separator.
                Toast.makeText(getApplicationContext(), ex.getMessage() + "Calculator not founds.", Toast.LENGTH_SHORT).show();
            }
        });

        // Registered after initView because onBackStackChanged changes views that initView looks
        // up.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // A chat extra on the launch intent opens ChatActivity with a plain startActivity, so,
        // unlike the onNewIntent path, no order reload follows. The extra is removed so that later
        // reads of getIntent() do not open chat again.
        if ((WorkerMainHomeActivity.this.getIntent().hasExtra("USER_MESSAGE"))) {
            Intent i = new Intent(WorkerMainHomeActivity.this, ChatActivity.class);
            i.putExtra("USER_MESSAGE", "msg");
            startActivity(i);
            WorkerMainHomeActivity.this.getIntent().removeExtra("USER_MESSAGE");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ((intent.hasExtra("USER_MESSAGE"))) {
            Intent i = new Intent(WorkerMainHomeActivity.this, ChatActivity.class);
            i.putExtra("USER_MESSAGE", "msg");
            startActivityForResult(i, 5000);
            intent.removeExtra("USER_MESSAGE");
        }
    }

    /**
     * Lists every installed package and keeps those whose lower-cased package name contains
     * "calcul"; for example, "com.android.calculator2" matches. Only the first match, in the order
     * getInstalledPackages returns, is launched. If nothing matches or that package has no launch
     * intent, nothing happens and no message appears.
     */
    public void LaunchDeviceCalculator() {
        final String CALCULATOR_PACKAGE = "calcul"; //Text expected in the package name of calculator apps.

        ArrayList<HashMap<String, Object>> appInfo = new ArrayList<HashMap<String, Object>>();
        PackageManager pm = getPackageManager();
        Intent launchIntent = null;
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo pi : packages) {
            if (pi.packageName.toLowerCase().contains(CALCULATOR_PACKAGE)) {
                HashMap<String, Object> info = new HashMap<String, Object>();
                info.put("appName", pi.applicationInfo.loadLabel(pm));
                info.put("packageName", pi.packageName);
                appInfo.add(info);
            }
        }
        if (appInfo.size() >= 1) {
            launchIntent = pm.getLaunchIntentForPackage((String) appInfo.get(0).get("packageName"));
            //null pointer check in case package name was not found
            if (launchIntent != null) {
                startActivity(launchIntent);
            }
        }
    }


    /**
     * Named back-stack entry: onBackStackChanged shows the joblist string as the page title, and
     * onBackPressed treats JobListWorkerFragment specially.
     */
    public void openJobFragment() {
        JobListWorkerFragment fragment = new JobListWorkerFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack(getResources().getString(R.string.joblist));
        transaction.replace(R.id.containers, fragment);
        transaction.commit();


    }

    /**
     * Requests conversion to the currency code s. The reply arrives under tag "convertcurrency",
     * where a success stores usd_rate, sets flagCurrencySet and may show WorkerhomeFragment.
     */
    public void convertcurrency(Boolean showProgress, String s) {
        if (AppGlobal.isNetwork(WorkerMainHomeActivity.this)) {

            List<NameValuePair> pendingRides = new ArrayList<>();
            pendingRides.add(new BasicNameValuePair(WsConstant.method, "convertcurrency"));
            pendingRides.add(new BasicNameValuePair("tocurr", s));
            AsyncApiCall asy = new AsyncApiCall(WorkerMainHomeActivity.this, "convertcurrency", pendingRides, showProgress);
            asy.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(WorkerMainHomeActivity.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Reads MESSAGE and DATA from the launch intent and removes them, so each push is handled
     * once. reDirect is set even when MESSAGE is null, so a later currency reply will not swap in
     * the home screen. The branches test substrings in a fixed order and the first match wins.
     * Every exception, including a missing or malformed DATA payload, ends in the outer catch and
     * leaves the current screen as it is.
     */
    public void notificationFragment() {
        try {
            Intent intent = getIntent();
            String m = intent.getStringExtra("MESSAGE");
            String m2 = intent.getStringExtra("DATA");

            Log.v("TagN", "orders=>" + m);
            Log.v("TagN", "DATA=>" + m2);
            intent.removeExtra("MESSAGE");
            intent.removeExtra("DATA");
            reDirect = true;

            if (m == null) {
                return;
            }
            // Compared against a literal rather than a string resource, so the text must match
            // exactly, including case.
            if (m.contains("You have new Order")) {
                JobListWorkerFragment fragment = new JobListWorkerFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.containers, fragment).addToBackStack(getResources().getString(R.string.joblist)).commit();

            } else if (m.contains("You are arrived")) {

                // Posts the event to the application bus before the job detail opens. DATA must be
                // JSON for WorkerJobHistoryModel, because the back-stack title is built from its
                // order id.
                MyApplication.getInstance().getBus().post("worker_arrived");
                WorkerJobHistoryModel model = new Gson().fromJson(m2, WorkerJobHistoryModel.class);
                AppGlobal.WorkerHistory = model;
                JobDetailWorkerFragment fragment = new JobDetailWorkerFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack(getString(R.string.jobdetail) + " " + model.getOrderid());
                transaction.replace(R.id.containers, fragment);
                transaction.commit();


            } else if (m.contains(getApplicationContext().getString(R.string.your_per_job_extra_cost_is_confirm))) {
                try {
                    // Expects the text before the first "$" to be a title and the next token to be
                    // JSON. For example, "Title$ {...}" gives title "Title" and message "{...}". A
                    // "$" inside the JSON would cut it short, and the JSONObject parse would then
                    // throw into the catch below.
                    StringTokenizer tokenizer = new StringTokenizer(m, "$");
                    String title = tokenizer.nextToken().trim();
                    String message = tokenizer.nextToken().trim();

                    // Each getString throws JSONException when its key is missing, which ends this
                    // branch inside the catch and opens no fragment. Every key read here is
                    // therefore required.
                    JSONObject json = new JSONObject(message);
                    Bundle bundle = new Bundle();
                    bundle.putString("workid", json.getString("workid"));
                    bundle.putString("orderid", json.getString("orderid"));
                    bundle.putString("workerid", json.getString("workerid"));
                    bundle.putString("userid", json.getString("userid"));
                    bundle.putString("admin_minrate", json.getString("admin_minrate"));
                    bundle.putString("admin_per", json.getString("admin_per"));
                    bundle.putString("deviceid", json.getString("deviceid"));
                    bundle.putString("device_type", "android");
                    bundle.putString("workinghours", json.getString("workinghours"));
                    bundle.putString("description", json.getString("description"));
                    bundle.putString("description2", json.getString("description2"));
                    bundle.putString("cost", json.getString("cost"));
                    bundle.putString("start_date", json.getString("start_date"));
                    bundle.putString("cost_type", json.getString("cost_type"));
                    bundle.putString("insp_cost", json.getString("insrate"));
                    bundle.putString("first_hour_cost", json.getString("fhourrate"));
                    bundle.putString("sec_hour_cost", json.getString("shourrate"));
                    bundle.putString("lumcost", json.getString("lumcost"));
                    // Both start empty for the started-job fragment; nothing in this payload
                    // supplies them.
                    bundle.putString("total_cost", "");
                    bundle.putString("status", "");
                    bundle.putString("jobcost", json.getString("jobcost"));
                    bundle.putString("workid", json.getString("workid"));
                    bundle.putString("workinghours", json.getString("workinghours"));
                    bundle.putString("pauseStartDate", json.getString("pausestart_date"));
                    bundle.putString("currencyrate", json.getString("currencyrate"));
                    bundle.putString("ecost", "" + json.getString("ecost"));
                    bundle.putString("information", "" + json.getString("ecostinfo"));
                    bundle.putString("extracost", "" + json.getString("extracost"));
                    bundle.putString("extracost2", "" + json.getString("ecost"));

                    bundle.putString("tax_type", json.optString("tax_type"));
                    // optDouble returns NaN, not 0, when "tax" or "tax_amount" is missing.
                    bundle.putDouble("tax", json.optDouble("tax"));
                    bundle.putDouble("tax_amount", json.optDouble("tax_amount"));
                    AppGlobal.IsJobCost = false;

                    // A cost_type of "hourly", compared ignoring case, opens the hour-wise screen;
                    // any other value opens the inspection screen. The back-stack name "jobnumber
                    // : orderid" becomes the toolbar title.
                    if (json.getString("cost_type").equalsIgnoreCase("hourly")) {
                        WorkerJobStartedHourWiseFragment fragment = new WorkerJobStartedHourWiseFragment();
                        fragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.containers, fragment).addToBackStack(getResources().getString(R.string.jobnumber) + " : " + json.getString("orderid")).commit();
                    } else {
                        WorkerJobStartedInspectionFragment fragment = new WorkerJobStartedInspectionFragment();
                        fragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.containers, fragment).addToBackStack(getResources().getString(R.string.jobnumber) + " : " + json.getString("orderid")).commit();
                    }
                } catch (Exception j) {
                    j.printStackTrace();
                }

            } else if (m.contains(getApplicationContext().getString(R.string.your_per_job_cost_is_confirm))) {

                try {
                    StringTokenizer tokenizer = new StringTokenizer(m, "$");
                    String title = tokenizer.nextToken().trim();
                    String message = tokenizer.nextToken().trim();

                    JSONObject json = new JSONObject(message);
                    Bundle bundle = new Bundle();
                    // Unlike the branch above, most keys use optString, which yields an empty
                    // string when absent. admin_minrate, admin_per, cost_type and orderid still go
                    // through getString, so the branch fails without them.
                    bundle.putString("workid", json.optString("workid"));
                    bundle.putString("orderid", json.optString("orderid"));
                    bundle.putString("workerid", json.optString("workerid"));
                    bundle.putString("userid", json.optString("userid"));
                    bundle.putString("admin_minrate", json.getString("admin_minrate"));
                    bundle.putString("admin_per", json.getString("admin_per"));
                    bundle.putString("deviceid", json.optString("deviceid"));
                    bundle.putString("device_type", "android");
                    bundle.putString("workinghours", json.optString("workinghours"));
                    bundle.putString("description", json.optString("description"));
                    bundle.putString("description2", json.optString("description2"));
                    // In this branch "cost" is filled from the payload's ecost field.
                    bundle.putString("cost", json.optString("ecost"));
                    bundle.putString("start_date", json.optString("start_date"));
                    bundle.putString("cost_type", json.optString("cost_type"));
                    bundle.putString("insp_cost", json.optString("insrate"));
                    bundle.putString("first_hour_cost", json.optString("fhourrate"));
                    bundle.putString("sec_hour_cost", json.optString("shourrate"));
                    bundle.putString("currencyrate", json.optString("currencyrate"));
                    bundle.putString("total_cost", "");
                    bundle.putString("status", "");
                    bundle.putString("jobcost", json.optString("jobcost"));
                    bundle.putString("workid", json.optString("workid"));
                    bundle.putString("workinghours", json.optString("workinghours"));

                    bundle.putString("ecost", "" + json.optString("ecost"));
                    bundle.putString("information", "" + json.optString("ecostinfo"));
                    bundle.putString("extracost", "" + json.optString("extracost"));

                    // pausestart_date is optional here and falls back to an empty string.
                    if (json.has("pausestart_date")) {
                        bundle.putString("pauseStartDate", json.optString("pausestart_date"));
                    } else {
                        bundle.putString("pauseStartDate", "");
                    }

                    bundle.putString("tax_type", json.optString("tax_type"));
                    bundle.putDouble("tax", json.optDouble("tax"));
                    bundle.putDouble("tax_amount", json.optDouble("tax_amount"));

                    AppGlobal.IsJobCost = false;

                    // Same routing as the extra-cost branch: "hourly" opens the hour-wise screen
                    // and anything else opens the inspection screen.
                    if (json.getString("cost_type").equalsIgnoreCase("hourly")) {
                        WorkerJobStartedHourWiseFragment fragment = new WorkerJobStartedHourWiseFragment();
                        fragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.containers, fragment).addToBackStack(getResources().getString(R.string.jobnumber) + " : " + json.getString("orderid")).commit();
                    } else {
                        WorkerJobStartedInspectionFragment fragment = new WorkerJobStartedInspectionFragment();
                        fragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.containers, fragment).addToBackStack(getResources().getString(R.string.jobnumber) + " : " + json.getString("orderid")).commit();
                    }
                } catch (Exception j) {
                    j.printStackTrace();
                }

                //end if cost

            } else if (m.contains(getString(R.string.user_has_finish_job))) {
                // Parses DATA, not MESSAGE. A null DATA extra makes the JSONObject constructor
                // throw, and the outer catch swallows it.
                JSONObject json = new JSONObject(m2);

                Bundle bundle = new Bundle();
                bundle.putString("orderid", json.optString("orderid"));
                bundle.putString("workerid", json.optString("workerid"));
                bundle.putString("userid", json.optString("userid"));

                // admin_minrate and admin_per are required; a missing key throws and no receipt
                // opens.
                bundle.putString("admin_minrate", json.getString("admin_minrate"));
                bundle.putString("admin_per", json.getString("admin_per"));
                bundle.putString("deviceid", json.optString("deviceid"));
                // The receipt reads the charge as "totalcharge", filled from the payload's
                // total_cost.
                bundle.putString("totalcharge", json.optString("total_cost"));
                bundle.putString("currencyrate", json.optString("currencyrate"));
                Fragment fragment = new ReceiptFragmentWorker();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.containers, fragment).addToBackStack(getResources().getString(R.string.receipts));
                transaction.commit();

            } else {
                // Any other non-empty message falls back to the job list; an empty message changes
                // nothing.
                if (m.length() != 0) {
                    JobListWorkerFragment fragment = new JobListWorkerFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.containers, fragment).addToBackStack(getResources().getString(R.string.joblist)).commit();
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

    /**
     * s is the country id matched in the getcountries reply. The request also carries the static
     * cityname and coordinates and the stored workerid. The reply, tagged "city_change", saves the
     * returned city name as a preference.
     */
    public void callCityChangeApi(Boolean showProgress, String s) {
        if (AppGlobal.isNetwork(WorkerMainHomeActivity.this)) {
            List<NameValuePair> pendingRides = new ArrayList<>();
            pendingRides.add(new BasicNameValuePair("method", "workerchangelocation"));
            pendingRides.add(new BasicNameValuePair("countryid", s));
            pendingRides.add(new BasicNameValuePair("cityname", cityname));
            pendingRides.add(new BasicNameValuePair("lat", newlatitude));
            pendingRides.add(new BasicNameValuePair("lng", newlongitude));
            pendingRides.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "workerid")));
            AsyncApiCall asyncApiCall = new AsyncApiCall(WorkerMainHomeActivity.this, "city_change", pendingRides, showProgress);
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }

    }

    /**
     * Looks up the toolbar, the drawer and all static icon views, and fills the drawer header from
     * the workername, workeremail and workerpic preferences. The toolbar's navigation icon calls
     * onBackPressed rather than opening the drawer; drawerimg toggles the drawer instead.
     */
    public void initView() {
        dirimg = findViewById(R.id.getdir);
        payment_img = findViewById(R.id.bankdetails);
        jobstatus = findViewById(R.id.jobstatus);
        calc = findViewById(R.id.calc);
        invoice = findViewById(R.id.invoice);
        history = findViewById(R.id.history);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        drawerimg = (ImageView) findViewById(R.id.drawerImg);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });

        // inflateHeaderView adds a new header each time it is called. It runs once per creation
        // because onCreate calls initView once.
        View vi = navigationView.inflateHeaderView(R.layout.nav_header_worket_main_home);
        workname = vi.findViewById(R.id.workername);
        workemail = vi.findViewById(R.id.woreremail);
        imageviewProfile = vi.findViewById(R.id.imageView);
        workname.setText(AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "workername"));
        pagetititle = findViewById(R.id.title);
        setting_lang=findViewById(R.id.setting_lang);
        workemail.setText(AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "workeremail"));
        try {
            // Glide shows img_register while loading and again if the stored picture URL is empty
            // or fails to load.
            GlideApp.with(WorkerMainHomeActivity.this).load(AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "workerpic")).error((R.drawable.img_register)).placeholder(R.drawable.img_register).into(imageviewProfile);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        drawerimg.setOnClickListener(v -> {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        setting_lang.setOnClickListener(v -> {
            openLangMenu();
        });
    }

    /**
     * Closes an open drawer first. Otherwise it decides by the fragment now in the container. The
     * home fragment closes every activity in the task through finishAffinity. Started-job and
     * receipt screens clear the whole back stack and push a fresh job list, so back never returns
     * to a finished job. The job list clears the stack and reveals whatever was committed without
     * a back-stack entry. Any other screen uses the default back handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containers);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            if (fragment instanceof WorkerhomeFragment) {
                finishAffinity();
            } else if (fragment instanceof WorkerJobStartedHourWiseFragment) {
                FragmentManager fm = getSupportFragmentManager();
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and
                // popBackStackImmediate finishes before the job-list transaction is built.
                fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                JobListWorkerFragment frag = new JobListWorkerFragment();
                FragmentTransaction tran = fm.beginTransaction().addToBackStack(getResources().getString(R.string.joblist));
                tran.replace(R.id.containers, frag);
                tran.commit();

            } else if (fragment instanceof WorkerJobStartedInspectionFragment) {
                FragmentManager fm = getSupportFragmentManager();
                fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                JobListWorkerFragment frag = new JobListWorkerFragment();
                FragmentTransaction tran = fm.beginTransaction().addToBackStack(getResources().getString(R.string.joblist));
                tran.replace(R.id.containers, frag);
                tran.commit();
            } else if (fragment instanceof ReceiptFragmentWorker) {
                FragmentManager fm = getSupportFragmentManager();
                fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                JobListWorkerFragment frag = new JobListWorkerFragment();
                FragmentTransaction tran = fm.beginTransaction().addToBackStack(getResources().getString(R.string.joblist));
                tran.replace(R.id.containers, frag);
                tran.commit();

            } else if (fragment instanceof JobListWorkerFragment) {

                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            } else {
                super.onBackPressed();
            }


        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.worket_main_home, menu);
        return true;
    }

    /**
     * Each item pushes its screen through callFragment, using its title string as the back-stack
     * name. Logout shows a dialog instead. The drawer closes after any item, including unknown
     * ids, and the method always returns true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {


            case R.id.wjoblist:
                callFragment(new JobListWorkerFragment(), new Bundle(), getResources().getString(R.string.joblist));
                break;

            case R.id.wreview:
                callFragment(new ReviewWorkerFragment(), new Bundle(), getResources().getString(R.string.review));
                break;

            case R.id.worderhistory:
                callFragment(new OrderCompleteHistoryWorkerFragment(), new Bundle(), getResources().getString(R.string.jobhistory));
                break;

            case R.id.wprofile:
                callFragment(new EditProfileWorkerFragment(), new Bundle(), getResources().getString(R.string.profile));
                break;

            case R.id.wchangepass:
                callFragment(new ChangepassWorkerFragment(), new Bundle(), getResources().getString(R.string.changepass));
                break;

            case R.id.wlogout:
                showLogoutDialog();
                break;

            case R.id.balancesheet:
                callFragment(new BalanceSheetWorkerFragment(), new Bundle(), getResources().getString(R.string.balancesheet));
                break;

            case R.id.notifications:
                callFragment(new NotificationsWorkerFragment(), new Bundle(), getResources().getString(R.string.notifications));
                break;

            // The locale screen receives "from" = "worker" in its arguments.
            case R.id.setting_lang_worker:
                Bundle bundle = new Bundle();
                bundle.putString("from", "worker");
                callFragment(new locale_fragment(), bundle, getResources().getString(R.string.setting));
                break;

            case R.id.mywallet:
                callFragment(new MyWalletWorkerFragment(), new Bundle(), getResources().getString(R.string.mywallet));
                break;

            case R.id.savePaymentMethod:
                // Saved cards open only when the "workerlogin" preference is exactly "true". Any
                // other value shows a dialog that can open SignUpActivity with "from" = "Guest".
                if (AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "workerlogin").equals("true"))
                    callFragment(new SavePaymentMethodWorkerFragment(), new Bundle(), getResources().getString(R.string.savedCards));
                else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WorkerMainHomeActivity.this);
                    alertDialogBuilder.setMessage(getResources().getString(R.string.no_register_save_card))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.yes),
                                    (dialog, id) -> {
                                        dialog.dismiss();
                                        Intent i = new Intent(WorkerMainHomeActivity.this, SignUpActivity.class);
                                        Bundle b = new Bundle();
                                        b.putString("from", "Guest");
                                        i.putExtras(b);
                                        startActivity(i);
                                    })
                            .setNegativeButton(getResources().getString(R.string.no),
                                    (dialog, id) -> dialog.dismiss());
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                break;

            case R.id.terms_cond:
                callFragment(new TermsConditionFragment(), new Bundle(), getResources().getString(R.string.termscond));
                break;

        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Arguments are set before commit. The tag becomes the back-stack entry name that
     * onBackStackChanged shows as the page title.
     */
    private void callFragment(Fragment fragment, Bundle bundle, String tag) {
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack(tag);
        transaction.replace(R.id.containers, fragment);
        transaction.commit();
    }

    @Override
    public void onBackStackChanged() {
        int stackHeight = getSupportFragmentManager().getBackStackEntryCount();
        if (stackHeight == 0) {
            drawerimg.setVisibility(View.VISIBLE);
            history.setVisibility(View.VISIBLE);
            calc.setVisibility(View.GONE);
            invoice.setVisibility(View.GONE);
            setting_lang.setVisibility(View.VISIBLE);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
            }
            jobstatus.setVisibility(View.GONE);
            payment_img.setVisibility(View.GONE);
            pagetititle.setText(getResources().getString(R.string.weserve));
        } else if (stackHeight >= 1) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            drawerimg.setVisibility(View.INVISIBLE);
            setting_lang.setVisibility(View.GONE);
            history.setVisibility(View.GONE);
            // The top entry is the last index; for example, with 3 entries, index 2's name becomes
            // the title.
            int last = getSupportFragmentManager().getBackStackEntryCount() - 1;
            FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(last);
            pagetititle.setText(backEntry.getName());
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containers);
            if (fragment instanceof JobListWorkerFragment){
                jobstatus.setVisibility(View.VISIBLE);
                calc.setVisibility(View.GONE);
                invoice.setVisibility(View.GONE);
                payment_img.setVisibility(View.GONE);
                dirimg.setVisibility(View.GONE);
            }else if (fragment instanceof EditProfileWorkerFragment){
                payment_img.setVisibility(View.VISIBLE);
                jobstatus.setVisibility(View.GONE);
                calc.setVisibility(View.GONE);
                invoice.setVisibility(View.GONE);
                dirimg.setVisibility(View.GONE);
            }
            else if (fragment instanceof MyWalletWorkerFragment){
                payment_img.setVisibility(View.VISIBLE);
                jobstatus.setVisibility(View.GONE);
                calc.setVisibility(View.GONE);
                invoice.setVisibility(View.GONE);
                dirimg.setVisibility(View.GONE);
            }
            else if (fragment instanceof PathFragment){
                dirimg.setVisibility(View.VISIBLE);
                jobstatus.setVisibility(View.GONE);
                calc.setVisibility(View.GONE);
                invoice.setVisibility(View.GONE);
                payment_img.setVisibility(View.GONE);
            }else {
                jobstatus.setVisibility(View.GONE);
                payment_img.setVisibility(View.GONE);
                dirimg.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Only the positive button starts logout, which shows a progress indicator; the negative
     * button just dismisses.
     */
    private void showLogoutDialog() {
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(WorkerMainHomeActivity.this).create();
        alertDialog.setTitle(getResources().getString(R.string.logout2));
        alertDialog.setMessage(getResources().getString(R.string.are_You_Sure_log));

        alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes),
                (dialog, which) -> callLogoutApi(true));
        alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no),
                (dialog, which) -> dialog.dismiss());

        alertDialog.show();
    }

    /**
     * Sends the worker id and the stored gcmid as workerdeviceid. A success reply, tagged
     * "workerlogout", clears preferences except gcmid and localelang, cancels polling and returns
     * to FirstActivity.
     */
    public void callLogoutApi(Boolean showProgress) {
        if (AppGlobal.isNetwork(WorkerMainHomeActivity.this)) {
            List<NameValuePair> notificationList = new ArrayList<>();
            notificationList.add(new BasicNameValuePair("method", "workerlogout"));
            notificationList.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "workerid")));
            notificationList.add(new BasicNameValuePair("platform", "android"));
            notificationList.add(new BasicNameValuePair("workerdeviceid", AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "gcmid")));
            AsyncApiCall asyncApiCall = new AsyncApiCall(WorkerMainHomeActivity.this, "workerlogout", notificationList, showProgress);
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(WorkerMainHomeActivity.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cancelling the timer stops ticks from calling checkuniquedevice after the activity is gone.
     * The receiver from onCreate is released here as well.
     */
    @Override
    protected void onDestroy() {
        MyApplication.getInstance().getBus().unregister(this);

        unregisterReceiver(mReceiver);

        if (timer != null) {
            timer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onDelieverResponse(String str, String response, Exception e) {
        if (e == null) {
            if (str.equalsIgnoreCase("checkuniquedevice")) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    UniqueDeviceResponse mUniqueDeviceResponse = objectMapper.readValue(response, UniqueDeviceResponse.class);
                    if (mUniqueDeviceResponse != null) {
                        // Status "false" ends the session. gcmid and localelang are read before
                        // clearPreferences so they can be written back afterwards; the timer
                        // stops, and FirstActivity replaces this screen.
                        if (mUniqueDeviceResponse.getStatus().equals("false")) {

                            WorkerMainHomeActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    String global_gcmid = AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "gcmid");
                                    String global_langid = AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "localelang");
                                    AppGlobal.clearPreferences(WorkerMainHomeActivity.this);
                                    AppGlobal.setStringPreference(WorkerMainHomeActivity.this, global_gcmid, "gcmid");
                                    AppGlobal.setStringPreference(WorkerMainHomeActivity.this, global_langid, "localelang");
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    Intent intent1 = new Intent(WorkerMainHomeActivity.this, FirstActivity.class);
                                    startActivity(intent1);
                                    finish();
                                }
                            });

                        } else if (!flagCurrencySet) {

                            WorkerMainHomeActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (permissionUtils.checkPermission(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION)) {
                                        currencycode = AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "currency");

                                        if (currencycode.length() == 0) {
                                            Utils.setCurrency(WorkerMainHomeActivity.this);
                                        } else {
                                            convertcurrency(false, AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "currency"));
                                        }
                                    } else {
                                        permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION, 102);
                                    }

                                }
                            });
                        }
                    }
                } catch (Exception j) {
                    j.printStackTrace();
                }

            }
            if (str.equalsIgnoreCase("getcountries")) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    CountryResponse countryResponse = objectMapper.readValue(response, CountryResponse.class);
                    if (countryResponse != null) {
                        if (countryResponse.getSuccess().equalsIgnoreCase("1")) {
                            ArrayList<CountryModel> countryModels = countryResponse.getData();
                            for (int i = 0; i < countryModels.size(); i++) {
                                // Matches country names ignoring case. Each matching entry sends
                                // its own city-change request, so duplicate names send duplicates.
                                if (countryname.equalsIgnoreCase(countryModels.get(i).getCountry_name())) {
                                    String s = countryModels.get(i).getCountry_id();
                                    callCityChangeApi(false, s);
                                }
                            }
                        } else {
                            Toast.makeText(this, countryResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception j) {
                    j.printStackTrace();
                }
            } else if (str.equalsIgnoreCase("convertcurrency")) {


                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    CommonResponse convertCurrencyModel = objectMapper.readValue(response, CommonResponse.class);


                    if (convertCurrencyModel != null) {
                        if (convertCurrencyModel.getSuccess().equalsIgnoreCase("1")) {
                            // callLoginApi compares this stored rate with "0.000" to decide
                            // whether to convert again.
                            AppGlobal.setStringPreference(WorkerMainHomeActivity.this, String.valueOf(convertCurrencyModel.getCurrency()), "usd_rate");

                            // Replaces the container without a back-stack entry, so the home
                            // screen becomes the base that pop-all operations return to.
                            if (!reDirect) {
                                WorkerhomeFragment fragment;
                                fragment = new WorkerhomeFragment();
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.containers, fragment);
                                transaction.commit();
                            }
                            flagCurrencySet = true;
                        } else {

                            flagCurrencySet = false;
                        }
                    }
                } catch (Exception j) {
                    try {
                        j.printStackTrace();
                    } catch (Exception ex) {
                        Log.v("Tag", "firsthour Exception=>", ex);
                    }
                }


            } else if (str.equalsIgnoreCase("city_change")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    CityChangeResponse baseResponse = mapper.readValue(response, CityChangeResponse.class);
                    if (baseResponse != null) {
                        if (baseResponse.getSuccess().equalsIgnoreCase("1")) {
                            // This local shadows the static cityname, so only the preference is
                            // updated, not the field.
                            String cityname = baseResponse.getData().getCityname();
                            AppGlobal.setStringPreference(WorkerMainHomeActivity.this, cityname, "cityname");

                        } else {
                            Toast.makeText(this, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (str.equalsIgnoreCase("workerlogout")) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    CommonResponse mLoginResponse = objectMapper.readValue(response, CommonResponse.class);
                    if (mLoginResponse != null) {
                        if (mLoginResponse.getSuccess().equalsIgnoreCase("1")) {
                            String global_gcmid = AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "gcmid");
                            String global_langid = AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "localelang");
                            AppGlobal.clearPreferences(WorkerMainHomeActivity.this);
                            AppGlobal.setStringPreference(WorkerMainHomeActivity.this, global_gcmid, "gcmid");
                            AppGlobal.setStringPreference(WorkerMainHomeActivity.this, global_langid, "localelang");
                            if (timer != null) {
                                timer.cancel();
                            }
                            Intent intent1 = new Intent(WorkerMainHomeActivity.this, FirstActivity.class);
                            startActivity(intent1);
                            finish();
                        } else {
                            Toast.makeText(this, mLoginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception j) {
                    j.printStackTrace();
                }
            } else if (str.equalsIgnoreCase("getOrderForWorker")) {
                // Follows a chat result for code 5000. The order becomes AppGlobal.WorkerHistory
                // for JobDetailWorkerFragment, and the title uses AppGlobal.order_id, not the
                // reply's own id. A parse failure is swallowed with no message.
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    WorkerOrderDetailResponse baseResponse = objectMapper.readValue(response, WorkerOrderDetailResponse.class);
                    if (baseResponse != null) {
                        WorkerJobHistoryModel model = baseResponse.getData();
                        AppGlobal.WorkerHistory = model;
                        JobDetailWorkerFragment fragment = new JobDetailWorkerFragment();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack(getString(R.string.jobdetail) + " " + AppGlobal.order_id);
                        transaction.replace(R.id.containers, fragment);
                        transaction.commit();
                    } else {
                        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception j) {

                }
            }
        }
    }

    /**
     * Each item stores its locale code under localelang before applying it. That key is one of the
     * two kept when logout clears preferences, so the choice survives logout. Unknown ids do
     * nothing and the listener still returns true.
     */
    public void openLangMenu() {
        PopupMenu popupMenu = new PopupMenu(this, setting_lang);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.lang_setting_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.menu_eng:
                    AppGlobal.setStringPreference(WorkerMainHomeActivity.this, "en", "localelang");
                    changeLocale("en");
                    break;
                case R.id.menu_arb:
                    AppGlobal.setStringPreference(WorkerMainHomeActivity.this, "ar", "localelang");
                    changeLocale("ar");
                    break;
                case R.id.menu_filipino:
                    AppGlobal.setStringPreference(WorkerMainHomeActivity.this, "fil", "localelang");
                    changeLocale("fil");
                    break;
                case R.id.menu_eng_uk:
                    AppGlobal.setStringPreference(WorkerMainHomeActivity.this, "en_rGB", "localelang");
                    changeLocale("en_rGB");
                    break;
                case R.id.menu_portuguese:
                    AppGlobal.setStringPreference(WorkerMainHomeActivity.this, "pt", "localelang");
                    changeLocale("pt");
                    break;
                case R.id.menu_spanish:
                    AppGlobal.setStringPreference(WorkerMainHomeActivity.this, "es", "localelang");
                    changeLocale("es");
                    break;
                case R.id.menu_french:
                    AppGlobal.setStringPreference(WorkerMainHomeActivity.this, "fr", "localelang");
                    changeLocale("fr");
                    break;
                case R.id.menu_turkish:
                    AppGlobal.setStringPreference(WorkerMainHomeActivity.this, "tr", "localelang");
                    changeLocale("tr");
                    break;
                case R.id.menu_german:
                    AppGlobal.setStringPreference(WorkerMainHomeActivity.this, "de", "localelang");
                    changeLocale("de");
                    break;
                case R.id.menu_urdu:
                    AppGlobal.setStringPreference(WorkerMainHomeActivity.this, "ur", "localelang");
                    changeLocale("ur");
                    break;

                default:
                    break;
            }
            return true;
        });
        popupMenu.show();
    }
    /**
     * Hands the code to setNewLanguage from the base activity unchanged, so a value such as
     * "en_rGB" arrives as written.
     */
    public void changeLocale(String s){
        setNewLanguage(s);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 5000 && resultCode == RESULT_OK) {
            callApiForOrderHistory(AppGlobal.order_id);
        }
        try {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            Fragment fragment = fragmentList.get(fragmentList.size() - 1);
            if (fragment instanceof SettleAmountWorkerFragment && data != null) {
                SettleAmountWorkerFragment settleAmountFragment = (SettleAmountWorkerFragment) fragment;
                fragment.onActivityResult(requestCode, resultCode, data);

            } else if (fragment instanceof SavePaymentMethodWorkerFragment && data != null) {
                SavePaymentMethodWorkerFragment savePaymentMethodFragment = (SavePaymentMethodWorkerFragment) fragment;
                fragment.onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Always shows a progress indicator and does not check the network first. The reply, tagged
     * "getOrderForWorker", opens the job detail.
     */
    private void callApiForOrderHistory(String orderId) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "getOrderForWorker"));
        nameValuePairs.add(new BasicNameValuePair("orderid", orderId));
        AsyncApiCall mGetAllJobsWorkerApiCall = new AsyncApiCall(WorkerMainHomeActivity.this, "getOrderForWorker", nameValuePairs, true);
        mGetAllJobsWorkerApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

    }

    //------------------------ APi call ---------------------------------------------------------//

    public void callLoginApi(Boolean showProgress) {
        // Called from the timer thread on each tick. It sends checkuniquedevice with the stored
        // workerid as userid, the device's unique id and the global coordinates, which may still
        // be null. It then posts to the UI thread a check that retries conversion while usd_rate
        // is exactly "0.000". With no network it posts an empty runnable and sends nothing.
        try {
            if (AppGlobal.isNetwork(this)) {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "checkuniquedevice"));
                nameValuePairs.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(this, "workerid")));
                nameValuePairs.add(new BasicNameValuePair("uniqueid", AppGlobal.getUniqueId(getApplicationContext())));
                nameValuePairs.add(new BasicNameValuePair("lat", AppGlobal.latitude));
                nameValuePairs.add(new BasicNameValuePair("lng", AppGlobal.longitude));
                nameValuePairs.add(new BasicNameValuePair("device_type", "android"));
                AsyncApiCall mAlreadyLoginApiCall = new AsyncApiCall(this, "checkuniquedevice", nameValuePairs, showProgress);
                mAlreadyLoginApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
                WorkerMainHomeActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // An exact string comparison: a stored rate of "0" or "0.0" does not
                        // trigger conversion again.
                        if (AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "usd_rate").equals("0.000")) {
                            if (currencycode.length() == 0) {
                                Utils.setCurrency(WorkerMainHomeActivity.this);
                            } else {
                                convertcurrency(false, AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "currency"));
                            }
                        }
                    }
                });

            } else {
                WorkerMainHomeActivity.this.runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
            }
        } catch (Exception e) {
            AppGlobal.showToast(this, e.getMessage(), 2);
        }
    }


    /**
     * Returns true if the service is currently running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Compares the fully qualified class name with each running service's component class name
        // and returns on the first match.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.e("isMyServiceRunning?", "true");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("requestCode", requestCode + "\n" + permissions + "\n" + grantResults);
        // PermissionUtils was built with this activity, so the result is passed on to it for
        // handling.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int request) {
        if (request == 102) {
            currencycode = AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "currency");
            Log.e("currencycode", currencycode);

            if (currencycode.length() == 0) {
                Utils.setCurrency(WorkerMainHomeActivity.this);
            } else {
                convertcurrency(false, AppGlobal.getStringPreference(WorkerMainHomeActivity.this, "currency"));
            }
        }
    }

    @Override
    public void onPermissionDenied(int request) {

    }

    @Override
    protected void onStop() {
        SmartLocation.with(this).location().stop();
        SmartLocation.with(this).geocoding().stop();
        Log.d("WorkerMainHomeActivity", "Stopping the location service");
        super.onStop();
    }
}
