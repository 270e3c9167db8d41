/*
 * Builds the about request once, from the stored user id and the package name, and posts it
 * through LoadTask. When the answer has a verify_status, the settings object, if there is one, is
 * passed to JsonUtils.setAbout before the listener gets status, verdict and message.
 */
package com.galnoro.asyncTask;

import android.content.Context;

import com.galnoro.interfaces.AboutListener;
import com.galnoro.utils.Constant;
import com.galnoro.utils.JsonUtils;
import com.galnoro.utils.Methods;
import com.galnoro.utils.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the app's settings and its licence verdict ("verify_status"). The settings
 * go into Constant; an answer without a verdict reaches no listener.
 */
public class LoadAbout extends LoadTask {

    private static final String URL = Constant.SERVER_URL + "about";
    private final AboutListener listener;

    public LoadAbout(Context context, AboutListener listener) {
        // The body is fixed when the task is made, so a later user id needs a new task.
        super(new Methods(context).getAPIRequest(URL, 0, "", "", "", "", "", "", "", "", "", "", "", "", "",
                new SharedPref(context).getUserID(), context.getPackageName(), null), listener::onStart);
        this.listener = listener;
    }

    public void doWork() {
        doWork(URL);
    }

    @Override
    protected void onEnd(JSONObject json) {
        // An empty object from a failed or unreadable request stops here too, so the listener sees
        // onStart with no onEnd.
        if (!json.has("verify_status")) {
            return;
        }
        JSONObject settings = json.optJSONObject("settings");
        if (settings != null) {
            try {
                JsonUtils.setAbout(settings.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        listener.onEnd(json.optString("status"), json.optString("verify_status"), json.optString("message"));
    }
}
