// Stand-in for the ad networks' SDKs (Admob, AppLovin MAX, StartApp, Unity Ads, Wortise), which
// are services not rebuilt here: each request is recorded in the log and nothing is shown.
package com.galnoro.adService;

import android.util.Log;

public class AdStandIn {

    public static void record(String request) {
        Log.i("AdStandIn", request + " (stand-in: no ad network, nothing shown)");
    }

    public void createAd() {
        record(getClass().getSimpleName() + ".createAd");
    }
}
