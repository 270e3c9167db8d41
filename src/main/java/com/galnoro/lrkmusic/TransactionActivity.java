package com.galnoro.lrkmusic;

import com.galnoro.utils.Constant;
import com.galnoro.utils.JsonUtils;

import java.util.List;

/**
 * The user's payments, as the server lists them.
 */
public class TransactionActivity extends ListActivity {

    @Override
    protected List<?> load() throws Exception {
        String url = Constant.SERVER_URL + "transactions";
        return JsonUtils.getList(url, methods.getAPIRequest(url, 0, "", "", "", "", "", "", "", "", "", "",
                "", "", "", userID(), "", null),
                json -> json.optString("date") + "  " + json.optString("plan") + "  " + json.optString("amount"));
    }
}
