package com.galnoro.lrkmusic;

import android.os.Bundle;

import com.galnoro.item.ItemSong;

import java.util.List;

/**
 * The songs of an album, artist or category; "type" is its name as MainActivity's push routing
 * passes it.
 */
public class SongByCatActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set before super.onCreate, which builds the list screen.
        setTitle(getIntent().getStringExtra("name"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<?> load() throws Exception {
        String type = getIntent().getStringExtra("type");
        // type must not be null; any value other than the albums or artist string is read as a
        // category.
        String field = type.equals(getString(R.string.albums)) ? "album"
                : type.equals(getString(R.string.artist)) ? "artist" : "category";
        return methods.getList("songs", getIntent().getStringExtra("id"), field, "", ItemSong::new);
    }
}
