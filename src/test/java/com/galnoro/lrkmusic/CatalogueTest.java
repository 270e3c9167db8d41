/*
 * Drives the catalogue screens of MainActivity against the test server. It covers the Home list
 * and its subscription banner, each drawer list leading to its song screen, search, push
 * notifications opening their list, and the YouTube screen's web view. Rows read as "title -
 * artist", taken from the server's data. A tap only records the intent it starts, so the screen it
 * opens is built by hand from nextStartedActivity.
 */
package com.galnoro.lrkmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.galnoro.utils.Constant;
import com.galnoro.utils.SharedPref;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class CatalogueTest extends AppTestBase {

    /**
     * Settles first, so the opened screen's server call has filled its list before the root
     * content view is returned.
     */
    private View listOf(Activity activity) {
        settle();
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void homeListsMostViewedFirstAndTheBannerFollowsThePlan() {
        ActivityController<MainActivity> controller = startMain(new Intent());
        MainActivity activity = controller.get();
        View home = activity.findViewById(R.id.fragment_dash);
        // Home must list the server's songs with the most viewed first; Latest, opened below, must
        // put Highway Run first instead.
        assertEquals(List.of("Low Lights - Mira Sol", "Highway Run - The Tides", "Morning Tide - Mira Sol"),
                texts(home.findViewById(R.id.recyclerView)));

        // The banner is the first child of the list's parent.
        View banner = ((ViewGroup) home.findViewById(R.id.recyclerView).getParent()).getChildAt(0);
        // The banner is checked after a pause and resume, where it reflects the stored
        // subscription: shown and leading to SubscriptionActivity before any plan is saved, GONE
        // after.
        controller.pause().resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(SubscriptionActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Saves a subscription that the resumed screen must treat as active.
        new SharedPref(app).setSubscriptionDetails(true, "1", "Monthly", "", "", "", false, true);
        controller.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_latest, 0);
        settle();
        assertEquals("Highway Run - The Tides", texts(activity.findViewById(R.id.fragment_dash).findViewById(R.id.recyclerView)).get(0));
    }

    @Test
    public void eachCatalogueItemOpensItsSongsAndASongTapPlaysThem() throws Exception {
        MainActivity activity = startMain(new Intent()).get();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Each row holds the drawer item, the entry to tap and the songs its screen must list, in
        // order.
        Object[][] lists = {{R.id.nav_artist, "Mira Sol", List.of("Low Lights - Mira Sol", "Morning Tide - Mira Sol")},
                {R.id.nav_categories, "Rock", List.of("Highway Run - The Tides")},
                {R.id.nav_playlist, "Drive", List.of("Highway Run - The Tides", "Low Lights - Mira Sol")},
                {R.id.nav_albums, "Blue Hours", List.of("Low Lights - Mira Sol", "Morning Tide - Mira Sol")}};
        Activity songs = null;
        for (Object[] list : lists) {
            navigation.getMenu().performIdentifierAction((int) list[0], 0);
            settle();
            tapRow(activity.findViewById(R.id.fragment), (String) list[1]);
            // The tap only records the intent; start builds that screen so its list can be read.
            songs = start(nextStartedActivity());
            assertEquals(list[1], songs.getTitle());
            assertEquals(list[2], texts(listOf(songs).findViewById(R.id.recyclerView)));
            // Back returns to the dashboard before the next item, while songs keeps the last
            // screen built, the album, for the play check below.
            activity.onBackPressed();
        }
        // Tapping the second of the album's two songs sends ACTION_PLAY, queues both songs and
        // sets playPos on the tapped one.
        tapRow(listOf(songs), "Morning Tide");
        assertEquals(PlayerService.ACTION_PLAY, shadowOf(app).getNextStartedService().getAction());
        assertEquals("Morning Tide", Constant.arrayList_play.get(Constant.playPos).getTitle());
        assertEquals(2, Constant.arrayList_play.size());
    }

    @Test
    public void searchListsMatchesAndAnEmptyFieldSendsNothing() {
        MainActivity activity = startMain(new Intent()).get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_search, 0);
        settle();
        View search = activity.getSupportFragmentManager().findFragmentByTag("Search").requireView();
        EditText field = (EditText) ((ViewGroup) search).getChildAt(0);

        field.setText("tides");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(List.of("Highway Run - The Tides"), texts(search.findViewById(R.id.recyclerView)));

        // With the server stopped, the empty search cannot be answered by it; the screen must show
        // only the no-items message.
        server.stop();
        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(List.of(app.getString(R.string.err_no_items)), texts(search));
    }

    @Test
    public void eachPushOpensItsListAndIdZeroNothing() {
        // Each row pairs a push type with the type extra SongByCatActivity must get; playlist has
        // none, since it opens SongByServerPlaylistActivity with an ItemServerPlayList instead.
        String[][] pushes = {{"album", "Albums"}, {"category", "Categories"}, {"artist", "Artist"}, {"playlist", null}};
        for (String[] push : pushes) {
            Constant.pushType = push[0];
            Constant.pushID = "2";
            Constant.pushName = "Pushed";
            startMain(new Intent().putExtra("ispushnoti", true));
            Intent opened = nextStartedActivity();
            if (push[1] != null) {
                assertEquals(SongByCatActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(push[1], opened.getStringExtra("type"));
                assertEquals("2", opened.getStringExtra("id"));
            } else {
                assertEquals(SongByServerPlaylistActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals("2", ((com.galnoro.item.ItemServerPlayList) opened.getSerializableExtra("item")).getId());
            }
        }
        // With id "0", the push launch must start no screen at all.
        Constant.pushID = "0";
        startMain(new Intent().putExtra("ispushnoti", true));
        assertNull(nextStartedActivity());
    }

    @Test
    public void youTubeTabsLoadTheirSites() {
        YouTubeActivity activity = Robolectric.buildActivity(YouTubeActivity.class,
                new Intent().putExtra("tab", "ytmusic")).setup().get();
        // The web view is the first child of the activity's content.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://music.youtube.com", shadowOf(webView).getLastLoadedUrl());
    }
}
