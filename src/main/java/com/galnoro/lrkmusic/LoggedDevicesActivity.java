package com.galnoro.lrkmusic;

import java.util.List;

/**
 * The devices the user logged in on, as the server recorded them.
 */
public class LoggedDevicesActivity extends ListActivity {

    @Override
    protected List<?> load() throws Exception {
        // Each device becomes one line of text: its name, two spaces, then its date.
        return methods.getList("devices", "", "", "", json -> json.optString("device") + "  " + json.optString("date"));
    }
}
