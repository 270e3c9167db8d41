// Stand-in for the payment gateway (a billing service, not rebuilt here): every payment is
// recorded in the log and answers unpaid.
package com.galnoro.utils;

import android.app.Activity;
import android.util.Log;

import com.galnoro.item.ItemSubscriptionPlan;

public class PaymentGateway {

    /**
     * Asks for plan to be paid; true once paid.
     */
    public static boolean pay(Activity activity, ItemSubscriptionPlan plan) {
        Log.i("PaymentGateway", "payment of plan " + plan.getId() + " asked (stand-in: unpaid)");
        return false;
    }
}
