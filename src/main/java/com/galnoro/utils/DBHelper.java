/*
 * Keeps the app's local SQLite store: one table holds the latest about settings as text, another
 * every kept song tagged with its list's name. addSong keeps each file once per list, and reads
 * come back newest first; playlist names are the list names other than "recent" and "fav".
 */
package com.galnoro.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnoro.item.ItemSong;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * The copy of the about settings, and the song lists kept on the device: "recent", "fav" and
 * the user's playlists, each song under the name of its list.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "lrkmusic.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE about (data TEXT)");
        // One table serves all lists; the list column tells them apart, and online stores the
        // isOnline flag as 1 or 0.
        db.execSQL("CREATE TABLE songs (list TEXT, id TEXT, title TEXT, artist TEXT, url TEXT, image TEXT, online INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Takes the stored copy of the about settings, if any, into Constant.
     */
    public void getAbout() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM about", null)) {
            // Only the first row is read; addtoAbout keeps at most one.
            if (cursor.moveToFirst()) {
                JsonUtils.setAbout(cursor.getString(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addtoAbout() {
        SQLiteDatabase db = getWritableDatabase();
        // Clearing first leaves exactly one row, the current Constant.aboutJson.
        db.delete("about", null, null);
        db.execSQL("INSERT INTO about (data) VALUES (?)", new Object[]{Constant.aboutJson});
    }

    public void addToRecent(ItemSong song, Boolean isOnline) {
        addSong("recent", song, isOnline);
    }

    public void addToFav(ItemSong song, Boolean isOnline) {
        addSong("fav", song, isOnline);
    }

    /**
     * Puts song first in list, once.
     */
    private void addSong(String list, ItemSong song, Boolean isOnline) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting this list's row with the same url first stops duplicates; the fresh insert gets
        // a rowid above every existing one, so the song moves to the newest place.
        db.delete("songs", "list = ? AND url = ?", new String[]{list, song.getUrl()});
        // The big image is stored in the image column.
        db.execSQL("INSERT INTO songs VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{list, song.getId(),
                song.getTitle(), song.getArtist(), song.getUrl(), song.getImageBig(), isOnline ? 1 : 0});
    }

    /**
     * The songs of list, newest first.
     */
    public ArrayList<ItemSong> getSongs(String list) {
        ArrayList<ItemSong> songs = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, title, artist, url, image FROM songs WHERE list = ? ORDER BY rowid DESC", new String[]{list})) {
            while (cursor.moveToNext()) {
                songs.add(new ItemSong(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        }
        return songs;
    }

    public ArrayList<String> getPlaylistNames() {
        ArrayList<String> names = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT DISTINCT list FROM songs WHERE list NOT IN (?, ?) ORDER BY list", new String[]{"recent", "fav"})) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }
}
