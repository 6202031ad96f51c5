/*
 * Hosts ProfileFragment for the user passed in the user_model extra, and marks it as not opened
 * from the bottom tabs.
 */
package com.belrerix.core;

import android.os.Bundle;

import com.hasley.india.R;

import app.profile.ProfileFragment;

/**
 * Another user's profile: ProfileFragment for the "user_model" extra.
 */
public class AllUserProfileActivity extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user_profile);
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putSerializable("user_model", getIntent().getSerializableExtra("user_model"));
            args.putBoolean("from_bottom_tab", false);
            ProfileFragment fragment = new ProfileFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.layoutProfileContainer, fragment).commit();
        }
    }
}
