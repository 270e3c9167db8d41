// Stand-in for the Wortise rewarded ad (an ad service, not rebuilt here): createAd records the
// request and shows nothing.
package com.galnoro.adService;

import android.content.Context;

public class RewardAdWortise extends AdStandIn {

    public RewardAdWortise(Context context) {
    }
}
