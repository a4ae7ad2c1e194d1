/*
 * Binds each rating model to a review row: the username, a RatingBar filled from the numeric
 * rating string, the comment with Java escapes undone, and the rating date cut down to its day.
 * getDate runs on every bind and builds new formatters each time.
 */
package com.prilavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.model.WorkerRatingModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Lists the reviews a worker has received, on the worker profile the user sees: reviewer name,
 * rating, comment and date.
 */
public class WorkerReviewAdapter extends RecyclerView.Adapter<WorkerReviewAdapter.ViewHolder> {

    Context context;
    ArrayList<WorkerRatingModel> list;

    public WorkerReviewAdapter(Context context, ArrayList<WorkerRatingModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The date is read as UTC and shown in UTC, so the calendar day is kept. Null or unparsable input
     * returns the fallback string.
     */
    public String getDate(String time) {
        // Returned unchanged when parsing fails, because the assignment below is then skipped.
        String date = "0000-00-000 00:00:00";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            // parse stops after the day part, so any trailing time is ignored. Null, or text that
            // does not start with a yyyy-MM-dd date, throws and is caught.
            Date value = formatter.parse(time);
            SimpleDateFormat date1Format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            date1Format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Formatting in the same zone used for parsing gives back the same year, month and
            // day, without the time.
            date = date1Format.format(value);
        } catch (Exception ignored) {
        }
        return date;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_worker_review, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WorkerRatingModel model = list.get(position);
        holder.name.setText(model.getUsername());
        // getRating must be a numeric string. A null or non-numeric value throws.
        holder.ratingBar.setRating(Float.parseFloat(model.getRating()));
        holder.comment.setText(StringEscapeUtils.unescapeJava(model.getComment()));
        holder.date.setText(getDate(model.getRating_date()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, comment, date;
        RatingBar ratingBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvReviewUserName);
            ratingBar = itemView.findViewById(R.id.rbReviewRating);
            comment = itemView.findViewById(R.id.tvReviewComment);
            date = itemView.findViewById(R.id.tvReviewDate);
        }
    }
}
