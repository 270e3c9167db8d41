package com.galnoro.lrkmusic;

import java.util.List;

/**
 * The user's payments, as the server lists them.
 */
public class TransactionActivity extends ListActivity {

    @Override
    protected List<?> load() throws Exception {
        // One line per payment: date, plan and amount, separated by two spaces.
        return methods.getList("transactions", "", "", "",
                json -> json.optString("date") + "  " + json.optString("plan") + "  " + json.optString("amount"));
    }
}
