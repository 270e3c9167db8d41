// Stand-in for the StartApp rewarded ad (an ad service, not rebuilt here): createAd records the
// request and shows nothing.
package com.galnoro.adService;

import android.content.Context;

public class RewardAdStartApp extends AdStandIn {

    public RewardAdStartApp(Context context) {
    }
}
