/*
 * Handles an opened link by taking the second path segment of the intent's URI as a worker id,
 * then opens the worker detail screen with CLEAR_TOP and finishes. If there is no URI or fewer
 * than two segments, the exception is printed and this activity stays on its own layout.
 */
package com.prilavo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.prilavo.R;
import com.prilavo.base.BaseActivity;

public class SharedLinkOpenActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_link_open);
        try {
            Uri data = getIntent().getData();
            // Example: for a path /w/42 the segments are ["w", "42"], so "42" is passed as
            // workerid.
            String details = data.getPathSegments().get(1);
            Intent appLinkIntent = new Intent(this, WorkerDetailActivity.class);
            appLinkIntent.putExtra("workerid", details);
            appLinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(appLinkIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
