/*
 * Adapts a one-argument artist click callback to ItemAdapter's (item, position) listener, dropping
 * the position; setArtists just replaces the items.
 */
package com.galnoro.lrkmusic.localmusic.adapters;

import com.galnoro.lrkmusic.localmusic.model.ArtistModel;
import com.galnoro.utils.ItemAdapter;

import java.util.List;
import java.util.function.Consumer;

public class LocalArtistAdapter extends ItemAdapter<ArtistModel> {

    public LocalArtistAdapter(Consumer<ArtistModel> clickListener) {
        super((artist, position) -> clickListener.accept(artist));
    }

    public void setArtists(List<ArtistModel> artists) {
        setItems(artists);
    }
}
