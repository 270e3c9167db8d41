/*
 * Robolectric tests of the account flows reached from the Profile page of MainActivity, against
 * AppTestBase's server. openProfile opens that page through the navigation drawer and keeps the
 * activity's controller for later pause and resume. send fills a FormActivity's fields in order
 * and taps its last control. The tests cover login checks, profile refresh, logout, refused or
 * unknown users, a stopped server and no network. They also cover deleting the account, saving an
 * edit, sending a suggestion, and the transaction and plan lists.
 */
package com.galnoro.lrkmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnoro.utils.Constant;
import com.galnoro.utils.SharedPref;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * Each call builds a new wrapper over the same preferences file, so it always reads the
     * current values.
     */
    private final SharedPref sharedPref() {
        return new SharedPref(app);
    }

    /**
     * Replaced on each openProfile; tests pause and resume it to make the page reload.
     */
    private ActivityController<MainActivity> controller;

    /** Starts the app on its Profile page. */
    private View openProfile() {
        controller = startMain(new Intent());
        ((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        settle();
        return controller.get().findViewById(R.id.fragment_dash);
    }

    /** Opens the form screen of intent, fills its fields and sends it. */
    private FormActivity send(Intent intent, String... values) throws Exception {
        FormActivity form = (FormActivity) start(intent);
        for (int i = 0; i < values.length; i++) {
            form.fields.get(i).setText(values[i]);
        }
        // The send control is taken as the last child of the layout that holds the first field;
        // fields without a value keep their text.
        ViewGroup layout = (ViewGroup) form.fields.get(0).getParent();
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        // Lets the request and the UI work it posts finish before the caller checks results.
        settle();
        return form;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void loginChecksFieldsAndPasswordThenShowsTheServersProfile() throws Exception {
        View profile = openProfile();
        assertEquals("Login", text(profile, R.id.tv_prof_logout));
        profile.findViewById(R.id.tv_prof_logout).performClick();
        Intent login = nextStartedActivity();
        // An empty password keeps the form open with the empty-field toast; a wrong one keeps it
        // open with the server's message.
        assertFalse(send(login, "ann@example.com", "").isFinishing());
        assertEquals(app.getString(R.string.err_empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(send(login, "ann@example.com", "wrong").isFinishing());
        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
        // The form finishes only on a good login, and the server's id for the user is stored.
        assertTrue(send(login, "ann@example.com", "annpass").isFinishing());
        assertEquals("1", sharedPref().getUserID());

        // Pause and resume make the page redraw from the stored login.
        controller.pause().resume();
        settle();
        assertEquals("Ann Lee", text(profile, R.id.tv_prof_fname));
        assertEquals("ann@example.com", text(profile, R.id.tv_prof_email));
        assertEquals("Logout", text(profile, R.id.tv_prof_logout));
        profile.findViewById(R.id.tv_prof_logged_device).performClick();
        Activity devices = Robolectric.buildActivity(LoggedDevicesActivity.class, nextStartedActivity()).setup().get();
        // Taps the logged-devices row that names this device's model.
        tapRow(devices.findViewById(android.R.id.content), Build.MODEL);
        profile.findViewById(R.id.tv_prof_logout).performClick();
        settle();
        assertFalse(sharedPref().isLogged());
        assertEquals("Login", text(profile, R.id.tv_prof_logout));
    }

    @Test
    public void profileRefusalsAndErrorsAreHandled() {
        sharedPref().setLoginDetails("2", "Ben Ode", "ben@example.com", "", "");
        openProfile();
        // The server refuses user 2 with a dialog; dismissing it logs the user out.
        assertEquals("This account is blocked.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        assertFalse(sharedPref().isLogged());

        // A user the server does not know is logged out as well.
        sharedPref().setLoginDetails("9", "Gone", "gone@example.com", "", "");
        openProfile();
        assertFalse(sharedPref().isLogged());

        sharedPref().setLoginDetails("1", "Ann Lee", "ann@example.com", "", "");
        // With the server stopped, only the server error toast shows.
        server.stop();
        openProfile();
        assertEquals(app.getString(R.string.err_server), ShadowToast.getTextOfLatestToast());
        // Without a network, the internet toast shows, and neither failure logs the user out.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openProfile();
        assertEquals(app.getString(R.string.err_internet_not_conn), ShadowToast.getTextOfLatestToast());
        assertTrue(sharedPref().isLogged());
    }

    @Test
    public void deletingTheAccountLogsOut() {
        sharedPref().setLoginDetails("1", "Ann Lee", "ann@example.com", "", "");
        View profile = openProfile();
        profile.findViewById(R.id.tv_prof_delete_ac).performClick();
        // Confirms the deletion in the dialog; the server drops user 1 and the app logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_logout).performClick();
        settle();

        assertEquals(app.getString(R.string.account_del_succ), ShadowToast.getTextOfLatestToast());
        assertFalse(sharedPref().isLogged());
        assertNull(server.user("1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Login", text(controller.get().findViewById(R.id.fragment_dash), R.id.tv_prof_logout));
    }

    @Test
    public void aSavedEditRefreshesTheProfileOnce() throws Exception {
        sharedPref().setLoginDetails("1", "Ann Lee", "ann@example.com", "", "");
        View profile = openProfile();
        profile.findViewById(R.id.iv_prof_edit).performClick();
        assertTrue(send(nextStartedActivity(), "Ann Smith").isFinishing());

        controller.pause().resume();
        assertEquals("Ann Smith", text(profile, R.id.tv_prof_fname));
        // The saved edit shows on the next resume, and the update flag is then cleared, so the
        // refresh happens once.
        assertFalse(Constant.isUpdate);
        assertEquals("Ann Smith", server.user("1").optString("name"));
    }

    @Test
    public void accountRowsReachTheServer() throws Exception {
        sharedPref().setLoginDetails("1", "Ann Lee", "ann@example.com", "", "");
        // Turns subscriptions on so the plan row has plans to list.
        Constant.isSubscriptionEnabled = true;
        View profile = openProfile();

        profile.findViewById(R.id.tv_prof_suggest_song).performClick();
        assertTrue(send(nextStartedActivity(), "Blue Song", "Please add it").isFinishing());
        assertEquals("Blue Song", server.data.getJSONArray("suggestions").getJSONObject(0).getString("title"));

        // Each entry pairs a profile row with the text of the list row to tap on the screen it
        // opens: first a transaction, then a plan.
        Object[][] rows = {{R.id.tv_prof_transaction, "2026-03-01  Monthly  4.99 USD"}, {R.id.tv_prof_subs_plan, "Monthly - 4.99 USD"}};
        Activity screen = null;
        for (Object[] row : rows) {
            profile.findViewById((int) row[0]).performClick();
            screen = start(nextStartedActivity());
            tapRow(screen.findViewById(android.R.id.content), (String) row[1]);
        }
        // Tapping the plan reaches the payment, which fails with the payment error toast and
        // stores no subscription.
        assertEquals(app.getString(R.string.err_payment), ShadowToast.getTextOfLatestToast());
        assertFalse(sharedPref().getIsSubscribed());
    }
}
