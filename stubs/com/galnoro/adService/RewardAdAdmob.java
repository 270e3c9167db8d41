// Stand-in for the Admob rewarded ad (an ad service, not rebuilt here): createAd records the
// request and shows nothing.
package com.galnoro.adService;

import android.content.Context;

public class RewardAdAdmob extends AdStandIn {

    public RewardAdAdmob(Context context) {
    }
}
