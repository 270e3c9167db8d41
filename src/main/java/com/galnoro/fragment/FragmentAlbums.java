/*
 * Lists the server's albums, each tagged with the albums string as its type.
 */
package com.galnoro.fragment;

import com.galnoro.lrkmusic.R;

import java.util.List;

public class FragmentAlbums extends FragmentList {

    @Override
    protected List<?> load() throws Exception {
        return catalogue("albums", R.string.albums);
    }
}
