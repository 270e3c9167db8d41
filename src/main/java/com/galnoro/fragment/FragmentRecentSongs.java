package com.galnoro.fragment;

import com.galnoro.utils.DBHelper;

import java.util.List;

/**
 * The songs PlayerService played, newest first.
 */
public class FragmentRecentSongs extends FragmentList {

    @Override
    protected List<?> load() {
        // The order is the one DBHelper returns under "recent".
        return new DBHelper(requireContext()).getSongs("recent");
    }
}
