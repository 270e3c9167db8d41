/*
 * Builds and lists the playlists kept by PlaylistManager: Favorites, Recently Played, then each
 * custom playlist. The list is rebuilt on a single worker thread both when the view is created and
 * on every resume, so songs added elsewhere appear on return. loadPlaylists collects all entries
 * and posts them to showPlaylists on the UI thread, which stores them for search and fills the
 * adapter. Tapping a playlist opens the detail screen with its name and kind.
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
import com.galnoro.lrkmusic.localmusic.adapters.LocalPlaylistAdapter;
import com.galnoro.lrkmusic.localmusic.interfaces.SearchableFragment;
import com.galnoro.lrkmusic.localmusic.model.LocalSong;
import com.galnoro.lrkmusic.localmusic.model.PlaylistModel;
import com.galnoro.lrkmusic.localmusic.utils.PlaylistManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlaylistsFragment extends Fragment implements SearchableFragment {

    private RecyclerView recyclerView;
    private LocalPlaylistAdapter playlistAdapter;
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * Set in onViewCreated before the first startLoading, and then read from the worker thread by
     * loadPlaylists. Any load therefore depends on onViewCreated having run first.
     */
    private PlaylistManager playlistManager;
    /**
     * Full set from the last load. Search filters this field, and each completed load replaces it.
     */
    private List<PlaylistModel> playlists = new ArrayList<>();
    /**
     * Because the executor has a single thread, the two loads queued on first show cannot overlap,
     * and the later result is the one left on screen.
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

        // Created before startLoading is called, since the queued load reads this field.
        playlistManager = new PlaylistManager(requireContext());
        playlistAdapter = new LocalPlaylistAdapter(this::openPlaylist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(playlistAdapter);

        startLoading();
    }

    private void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        // onViewCreated and onResume both queue a load, so on first show it runs twice, one after
        // the other on the single thread.
        // Taken here, while attached: the task can run after the fragment has left.
        Context context = requireContext();
        loaderExecutor.execute(() -> loadPlaylists(context));
    }

    /**
     * Built on the worker thread. Favorites and recently played songs are looked up with the
     * captured context, while custom playlist names come from the manager alone.
     */
    private void loadPlaylists(Context context) {
        List<PlaylistModel> all = new ArrayList<>();

        // Favorites playlist
        List<LocalSong> favorites = playlistManager.getFavoriteSongs(context);
        // The two built-in entries are always added first, whatever their song lists hold, so the
        // result has at least two playlists. Custom ones follow in the order the manager returns
        // their names.
        all.add(new PlaylistModel(
                "favorites",
                "❤️ Favorites",
                favorites,
                PlaylistModel.PlaylistType.FAVORITES
        ));

        // Recently played playlist
        List<LocalSong> recent = playlistManager.getRecentlyPlayedSongs(context);
        all.add(new PlaylistModel(
                "recently_played",
                "🕐 Recently Played",
                recent,
                PlaylistModel.PlaylistType.RECENTLY_PLAYED
        ));

        // Custom playlists
        List<String> customNames = playlistManager.getCustomPlaylistNames();
        for (String name : customNames) {
            List<LocalSong> customSongs = playlistManager.getCustomPlaylistSongs(context, name);
            // The id is the name with a "custom_" prefix, so a playlist named "Gym" gets the id
            // "custom_Gym". The plain name is used as the label.
            PlaylistModel customPlaylist = new PlaylistModel(
                    "custom_" + name,
                    name,
                    customSongs,
                    PlaylistModel.PlaylistType.CUSTOM
            );
            all.add(customPlaylist);
        }

        // If the fragment has no activity by the time all the lists are read, the whole rebuilt
        // list is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> showPlaylists(all));
        }
    }

    private void showPlaylists(List<PlaylistModel> list) {
        this.playlists = list;
        playlistAdapter.setPlaylists(list);
        progressBar.setVisibility(View.GONE);

        if (list.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No playlists found");
        }
    }

    /**
     * For the built-in entries, the name sent includes its emoji prefix. playlist_type carries the
     * enum constant's name, for example "RECENTLY_PLAYED" or "CUSTOM".
     */
    private void openPlaylist(PlaylistModel playlist) {
        // Open detail activity filtered by playlist
        Intent intent = new Intent(getContext(), LocalMusicDetailActivity.class);
        intent.putExtra("type", "playlist");
        intent.putExtra("title", playlist.getName());
        intent.putExtra("playlist_name", playlist.getName());
        intent.putExtra("playlist_type", playlist.getType().name());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        startLoading();
    }

    /**
     * Matches on the displayed name, emoji included, with a lowercased substring test, so "fav"
     * finds "❤️ Favorites". Each call starts again from the full stored set, and a null or empty
     * query restores it.
     */
    @Override
    public void onSearchQueryChanged(String query) {
        if (query == null || query.isEmpty()) {
            playlistAdapter.setPlaylists(playlists);
        } else {
            String lowerQuery = query.toLowerCase();
            List<PlaylistModel> filtered = new ArrayList<>();
            for (PlaylistModel playlist : playlists) {
                if (playlist.getName().toLowerCase().contains(lowerQuery)) {
                    filtered.add(playlist);
                }
            }
            playlistAdapter.setPlaylists(filtered);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load already queued, such as the second one from onResume, may still run after
        // shutdown. No new task is accepted.
        if (loaderExecutor != null && !loaderExecutor.isShutdown()) {
            loaderExecutor.shutdown();
        }
    }
}
