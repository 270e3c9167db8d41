/*
 * Lists the server's categories, each tagged with the categories string as its type.
 */
package com.galnoro.fragment;

import com.galnoro.lrkmusic.R;

import java.util.List;

public class FragmentCategories extends FragmentList {

    @Override
    protected List<?> load() throws Exception {
        return catalogue("categories", R.string.categories);
    }
}
