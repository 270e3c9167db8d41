// Stand-in for the StartApp interstitial ad (an ad service, not rebuilt here): createAd records the
// request and shows nothing.
package com.galnoro.adService;

import android.content.Context;

public class AdManagerInterStartApp extends AdStandIn {

    public AdManagerInterStartApp(Context context) {
    }
}
