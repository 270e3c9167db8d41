/*
 * Posts the given body through LoadTask and passes status, both messages, otp and the user's name,
 * email, phone and image to a ProfileListener.
 */
package com.galnoro.asyncTask;

import com.galnoro.interfaces.ProfileListener;

import org.json.JSONObject;

import okhttp3.RequestBody;

public class LoadProfile extends LoadTask {

    private final ProfileListener listener;

    public LoadProfile(ProfileListener listener, RequestBody requestBody) {
        super(requestBody, listener::onStart);
        this.listener = listener;
    }

    @Override
    protected void onEnd(JSONObject json) {
        // A missing status reads as "0"; other missing keys read as empty strings.
        listener.onEnd(json.optString("status", "0"), json.optString("message"), json.optString("msg"),
                json.optString("otp"), json.optString("name"), json.optString("email"),
                json.optString("phone"), json.optString("image"));
    }
}
