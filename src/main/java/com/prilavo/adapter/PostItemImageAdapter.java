/*
 * Shows picked media files, each with a remove button. Names ending in mp4 or 3gp get a micro
 * video thumbnail and a play overlay that starts VideoPlayer with the path under "videopath".
 * Other files load through Glide, with the app icon as placeholder and error image, and get a
 * magnify button that opens a full-screen preview dialog. The remove button deletes from the very
 * list the caller passed in, and getImages hands back that same list, so the caller reads the
 * remaining files from it.
 */
package com.prilavo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilavo.R;
import com.prilavo.activity.VideoPlayer;
import com.prilavo.constant.GlideApp;

import java.io.File;
import java.util.ArrayList;

public class PostItemImageAdapter extends RecyclerView.Adapter<PostItemImageAdapter.ViewHolder> {

    Context context;
    ArrayList<File> images;

    /**
     * The list is stored by reference, so removals made here change the caller's list too.
     */
    public PostItemImageAdapter(Context context, ArrayList<File> images) {
        this.context = context;
        this.images = images;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int ViewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Only files that still exist on disk get an image set, while the close button below is
        // shown in either case.
        if (images.get(position).exists()) {

            // The check runs on the lowercased name, so "clip.MP4" counts as video. Any other
            // extension goes to Glide as an image.
            if (images.get(position).getName().toLowerCase().endsWith("mp4") || images.get(position).getName().toLowerCase().endsWith("3gp")) {
                Bitmap bmThumbnail;
                // createVideoThumbnail returns null when no frame can be read, and
                // setImageBitmap(null) then leaves the image empty.
                bmThumbnail = ThumbnailUtils.createVideoThumbnail(new File(images.get(position).toString()).getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                holder.image.setImageBitmap(bmThumbnail);
                // Both overlays are set in each branch because holders are recycled between video
                // and image rows.
                holder.videooverlau.setVisibility(View.VISIBLE);
                holder.magnify.setVisibility(View.GONE);
            } else {
                holder.videooverlau.setVisibility(View.GONE);
                holder.magnify.setVisibility(View.VISIBLE);
                GlideApp.with(context).load(images.get(position)).placeholder(R.drawable.appicon).error(R.drawable.appicon).into(holder.image);
            }
        }
        holder.close.setVisibility(View.VISIBLE);
        holder.close.setOnClickListener(v -> {
            try {
                // Removal happens only while the file exists. notifyDataSetChanged rebinds every
                // row, which refreshes the positions captured by the click lambdas. Any exception
                // from the removal is swallowed.
                if (images.get(position).exists()) {
                    images.remove(position);
                    notifyDataSetChanged();
                }
            } catch (Exception ignored) {
            }
        });

        holder.magnify.setOnClickListener(v -> showImageview(images.get(position).toString()));

        holder.videooverlau.setOnClickListener(v -> {
            Intent intent = new Intent(context, VideoPlayer.class);
            intent.putExtra("videopath", images.get(position).toString());
            context.startActivity(intent);
        });
    }


    @Override
    public int getItemCount() {
        return images.size();
    }


    /**
     * Returns the live list, which already reflects any removals.
     */
    public ArrayList<File> getImages() {
        return images;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, close, videooverlau, magnify;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            close = itemView.findViewById(R.id.btn_remove);
            videooverlau = itemView.findViewById(R.id.videoimgoverlay);
            magnify = itemView.findViewById(R.id.btn_magnify);
        }
    }


    /**
     * Opens the image in a borderless full-screen dialog. requestFeature must come before
     * setContentView, or Android throws. The transparent background and MATCH_PARENT size are
     * applied to a copy of the window attributes. Touches outside do not close it, but the close
     * icon does.
     */
    private void showImageview(String path) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_image_new);
        dialog.setCanceledOnTouchOutside(false);
        ImageView closedialog = dialog.findViewById(R.id.closedialog);
        ImageView dialofimg = dialog.findViewById(R.id.dialofimg);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // Uses plain Glide with no placeholder, unlike the list rows, which use GlideApp.
        Glide.with(context).load(new File(path)).into(dialofimg);
        dialog.show();
        closedialog.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }


}
