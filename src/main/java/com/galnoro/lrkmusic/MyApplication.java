package com.galnoro.lrkmusic;

import android.app.Activity;
import android.app.Application;

import com.galnoro.adService.AdStandIn;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Sets up Picasso once per process, then runs the tasks queued by runAfterInit.
 */
public class MyApplication extends Application {

    /**
     * Read and written without locking; the queue below is filled only until onCreate has run.
     */
    private static boolean isInitialized = false;
    private static final ArrayList<Runnable> waiting = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Robolectric, the host, starts no provider of the manifest, Picasso's among them: its
        // instance is set here, once a process.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
        }
        // Set before the queued tasks run, so a task that calls runAfterInit runs at once instead
        // of adding to the list being walked.
        isInitialized = true;
        for (Runnable task : waiting) {
            task.run();
        }
        waiting.clear();
    }

    /**
     * Runs task on the main thread once the application is set up: at once when it already is.
     */
    public static void runAfterInit(Runnable task) {
        if (isInitialized) {
            task.run();
        } else {
            waiting.add(task);
        }
    }

    /**
     * Records the request under the activity's class name, relative to the package.
     */
    public void loadAd(Activity activity) {
        AdStandIn.record("loadAd " + activity.getLocalClassName());
    }
}
