/*
 * Reads the device's music from the media store and groups it: getAllAudios queries every music
 * file, and the album, artist and folder lists each count a fresh full query by one song field,
 * sorted by that field.
 */
package com.galnoro.lrkmusic.localmusic.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.galnoro.lrkmusic.localmusic.model.AlbumModel;
import com.galnoro.lrkmusic.localmusic.model.ArtistModel;
import com.galnoro.lrkmusic.localmusic.model.LocalSong;
import com.galnoro.lrkmusic.localmusic.model.MusicFolderModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * The device's music, from its media store.
 */
public class MediaUtils {

    public static List<LocalSong> getAllAudios(Context context) {
        List<LocalSong> songs = new ArrayList<>();
        // Column order matches the LocalSong constructor's arguments, which are read by index 0 to
        // 4.
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA};
        // Only rows whose IS_MUSIC flag is not 0 are kept, sorted by title; try-with-resources
        // closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, MediaStore.Audio.Media.TITLE)) {
            // A null cursor, which query can return, yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                songs.add(new LocalSong(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        }
        return songs;
    }

    /**
     * The number of songs of each key, in the keys' order.
     */
    private static Map<String, Integer> countSongs(Context context, Function<LocalSong, String> key) {
        // TreeMap keeps keys in natural string order, so the lists come out sorted by name.
        Map<String, Integer> counts = new TreeMap<>();
        for (LocalSong song : getAllAudios(context)) {
            // merge starts a key at 1 and adds 1 per further song: albums B, A, B give A=1, B=2.
            counts.merge(key.apply(song), 1, Integer::sum);
        }
        return counts;
    }

    public static List<AlbumModel> getAlbums(Context context) {
        List<AlbumModel> albums = new ArrayList<>();
        // Each call runs a full media query of its own.
        countSongs(context, LocalSong::getAlbum).forEach((name, count) -> albums.add(new AlbumModel(name, count)));
        return albums;
    }

    public static List<ArtistModel> getArtists(Context context) {
        List<ArtistModel> artists = new ArrayList<>();
        countSongs(context, LocalSong::getArtist).forEach((name, count) -> artists.add(new ArtistModel(name, count)));
        return artists;
    }

    public static List<MusicFolderModel> getMusicFolders(Context context) {
        List<MusicFolderModel> folders = new ArrayList<>();
        countSongs(context, LocalSong::getFolderPath).forEach((path, count) -> folders.add(new MusicFolderModel(path, count)));
        return folders;
    }
}
