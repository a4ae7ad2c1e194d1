/*
 * Offers a choice between logging in and continuing without an account: login opens the login
 * screen and skip opens the customer home screen. Neither button finishes this activity, so
 * pressing back returns here.
 */
package com.prilavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.prilavo.R;
import com.prilavo.base.BaseActivity;

public class SkipActivity extends BaseActivity {

    TextView login;
    TextView skip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip);

        login = findViewById(R.id.lblskLogin);
        skip = findViewById(R.id.lblskip);


        login.setOnClickListener(view -> {
            Intent intent = new Intent(SkipActivity.this, LoginActivity.class);
            startActivity(intent);
        });

        skip.setOnClickListener(view -> {
            Intent intent = new Intent(SkipActivity.this, MainHomeActivity.class);
            startActivity(intent);
        });
    }
}
