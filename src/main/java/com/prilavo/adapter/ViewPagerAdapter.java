/*
 * Shows three fixed drawables as ViewPager pages. Each page is inflated from list_item_viewpager,
 * given its image and added to the container in instantiateItem, and destroyItem removes it again.
 * Because instantiateItem returns the page view itself, isViewFromObject can match by identity.
 */
package com.prilavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.prilavo.R;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * The order of this array is the page order.
     */
    int[] images=new int[]{R.drawable.image1,R.drawable.image2,R.drawable.image3};
    private LayoutInflater inflater;


    public ViewPagerAdapter(Context context){
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count is fixed at 3 and must match the images array, or instantiateItem indexes past
        // its end.
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return (view == object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.list_item_viewpager,container, false);
        ImageView viewPagerImages = view.findViewById(R.id.ivImage);

        // Resources.getDrawable without a theme loads the drawable as declared.
        viewPagerImages.setImageDrawable(viewPagerImages.getContext().getResources().getDrawable(images[position]));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of list_item_viewpager to be a RelativeLayout. Any other root
        // type throws ClassCastException when a page is destroyed.
        container.removeView((RelativeLayout)object);
    }

    @Override
    public float getPageWidth(int position) {
        // Keeps the default width, so each page fills the whole pager.
        return super.getPageWidth(position);
    }
}
