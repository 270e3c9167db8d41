/*
 * Signs a user in: the two form fields go to the server, and the user in its answer is saved as
 * the logged-in user before the screen closes.
 */
package com.galnoro.lrkmusic;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;

import org.json.JSONObject;

import okhttp3.RequestBody;

/**
 * Email and password, checked by the server; the user it answers with is stored.
 */
public class LoginActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showForm("login", R.string.login, R.string.email, R.string.password);
        // Field 1 holds the password, so its text is masked.
        fields.get(1).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected RequestBody request() {
        // Email and password fill their own argument slots, with the device model beside them.
        return methods.getAPIRequest(url, 0, "", "", "", "", "", text(0), text(1), "", "", "", "",
                Build.MODEL, "", "", "", null);
    }

    @Override
    protected void onDone(JSONObject json) {
        sharedPref.setLoginDetails(json.optString("user_id"), json.optString("name"), json.optString("email"),
                json.optString("phone"), json.optString("image"));
        finish();
    }
}
