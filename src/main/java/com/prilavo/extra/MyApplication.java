package com.prilavo.extra;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.prilavo.Service.GPSTracker;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Holds the event bus (posted to from any thread, the FCM one included), the analytics instance,
 * the shared GPS tracker and whether any activity of the app is in the foreground.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public static Context context;
    public static FirebaseAnalytics mFirebaseAnalytics;
    private static GPSTracker gps;
    private int resumedActivities;
    private final Bus bus = new Bus(ThreadEnforcer.ANY);

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        FirebaseApp.initializeApp(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                resumedActivities++;
            }

            public void onActivityPaused(Activity activity) {
                resumedActivities--;
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public Bus getBus() {
        return bus;
    }

    public static boolean isActivityVisible() {
        return instance.resumedActivities > 0;
    }

    public static Context getContext() {
        return context;
    }

    public static void createGPS(Context ctx) {
        gps = new GPSTracker(ctx);
    }

    public static GPSTracker getGps() {
        return gps;
    }
}
