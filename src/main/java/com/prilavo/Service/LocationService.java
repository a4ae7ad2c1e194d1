/*
 * Runs as a started service that posts the worker's current latitude and longitude to the web
 * service every 10 seconds while a worker id is stored in preferences. onStartCommand looks at the
 * intent action and either starts the repeating timer or shuts the service down. Each timer tick
 * reads the coordinates held in AppGlobal and sends an "updatelocation" request through
 * AsyncApiCall. The service stops itself once the stored worker id is empty, whether that is seen
 * on start or on a later tick. When the task is removed it schedules its own restart with
 * AlarmManager, and on destroy it broadcasts a restart request while the current job status is
 * "accepted".
 */
package com.prilavo.Service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.prilavo.R;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements WsResponseListener so AsyncApiCall can pass the result of each location upload back
 * to onDelieverResponse.
 */
public class LocationService extends Service implements WsResponseListener {
    private static final String LOG_TAG = "ForegroundService";
    private NotificationManager mNotificationManager;
    public static boolean IS_SERVICE_RUNNING = false;
    private NotificationCompat.Builder mBuilder;
    /**
     * The one repeating timer that drives uploads; startTimer replaces it, and each stop path
     * cancels it so an old timer does not keep firing after shutdown.
     */
    private CountDownTimer countDownTimer;
    /**
     * Channel id and notification id used by showNotification; the channel id must match the one
     * set on the builder for Android O and later.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    public static final int NOTIFICATION_ID = 1001;
    long oldTime = 0;

    public LocationService(Activity activity) {

    }

    public LocationService() {

    }

    /**
     * Binding is not supported, so the service is controlled only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The start action runs the timer only when a worker id is stored, and the stop action cancels
     * the timer and stops. Any other intent starts the timer without checking the worker id,
     * including the null intent the system passes when it recreates a sticky service; that check
     * then happens on the first upload.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null && "com.prilavo.foregroundservice.action.startforeground".equals(intent.getAction())) {
            if (!AppGlobal.getStringPreference(getApplicationContext(), "workerid").equals("")) {
                startTimer();
            } else {
                if (countDownTimer != null) {
                    Log.e("KM", "cancelupar");
                    countDownTimer.cancel();
                }
                // stopForeground(true) removes any foreground notification before stopSelf ends
                // the service.
                stopForeground(true);
                stopSelf();
            }
        } else if (intent != null && "com.prilavo.foregroundservice.action.stopforeground".equals(intent.getAction())) {
            if (countDownTimer != null) {
                Log.e("KM", "cancelniche");
                countDownTimer.cancel();
            }
            stopForeground(true);
            stopSelf();
        } else {
            startTimer();
        }
        // START_STICKY asks the system to recreate the service after it is killed; that restart
        // arrives with a null intent and lands in the final else branch.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A restart is requested only while a worker is logged in and the current job in
        // AppGlobal.WorkerHistory has status "accepted".
        if (!AppGlobal.getStringPreference(getApplicationContext(), "workerid").equals("")) {
            if (AppGlobal.WorkerHistory != null && AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("accepted")) {
                sendBroadcast(new Intent("com.prilavo.foregroundservice.action.RestartLocation"));
            }
        }

        if (countDownTimer != null) {
            Log.e("KM", "cancelDestoy");
            countDownTimer.cancel();
        }
    }

    /**
     * Any existing timer is cancelled first, so repeated start commands do not leave two timers
     * posting in parallel. A total of Long.MAX_VALUE ms with a 10000 ms interval means onFinish is
     * effectively never reached, so onTick fires every 10 seconds until the timer is cancelled.
     */
    public void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 10000) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendLocationtoApi();
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    /**
     * The coordinates are read from AppGlobal on each tick, so every upload carries the latest
     * values stored there.
     */
    public void sendLocationtoApi() {
        String sendlatitude = AppGlobal.latitude;
        String sendlongitude = AppGlobal.longitude;
        callSendLocationAPI(sendlatitude, sendlongitude);
    }

    /**
     * When there is no network nothing happens, so that tick's position is skipped rather than
     * queued. With a worker id it posts workerid, lat, lng and method=updatelocation. Without a
     * worker id it stops the timer and the service. Any exception is swallowed, so a failing tick
     * does not stop later ticks.
     */
    private void callSendLocationAPI(String sendlatitude, String sendlongitude) {
        Log.e("background service", "location updated" + sendlatitude + "::" + sendlongitude);
        try {
            if (AppGlobal.isNetwork(LocationService.this)) {
                if (!AppGlobal.getStringPreference(getApplicationContext(), "workerid").equals("")) {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getApplicationContext(), "workerid")));
                    nameValuePairs.add(new BasicNameValuePair("lat", sendlatitude));
                    nameValuePairs.add(new BasicNameValuePair("lng", sendlongitude));
                    nameValuePairs.add(new BasicNameValuePair("method", "updatelocation"));
                    // The tag "updatelatlng" identifies this request when AsyncApiCall calls back,
                    // and false is passed for its progress flag.
                    AsyncApiCall asyncApiCall = new AsyncApiCall(LocationService.this, "updatelatlng", nameValuePairs, false);
                    // THREAD_POOL_EXECUTOR lets uploads run concurrently instead of queueing
                    // serially behind other AsyncTasks.
                    asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
                } else {
                    if (countDownTimer != null) {
                        Log.e("KM", "cancelApi");
                    }
                    countDownTimer.cancel();
                    stopForeground(true);
                    stopSelf();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The upload result is not used; the next tick sends fresh coordinates whatever happened to
     * this one.
     */
    @Override
    public void onDelieverResponse(String method, String response, Exception e) {
        method.equalsIgnoreCase("updatelatlng");
    }

    /**
     * When the app's task is removed, this schedules a start of the service with the start action
     * one second later, which then goes through the worker-id check in onStartCommand.
     * ELAPSED_REALTIME does not wake the device, so if the device is asleep the restart waits
     * until it wakes.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {

        Intent restartService = new Intent(getApplicationContext(),
                LocationService.class);
        restartService.setAction("com.prilavo.foregroundservice.action.startforeground");
        restartService.setPackage(getPackageName());

        // FLAG_ONE_SHOT means this PendingIntent can be sent only once.
        PendingIntent restartServicePI = PendingIntent.getService(
                getApplicationContext(), 1, restartService,
                PendingIntent.FLAG_ONE_SHOT);

        // Restart the service once it has been killed
        AlarmManager alarmService = (AlarmManager) getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000, restartServicePI);

        super.onTaskRemoved(rootIntent);
    }

    /**
     * Builds and posts a notification whose tap opens WorkerMainHomeActivity.
     */
    private void showNotification() {
        Intent notificationIntent = new Intent(this, WorkerMainHomeActivity.class);
        notificationIntent.setAction("com.prilavo.foregroundservice.action.main");
        // NEW_TASK with CLEAR_TASK clears any existing task, so the tap starts the home screen in
        // a fresh task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // The decoded resource is scaled to 128x128 for the large icon.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.notificationicon);

        mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle("Weserve Worker")
                        .setTicker("Update Location")
                        .setContentText("Sending Location to Client." )
                        .setSmallIcon(R.mipmap.notificationicon)
                        .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                        .setContentIntent(pendingIntent)
                        .setOngoing(false);


        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification is shown only if its channel exists and is set on
        // the builder, so the channel is created before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "LOCATION_UPDATE",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{
                    100, 200, 300, 400, 500, 400, 300, 200, 400
            });
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
