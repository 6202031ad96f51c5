/*
 * Offers the terms and privacy pages, both shown through PrivacyPolicy, and logout, which forgets
 * the stored user and restarts on a fresh main screen.
 */
package com.belrerix.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hasley.india.R;

import app.CustomApp;

/**
 * Settings: the terms, the privacy policy and logout.
 */
public class SettingActivity extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setToolbarTitle("Settings");
        setupBackButton();
        findView(R.id.txtTermsSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(PrivacyPolicy.PAGE_TERMS);
            }
        });
        findView(R.id.txtPrivacySetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(PrivacyPolicy.PAGE_PRIVACY);
            }
        });
        findView(R.id.txtLogoutSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setUser(null) removes the stored user, so getCurrentUser returns null from here
                // on.
                CustomApp.getInstance().getPrefs().setUser(null);
                // A new main screen, so that no tab keeps the forgotten user's profile or follows
                startActivity(new Intent(SettingActivity.this, Sure.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                // CLEAR_TASK already clears the task, and finish also ends this screen directly.
                finish();
            }
        });
    }

    public void openPage(int page) {
        // The page number travels as an int extra, which PrivacyPolicy reads back.
        Intent intent = new Intent(this, PrivacyPolicy.class);
        intent.putExtra(PrivacyPolicy.EXTRA_PAGE, page);
        startActivity(intent);
    }
}
