/*
 * Holds a song's id, title, artist, url and large image, built directly or from a server JSON
 * entry.
 */
package com.galnoro.item;

import org.json.JSONObject;

public class ItemSong {

    private final String id, title, artist, url, imageBig;

    public ItemSong(String id, String title, String artist, String url, String imageBig) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.url = url;
        this.imageBig = imageBig;
    }

    /**
     * The JSON key image fills imageBig; missing keys become empty strings.
     */
    public ItemSong(JSONObject json) {
        this(json.optString("id"), json.optString("title"), json.optString("artist"),
                json.optString("url"), json.optString("image"));
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }

    public String getImageBig() {
        return imageBig;
    }

    @Override
    public String toString() {
        // E.g. title Intro with artist Band shows "Intro - Band"; with an empty artist, just
        // "Intro".
        return artist.isEmpty() ? title : title + " - " + artist;
    }
}
