package com.prilavo.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view of the order detail screens; its only child is measured to size a full-content
 * screenshot.
 */
public class CustomScrollview extends ScrollView {

    public CustomScrollview(Context context) {
        super(context);
    }

    public CustomScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
