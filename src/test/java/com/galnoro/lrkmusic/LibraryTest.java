/*
 * Covers the offline side of the app. It checks the recent, favourite and local playlists stored
 * by DBHelper, the download folder behind the audio permission, and the notification switch in
 * settings. It also runs LocalMusicActivity's tabs over the device's songs. MediaStoreProvider
 * acts as the device's media store under the "media" authority and answers any query with the same
 * three rows; its static latch lets a test hold queries back and close the library mid-load. Songs
 * played from the device must leave Constant.isOnline false.
 */
package com.galnoro.lrkmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.galnoro.item.ItemSong;
import com.galnoro.lrkmusic.localmusic.activities.LocalMusicActivity;
import com.galnoro.lrkmusic.localmusic.activities.LocalMusicDetailActivity;
import com.galnoro.utils.Constant;
import com.galnoro.utils.DBHelper;
import com.galnoro.utils.Methods;
import com.galnoro.utils.SharedPref;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.common.util.concurrent.Uninterruptibles;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

public class LibraryTest extends AppTestBase {

    /** The device's media store, holding three songs in two albums. */
    public static class MediaStoreProvider extends ContentProvider {
        /** Holds each query until opened, as a slow media store would. */
        static CountDownLatch held = new CountDownLatch(0);

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Blocks the querying thread, ignoring interrupts, until the latch reaches zero.
            Uninterruptibles.awaitUninterruptibly(held);
            // MatrixCursor rejects a row whose length differs from the asked columns, so the app's
            // query must ask for exactly five, read here as id, title, artist, album and path.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Two songs share the album Weather in one folder and one sits alone in Sea; the
            // album, folder and search checks below count from this.
            cursor.addRow(new Object[]{"1", "Rain Song", "Ola", "Weather", "/sdcard/Music/weather/rain.mp3"});
            cursor.addRow(new Object[]{"2", "Sun Song", "Ola", "Weather", "/sdcard/Music/weather/sun.mp3"});
            cursor.addRow(new Object[]{"3", "Tide Song", "Kai", "Sea", "/sdcard/Music/sea/tide.mp3"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Opens MainActivity, then picks the drawer item and lets its screen load.
     */
    private MainActivity openFromDrawer(int item) {
        MainActivity activity = startMain(new Intent()).get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
        return activity;
    }

    @Test
    public void recentFavouritesAndPlaylistsListWhatTheDatabaseHolds() {
        DBHelper dbHelper = new DBHelper(app);
        dbHelper.addToRecent(new ItemSong("1", "Old", "A", "http://x/old.wav", ""), true);
        dbHelper.addToRecent(new ItemSong("2", "New", "B", "http://x/new.wav", ""), true);
        dbHelper.addToFav(new ItemSong("3", "Loved", "C", "http://x/loved.wav", ""), true);
        // Writes a row straight into the songs table, a playlist named Road Trip holding the path
        // of the device's Tide Song, so the playlist screen has one entry.
        dbHelper.getWritableDatabase().execSQL("INSERT INTO songs VALUES ('Road Trip', '3', 'Tide', 'D', '/sdcard/Music/sea/tide.mp3', '', 0)");
        // The playlist's song is shown as "Tide Song - Kai", the provider's title and artist, so
        // the provider must be registered.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        new SharedPref(app).setLoginDetails("1", "Ann Lee", "ann@example.com", "", "");
        MainActivity activity = openFromDrawer(R.id.nav_profile);
        // Recent lists newest first, so New leads; tapping a row queues the whole list in its
        // shown order.
        Object[][] rows = {{R.id.tv_prof_recent, "New - B", List.of("New", "Old")}, {R.id.tv_prof_fav, "Loved - C", List.of("Loved")}};
        for (Object[] row : rows) {
            activity.findViewById((int) row[0]).performClick();
            tapRow(activity.findViewById(R.id.fragment), (String) row[1]);
            assertEquals(row[2], Constant.arrayList_play.stream().map(ItemSong::getTitle).collect(Collectors.toList()));
            activity.onBackPressed();
            settle();
        }
        activity.findViewById(R.id.tv_prof_myplaylist).performClick();
        tapRow(activity.findViewById(R.id.fragment), "Road Trip (1)");
        LocalMusicDetailActivity playlist = Robolectric.buildActivity(LocalMusicDetailActivity.class, nextStartedActivity()).setup().get();
        tapRow(playlist.findViewById(android.R.id.content), "Tide Song - Kai");
        // The queued song plays from its device path, not online.
        assertEquals("/sdcard/Music/sea/tide.mp3", Constant.arrayList_play.get(0).getUrl());
        assertFalse(Constant.isOnline);
    }

    @Test
    public void downloadsAskForTheAudioPermissionAndListTheFolder() throws Exception {
        // A file placed in the app's download folder is what the Downloads screen must list.
        File folder = new Methods(app).getDownloadFolder();
        folder.mkdirs();
        new File(folder, "kept.mp3").createNewFile();
        MainActivity activity = openFromDrawer(R.id.nav_profile);

        activity.findViewById(R.id.tv_prof_downloads).performClick();
        // Without the permission, the tap only requests READ_MEDIA_AUDIO; a denial, delivered
        // through onRequestPermissionsResult, shows the cannot-use-features toast.
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(Constant.REQ_AUDIO_DOWNLOAD_PAGE, new String[]{Manifest.permission.READ_MEDIA_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.err_cannot_use_features), ShadowToast.getTextOfLatestToast());

        // Once granted, the same tap opens the Downloads list directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        activity.findViewById(R.id.tv_prof_downloads).performClick();
        settle();
        assertEquals("Downloads", activity.getSupportActionBar().getTitle());
        tapRow(activity.findViewById(R.id.fragment), "kept.mp3");
        assertTrue(Constant.isDownloaded);
        assertFalse(Constant.isOnline);
    }

    @Test
    public void settingsReflectTheNotificationPermission() {
        MainActivity activity = openFromDrawer(R.id.nav_settings);
        CompoundButton notifications = activity.findViewById(R.id.switch_notification);
        // Notifications are not granted at start, so the switch is off; the first tap only asks,
        // and after the grant a second tap turns it on.
        assertFalse(notifications.isChecked());
        assertTrue(texts(activity.findViewById(R.id.fragment_dash)).contains("Version 1.0"));

        notifications.performClick();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notifications.performClick();
        assertTrue(notifications.isChecked());
    }

    @Test
    public void musicLibraryTabsSearchPlayAndFavourite() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        LocalMusicActivity library = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        View tab = library.findViewById(R.id.local_container);
        // The songs tab fills from a background query; three rows means every provider row has
        // arrived.
        waitFor(() -> texts(tab).size() == 3);

        ((EditText) library.findViewById(R.id.et_search)).setText("sea");
        settle();
        assertEquals(List.of("Tide Song - Kai"), texts(tab));
        ((EditText) library.findViewById(R.id.et_search)).setText("");
        settle();
        assertEquals(3, texts(tab).size());
        tapRow(tab, "Tide Song");
        // The tap only records the service intent; building the service with it and delivering one
        // start command plays it. The tab's three songs become the queue, and Tide Song, the third
        // row, gives playPos 2.
        Robolectric.buildService(PlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(3, Constant.arrayList_play.size());
        assertEquals(2, Constant.playPos);
        assertFalse(Constant.isOnline || Constant.isDownloaded);

        TabLayout tabs = library.findViewById(R.id.tabs);
        // Tab 3 lists folders by their lower-case path names with song counts; tab 1, below, lists
        // albums, where Weather holds two songs.
        tabs.selectTab(tabs.getTabAt(3));
        waitFor(() -> texts(tab).equals(List.of("sea (1)", "weather (2)")));
        assertEquals(List.of("sea (1)", "weather (2)"), texts(tab));
        tabs.selectTab(tabs.getTabAt(1));
        tapRow(tab, "Weather (2)");
        LocalMusicDetailActivity album = Robolectric.buildActivity(LocalMusicDetailActivity.class, nextStartedActivity()).setup().get();
        View songs = album.findViewById(android.R.id.content);
        tapRow(songs, "Sun Song");
        assertEquals(List.of("Rain Song - Ola", "Sun Song - Ola"), texts(songs.findViewById(R.id.recyclerView)));
        View row = songs.findViewById(R.id.recyclerView);
        ((android.view.ViewGroup) row).getChildAt(1).performLongClick();
        assertEquals("Sun Song", new DBHelper(app).getSongs("fav").get(0).getTitle());

        tabs.selectTab(tabs.getTabAt(4));
        // Tab 4 lists the built-in playlists, counting the favourite just stored and the one song
        // played through the service.
        waitFor(() -> texts(tab).contains("❤️ Favorites (1)"));
        assertEquals(List.of("❤️ Favorites (1)", "🕐 Recently Played (1)"), texts(tab));
    }

    @Test
    public void leavingTheLibraryWhileItLoadsCrashesNothing() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Crashes on background threads go to the default handler; collecting them lets the test
        // fail on any instead of losing them.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // A latch of one holds the provider query, so the screen is destroyed while loading;
        // counting down after destroy lets the query finish against a dead screen.
        MediaStoreProvider.held = new CountDownLatch(1);
        ActivityController<LocalMusicActivity> library = Robolectric.buildActivity(LocalMusicActivity.class).setup();
        TabLayout tabs = library.get().findViewById(R.id.tabs);
        tabs.selectTab(tabs.getTabAt(4));
        settle();
        library.pause().stop().destroy();
        MediaStoreProvider.held.countDown();
        settle();
        // Restored so later tests get the default handler.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(List.of(), crashes);
    }
}
