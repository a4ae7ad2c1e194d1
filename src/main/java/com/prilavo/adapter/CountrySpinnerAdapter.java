/*
 * Presents country names in a spinner, using the constructor's list by reference for the count,
 * item lookup and display. The collapsed view is a white 17sp TextView created anew on each call,
 * and drop-down rows come from spinner_textview. Both show getCountry_name.
 */
package com.prilavo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prilavo.R;
import com.prilavo.model.CountryModel;

import java.util.ArrayList;

public class CountrySpinnerAdapter extends ArrayAdapter<CountryModel> {
    Context context;
    ArrayList<CountryModel> values;

    public CountrySpinnerAdapter(Context context, int textViewResourceId,
                               ArrayList<CountryModel> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    public int getCount() {
        return values.size();
    }

    public CountryModel getItem(int position) {
        return values.get(position);
    }

    /**
     * The position doubles as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(17);
        label.setText(values.get(position).getCountry_name());

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a row is inflated without a parent on every call, so each
        // drop-down row is rebuilt whenever it is shown.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.spinner_textview, null);
        TextView label = row.findViewById(R.id.sptext);
        label.setText(values.get(position).getCountry_name());
        return row;
    }
}
