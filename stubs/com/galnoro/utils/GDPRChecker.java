// Stand-in for the GDPR consent form (a consent service, not rebuilt here): the check is recorded
// in the log and nothing is asked.
package com.galnoro.utils;

import android.app.Activity;
import android.util.Log;

public class GDPRChecker {

    public GDPRChecker(Activity activity) {
    }

    public void check() {
        Log.i("GDPRChecker", "consent check (stand-in: nothing asked)");
    }
}
