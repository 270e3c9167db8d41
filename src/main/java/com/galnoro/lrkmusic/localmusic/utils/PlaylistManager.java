package com.galnoro.lrkmusic.localmusic.utils;

import android.content.Context;

import com.galnoro.item.ItemSong;
import com.galnoro.lrkmusic.localmusic.model.LocalSong;
import com.galnoro.utils.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourites, recently played and the user's playlists, as DBHelper keeps them.
 */
public class PlaylistManager {

    private final DBHelper dbHelper;

    public PlaylistManager(Context context) {
        dbHelper = new DBHelper(context);
    }

    public List<LocalSong> getFavoriteSongs(Context context) {
        return getSongs("fav");
    }

    public List<LocalSong> getRecentlyPlayedSongs(Context context) {
        return getSongs("recent");
    }

    public List<String> getCustomPlaylistNames() {
        return dbHelper.getPlaylistNames();
    }

    public List<LocalSong> getCustomPlaylistSongs(Context context, String name) {
        return getSongs(name);
    }

    private List<LocalSong> getSongs(String list) {
        List<LocalSong> songs = new ArrayList<>();
        for (ItemSong song : dbHelper.getSongs(list)) {
            songs.add(new LocalSong(song.getId(), song.getTitle(), song.getArtist(), "", song.getUrl()));
        }
        return songs;
    }
}
