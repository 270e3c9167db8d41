// Stand-in for the Unity Ads rewarded ad (an ad service, not rebuilt here): createAd records the
// request and shows nothing.
package com.galnoro.adService;

public class RewardAdUnity extends AdStandIn {
}
