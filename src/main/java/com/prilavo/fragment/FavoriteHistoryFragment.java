/*
 * Holds a two-tab screen, history first and favourites second, backed by a ViewPager. It also
 * keeps the host activity's title in step with the selected tab. It hides two views on
 * MainHomeActivity when the screen is created. The tab selection callback both moves the pager and
 * rewrites MainHomeActivity.pagetitle.
 */
package com.prilavo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prilavo.R;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.adapter.Pager;
import com.google.android.material.tabs.TabLayout;

public class FavoriteHistoryFragment extends Fragment implements TabLayout.OnTabSelectedListener {
	View view;
	ViewPager pager;
	TabLayout tabLayout;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_favorite_history, null);
		tabLayout=view.findViewById(R.id.tabLayout);
		pager = view.findViewById(R.id.pager);
		// The listener is attached before any tab is added. Adding the first tab selects it and
		// calls onTabSelected at once. That call finds pager already assigned on the line above.
		tabLayout.setOnTabSelectedListener(this);
		MainHomeActivity.calc.setVisibility(View.GONE);
		MainHomeActivity.invoice.setVisibility(View.GONE);
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.history)));
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.fav)));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		// The adapter is sized from the tab count, which is 2 at this point.
		Pager adapter = new Pager(getChildFragmentManager(), tabLayout.getTabCount(),getContext());
		pager.setAdapter(adapter);
		// After this, swiping the pager and tapping a tab each change the other.
		tabLayout.setupWithViewPager(pager);
		return view;
	}
	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		pager.setCurrentItem(tab.getPosition());
		// Position 0 is the history tab and sets the order-history title; any other position gets
		// the favourites title.
		if (tab.getPosition() == 0){
			MainHomeActivity.pagetitle.setText(getResources().getString(R.string.orderhistory));
		}
		else {
			MainHomeActivity.pagetitle.setText(getResources().getString(R.string.fav));
		}
	}
	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}
	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}
}
