/*
 * Supplies category names to a spinner, using the given values list both as the adapter data and
 * for lookups by position. The closed spinner shows a plain white 17sp TextView, while each
 * drop-down row is inflated from spinner_textview.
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
import com.prilavo.model.CategoryModel;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class CategorySpinnerAdapter extends ArrayAdapter<CategoryModel> {
    Context context;
    ArrayList<CategoryModel> values;

    public CategorySpinnerAdapter(Context context, int textViewResourceId,
                                 ArrayList<CategoryModel> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    public int getCount() {
        return values.size();
    }

    public CategoryModel getItem(int position) {
        return values.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(17);
        label.setText(StringEscapeUtils.unescapeJava(values.get(position).getCategoryname()));

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.spinner_textview, null);
        TextView label = row.findViewById(R.id.sptext);
        label.setText(values.get(position).getCategoryname());
        return row;
    }

}
