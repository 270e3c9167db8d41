/*
 * Lists one group of device songs chosen by the "type" extra: a playlist is read through
 * PlaylistManager by its kind, any other group is every device song filtered on one field.
 */
package com.galnoro.lrkmusic.localmusic.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galnoro.lrkmusic.ListActivity;
import com.galnoro.lrkmusic.R;
import com.galnoro.lrkmusic.localmusic.model.LocalSong;
import com.galnoro.lrkmusic.localmusic.model.PlaylistModel;
import com.galnoro.lrkmusic.localmusic.utils.MediaUtils;
import com.galnoro.lrkmusic.localmusic.utils.PlaylistManager;
import com.galnoro.utils.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's songs of one album, artist, folder or playlist; a tap plays them, a long tap adds
 * the song to Favorites.
 */
public class LocalMusicDetailActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set before super.onCreate builds the list.
        setTitle(getIntent().getStringExtra("title"));
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which creates the adapter; the song is stored as not online.
        adapter.longClickListener = (song, position) -> {
            new DBHelper(this).addToFav((LocalSong) song, false);
            Toast.makeText(this, R.string.added_fav, Toast.LENGTH_SHORT).show();
        };
    }

    @Override
    protected List<?> load() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        if (type.equals("playlist")) {
            PlaylistManager playlistManager = new PlaylistManager(this);
            // playlist_type holds the enum constant's name; valueOf throws
            // IllegalArgumentException for any other text.
            switch (PlaylistModel.PlaylistType.valueOf(intent.getStringExtra("playlist_type"))) {
                case FAVORITES:
                    return playlistManager.getFavoriteSongs(this);
                case RECENTLY_PLAYED:
                    return playlistManager.getRecentlyPlayedSongs(this);
                // CUSTOM reads the list named by playlist_name.
                default:
                    return playlistManager.getCustomPlaylistSongs(this, intent.getStringExtra("playlist_name"));
            }
        }
        // "album" and "artist" match on those fields; any other type matches the song's folder
        // path, e.g. folder_path "/sdcard/Music" keeps songs lying directly in that folder.
        String wanted = intent.getStringExtra(type.equals("album") ? "album_name"
                : type.equals("artist") ? "artist_name" : "folder_path");
        List<LocalSong> songs = new ArrayList<>();
        for (LocalSong song : MediaUtils.getAllAudios(this)) {
            String value = type.equals("album") ? song.getAlbum()
                    : type.equals("artist") ? song.getArtist() : song.getFolderPath();
            if (value.equals(wanted)) {
                songs.add(song);
            }
        }
        return songs;
    }
}
