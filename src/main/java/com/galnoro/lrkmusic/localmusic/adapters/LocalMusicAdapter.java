/*
 * Passes the (song, position) click listener to ItemAdapter unchanged, so callers see the tapped
 * song's position; setSongs replaces the items.
 */
package com.galnoro.lrkmusic.localmusic.adapters;

import com.galnoro.lrkmusic.localmusic.model.LocalSong;
import com.galnoro.utils.ItemAdapter;

import java.util.List;
import java.util.function.BiConsumer;

public class LocalMusicAdapter extends ItemAdapter<LocalSong> {

    public LocalMusicAdapter(BiConsumer<LocalSong, Integer> clickListener) {
        super(clickListener);
    }

    public void setSongs(List<LocalSong> songs) {
        setItems(songs);
    }
}
