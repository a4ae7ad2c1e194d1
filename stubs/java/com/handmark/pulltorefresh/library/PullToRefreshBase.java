// Stand-in for Android-PullToRefresh's PullToRefreshBase (served only as an apklib): wraps a refreshable view and calls the listener when the user scrolls to a refresh edge.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    /**
     * The library's Mode also has MANUAL_REFRESH_ONLY.
     */
    public enum Mode {DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH}

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private boolean refreshing;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        this.refreshableView = refreshableView;
        addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        // Only clears the flag; the library also hides its refreshing header here.
        refreshing = false;
    }

    /** Called by the subclass when the user has scrolled to the start or end edge. */
    protected void edgeReached(boolean end) {
        boolean allowed = mode == Mode.BOTH || mode == (end ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
        if (allowed && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh(this);
        }
    }
}
