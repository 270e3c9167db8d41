/*
 * Lets a subclass build a form with showForm, which sets the endpoint url and replaces the screen
 * with one field per hint plus a send button. A tap checks each field, then posts the subclass's
 * request body through an anonymous LoadTask to that url, and routes the answer to onDone or to a
 * toast.
 */
package com.galnoro.lrkmusic;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galnoro.asyncTask.LoadTask;
import com.galnoro.utils.Constant;
import com.galnoro.utils.Methods;
import com.galnoro.utils.SharedPref;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * A screen that is one form: a field per hint, and a button that posts them to the server once
 * none is empty. An answer with message "1" is done; any other shows the server's words.
 */
public abstract class FormActivity extends AppCompatActivity {

    /**
     * In hint order, so text(0) reads the first hint's field.
     */
    protected final List<EditText> fields = new ArrayList<>();
    protected SharedPref sharedPref;
    protected Methods methods;
    protected String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = new SharedPref(this);
        methods = new Methods(this);
    }

    /**
     * Calls setContentView, so it belongs after super.onCreate; each call appends to fields,
     * keeping earlier indexes.
     */
    protected void showForm(String endpoint, int button, int... hints) {
        url = Constant.SERVER_URL + endpoint;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int hint : hints) {
            EditText field = new EditText(this);
            field.setHint(hint);
            fields.add(field);
            layout.addView(field);
        }
        Button sendButton = new Button(this);
        sendButton.setText(button);
        sendButton.setOnClickListener(v -> send());
        layout.addView(sendButton);
        setContentView(layout);
    }

    protected String text(int field) {
        return fields.get(field).getText().toString().trim();
    }

    private void send() {
        for (int i = 0; i < fields.size(); i++) {
            // text trims, so a field of spaces counts as empty and stops the send.
            if (text(i).isEmpty()) {
                Toast.makeText(this, R.string.err_empty_field, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The empty onStart means nothing shows while the request runs.
        new LoadTask(request(), () -> {
        }) {
            @Override
            protected void onEnd(JSONObject json) {
                // A failed request arrives as an empty object, so message is "" and the toast
                // falls back to err_server.
                if (json.optString("message").equals("1")) {
                    onDone(json);
                } else {
                    Toast.makeText(FormActivity.this, json.optString("msg", getString(R.string.err_server)),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(url);
    }

    /**
     * Called at tap time after the empty check, so text(i) is filled here.
     */
    protected abstract RequestBody request();

    /**
     * Runs on the main thread with the whole answer.
     */
    protected abstract void onDone(JSONObject json);
}
