package com.galnoro.lrkmusic;

import com.galnoro.item.ItemSubscriptionPlan;
import com.galnoro.utils.Constant;
import com.galnoro.utils.JsonUtils;

import java.util.List;

/**
 * The server's plans; a tap asks the payment gateway for the plan.
 */
public class SubscriptionActivity extends ListActivity {

    @Override
    protected List<?> load() throws Exception {
        String url = Constant.SERVER_URL + "plans";
        return JsonUtils.getList(url, methods.getAPIRequest(url, 0, "", "", "", "", "", "", "", "", "", "",
                "", "", "", userID(), "", null), ItemSubscriptionPlan::new);
    }
}
