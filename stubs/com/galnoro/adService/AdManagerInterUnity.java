// Stand-in for the Unity Ads interstitial ad (an ad service, not rebuilt here): createAd records the
// request and shows nothing.
package com.galnoro.adService;

public class AdManagerInterUnity extends AdStandIn {
}
