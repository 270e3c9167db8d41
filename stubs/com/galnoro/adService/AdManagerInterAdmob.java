// Stand-in for the Admob interstitial ad (an ad service, not rebuilt here): createAd records the
// request and shows nothing.
package com.galnoro.adService;

import android.content.Context;

public class AdManagerInterAdmob extends AdStandIn {

    public AdManagerInterAdmob(Context context) {
    }
}
