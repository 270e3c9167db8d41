/*
 * Lists a server playlist's songs, asking the server for songs by the playlist's id.
 */
package com.galnoro.lrkmusic;

import android.os.Bundle;

import com.galnoro.item.ItemServerPlayList;
import com.galnoro.item.ItemSong;

import java.util.List;

/**
 * The songs of the server's playlist passed as "item".
 */
public class SongByServerPlaylistActivity extends ListActivity {

    ItemServerPlayList playList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which hands load to ItemAdapter.show, so the playlist is set
        // by the time load can run.
        playList = (ItemServerPlayList) getIntent().getSerializableExtra("item");
        setTitle(playList.getName());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<?> load() throws Exception {
        return methods.getList("songs", playList.getId(), "playlist", "", ItemSong::new);
    }
}
