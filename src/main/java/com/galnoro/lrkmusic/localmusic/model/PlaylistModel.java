/*
 * Holds a playlist's id, name, kind and songs; toString counts the songs list at call time, e.g.
 * "Road (5)". PlaylistType names are what LocalMusicDetailActivity's playlist_type extra holds.
 */
package com.galnoro.lrkmusic.localmusic.model;

import java.util.List;

public class PlaylistModel {

    public enum PlaylistType {
        FAVORITES, RECENTLY_PLAYED, CUSTOM
    }

    private final String id, name;
    private final List<LocalSong> songs;
    private final PlaylistType type;

    public PlaylistModel(String id, String name, List<LocalSong> songs, PlaylistType type) {
        this.id = id;
        this.name = name;
        this.songs = songs;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public PlaylistType getType() {
        return type;
    }

    @Override
    public String toString() {
        return name + " (" + songs.size() + ")";
    }
}
