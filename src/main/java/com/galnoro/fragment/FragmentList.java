package com.galnoro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galnoro.item.ItemAlbums;
import com.galnoro.lrkmusic.R;
import com.galnoro.utils.Constant;
import com.galnoro.utils.ItemAdapter;
import com.galnoro.utils.JsonUtils;
import com.galnoro.utils.Methods;

import org.json.JSONObject;

import java.util.List;
import java.util.function.Function;

/**
 * A page or screen that is one list; each named fragment gives its source.
 */
public abstract class FragmentList extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_music, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        reload();
    }

    protected void reload() {
        ItemAdapter.show(requireActivity(), requireView(), this::load);
    }

    /**
     * The items, read off the main thread.
     */
    protected abstract List<?> load() throws Exception;

    /**
     * The items of the server's list, each made by item; searchText goes with the request.
     */
    protected <T> List<T> serverList(String list, String searchText, Function<JSONObject, T> item) throws Exception {
        String url = Constant.SERVER_URL + list;
        return JsonUtils.getList(url, new Methods(requireContext()).getAPIRequest(url, 0, "", "", searchText,
                "", "", "", "", "", "", "", "", "", "", "", "", null), item);
    }

    /**
     * The server's albums, artists or categories; type is the name SongByCatActivity gets for them.
     */
    protected List<ItemAlbums> catalogue(String list, int type) throws Exception {
        String typeName = getString(type);
        return serverList(list, "", json -> new ItemAlbums(json.optString("id"), json.optString("name"),
                json.optString("image"), typeName));
    }
}
