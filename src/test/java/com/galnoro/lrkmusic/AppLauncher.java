package com.galnoro.lrkmusic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Not a test (surefire's default includes skip the name): starts MainActivity in Robolectric, the
 * app's host, against the server that -Dlrkmusic.server names, and prints the screen it shows.
 * mvn test -Dtest=AppLauncher -Dlrkmusic.server=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Forty rounds advance the main looper by 2 s of clock time and sleep 1 s in all, so
        // replies from background threads can be posted and shown before printing.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        print(activity.findViewById(R.id.content_frame));
    }

    /**
     * Prints the text of every visible TextView under view, depth first. A hidden view hides its
     * whole subtree, and empty texts are skipped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
