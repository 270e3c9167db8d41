/*
 * Loads the device's albums on a background thread and shows them in a scrolling list.
 * onViewCreated wires the views and adapter, then calls startLoading. startLoading shows the
 * spinner and queues loadAlbums, which fetches the albums and posts them to showAlbums on the UI
 * thread. showAlbums keeps the result as the full set. Search calls filter that set by album name,
 * and a tap opens the detail screen for that album.
 */
package com.galnoro.lrkmusic.localmusic.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnoro.lrkmusic.R;
import com.galnoro.lrkmusic.localmusic.activities.LocalMusicDetailActivity;
import com.galnoro.lrkmusic.localmusic.adapters.LocalAlbumAdapter;
import com.galnoro.lrkmusic.localmusic.interfaces.SearchableFragment;
import com.galnoro.lrkmusic.localmusic.model.AlbumModel;
import com.galnoro.lrkmusic.localmusic.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlbumsFragment extends Fragment implements SearchableFragment {

    private RecyclerView recyclerView;
    private LocalAlbumAdapter albumAdapter;
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * Full, unfiltered set of albums. It starts empty, so a search made before loading finishes
     * shows nothing. Each result that showAlbums receives replaces it.
     */
    private List<AlbumModel> albums = new ArrayList<>();
    /**
     * A single worker thread, so queued loads run one after another, never at the same time.
     */
    private ExecutorService loaderExecutor = Executors.newSingleThreadExecutor();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_music, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        emptyText = view.findViewById(R.id.emptyText);

        // The adapter must exist before startLoading, because showAlbums fills it with the loaded
        // list.
        albumAdapter = new LocalAlbumAdapter(this::openAlbum);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(albumAdapter);

        startLoading();
    }

    private void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        // The media query runs off the main thread, and only showAlbums touches views, on the UI
        // thread.
        // Taken here, while attached: the task can run after the fragment has left.
        Context context = requireContext();
        loaderExecutor.execute(() -> loadAlbums(context));
    }

    /**
     * Runs on the worker thread. If the fragment has no activity when the query returns, the
     * result is dropped and no view is touched.
     */
    private void loadAlbums(Context context) {
        List<AlbumModel> list = MediaUtils.getAlbums(context);

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> showAlbums(list));
        }
    }

    private void showAlbums(List<AlbumModel> list) {
        this.albums = list;
        albumAdapter.setAlbums(list);
        progressBar.setVisibility(View.GONE);

        if (list.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No albums found");
        }
    }

    /**
     * Both title and album_name carry the album name. The keys and the "album" type value are
     * plain strings, so renaming one here means renaming it where the extras are read.
     */
    private void openAlbum(AlbumModel album) {
        // Open detail activity filtered by album
        Intent intent = new Intent(getContext(), LocalMusicDetailActivity.class);
        intent.putExtra("type", "album");
        intent.putExtra("title", album.getAlbumName());
        intent.putExtra("album_name", album.getAlbumName());
        startActivity(intent);
    }

    /**
     * Always filters the full stored set, never the previous result, so widening a query brings
     * albums back. Matching is a case-insensitive substring test: "Blue" is lowered to "blue" and
     * matches "Kind of Blue". A null or empty query restores every album.
     */
    @Override
    public void onSearchQueryChanged(String query) {
        if (query == null || query.isEmpty()) {
            albumAdapter.setAlbums(albums);
        } else {
            String lowerQuery = query.toLowerCase();
            List<AlbumModel> filtered = new ArrayList<>();
            for (AlbumModel album : albums) {
                if (album.getAlbumName().toLowerCase().contains(lowerQuery)) {
                    filtered.add(album);
                }
            }
            albumAdapter.setAlbums(filtered);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets a load already queued finish but accepts no new task. The isShutdown check
        // makes a repeated call do nothing.
        if (loaderExecutor != null && !loaderExecutor.isShutdown()) {
            loaderExecutor.shutdown();
        }
    }
}
