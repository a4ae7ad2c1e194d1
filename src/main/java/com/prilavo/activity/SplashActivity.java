/*
 * Startup screen that sets the language, creates a high-importance notification channel on Android
 * O and later, and then starts two jobs in parallel. A background thread checks that the backend
 * URL answers and, once it connects, routes to the next screen according to stored login
 * preferences. Meanwhile a "getsetting" request fetches server settings, and onDelieverResponse
 * saves the minimum rate, country and PayPal fields into preferences. Navigation does not wait for
 * the settings reply, so the two can finish in either order.
 */
package com.prilavo.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.Utils;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.Setting_Response;
import com.prilavo.model.Setting_model;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SplashActivity extends BaseActivity implements WsResponseListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        Utils.getLangCode(SplashActivity.this);
        // Notification channels exist only from API 26; recreating a channel with the same id on
        // each launch does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The reachability check does blocking network I/O, so it runs off the main thread; any
        // exception it throws is only printed.
        Thread t1 = new Thread(() -> {
            try {
                isURLReachable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t1.start();
        // Settings are requested at once, not after the reachability check.
        callPaypalPaymentApi();
    }

    /**
     * Sends one "getsetting" parameter with the loader flag false; the reply arrives in
     * onDelieverResponse under the same tag.
     */
    private void callPaypalPaymentApi() {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> httppost = new ArrayList<>();
            httppost.add(new BasicNameValuePair(WsConstant.method, "getsetting"));
            AsyncApiCall mAsync = new AsyncApiCall(this, "getsetting", httppost, false);
            mAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Logs a "Search" event carrying the given content id and type through the Facebook app events
     * logger.
     */
    public void logSearchEvent(String content, String contentType) {
        Bundle params = new Bundle();
        params.putString("ContentID", content);
        params.putString("ContentType", contentType);
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("Search", params);
    }

    /**
     * Routing order: worker login first, then customer login, then a stored "mobilepref" of at
     * least 3 characters, otherwise the intro slider. Each branch finishes the splash, so back
     * does not return to it.
     */
    private void initView() {
        if (AppGlobal.getStringPreference(this, "workerlogin").equals("true")) {
            Intent intent = new Intent(SplashActivity.this, WorkerMainHomeActivity.class);
            startActivity(intent);
            finish();
        } else if (AppGlobal.getStringPreference(this, "islogin").equals("true")) {
            Intent intent = new Intent(SplashActivity.this, MainHomeActivity.class);
            startActivity(intent);
            finish();
        } else if (AppGlobal.getStringPreference(this, "mobilepref").length() >= 3) {
            Intent intent = new Intent(SplashActivity.this, MainHomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(SplashActivity.this, SliderActivity.class);
            startActivity(intent);
            finish();
        }

    }
    /**
     * Builds a Locale from the language code, makes it the JVM default, and writes it into both
     * the activity's and the application's resource configuration. Before API 17 a blank
     * Configuration is used, and before API 24 the public locale field is set instead of
     * setLocale. Any failure is only logged.
     */
    public void setLocale(String lang) {
        try {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);

            Configuration config;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config = getResources().getConfiguration();
                createConfigurationContext(config);
            } else {
                config = new Configuration();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            Resources resources = getApplicationContext().getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        } catch (Exception e) {
            Log.e("tag", "TAG:---" + e.getLocalizedMessage() + "======" + e.getMessage());
        }
    }

    /**
     * Navigation happens only if a network is connected and the connection succeeds within the 10
     * s connect timeout. Otherwise the splash stays on screen; a failed connection shows the
     * network message.
     */
    public void isURLReachable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection)
                        (new URL(WsConstant.BACKEND).openConnection());
                urlc.setConnectTimeout(10 * 1000);

                urlc.connect();
                // Both status branches set BASE_URL and navigate, so any HTTP status counts as
                // reachable; only a 200 adds a log line.
                if (urlc.getResponseCode() == 200) {  //Successful response.
                    WsConstant.BASE_URL = WsConstant.BACKEND;
                    initView();
                    Log.wtf("Connection",  "Success !");
                }
                else {
                    WsConstant.BASE_URL = WsConstant.BACKEND;
                    initView();
                }
            } catch (IOException e) {
                AppGlobal.showToast(this, getString(R.string.network_not_available), 2);
            }
        }
    }


    /**
     * Handles only a "getsetting" reply with no transport error. Parse failures and missing fields
     * are swallowed silently, which leaves previously stored values in place.
     */
    @Override
    public void onDelieverResponse(String fromWhere, String resp, Exception error) {
        if (error == null) {
            if (fromWhere.equalsIgnoreCase("getsetting")) {
                try {
                    Setting_model master = null;
                    ObjectMapper mapper = new ObjectMapper();
                    Setting_Response orderResponse = mapper.readValue(resp, Setting_Response.class);
                    if (orderResponse.getSuccess().equalsIgnoreCase("1")) {
                        // Each setStringPreference call below takes the value first and the
                        // preference name last.
                        master = orderResponse.getData();
                        // The customer's screens read these, under the names the worker home stores them.
                        AppGlobal.setStringPreference(SplashActivity.this, master.getMinrate(), "minrate");
                        AppGlobal.setStringPreference(SplashActivity.this, master.getCountryId(), "countryID");
                        AppGlobal.setStringPreference(SplashActivity.this, master.getPaypal_fix(), "paypal_fix");
                        AppGlobal.setStringPreference(SplashActivity.this, master.getPaypal_fix_comm(), "paypal_fix_comm");
                        // In sandbox mode the sandbox key is stored under "paypal_production_key";
                        // in any other mode the production key is stored there and the method is
                        // "live". Either way "paypal_payment_method" tells which key is in place.
                        if (master.get_paypal_mode().equals("sandbox")) {
                            AppGlobal.setStringPreference(SplashActivity.this, "sandbox", "paypal_payment_method");
                            AppGlobal.setStringPreference(SplashActivity.this, master.get_paypal_sandbox_key(), "paypal_production_key");
                        } else {
                            AppGlobal.setStringPreference(SplashActivity.this, master.get_paypal_production_key(), "paypal_production_key");
                            AppGlobal.setStringPreference(SplashActivity.this, "live", "paypal_payment_method");
                        }
                        Log.e("PAYPAL_METHOD splash", AppGlobal.getStringPreference(SplashActivity.this, "paypal_payment_method"));
                    } else {
                        // A non-success reply shows the server's message as a short toast and
                        // stores nothing.
                        Toast.makeText(SplashActivity.this, orderResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        }
    }


}
