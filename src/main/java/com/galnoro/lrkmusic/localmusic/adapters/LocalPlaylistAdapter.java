/*
 * Adapts a one-argument playlist click callback to ItemAdapter's (item, position) listener,
 * dropping the position; setPlaylists just replaces the shown items.
 */
package com.galnoro.lrkmusic.localmusic.adapters;

import com.galnoro.lrkmusic.localmusic.model.PlaylistModel;
import com.galnoro.utils.ItemAdapter;

import java.util.List;
import java.util.function.Consumer;

public class LocalPlaylistAdapter extends ItemAdapter<PlaylistModel> {

    public LocalPlaylistAdapter(Consumer<PlaylistModel> clickListener) {
        super((playlist, position) -> clickListener.accept(playlist));
    }

    public void setPlaylists(List<PlaylistModel> playlists) {
        setItems(playlists);
    }
}
