/*
 * Loads every audio file on the device through MediaUtils on a background thread and shows the
 * songs in a list. startLoading queues loadSongs, which posts its result to showSongs on the UI
 * thread, where it becomes the full song set. Search narrows that set through SortUtils. A tap is
 * passed to the host activity through the nested LocalMusicPlaybackHandler interface, together
 * with the full set as the play queue.
 */
package com.galnoro.lrkmusic.localmusic.fragments;

import android.content.Context;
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
import com.galnoro.lrkmusic.localmusic.adapters.LocalMusicAdapter;
import com.galnoro.lrkmusic.localmusic.interfaces.SearchableFragment;
import com.galnoro.lrkmusic.localmusic.model.LocalSong;
import com.galnoro.lrkmusic.localmusic.utils.MediaUtils;
import com.galnoro.lrkmusic.localmusic.utils.SortUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SongsFragment extends Fragment implements SearchableFragment {

    private RecyclerView recyclerView;
    private LocalMusicAdapter songAdapter;
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * Full song list from the last load, used both as the search source and as the play queue. It
     * stays empty until showSongs runs.
     */
    private List<LocalSong> songs = new ArrayList<>();
    /**
     * A single worker thread, so song loads never overlap. It is shut down in onDestroy.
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

        songAdapter = new LocalMusicAdapter(this::onSongClicked);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(songAdapter);

        startLoading();
    }

    private void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        // Taken here, while attached: the task can run after the fragment has left.
        Context context = requireContext();
        // The whole device query runs on the worker, keeping the UI thread free while audio files
        // are read.
        loaderExecutor.execute(() -> loadSongs(context));
    }

    /**
     * If the activity is gone when the query finishes, the list is discarded and no view is
     * updated.
     */
    private void loadSongs(Context context) {
        List<LocalSong> list = MediaUtils.getAllAudios(context);

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> showSongs(list));
        }
    }

    /**
     * Does nothing unless the host activity implements LocalMusicPlaybackHandler. The position
     * argument is not used.
     */
    private void onSongClicked(LocalSong song, int position) {
        if (getActivity() instanceof LocalMusicPlaybackHandler) {
            LocalMusicPlaybackHandler handler = (LocalMusicPlaybackHandler) getActivity();
            // The queue is the full loaded list, not the filtered one on screen, so playback can
            // move on to songs hidden by the current search.
            handler.playSong(song, songs);
        }
    }

    private void showSongs(List<LocalSong> list) {
        this.songs = list;
        songAdapter.setSongs(list);
        progressBar.setVisibility(View.GONE);

        if (list.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No songs found on device");
        }
    }

    /**
     * Always filters the full stored list, so a wider query brings songs back. A null or empty
     * query skips SortUtils and shows every song.
     */
    @Override
    public void onSearchQueryChanged(String query) {
        if (query == null || query.isEmpty()) {
            songAdapter.setSongs(songs);
        } else {
            List<LocalSong> filtered = SortUtils.filterSongs(songs, query);
            songAdapter.setSongs(filtered);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets a load already queued finish while rejecting new tasks. The guard skips a second
        // shutdown.
        if (loaderExecutor != null && !loaderExecutor.isShutdown()) {
            loaderExecutor.shutdown();
        }
    }

    // Interface for playback communication with activity
    public interface LocalMusicPlaybackHandler {
        /**
         * Implemented by the hosting activity. It receives the tapped song and the list to use as
         * its queue.
         */
        void playSong(LocalSong song, List<LocalSong> queue);
    }
}
