/*
 * Wraps the private "setting" preferences file: the first-run flag, the logged-in user and the
 * stored subscription plan. Missing strings read as empty. Every write uses apply, which updates
 * the in-memory values at once and saves them to disk in the background.
 */
package com.galnoro.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private final SharedPreferences prefs;

    public SharedPref(Context context) {
        prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * A key never written, or removed, reads as "" rather than null.
     */
    private String get(String key) {
        return prefs.getString(key, "");
    }

    private void set(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public Boolean getIsFirst() {
        // True until setIsFirst(false) is stored.
        return prefs.getBoolean("first", true);
    }

    public void setIsFirst(Boolean isFirst) {
        prefs.edit().putBoolean("first", isFirst).apply();
    }

    /**
     * Keeps the settings of the verified about answer, its social links among them.
     */
    public void setSocialDetails() {
        set("social", Constant.aboutJson);
    }

    /**
     * Stores the user who logged in; an empty id logs out.
     */
    public void setLoginDetails(String id, String name, String email, String mobile, String image) {
        // All six values go in one edit, so a reader never sees half a login; for example, id ""
        // stores logged false.
        prefs.edit().putBoolean("logged", !id.isEmpty()).putString("user_id", id).putString("name", name)
                .putString("email", email).putString("mobile", mobile).putString("image", image).apply();
    }

    public Boolean isLogged() {
        return prefs.getBoolean("logged", false);
    }

    public String getUserID() {
        return get("user_id");
    }

    public String getUserName() {
        return get("name");
    }

    public void setUserName(String name) {
        set("name", name);
    }

    public String getUserEmail() {
        return get("email");
    }

    public void setUserEmail(String email) {
        set("email", email);
    }

    public String getUserMobile() {
        return get("mobile");
    }

    public void setUserMobile(String mobile) {
        set("mobile", mobile);
    }

    public String getUserImage() {
        return get("image");
    }

    public void setUserImage(String image) {
        set("image", image);
    }

    public void setSubscriptionDetails(Boolean isSubscribed, String planId, String planName, String amount,
                                       String expireOn, String deviceLimit, Boolean adsOn, Boolean downloadOn) {
        // The whole plan is written in one edit; logout writes false, empty strings, ads on and
        // downloads off.
        prefs.edit().putBoolean("subscribed", isSubscribed).putString("plan_id", planId)
                .putString("plan_name", planName).putString("plan_amount", amount)
                .putString("plan_expire", expireOn).putString("plan_devices", deviceLimit)
                .putBoolean("plan_ads", adsOn).putBoolean("plan_download", downloadOn).apply();
    }

    public Boolean getIsSubscribed() {
        return prefs.getBoolean("subscribed", false);
    }

    public Boolean getIsAdOn() {
        // Defaults to true: with no plan stored, ads count as on.
        return prefs.getBoolean("plan_ads", true);
    }

    public String getSubscriptionPlanName() {
        return get("plan_name");
    }

    public String getSubscriptionPlanExpireOn() {
        return get("plan_expire");
    }
}
