/*
 * Posts the given body through LoadTask, turns each entry of the answer's plans array into an
 * ItemSubscriptionPlan, and hands the list to the listener.
 */
package com.galnoro.asyncTask;

import com.galnoro.interfaces.SubscriptionPlanListener;
import com.galnoro.item.ItemSubscriptionPlan;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * The user's plan: status, whether it is active, the message and the plans of the answer.
 */
public class LoadSubscriptionPlan extends LoadTask {

    private final SubscriptionPlanListener listener;

    public LoadSubscriptionPlan(SubscriptionPlanListener listener, RequestBody requestBody) {
        super(requestBody, listener::onStart);
        this.listener = listener;
    }

    @Override
    protected void onEnd(JSONObject json) {
        ArrayList<ItemSubscriptionPlan> plans = new ArrayList<>();
        JSONArray array = json.optJSONArray("plans");
        // The null check in the loop test turns a missing plans key into an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            plans.add(new ItemSubscriptionPlan(array.optJSONObject(i)));
        }
        // is_active defaults to "0" like status, so an empty answer reads as inactive.
        listener.onEnd(json.optString("status", "0"), json.optString("is_active", "0"), json.optString("message"), plans);
    }
}
