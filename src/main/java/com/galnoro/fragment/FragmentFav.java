package com.galnoro.fragment;

import com.galnoro.utils.DBHelper;

import java.util.List;

/**
 * The favourite songs kept on the device.
 */
public class FragmentFav extends FragmentList {

    @Override
    protected List<?> load() {
        // The order is the one DBHelper returns under "fav".
        return new DBHelper(requireContext()).getSongs("fav");
    }
}
