package com.prilavo.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prilavo.R;
import com.prilavo.fragment.FavoutiteFragment;
import com.prilavo.fragment.user.OrderHistoryFragment;

/**
 * Two tabs: position 0 is order history and position 1 is favorites. The titles follow the same
 * order. tabCount must stay at 2 or below, since getItem returns null for any other position.
 */
public class Pager extends FragmentStatePagerAdapter {

	// integer to count number of tabs
	int tabCount;
	Context context;
	// Constructor to the class
	public Pager(FragmentManager fm, int tabCount,Context context) {
		super(fm);

		// Sets the tab count
		this.tabCount = tabCount;
		this.context=context;

	}

	// Returns the tab title for a position
	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
		case 0:
			return context.getString(R.string.history);
		case 1:
			return context.getString(R.string.favorite);
		default:
			return null;
		}
	}

	// Returns the fragment to display for that page
	@Override
	public Fragment getItem(int position) {
		switch (position) {

		case 0:
			return new OrderHistoryFragment();
		case 1:
			return new FavoutiteFragment();

		default:
			return null;
		}
	}

	// Returns the page count
	@Override
	public int getCount() {
		return tabCount;
	}
}
