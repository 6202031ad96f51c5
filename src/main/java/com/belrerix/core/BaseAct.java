/*
 * Shared helpers for the app's activities: a typed view lookup, the toolbar title and the up
 * button, with the up button acting as back.
 */
package com.belrerix.core;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of every activity of the app.
 */
public class BaseAct extends AppCompatActivity {

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is assigned.
        return (T) findViewById(id);
    }

    public BaseAct getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void setToolbarTitle(String title) {
        // Without an action bar, these toolbar helpers do nothing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setupBackButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
