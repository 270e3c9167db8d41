/*
 * Hosts the local-library tabs inside BaseActivity's frame: choosing a tab swaps a new fragment
 * into the container, typed search text goes to whichever fragment is there if it can filter, and
 * the songs fragment calls back into playSong to start a queue.
 */
package com.galnoro.lrkmusic.localmusic.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.galnoro.lrkmusic.BaseActivity;
import com.galnoro.lrkmusic.R;
import com.galnoro.lrkmusic.localmusic.fragments.AlbumsFragment;
import com.galnoro.lrkmusic.localmusic.fragments.ArtistsFragment;
import com.galnoro.lrkmusic.localmusic.fragments.FoldersFragment;
import com.galnoro.lrkmusic.localmusic.fragments.PlaylistsFragment;
import com.galnoro.lrkmusic.localmusic.fragments.SongsFragment;
import com.galnoro.lrkmusic.localmusic.interfaces.SearchableFragment;
import com.galnoro.lrkmusic.localmusic.model.LocalSong;
import com.galnoro.utils.Methods;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * The music on the device in tabs: songs, albums, artists, folders and playlists; the search field
 * filters the tab shown. It sits in the app's shell, under the now-playing panel; the arrow goes back.
 */
public class LocalMusicActivity extends BaseActivity implements SongsFragment.LocalMusicPlaybackHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes into BaseActivity's content frame rather than through setContentView, so
        // the shell around it stays.
        getLayoutInflater().inflate(R.layout.activity_local_music, findViewById(R.id.content_frame));
        setDrawerIconVisible(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TabLayout tabs = findViewById(R.id.tabs);
        // Tab order fixes the positions showTab maps: 0 songs, 1 albums, 2 artists, 3 folders, 4
        // playlists.
        for (int title : new int[]{R.string.songs, R.string.albums, R.string.artists, R.string.folders, R.string.playlists}) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        // The listener is added after the tabs, so the first tab's automatic selection while
        // adding calls no showTab; the first fragment is placed below instead.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        EditText searchField = findViewById(R.id.et_search);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The shown tab is the fragment now in local_container; a tab that does not
                // implement SearchableFragment ignores the query.
                Fragment tab = getSupportFragmentManager().findFragmentById(R.id.local_container);
                if (tab instanceof SearchableFragment) {
                    ((SearchableFragment) tab).onSearchQueryChanged(text.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
        // On recreation the fragment manager brings back the shown fragment, so one is placed only
        // on a fresh start.
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    private void showTab(int position) {
        // Any position other than 1 to 4 falls back to the songs tab.
        Fragment tab = position == 1 ? new AlbumsFragment() : position == 2 ? new ArtistsFragment()
                : position == 3 ? new FoldersFragment() : position == 4 ? new PlaylistsFragment() : new SongsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.local_container, tab).commit();
    }

    @Override
    public void playSong(LocalSong song, List<LocalSong> queue) {
        // The tapped song's place in the queue is its start index, e.g. the third song of ten
        // starts at 2.
        new Methods(this).playSongs(queue, queue.indexOf(song));
    }
}
