/*
 * Callbacks for a plan request: its start, then status, active flag, message and parsed plans.
 */
package com.galnoro.interfaces;

import com.galnoro.item.ItemSubscriptionPlan;

import java.util.ArrayList;

public interface SubscriptionPlanListener {
    void onStart();

    void onEnd(String success, String isActive, String message, ArrayList<ItemSubscriptionPlan> arrayPlan);
}
