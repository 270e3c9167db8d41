/*
 * Lists the server's artists, each tagged with the artist string as its type.
 */
package com.galnoro.fragment;

import com.galnoro.lrkmusic.R;

import java.util.List;

public class FragmentArtist extends FragmentList {

    @Override
    protected List<?> load() throws Exception {
        return catalogue("artists", R.string.artist);
    }
}
