// Stand-in for Android-PullToRefresh's PullToRefreshListView (served only as an apklib): a ListView that refreshes when a scroll stops at an edge.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state != SCROLL_STATE_IDLE || view.getCount() == 0) return;
                // Last row visible wins as the end edge even when the top shows too; the library
                // needs a real pull.
                if (view.getLastVisiblePosition() >= view.getCount() - 1) edgeReached(true);
                else if (view.getFirstVisiblePosition() == 0) edgeReached(false);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }
}
