/*
 * Dialog for picking a start time, an end time and a set of weekdays, which it hands back through
 * the TimeSelect callback. The constructor only stores the initial values. onCreate shows them and
 * ticks each weekday whose number ("1" for Monday through "7" for Sunday) appears in the
 * comma-separated working_days string. The pickers show times in a 12-hour "hh:mm:ss a" form, and
 * times are converted back to 24-hour "HH:mm:ss" only when OK is pressed. Cancel dismisses without
 * a callback; OK calls the callback and then dismisses.
 */
package com.prilavo.fragment.workers;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.prilavo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class WorkingHourDialog extends Dialog {
    Context context;
    TextView tvCancel, tvOk;
    TimeSelect timeSelect;
    TextView tvStartTime, tvEndTime;
    /**
     * Comma-separated day numbers such as "1,3,5". It must not be null, since onCreate calls
     * equals on it.
     */
    String working_days;
    /**
     * Shown exactly as given, with no conversion. OK later parses them with formatDateFromString,
     * which expects the "hh:mm:ss a" form, so a value left in another form comes back as "".
     */
    String oldStartTime, oldEndTime;

    CheckBox cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday, cbSunday;

    //Constructor to initialize
    public WorkingHourDialog(Context context, String startTime, String endTime, String working_days, TimeSelect timeSelect) {
        super(context);
        this.context = context;
        this.timeSelect = timeSelect;
        this.oldStartTime = startTime;
        this.oldEndTime = endTime;
        this.working_days = working_days;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_working_hour_dialog);
        tvCancel = findViewById(R.id.tvCancel);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        tvOk = findViewById(R.id.tvOk);
        cbMonday = findViewById(R.id.cbMonday);
        cbTuesday = findViewById(R.id.cbTuesday);
        cbWednesday = findViewById(R.id.cbWednesday);
        cbThursday = findViewById(R.id.cbThursday);
        cbFriday = findViewById(R.id.cbFriday);
        cbSaturday = findViewById(R.id.cbSaturday);
        cbSunday = findViewById(R.id.cbSunday);

        Log.e("TAG", "onCreate: " + oldEndTime);
        tvStartTime.setText(oldStartTime);
        tvEndTime.setText(oldEndTime);
        // An empty string leaves every box unchecked; entries outside "1" to "7" are ignored.
        if (!working_days.equals("")) {
            ArrayList<String> ary = new ArrayList<String>(Arrays.asList(working_days.split(",")));
            for (int i = 0; i < ary.size(); i++) {
                if (ary.get(i).toString().equals("1")) {
                    cbMonday.setChecked(true);
                } else if (ary.get(i).toString().equals("2")) {
                    cbTuesday.setChecked(true);
                } else if (ary.get(i).toString().equals("3")) {
                    cbWednesday.setChecked(true);
                } else if (ary.get(i).toString().equals("4")) {
                    cbThursday.setChecked(true);
                } else if (ary.get(i).toString().equals("5")) {
                    cbFriday.setChecked(true);
                } else if (ary.get(i).toString().equals("6")) {
                    cbSaturday.setChecked(true);
                } else if (ary.get(i).toString().equals("7")) {
                    cbSunday.setChecked(true);
                }
            }
        }

        tvCancel.setOnClickListener(v -> dismiss());
        // The picker opens at the current time in 12-hour mode, not at the time already shown.
        tvStartTime.setOnClickListener(view -> {
            final Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);

            // Launch Time Picker Dialog
            TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                    new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                              int minute) {
                            // hourOfDay runs from 0 to 23 and minute is not zero-padded. For
                            // example, 14 and 5 give "14:5:00", which parses as 14:05 and is shown
                            // as "02:05:00 PM", with the AM/PM marker taken from the default
                            // locale.
                            tvStartTime.setText(formatDateFromDateString(
                                    hourOfDay + ":" + minute + ":00"));
                        }
                    }, mHour, mMinute, false);
            timePickerDialog.setTitle("Select Start Time");
            timePickerDialog.show();
        });

        tvEndTime.setOnClickListener(view -> {
            final Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);

            // Launch Time Picker Dialog
            TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                    new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                              int minute) {
                            tvEndTime.setText(formatDateFromDateString(
                                    hourOfDay + ":" + minute + ":00"));
                        }
                    }, mHour, mMinute, false);
            timePickerDialog.setTitle("Select End Time");
            timePickerDialog.show();
        });

        tvOk.setOnClickListener(v -> {
            // Only the exact text "00:00" blocks OK. The pickers write the "hh:mm:ss a" form, so
            // this stops OK only while a field still holds an initial "00:00", and the dialog then
            // stays open.
            if(tvStartTime.getText().toString().equals("00:00") || tvEndTime.getText().toString().equals("00:00"))
                return;

            List<String> list = new ArrayList<>();
            if (cbMonday.isChecked()) {
                list.add("1");
            }
            if (cbTuesday.isChecked()) {
                list.add("2");
            }
            if (cbWednesday.isChecked()) {
                list.add("3");
            }
            if (cbThursday.isChecked()) {
                list.add("4");
            }
            if (cbFriday.isChecked()) {
                list.add("5");
            }
            if (cbSaturday.isChecked()) {
                list.add("6");
            }
            if (cbSunday.isChecked()) {
                list.add("7");
            }
            // Days are collected from Monday to Sunday, so the result is always ascending. Ticking
            // Wednesday and Monday gives "[1, 3]", which becomes "1,3"; no ticks give "".
            String date = list.toString().replace("[", "").replace("]", "").replace(" ", "");
            // Both times go back to 24-hour form, for example "02:05:00 PM" becomes "14:05:00".
            timeSelect.onSelectTime(formatDateFromString(tvStartTime.getText().toString()), formatDateFromString(tvEndTime.getText().toString()), date);
            dismiss();
        });
    }

    /**
     * Converts a 24-hour "H:m:s" string to the 12-hour display form. Input that cannot be parsed
     * is logged and yields "".
     */
    public String formatDateFromDateString(String inputDate) {
        Date parsed = null;
        String outputDate = "";
        SimpleDateFormat df_input = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
        try {
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDate;
    }

    /**
     * Reverse of formatDateFromDateString: parses the 12-hour display text and returns "HH:mm:ss".
     * If parsing fails it returns "", and the callback receives that empty string.
     */
    public String formatDateFromString(String inputDate) {
        Date parsed = null;
        String outputDate = "";
        Date currentTime = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTime(currentTime);
        SimpleDateFormat df_input = new SimpleDateFormat("hh:mm:ss aa", Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        try {
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDate;
    }
}
