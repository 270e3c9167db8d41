/*
 * Holds a folder's full path and its song count; the shown name is the path's last part, so
 * "/sdcard/Music/Rock" with 4 songs reads "Rock (4)".
 */
package com.galnoro.lrkmusic.localmusic.model;

import java.io.File;

public class MusicFolderModel {

    private final String folderPath;
    private final int songCount;

    public MusicFolderModel(String folderPath, int songCount) {
        this.folderPath = folderPath;
        this.songCount = songCount;
    }

    public String getFolderName() {
        return new File(folderPath).getName();
    }

    public String getFolderPath() {
        return folderPath;
    }

    @Override
    public String toString() {
        return getFolderName() + " (" + songCount + ")";
    }
}
