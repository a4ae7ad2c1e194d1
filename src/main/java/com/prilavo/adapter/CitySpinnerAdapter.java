/*
 * Feeds city names to a spinner from the constructor's list, which is kept by reference, so later
 * changes to that list change the count and the lookups. The selected item appears as a new white
 * 17sp TextView built on each call, and drop-down rows are inflated from spinner_textview. Both
 * show getCityname unchanged.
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
import com.prilavo.model.CityModel;

import java.util.ArrayList;

public class CitySpinnerAdapter extends ArrayAdapter<CityModel> {
    Context context;
    ArrayList<CityModel> values;

    public CitySpinnerAdapter(Context context, int textViewResourceId,
                              ArrayList<CityModel> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    public int getCount() {
        return values.size();
    }

    public CityModel getItem(int position) {
        return values.get(position);
    }

    /**
     * Ids are just positions, so after the list is reordered an id no longer refers to the same
     * city.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(17);
        label.setText(values.get(position).getCityname());

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.spinner_textview, null);
        TextView label = row.findViewById(R.id.sptext);
        label.setText(values.get(position).getCityname());
        return row;
    }

}
