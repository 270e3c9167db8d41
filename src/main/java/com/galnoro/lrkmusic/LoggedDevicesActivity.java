package com.galnoro.lrkmusic;

import com.galnoro.utils.Constant;
import com.galnoro.utils.JsonUtils;

import java.util.List;

/**
 * The devices the user logged in on, as the server recorded them.
 */
public class LoggedDevicesActivity extends ListActivity {

    @Override
    protected List<?> load() throws Exception {
        String url = Constant.SERVER_URL + "devices";
        return JsonUtils.getList(url, methods.getAPIRequest(url, 0, "", "", "", "", "", "", "", "", "", "",
                "", "", "", userID(), "", null),
                json -> json.optString("device") + "  " + json.optString("date"));
    }
}
