/*
 * Loads the server's playlists list, mapping each entry's id, name, image and count into an
 * ItemServerPlayList whose toString is its name.
 */
package com.galnoro.fragment;

import com.galnoro.item.ItemServerPlayList;

import java.util.List;

/**
 * The server's playlists; a tap opens SongByServerPlaylistActivity.
 */
public class FragmentServerPlaylist extends FragmentList {

    @Override
    protected List<?> load() throws Exception {
        return methods.getList("playlists", "", "", "", json -> new ItemServerPlayList(json.optString("id"),
                json.optString("name"), json.optString("image"), json.optString("count")));
    }
}
