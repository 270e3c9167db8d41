/*
 * Adapts a one-argument album click callback to ItemAdapter's (item, position) listener, dropping
 * the position; setAlbums just replaces the items.
 */
package com.galnoro.lrkmusic.localmusic.adapters;

import com.galnoro.lrkmusic.localmusic.model.AlbumModel;
import com.galnoro.utils.ItemAdapter;

import java.util.List;
import java.util.function.Consumer;

public class LocalAlbumAdapter extends ItemAdapter<AlbumModel> {

    public LocalAlbumAdapter(Consumer<AlbumModel> clickListener) {
        super((album, position) -> clickListener.accept(album));
    }

    public void setAlbums(List<AlbumModel> albums) {
        setItems(albums);
    }
}
