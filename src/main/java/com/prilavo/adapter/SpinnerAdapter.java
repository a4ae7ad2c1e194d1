/*
 * Serves strings to a Spinner, with a different look for the closed and open states. The closed
 * spinner shows a plain white TextView built in code, while rows of the opened list are inflated
 * from R.layout.spinner_textview. Count and items are read straight from the held values list,
 * which is the same list passed to ArrayAdapter.
 */
package com.prilavo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prilavo.R;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<String> {

    Context context;
    ArrayList<String> values;


    public SpinnerAdapter(@NonNull Context context, int resource, ArrayList<String> values) {
        super(context, resource, values);
        this.context = context;
        this.values = values;
    }


    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public String getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }


    // This is for the "passive" state of the spinner
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is made on each call and convertView is not reused. The one-argument
        // setTextSize takes scaled pixels, so the text is 17sp.
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(17);
        label.setText(values.get(position).toString());

        return label;
    }

    // Row shown in the opened drop-down list
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means no parent is attached to the row, and a fresh view is
        // created on each call.
        View mView = inflater.inflate(R.layout.spinner_textview, null);
        TextView txttext = (TextView) mView.findViewById(R.id.sptext);
        txttext.setText(values.get(position).toString());
        return mView;
    }
}
