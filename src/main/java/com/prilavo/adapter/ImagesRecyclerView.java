/*
 * Shows image thumbnails loaded by URL with Glide, and on a tap opens a full-width dialog that
 * pages through the shared AppConstant.images array, starting at the tapped position. While a page
 * is dragged, a listener records its index in currentPage. It hides the download button when a
 * non-empty file named after that URL's last path segment already exists in
 * AppConstant.DOWNLOAD_DIRECTORY. Tapping the button passes that page's URL to the system
 * DownloadManager, which is looked up once and then kept in a field. The pager, indicator and
 * pager adapter fields are reassigned each time a dialog opens.
 */
package com.prilavo.adapter;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prilavo.R;
import com.prilavo.constant.AppConstant;
import com.prilavo.constant.GlideApp;
import com.prilavo.extra.RoundRectCornerImageView;
import com.prilavo.img_slider.CirclePageIndicator;
import com.prilavo.views.HackyViewPager;

import java.io.File;
import java.util.ArrayList;

public class ImagesRecyclerView extends RecyclerView.Adapter<ImagesRecyclerView.ViewHolder> {
    /**
     * Thumbnail URLs bound by position; the constructor stores the caller's list reference, so
     * later changes to that list show up here.
     */
    ArrayList<String> imgs;
    Context mContext;
    private CustomPagerAdapter mCustomPagerAdapter;
    private HackyViewPager mViewPager;
    private CirclePageIndicator Indicator;
    /**
     * Looked up on the first download in downloadMedia and reused for every later one.
     */
    private DownloadManager mDownloadManager;

    public ImagesRecyclerView(Context context, ArrayList<String> imgs) {
        this.mContext = context;
        this.imgs = imgs;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        public RoundRectCornerImageView iv;

        public ViewHolder(View view) {

            super(view);
            iv = (RoundRectCornerImageView) view
                    .findViewById(R.id.uploadimg);

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cust_img, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The same birthday drawable is shown while the URL loads and again if loading fails.
        GlideApp.with(mContext).load(imgs.get(position)).placeholder(R.drawable.img_birthday).error(R.drawable.img_birthday).into(holder.iv);
        // The lambda captures the position this holder was bound with, so a tap opens the dialog
        // at that index.
        holder.iv.setOnClickListener(view -> {
            //show image
            showImageview(position);
        });

    }

    @Override
    public int getItemCount() {

        return imgs.size();
    }


    private void showImageview(int pos) {
        final Dialog dialog = new Dialog(mContext);
        // The title feature is removed before setContentView, because window features have to be
        // requested before content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_galleryimages);
        dialog.setCanceledOnTouchOutside(false);
        mViewPager = (HackyViewPager) dialog.findViewById(R.id.view_pager);
        Indicator = (CirclePageIndicator) dialog.findViewById(R.id.indicator);
        ImageView iv = (ImageView) dialog.findViewById(R.id.closedialog);
        TextView tvDownload = dialog.findViewById(R.id.tvDownload);
        // Starts from the window's current attributes, then makes the dialog as wide as the screen
        // while its height follows its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // onPageScrolled fires repeatedly during a swipe with the index of the leftmost
                // visible page, so currentPage and the button visibility follow the page being
                // dragged.
                currentPage = i;
                Uri uri = Uri.parse(AppConstant.images[currentPage]);
                // Example: for a URL ending in /photos/cake.jpg the check looks for cake.jpg in
                // the download directory; a missing or zero-length file keeps the button visible.
                File file = new File(AppConstant.DOWNLOAD_DIRECTORY, uri.getLastPathSegment());
                if (file.exists() && file.length() > 0) {
                    tvDownload.setVisibility(View.GONE);

                } else {
                    tvDownload.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;

            }

            @Override
            public void onPageScrollStateChanged(int i) {


            }
        });
        // The pager shows AppConstant.images, not the adapter's imgs list, and pos is used as an
        // index into that array.
        mCustomPagerAdapter = new CustomPagerAdapter(mContext, AppConstant.images);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.setCurrentItem(pos);
        Indicator.setViewPager(mViewPager);

        dialog.show();
        iv.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Downloads the URL at whatever index currentPage last held; any exception from building
        // or queuing the request is printed and swallowed.
        tvDownload.setOnClickListener(v -> {

            try {
                downloadMedia(AppConstant.images[currentPage]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Shared by the page listener and the download button; it is not reset when a new dialog
     * opens, so it keeps the last index the pager reported.
     */
    int currentPage = 0;

    /**
     * Queues the URL with the system DownloadManager and saves it under its last path segment in
     * the public Downloads directory. A notification is shown while it runs and after it
     * completes.
     */
    private void downloadMedia(String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(uri.getLastPathSegment());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        request.allowScanningByMediaScanner();
        // If the system service lookup returns null, nothing is queued and no message appears.
        if (mDownloadManager == null) {
            mDownloadManager = ContextCompat.getSystemService(mContext, DownloadManager.class);

        }
        long id = 0;
        if (mDownloadManager != null) {
            id = mDownloadManager.enqueue(request);

            // The toast shows only when enqueue returns a positive id.
            if (id > 0)
                Toast.makeText(mContext, "Download started", Toast.LENGTH_SHORT).show();

        }

    }
}
