/*
 * Loads music folders on a background thread and shows them in a scrolling list. startLoading
 * shows the spinner and queues loadFolders. loadFolders calls MediaUtils.getMusicFolders and posts
 * the result to showFolders, which keeps it as the full set and fills the adapter. Search narrows
 * that set by folder name. A tap opens the detail screen, which is given the folder's path rather
 * than its name to identify it.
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
import com.galnoro.lrkmusic.localmusic.adapters.LocalFolderAdapter;
import com.galnoro.lrkmusic.localmusic.interfaces.SearchableFragment;
import com.galnoro.lrkmusic.localmusic.model.MusicFolderModel;
import com.galnoro.lrkmusic.localmusic.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FoldersFragment extends Fragment implements SearchableFragment {

    private RecyclerView recyclerView;
    private LocalFolderAdapter folderAdapter;
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * Full folder set from the last load. It stays empty until showFolders runs, so searching
     * before then shows nothing.
     */
    private List<MusicFolderModel> folders = new ArrayList<>();
    /**
     * One worker thread runs each scan in turn. It is shut down in onDestroy.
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

        // The adapter calls openFolder with the tapped folder, and showFolders later supplies its
        // data.
        folderAdapter = new LocalFolderAdapter(this::openFolder);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(folderAdapter);

        startLoading();
    }

    private void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        // The folder scan runs off the main thread, and only showFolders touches views, on the UI
        // thread.
        // Taken here, while attached: the task can run after the fragment has left.
        Context context = requireContext();
        loaderExecutor.execute(() -> loadFolders(context));
    }

    /**
     * Runs on the worker thread. If the fragment is no longer attached when the scan ends, the
     * result is dropped without touching any view.
     */
    private void loadFolders(Context context) {
        List<MusicFolderModel> list = MediaUtils.getMusicFolders(context);

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> showFolders(list));
        }
    }

    private void showFolders(List<MusicFolderModel> list) {
        this.folders = list;
        folderAdapter.setFolders(list);
        progressBar.setVisibility(View.GONE);

        if (list.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No music folders found");
        }
    }

    /**
     * The title is the folder's display name, while folder_path carries its full path. Two folders
     * with the same name in different places therefore open different lists. The keys and the
     * "folder" type value are plain strings read on the other side.
     */
    private void openFolder(MusicFolderModel folder) {
        // Open detail activity filtered by folder
        Intent intent = new Intent(getContext(), LocalMusicDetailActivity.class);
        intent.putExtra("type", "folder");
        intent.putExtra("title", folder.getFolderName());
        intent.putExtra("folder_path", folder.getFolderPath());
        startActivity(intent);
    }

    /**
     * Only the folder name is searched, not the path, so "music" matches a folder named "Music"
     * but not one named "Rock" that sits under a Music directory. Lowercasing both sides makes the
     * test case-insensitive. Each call starts again from the full set, and a null or empty query
     * restores every folder.
     */
    @Override
    public void onSearchQueryChanged(String query) {
        if (query == null || query.isEmpty()) {
            folderAdapter.setFolders(folders);
        } else {
            String lowerQuery = query.toLowerCase();
            List<MusicFolderModel> filtered = new ArrayList<>();
            for (MusicFolderModel folder : folders) {
                if (folder.getFolderName().toLowerCase().contains(lowerQuery)) {
                    filtered.add(folder);
                }
            }
            folderAdapter.setFolders(filtered);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued scans may still finish after shutdown, but nothing new is accepted. The
        // isShutdown check avoids a second shutdown call.
        if (loaderExecutor != null && !loaderExecutor.isShutdown()) {
            loaderExecutor.shutdown();
        }
    }
}
