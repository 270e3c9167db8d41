/*
 * Robolectric tests of MainActivity's start checks, run with AppTestBase's helpers and server.
 * They cover the first start, which shows no dialog, and a later start, whose licence dialog back
 * closes. They also cover an offline start, which takes the about settings from the database copy
 * into Constant, and a logged-in start that stores the plan the server reports for the user.
 */
package com.galnoro.lrkmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.galnoro.utils.Constant;
import com.galnoro.utils.DBHelper;
import com.galnoro.utils.SharedPref;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AboutAndPlanTest extends AppTestBase {

    @Test
    public void firstStartKeepsTheFirstRunFlagAfterTheRefusal() {
        startMain(new Intent());

        // On a first start, the first-run flag stays set and no dialog is shown.
        assertTrue(new SharedPref(app).getIsFirst());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterStartShowsTheUnauthorizedDialog() {
        new SharedPref(app).setIsFirst(false);
        MainActivity activity = startMain(new Intent()).get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This copy of the app has no licence.", ((TextView) dialog.findViewById(android.R.id.message)).getText());
        // Back closes the dialog first; the activity stays.
        activity.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineStartReadsTheDatabaseCopy() {
        // The database copy holds these settings; Constant is then reset to "{}", so only a read
        // of that copy can bring them back.
        Constant.aboutJson = "{\"subscription\": true, \"inter_ad_type\": \"Wortise\"}";
        new DBHelper(app).addtoAbout();
        Constant.aboutJson = "{}";
        new SharedPref(app).setIsFirst(false);
        // A null active network makes the app count itself offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startMain(new Intent());

        waitFor(() -> Constant.isSubscriptionEnabled);
        assertEquals("Wortise", Constant.interstitialAdType);
    }

    @Test
    public void aGivenPlanIsStoredByTheStartCheck() throws Exception {
        SharedPref sharedPref = new SharedPref(app);
        sharedPref.setLoginDetails("1", "Ann Lee", "ann@example.com", "", "");
        startMain(new Intent());
        assertFalse(sharedPref.getIsSubscribed());

        // The server's user 1 now has plan "2", which the next start stores as the plan named
        // "Yearly".
        server.user("1").put("plan", "2").put("expire_on", "2027-01-31");
        startMain(new Intent());
        assertTrue(sharedPref.getIsSubscribed());
        assertEquals("Yearly", sharedPref.getSubscriptionPlanName());
        assertEquals("2027-01-31", sharedPref.getSubscriptionPlanExpireOn());
    }
}
