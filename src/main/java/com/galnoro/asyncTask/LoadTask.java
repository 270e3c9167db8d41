package com.galnoro.asyncTask;

import android.os.AsyncTask;

import com.galnoro.utils.JsonUtils;

import org.json.JSONObject;

import okhttp3.RequestBody;

/**
 * Posts a request off the main thread and hands the answer to onEnd on the main thread; an
 * answer that can't be had or read comes as an empty object.
 */
public abstract class LoadTask extends AsyncTask<String, String, String> {

    /**
     * Fixed when the task is made; an AsyncTask runs only once, so every request needs a new task.
     */
    private final RequestBody requestBody;
    private final Runnable onStart;

    public LoadTask(RequestBody requestBody, Runnable onStart) {
        this.requestBody = requestBody;
        this.onStart = onStart;
    }

    public void doWork(String url) {
        execute(url);
    }

    @Override
    protected void onPreExecute() {
        onStart.run();
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            return JsonUtils.okhttpPost(urls[0], requestBody);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure becomes "{}", so onEnd sees the same empty object as for an unreadable
            // answer.
            return "{}";
        }
    }

    @Override
    protected void onPostExecute(String answer) {
        JSONObject json;
        try {
            json = new JSONObject(answer);
        } catch (Exception e) {
            json = new JSONObject();
        }
        onEnd(json);
    }

    protected abstract void onEnd(JSONObject json);
}
