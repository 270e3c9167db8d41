package com.galnoro.lrkmusic.localmusic.model;

import com.galnoro.item.ItemSong;

import java.io.File;

/**
 * A song file on the device; its url is the file's path.
 */
public class LocalSong extends ItemSong {

    private final String album;

    public LocalSong(String id, String title, String artist, String album, String path) {
        // The file's path is passed as the song's url, and its image is left empty.
        super(id, title, artist, path, "");
        this.album = album;
    }

    public String getAlbum() {
        return album;
    }

    public String getFolderPath() {
        // The directory holding the file; "/music/a.mp3" gives "/music". A path with no parent
        // gives null.
        return new File(getUrl()).getParent();
    }
}
