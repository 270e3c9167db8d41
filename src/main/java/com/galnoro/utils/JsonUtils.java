package com.galnoro.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JsonUtils {

    /**
     * One shared client, so every call reuses its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts body to url and returns the answer's text. The system property lrkmusic.server (such
     * as http://127.0.0.1:8080) takes the place of the API's host in every url.
     */
    public static String okhttpPost(String url, RequestBody body) throws IOException {
        String server = System.getProperty("lrkmusic.server");
        if (server != null) {
            // Only the scheme and host, with any port, are replaced; the path and query stay.
            url = url.replaceFirst("^https?://[^/]+", server);
        }
        // execute blocks, so this must run off the main thread; the response is closed when the
        // body is read.
        try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Takes the settings of an about answer, or of its copy in the database, into Constant.
     */
    public static void setAbout(String json) throws JSONException {
        // Parsing comes first, so bad JSON throws before Constant changes; missing keys read as
        // false or "".
        JSONObject settings = new JSONObject(json);
        Constant.aboutJson = json;
        Constant.isSubscriptionEnabled = settings.optBoolean("subscription");
        Constant.showUpdateDialog = settings.optBoolean("update_dialog");
        Constant.appVersion = settings.optString("app_version");
        Constant.appUpdateMsg = settings.optString("update_msg");
        Constant.isInterAd = settings.optBoolean("inter_ad");
        Constant.interstitialAdType = settings.optString("inter_ad_type");
        Constant.isRewardAd = settings.optBoolean("reward_ad");
        Constant.rewardAdType = settings.optString("reward_ad_type");
    }
}
