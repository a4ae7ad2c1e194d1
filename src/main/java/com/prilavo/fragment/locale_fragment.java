/*
 * Settings screen that offers language choices plus one of two extras, chosen by the "from"
 * argument: working-hours editing for "worker", and a distance slider for everyone else. Tapping a
 * language stores its code under "localelang" and asks the host BaseActivity to switch to it.
 * Releasing the slider posts an "updaterange" request, and hours picked in WorkingHourDialog are
 * posted as "update_working_hours". Both requests run through AsyncApiCall with this fragment as
 * listener. The range, start_time, end_time and workingDays fields carry the sent values until
 * onDelieverResponse saves them to preferences when the server's success field is "1".
 */
package com.prilavo.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.crystal.crystalrangeseekbar.widgets.BubbleThumbSeekbar;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.fragment.workers.WorkingHourDialog;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.LoginResponse;
import com.prilavo.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class locale_fragment extends Fragment implements View.OnClickListener, WsResponseListener {
    TextView spanish, french, portuguese, english;
    TextView arabic, english_uk, german, filipino, urdu, turkish, tvHours, tvWorkingHours;
    View view;
    private LinearLayout llDistance;
    /**
     * from holds the "from" argument. start_time, end_time and workingDays keep the last values
     * sent by updateWorkingHour so the response handler can persist them.
     */
    String from, start_time, end_time, workingDays;

    private TextView tvMinDistance;

    private BubbleThumbSeekbar sbDistance;

    /**
     * Distance in km, kept as text. It is set to the value being sent, then saved on success or
     * reloaded from "prefUserRange" on rejection.
     */
    private String range = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_locale, null);

        english = (TextView) view.findViewById(R.id.txt_english);
        arabic = (TextView) view.findViewById(R.id.txt_arabic);
        english_uk = (TextView) view.findViewById(R.id.txt_english_uk);
        french = (TextView) view.findViewById(R.id.txt_french);
        german = (TextView) view.findViewById(R.id.txt_german);
        spanish = (TextView) view.findViewById(R.id.txt_spanish);
        filipino = (TextView) view.findViewById(R.id.txt_filipino);
        urdu = (TextView) view.findViewById(R.id.txt_urdu);
        portuguese = (TextView) view.findViewById(R.id.txt_portuguese);
        turkish = (TextView) view.findViewById(R.id.txt_turkish);
        tvWorkingHours = (TextView) view.findViewById(R.id.tvWorkingHours);
        tvHours = (TextView) view.findViewById(R.id.tvHours);
        llDistance = (LinearLayout) view.findViewById(R.id.llDistance);
        tvMinDistance = (TextView) view.findViewById(R.id.tvMinValue);
        sbDistance = (BubbleThumbSeekbar) view.findViewById(R.id.sbDistance);

        // Only the final slider value triggers a request; the change listener below just refreshes
        // the km label.
        sbDistance.setOnSeekbarFinalValueListener(value -> {
            // intValue truncates the float, so 37.8 is sent as "37".
            callUpdateRangeApi(false, String.valueOf(value.intValue()));
        });

        sbDistance.setOnSeekbarChangeListener(value -> {
            tvMinDistance.setText(value + " km");
        });

        // The arguments must contain a non-null "from", since equals is called on it directly.
        from = getArguments().getString("from");

        if (from.equals("worker")) {
            llDistance.setVisibility(View.GONE);
        } else {
            llDistance.setVisibility(View.VISIBLE);
            tvWorkingHours.setVisibility(View.GONE);
            tvHours.setVisibility(View.GONE);

            range = AppGlobal.getStringPreference(getContext(), "prefUserRange");

            // An empty stored range falls back to 50, so a user with no saved range sees the
            // slider start at 50 km.
            if (range.length() == 0)
                range = "50";

            // The stored text comes from the slider's integer value, e.g. "37"; apply() commits
            // the start value to the seekbar.
            float dist = Float.parseFloat(range);
            sbDistance.setMinStartValue(dist);
            sbDistance.apply();
        }

        english.setOnClickListener(this);
        arabic.setOnClickListener(this);
        english_uk.setOnClickListener(this);
        french.setOnClickListener(this);
        german.setOnClickListener(this);
        spanish.setOnClickListener(this);
        filipino.setOnClickListener(this);
        portuguese.setOnClickListener(this);
        turkish.setOnClickListener(this);
        urdu.setOnClickListener(this);
        tvWorkingHours.setOnClickListener(this);
        tvHours.setOnClickListener(this);

        // Saved hours are already in "hh:mm:ss a" form, because onDelieverResponse formats them
        // before storing.
        if (AppGlobal.getStringPreference(getContext(), "PREF_START_TIME") != null) {

            // These locals shadow the fields of the same name, so the fields are left unchanged
            // here.
            String start_time = AppGlobal.getStringPreference(getContext(), "PREF_START_TIME");
            String end_time = AppGlobal.getStringPreference(getContext(), "PREF_END_TIME");

            Log.e("TAG", "onCreateView1: " + start_time);

            tvHours.setText(start_time + " - " + end_time);
        }

        return view;
    }

    /**
     * Nothing happens when the host activity is not a LocalizationActivity.
     */
    public void changeLocale(String lang) {
        if (getActivity() instanceof LocalizationActivity) {
            ((BaseActivity) getActivity()).setNewLanguage(lang);
        }
    }

    @Override
    public void onClick(View view) {

        // In each language case, setStringPreference takes the value before the key, so the code
        // is stored under "localelang" before the switch.
        switch (view.getId()) {
            case R.id.txt_english:
                AppGlobal.setStringPreference(getContext(), "en", "localelang");

                changeLocale("en");
                break;
            case R.id.txt_arabic:
                AppGlobal.setStringPreference(getContext(), "ar", "localelang");
                changeLocale("ar");
                break;
            case R.id.txt_english_uk:
                AppGlobal.setStringPreference(getContext(), "en_rUK", "localelang");
                changeLocale("en_rUK");
                break;
            case R.id.txt_french:
                AppGlobal.setStringPreference(getContext(), "fr", "localelang");
                changeLocale("fr");
                break;
            case R.id.txt_german:
                AppGlobal.setStringPreference(getContext(), "de", "localelang");
                changeLocale("de");
                break;
            case R.id.txt_spanish:
                AppGlobal.setStringPreference(getContext(), "es", "localelang");
                changeLocale("es");
                break;
            case R.id.txt_filipino:
                AppGlobal.setStringPreference(getContext(), "fil", "localelang");
                changeLocale("fil");
                break;
            case R.id.txt_portuguese:
                AppGlobal.setStringPreference(getContext(), "pt", "localelang");
                changeLocale("pt");
                break;
            case R.id.txt_turkish:
                AppGlobal.setStringPreference(getContext(), "tr", "localelang");
                changeLocale("tr");
                break;
            case R.id.txt_urdu:
                AppGlobal.setStringPreference(getContext(), "ur", "localelang");
                changeLocale("ur");
                break;
            // The dialog is prefilled with the saved hours and days, and its callback forwards the
            // user's choice to updateWorkingHour.
            case R.id.tvHours:
                if (getContext() != null) {

                    WorkingHourDialog dialog = new WorkingHourDialog(getContext(), AppGlobal.getStringPreference(getContext(), "PREF_START_TIME"), AppGlobal.getStringPreference(getContext(), "PREF_END_TIME"), AppGlobal.getStringPreference(getContext(), "PREF_WORKING_DAYS"), (start_time, end_time, workingDays) -> {
                        updateWorkingHour(start_time, end_time, workingDays);
                    });

                    dialog.show();

                    // The width is set after show() so that the dialog window spans the screen.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                break;
        }
    }

    /**
     * Converts "HH:mm:ss" to "hh:mm:ss a". For example, "12:30:00" becomes "12:30:00 PM" when the
     * default locale is English. Returns an empty string when the input does not match.
     */
    public String formatDateFromDateString(String inputDateString) {
        SimpleDateFormat inputDateFormat = null;
        SimpleDateFormat outputDateFormat = null;
        String outputDateString = "";

        // Define the input and output date formats
        inputDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        outputDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());

        try {
            // Parse the input date string into a Date object
            Date date = inputDateFormat.parse(inputDateString);

            // Format the Date object as a new date string in the output format
            outputDateString = outputDateFormat.format(date);

            return outputDateString;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * When offline, only a toast is shown and neither the fields nor the preferences change.
     */
    private void updateWorkingHour(String start_time, String end_time, String workingDays) {

        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> httpparams = new ArrayList<NameValuePair>();

            // The values are stored before sending so that onDelieverResponse can save exactly
            // what the server accepted.
            this.start_time = start_time;
            this.end_time = end_time;
            this.workingDays = workingDays;

            httpparams.add(new BasicNameValuePair(WsConstant.method, "update_working_hours"));
            httpparams.add(new BasicNameValuePair("working_hours_from", start_time));
            httpparams.add(new BasicNameValuePair("working_hours_to", end_time));
            // Each time is sent twice, as entered and converted by TimeUtils.getCurrentUTCTime.
            httpparams.add(new BasicNameValuePair("working_hours_from_utc", TimeUtils.getCurrentUTCTime(start_time)));
            httpparams.add(new BasicNameValuePair("working_hours_to_utc", TimeUtils.getCurrentUTCTime(end_time)));
            httpparams.add(new BasicNameValuePair("working_days", workingDays));
            httpparams.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));

            AsyncApiCall task = new AsyncApiCall(getContext(), this, "update_working_hours", httpparams, true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else
            AppGlobal.showToast(getContext(), getResources().getString(R.string.network_not_available), 2);
    }

    /**
     * d is forwarded unchanged as the last AsyncApiCall argument; the slider listener passes
     * false.
     */
    public void callUpdateRangeApi(Boolean d, String dist) {

        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> httpparams = new ArrayList<NameValuePair>();

            // range is set before the request so the response handler knows which value to
            // persist.
            this.range = dist;

            httpparams.add(new BasicNameValuePair(WsConstant.method, "updaterange"));
            httpparams.add(new BasicNameValuePair(WsConstant.userid, AppGlobal.getStringPreference(getContext(), "userid")));
            httpparams.add(new BasicNameValuePair("ranges", dist));

            AsyncApiCall task = new AsyncApiCall(getContext(), this, "updaterange", httpparams, d.booleanValue());
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
    }

    @Override
    public void onDelieverResponse(String callName, String result, Exception error) {
        // A non-null error skips every branch, so a failed call changes no state.
        if (error == null) {
            if (callName.equalsIgnoreCase("updaterange")) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    LoginResponse loginResponse = objectMapper.readValue(result, LoginResponse.class);

                    if (loginResponse != null) {
                        // A null success field throws inside the try and is only logged.
                        if (loginResponse.getSuccess().equalsIgnoreCase("1")) {
                            AppGlobal.setStringPreference(getActivity(), range, "prefUserRange");
                        } else {
                            // On rejection, range goes back to the stored value; for example, a
                            // refused "80" returns range to a saved "50".
                            range = AppGlobal.getStringPreference(getContext(), "prefUserRange");
                        }
                    }
                } catch (Exception e) {
                    Log.e("TAG", "ERROR: ", e);
                }
            } else if (callName.equalsIgnoreCase("update_working_hours")) {
                try {
                    LoginResponse loginResponse = new ObjectMapper().readValue(result, LoginResponse.class);
                    // A parse failure or any success value other than "1" leaves the preferences
                    // and the label untouched.
                    if (loginResponse == null || !"1".equalsIgnoreCase(loginResponse.getSuccess())) {
                        return;
                    }
                } catch (Exception e) {
                    Log.e("TAG", "ERROR: ", e);
                    return;
                }
                // Times are converted before saving; for example, "18:30:00" is stored as
                // "06:30:00 PM", and unparseable text is stored as "".
                AppGlobal.setStringPreference(requireContext(), formatDateFromString(start_time), "PREF_START_TIME");
                AppGlobal.setStringPreference(getContext(), formatDateFromString(end_time), "PREF_END_TIME");
                AppGlobal.setStringPreference(getContext(), workingDays, "PREF_WORKING_DAYS");

                AppGlobal.setStringPreference(getContext(), formatDateFromString(end_time), "PREF_END_TIME");
                AppGlobal.setStringPreference(getContext(), workingDays, "PREF_WORKING_DAYS");

                // The label is rebuilt from the preferences just written, so it matches what the
                // next onCreateView will show.
                tvHours.setText(AppGlobal.getStringPreference(requireContext(), "PREF_START_TIME") + " - " + AppGlobal.getStringPreference(requireContext(), "PREF_END_TIME"));
                Toast.makeText(getContext(), "Success", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The conversion uses the default locale for the AM/PM marker; for example, "00:15:00" becomes
     * "12:15:00 AM", and a ParseException yields "".
     */
    public String formatDateFromString(String dateString) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
            Date date = inputFormat.parse(dateString);
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

}
