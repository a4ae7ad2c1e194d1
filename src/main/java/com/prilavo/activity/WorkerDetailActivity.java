/*
 * Sets the shared worker id from the launch intent and hosts WorkerDetailFragment2 in
 * detailcontainer. While it is open, it swaps the static MainHomeActivity.shareicon to this
 * screen's own share view.
 */
package com.prilavo.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.prilavo.R;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.fragment.workers.WorkerDetailFragment2;

/**
 * Profile of the worker named by the "workerid" extra (a shared link), shown by
 * WorkerDetailFragment2.
 */
public class WorkerDetailActivity extends BaseActivity {
    private ImageView homeShareIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_detail);
        AppGlobal.workerid = getIntent().getStringExtra("workerid");
        // The fragment wires sharing on MainHomeActivity.shareicon; it points here until this
        // screen closes.
        homeShareIcon = MainHomeActivity.shareicon;
        MainHomeActivity.shareicon = findViewById(R.id.share);
        // This runs only on first creation; after recreation the fragment manager restores the
        // existing fragment, so adding it again would stack a second one.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.detailcontainer, new WorkerDetailFragment2()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the saved icon only if nothing else replaced it in the meantime.
        if (MainHomeActivity.shareicon == findViewById(R.id.share))
            MainHomeActivity.shareicon = homeShareIcon;
    }
}
