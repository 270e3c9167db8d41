/*
 * Holds an album's name and its number of device songs; toString renders them as, e.g., "Blue
 * (3)".
 */
package com.galnoro.lrkmusic.localmusic.model;

public class AlbumModel {

    private final String albumName;
    private final int songCount;

    public AlbumModel(String albumName, int songCount) {
        this.albumName = albumName;
        this.songCount = songCount;
    }

    public String getAlbumName() {
        return albumName;
    }

    @Override
    public String toString() {
        return albumName + " (" + songCount + ")";
    }
}
