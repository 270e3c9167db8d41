/*
 * Lists each file in the download folder, sorted by path, as a song played from that path; a null
 * listing gives an empty list.
 */
package com.galnoro.fragment;

import com.galnoro.item.ItemSong;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The songs in the download folder; they play decrypted.
 */
public class FragmentDownloads extends FragmentList {

    @Override
    protected List<?> load() {
        File[] files = methods.getDownloadFolder().listFiles();
        List<ItemSong> songs = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                // The name is both id and title, and with no artist toString shows it bare.
                songs.add(new ItemSong(file.getName(), file.getName(), "", file.getPath(), ""));
            }
        }
        return songs;
    }
}
