/*
 * Turns DBHelper's stored song lists into the matching LocalSong objects of the current media
 * store, by list name: "fav", "recent" or a user playlist's name.
 */
package com.galnoro.lrkmusic.localmusic.utils;

import android.content.Context;

import com.galnoro.item.ItemSong;
import com.galnoro.lrkmusic.localmusic.model.LocalSong;
import com.galnoro.utils.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Favourites, recently played and the user's playlists, as DBHelper keeps them, read back as the
 * device's songs.
 */
public class PlaylistManager {

    private final DBHelper dbHelper;

    public PlaylistManager(Context context) {
        dbHelper = new DBHelper(context);
    }

    public List<LocalSong> getFavoriteSongs(Context context) {
        return getSongs(context, "fav");
    }

    public List<LocalSong> getRecentlyPlayedSongs(Context context) {
        return getSongs(context, "recent");
    }

    /**
     * Names come from DBHelper, so a playlist exists only while it has stored songs.
     */
    public List<String> getCustomPlaylistNames() {
        return dbHelper.getPlaylistNames();
    }

    public List<LocalSong> getCustomPlaylistSongs(Context context, String name) {
        return getSongs(context, name);
    }

    /**
     * The device's songs kept in list, newest first.
     */
    private List<LocalSong> getSongs(Context context, String list) {
        // Device songs are keyed by file path; a later song with the same path replaces the
        // earlier one.
        Map<String, LocalSong> deviceSongs = new HashMap<>();
        for (LocalSong song : MediaUtils.getAllAudios(context)) {
            deviceSongs.put(song.getUrl(), song);
        }
        List<LocalSong> songs = new ArrayList<>();
        for (ItemSong kept : dbHelper.getSongs(list)) {
            LocalSong song = deviceSongs.get(kept.getUrl());
            // A kept song is returned only if its file is still on the device under the same media
            // id; others are skipped, and DBHelper's newest-first order is kept.
            if (song != null && song.getId().equals(kept.getId())) {
                songs.add(song);
            }
        }
        return songs;
    }
}
