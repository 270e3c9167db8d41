package com.galnoro.fragment;

import com.galnoro.item.ItemSong;

import java.util.List;

/**
 * The server's latest songs, newest first.
 */
public class FragmentLatest extends FragmentList {

    @Override
    protected List<?> load() throws Exception {
        // Missing fields of an entry become empty strings in its ItemSong.
        return methods.getList("latest", "", "", "", ItemSong::new);
    }
}
