package com.galnoro.lrkmusic;

import com.galnoro.item.ItemSubscriptionPlan;

import java.util.List;

/**
 * The server's plans; a tap asks the payment gateway for the plan.
 */
public class SubscriptionActivity extends ListActivity {

    @Override
    protected List<?> load() throws Exception {
        // Each plan in the answer becomes an ItemSubscriptionPlan built from its JSON.
        return methods.getList("plans", "", "", "", ItemSubscriptionPlan::new);
    }
}
