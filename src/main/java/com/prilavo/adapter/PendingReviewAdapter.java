/*
 * Lists orders still awaiting a rating, one card each with order number, worker, order date,
 * payment label and a total scaled by a currency factor. Taps on the send-review label go to a
 * listener supplied by the caller, which can read the order details from the view's tag. Taps on
 * the card open UserOrderDetailFromReviewFragment with the order id. showLeaveReview builds a
 * rating dialog whose send button calls callAddRatingApi, which posts an "addrating" request
 * through AsyncApiCall with the held fragment.
 */
package com.prilavo.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.fragment.user.UserOrderDetailFromReviewFragment;
import com.prilavo.model.PendingRatingModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PendingReviewAdapter extends RecyclerView.Adapter<PendingReviewAdapter.ViewHolder> {
    /**
     * Passed to AsyncApiCall along with the rating request.
     */
    Fragment fragment;
    Activity activity;
    /**
     * This is the same object as activity. It must be an AppCompatActivity because the card click
     * casts it to get the support fragment manager.
     */
    Context context;
    AlertDialog.Builder dialog;
    AlertDialog alertDialog;
    ArrayList<PendingRatingModel> list;
    /**
     * A numeric string used as a multiplier on each order's total cost. A non-numeric value makes
     * Double.parseDouble throw while binding, and nothing here catches it.
     */
    String currency;
    /**
     * One listener is shared by every row's send-review label, so it can tell rows apart only
     * through the tag on the clicked view.
     */
    private View.OnClickListener listener;
    public PendingReviewAdapter(Activity activity, Fragment fragment, String currency, ArrayList<PendingRatingModel> list, View.OnClickListener listener) {
        super();
        this.activity = activity;
        this.fragment = fragment;
        this.list = list;
        this.context = activity;
        this.currency = currency;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_pending_reviewrow, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder_m, int position) {
        PendingRatingModel favoutiteModel =  list.get(position);
        holder_m.onumber.setText(" # "+favoutiteModel.getOrderid());
        holder_m.workername.setText(favoutiteModel.getWorkername());

        // The date goes through getDate, and the same formatted value is reused in the send-review
        // tag.
        String date = getDate(favoutiteModel.getOrderdate());
        holder_m.category.setText(date);
        // Same mapping as the order history rows: the credit card variants and "payfort" show the
        // credit card label, and unknown types are shown raw.
        if (favoutiteModel.getPaymenttype().equalsIgnoreCase("Credit card")) {
            holder_m.descr.setText(R.string.credit_card);
        } else if (favoutiteModel.getPaymenttype().equalsIgnoreCase("credit_card")) {
            holder_m.descr.setText(R.string.credit_card);
        } else if (favoutiteModel.getPaymenttype().equalsIgnoreCase("visa")) {
            holder_m.descr.setText(R.string.visa);
        }else if (favoutiteModel.getPaymenttype().equalsIgnoreCase("paypal")) {
            holder_m.descr.setText(R.string.paypal);
        }else if (favoutiteModel.getPaymenttype().equalsIgnoreCase("payfort")) {
            holder_m.descr.setText(R.string.credit_card);
        }else if (favoutiteModel.getPaymenttype().equalsIgnoreCase("cash_on_delivery")) {
            holder_m.descr.setText(R.string.cash_on_delivery);
        }
        else {
            holder_m.descr.setText(favoutiteModel.getPaymenttype());
        }



        holder_m.paymnet.setText(context.getResources().getString(R.string.totalpayment) +Double.parseDouble(currency) * Double.parseDouble(favoutiteModel.getTotalCost()) +" USD");
        // The total is the currency factor times the cost, with the cost parsed as a float and
        // widened. A factor of "2" and a cost of "10.5" give 21.0, which is passed through
        // AppGlobal.getRound.
        Double totalcost= Double.parseDouble(currency) * Float.parseFloat(favoutiteModel.getTotalCost());
        holder_m.paymnet.setText(context.getResources().getString(R.string.totalcost1) +" : USD "+ AppGlobal.getRound(totalcost));

        // The tag packs four fields joined by '#': order id, formatted date, order id again and
        // worker id. Order 57 by worker 9 gives "57#<date>#57#9", and since the date uses '-',
        // splitting on '#' yields four parts.
        String tagname = favoutiteModel.getOrderid()+"#"+date+"#"+favoutiteModel.getOrderid()+"#"+favoutiteModel.getWorkerid();
        holder_m.sendreview.setTag(tagname);
        holder_m.sendreview.setOnClickListener(listener);
        // The model is captured per bind, so a recycled holder gets a new listener for its current
        // order on every bind.
        holder_m.orderhistory.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("orderid", favoutiteModel.getOrderid());
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            UserOrderDetailFromReviewFragment fragment = new UserOrderDetailFromReviewFragment();
            fragment.setArguments(bundle);
            // Replaces the content of R.id.container, passing the id under the "orderid" key. The
            // back-stack entry lets Back return to this list.
            ft.replace(R.id.container,fragment )
                    .addToBackStack(context.getResources().getString(
                            R.string.orderdetail)).commit();
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView onumber,workername,category,descr,sendreview,paymnet;
        CardView orderhistory;
        LinearLayout orderdetail;
        public ViewHolder(View itemView) {
            super(itemView);
            onumber = itemView.findViewById(R.id.lblONumber);
            workername = itemView.findViewById(R.id.lblworkername);
            category = itemView.findViewById(R.id.lblworkercat);
            descr = itemView.findViewById(R.id.lblDescr);
            sendreview = itemView.findViewById(R.id.lblsendreview);
            paymnet = itemView.findViewById(R.id.lblpayment);
            orderdetail = itemView.findViewById(R.id.orderdetail);
            orderhistory = itemView.findViewById(R.id.orderhistory);
        }
    }

    /**
     * These fields hold the rating bar and comment box of the most recently built dialog. The send
     * handler reads them through these fields rather than through locals.
     */
    EditText comment;
    RatingBar rb;
    /**
     * Builds and shows a dialog that does not close on an outside touch, titled with the review
     * header and showing the job id and the date. The header's close icon dismisses it without
     * sending anything.
     */
    private void showLeaveReview(String jobid, String date,String orderid,String workerid) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        dialog = new AlertDialog.Builder(context);
        View dialogView = li.inflate(R.layout.dialog_leave_review, null);
        View headerLeaveReviewView = li.inflate(
                R.layout.dialoe_review_header, null);

        dialog.setCustomTitle(headerLeaveReviewView);
        dialog.setView(dialogView);
        alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        TextView tvWorkerName = dialogView.findViewById(R.id.dlgworker);
        TextView tvDate = dialogView.findViewById(R.id.dlgworkercat);

        tvWorkerName.setText(context.getResources().getString(R.string.jobid)+jobid);
        tvDate.setText(context.getResources().getString(R.string.orderdate)+"  "+date);

        TextView tvSend = dialogView.findViewById(R.id.dlgsend);

        rb = dialogView.findViewById(R.id.dlgrating);
        comment=dialogView.findViewById(R.id.dlgcomment);

        alertDialog.show();

        ImageView imageView = headerLeaveReviewView.findViewById(R.id.closereview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // A rating of zero is refused with an alert and the dialog stays open. Any higher
                // rating is sent with the comment text, which may be empty, and the dialog is
                // dismissed at once without waiting for the request.
                if (rb.getRating() > 0) {

                    String rate = String.valueOf(rb.getRating());
                    String comments = comment.getText().toString();

                    callAddRatingApi(false, rate, comments, orderid, workerid);

                    alertDialog.dismiss();

                } else {
                    AppGlobal.ShowAlertDialog(context, context.getResources().getString(R.string.enterrate));

                }
            }
        });
    }

    /**
     * With no network only a toast is shown and nothing is sent. Otherwise the request carries the
     * method name, an identity, order id, worker id, rating, comment and today's date, and
     * isProgress is handed to AsyncApiCall unchanged.
     */
    public void callAddRatingApi(Boolean isProgress, String sRating, String sComment, String orderid, String workerid) {
        if (AppGlobal.isNetwork(context)) {

            List<NameValuePair> liValues = new ArrayList<>();

            liValues.add(new BasicNameValuePair(WsConstant.method,
                    "addrating"));
            // Logged-in users are identified by the stored "userid". Everyone else is identified
            // by the "gcmid" preference, sent as "deviceid".
            if (AppGlobal.getStringPreference(context, "islogin").equalsIgnoreCase("true")) {
                liValues.add(new BasicNameValuePair("userid",
                        AppGlobal.getStringPreference(context, "userid")));
            } else {
                liValues.add(new BasicNameValuePair("deviceid",
                        AppGlobal.getStringPreference(context, "gcmid")));
            }
            liValues.add(new BasicNameValuePair(WsConstant.orderid, orderid));
            liValues.add(new BasicNameValuePair(WsConstant.workerid, workerid));

            liValues.add(new BasicNameValuePair(WsConstant.rating, sRating));
            liValues.add(new BasicNameValuePair(WsConstant.comment, sComment));
            Calendar c = Calendar.getInstance();

            // The rating date is today in the device's default zone, formatted yyyy-MM-dd in
            // English. This differs from the UTC handling used for display.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String formattedDate = df.format(c.getTime());
            Log.e("tag", "order date:" + formattedDate);

            liValues.add(new BasicNameValuePair(WsConstant.rating_date, formattedDate));

            Log.e("tag", "add rating:" + AppGlobal.getStringPreference(context, "userid") + "," + AppGlobal.orderid + "," + AppGlobal.workerid + "," + sRating + "," + sComment);

            AsyncApiCall api = new AsyncApiCall(context, fragment,
                    "addrating", liValues, isProgress);
            // The thread-pool executor lets this request run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            api.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(activity,
                    context.getString(R.string.network_not_available), 2);
        }
    }

    // Reformats a UTC date-only value, keeping the same calendar day
    public String getDate(String str) {
        // Returned unchanged when parsing fails, such as for an empty or null input.
        String todate = "0000-00-000";
        try {
            DateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // The date is parsed and formatted in UTC, so the same day is shown in every device
            // time zone.
            readFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = null;



            readFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = readFormat.parse(str);

            DateFormat writeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            writeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            todate = writeFormat.format(date);

        } catch (Exception e) {
            return todate;
        }
        return todate;
    }
}
