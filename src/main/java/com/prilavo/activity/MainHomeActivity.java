/*
 * Runs the customer-side home screen: a navigation drawer, a toolbar with icons, and one fragment
 * container whose content is swapped by drawer items, toolbar clicks, notification extras and
 * server responses. On start-up it asks for location permission, applies the saved language and
 * builds the views in initview. Unless a MESSAGE extra arrived, it also starts a timer that checks
 * GPS and calls callUniqueDeviceApi every 15 seconds. Every server call goes through AsyncApiCall
 * with a tag, and onDelieverResponse switches on that tag to log out, store the exchange rate or
 * open order details. The back-stack listener keeps the toolbar title and icons in step with the
 * top fragment, whose entry name is the title given when it was pushed, and onBackPressed rewrites
 * the stack for several detail screens.
 */
package com.prilavo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.PermissionUtils;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.MyApplication;
import com.prilavo.extra.Utils;
import com.prilavo.fragment.ChangePasswordFragment;
import com.prilavo.fragment.FavoriteHistoryFragment;
import com.prilavo.fragment.Home_Main_Fragment;
import com.prilavo.fragment.HtmlTextFragment;
import com.prilavo.fragment.NotificationsUserFragment;
import com.prilavo.fragment.SavePaymentMethodFragment;
import com.prilavo.fragment.locale_fragment;
import com.prilavo.fragment.payments.AdvancePaymentFragment;
import com.prilavo.fragment.payments.WaitingFragment;
import com.prilavo.fragment.user.BalanceSheetUserFragment;
import com.prilavo.fragment.user.EditProfileFragment;
import com.prilavo.fragment.user.MyWalletFragment;
import com.prilavo.fragment.user.OrderHistoryFragment;
import com.prilavo.fragment.user.OrderPaymentUserFragment;
import com.prilavo.fragment.user.ReceiptUserFrament;
import com.prilavo.fragment.user.ReviewUserFragment;
import com.prilavo.fragment.user.UserOrderDetailFragment;
import com.prilavo.fragment.user.UserOrderDetailFragmentComplete;
import com.prilavo.fragment.user.UserOrderDetailsHourlyFragment;
import com.prilavo.fragment.user.UserOrderDetailsInspectionFragment;
import com.prilavo.fragment.user.WorkerList_Fragment;
import com.prilavo.fragment.workers.WorkerDetailFragment;
import com.prilavo.fragment.workers.WorkerDetailFragment2;
import com.prilavo.fragment.workers.WorkerlistFavoriteFragment;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CommonResponse;
import com.prilavo.model.OrderHistoryModel;
import com.prilavo.model.OrderHistoryResponse;
import com.prilavo.model.UniqueDeviceResponse;
import com.google.android.material.navigation.NavigationView;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.squareup.picasso.Picasso;

import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own drawer listener, back-stack listener, web-service response receiver and
 * permission callback, so each of these flows ends in a method of this class.
 */
public class MainHomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, FragmentManager.OnBackStackChangedListener, WsResponseListener, PermissionUtils.OnPermissionResponse {
    DrawerLayout drawer;
    NavigationView navigationView;
    FrameLayout mainhome;
    /**
     * These toolbar and header views are static so other classes can reach them without a
     * reference to the activity; each initview call overwrites them with the views of the newest
     * instance.
     */
    public static ImageView favorite, imageviewProfile, invoice, sort, calc, shareicon, drawerimg, filter, setting_lang;
    public static TextView pagetitle, skip;
    public static LinearLayout sort_filter;
    public static TextView usernameheader, usermailheader;

    Toolbar toolbar;
    private final String TAG = "MainHomeActivity";
    private PermissionUtils permissionUtils;

    /**
     * Background timer for the periodic GPS and device checks. onCreate replaces it, and
     * onDestroy, a successful logout and an invalid-session response cancel it.
     */
    private Timer timer = new Timer();
    /**
     * Milliseconds before the first timer run; REPEAT is the gap between later runs, so the first
     * check happens 1.5 s after start and then every 15 s.
     */
    private final long DELAY = 1500;
    private final long REPEAT = 15000;
    /**
     * Set once a convertcurrency response succeeds. While it is false, each valid device check
     * asks for the rate again, so a failed conversion is retried on the next 15-second tick.
     */
    private boolean flagCurrencySet = false;
    /**
     * Set by notificationFragment. While true, a successful currency response no longer replaces
     * the container with a new home fragment, so a screen opened from a notification stays on top.
     */
    private boolean reDirect = false;

    private boolean createCreditCard = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A chat notification delivered while the activity already exists opens the chat screen
        // for a result with code 5000; onActivityResult answers an OK result by loading order
        // details for AppGlobal.order_id.
        if (intent.hasExtra("USER_MESSAGE")) {
            Intent chatIntent = new Intent(MainHomeActivity.this, ChatActivity.class);
            chatIntent.putExtra("USER_MESSAGE", "msg");
            startActivityForResult(chatIntent, 5000);
            intent.removeExtra("USER_MESSAGE");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        permissionUtils = new PermissionUtils(this);
        // Request code 102 ties the permission answer to onPermissionGranted, which then asks for
        // the exchange rate of the stored currency.
        permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION, 102);

        // With an empty stored currency, Utils.setCurrency is called at once instead of waiting
        // for the first timer tick.
        if (AppGlobal.getStringPreference(this, "currency").length() == 0) {
            Utils.setCurrency(this);
        }

        // Cold start from a chat notification opens the chat screen with plain startActivity, so
        // unlike the onNewIntent path no result comes back to onActivityResult.
        if (getIntent().hasExtra("USER_MESSAGE")) {
            Intent chatIntent = new Intent(MainHomeActivity.this, ChatActivity.class);
            chatIntent.putExtra("USER_MESSAGE", "msg");
            startActivity(chatIntent);
            getIntent().removeExtra("USER_MESSAGE");
        }

        if (getIntent().hasExtra("STOP_TIMER")) {
            // Posts the stop-timer screen to the main thread one second later instead of starting
            // it in the middle of onCreate.
            new Handler().postDelayed(() -> startActivity(new Intent(getBaseContext(), StopTimerActivity.class)), 1000);
        }

        // Without a MESSAGE extra the periodic checks are scheduled. With one, the notification
        // drives navigation and no timer is started.
        if (getIntent().getStringExtra("MESSAGE") == null) {
            // Periodically checks GPS state and validates the device session
            if (timer != null) timer.cancel();
            timer = new Timer();
            // The task runs on the timer's own thread, which is why the toast below is posted
            // through runOnUiThread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean gpsStatus = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (gpsStatus) {
                        // Utils.setCurrency runs only when GPS is on and both coordinates in
                        // AppGlobal are still null, so the call is skipped once AppGlobal holds a
                        // location.
                        if (AppGlobal.latitude == null && AppGlobal.longitude == null) {
                            Utils.setCurrency(MainHomeActivity.this);
                        }
                    } else {
                        runOnUiThread(() -> Toast.makeText(MainHomeActivity.this, getString(R.string.gpsdisabled), Toast.LENGTH_SHORT).show());
                    }
                    // The device check runs on every tick, whether GPS is on or off.
                    callUniqueDeviceApi(false);
                }
            }, DELAY, REPEAT);
        } else {
            if (savedInstanceState == null) {
                Home_Main_Fragment homeMainFragment = new Home_Main_Fragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.container, homeMainFragment);
                ft.commit();
            }
        }
        // On a fresh start the container gets a home fragment here whichever branch ran above.
        // After a recreation savedInstanceState is non-null and the fragment manager restores the
        // earlier fragments instead.
        if (savedInstanceState == null) {
            Home_Main_Fragment homeMainFragment = new Home_Main_Fragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container, homeMainFragment);
            ft.commit();
        }
        if (!AppGlobal.isNetwork(this)) {
            Toast.makeText(this, getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }

        // The stored language code becomes the JVM default locale and is applied to the base
        // context's resources.
        if (AppGlobal.getStringPreference(this, "localelang") != null) {
            String languageToLoad = AppGlobal.getStringPreference(this, "localelang");
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        // onBackStackChanged uses the views that initview assigns. Commits made above run
        // asynchronously after onCreate returns, and by then initview has set those views.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        initview();
    }

    /**
     * Binds the toolbar, drawer and header views, shows or hides drawer items by login state,
     * wires the toolbar icons, and finally routes any notification extras.
     */
    public void initview() {
        shareicon = (ImageView) findViewById(R.id.shareworker);
        favorite = (ImageView) findViewById(R.id.favhistory);
        drawerimg = (ImageView) findViewById(R.id.drawerImg);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's up arrow behaves exactly like the system back key, so it gets the same
        // stack rewriting in onBackPressed.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View header = navigationView.inflateHeaderView(R.layout.nav_header_main_home);
        mainhome = (FrameLayout) findViewById(R.id.container);
        sort_filter = (LinearLayout) findViewById(R.id.fil_sort);
        filter = (ImageView) findViewById(R.id.filter);
        calc = (ImageView) findViewById(R.id.calc);
        invoice = (ImageView) findViewById(R.id.invoice);
        sort = (ImageView) findViewById(R.id.sort);
        pagetitle = (TextView) findViewById(R.id.titleuserside);
        setting_lang = (ImageView) findViewById(R.id.setting_lang);
        skip = (TextView) findViewById(R.id.tvSkip);

        // The islogin preference must hold the exact string true for a signed-in user. Any other
        // value is treated as a guest, who sees login but not logout, profile or change-password.
        if (AppGlobal.getStringPreference(this, "islogin").equals("true")) {
            navigationView.getMenu().findItem(R.id.login).setVisible(false);
            navigationView.getMenu().findItem(R.id.sendreq).setVisible(false);
            navigationView.getMenu().findItem(R.id.logout).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.login).setVisible(true);
            navigationView.getMenu().findItem(R.id.logout).setVisible(false);
            navigationView.getMenu().findItem(R.id.profile).setVisible(false);
            navigationView.getMenu().findItem(R.id.changepass).setVisible(false);
        }

        usernameheader = (TextView) header.findViewById(R.id.username);
        usermailheader = (TextView) header.findViewById(R.id.usermail);

        // Header name and email are filled only for a signed-in user; a guest keeps whatever the
        // header layout shows.
        if (AppGlobal.getStringPreference(this, "islogin").equalsIgnoreCase("true")) {
            usernameheader.setText(AppGlobal.getStringPreference(this, "username"));
            usermailheader.setText(AppGlobal.getStringPreference(this, "emailpref"));
        }
        imageviewProfile = (ImageView) header.findViewById(R.id.imageView);
        try {
            // Picasso loads the stored photo URL scaled to 150x150 and shows the register image
            // while loading and on error. Any exception from the call is only printed.
            Picasso.with(this)
                    .load(AppGlobal.getStringPreference(this, "prefUserPhoto"))
                    .resize(150, 150)
                    .error(R.drawable.img_register)
                    .placeholder(R.drawable.img_register)
                    .into(imageviewProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        drawerimg.setOnClickListener(v -> {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        favorite.setOnClickListener(v -> {
            FavoriteHistoryFragment fav_history = new FavoriteHistoryFragment();
            FragmentManager fm = getSupportFragmentManager();
            // The back-stack entry name becomes the toolbar title in onBackStackChanged, here the
            // order history string.
            FragmentTransaction ft = fm.beginTransaction().addToBackStack(getResources().getString(R.string.orderhistory));
            ft.replace(R.id.container, fav_history);
            ft.commit();
        });

        calc.setOnClickListener(view -> {
            try {
                Intent intent = new Intent();
                // Targets the stock calculator by package and class name. On a device without it
                // startActivity throws and a toast is shown instead.
                intent.setClassName("com.android.calculator2", "com.android.calculator2.Calculator");
                startActivity(intent);
            } catch (Exception x) {
                Toast.makeText(getApplicationContext(), "Calculator not founds.", Toast.LENGTH_SHORT).show();
            }
        });

        setting_lang.setOnClickListener(view -> {
            openLangMenu();
        });

        // A MESSAGE extra goes straight to notificationFragment. Without it, isShowDialog opens
        // PopUpActivity in a new task; otherwise notificationFragment still runs, sets reDirect
        // and returns on the null message.
        if (getIntent().hasExtra("MESSAGE")) {
            notificationFragment();
        } else {
            if (getIntent().getBooleanExtra("isShowDialog", false)) {
                Intent intent = new Intent(getBaseContext(), PopUpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("MESSAGE", getIntent().getStringExtra("MESSAGE"));
                intent.putExtra("DATA", getIntent().getStringExtra("DATA"));
                startActivity(intent);
            } else {
                notificationFragment();
            }
        }
    }

    /**
     * Back is handled in priority order: close an open drawer first, then rewrite the stack
     * according to the fragment now in the container, and fall back to the default behaviour for
     * every other screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Every back press clears the shared video file path kept in AppGlobal.
        AppGlobal.videofile = "";
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (currentFragment instanceof WaitingFragment) {
            // The waiting screen's static countdown is cancelled before the stack is emptied.
            WaitingFragment.countDownTimer.cancel();
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving whatever
            // fragment was placed without addToBackStack.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (currentFragment instanceof Home_Main_Fragment) {
            // On the home fragment, back finishes this activity and every activity below it in the
            // same task.
            finishAffinity();
        } else if (currentFragment instanceof FavoriteHistoryFragment) {
            // From favourites the stack is emptied and a fresh home fragment is placed without a
            // back-stack entry, so the count drops to zero and the toolbar returns to its home
            // state.
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Home_Main_Fragment home_main_fragment = new Home_Main_Fragment();
            FragmentManager fm_home_main = getSupportFragmentManager();
            FragmentTransaction ft_home_main = fm_home_main.beginTransaction();
            ft_home_main.replace(R.id.container, home_main_fragment);
            ft_home_main.commit();
        } else if (currentFragment instanceof UserOrderDetailsHourlyFragment) {
            // From hourly order details the stack is emptied and favourites is pushed as the only
            // entry, so the next back press reaches the favourites case above and then home.
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FavoriteHistoryFragment fav_history = new FavoriteHistoryFragment();
            FragmentManager fm1 = getSupportFragmentManager();
            FragmentTransaction ft = fm1.beginTransaction().addToBackStack(getResources().getString(R.string.orderhistory));
            ft.replace(R.id.container, fav_history);
            ft.commit();
        } else if (currentFragment instanceof UserOrderDetailsInspectionFragment) {
            // Inspection details, receipts and order payment each return to a single-entry order
            // history. From order history, back empties the stack again and shows home.
            FragmentManager fmtwo = getSupportFragmentManager();
            fmtwo.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            OrderHistoryFragment order_history = new OrderHistoryFragment();
            FragmentManager fm1 = getSupportFragmentManager();
            FragmentTransaction ft = fm1.beginTransaction().addToBackStack(getResources().getString(R.string.orderhistory));
            ft.replace(R.id.container, order_history);
            ft.commit();
        } else if (currentFragment instanceof ReceiptUserFrament) {
            FragmentManager fmtwo = getSupportFragmentManager();
            fmtwo.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            OrderHistoryFragment order_history = new OrderHistoryFragment();
            FragmentManager fm1 = getSupportFragmentManager();
            FragmentTransaction ft = fm1.beginTransaction().addToBackStack(getResources().getString(R.string.orderhistory));
            ft.replace(R.id.container, order_history);
            ft.commit();
        } else if (currentFragment instanceof OrderHistoryFragment) {
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Home_Main_Fragment home_main_fragment = new Home_Main_Fragment();
            FragmentManager fm_home_main = getSupportFragmentManager();
            FragmentTransaction ft_home_main = fm_home_main.beginTransaction();
            ft_home_main.replace(R.id.container, home_main_fragment);
            ft_home_main.commit();
        } else if (currentFragment instanceof OrderPaymentUserFragment) {
            FragmentManager fmtwo = getSupportFragmentManager();
            fmtwo.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            OrderHistoryFragment order_history = new OrderHistoryFragment();
            FragmentManager fm1 = getSupportFragmentManager();
            FragmentTransaction ft = fm1.beginTransaction().addToBackStack(getResources().getString(R.string.orderhistory));
            ft.replace(R.id.container, order_history);
            ft.commit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Cancelling the timer stops background ticks from calling into this destroyed activity.
     * SmartLocation location and geocoding updates are stopped too, and any failure is only
     * logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
        try {
            SmartLocation.with(this).location().stop();
            SmartLocation.with(this).geocoding().stop();

        } catch (Exception e) {
            Log.e("Main_home", e.toString());
        }

    }

    /**
     * Each drawer item opens a dialog, starts another activity or pushes a fragment through
     * callFragment with the title that becomes the toolbar text. The drawer closes afterwards in
     * every case, and the item is reported as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        Bundle bundle = new Bundle();
        switch (id) {
            case R.id.logout:
                showLogoutDialog();
                break;
            case R.id.profile:
                callFragment(new EditProfileFragment(), bundle, getResources().getString(R.string.profile));
                break;
            case R.id.changepass:
                callFragment(new ChangePasswordFragment(), bundle, getResources().getString(R.string.changepassword));
                break;
            case R.id.orderhistory:
                callFragment(new FavoriteHistoryFragment(), bundle, getResources().getString(R.string.orderhistory));
                break;
            case R.id.review:
                callFragment(new ReviewUserFragment(), bundle, getResources().getString(R.string.review));
                break;
            case R.id.balancesheet:
                callFragment(new BalanceSheetUserFragment(), bundle, getResources().getString(R.string.balancesheet));
                break;
            case R.id.mywallet:
                callFragment(new MyWalletFragment(), bundle, getResources().getString(R.string.mywallet));
                break;
            case R.id.notifications:
                callFragment(new NotificationsUserFragment(), bundle, getResources().getString(R.string.notifications));
                break;
            case R.id.aboutUs:
                // The same HtmlTextFragment serves about, terms and FAQ, told apart only by its
                // forWhat argument.
                bundle = new Bundle();
                bundle.putString("forWhat", "aboutus");
                callFragment(new HtmlTextFragment(), bundle, getResources().getString(R.string.about_us));
                break;
            case R.id.terms_cond:
                bundle = new Bundle();
                bundle.putString("forWhat", "terms");
                callFragment(new HtmlTextFragment(), bundle, getResources().getString(R.string.termscond));
                break;
            case R.id.addfavorite:
                callFragment(new WorkerlistFavoriteFragment(), bundle, getResources().getString(R.string.workerlist));
                break;
            case R.id.qna:
                bundle = new Bundle();
                bundle.putString("forWhat", "faq");
                callFragment(new HtmlTextFragment(), bundle, getResources().getString(R.string.q_n_a));
                break;
            case R.id.savePaymentMethod:
                loadSavedCardFragment();
                break;
            case R.id.login:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.sendreq:
                // Restarts this activity as the root of a fresh task and finishes the current
                // instance.
                Intent intent2 = new Intent(this, MainHomeActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent2);
                finish();
                break;
            case R.id.setting_lang_user:
                bundle = new Bundle();
                // The shared locale fragment is told it was opened from the user side through the
                // from argument.
                bundle.putString("from", "user");
                callFragment(new locale_fragment(), bundle, getResources().getString(R.string.setting));
                break;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Only a signed-in user reaches the saved-cards screen. A guest gets a dialog that cannot be
     * cancelled, whose Yes opens SignUpActivity with from set to Guest.
     */
    public void loadSavedCardFragment() {
        if (AppGlobal.getStringPreference(this, "islogin").equals("true")) {
            callFragment(new SavePaymentMethodFragment(), new Bundle(), getResources().getString(R.string.savedCards));
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(getResources().getString(R.string.no_register_save_card))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.yes), (dialog, id) -> {
                        dialog.dismiss();
                        Intent intent = new Intent(this, SignUpActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "Guest");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    })
                    .setNegativeButton(getResources().getString(R.string.no), (dialog, id) -> dialog.dismiss());
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Sets the arguments, replaces the container and pushes one back-stack entry named by title,
     * which onBackStackChanged shows as the page title. For example, the review item pushes an
     * entry named with R.string.review, the count becomes 1 and the title shows that string.
     */
    private void callFragment(Fragment fragment, Bundle bundle, String title) {
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().addToBackStack(title);
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    /**
     * Recomputes the toolbar state after every push or pop, including the pops made in
     * onBackPressed.
     */
    @Override
    public void onBackStackChanged() {
        int i = getSupportFragmentManager().getBackStackEntryCount();
        // An empty stack means the bottom fragment is showing. The drawer, language and favourite
        // icons return, the up arrow is hidden and the title resets to the weserve string.
        if (i == 0) {
            drawerimg.setVisibility(View.VISIBLE);
            setting_lang.setVisibility(View.VISIBLE);
            favorite.setVisibility(View.VISIBLE);
            sort_filter.setVisibility(View.GONE);
            shareicon.setVisibility(View.GONE);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
            }
            pagetitle.setText(getResources().getString(R.string.weserve));
        } else if (i >= 1) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            drawerimg.setVisibility(View.GONE);
            setting_lang.setVisibility(View.GONE);
            favorite.setVisibility(View.GONE);
            sort_filter.setVisibility(View.GONE);
            shareicon.setVisibility(View.GONE);
            // Index count minus one is the most recent entry; with three entries, for example, it
            // reads entry 2.
            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
            pagetitle.setText(backStackEntry.getName());
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (currentFragment instanceof WorkerList_Fragment) {
                sort_filter.setVisibility(View.VISIBLE);
            } else if (currentFragment instanceof WorkerDetailFragment) {
                sort_filter.setVisibility(View.GONE);
                shareicon.setVisibility(View.VISIBLE);
            } else if (currentFragment instanceof WorkerDetailFragment2) {
                sort_filter.setVisibility(View.GONE);
                shareicon.setVisibility(View.VISIBLE);
            } else {
                sort_filter.setVisibility(View.GONE);
                shareicon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Yes calls the logout API with a progress dialog. The actual sign-out happens only when the
     * workerlogout response reports success.
     */
    private void showLogoutDialog() {
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.logout2));
        alertDialog.setMessage(getResources().getString(R.string.are_You_Sure_log));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes), (dialog, which) -> callLogoutApi(true));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), (dialog, which) -> alertDialog.dismiss());
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to PermissionUtils, which was built with this activity as its
        // OnPermissionResponse.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDelieverResponse(String tag, String response, Exception error) {
        if (error == null) {
            if (tag.equalsIgnoreCase("checkuniquedevice")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    // Jackson maps the JSON body onto the response model. Any parse failure ends
                    // in the catch below and is only printed.
                    UniqueDeviceResponse model = mapper.readValue(response, UniqueDeviceResponse.class);
                    if (model != null) {
                        // A true status means the session is still valid on this device. Until a
                        // rate has been stored, the currency is converted, or location permission
                        // is asked for again if it is missing.
                        if (model.getStatus().equals("true")) {
                            if (!flagCurrencySet) {
                                runOnUiThread(() -> {
                                    if (permissionUtils.checkPermission(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION)) {
                                        convertcurrency(false, AppGlobal.getStringPreference(this, "currency"));
                                    } else {
                                        permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_FINE_LOCATION, 102);
                                    }
                                });
                            }
                        } else {
                            // Session is no longer valid on this device: clear data and go back to the start screen
                            runOnUiThread(() -> {
                                // Clearing the preferences would also lose the push id and the
                                // chosen language, so both are read first and written back after
                                // the wipe.
                                String gcmpref = AppGlobal.getStringPreference(this, "gcmid");
                                String langpref = AppGlobal.getStringPreference(this, "localelang");
                                AppGlobal.clearPreferences(MainHomeActivity.this);
                                AppGlobal.setStringPreference(MainHomeActivity.this, gcmpref, "gcmid");
                                AppGlobal.setStringPreference(MainHomeActivity.this, langpref, "localelang");
                                // Stops further device checks once the session is gone.
                                if (timer != null) timer.cancel();
                                Intent intent = new Intent(this, FirstActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (tag.equalsIgnoreCase("workerlogout")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    CommonResponse model = mapper.readValue(response, CommonResponse.class);
                    if (model != null) {
                        if (model.getSuccess().equalsIgnoreCase("1")) {
                            String gcmpref = AppGlobal.getStringPreference(this, "gcmid");
                            String langpref = AppGlobal.getStringPreference(this, "localelang");
                            AppGlobal.clearPreferences(this);
                            AppGlobal.setStringPreference(this, gcmpref, "gcmid");
                            AppGlobal.setStringPreference(this, langpref, "localelang");
                            if (timer != null) timer.cancel();
                            Intent intent = new Intent(this, FirstActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (tag.equalsIgnoreCase("convertcurrency")) {
                try {
                    // An empty body skips parsing and leaves flagCurrencySet unchanged.
                    if (response.length() != 0) {
                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            CommonResponse model = mapper.readValue(response, CommonResponse.class);
                            if (model != null) {
                                if (model.getSuccess().equalsIgnoreCase("1")) {
                                    // The rate is stored as text under usd_rate.
                                    // callUniqueDeviceApi treats 0.000 or an empty value as not
                                    // fetched yet.
                                    AppGlobal.setStringPreference(this, String.valueOf(model.getCurrency()), "usd_rate");
                                    // reDirect is true after any notificationFragment call, and
                                    // then the current screen is left in place.
                                    if (!reDirect) {
                                        Home_Main_Fragment homeMainFragment = new Home_Main_Fragment();
                                        FragmentManager fm = getSupportFragmentManager();
                                        FragmentTransaction ft = fm.beginTransaction();
                                        ft.replace(R.id.container, homeMainFragment);
                                        ft.commit();
                                    }
                                    flagCurrencySet = true;
                                } else {
                                    flagCurrencySet = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    Log.v("Tag", "firsthour Exception=>", e);
                }
            } else if (tag.equalsIgnoreCase("orderdetail")) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    OrderHistoryResponse model = mapper.readValue(response, OrderHistoryResponse.class);
                    if (model != null) {
                        if (model.getSuccess().equalsIgnoreCase("1")) {
                            Log.e("tag", "Review:" + response);
                            // The first element of the data list becomes the shared
                            // AppGlobal.OrderHistoryModel, and its order id opens the detail
                            // screen. An empty list throws, and the empty catch drops the
                            // response.
                            AppGlobal.OrderHistoryModel = (OrderHistoryModel) model.getData().get(0);
                            UserOrderDetailFragment obj = new UserOrderDetailFragment();
                            Bundle bnd = new Bundle();
                            bnd.putString("id", AppGlobal.OrderHistoryModel.getOrderid());
                            obj.setArguments(bnd);
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            // The entry title is read through MyApplication's context rather than
                            // through this activity.
                            ft.replace(R.id.container, obj).addToBackStack(MyApplication.context.getResources().getString(R.string.orderdetail));
                            ft.commit();
                        } else {
                            Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onPermissionGranted(int request) {
        if (request == 102) {
            convertcurrency(false, AppGlobal.getStringPreference(this, "currency"));
        }
    }

    @Override
    public void onPermissionDenied(int request) {
    }

    /**
     * Gives code running on the timer thread an Activity to post UI work to.
     */
    public Activity getMainActivity() {
        return this;
    }

    /**
     * Sends the userlogout method with the stored user id to WS_ROOT on the thread-pool executor.
     * When offline, only a toast is shown and nothing is sent.
     */
    public void callLogoutApi(Boolean blnShowDialog) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> request = new ArrayList<>();
            request.add(new BasicNameValuePair("method", "userlogout"));
            request.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(this, "userid")));
            AsyncApiCall request2 = new AsyncApiCall(MainHomeActivity.this, "workerlogout", request, blnShowDialog);
            request2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(MainHomeActivity.this, getResources().getString(R.string.network_not_available), 2);
        }
    }


    /**
     * Reads MESSAGE and DATA from the launching intent and opens the matching screen. The first
     * contains test that matches wins, and any exception is printed.
     */
    public void notificationFragment() {
        try {
            Intent intent = getIntent();
            String message = intent.getStringExtra("MESSAGE");
            String data = intent.getStringExtra("DATA");

            // Set before the null check, so even a call with no message stops the currency
            // response from replacing the screen.
            reDirect = true;

            if (message == null)
                return;

            // The Arrived text is tested first because it also contains Open Order Details, and
            // the shorter test would otherwise catch it. Arrived also posts worker_arrived_click
            // on the app's event bus before opening favourites.
            if (message.contains("Open Order Details Arrived")) {
                MyApplication.getInstance().getBus().post("worker_arrived_click");
                FavoriteHistoryFragment fav_history = new FavoriteHistoryFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fav_history).addToBackStack(getResources().getString(R.string.orderhistory)).commit();
            } else if (message.contains("Open Order Details")) {
                FavoriteHistoryFragment fav_history = new FavoriteHistoryFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fav_history).addToBackStack(getResources().getString(R.string.orderhistory)).commit();
            }
            else if (message.contains(getString(R.string.worker_has_done_job))) {
                // The job-done notification carries its receipt fields as JSON in DATA. optString
                // gives an empty string for any missing key.
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    Bundle bundle = new Bundle();
                    bundle.putString("workername", jsonObject.optString("workername"));
                    bundle.putString("totalcost", jsonObject.optString("total_cost"));
                    bundle.putString("orderid", jsonObject.optString("orderid"));
                    bundle.putString("workerid", jsonObject.optString("workerid"));
                    bundle.putString("currencyrate", jsonObject.optString("currencyrate"));
                    ReceiptUserFrament obj = new ReceiptUserFrament();
                    obj.setArguments(bundle);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.container, obj)
                            .addToBackStack(getResources().getString(R.string.receipts));
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (message.contains(getApplicationContext().getString(R.string.your_per_job_cost_is))) {
                // The message carries the order data as JSON after the "$" separator
                String noShowDate = "";
                // Splits on $: the first token is the readable text and is thrown away, and the
                // second is the JSON payload. For text$ {"orderid":"7"} the second token is
                // {"orderid":"7"}. A message without $ throws on the second nextToken, and the
                // method returns.
                StringTokenizer stringTokenizer = new StringTokenizer(message, "$");
                try {
                    stringTokenizer.nextToken().trim();
                    noShowDate = stringTokenizer.nextToken().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(noShowDate);
                    final Bundle bundle = new Bundle();

                    // Several bundle keys differ from the JSON keys, for example insrate feeds
                    // insp_cost and orderdate feeds start_date. The order location keys are always
                    // empty.
                    bundle.putString("workid", "" + jsonObject.optString("workid", ""));
                    bundle.putString("orderid", "" + jsonObject.optString("orderid", ""));
                    bundle.putString("workerid", "" + jsonObject.optString("workerid", ""));
                    bundle.putString("userid", "" + jsonObject.optString("userid", ""));
                    bundle.putString("deviceid", "" + jsonObject.optString("deviceid", ""));
                    bundle.putString("start_date", "" + jsonObject.optString("orderdate", ""));
                    bundle.putString("cost_type", "" + jsonObject.optString("cost_type", ""));
                    bundle.putString("insp_cost", "" + jsonObject.optString("insrate", ""));
                    bundle.putString("first_hour_cost", "" + jsonObject.optString("fhourrate", ""));
                    bundle.putString("sec_hour_cost", "" + jsonObject.optString("shourrate", ""));
                    bundle.putString("total_cost", "" + jsonObject.optString("total_cost", ""));
                    bundle.putString("orderlat", "");
                    bundle.putString("orderlng", "");
                    bundle.putString("extracost", "" + jsonObject.optString("extracost", ""));
                    bundle.putString("extracost2", "" + jsonObject.optString("ecost", ""));
                    bundle.putString("jobcost", "" + jsonObject.optString("jobcost", ""));
                    bundle.putString("information", "" + jsonObject.optString("description2", ""));
                    bundle.putString("currencyrate", "" + jsonObject.optString("currencyrate", ""));

                    bundle.putString("tax_type", jsonObject.optString("tax_type", ""));
                    // The explicit defaults turn a missing tax or tax_amount into 0.
                    bundle.putDouble("tax", jsonObject.optDouble("tax", 0));
                    bundle.putDouble("tax_amount", jsonObject.optDouble("tax_amount", 0));

                    final UserOrderDetailsInspectionFragment obj2 = new UserOrderDetailsInspectionFragment();
                    obj2.setArguments(bundle);
                    final FragmentManager fm2 = getSupportFragmentManager();
                    final FragmentTransaction ft2 = fm2.beginTransaction();
                    // getString, unlike optString, throws when orderid is missing, so no screen
                    // opens in that case. The entry title is the jobnumber string, then " : ",
                    // then the id, as in X : 42.
                    ft2.replace(R.id.container, obj2).addToBackStack(getResources().getString(R.string.jobnumber) + " : " + jsonObject.getString("orderid")).commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            } else if (message.contains(getApplicationContext().getString(R.string.your_per_job_extra_cost_is))) {
                String workerCostDate = "";
                StringTokenizer stringTokenizer = new StringTokenizer(message, "$");
                try {
                    stringTokenizer.nextToken().trim();
                    workerCostDate = stringTokenizer.nextToken().trim();
                } catch (Exception e) {
                    try {
                        Log.v("TagN", "Your per job extra cost Error1:", e);
                        return;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return;
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(workerCostDate);
                    final Bundle bundle = new Bundle();

                    bundle.putString("workid", "" + jsonObject.optString("workid"));
                    bundle.putString("orderid", "" + jsonObject.optString("orderid"));
                    bundle.putString("workerid", "" + jsonObject.optString("workerid"));
                    bundle.putString("userid", "" + jsonObject.optString("userid"));
                    bundle.putString("deviceid", "" + jsonObject.optString("deviceid"));
                    bundle.putString("start_date", "" + jsonObject.optString("start_date"));
                    bundle.putString("cost_type", "" + jsonObject.optString("cost_type"));
                    bundle.putString("insp_cost", "" + jsonObject.optString("insrate"));
                    bundle.putString("first_hour_cost", "" + jsonObject.optString("fhourrate"));
                    bundle.putString("sec_hour_cost", "" + jsonObject.optString("shourrate"));
                    bundle.putString("orderlat", "");
                    bundle.putString("orderlng", "");
                    // total_cost here comes from lumcost, not from total_cost as in the per-job
                    // cost case.
                    bundle.putString("total_cost", "" + jsonObject.optString("lumcost"));
                    bundle.putString("jobcost", "" + jsonObject.optString("jobcost"));
                    bundle.putString("ecost", "" + jsonObject.optString("ecost"));
                    bundle.putString("information", "" + jsonObject.optString("information"));
                    bundle.putString("ecostinfo", "" + jsonObject.optString("information"));
                    bundle.putString("extracost", "" + jsonObject.optString("extracost"));
                    bundle.putString("extracost2", "" + jsonObject.optString("ecost"));
                    bundle.putString("workinghours", "" + jsonObject.optString("workinghours"));

                    bundle.putString("pauseStartDate", "" + jsonObject.optString("pausestart_date"));

                    bundle.putString("currencyrate", "" + jsonObject.optString("currencyrate"));
                    bundle.putString("status", "");

                    bundle.putString("tax_type", jsonObject.optString("tax_type"));
                    // Without a default, org.json returns NaN for a missing tax or tax_amount, not
                    // 0 as in the per-job cost case.
                    bundle.putDouble("tax", jsonObject.optDouble("tax"));
                    bundle.putDouble("tax_amount", jsonObject.optDouble("tax_amount"));

                    Log.e("tag", "cost type:" + jsonObject.optString("cost_type"));

                    // A cost_type of hourly, in any letter case, opens the hourly detail screen.
                    // Every other value, including a missing one, opens the inspection screen.
                    if (jsonObject.optString("cost_type").equalsIgnoreCase("hourly")) {
                        final UserOrderDetailsHourlyFragment obj = new UserOrderDetailsHourlyFragment();
                        obj.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, obj).addToBackStack(getResources().getString(R.string.jobnumber) + " : " + jsonObject.getString("orderid")).commit();
                    } else {
                        final UserOrderDetailsInspectionFragment obj = new UserOrderDetailsInspectionFragment();
                        obj.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, obj).addToBackStack(getResources().getString(R.string.jobnumber) + " : " + jsonObject.getString("orderid")).commit();
                    }
                } catch (Exception e) {
                    try {
                        Log.v("TagN", "Your per job extra cost Error:", e);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
            else if (message.contains(getApplicationContext().getString(R.string.worker_has_started_your_job))) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    final Bundle bundle = new Bundle();

                    bundle.putString("workid", "" + jsonObject.optString("workid"));
                    bundle.putString("orderid", "" + jsonObject.optString("orderid"));
                    bundle.putString("workerid", "" + jsonObject.optString("workerid"));
                    bundle.putString("userid", "" + jsonObject.optString("userid"));
                    bundle.putString("deviceid", "" + jsonObject.optString("deviceid"));
                    bundle.putString("start_date", "" + jsonObject.optString("start_date"));
                    bundle.putString("cost_type", "" + jsonObject.optString("cost_type"));
                    bundle.putString("insp_cost", "" + jsonObject.optString("insrate"));
                    bundle.putString("first_hour_cost", "" + jsonObject.optString("fhourrate"));
                    bundle.putString("sec_hour_cost", "" + jsonObject.optString("shourrate"));
                    bundle.putString("orderlat", "");
                    bundle.putString("orderlng", "");
                    bundle.putString("total_cost", "" + jsonObject.optString("lumcost"));
                    bundle.putString("jobcost", "" + jsonObject.optString("jobcost"));
                    bundle.putString("ecost", "" + jsonObject.optString("ecost"));
                    bundle.putString("information", "" + jsonObject.optString("information"));
                    bundle.putString("ecostinfo", "" + jsonObject.optString("information"));
                    bundle.putString("extracost", "" + jsonObject.optString("extracost"));
                    bundle.putString("extracost2", "" + jsonObject.optString("ecost"));
                    bundle.putString("workinghours", "" + jsonObject.optString("workinghours"));

                    bundle.putString("pauseStartDate", "" + jsonObject.optString("pausestart_date"));

                    bundle.putString("currencyrate", "" + jsonObject.optString("currencyrate"));
                    bundle.putString("status", "");

                    bundle.putString("tax_type", jsonObject.optString("tax_type"));
                    bundle.putDouble("tax", jsonObject.optDouble("tax"));
                    bundle.putDouble("tax_amount", jsonObject.optDouble("tax_amount"));

                    Log.e("tag", "cost type:" + jsonObject.optString("cost_type"));

                    if (jsonObject.optString("cost_type").equalsIgnoreCase("hourly")) {
                        final UserOrderDetailsHourlyFragment obj = new UserOrderDetailsHourlyFragment();
                        obj.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, obj).addToBackStack(getResources().getString(R.string.jobnumber) + " : " + jsonObject.getString("orderid")).commit();
                    } else {
                        final UserOrderDetailsInspectionFragment obj = new UserOrderDetailsInspectionFragment();
                        obj.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, obj).addToBackStack(getResources().getString(R.string.jobnumber) + " : " + jsonObject.getString("orderid")).commit();
                    }
                } catch (Exception ee) {
                    Log.v("TagN", "worker started job Error1:", ee);
                }
            } else {
                // Any other message falls back to the order history screen.
                Log.v("TagN", "Else");
                try {
                    OrderHistoryFragment order_history = new OrderHistoryFragment();
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.container, order_history).addToBackStack(getResources().getString(R.string.orderhistory));
                    ft.commit();
                } catch (Exception e) {
                    Log.v("TagN", "Error:", e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each item stores its language code under localelang, which onCreate reads on the next start,
     * and then applies it at once through changeLocale. setStringPreference takes the value before
     * the key.
     */
    public void openLangMenu() {
        PopupMenu popup = new PopupMenu(this, setting_lang);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.lang_setting_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_eng:
                    AppGlobal.setStringPreference(MainHomeActivity.this, "en", "localelang");
                    changeLocale("en");
                    break;
                case R.id.menu_spanish:
                    AppGlobal.setStringPreference(MainHomeActivity.this, "es", "localelang");
                    changeLocale("es");
                    break;
                case R.id.menu_french:
                    AppGlobal.setStringPreference(MainHomeActivity.this, "fr", "localelang");
                    changeLocale("fr");
                    break;
                case R.id.menu_portuguese:
                    AppGlobal.setStringPreference(MainHomeActivity.this, "pt", "localelang");
                    changeLocale("pt");
                    break;
                case R.id.menu_filipino:
                    AppGlobal.setStringPreference(MainHomeActivity.this, "fil", "localelang");
                    changeLocale("fil");
                    break;
                case R.id.menu_arb:
                    AppGlobal.setStringPreference(MainHomeActivity.this, "ar", "localelang");
                    changeLocale("ar");
                    break;
                case R.id.menu_german:
                    AppGlobal.setStringPreference(MainHomeActivity.this, "de", "localelang");
                    changeLocale("de");
                    break;
                case R.id.menu_eng_uk:
                    AppGlobal.setStringPreference(MainHomeActivity.this, "en_rGB", "localelang");
                    changeLocale("en_rGB");
                    break;
                case R.id.menu_turkish:
                    AppGlobal.setStringPreference(MainHomeActivity.this, "tr", "localelang");
                    changeLocale("tr");
                    break;
                case R.id.menu_urdu:
                    AppGlobal.setStringPreference(MainHomeActivity.this, "ur", "localelang");
                    changeLocale("ur");
                    break;

            }
            return true;
        });
        popup.show();
   }

    /**
     * Wraps the inherited setNewLanguage so that a failure is only logged and the menu keeps
     * working.
     */
    public void changeLocale(String languageToLoad) {
        try {
            setNewLanguage(languageToLoad);
        } catch (Exception e) {
            Log.e("tag", "TAG:---" + e.getLocalizedMessage() + "======" + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 5000 is the chat screen started for a result in onNewIntent; an OK result loads
        // that order's details.
        if (requestCode == 5000 && resultCode == Activity.RESULT_OK) {
            callOrderDetailApi(true, AppGlobal.order_id);
        }
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // The last element of getFragments is taken as the active screen, and only the
            // payment, order-detail and saved-card types below are forwarded the result. An empty
            // list throws and is only logged.
            Fragment f = fragments.get(fragments.size() - 1);
            // A null data intent throws at this read, so no fragment is forwarded a result that
            // has no data.
            PaymentConfirmation confirmation = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
            if (f instanceof AdvancePaymentFragment) {
                AdvancePaymentFragment advpayment = (AdvancePaymentFragment) f;
                f.onActivityResult(requestCode, resultCode, data);
            } else if (f instanceof OrderPaymentUserFragment) {
                OrderPaymentUserFragment orderpayment = (OrderPaymentUserFragment) f;
                f.onActivityResult(requestCode, resultCode, data);
            } else if (f instanceof UserOrderDetailsInspectionFragment) {
                UserOrderDetailsInspectionFragment orderinspectionpayment = (UserOrderDetailsInspectionFragment) f;
                f.onActivityResult(requestCode, resultCode, data);
            } else if (f instanceof UserOrderDetailsHourlyFragment) {
                UserOrderDetailsHourlyFragment userOrderDetailsHourlyFragment = (UserOrderDetailsHourlyFragment) f;
                f.onActivityResult(requestCode, resultCode, data);
            } else if (f instanceof UserOrderDetailFragment) {
                UserOrderDetailFragment orderpayment = (UserOrderDetailFragment) f;
                f.onActivityResult(requestCode, resultCode, data);
            } else if (f instanceof UserOrderDetailFragmentComplete) {
                UserOrderDetailFragmentComplete orderpayment = (UserOrderDetailFragmentComplete) f;
                f.onActivityResult(requestCode, resultCode, data);
            } else if (f instanceof SavePaymentMethodFragment) {
                SavePaymentMethodFragment savePayment = (SavePaymentMethodFragment) f;
                f.onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception e) {
            Log.e("MainHomeActivity", "Error:", e);
        }
    }

    /**
     * Asks for the rate of the given currency code under the tag convertcurrency, and
     * onDelieverResponse stores the answer. When offline it only shows a toast.
     */
    public void convertcurrency(Boolean blnShowDialog, String currency) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> request = new ArrayList<>();
            request.add(new BasicNameValuePair(WsConstant.method, "convertcurrency"));
            request.add(new BasicNameValuePair("tocurr", currency));
            AsyncApiCall request2 = new AsyncApiCall(this, "convertcurrency", request, blnShowDialog);
            request2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Called from the timer thread. A signed-in user sends the user id, this device's unique id
     * and android for a session check. A guest instead fetches a rate on the UI thread. Offline
     * nothing happens, and exceptions are swallowed.
     */
    public void callUniqueDeviceApi(Boolean blnShowDialog) {
        try {
            if (AppGlobal.isNetwork(this)) {
                if (AppGlobal.getStringPreference(this, "islogin").equals("true")) {
                    List<NameValuePair> request = new ArrayList<>();
                    request.add(new BasicNameValuePair(WsConstant.method, "checkuniquedevice"));
                    request.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(this, "userid")));
                    request.add(new BasicNameValuePair("uniqueid", AppGlobal.getUniqueId(getApplicationContext())));
                    request.add(new BasicNameValuePair("device_type", "android"));
                    AsyncApiCall request2 = new AsyncApiCall(this, "checkuniquedevice", request, blnShowDialog);
                    request2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
                } else {
                    // Guest user: fetch the exchange rate if it is not stored yet
                    getMainActivity().runOnUiThread(() -> {
                        String currency = AppGlobal.getStringPreference(this, "currency");
                        // For example, a guest with currency EUR and an empty usd_rate triggers
                        // convertcurrency for EUR. Once a success stores a rate other than 0.000,
                        // later ticks skip this block.
                        if (AppGlobal.getStringPreference(this, "usd_rate").equals("0.000") || AppGlobal.getStringPreference(this, "usd_rate").equals("")) {
                            if (currency.length() == 0) {
                                Utils.setCurrency(this);
                            } else {
                                convertcurrency(false, AppGlobal.getStringPreference(this, "currency"));
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Pushes the favourites screen under the order history title, as the toolbar favourite icon
     * does.
     */
    public void openJobFragment() {
        FavoriteHistoryFragment favoriteHistoryFragment = new FavoriteHistoryFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().addToBackStack(getResources().getString(R.string.orderhistory));
        fragmentTransaction.replace(R.id.container, favoriteHistoryFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fetches one order by id under the tag orderdetail. A successful response stores it in
     * AppGlobal and pushes UserOrderDetailFragment.
     */
    public void callOrderDetailApi(Boolean blnShowDialog, String order_id) {
        if (AppGlobal.isNetwork(this)) {
            List<NameValuePair> request = new ArrayList<>();
            request.add(new BasicNameValuePair("method", "orderdetail"));
            request.add(new BasicNameValuePair("orderid", order_id));
            AsyncApiCall request2 = new AsyncApiCall(this, "orderdetail", request, blnShowDialog);
            request2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Callback a fragment can register to be told to refresh. It is kept in a static field so it
     * can be reached without the activity instance.
     */
    public interface FragmentRefreshListener {
        void onRefresh();
    }

    /**
     * Holds one listener at a time, so setting a new one replaces the old; nothing in this class
     * invokes it.
     */
    public static FragmentRefreshListener fragmentRefreshListener;

    public static FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        MainHomeActivity.fragmentRefreshListener = fragmentRefreshListener;
    }

    /**
     * This String overload writes the custom toolbar title view rather than the action-bar title,
     * which initview hides.
     */
    public void setTitle(String title) {
        MainHomeActivity.pagetitle.setText(title);
    }

}
