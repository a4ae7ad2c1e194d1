package com.prilavo.fragment;

import android.os.Bundle;

/**
 * The "terms" page of HtmlTextFragment; the caller passes an empty Bundle as arguments.
 */
public class TermsConditionFragment extends HtmlTextFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requireArguments().putString("forWhat", "terms");
        super.onCreate(savedInstanceState);
    }
}
