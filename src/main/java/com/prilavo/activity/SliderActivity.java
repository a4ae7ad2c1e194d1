/*
 * Shows the intro slides in a ViewPager with a circle indicator, and also lets the Next button
 * drive the pager, not only swiping.
 */
package com.prilavo.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.prilavo.R;
import com.prilavo.adapter.ViewPagerAdapter;
import com.prilavo.base.BaseActivity;
import com.prilavo.img_slider.CirclePageIndicator;

/**
 * First-run intro slides. Next moves one slide on; on the last slide it opens the entry screen.
 */
public class SliderActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);
        ViewPager pager = findViewById(R.id.sliderpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        pager.setAdapter(adapter);
        ((CirclePageIndicator) findViewById(R.id.indicator)).setViewPager(pager);
        findViewById(R.id.slidernext).setOnClickListener(v -> {
            // With n slides the last index is n - 1; for example, with 3 slides, taps on 0 and 1
            // advance and a tap on 2 leaves.
            if (pager.getCurrentItem() < adapter.getCount() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                startActivity(new Intent(this, FirstActivity.class));
                // finish removes the slides from the back stack, so Back from the entry screen
                // does not return here.
                finish();
            }
        });
    }
}
