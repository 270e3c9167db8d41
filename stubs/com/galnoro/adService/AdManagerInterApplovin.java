// Stand-in for the AppLovin MAX interstitial ad (an ad service, not rebuilt here): createAd records the
// request and shows nothing.
package com.galnoro.adService;

import android.app.Activity;

public class AdManagerInterApplovin extends AdStandIn {

    public AdManagerInterApplovin(Activity activity) {
    }
}
