/*
 * Edits the stored profile: the three fields start from the saved name, email and phone, the
 * server gets the edited values with the user id, and the values it answers with replace the saved
 * ones.
 */
package com.galnoro.lrkmusic;

import android.os.Bundle;

import com.galnoro.utils.Constant;

import org.json.JSONObject;

import okhttp3.RequestBody;

/**
 * Name, email and phone of the user, saved by the server; the profile page redraws once on return.
 */
public class ProfileEditActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showForm("edit_profile", R.string.save, R.string.name, R.string.email, R.string.phone);
        fields.get(0).setText(sharedPref.getUserName());
        fields.get(1).setText(sharedPref.getUserEmail());
        fields.get(2).setText(sharedPref.getUserMobile());
    }

    @Override
    protected RequestBody request() {
        return methods.getAPIRequest(url, 0, "", "", "", "", text(0), text(1), "", text(2), "", "", "", "", "",
                sharedPref.getUserID(), "", null);
    }

    @Override
    protected void onDone(JSONObject json) {
        // The answer's values are stored, not the typed ones, so the saved profile follows what
        // the server kept.
        sharedPref.setUserName(json.optString("name"));
        sharedPref.setUserEmail(json.optString("email"));
        sharedPref.setUserMobile(json.optString("phone"));
        Constant.isUpdate = true;
        finish();
    }
}
