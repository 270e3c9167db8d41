// Stand-in for the AppLovin MAX rewarded ad (an ad service, not rebuilt here): createAd records the
// request and shows nothing.
package com.galnoro.adService;

import android.app.Activity;

public class RewardAdApplovin extends AdStandIn {

    public RewardAdApplovin(Activity activity) {
    }
}
