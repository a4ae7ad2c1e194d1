/*
 * Central static helper used across screens. It covers SharedPreferences access under one file
 * name, a network check, toasts and dialogs, number and time formatting, the payment fee and
 * PayPal setup, and image helpers. Its public static fields carry order, worker, timer and
 * location data between screens; they are plain fields with no synchronisation and are reset when
 * the process dies. Only one ProgressDialog is tracked, so showing a new one first dismisses the
 * previous one.
 */
package com.prilavo.constant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.prilavo.R;
import com.prilavo.model.PaymentMethodByWorkerID;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Preferences, dialogs and formatting helpers, plus state shared between screens.
 */
public class AppGlobal {
    private static final String PREF_NAME = "prilavo_pref";
    /**
     * At most one progress dialog exists at a time, and it holds the context it was built with
     * until it is hidden.
     */
    private static ProgressDialog progressDialog;

    public static com.prilavo.model.OrderHistoryModel OrderHistoryModel;
    public static com.prilavo.model.WorkerJobHistoryModel WorkerHistory;
    public static com.prilavo.model.ChatModel ChatModel;
    public static com.prilavo.model.StopTimerModel stopTimerModel;
    public static com.prilavo.model.UserStopTimerModel userStopTimerModel, userStopTimerModelUser;
    public static ArrayList<PaymentMethodByWorkerID> WorkerPaymentDetail = new ArrayList<>();
    public static ArrayList<Integer> workersid = new ArrayList<>();
    public static ArrayList<String> workername = new ArrayList<>();
    // Null until the first location fix.
    public static String latitude, longitude;
    public static String cityname = "", countryname = "", chatReceiverId = "", order_id = "", isonline = "false";
    public static String countryid, branchid, statename, countrycode, address, branchcountryid, categoryname,
            workercatid, genders, paymentmethod, paymentmethoduser, refreshlist_categoryid, msgSenderName,
            orderid, workerid, getcurr_code;
    // Set by the home screen before an order is uploaded.
    public static String categoryid = "", descr = "", videofile = "";
    public static long diff, diffuser;
    public static double minimum_workrate, totalcosttopay;
    public static boolean IsJobCost, normalflag, timerstarted, usernormalflowForTimer;

    /**
     * Every accessor opens the same private preferences file by name, so all keys live together.
     */
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Returns "" when the key is absent. */
    public static String getStringPreference(Context ctx, String key) {
        return prefs(ctx).getString(key, "");
    }

    /** Takes the value first and the key last. */
    public static void setStringPreference(Context ctx, String value, String key) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static void setLongPreference(Context ctx, long value, String key) {
        prefs(ctx).edit().putLong(key, value).apply();
    }

    public static void clearPreferences(Context ctx) {
        // Removes every key in this file, including the payment and PayPal settings that are read
        // later.
        prefs(ctx).edit().clear().apply();
    }

    public static boolean isNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, and that counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Safe from any thread; kind is the duration (Toast.LENGTH_LONG for long, else short). */
    public static void showToast(Context ctx, String msg, int kind) {
        // Any other kind, including Toast.LENGTH_SHORT or an unrelated number, shows a short
        // toast.
        Runnable show = () -> Toast.makeText(ctx, msg, kind == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        // A Toast needs a looper thread, so posting to the main looper lets worker threads call
        // this too.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }

    public static void ShowAlertDialog(Context ctx, String message) {
        new AlertDialog.Builder(ctx).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    /** Shows a translation result. */
    public static void showAlertDialogButtonClicked(String text, Context ctx) {
        ShowAlertDialog(ctx, text);
    }

    public static void showProgressDialog(Context ctx, String msg) {
        // Dismisses any earlier dialog first, so repeated calls never stack loaders.
        hideProgressDialog(ctx);
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog(Context ctx) {
        // dismiss can throw when the owning activity's window is gone. The reference is cleared
        // either way.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        progressDialog = null;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When no view has focus, the decor view's token is used so the call still reaches the
        // window.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Two decimals with '.', as it is parsed back and sent to the server. */
    public static String getRound(double value) {
        // Locale.ENGLISH fixes the separator: 3.456 gives "3.46", never "3,46" under a comma
        // locale.
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    public static String getRound(String value) {
        // Throws NumberFormatException for text that is not a number, and NullPointerException for
        // null.
        return getRound(Double.parseDouble(value));
    }

    /** PayPal surcharge on amount: the configured percentage plus the fixed fee (0 when unset). */
    public static double getCommission(double amount, Context ctx, String payType, String currencyRate) {
        // PayPal reads "paypal_fix_comm" and "paypal_fix"; any other type reads "pay_fix_comm" and
        // "pay_fix". For example, amount 100 with 3.4 percent and a fixed 0.30 gives 100 * 3.4 /
        // 100 + 0.30 = 3.70.
        String prefix = payType.equalsIgnoreCase("paypal") ? "paypal_fix" : "pay_fix";
        return amount * parse(getStringPreference(ctx, prefix + "_comm")) / 100 + parse(getStringPreference(ctx, prefix));
    }

    private static double parse(String value) {
        // An empty value (absent key) gives 0; any other non-numeric text throws
        // NumberFormatException.
        return value.length() == 0 ? 0 : Double.parseDouble(value);
    }

    /** Built from the stored mode ("sandbox" or "live") and the key stored for that mode. */
    public static PayPalConfiguration getConfig(Context ctx) {
        // Any mode other than exactly "live", including an absent one, selects the sandbox.
        return new PayPalConfiguration()
                .environment(getStringPreference(ctx, "paypal_payment_method").equals("live")
                        ? PayPalConfiguration.ENVIRONMENT_PRODUCTION : PayPalConfiguration.ENVIRONMENT_SANDBOX)
                .clientId(getStringPreference(ctx, "paypal_production_key"));
    }

    public static String getUniqueId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getRealPathFromURI(Context ctx, Uri uri) {
        // Asks the provider for the DATA column; try-with-resources closes the cursor even when
        // returning early.
        try (Cursor cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) return path;
            }
        }
        // If the provider returns no row or no path, the URI's own path is used, which for a
        // content URI is not a file system path.
        return uri.getPath();
    }

    /** Decodes the image scaled down by a power of two to about sizePx. */
    public static Bitmap getThumbnailBitmap(String path, int sizePx) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only decode reads the width and height without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while both halved sides stay at least sizePx. For a 4000x3000 image
        // with sizePx 500 the sample is 4 (1000x750), because 8 would leave a 375 side.
        while (options.outWidth / (sample * 2) >= sizePx && options.outHeight / (sample * 2) >= sizePx)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static boolean checkEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** "HH:mm" two hours from now. */
    public static String GetTimePlusTwoHours() {
        Calendar calendar = Calendar.getInstance();
        // Adding to HOUR_OF_DAY rolls past midnight, so 23:15 gives "01:15".
        calendar.add(Calendar.HOUR_OF_DAY, 2);
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(calendar.getTime());
    }
}
