/*
 * Puts a single-line search field above the list and reloads the list with the trimmed text
 * whenever the keyboard action fires.
 */
package com.galnoro.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.galnoro.item.ItemSong;
import com.galnoro.lrkmusic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A search field and the server's songs that match what was typed; an empty field sends nothing.
 */
public class FragmentSearch extends FragmentList {

    /**
     * Empty at first, so the load run by onViewCreated returns an empty list without a request.
     */
    private String searchText = "";

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        EditText searchField = new EditText(requireContext());
        searchField.setHint(R.string.search);
        searchField.setSingleLine();
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Any editor action reruns the search; typing alone never does.
        searchField.setOnEditorActionListener((field, actionId, event) -> {
            // Trimming makes a field of spaces count as empty.
            searchText = field.getText().toString().trim();
            reload();
            return true;
        });
        ((ViewGroup) view).addView(searchField, 0);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected List<?> load() throws Exception {
        return searchText.isEmpty() ? new ArrayList<>() : methods.getList("search", "", "", searchText, ItemSong::new);
    }
}
