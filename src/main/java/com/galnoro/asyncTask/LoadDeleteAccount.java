/*
 * Posts the given body through LoadTask and hands status, message and msg to a SuccessListener.
 */
package com.galnoro.asyncTask;

import com.galnoro.interfaces.SuccessListener;

import org.json.JSONObject;

import okhttp3.RequestBody;

public class LoadDeleteAccount extends LoadTask {

    private final SuccessListener listener;

    public LoadDeleteAccount(SuccessListener listener, RequestBody requestBody) {
        super(requestBody, listener::onStart);
        this.listener = listener;
    }

    @Override
    protected void onEnd(JSONObject json) {
        // A missing status reads as "0" and missing texts as empty strings.
        listener.onEnd(json.optString("status", "0"), json.optString("message"), json.optString("msg"));
    }
}
