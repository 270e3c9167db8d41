package com.galnoro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galnoro.item.ItemAlbums;
import com.galnoro.lrkmusic.R;
import com.galnoro.utils.ItemAdapter;
import com.galnoro.utils.Methods;

import java.util.List;

/**
 * A page or screen that is one list; each named fragment gives its source.
 */
public abstract class FragmentList extends Fragment {

    protected Methods methods;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Made before onViewCreated starts the first load, so every load may use it.
        methods = new Methods(requireActivity());
        return inflater.inflate(R.layout.fragment_local_music, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        reload();
    }

    protected void reload() {
        // load runs off the main thread, so it must not touch views; each reload fetches
        // everything again.
        ItemAdapter.show(requireActivity(), requireView(), this::load);
    }

    /**
     * The items, read off the main thread.
     */
    protected abstract List<?> load() throws Exception;

    /**
     * The server's albums, artists or categories; type is the name SongByCatActivity gets for them.
     */
    protected List<ItemAlbums> catalogue(String list, int type) throws Exception {
        // Resolved once before the entries are mapped, so every item carries the same type name.
        String typeName = getString(type);
        return methods.getList(list, "", "", "", json -> new ItemAlbums(json.optString("id"), json.optString("name"),
                json.optString("image"), typeName));
    }
}
