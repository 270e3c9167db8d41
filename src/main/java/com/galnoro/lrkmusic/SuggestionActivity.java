/*
 * Sends a song suggestion: the title and message fields go to the server with the user id, and a
 * toast confirms before the screen closes.
 */
package com.galnoro.lrkmusic;

import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONObject;

import okhttp3.RequestBody;

/**
 * A song the user would like added, with a message, sent to the server.
 */
public class SuggestionActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showForm("suggest", R.string.send, R.string.song_title, R.string.message);
    }

    @Override
    protected RequestBody request() {
        // Field 0 (song title) and field 1 (message) take their own argument slots, next to the
        // user id.
        return methods.getAPIRequest(url, 0, "", "", "", "", "", "", "", "", text(0), text(1), "", "", "",
                sharedPref.getUserID(), "", null);
    }

    @Override
    protected void onDone(JSONObject json) {
        Toast.makeText(this, R.string.suggestion_sent, Toast.LENGTH_SHORT).show();
        finish();
    }
}
