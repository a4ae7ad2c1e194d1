/*
 * Pages through an array of image locations, loading each one into a zoomable PhotoView via
 * GlideApp when its page is created. The page count is the array length. Each page view is also
 * the key object returned to the ViewPager, and isViewFromObject compares the two by identity.
 */
package com.prilavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.prilavo.R;
import com.prilavo.constant.GlideApp;
import com.github.chrisbanes.photoview.PhotoView;

public class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    String[] arimage;

    public CustomPagerAdapter(Context context, String[] arimage) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arimage = arimage;
    }

    @Override
    public int getCount() {
        return arimage.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        View itemView = mLayoutInflater.inflate(R.layout.pager_image, container, false);
        PhotoView imageView = itemView.findViewById(R.id.imageView);

        GlideApp.with(mContext).load(arimage[position]).into(imageView);

        // PagerAdapter does not attach what instantiateItem returns, so the view has to be added
        // to the container here.
        container.addView(itemView);
        return itemView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

}
