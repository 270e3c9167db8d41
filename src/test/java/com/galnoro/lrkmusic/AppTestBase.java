/*
 * Gives every app test a fresh MusicServer and points the app at it through the lrkmusic.server
 * system property before each test, then stops the server after it. Robolectric keeps statics
 * within one sandbox, so startServer also clears the sticky bus events, the shared player and the
 * queue fields of Constant. Subclasses open screens with startMain or start, then drive the main
 * looper with settle or waitFor while background work finishes. They find and tap rows with
 * tapRow, and read what is shown with texts. nextStartedActivity skips recorded intents that name
 * no component.
 */
package com.galnoro.lrkmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnoro.utils.Constant;
import com.galnoro.utils.GlobalBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import musicserver.MusicServer;

/**
 * Starts the music server replacement for each test, points the app at it, and clears the state
 * that lives on in statics between tests of one sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MusicServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MusicServer(0);
        // Set before any activity starts, so startMain and start reach this test's server.
        System.setProperty("lrkmusic.server", server.url());
        // Sticky events and these statics survive from the previous test in the same sandbox;
        // clearing them keeps a leftover song, queue or push from reaching the next test.
        GlobalBus.getBus().removeAllStickyEvents();
        PlayerService.exoPlayer = null;
        Constant.arrayList_play = new ArrayList<>();
        Constant.playPos = 0;
        Constant.isSuffle = Constant.isRepeat = Constant.isFromNoti = Constant.isSubscriptionEnabled = Constant.isUpdate = false;
        Constant.pushType = "";
        Constant.pushID = "0";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected ActivityController<MainActivity> startMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** Runs the main looper while background work (server calls, the player) goes on. */
    protected static void settle() {
        // The condition never holds, so this always runs for the full 600 ms of wall time.
        waitFor(() -> false, 600);
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after ten seconds without failing, so callers must check the condition again
        // afterwards, as tapRow does.
        waitFor(condition, 10000);
    }

    private static void waitFor(BooleanSupplier condition, long millis) {
        // idleFor moves the looper's clock 50 ms ahead and runs what is due; the real sleep gives
        // background threads time to post their results back to the main looper.
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts shown under view, in order. */
    protected static List<String> texts(View view) {
        // Depth-first: a parent's own text comes before its children's. An invisible view hides
        // its whole subtree, and empty TextViews are left out.
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Taps the shown row under root whose text starts with text. */
    protected static void tapRow(View root, String text) {
        // Rows may only appear once a server call returns, so the search is retried; the lookup
        // after the wait decides, and a miss lists the texts that are shown.
        waitFor(() -> row(root, text) != null);
        View row = row(root, text);
        if (row == null) {
            throw new AssertionError("no row " + text + " in " + texts(root));
        }
        // The settle after the click lets the work it started post its results.
        row.performClick();
        settle();
    }

    private static View row(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only views directly under a RecyclerView count as rows, and such a view is read as a
        // TextView. Matching is by prefix, so "Tide Song" finds "Tide Song - Kai".
        if (view.getParent() instanceof RecyclerView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = row(((ViewGroup) view).getChildAt(i), text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** Starts, as the host would, the screen that intent opens. */
    protected static Activity start(Intent intent) throws ClassNotFoundException {
        // Needs an intent with an explicit component, which nextStartedActivity guarantees for the
        // intents it returns.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** The next screen the app opened (permission requests aside). */
    protected Intent nextStartedActivity() {
        Intent intent;
        do {
            // Intents without a component, such as permission requests, are dropped until one
            // names a screen; null means no screen was opened.
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }
}
