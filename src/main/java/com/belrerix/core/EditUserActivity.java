/*
 * Lets the signed-in user change their name. The form starts with the stored name, and saving
 * posts the id, key and new name to the server. A good answer replaces the stored user, is
 * announced on the EventBus so other screens can update, and closes the screen; a bad one leaves
 * it open with a toast.
 */
package com.belrerix.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hasley.india.R;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import app.CustomApp;
import cz.msebera.android.httpclient.Header;
import pojo.UserModel;
import utils.ApiClient;
import utils.AppUtils;
import utils.EventBus;
import utils.JsonUtils;

/**
 * Edits the signed-in user's name on the server.
 */
public class EditUserActivity extends BaseAct {

    public EditText nameEdit;
    public UserModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        setToolbarTitle("Edit Profile");
        setupBackButton();
        // This needs a signed-in user; with none, the lines below fail on null.
        user = AppUtils.getCurrentUser();
        nameEdit = findView(R.id.edtNameEditUser);
        nameEdit.setText(user.userName);
        findView(R.id.btnSaveEditUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    public void save() {
        String name = nameEdit.getText().toString().trim();
        // The name is trimmed first, so a name made only of spaces is refused too.
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError("Required");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("id", user.id);
        params.put("key", user.key);
        params.put("name", name);
        ApiClient.post(ApiClient.updateUserUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Any parse or storage error lands in the catch below, and the screen stays
                    // open.
                    UserModel updated = JsonUtils.parseUser(new JSONObject(responseString));
                    CustomApp.getInstance().getPrefs().setUser(updated);
                    // This is posted after the prefs are updated, so a listener that reads them
                    // sees the new name.
                    EventBus.post(new EventBus.UserEvent(updated));
                    finish();
                } catch (Exception e) {
                    AppUtils.showToast(getContext(), "Failed to save");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppUtils.showToast(getContext(), "Failed to save");
            }
        });
    }
}
