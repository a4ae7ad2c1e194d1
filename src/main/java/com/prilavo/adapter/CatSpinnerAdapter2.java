/*
 * Feeds CategoryModel entries to a spinner, showing each category's name. The closed spinner gets
 * a freshly built black TextView sized 17 in scaled pixels. Rows in the open list are inflated
 * from spinner_textview and filled through its sptext view.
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
import androidx.annotation.Nullable;

import com.prilavo.R;
import com.prilavo.model.CategoryModel;

import java.util.ArrayList;

public class CatSpinnerAdapter2 extends ArrayAdapter<CategoryModel> {

    Context context;
    ArrayList<CategoryModel> values;

    public CatSpinnerAdapter2(Context context, int textViewResId, ArrayList<CategoryModel> objects) {
        super(context, textViewResId, objects);
        this.context = context;
        this.values = objects;

    }

    @Override
    public int getCount() {
        // Count and items read the same list handed to the superclass, so changes to it show on
        // the next refresh.
        return values.size();
    }

    @Override
    public CategoryModel getItem(int position) {
        return values.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new view is built on every call; convertView is not reused.
        TextView label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setTextSize(17);
        label.setText(values.get(position).getCategoryname());
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Inflating with a null parent drops any layout params set on the layout's root.
        View rowView = inflater.inflate(R.layout.spinner_textview, null);
        TextView label = rowView.findViewById(R.id.sptext);
        label.setText(values.get(position).getCategoryname());
        return rowView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }
}
