/*
 * Checks MainActivity's frame: the first screen, where each drawer item leads, and the back
 * button's order of steps. List items push a back-stack entry named like their title, the main
 * pages replace the dashboard fragment, and the YouTube and library items start other activities.
 * Back first collapses an expanded player panel, then pops back to Home, then shows a bottom sheet
 * asking whether to exit.
 */
package com.galnoro.lrkmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.galnoro.fragment.FragmentHome;
import com.galnoro.fragment.FragmentLatest;
import com.galnoro.fragment.FragmentProfile;
import com.galnoro.fragment.FragmentSetting;
import com.galnoro.item.ItemSong;
import com.galnoro.lrkmusic.localmusic.activities.LocalMusicActivity;
import com.galnoro.utils.GlobalBus;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ShellTest extends AppTestBase {

    @Test
    public void startShowsDashboardHomeAndAsksForNotifications() {
        MainActivity activity = startMain(new Intent()).get();

        assertEquals("Dashboard", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_dash) instanceof FragmentHome);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_loading_overlay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment).getVisibility());
        // The app asks for POST_NOTIFICATIONS as soon as it starts.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        MainActivity activity = startMain(new Intent()).get();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Rows of two are list screens on the back stack, titled and named alike. A title with a
        // class replaces the dashboard fragment with that class. A class with a tab starts that
        // activity with the tab extra, which is null for the library.
        Object[][] items = {
                {R.id.nav_search, "Search"}, {R.id.nav_artist, "Artist"}, {R.id.nav_albums, "Albums"},
                {R.id.nav_playlist, "Playlist"}, {R.id.nav_categories, "Categories"},
                {R.id.nav_myplaylist, "My Playlist"}, {R.id.nav_downloads, "Downloads"},
                {R.id.nav_latest, "Latest", FragmentLatest.class}, {R.id.nav_profile, "Profile", FragmentProfile.class},
                {R.id.nav_settings, "Settings", FragmentSetting.class}, {R.id.nav_home, "Home", FragmentHome.class},
                {R.id.nav_youtube, YouTubeActivity.class, "youtube"}, {R.id.nav_yt_music, YouTubeActivity.class, "ytmusic"},
                {R.id.nav_music_library, LocalMusicActivity.class, null}};
        for (Object[] item : items) {
            navigation.getMenu().performIdentifierAction((int) item[0], 0);
            settle();
            if (item.length == 2) {
                assertEquals(item[1], activity.getSupportActionBar().getTitle());
                assertEquals(item[1], fragments.getBackStackEntryAt(fragments.getBackStackEntryCount() - 1).getName());
                // Popping each list before the next item keeps the back stack at most one deep.
                activity.onBackPressed();
                settle();
            } else if (item[1] instanceof String) {
                assertEquals(item[1], activity.getSupportActionBar().getTitle());
                assertEquals(item[2], fragments.findFragmentById(R.id.fragment_dash).getClass());
            } else {
                Intent started = nextStartedActivity();
                assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
                assertEquals(item[2], started.getStringExtra("tab"));
            }
        }
    }

    @Test
    public void backCollapsesThePanelThenReturnsToTheRootThenAsksToExit() {
        // A sticky song plus isnoti opens MainActivity as from the player notification, with the
        // panel expanded.
        GlobalBus.getBus().postSticky(new ItemSong("1", "Low Lights", "Mira Sol", "http://x/1.wav", ""));
        MainActivity activity = startMain(new Intent().putExtra("isnoti", true)).get();
        assertEquals(PanelState.EXPANDED, activity.slidingPanel.getPanelState());
        activity.onBackPressed();
        // The panel slides as the window is drawn: draw it as the screen would.
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Twenty rounds of a draw and 50 ms of looper time give the slide one second of clock time
        // to reach COLLAPSED.
        for (int i = 0; i < 20; i++) {
            activity.getWindow().getDecorView().draw(new Canvas(screen));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(PanelState.COLLAPSED, activity.slidingPanel.getPanelState());

        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_albums, 0);
        settle();
        // A list screen on the stack turns the drawer indicator off; popping back to Home turns it
        // on again.
        assertFalse(activity.drawerToggle.isDrawerIndicatorEnabled());

        activity.onBackPressed();
        settle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        assertTrue(activity.drawerToggle.isDrawerIndicatorEnabled());

        activity.onBackPressed();
        // Back at the root shows the exit sheet; cancel only dismisses it, while a second back and
        // the logout button finish the activity.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_bottom_cancel).performClick();
        assertFalse(sheet.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_logout).performClick();
        assertTrue(activity.isFinishing());
    }
}
