/*
 * Receives Firebase Cloud Messaging data messages and turns each one into either an on-screen
 * activity or a system notification. onMessageReceived takes the "message" entry from the data map
 * and passes it to checkType. checkType picks a branch by the first marker word the text contains,
 * splits the text on '$' into a title part and a data part, and may store parsed models in
 * AppGlobal statics or post string events on the application bus. When MyApplication reports an
 * activity visible, the branch starts a popup activity directly; otherwise it calls one of the
 * sendNotification helpers, which differ mainly in the activity they open and the extras they
 * attach. Every helper posts under ID 1000 on the channel whose id and name onMessageReceived
 * loads before dispatching.
 */
package com.prilavo.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.prilavo.R;
import com.prilavo.activity.AcceptRejectBreakUserFromWorkerActivity;
import com.prilavo.activity.ConfirmCostActivity;
import com.prilavo.activity.ConfirmedCostToWorker;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.PopUpActivity;
import com.prilavo.activity.PopupAcceptRejectMsg;
import com.prilavo.activity.Popup_Breck_Request;
import com.prilavo.activity.StopTimerActivity;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.activity.YouCanOrCanNotPause;
import com.prilavo.constant.AppGlobal;
import com.prilavo.extra.MyApplication;
import com.prilavo.model.ChatModel;
import com.prilavo.model.StopTimerModel;
import com.prilavo.model.UserStopTimerModel;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One service instance handles every callback, so the channel fields and mNotificationManager are
 * plain instance state. They are overwritten on each message or helper call, not built once.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "TagN";
    /**
     * Reassigned at the top of every helper before it is used, so no helper depends on another
     * having set it first.
     */
    NotificationManager mNotificationManager;
    /**
     * Holds the same value as the literal 1000 that every helper passes to notify. Because all
     * notifications share one ID, each new one replaces the one already shown instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1000;
    /**
     * Resolved once when the service object is built and passed to most builders. On Android 8.0
     * and later, the channel rather than the builder decides the sound that plays.
     */
    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    /**
     * Called when Firebase issues a new registration token. The token is handed to AppGlobal's
     * preference helper together with the name "gcmid", so other code can read it later.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.v(TAG, "firebase ID:" + s);
        AppGlobal.setStringPreference(MyFirebaseMessagingService.this, s, "gcmid");
    }

    /**
     * Both fields stay empty strings until onMessageReceived loads the resource values. Every
     * helper builds its notification and channel from them, so they must be set before any helper
     * runs.
     */
    String channelId = "";
    String channelName = "";

    /**
     * Entry point for each incoming FCM message. Only the data map is read; any notification part
     * of the message is not looked at here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("TagN", "remoteMessage:" + remoteMessage);
        // Loaded before checkType runs, because the branches may call a helper that needs the
        // channel id and name.
        this.channelId = getString(R.string.default_notification_channel_id);
        this.channelName = getApplicationContext().getString(R.string.default_notification_channel_name);
        // A message that carries no data entries does nothing in this method.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> params = remoteMessage.getData();
            Log.e(TAG, "Data Payload:" + params);
            Log.e(TAG, "Payment Data Payload:" + params);
            try {
                // A data map without a "message" key is ignored without any log line beyond the
                // payload dump above.
                if (params.containsKey("message")) {
                    String message = params.get("message");
                    checkType(message);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Branches are tested in order with String.contains, and the first match wins, so a marker
     * that is a substring of another must come after it. For example, "workerbreak" is tested
     * after "workerbreakreject" and "workerbreakaccept". Every text that contains "message"
     * anywhere goes to the chat branch, so no other marker text may contain that word.
     */
    private void checkType(String message) {
        if (message.contains("message")) {
            try {
                // Only the piece between the first and second '$' is parsed. For "message${...}"
                // that piece is the JSON object. A text with no '$' throws an index error, and a
                // '$' inside the JSON cuts it short; both end in the catch below.
                String myResult = message.split("\\$")[1];
                JSONObject mRes = new JSONObject(myResult);
                ChatModel chatModel = new ChatModel();
                // optString returns an empty string for a missing key, so none of these model
                // fields end up null.
                chatModel.setSenderType(mRes.optString("sender_type"));
                chatModel.setSenderID(mRes.optString("sender_id"));
                chatModel.setReceiverId(mRes.optString("receiver_id"));
                chatModel.setOrderId(mRes.optString("orderid"));
                chatModel.setMessage(mRes.optString("message"));
                // The created date is the time of receipt on this device, formatted in UTC. It is
                // not a time sent by the server.
                chatModel.setCreatedDate(GetUTCdatetimeAsString());
                // The statics are written before the bus event is posted, so bus subscribers that
                // read them see this message's values.
                AppGlobal.ChatModel = chatModel;
                AppGlobal.order_id = chatModel.getOrderId();
                AppGlobal.msgSenderName = mRes.optString("name");
                Log.e("chatModel", new Gson().toJson(chatModel));

                MyApplication.getInstance().getBus().post("message_received");

                // A notification is raised only when AppGlobal.chatReceiverId is empty; otherwise
                // only the bus event above is posted. The message text becomes the notification
                // body and the sender name becomes its title.
                if (AppGlobal.chatReceiverId.equals(""))
                    sendNotificationFromUser(mRes.optString("message"), mRes.optString("name"));
            } catch (Exception exception) {
                Log.e("error", exception.toString());
            }
        } else if (message.contains("userbreakreject")) {
            // StringTokenizer treats each '$' as a delimiter and skips empty pieces, so "a$$b"
            // yields "a" then "b". Asking for a token past the last one throws
            // NoSuchElementException, which the empty catch below swallows, and the message is
            // then dropped silently.
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {
                Log.e(TAG, "userbreakreject:" + SplitData);
                // This log call consumes the first token, so the notification path below receives
                // the second '$' part, not the first.
                Log.e(TAG, "userbreakreject:" + SplitData.nextToken());
                String alert = getApplicationContext().getString(R.string.you_can_not_take_a_break);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
                // The popup receives only the localized string, not any part of the server text.
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), YouCanOrCanNotPause.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", alert);
                    startActivity(intent);
                } else {
                    sendNotificationPauseJob(SplitData.nextToken());
                }
            } catch (Exception e) {
            }
        } else if (message.contains("userbreakaccept")) {
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {
                Log.e(TAG, "userbreakaccept:" + SplitData);
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), YouCanOrCanNotPause.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", getApplicationContext().getString(R.string.you_can_pause_the_job));
                    startActivity(intent);
                } else {
                    // No token has been read before this point, so here the notification shows the
                    // first '$' part of the message.
                    sendNotificationPauseJob(SplitData.nextToken());
                }

            } catch (Exception e) {
            }
        } else if (message.contains("perjobextracostconfirm")) {
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {
                // The first token is consumed by this log call, so alert1 is the second part of
                // the message.
                Log.e(TAG, "perjobextracostconfirm:" + SplitData.nextToken());
                String alert = getApplicationContext().getString(R.string.your_per_job_extra_cost_is_confirm);
                String alert1 = SplitData.nextToken();
                alert1 = alert1.trim();
                Log.e(TAG, alert + "----" + alert1);
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), ConfirmedCostToWorker.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", alert);
                    intent.putExtra("DATA", alert1);
                    startActivity(intent);
                } else {
                    // Title and data are passed separately; the helper joins them back with '$'
                    // into the MESSAGE extra.
                    sendNotificationConfirmedCost(alert, alert1);
                }

            } catch (Exception e) {
            }
        } else if (message.contains("perjobcostconfirm")) {
            // The text must hold at least two '$' parts, or the second nextToken throws and the
            // message is dropped. The popup text is always the localized confirmation string.
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {
                String title = SplitData.nextToken();
                title = title.trim();
                String alert = getApplicationContext().getString(R.string.your_per_job_cost_is_confirm);
                String alert1 = SplitData.nextToken();
                alert1 = alert1.trim();

                Log.e(TAG, alert + "----" + alert1);
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), ConfirmedCostToWorker.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", alert);
                    intent.putExtra("DATA", alert1);
                    startActivity(intent);
                } else {
                    sendNotificationConfirmedCost(alert, alert1);
                }
            } catch (Exception e) {
            }
        } else if (message.contains("perjobconstsend")) {
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {
                String title = SplitData.nextToken();
                // The English prefix is swapped for the localized one. For example, "Your per job
                // cost is 20" becomes the localized prefix followed by " 20". replace is
                // case-sensitive, so a prefix written differently by the server stays in English.
                title = title.trim().replace("Your per job cost is", getApplicationContext().getString(R.string.your_per_job_cost_is));
                String alert = SplitData.nextToken();
                alert = alert.trim();
                Log.e(TAG, title + "----" + alert);
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), ConfirmCostActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The two parts are joined back as "title$alert", which is the same format
                    // that sendNotificationConfirmCost puts in its MESSAGE extra.
                    intent.putExtra("MESSAGE", title + "$" + alert);
                    startActivity(intent);
                } else {
                    sendNotificationConfirmCost(title, alert);
                }

            } catch (Exception e) {
            }
        } else if (message.contains("perjobextracostsend")) {
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {
                String title = SplitData.nextToken();
                // Same handling as the per-job cost branch, with the extra-cost prefix swapped for
                // its localized form.
                title = title.trim().replace("Your per job extra cost is", getApplicationContext().getString(R.string.your_per_job_extra_cost_is));
                String alert = SplitData.nextToken();
                alert = alert.trim();
                Log.e(TAG, title + "----" + alert);
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), ConfirmCostActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", title + "$" + alert);
                    startActivity(intent);
                } else {
                    sendNotificationConfirmCost(title, alert);
                }

            } catch (Exception e) {
            }
        } else if (message.contains("jobcomplete")) {
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {
                String title = SplitData.nextToken();
                title = title.trim();
                // Only these two texts are localized, compared ignoring case. Any other first part
                // is shown exactly as sent.
                if (title.equalsIgnoreCase("worker has done job")) {
                    title = getApplicationContext().getString(R.string.worker_has_done_job);
                } else if (title.equalsIgnoreCase("User has finish job")) {
                    title = getApplicationContext().getString(R.string.user_has_finish_job);
                }
                String alert = SplitData.nextToken();
                alert = alert.trim();
                Log.e(TAG, title + "----" + alert);
                if (MyApplication.isActivityVisible()) {
                    // The jobcomplete bus event is posted only when an activity is visible; the
                    // notification path posts nothing.
                    MyApplication.getInstance().getBus().post("jobcomplete");
                    Intent intent = new Intent(getBaseContext(), PopUpActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", title);
                    intent.putExtra("DATA", alert);
                    startActivity(intent);
                } else {
                    // Reuses the new-order helper, so tapping the notification opens PopUpActivity
                    // with the same MESSAGE and DATA extras as the visible path.
                    sendNotificationForNewOrder(title, alert);
                }

            } catch (Exception e) {
            }
        } else if (message.contains("workerbreakreject")) {
            // Tested before the plain "workerbreak" marker, which is a substring of this one.
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {
                String title = SplitData.nextToken();
                // Only one '$' part is needed here. The token read above is replaced by the
                // localized text, and DATA is always empty.
                title = getApplicationContext().getString(R.string.you_can_not_take_a_break);
                String alert = "";
                Log.e(TAG, title + "----" + alert);
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), PopupAcceptRejectMsg.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("TYPE", "Reject");
                    intent.putExtra("MESSAGE", title);
                    intent.putExtra("DATA", alert);
                    startActivity(intent);
                } else {
                    // The TYPE extra "Reject" travels with the notification, so
                    // PopupAcceptRejectMsg gets the same extras either way.
                    sendNotification4(title, alert, "Reject");
                }

            } catch (Exception e) {
            }
        } else if (message.contains("workerbreakaccept")) {
            // Unlike the reject branch, this one needs a second '$' part, which becomes DATA.
            // Without it, nextToken throws and the message is dropped.
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {
                String title = SplitData.nextToken();
                title = title.trim();
                title = getApplicationContext().getString(R.string.you_can_take_a_break);
                String alert = SplitData.nextToken();
                alert = alert.trim();
                Log.e(TAG, title + "----" + alert);
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), PopupAcceptRejectMsg.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("TYPE", "Accept");
                    intent.putExtra("MESSAGE", title);
                    intent.putExtra("DATA", alert);
                    startActivity(intent);
                } else {
                    // Passes TYPE "Accept", matching the extra set on the visible path.
                    sendNotification4(title, alert, "Accept");
                }

            } catch (Exception e) {
            }
        } else if (message.contains("workerbreak")) {
            // Reached only when neither the reject nor the accept variant matched. The server
            // title is always replaced by the localized break-request text.
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {
                String title = SplitData.nextToken();
                title = title.trim();
                title = getApplicationContext().getString(R.string.worker_wants_to_take_a_break);
                String alert = SplitData.nextToken();
                alert = alert.trim();
                Log.e(TAG, title + "----" + alert);
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), Popup_Breck_Request.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", title);
                    intent.putExtra("DATA", alert);
                    startActivity(intent);
                } else {
                    // The notification opens the same break-request popup, with the same MESSAGE
                    // and DATA extras.
                    sendNotification3(title, alert);
                }

            } catch (Exception e) {
            }

        } else if (message.contains("orderaccept")) {
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {

                String title = SplitData.nextToken().trim();
                // Only the English prefix is localized; the rest of the first part is kept. For
                // "Your Request Accepted By X", the result is the localized prefix followed by "
                // X".
                title = title.replace("Your Request Accepted By", getApplicationContext().getString(R.string.your_request_accepted_by));
                String alert = SplitData.nextToken();
                alert = alert.trim();
                Log.e(TAG, title + "----" + alert);
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), PopUpActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", title);
                    intent.putExtra("DATA", alert);
                    startActivity(intent);
                } else {
                    sendNotification(title, alert);
                }

            } catch (Exception e) {
            }
        } else if (message.contains("user has done payment")) {
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {

                String title = SplitData.nextToken().trim();
                // Only the first '$' part is used. The visible path sets no DATA extra, and the
                // notification sends an empty one.
                title = title.replace("user has done payment", getApplicationContext().getString(R.string.user_has_done_payment));
                String alert = "";
                Log.e(TAG, title);
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), PopUpActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", title);
                    startActivity(intent);
                } else {
                    sendNotification(title, alert);
                }

            } catch (Exception e) {
            }
        } else if (message.contains("userbreak")) {
            // The longer "userbreakreject" and "userbreakaccept" markers are tested earlier, so
            // only the plain request arrives here.
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {
                String title = SplitData.nextToken();
                title = title.trim();
                title = getApplicationContext().getString(R.string.user_want_to_pause_the_job);
                String alert = SplitData.nextToken();
                alert = alert.trim();
                Log.e(TAG, title + "----" + alert);
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), AcceptRejectBreakUserFromWorkerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", title);
                    intent.putExtra("DATA", alert);
                    startActivity(intent);
                } else {
                    // The notification opens the same accept/reject screen that the visible path
                    // starts.
                    sendNotificationFomUserBreak(title, alert);
                }

            } catch (Exception e) {
            }
        } else if (message.contains("neworder")) {
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {
                String title = SplitData.nextToken();
                title = title.trim();
                // The server's first part is always replaced by the localized new-order text, but
                // it must still exist for the second nextToken to succeed.
                title = getApplicationContext().getString(R.string.you_have_new_order);
                String alert = SplitData.nextToken();
                alert = alert.trim();
                Log.d(TAG, "checkType: "+getString(R.string.you_have_new_order)+" -> "+getApplicationContext().getString(R.string.you_have_new_order));
                Log.e(TAG, title + "----" + alert);
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), PopUpActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", title);
                    intent.putExtra("DATA", alert);
                    startActivity(intent);
                } else {
                    // The notification opens PopUpActivity, the same screen as the visible path.
                    sendNotificationForNewOrder(title, alert);
                }

            } catch (Exception e) {
            }
        } else if (message.contains("jobstarted")) {
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {

                String title = SplitData.nextToken().trim();
                // stays empty when the server text is not one of the known ones
                String localizedTitle = "";
                if (title.equalsIgnoreCase("Your job is resume.")) {
                    localizedTitle = getString(R.string.your_job_is_resume);
                } else if (title.equalsIgnoreCase("Worker has started your job.")) {
                    localizedTitle = getApplicationContext().getString(R.string.worker_has_started_your_job);
                }
                // Both paths need a second '$' part, which becomes DATA.
                String alert = SplitData.nextToken();
                alert = alert.trim();
                Log.e(TAG, localizedTitle + "----" + alert);
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), PopUpActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", localizedTitle);
                    intent.putExtra("DATA", alert);
                    startActivity(intent);
                } else {
                    sendNotification(localizedTitle, alert);
                }

            } catch (Exception e) {
            }
        } else if (message.contains("Your order is cancel")) {
            // No tokenizing is done here. The visible path shows the localized cancel text, while
            // the notification shows the raw server text unchanged.
            try {

                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), PopUpActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", getApplicationContext().getString(R.string.your_order_is_cancel));
                    startActivity(intent);
                } else {
                    sendNotification(message, "");
                }

            } catch (Exception e) {
            }
        } else if (message.contains("rejectorder")) {
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {

                String title = SplitData.nextToken().trim();
                String alert = SplitData.nextToken();
                alert = alert.trim();
                // The second '$' part must be a JSON object with an "orderid" key. getString
                // throws JSONException if the key is missing, and the message is then dropped.
                JSONObject obj = new JSONObject(alert);
                title = getApplicationContext().getString(R.string.your_order_rejected);
                // Every '#' in the localized text is replaced by the order id with spaces around
                // it. For orderid "55", each '#' becomes " #55 ".
                title = title.replace("#", " #" + obj.getString("orderid") + " ");
                Log.e(TAG, title + "----" + alert);
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), PopUpActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", title);
                    intent.putExtra("DATA", alert);
                    startActivity(intent);
                } else {
                    sendNotification(title, alert);
                }

            } catch (Exception e) {
            }
        } else if (message.contains("You are arrived") || message.contains("reachstartjob")) {
            // Posted before any parsing and before the visibility check, so subscribers get the
            // event even when the tokens below are missing.
            MyApplication.getInstance().getBus().post("worker_arrived");
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            try {
                String title = SplitData.nextToken().trim();
                // The shown text is always the localized arrival string, whichever of the two
                // markers matched.
                title = getApplicationContext().getString(R.string.you_are_arrived);
                String alert = SplitData.nextToken();
                alert = alert.trim();
                Log.e(TAG, title + "----" + alert);
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), PopUpActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", title);
                    intent.putExtra("DATA", alert);
                    startActivity(intent);
                } else {
                    sendNotification(title, alert);
                }

            } catch (Exception e) {
            }
        } else if (message.contains("weserveadmin")) {
            StringTokenizer SplitData = new StringTokenizer(message, "$");
            // The text contains the marker, so at least one token always exists and nextToken
            // cannot throw here. No popup is started, even when an activity is visible.
            String alert = SplitData.nextToken().trim();
            sendNotificationPauseJob(alert);
        } else if (message.contains("workerstoptimer")) {
            Log.d("message.contains)", message);
            try {
                // Only JSONException is caught in this branch. A missing '$' causes an index error
                // that goes up to the catch in onMessageReceived.
                String myResult = message.split("\\$")[1];
                JSONObject mRes = new JSONObject(myResult);
                StopTimerModel stopTimerModel = new StopTimerModel();
                // Missing keys fall back to "default reason" and to order id "0".
                stopTimerModel.setStopReason(mRes.optString("stopreason", "default reason"));
                stopTimerModel.setOrderID(mRes.optString("orderid", "0"));
                // The intent below carries no extras; the parsed values are left only in
                // AppGlobal.stopTimerModel.
                AppGlobal.stopTimerModel = stopTimerModel;
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), StopTimerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // The stop reason, or its default, becomes the notification text.
                    sendNotificationForReqStopTimer(mRes.optString("stopreason", "default reason"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (message.contains("userstoptimer")) {
            Log.d("message.contains)", message);
            try {
                // Same parsing as the worker branch, with the same limit: only JSONException is
                // caught here.
                String myResult = message.split("\\$")[1];
                JSONObject mRes = new JSONObject(myResult);
                UserStopTimerModel userStopTimerModel = new UserStopTimerModel();
                userStopTimerModel.setOrderID(mRes.optString("orderid", "0"));
                userStopTimerModel.setStopTime(mRes.optString("stopwatch", "0"));
                // A missing "is_workerstop" key counts as "0".
                userStopTimerModel.setIsWorkerStop(mRes.optString("is_workerstop", "0"));
                AppGlobal.userStopTimerModel = userStopTimerModel;
                if (MyApplication.isActivityVisible()) {
                    Intent intent = new Intent(getBaseContext(), PopUpActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // the worker-stop flag itself is passed as the message
                    if (userStopTimerModel.getIsWorkerStop().equals("0"))
                        intent.putExtra("MESSAGE", "0");
                    else
                        intent.putExtra("MESSAGE", "1");
                    startActivity(intent);
                    // Posted after the popup starts and only when the flag is exactly "1". Any
                    // other value, such as "2", sends MESSAGE "1" above but posts nothing here.
                    if (userStopTimerModel.getIsWorkerStop().equals("1"))
                        MyApplication.getInstance().getBus().post("userstoptimer");
                } else {
                    // Reads the model that was just stored. optString uses each sentence as both
                    // key and fallback, so unless the JSON holds a key with exactly that name, the
                    // fixed English sentence is shown.
                    if (AppGlobal.userStopTimerModel.getIsWorkerStop().equals("0"))
                        sendNotificationForStopTimerResp(mRes.optString("user has declined your request", "user has declined your request"));
                    else
                        sendNotificationForStopTimerResp(mRes.optString("user has accepted your request", "user has accepted your request"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" on a 24-hour clock in UTC, whatever the
     * device time zone. A new formatter is built on each call because SimpleDateFormat instances
     * are not thread-safe.
     */
    public static String GetUTCdatetimeAsString() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String utcTime = sdf.format(new Date());
        return utcTime;
    }

    /**
     * Generic helper that opens MainHomeActivity. It passes MESSAGE, DATA and isShowDialog=true;
     * alert travels only as the DATA extra and is never shown in the notification.
     */
    private void sendNotification(String title, String alert) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getBaseContext(), MainHomeActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("MESSAGE", title);
        notificationIntent.putExtra("DATA", alert);
        notificationIntent.putExtra("isShowDialog", true);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every pending intent for the same activity
        // class match. A later call therefore replaces the extras of an earlier one that is still
        // pending.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Both branches build the same notification; the only difference is that Android 8.0 and
        // later need the channel to exist before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Recreating a channel with an existing id does not change its importance, so
            // IMPORTANCE_HIGH applies only if this call is the first to create it.
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.mipmap.notificationicon)
                            .setContentTitle(getApplicationContext().getString(R.string.app_name))
                            .setSound(defaultSoundUri)
                            .setContentText(title);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);
            Notification notification = mBuilder.getNotification();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Using the shared ID 1000 replaces any notification this service has already shown.
            mNotificationManager.notify(1000, mBuilder.build());
        } else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.mipmap.notificationicon)
                            .setContentTitle(getApplicationContext().getString(R.string.app_name))
                            .setSound(defaultSoundUri)
                            .setContentText(title);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);
            Notification notification = mBuilder.getNotification();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(1000, mBuilder.build());
        }
    }

    /**
     * Opens the break-request popup. It carries the same MESSAGE and DATA extras that the visible
     * workerbreak path passes to that activity.
     */
    private void sendNotification3(String title, String alert) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getBaseContext(), Popup_Breck_Request.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("MESSAGE", title);
        notificationIntent.putExtra("DATA", alert);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.notificationicon)
                        .setContentTitle(getApplicationContext().getString(R.string.app_name))
                        .setSound(defaultSoundUri)
                        .setContentText(title);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The builder is created before the channel exists. Only the order relative to notify
        // matters: the channel must exist when notify runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        mNotificationManager.notify(1000, mBuilder.build());
    }


    /**
     * Like sendNotification3, but it opens PopupAcceptRejectMsg and adds the TYPE extra ("Accept"
     * or "Reject") chosen by the caller.
     */
    private void sendNotification4(String title, String alert, String Type) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getBaseContext(), PopupAcceptRejectMsg.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("MESSAGE", title);
        notificationIntent.putExtra("DATA", alert);
        notificationIntent.putExtra("TYPE", Type);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.notificationicon)
                        .setContentTitle(getApplicationContext().getString(R.string.app_name))
                        .setSound(defaultSoundUri)
                        .setContentText(title);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);

        }
        mNotificationManager.notify(1000, mBuilder.build());
    }

    /**
     * Opens MainHomeActivity rather than ConfirmCostActivity. CLEAR_TOP removes activities above
     * an existing instance, and MESSAGE carries "title$alert" joined with '$'.
     */
    private void sendNotificationConfirmCost(String title, String alert) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getBaseContext(), MainHomeActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("MESSAGE", title + "$" + alert);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.notificationicon)
                        .setContentTitle(getApplicationContext().getString(R.string.app_name))
                        .setSound(defaultSoundUri)
                        .setContentText(title);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        mNotificationManager.notify(1000, mBuilder.build());
    }

    /**
     * Opens the accept/reject screen for a user's break request with MESSAGE and DATA, clearing
     * activities above an existing instance.
     */
    private void sendNotificationFomUserBreak(String title, String alert) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getBaseContext(), AcceptRejectBreakUserFromWorkerActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("MESSAGE", title);
        notificationIntent.putExtra("DATA", alert);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.notificationicon)
                        .setContentTitle(getApplicationContext().getString(R.string.app_name))
                        .setSound(defaultSoundUri)
                        .setContentText(title);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
            // The importance the system actually kept for the channel is read back here.
            importance = mChannel.getImportance();
        }
        mNotificationManager.notify(1000, mBuilder.build());
    }

    /**
     * Used by the neworder and jobcomplete branches. It opens PopUpActivity with MESSAGE and DATA
     * and uses a freshly fetched default notification sound.
     */
    private void sendNotificationForNewOrder(String title, String alert) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Log.e(TAG, "sendNotificationForNewOrder:" + title + "----" + alert);
        Intent notificationIntent = new Intent(getBaseContext(), PopUpActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("MESSAGE", title);
        notificationIntent.putExtra("DATA", alert);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.notificationicon)
                        .setContentTitle(getApplicationContext().getString(R.string.app_name))
                        .setSound(alarmSound)
                        .setContentText(title);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(alarmSound);
        Notification notification = mBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        mNotificationManager.notify(1000, mBuilder.build());

    }


    /**
     * Worker-side counterpart of sendNotificationConfirmCost. It opens WorkerMainHomeActivity with
     * MESSAGE set to "title$alert".
     */
    private void sendNotificationConfirmedCost(String title, String alert) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getBaseContext(), WorkerMainHomeActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("MESSAGE", title + "$" + alert);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.notificationicon)
                        .setContentTitle(getApplicationContext().getString(R.string.app_name))
                        .setSound(defaultSoundUri)
                        .setContentText(title);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        mNotificationManager.notify(1000, mBuilder.build());
    }

    /**
     * Text-only helper used by the user break reply branches and the weserveadmin branch. It opens
     * MainHomeActivity with the text as MESSAGE and no DATA.
     */
    private void sendNotificationPauseJob(String title) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getBaseContext(), MainHomeActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("MESSAGE", title);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.notificationicon)
                        .setContentTitle(getApplicationContext().getString(R.string.app_name))
                        .setSound(defaultSoundUri)
                        .setContentText(title);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        mNotificationManager.notify(1000, mBuilder.build());
    }

    /**
     * Puts the text under STOP_TIMER instead of MESSAGE, so MainHomeActivity receives it under a
     * different extra key from the other helpers.
     */
    private void sendNotificationForReqStopTimer(String title) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getBaseContext(), MainHomeActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("STOP_TIMER", title);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.notificationicon)
                        .setContentTitle(getApplicationContext().getString(R.string.app_name))
                        .setSound(defaultSoundUri)
                        .setContentText(title);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        mNotificationManager.notify(1000, mBuilder.build());
    }

    /**
     * Opens WorkerMainHomeActivity with no extras; the accept or decline text appears only in the
     * notification body.
     */
    private void sendNotificationForStopTimerResp(String title) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getBaseContext(), WorkerMainHomeActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.notificationicon)
                        .setContentTitle(getApplicationContext().getString(R.string.app_name))
                        .setSound(defaultSoundUri)
                        .setContentText(title);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        mNotificationManager.notify(1000, mBuilder.build());
    }

    /**
     * Chat helper. Here title is the message body and alert is the sender name, which becomes the
     * notification title instead of the app name.
     */
    private void sendNotificationFromUser(String title, String alert) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent;
        // A non-empty "workerlogin" preference sends the tap to the worker home screen; an empty
        // or missing one sends it to MainHomeActivity.
        String userLogIn = AppGlobal.getStringPreference(MyFirebaseMessagingService.this, "workerlogin");
        if (!TextUtils.isEmpty(userLogIn)) {
            notificationIntent = new Intent(getBaseContext(), WorkerMainHomeActivity.class);
        } else {
            notificationIntent = new Intent(getBaseContext(), MainHomeActivity.class);
        }
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Combined with CLEAR_TOP, SINGLE_TOP hands the intent to an existing top instance instead
        // of recreating that activity.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The chat text goes under USER_MESSAGE, a key no other helper uses.
        notificationIntent.putExtra("USER_MESSAGE", title);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.notificationicon)
                        .setContentTitle(alert)
                        .setSound(defaultSoundUri)
                        .setContentText(title);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        mNotificationManager.notify(1000, mBuilder.build());
    }
}
