/*
 * Shows a list of workers the user has marked, one card each, and lets the user star, block, share
 * or open each worker. Each row reads its state from the model's flag and shows it with a star
 * icon and a block icon; the icons' view tags record the current state for the click handlers. A
 * star or block change first updates the icons and the model flag, then sends a "favouriteworker"
 * or "blockworker" request through AsyncApiCall on the thread pool. Sharing opens a dialog of
 * share targets built from the worker id, and tapping the card opens the worker detail screen.
 */
package com.prilavo.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.GlideApp;
import com.prilavo.constant.WsConstant;
import com.prilavo.fragment.workers.WorkerDetailFragment2;
import com.prilavo.model.CategorylistModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WorkerFavoriteAdapter extends RecyclerView.Adapter<WorkerFavoriteAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so flag changes made by the click handlers also show in the
     * caller's list.
     */
    ArrayList<CategorylistModel> categorylistModels;
    Activity activity;
    /**
     * Passed to every AsyncApiCall this adapter starts, together with the activity.
     */
    Fragment fragment;

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView worker, like, block, share;
        TextView name, certificate;
        RatingBar ratingBar;
        CardView cardView;


        public ViewHolder(View view) {
            super(view);


            worker = view.findViewById(R.id.workerimg);
            name = view.findViewById(R.id.workername);
            certificate = view.findViewById(R.id.certified);
            ratingBar = view.findViewById(R.id.rating);
            like = view.findViewById(R.id.addlike);
            block = view.findViewById(R.id.block);
            share = view.findViewById(R.id.share);
            cardView = view.findViewById(R.id.workerdetail);

        }
    }

    public WorkerFavoriteAdapter(Activity activity, Fragment fragment, ArrayList<CategorylistModel> categorylistModels) {
        this.activity = activity;
        this.categorylistModels = categorylistModels;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cust_worker_favorite_block, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The final local is captured by every listener below, so each handler acts on the model
        // bound at this position.
        final CategorylistModel categorylistModel = categorylistModels.get(position);

        holder.name.setText(categorylistModel.getWorkername());

        // The company name must not be null, since equalsIgnoreCase is called on it; an empty name
        // shows the "no company" string instead.
        if (categorylistModel.getCompany_name().equalsIgnoreCase("")) {
            holder.certificate.setText(activity.getResources().getString(R.string.company_worker_no));
        } else {
            holder.certificate.setText(categorylistModel.getCompany_name());
        }


        // The flag holds one of three states: "favourite" lights the star, "block" lights the
        // block icon, and any other value lights neither. Starred and blocked never show together.
        // The tag set with each image is what the click handlers test later.
        if (categorylistModel.getFlag().equalsIgnoreCase("favourite")) {
            holder.like.setImageResource(R.drawable.sel_star);
            holder.like.setTag(R.drawable.sel_star);
            holder.block.setImageResource(R.drawable.blocks);
            holder.block.setTag(R.drawable.blocks);
        } else if (categorylistModel.getFlag().equalsIgnoreCase("block")) {
            holder.like.setImageResource(R.drawable.stars);
            holder.like.setTag(R.drawable.stars);
            holder.block.setImageResource(R.drawable.block);
            holder.block.setTag(R.drawable.block);
        } else {
            holder.like.setImageResource(R.drawable.stars);
            holder.like.setTag(R.drawable.stars);
            holder.block.setImageResource(R.drawable.blocks);
            holder.block.setTag(R.drawable.blocks);
        }

        // With a step of 0.25 the bar can show quarter stars. The rating string must parse as a
        // float, or Float.parseFloat throws NumberFormatException and the bind fails.
        holder.ratingBar.setStepSize(0.25f);
        holder.ratingBar.setRating(Float.parseFloat(categorylistModel.getRating()));


        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag says whether the row is starred, so every setImageResource on like or
                // block is paired with the matching setTag. Clicks also set the model's flag, so a
                // later rebind shows the same state.
                if (holder.like.getTag().equals(R.drawable.sel_star)) {

                    // Unstarring asks for confirmation, and only the positive button changes
                    // anything; starring below happens at once with no dialog.
                    final AlertDialog localAlertDialog = new AlertDialog.Builder(activity).create();
                    localAlertDialog.setTitle(activity.getResources().getString(R.string.msg));
                    localAlertDialog.setMessage(activity.getResources().getString(R.string.are_You_Sure_unfavorite));
                    // -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE and
                    // BUTTON_NEGATIVE.
                    localAlertDialog.setButton(-1, activity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            holder.like.setImageResource(R.drawable.stars);
                            holder.like.setTag(R.drawable.stars);
                            categorylistModel.setFlag("");

                            // The request holds only the user, device and worker ids and no on/off
                            // value, so starring and unstarring send the same request.
                            callFavoriteApi(false, categorylistModel.getWorkerid());
                        }
                    });

                    localAlertDialog.setButton(-2, activity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            localAlertDialog.dismiss();

                        }
                    });
                    localAlertDialog.show();
                } else {
                    // Starring also resets the block icon and tag to the unblocked look, which
                    // keeps the rule from the bind that starred and blocked never show together.
                    holder.like.setImageResource(R.drawable.sel_star);
                    holder.like.setTag(R.drawable.sel_star);
                    holder.block.setImageResource(R.drawable.blocks);
                    holder.block.setTag(R.drawable.blocks);
                    categorylistModel.setFlag("favourite");
                    callFavoriteApi(false, categorylistModel.getWorkerid());

                }
            }
        });

        holder.block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog localAlertDialog = new AlertDialog.Builder(activity).create();
                localAlertDialog.setTitle(activity.getResources().getString(R.string.msg));
                // A tag equal to R.drawable.block means the worker is blocked now, so the dialog
                // asks to unblock; any other tag asks to block.
                if (holder.block.getTag().equals(R.drawable.block)) {
                    localAlertDialog.setMessage(activity.getResources().getString(R.string.are_You_Sure_unblock));
                } else {
                    localAlertDialog.setMessage(activity.getResources().getString(R.string.are_You_Sure_block));
                }
                localAlertDialog.setButton(-1, activity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tag is read again when the user confirms, so the action matches the
                        // icon as it is at that moment.
                        if (holder.block.getTag().equals(R.drawable.block)) {
                            holder.block.setImageResource(R.drawable.blocks);
                            holder.block.setTag(R.drawable.blocks);
                            categorylistModel.setFlag("");
                            callBlockApi(false, categorylistModel.getWorkerid());
                        } else {
                            // Blocking also clears the star icon and tag, and the flag becomes
                            // "block", so a later bind shows blocked and not starred.
                            holder.block.setImageResource(R.drawable.block);
                            holder.block.setTag(R.drawable.block);
                            holder.like.setImageResource(R.drawable.stars);
                            holder.like.setTag(R.drawable.stars);
                            categorylistModel.setFlag("block");
                            callBlockApi(false, categorylistModel.getWorkerid());

                        }

                    }
                });


                localAlertDialog.setButton(-2, activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        localAlertDialog.dismiss();


                    }
                });
                localAlertDialog.show();


            }
        });

        // Glide shows img_register while the image loads and also when it fails, so the row never
        // has an empty image view.
        try {
            GlideApp.with(activity)
                    .load(categorylistModel.getImages())
                    .placeholder(R.drawable.img_register)
                    .error(R.drawable.img_register)
                    .into(holder.worker);


        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(activity, categorylistModel.getWorkername(), categorylistModel.getWorkerid());
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id goes into the shared static AppGlobal.workerid and not into fragment
                // arguments, since WorkerDetailFragment2 is created with no arguments set.
                AppGlobal.workerid = categorylistModel.getWorkerid();

                Fragment fragment2 = new WorkerDetailFragment2();
                // The activity must be a FragmentActivity or this cast throws ClassCastException.
                // replace swaps out whatever sits in R.id.container, and the back-stack entry lets
                // Back return to this list.
                FragmentTransaction fragmentTransaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, fragment2).addToBackStack(activity.getResources().getString(R.string.resume));
                fragmentTransaction.commit();
            }
        });

    }


    @Override
    public int getItemCount() {

        return categorylistModels.size();
    }

    /**
     * The activity parameter hides the field of the same name; the listeners below use
     * WorkerFavoriteAdapter.this.activity, the field. The name parameter is taken but not used in
     * the body.
     */
    public void showDialog(Activity activity, String name, final String id) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View layout = activity.getLayoutInflater().inflate(R.layout.sharing_dialog, null);
        dialogBuilder.setView(layout);
        // The dialog is built before the listeners are set up so that the close button's listener
        // can capture it and dismiss it.
        final AlertDialog sharedialog = dialogBuilder.create();
        ImageView facebook, twitter, whatsap, sms, cancel;

        facebook = (ImageView) layout.findViewById(R.id.fb);
        twitter = (ImageView) layout.findViewById(R.id.tewwter);
        whatsap = (ImageView) layout.findViewById(R.id.whatsapp);
        sms = (ImageView) layout.findViewById(R.id.sms);
        cancel = (ImageView) layout.findViewById(R.id.close);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedialog.dismiss();
            }
        });
        whatsap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Each share target sends the same text: the WORKER_SHARE_URL constant with
                    // the worker id appended.
                    String shareBody = WsConstant.WORKER_SHARE_URL + id;
                    Intent sharingIntent = new Intent();
                    // setPackage limits the intent to a single app. If that app is not installed,
                    // startActivity throws ActivityNotFoundException, and the catch shows an alert
                    // instead.
                    sharingIntent.setPackage("com.whatsapp");
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.setType("text/plain");
                    WorkerFavoriteAdapter.this.activity.startActivity(sharingIntent);
                } catch (Exception e) {
                    new AlertDialog.Builder(WorkerFavoriteAdapter.this.activity)
                            .setMessage(WorkerFavoriteAdapter.this.activity.getResources().getString(R.string.whatsappnot))
                            .setTitle(WorkerFavoriteAdapter.this.activity.getResources().getString(R.string.whatsapp))
                            .setNeutralButton(WorkerFavoriteAdapter.this.activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareBody = WsConstant.WORKER_SHARE_URL + id;

                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                // "sms:" has no phone number, so the SMS app opens with the body filled in from
                // the "sms_body" extra and the user picks the recipient. If no app handles it, the
                // exception is only logged.
                sendIntent.setData(Uri.parse("sms:"));
                sendIntent.putExtra("sms_body", shareBody);
                try {
                    WorkerFavoriteAdapter.this.activity.startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String shareBody = WsConstant.WORKER_SHARE_URL + id;


                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");

                share.putExtra(Intent.EXTRA_TEXT, shareBody);


                // Lists every activity that can take a plain-text ACTION_SEND and aims the intent
                // at the first one whose lower-cased package name starts with the target prefix.
                PackageManager pm = WorkerFavoriteAdapter.this.activity.getPackageManager();
                List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
                boolean found = false;
                for (final ResolveInfo app : activityList) {
                    if ((app.activityInfo.packageName).toLowerCase().startsWith("com.facebook.katana")) {
                        share.setPackage(app.activityInfo.packageName);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // Facebook app not installed: fall back to the web sharer
                    String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + shareBody;
                    // The share URL is appended to the sharer query without encoding. This
                    // startActivity is not inside a try block, unlike the other targets.
                    share = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

                }

                WorkerFavoriteAdapter.this.activity.startActivity(share);

            }
        });

        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the app is missing, startActivity throws and the catch opens a web URL with
                // ACTION_VIEW instead.
                try {

                    String shareBody = WsConstant.WORKER_SHARE_URL + id;
                    Intent tweetIntent = new Intent();
                    tweetIntent.setAction(Intent.ACTION_SEND);
                    tweetIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    tweetIntent.setType("text/plain");
                    tweetIntent.setPackage("com.twitter.android");
                    WorkerFavoriteAdapter.this.activity.startActivity(tweetIntent);
                } catch (Exception e) {
                    Intent tweetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/[user_name]"));
                    WorkerFavoriteAdapter.this.activity.startActivity(tweetIntent);
                }


            }
        });
        sharedialog.show();
    }


    /**
     * isDialog goes straight to AsyncApiCall; both callers in this adapter pass false. Without a
     * network it only shows a toast, and the icon and flag the caller already changed stay as they
     * are.
     */
    public void callFavoriteApi(boolean isDialog, String worker_id1) {

        if (AppGlobal.isNetwork(activity)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "favouriteworker"));
            // Only when the "islogin" preference equals "true" (in any letter case) is the user id
            // added; a guest is identified by the device id from the "gcmid" preference alone.
            if (AppGlobal.getStringPreference(activity, "islogin").equalsIgnoreCase("true")) {
                params.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(activity, "userid")));
                params.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(activity, "gcmid")));
                params.add(new BasicNameValuePair("workerid", worker_id1));


            } else {
                params.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(activity, "gcmid")));
                params.add(new BasicNameValuePair("workerid", worker_id1));

            }
            // THREAD_POOL_EXECUTOR lets this call run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor; "ADDFAV" labels the request for
            // AsyncApiCall.
            new AsyncApiCall(activity, fragment, "ADDFAV", params, isDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(activity, activity.getResources().getString(R.string.network_not_available), 2);

        }

    }

    /**
     * Builds the same parameters as callFavoriteApi, but with method "blockworker" and the label
     * "ADDBLOCK".
     */
    public void callBlockApi(boolean isDialog, String worker_id1) {

        if (AppGlobal.isNetwork(activity)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "blockworker"));
            if (AppGlobal.getStringPreference(activity, "islogin").equalsIgnoreCase("true")) {
                params.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(activity, "userid")));
                params.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(activity, "gcmid")));
                params.add(new BasicNameValuePair("workerid", worker_id1));


            } else {
                params.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(activity, "gcmid")));
                params.add(new BasicNameValuePair("workerid", worker_id1));

            }
            new AsyncApiCall(activity, fragment, "ADDBLOCK", params, isDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(activity, activity.getResources().getString(R.string.network_not_available), 2);

        }

    }

}
