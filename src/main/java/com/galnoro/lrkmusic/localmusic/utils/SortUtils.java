package com.galnoro.lrkmusic.localmusic.utils;

import com.galnoro.lrkmusic.localmusic.model.LocalSong;

import java.util.ArrayList;
import java.util.List;

public class SortUtils {

    /**
     * The songs whose title, artist or album holds query, ignoring case.
     */
    public static List<LocalSong> filterSongs(List<LocalSong> songs, String query) {
        // An empty query matches every song.
        String lowerQuery = query.toLowerCase();
        List<LocalSong> filtered = new ArrayList<>();
        for (LocalSong song : songs) {
            // The fields are joined with newlines, so a query without a newline cannot match
            // across two of them.
            String text = song.getTitle() + "\n" + song.getArtist() + "\n" + song.getAlbum();
            if (text.toLowerCase().contains(lowerQuery)) {
                filtered.add(song);
            }
        }
        return filtered;
    }
}
