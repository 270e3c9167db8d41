/*
 * Reads one plan from a JSON entry: text fields as strings, ads and download as booleans, with
 * toString joining title and amount.
 */
package com.galnoro.item;

import org.json.JSONObject;

public class ItemSubscriptionPlan {

    private final String id, title, amount, expireOn, deviceLimit;
    private final boolean adsOn, downloadOn;

    /**
     * Missing text keys become empty strings and missing flags false, so a plan without ads_on
     * reads as ads off.
     */
    public ItemSubscriptionPlan(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        amount = json.optString("amount");
        expireOn = json.optString("expire_on");
        deviceLimit = json.optString("device_limit");
        adsOn = json.optBoolean("ads_on");
        downloadOn = json.optBoolean("download_on");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getExpireOn() {
        return expireOn;
    }

    public String getDeviceLimit() {
        return deviceLimit;
    }

    public boolean isAdsOn() {
        return adsOn;
    }

    public boolean isDownloadOn() {
        return downloadOn;
    }

    @Override
    public String toString() {
        // E.g. title Gold and amount 9.99 give "Gold - 9.99".
        return title + " - " + amount;
    }
}
