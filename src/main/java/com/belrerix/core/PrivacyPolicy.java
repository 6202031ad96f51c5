/*
 * Shows one of two bundled text pages, picked by the EXTRA_PAGE extra, with a matching title and a
 * back button.
 */
package com.belrerix.core;

import android.os.Bundle;
import android.widget.TextView;

import com.hasley.india.R;

/**
 * Shows the terms of use or the privacy policy, as EXTRA_PAGE asks.
 */
public class PrivacyPolicy extends BaseAct {
    public static final String EXTRA_PAGE = "page";
    public static final int PAGE_TERMS = 1;
    public static final int PAGE_PRIVACY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // A missing extra means the terms; any value other than PAGE_TERMS shows the privacy
        // policy.
        boolean terms = getIntent().getIntExtra(EXTRA_PAGE, PAGE_TERMS) == PAGE_TERMS;
        setToolbarTitle(terms ? "Terms of use" : "Privacy policy");
        setupBackButton();
        TextView text = findView(R.id.txtPrivacyPolicy);
        text.setText(terms ? R.string.terms_of_use_text : R.string.privacy_policy_text);
    }
}
