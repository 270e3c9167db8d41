// Stand-in for the Wortise interstitial ad (an ad service, not rebuilt here): createAd records the
// request and shows nothing.
package com.galnoro.adService;

import android.app.Activity;

public class AdManagerInterWortise extends AdStandIn {

    public AdManagerInterWortise(Activity activity) {
    }
}
