/*
 * Loads the artists found on the device through MediaUtils on a worker thread and lists them.
 * startLoading, which runs once from onViewCreated, shows the spinner and queues loadArtists.
 * loadArtists hands its result to showArtists on the UI thread. showArtists keeps that result as
 * the full set for search and fills the adapter. Typing a search narrows the list by artist name,
 * and tapping an artist opens the detail screen filtered to that artist.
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
import com.galnoro.lrkmusic.localmusic.adapters.LocalArtistAdapter;
import com.galnoro.lrkmusic.localmusic.interfaces.SearchableFragment;
import com.galnoro.lrkmusic.localmusic.model.ArtistModel;
import com.galnoro.lrkmusic.localmusic.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ArtistsFragment extends Fragment implements SearchableFragment {

    private RecyclerView recyclerView;
    private LocalArtistAdapter artistAdapter;
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * Full set as last loaded. It stays empty until showArtists runs, so an early search shows no
     * artists.
     */
    private List<ArtistModel> artists = new ArrayList<>();
    /**
     * A single-thread executor, so artist loads are serialized. The executor is made with the
     * fragment and is not recreated after onDestroy.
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

        // openArtist is passed as the click callback, and the adapter hands it the tapped
        // ArtistModel.
        artistAdapter = new LocalArtistAdapter(this::openArtist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(artistAdapter);

        startLoading();
    }

    private void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        // The media query runs off the main thread, and only showArtists touches views, on the UI
        // thread.
        // Taken here, while attached: the task can run after the fragment has left.
        Context context = requireContext();
        loaderExecutor.execute(() -> loadArtists(context));
    }

    /**
     * Called on the worker thread with a context captured earlier. When getActivity is null by the
     * time the query ends, nothing is posted and the list is not updated.
     */
    private void loadArtists(Context context) {
        List<ArtistModel> list = MediaUtils.getArtists(context);

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> showArtists(list));
        }
    }

    private void showArtists(List<ArtistModel> list) {
        this.artists = list;
        artistAdapter.setArtists(list);
        progressBar.setVisibility(View.GONE);

        if (list.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No artists found");
        }
    }

    /**
     * The "artist" type value and the title and artist_name keys are plain strings shared with the
     * detail activity. Both extras hold the same artist name.
     */
    private void openArtist(ArtistModel artist) {
        // Open detail activity filtered by artist
        Intent intent = new Intent(getContext(), LocalMusicDetailActivity.class);
        intent.putExtra("type", "artist");
        intent.putExtra("title", artist.getArtistName());
        intent.putExtra("artist_name", artist.getArtistName());
        startActivity(intent);
    }

    /**
     * Filters the stored full set on every call, so deleting characters widens the result again.
     * Both sides are lowercased before the substring test: "beat" matches "The Beatles". A null or
     * empty query shows all artists.
     */
    @Override
    public void onSearchQueryChanged(String query) {
        if (query == null || query.isEmpty()) {
            artistAdapter.setArtists(artists);
        } else {
            String lowerQuery = query.toLowerCase();
            List<ArtistModel> filtered = new ArrayList<>();
            for (ArtistModel artist : artists) {
                if (artist.getArtistName().toLowerCase().contains(lowerQuery)) {
                    filtered.add(artist);
                }
            }
            artistAdapter.setArtists(filtered);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After shutdown, a load already queued still runs, but new tasks are refused. The guard
        // skips the call when the executor is already shut down.
        if (loaderExecutor != null && !loaderExecutor.isShutdown()) {
            loaderExecutor.shutdown();
        }
    }
}
