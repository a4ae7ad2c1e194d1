/*
 * Drives the worker's screen for a running inspection-type job. It reads the job's ids and cost
 * values from the fragment arguments. It locks the lump-sum and extra-cost inputs when those
 * amounts were already sent or approved. It then computes a local total, a converted total and the
 * worker's share. Four buttons send a lump-sum cost, send an extra cost with a description, finish
 * the job or cancel it; each request goes through AsyncApiCall, and its reply comes back to
 * onDelieverResponse, which picks a branch by the method name passed as the call's tag. Many
 * fields are public static, so values like jobcost, extracost, sendlumcost and extrasentcost are
 * shared by every instance and feed the finish gate later on.
 */
package com.prilavo.fragment.workers;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.appevents.AppEventsLogger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppConstant;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.MyApplication;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.ChangePassResponse;
import com.prilavo.model.CommonResponse;
import com.prilavo.model.EndJobResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements WsResponseListener so each AsyncApiCall started here reports back through
 * onDelieverResponse with the tag string it was given.
 */
public class WorkerJobStartedInspectionFragment extends Fragment implements WsResponseListener {
    private static final String TAG = "WorkerJobStartedInspectionFragment";
    View view;
    /**
     * View references are null until initview binds them, so onCreateView calls initview before it
     * touches any of them.
     */
    TextView extracharge, insprate, workercharge, totalcharge, extracharge_withcode, totalcharge_withcode, currcode1, currcode2, workname, totalchargeinD;
    TextView totalSend, sendExtra;
    EditText totalJobvalue, extCharge,descr;
    CardView hold, finishjob, workercanceljob;
    /**
     * Static job data, filled from the arguments on every onCreateView. The "" defaults on jobcost
     * and extracost hold only until those argument reads overwrite them.
     */
    public static String workid, orderid, workername, userid, deviceid, costtype, insrate, fhour, shour, admin_minrate, admin_per, workerid, jobcost = "", extrasentcost, sendlumcost, extracost="",descr2="", totalcost;
    public static int minute;
    public static int hour;
    public static String start_date;
    /**
     * Fallback admin percentage, used when the "minadminrate" preference is missing or not
     * numeric. Being static, a value parsed by an earlier instance also survives a later failed
     * parse.
     */
    public static double adminminratecost = 10;
    String[] splitcode;
    private String currencycode;
    /**
     * currency holds the reciprocal of the "currencyrate" argument and stays 0 when that argument
     * is absent, which makes every converted amount 0.
     */
    double totalALLcost = 0, extracosts = 0, jobcosts = 0, currency, doller;
    /**
     * Tax settings from the arguments; setTaxOnFinalAmount turns them into calculatedTaxAmount.
     */
    String tax_type;
    double tax = 0;
    double tax_amount = 0;
    double calculatedTaxAmount = 0;

    /**
     * Populates state from the arguments, decides which inputs stay editable, computes the
     * displayed charges, then wires the buttons. The order matters: the send listeners are only
     * attached when the earlier locking steps left those buttons enabled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_jobstarted_inspection, container, false);
        AppGlobal.hideKeyboard(getActivity());
        // Currency code from preferences, used as the suffix on the charge labels.
        currencycode = AppGlobal.getStringPreference(getActivity(), "currency");
        workid = getArguments().getString("workid");
        orderid = getArguments().getString("orderid");
        workerid = getArguments().getString("workerid");
        userid = getArguments().getString("userid");
        deviceid = getArguments().getString("deviceid");
        start_date = getArguments().getString("start_date");
        costtype = getArguments().getString("cost_type");
        insrate = getArguments().getString("insp_cost");
        fhour = getArguments().getString("first_hour_cost");
        shour = getArguments().getString("sec_hour_cost");
        admin_minrate = getArguments().getString("admin_minrate");
        admin_per = getArguments().getString("admin_per");
        jobcost = getArguments().getString("jobcost");
        extrasentcost = getArguments().getString("ecost");
        sendlumcost = getArguments().getString("lumcost");
        tax_type = getArguments().getString("tax_type");
        // getDouble returns 0 when the key is missing, so a job without tax data gets no tax.
        tax = getArguments().getDouble("tax", 0);
        tax_amount = getArguments().getDouble("tax_amount", 0);
        // extracost is normalised from null to "" so that the equalsIgnoreCase check further down
        // does not dereference null.
        try {
            extracost = getArguments().getString("extracost");
            descr2 = getArguments().getString("description2");
            if (extracost == null) {
                extracost = "";
            }
        }catch (Exception e){
            
        }
        
        String currencyrate = getArguments().getString("currencyrate");
        Log.v("TagDB", "Wrker Inspection Rate :" + currencyrate);
        // Multiplying a local amount by the inverse rate divides it by the rate. For example, rate
        // "4" gives currency 0.25, so 100 becomes 25.
        if (currencyrate != null && currencyrate.length() != 0) {
            currency = Double.parseDouble(currencyrate);
            currency = 1 / currency;
        }
        try {
            adminminratecost = Double.parseDouble(AppGlobal.getStringPreference(getContext(), "minadminrate"));
        } catch (Exception e) {
        }
        // Keeps the host activity's drawer closed and its calc view visible while this job screen
        // is shown.
        WorkerMainHomeActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        WorkerMainHomeActivity.calc.setVisibility(View.VISIBLE);
        // Publishes the order and worker ids through AppConstant static fields for use outside
        // this fragment.
        AppConstant.orderid = orderid;
        AppConstant.workerid = workerid;
        initview();
        try {
            insprate.setText(insrate + " " + currencycode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-zero extracost means the customer already approved an extra. It is shown and
        // counted in extracosts, and the extra-cost inputs are locked so it cannot be sent again.
        if (!extracost.equalsIgnoreCase("") && Double.parseDouble(extracost) != 0) {
          extCharge.setText(extracost);  
            try {
                extracosts = Double.parseDouble(extracost);
                extracharge.setText("" + String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(extracost)));
                sendExtra.setBackgroundColor(getResources().getColor(R.color.light_green_disable));
                if (extracosts!=0){
                    extCharge.setEnabled(false);
                    descr.setEnabled(false);
                    sendExtra.setFocusable(false);
                    sendExtra.setClickable(false);
                    sendExtra.setLinksClickable(false);
                    sendExtra.setFocusableInTouchMode(false);
                    sendExtra.setEnabled(false);
                }
            } catch (Exception e) {
                extracosts = 0;

            }
        } else {
            // With no approved extra, a positive extrasentcost means an extra was sent and awaits
            // approval, so the inputs are locked too. A null or non-numeric value throws and
            // leaves them editable.
            try {
                if (Double.parseDouble(extrasentcost)>0){
                    extCharge.setText(extrasentcost);
                    extCharge.setEnabled(false);
                    descr.setEnabled(false);
                    sendExtra.setFocusable(false);
                    sendExtra.setClickable(false);
                    sendExtra.setLinksClickable(false);
                    sendExtra.setFocusableInTouchMode(false);
                    sendExtra.setBackgroundColor(getResources().getColor(R.color.light_green_disable));
                    sendExtra.setEnabled(false);
                }
            } catch (Exception e) {
                
            }
        }
        // Lump-sum handling has three cases. An empty jobcost shows a previously sent sendlumcost
        // if it is positive. A positive jobcost (an accepted lump sum) is shown, stored in
        // jobcosts and locked. A zero or negative jobcost falls back to sendlumcost. Only the
        // middle case sets jobcosts, so only an accepted lump sum enters the total.
        boolean jobcostEmpty = jobcost.equalsIgnoreCase("");
        try {
            if (jobcostEmpty) {
                if (Double.parseDouble(sendlumcost)>0){
                    totalJobvalue.setText(sendlumcost);
                    totalSend.setFocusable(false);
                    totalSend.setClickable(false);
                    totalSend.setLinksClickable(false);
                    totalSend.setFocusableInTouchMode(false);
                    totalSend.setBackgroundColor(getResources().getColor(R.color.light_green_disable));
                    totalSend.setEnabled(false);
                    totalJobvalue.setEnabled(false);
                }
               
            } else if (Double.parseDouble(jobcost)>0) {
                totalJobvalue.setText(jobcost);
                try {
                    jobcosts = Double.parseDouble(jobcost);
                    totalSend.setFocusable(false);
                    totalSend.setClickable(false);
                    totalSend.setLinksClickable(false);
                    totalSend.setFocusableInTouchMode(false);
                    totalSend.setBackgroundColor(getResources().getColor(R.color.light_green_disable));
                    totalSend.setEnabled(false);
                    totalJobvalue.setEnabled(false);

                } catch (Exception e) {
                    jobcosts = 0;
                }

            }else {
                if (Double.parseDouble(sendlumcost)>0){
                    totalJobvalue.setText(sendlumcost);
                    totalSend.setFocusable(false);
                    totalSend.setClickable(false);
                    totalSend.setLinksClickable(false);
                    totalSend.setFocusableInTouchMode(false);
                    totalSend.setBackgroundColor(getResources().getColor(R.color.light_green_disable));
                    totalSend.setEnabled(false);
                    totalJobvalue.setEnabled(false);
                }
            }
        }catch (Exception e){
            
        }
    // Restores the description that came with the extra so it shows beside the locked amount.
    if (descr2 != null && !descr2.equalsIgnoreCase("")){
            descr.setText(descr2);
    }
        Log.v("TagC", "jobcosts=>" + jobcosts);
        Log.v("TagC", "extracosts=>" + extracosts);
        Log.v("TagC", "insrate=>" + insrate);
        // Local total = extra + accepted job cost + inspection rate. For example, extra 20, job
        // cost 150 and inspection 50 give 220; without a job cost it is 70. If insrate does not
        // parse, only extra + job cost is used.
        try {
            if (jobcosts > 0) {
                totalALLcost = extracosts + jobcosts + Double.parseDouble(insrate);
            } else {
                totalALLcost = extracosts + Double.parseDouble(insrate);
            }
        } catch (Exception e) {
            totalALLcost = extracosts + jobcosts;
        }
        Log.v("TagC", "totalALLcost=>" + totalALLcost);
        totalcharge.setText(String.format(Locale.ENGLISH, "%.2f", totalALLcost));
        try {
            // Converted total, raised to at least the "minrate" preference. For example, 220 ×
            // 0.25 = 55, raised to 60 if minrate is 60. If minrate is missing, parsing throws and
            // the whole block is skipped, leaving the worker label and the AppConstant amounts
            // unset.
            double inspectionrate = totalALLcost * currency;
            Log.v("TagC", "inspectionrate=>" + inspectionrate);
            Log.v("TagC", "currency=>" + currency);
            Log.v("TagC", "PREF_MIN_RATE=>" + AppGlobal.getStringPreference(getActivity(), "minrate"));
            if (inspectionrate < Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"))) {
                inspectionrate = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));
            }
            Log.v("TagC", "inspectionrate=>" + inspectionrate);
            // The converted-total label uses the unfloored product, so it can differ from
            // inspectionrate.
            totalchargeinD.setText(AppGlobal.getRound(Float.valueOf(totalcharge.getText().toString()) * currency));
            try {
                adminminratecost = Double.parseDouble(AppGlobal.getStringPreference(getContext(), "minadminrate"));
            } catch (Exception e) {
            }
            // Admin cut is admin_per percent of the local total, raised to at least admin_minrate.
            // For example, 10% of 220 is 22, which becomes 30 if admin_minrate is 30.
            double adminrate = Double.parseDouble(admin_per) * Double.parseDouble(totalcharge.getText().toString()) / 100;
            if (Double.parseDouble(admin_minrate) > adminrate) {
                adminrate = Double.parseDouble(admin_minrate);
            }
            // Displayed worker charge = floored converted total − converted admin cut. For
            // example, 60 − 30 × 0.25 = 52.5.
            Double workerchargess = inspectionrate - adminrate * currency;
            // AppConstant.workerPayment uses a separate formula: minadminrate percent of
            // inspectionrate, raised to minrate, subtracted, and clamped at 0. For example, 10% of
            // 60 is 6, raised to 60, leaving 0.
            double adminmymo = adminminratecost * inspectionrate / 100;
            if (adminmymo < Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"))) {
                adminmymo = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"));
            }
            double myaccountamt = inspectionrate - adminmymo;
            if (myaccountamt < 0) {
                myaccountamt = 0;
            }
            workercharge.setText(AppGlobal.getRound(workerchargess));
            AppConstant.worker_total_charge = String.format(Locale.ENGLISH, "%.2f", inspectionrate);
            AppConstant.workerPayment = String.format(Locale.ENGLISH, "%.2f", myaccountamt);
        } catch (Exception e) {
         e.printStackTrace();   
        }
        currcode1.setText(currencycode);
        currcode2.setText(currencycode);
        extracharge_withcode.setText(getContext().getResources().getString(R.string.extra_Charge1) + "(" + currencycode + ")");
        totalcharge_withcode.setText(getContext().getResources().getString(R.string.totalcharges) + "(" + currencycode + ")");
        // This label always shows the USD suffix, whatever currencycode holds.
        workname.setText(getString(R.string.workers_payment) + "(USD)");
        // The send listener is only attached when the lump-sum button was not disabled above. The
        // amount must be non-empty and above 0 before it is sent.
        if (totalSend.isEnabled()){
              totalSend.setOnClickListener(view -> {
                  try {
                      if (totalJobvalue.getText().toString().trim().length() == 0) {
                          totalJobvalue.setError(getContext().getResources().getString(R.string.enter_job_charge));
                      } else if (Double.parseDouble(totalJobvalue.getText().toString().trim()) <= 0) {
                          totalJobvalue.setError(getContext().getResources().getString(R.string.enter_job_charge));
                      } else {
                          callSendLumpsumCost(true, totalJobvalue.getText().toString());
                      }
                  }catch (Exception e){
                      
                  }

              });
        }

        // An extra can only be sent with a positive amount and a non-empty description. A missing
        // description reuses the extra-charge error text.
        if (sendExtra.isEnabled()){
            sendExtra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (extCharge.getText().toString().trim().length() == 0) {
                            extCharge.setError(getContext().getResources().getString(R.string.enter_ext_charges));
                        } else if (Double.parseDouble(extCharge.getText().toString().trim()) <= 0) {
                            extCharge.setError(getContext().getResources().getString(R.string.enter_ext_charges));
                        } else  if (descr.getText().toString().trim().length() == 0) {
                            descr.setError(getContext().getResources().getString(R.string.enter_ext_charges));
                        }else {
                            callSendextraCost(true, extCharge.getText().toString(),descr.getText().toString().trim());
                        }
                    }catch (Exception e){
                        
                    }
                }
            });

        }
        // Finishing is blocked while a lump sum was sent but not yet accepted (sendlumcost > 0,
        // jobcost not above 0); the worker only sees a wait dialog. For example, sendlumcost "150"
        // with jobcost "" gives 150 and 0, so the dialog shows. Nothing in this fragment changes
        // jobcost after creation, so this state lasts until the fragment is rebuilt with new
        // arguments. Every other case moves on to the extra-cost gate.
        finishjob.setOnClickListener(view -> {
            double lumpsumCost, jobCostValue;
            try {
               if (sendlumcost!=null){
                   lumpsumCost = Double.parseDouble(sendlumcost.trim());
                   
               }else {
                  lumpsumCost=0;
               }
            } catch (NumberFormatException k) {
                lumpsumCost = 0;
            }
            try {
                jobCostValue = Double.parseDouble(jobcost.trim());
            } catch (NumberFormatException k) {
                jobCostValue = 0;
            }
            if (lumpsumCost>0 && jobCostValue>0) {
                checkExtraCost();
                
            }else if (lumpsumCost>0 && jobCostValue==0) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.msg)
                        .setMessage(R.string.wait_for_user_confirmation)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            // do nothing
                        })
                        .show();
                
            } else {
                checkExtraCost();
            }
        });
        // Asks for confirmation before cancelling. On yes, the inspection rate converted by
        // currency is sent as the cancel cost; for example, 50 × 0.25 gives 12.5 before
        // AppGlobal.getRound.
        workercanceljob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final android.app.AlertDialog alert = new android.app.AlertDialog.Builder(getContext()).create();
                alert.setTitle(getResources().getString(R.string.cancelorder));
                alert.setMessage(getResources().getString(R.string.are_You_Sure_cancel));
                alert.setButton(android.app.AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        double inspectionrate = currency * Double.parseDouble(insrate);
                        callCancelJobApi(true, AppGlobal.getRound(inspectionrate));
                    }
                });
                alert.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alert.dismiss();
                    }
                });
                alert.show();
            }
        });

        AppGlobal.hideKeyboard(getActivity());
        return view;
    }

    /**
     * Binds every view field from the inflated layout. It must run after view is inflated and
     * before any field is used.
     */
    public void initview() {
        workercanceljob = view.findViewById(R.id.workercanceljob);
        extracharge_withcode = view.findViewById(R.id.extchargewithcode);
        totalcharge_withcode = view.findViewById(R.id.totalchargewithcode);
        currcode1 = view.findViewById(R.id.currCode1);
        currcode2 = view.findViewById(R.id.currCode2);
        totalSend = view.findViewById(R.id.lblTotalSend);
        totalSend.setSelected(true);
        hold = view.findViewById(R.id.lblhold);
        finishjob = view.findViewById(R.id.finishjob);
        sendExtra = view.findViewById(R.id.sendExtra);
        totalJobvalue = view.findViewById(R.id.edJobTotalValue);
        descr = view.findViewById(R.id.description);
        extCharge = view.findViewById(R.id.edExtraCharge);
        extracharge = view.findViewById(R.id.txtExtraCharges);
        totalcharge = view.findViewById(R.id.lblTotalCharges);
        totalchargeinD = view.findViewById(R.id.totalChargeInDtotalChargeInD);
        workercharge = view.findViewById(R.id.workersPayment);
        insprate = view.findViewById(R.id.txtInspRate);
        workname = view.findViewById(R.id.workername);
        AppGlobal.hideKeyboard(getActivity());
    }

    /**
     * Second finish gate, for extras: a sent extra (extrasentcost > 0) that was not approved
     * (extracost not above 0) shows the wait dialog. Otherwise the totals are computed and the job
     * is ended. Empty strings fail to parse and count as 0.
     */
    private void checkExtraCost() {
        double sentExtra, approvedExtra;
        try {
             sentExtra = Double.parseDouble(extrasentcost.trim());
        } catch (NumberFormatException k) {
            sentExtra = 0;
        }
        try {
            approvedExtra = Double.parseDouble(extracost.trim());
        } catch (NumberFormatException k) {
            approvedExtra = 0;
        }
        if (sentExtra>0 && approvedExtra>0) {
            calculateCostAndCallApi();

        }else if (sentExtra>0 && approvedExtra==0) {
            new AlertDialog.Builder(getContext())
                            .setTitle(R.string.msg)
                            .setMessage(R.string.wait_for_user_confirmation)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                // do nothing
                            })
                            .show();

        } else {
            calculateCostAndCallApi();
        }
    }

    /**
     * Percentage tax is taken from the local total; any other tax_type uses tax as a flat amount.
     * For example, total 220 at 5 percent gives 11. The result is stored in calculatedTaxAmount.
     */
    private void setTaxOnFinalAmount() {
        if(tax_type.equals("percentage")){
            calculatedTaxAmount = (totalALLcost * tax/100) ;
        }else {
            calculatedTaxAmount = tax;
        }
    }
    /**
     * Splits totalALLcost into admin and worker shares for the end-job request.
     */
    private void calculateCostAndCallApi() {

        double finaltotalChrgText = totalALLcost;
        // This local adminminratecost hides the static field of the same name, so the static value
        // is neither read nor changed here.
        double adminminratecost = 10;
        try {
            adminminratecost = Double.parseDouble(AppGlobal.getStringPreference(getContext(), "minadminrate"));
        } catch (Exception e) {
        }
        // Admin share is minadminrate percent of the local total. When its converted value is
        // below minrate, it is raised to minrate / currency in local money. For example, 10% of
        // 220 is 22; 22 × 0.25 = 5.5 is below a minrate of 10, so the admin share becomes 40. The
        // currency != 0 check prevents dividing by zero.
        double adminrate = finaltotalChrgText * adminminratecost / 100;
        if (currency != 0 && adminrate * currency < Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate"))) {
            adminrate = Double.parseDouble(AppGlobal.getStringPreference(getActivity(), "minrate")) / currency;
        }

        // The total is never sent below the admin share, and the worker share is clamped at 0. In
        // the example, the worker gets 220 − 40 = 180.
        if (finaltotalChrgText < adminrate) {
            finaltotalChrgText = adminrate;
        }
        double workerpayment = finaltotalChrgText - adminrate;
        if (workerpayment < 0) {
            workerpayment = 0;
        }

        // The amounts are sent as plain double strings such as "220.0", not rounded text.
        callFinishJob(true, "" + finaltotalChrgText, "" + adminrate, "" + workerpayment);

    }

    /**
     * Sends the cancel request with the given cost; the insrate parameter hides the static field
     * of the same name. Without a network, it only shows a toast.
     */
    public void callCancelJobApi(Boolean isProgress, String insrate) {
        if (AppGlobal.isNetwork(getActivity())) {

            final List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "ordercancelbyuserworker"));
            params.add(new BasicNameValuePair("workerid", workerid));
            params.add(new BasicNameValuePair("orderid", orderid));
            params.add(new BasicNameValuePair("type", "worker"));
            params.add(new BasicNameValuePair("deviceid", deviceid));
            params.add(new BasicNameValuePair("device_type", "android"));
            params.add(new BasicNameValuePair("total_cost", insrate));
            new AsyncApiCall(getContext(), this, "ordercancelbyuserworker", params, isProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Proposes a lump-sum job cost; the parameter hides the static sendlumcost. The reply arrives
     * under the "sendlumsumcost" tag.
     */
    public void callSendLumpsumCost(Boolean isProgress, String sendlumcost) {
        if (AppGlobal.isNetwork(getActivity())) {

            final List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "sendlumsumcost"));
            params.add(new BasicNameValuePair("orderid", orderid));
            params.add(new BasicNameValuePair("workerid", workerid));
            params.add(new BasicNameValuePair("workername", AppGlobal.getStringPreference(getActivity(), "workername")));
            params.add(new BasicNameValuePair("deviceid", deviceid));
            params.add(new BasicNameValuePair("devicetype", "android"));
            params.add(new BasicNameValuePair("total_cost", sendlumcost));
            new AsyncApiCall(getContext(), this, "sendlumsumcost", params, isProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }
    /**
     * Proposes an extra cost with its description. The second argument is sent as "extracost"
     * despite its sendlumcost name.
     */
    public void callSendextraCost(Boolean isProgress, String sendlumcost,String info) {
        if (AppGlobal.isNetwork(getActivity())) {

            final List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "sendextracost"));
            params.add(new BasicNameValuePair("orderid", orderid));
            params.add(new BasicNameValuePair("workerid", workerid));
            params.add(new BasicNameValuePair("deviceid", deviceid));
            params.add(new BasicNameValuePair("devicetype", "android"));
            params.add(new BasicNameValuePair("extracost", sendlumcost));
            Log.v("TagP", "callSendextraCost information:" + info);
            params.add(new BasicNameValuePair("information", info));
            new AsyncApiCall(getContext(), this, "sendextracost", params, isProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * Ends the job with the computed split. It sets calculatedTaxAmount first and stamps end_date
     * with the device's local time.
     */
    public void callFinishJob(Boolean isProgress, String totalcharge, String adminrate, String workerpayment) {
        setTaxOnFinalAmount();
        if (AppGlobal.isNetwork(getActivity())) {

            final List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "endjob"));
            params.add(new BasicNameValuePair("orderid", orderid));
            params.add(new BasicNameValuePair("workerid", workerid));
            params.add(new BasicNameValuePair("workid", workid));
            params.add(new BasicNameValuePair("userid", userid));
            params.add(new BasicNameValuePair("deviceid", deviceid));
            params.add(new BasicNameValuePair("workinghours", ""));
            params.add(new BasicNameValuePair("total_cost", totalcharge));
            params.add(new BasicNameValuePair("workercost", "" + workerpayment));
            params.add(new BasicNameValuePair("admincost", "" + adminrate));
            params.add(new BasicNameValuePair("stopby", "worker"));
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String strDt = simpleDate.format(new Date());
            params.add(new BasicNameValuePair("end_date", strDt));
            params.add(new BasicNameValuePair("jobtype", "stop"));
            new AsyncApiCall(getContext(), this, "endjob", params, isProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }


    /**
     * response is the tag given to AsyncApiCall and result is the JSON body; exe is not read. A
     * parse failure or a null success field is caught silently, so the user sees nothing.
     */
    @Override
    public void onDelieverResponse(String response, String result, Exception exe) {

        if (response.equalsIgnoreCase("sendlumsumcost")) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                CommonResponse commnresponse = objectMapper.readValue(result, CommonResponse.class);
                if (commnresponse != null) {
                    if (commnresponse.getSuccess().equalsIgnoreCase("1")) {
                        totalSend.setFocusable(false);
                        totalSend.setClickable(false);
                        totalSend.setLinksClickable(false);
                        totalSend.setFocusableInTouchMode(false);
                        totalSend.setBackgroundColor(getResources().getColor(R.color.light_green_disable));
                        totalSend.setEnabled(false);
                        totalJobvalue.setEnabled(false);
                        // Recording the just-sent amount in sendlumcost makes the finish gate
                        // treat the lump sum as pending approval.
                        sendlumcost=totalJobvalue.getText().toString();
                        Toast.makeText(getContext(), commnresponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), commnresponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }

        } else if (response.equalsIgnoreCase("sendextracost")) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                CommonResponse commnresponse = objectMapper.readValue(result, CommonResponse.class);
                if (commnresponse != null) {
                    if (commnresponse.getSuccess().equalsIgnoreCase("1")) {
                        sendExtra.setFocusable(false);
                        sendExtra.setClickable(false);
                        sendExtra.setLinksClickable(false);
                        sendExtra.setFocusableInTouchMode(false);
                        sendExtra.setBackgroundColor(getResources().getColor(R.color.light_green_disable));
                        sendExtra.setEnabled(false);
                        extCharge.setEnabled(false);
                        descr.setEnabled(false);
                        // Recording the sent extra in extrasentcost makes checkExtraCost wait for
                        // approval before finishing.
                        extrasentcost = extCharge.getText().toString().trim();
                    }
                    Toast.makeText(getContext(), commnresponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }

        } else if (response.equalsIgnoreCase("endjob")) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                EndJobResponse flightsResponse = objectMapper.readValue(result, EndJobResponse.class);
                if (flightsResponse != null) {
                    // On success, the receipt screen gets the server's order data plus this
                    // fragment's admin settings; it replaces the container and is added to the
                    // back stack.
                    if (flightsResponse.getSuccess().equalsIgnoreCase("1")) {
                        Bundle args = new Bundle();
                        args.putString("workername", flightsResponse.getData().getWorkername());
                        args.putString("totalcharge", flightsResponse.getData().getTotal_cost());
                        args.putString("orderid", flightsResponse.getData().getOrderid());
                        args.putString("workerid", flightsResponse.getData().getWorkerid());
                        args.putString("admin_minrate", admin_minrate);
                        args.putString("admin_per", admin_per);
                        args.putString("userid", flightsResponse.getData().getUserid());
                        args.putString("deviceid", flightsResponse.getData().getDeviceid());
                        args.putString("currencyrate", flightsResponse.getData().getCurrencyRate());
                        AppGlobal.IsJobCost = false;
                        Fragment mfragment = new ReceiptFragmentWorker();
                        mfragment.setArguments(args);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.containers, mfragment);
                        transaction.addToBackStack(getResources().getString(R.string.receipts));
                        transaction.commit();
                    } else {
                        Toast.makeText(getContext(), flightsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
        } else if (response.equalsIgnoreCase("pausejob")) {
            // For "pausejob", only a failure shows a toast; success is silent.
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                ChangePassResponse pausejobresponse = objectMapper.readValue(result, ChangePassResponse.class);
                if (pausejobresponse != null) {
                    if (!pausejobresponse.getSuccess().equalsIgnoreCase("1")) {
                        Toast.makeText(getContext(), pausejobresponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
        } else if (response.equalsIgnoreCase("ordercancelbyuserworker")) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                CommonResponse cancelresponse = objectMapper.readValue(result, CommonResponse.class);
                if (cancelresponse != null) {
                    // A successful cancel is logged to analytics, and the screen switches to the
                    // worker's job list.
                    if (cancelresponse.getSuccess().equalsIgnoreCase("1")) {
                        Toast.makeText(getContext(), cancelresponse.getMessage(), Toast.LENGTH_SHORT).show();
                        logSearchEvent("Cancel_order_byWorker");
                        FragmentManager mFragmentManager = getFragmentManager();
                        Fragment mFragment = new JobListWorkerFragment();
                        FragmentTransaction transaction = mFragmentManager.beginTransaction();
                        transaction.replace(R.id.containers, mFragment);
                        transaction.addToBackStack(getResources().getString(R.string.jobhistory));
                        transaction.commit();
                    } else {
                        Toast.makeText(getContext(), cancelresponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Logs one named event to both Facebook App Events and Firebase Analytics. requireContext
     * throws if the fragment is no longer attached.
     */
    public void logSearchEvent(String name) {

        Bundle params = new Bundle();
        params.putString("ContentID", "123456");
        params.putString("ContentType", name);
        AppEventsLogger logger = AppEventsLogger.newLogger(requireContext());

        logger.logEvent(name, params);

        // Firebase analytics event
        Bundle gParam = new Bundle();
        gParam.putString("item_name", name);
        MyApplication.mFirebaseAnalytics.logEvent(name, gParam);

    }
}
