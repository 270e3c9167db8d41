/*
 * Holds an artist's name and their number of device songs; toString renders them as, e.g., "Nova
 * (7)".
 */
package com.galnoro.lrkmusic.localmusic.model;

public class ArtistModel {

    private final String artistName;
    private final int songCount;

    public ArtistModel(String artistName, int songCount) {
        this.artistName = artistName;
        this.songCount = songCount;
    }

    public String getArtistName() {
        return artistName;
    }

    @Override
    public String toString() {
        return artistName + " (" + songCount + ")";
    }
}
