package com.galnoro.lrkmusic.localmusic.utils;

import android.content.Context;

import com.galnoro.item.ItemSong;
import com.galnoro.lrkmusic.localmusic.model.LocalSong;
import com.galnoro.utils.DBHelper;

import java.util.ArrayList;
import java.util.List;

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
        List<LocalSong> deviceSongs = MediaUtils.getAllAudios(context);
        List<LocalSong> songs = new ArrayList<>();
        for (ItemSong kept : dbHelper.getSongs(list)) {
            for (LocalSong song : deviceSongs) {
                if (song.getId().equals(kept.getId()) && song.getUrl().equals(kept.getUrl())) {
                    songs.add(song);
                }
            }
        }
        return songs;
    }
}
