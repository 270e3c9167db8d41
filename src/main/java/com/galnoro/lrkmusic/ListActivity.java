package com.galnoro.lrkmusic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galnoro.utils.ItemAdapter;
import com.galnoro.utils.Methods;

import java.util.List;

/**
 * A screen that is one list; each named screen gives its source.
 */
public abstract class ListActivity extends AppCompatActivity {

    protected Methods methods;
    protected ItemAdapter<Object> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_local_music);
        methods = new Methods(this);
        // load is handed over as a method reference; it runs off the main thread, so it must not
        // touch views.
        adapter = ItemAdapter.show(this, findViewById(android.R.id.content), this::load);
    }

    /**
     * The items, read off the main thread.
     */
    protected abstract List<?> load() throws Exception;
}
