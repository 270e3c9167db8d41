/*
 * Builds one custom PlaylistModel for each playlist name the PlaylistManager holds, reading each
 * playlist's songs during the load.
 */
package com.galnoro.fragment;

import com.galnoro.lrkmusic.localmusic.model.PlaylistModel;
import com.galnoro.lrkmusic.localmusic.utils.PlaylistManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's playlists kept on the device; a tap opens the playlist's songs.
 */
public class FragmentMyPlaylist extends FragmentList {

    @Override
    protected List<?> load() {
        PlaylistManager playlistManager = new PlaylistManager(requireContext());
        List<PlaylistModel> playlists = new ArrayList<>();
        for (String name : playlistManager.getCustomPlaylistNames()) {
            // The id is the name with a custom_ prefix, e.g. "custom_Road" for a playlist named
            // Road.
            playlists.add(new PlaylistModel("custom_" + name, name,
                    playlistManager.getCustomPlaylistSongs(requireContext(), name), PlaylistModel.PlaylistType.CUSTOM));
        }
        return playlists;
    }
}
