/*
 * Hosts the app's main screen. onCreate inflates the content into a frame and hands the rest of
 * the setup to initializeMain, which runs through MyApplication.runAfterInit. initializeMain reads
 * the push and notification flags from the launch intent and may open a detail screen. It then
 * fades out a loading overlay, loads about data (from the network, or from the local database when
 * offline), shows the dashboard fragment and wires the navigation drawer. Drawer items either
 * start another activity or stack a new fragment in the R.id.fragment container with a back-stack
 * entry, and onBackPressed unwinds those layers before asking whether to exit. The about and
 * subscription-plan responses update shared preferences, and the about response also prepares
 * interstitial and rewarded ads for the configured network.
 */
package com.galnoro.lrkmusic;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.galnoro.adService.AdManagerInterAdmob;
import com.galnoro.adService.AdManagerInterApplovin;
import com.galnoro.adService.AdManagerInterStartApp;
import com.galnoro.adService.AdManagerInterUnity;
import com.galnoro.adService.AdManagerInterWortise;
import com.galnoro.adService.RewardAdAdmob;
import com.galnoro.adService.RewardAdApplovin;
import com.galnoro.adService.RewardAdStartApp;
import com.galnoro.adService.RewardAdUnity;
import com.galnoro.adService.RewardAdWortise;
import com.galnoro.asyncTask.LoadAbout;
import com.galnoro.asyncTask.LoadSubscriptionPlan;
import com.galnoro.fragment.FragmentAlbums;
import com.galnoro.fragment.FragmentArtist;
import com.galnoro.fragment.FragmentCategories;
import com.galnoro.fragment.FragmentDashBoard;
import com.galnoro.fragment.FragmentDownloads;
import com.galnoro.fragment.FragmentHome;
import com.galnoro.fragment.FragmentLatest;
import com.galnoro.fragment.FragmentMyPlaylist;
import com.galnoro.fragment.FragmentProfile;
import com.galnoro.fragment.FragmentSearch;
import com.galnoro.fragment.FragmentServerPlaylist;
import com.galnoro.fragment.FragmentSetting;
import com.galnoro.interfaces.AboutListener;
import com.galnoro.interfaces.SubscriptionPlanListener;
import com.galnoro.item.ItemServerPlayList;
import com.galnoro.item.ItemSubscriptionPlan;
import com.galnoro.lrkmusic.localmusic.activities.LocalMusicActivity;
import com.galnoro.utils.Constant;
import com.galnoro.utils.GDPRChecker;
import com.galnoro.utils.Methods;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * EventListener from java.util is a marker interface with no methods, so it adds no callbacks. The
 * drawer, sliding panel, toolbar, dialog, sharedPref and dbHelper used below are not declared here
 * and are inherited.
 */
public class MainActivity extends BaseActivity implements EventListener {

    /**
     * Created in onCreate before initializeMain is scheduled, because the deferred setup uses it
     * at once for network checks, dialogs and ad setup.
     */
    Methods methods;

    /**
     * Cached in onCreate. The drawer handler, the dashboard load and back handling all work on the
     * back stack this manager owns.
     */
    FragmentManager fragmentManager;

    /**
     * Created and checked once in initializeMain. Kept as a field so it lives as long as the
     * activity.
     */
    GDPRChecker gdprChecker;

    /**
     * Reuses the logout bottom-sheet layout as an exit prompt: its confirm button and both texts
     * are overwritten with the exit strings, and confirming finishes the activity. onBackPressed
     * calls it only when no dialog, expanded panel or back-stack entry remains.
     */
    private void showLogoutDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_logout, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);
        dialog.setContentView(view);
        dialog.show();
        // The views are looked up through the dialog, which holds the inflated layout after
        // setContentView.
        MaterialButton btnLogout = dialog.findViewById(R.id.btn_bottom_logout);
        MaterialButton btnCancel = dialog.findViewById(R.id.btn_bottom_cancel);
        TextView tv1 = dialog.findViewById(R.id.tv1);
        TextView tv2 = dialog.findViewById(R.id.tv2);

        btnLogout.setText(getString(R.string.exit));
        tv1.setText(getString(R.string.exit));
        tv2.setText(getString(R.string.sure_exit));

        btnLogout.setOnClickListener(v -> confirmExit(dialog, v));
        btnCancel.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    /**
     * Turns the static push fields in Constant into a screen to open. Album, category and artist
     * all go to SongByCatActivity and differ only in the type string. Playlist wraps the id and
     * name in an ItemServerPlayList for SongByServerPlaylistActivity. Any other pushType leaves
     * intent null, so nothing is started.
     */
    private void handlePushIntent() {
        Intent intent;
        switch (Constant.pushType) {
            case "album": {
                intent = new Intent(MainActivity.this, SongByCatActivity.class);
                intent.putExtra("isPush", true);
                intent.putExtra("type", getString(R.string.albums));
                intent.putExtra("id", Constant.pushID);
                intent.putExtra("name", Constant.pushName);
                break;
            }
            case "category": {
                intent = new Intent(MainActivity.this, SongByCatActivity.class);
                intent.putExtra("isPush", true);
                intent.putExtra("type", getString(R.string.categories));
                intent.putExtra("id", Constant.pushID);
                intent.putExtra("name", Constant.pushName);
                break;
            }
            case "artist": {
                intent = new Intent(MainActivity.this, SongByCatActivity.class);
                intent.putExtra("isPush", true);
                intent.putExtra("type", getString(R.string.artist));
                intent.putExtra("id", Constant.pushID);
                intent.putExtra("name", Constant.pushName);
                break;
            }
            case "playlist": {
                // Only the id and name come from the push; the other two constructor arguments are
                // fixed literals.
                ItemServerPlayList itemServerPlayList = new ItemServerPlayList(Constant.pushID, Constant.pushName, "null", "0");
                intent = new Intent(MainActivity.this, SongByServerPlaylistActivity.class);
                intent.putExtra("item", itemServerPlayList);
                intent.putExtra("isPush", true);
                break;
            }
            default:
                intent = null;
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * The sheet is dismissed first so its window is gone before the activity finishes.
     */
    private void confirmExit(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    /**
     * Static because it touches only the dialog it is given.
     */
    private static void dismissDialog(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Paints the whole drawer view tree white except the header subtree. It runs through post from
     * prepareNavigationView, after the menu's child views exist.
     */
    private void clearNavigationBackground(NavigationView navigationView) {
        setBackgroundRecursive(navigationView, Color.WHITE);
    }

    /**
     * End action of the overlay fade. Alpha is set back to 1 so that a later showing of the
     * overlay is fully opaque again, and only then is the fragment container revealed.
     */
    private static void showContentAfterFade(View overlay, View content) {
        overlay.setVisibility(View.GONE);
        overlay.setAlpha(1f);
        content.setVisibility(View.VISIBLE);
    }

    /**
     * Empty callback that fetchLocalAbout posts to the main thread; it does no UI work.
     */
    private static void noOp() {
    }

    /**
     * Runs on a one-off background executor when the device is offline on a later run. It reads
     * the stored about data through dbHelper, keeps no result here, and then posts noOp to the UI
     * thread.
     */
    private void fetchLocalAbout() {
        dbHelper.getAbout();
        runOnUiThread(MainActivity::noOp);
    }

    /**
     * Deferred setup scheduled by onCreate. It may run after the activity has started finishing,
     * and in that case it returns before touching any state.
     */
    private void initializeMain(View overlay, View fragmentContent) {
        if (isFinishing()) return;

        try {
            // getExtras() returns null when the launch intent carries no extras. The catch turns
            // that, or any other failure, into false instead of a crash.
            Constant.isFromPush = getIntent().getExtras().getBoolean("ispushnoti", false);
        } catch (Exception e) {
            Constant.isFromPush = false;
        }

        try {
            Constant.isFromNoti = getIntent().getExtras().getBoolean("isnoti", false);
        } catch (Exception e) {
            Constant.isFromNoti = false;
        }

        // Routing needs both the flag and an id other than "0"; a pushID of "0" means no target.
        // The detail screen opens on top while this activity still finishes its own setup
        // underneath.
        if (Constant.isFromPush && !Constant.pushID.equals("0")) {
            handlePushIntent();
        }

        ((MyApplication) getApplication()).loadAd(this);

        // Fades the overlay to alpha 0 over 180 ms. The overlay is hidden and the fragment
        // container shown only when the fade ends.
        overlay.animate()
                .alpha(0f)
                .setDuration(180)
                .withEndAction(() -> showContentAfterFade(overlay, fragmentContent))
                .start();

        gdprChecker = new GDPRChecker(this);
        gdprChecker.check();

        // There are three paths. On first run, only a network fetch is made; it clears the
        // first-run flag on success, and offline it does nothing, so the next start tries again.
        // On later runs with network, loadAboutData adds the version check and ad setup. Offline,
        // the local copy is read in the background.
        if (sharedPref.getIsFirst()) {
            fetchFirstRunAbout();
        } else if (methods.isNetworkAvailable()) {
            loadAboutData();
        } else {
            // A fresh single-thread executor takes the one task. shutdown lets the queued task
            // finish and then ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(this::fetchLocalAbout);
            executor.shutdown();
        }

        // The dashboard title makes loadFrag replace the container instead of stacking, so the
        // dashboard becomes the base layer with no back-stack entry.
        loadFrag(new FragmentDashBoard(), getString(R.string.dashboard), fragmentManager);
        setDrawerIconVisible(true);
        setupNavigationView();

        // The permission dialog appears only when methods reports the notification status as
        // false.
        if (!methods.getPerNotificationStatus()) {
            methods.permissionDialog();
        }

        // Runs on every start but needs network; when offline, the stored subscription details
        // stay unchanged.
        loadSubscriptionPlan();
    }

    /**
     * Handles drawer taps, which fall into three kinds. Some start another activity. Home, latest,
     * profile and settings ask the dashboard to switch its own inner page, and do nothing if the
     * container holds a stacked page instead. The rest hide the current fragment and add a new one
     * with a back-stack entry named by its title string. The method always returns true, so every
     * tap counts as handled.
     */
    private boolean onDrawerItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.nav_search) {
            closeDrawer();
            FragmentSearch fragmentSearch = new FragmentSearch();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The new page is added rather than replaced, so the hidden page keeps its state and
            // shows again when the entry is popped.
            Fragment currentFrag = fragmentManager.findFragmentById(R.id.fragment);
            if (currentFrag != null) {
                ft.hide(currentFrag);
            }
            ft.add(R.id.fragment, fragmentSearch, getString(R.string.search));
            // The back-stack name and the fragment tag are the same title string. onBackPressed
            // reads fragment tags to pick the title to restore.
            ft.addToBackStack(getString(R.string.search));
            ft.commit();
            getSupportActionBar().setTitle(getString(R.string.search));
            // Hides the drawer icon while a stacked page is shown. onBackPressed shows it again
            // once the back stack is empty.
            setDrawerIconVisible(false);
        } else if (itemId == R.id.nav_home) {
            closeDrawer();
            Fragment fragment = fragmentManager.findFragmentById(R.id.fragment);
            // If the container holds a stacked page rather than the dashboard, the tap only closes
            // the drawer.
            if (fragment instanceof FragmentDashBoard) {
                ((FragmentDashBoard) fragment).showHomePage(0);
            }
        } else if (itemId == R.id.nav_youtube) {
            closeDrawer();
            // Both YouTube entries open the same activity and differ only in the tab extra.
            startActivity(new Intent(this, YouTubeActivity.class).putExtra("tab", "youtube"));
        } else if (itemId == R.id.nav_yt_music) {
            closeDrawer();
            startActivity(new Intent(this, YouTubeActivity.class).putExtra("tab", "ytmusic"));
        } else if (itemId == R.id.nav_latest) {
            closeDrawer();
            Fragment fragment = fragmentManager.findFragmentById(R.id.fragment);
            if (fragment instanceof FragmentDashBoard) {
                ((FragmentDashBoard) fragment).loadFrag(new FragmentLatest(), getString(R.string.latest));
            }
        } else if (itemId == R.id.nav_profile) {
            closeDrawer();
            Fragment fragment = fragmentManager.findFragmentById(R.id.fragment);
            if (fragment instanceof FragmentDashBoard) {
                ((FragmentDashBoard) fragment).loadFrag(new FragmentProfile(), getString(R.string.profile));
            }
        } else if (itemId == R.id.nav_settings) {
            closeDrawer();
            Fragment fragment = fragmentManager.findFragmentById(R.id.fragment);
            if (fragment instanceof FragmentDashBoard) {
                ((FragmentDashBoard) fragment).loadFrag(new FragmentSetting(), getString(R.string.settings));
            }
        } else if (itemId == R.id.nav_artist) {
            closeDrawer();
            // Uses the same stacking steps as search, and also turns on the action bar's up arrow
            // for the stacked page.
            setDrawerIconVisible(false);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            Fragment currentFrag = fragmentManager.findFragmentById(R.id.fragment);
            if (currentFrag != null) {
                ft.hide(currentFrag);
            }
            ft.add(R.id.fragment, new FragmentArtist(), getString(R.string.artist));
            ft.addToBackStack(getString(R.string.artist));
            ft.commit();
            getSupportActionBar().setTitle(getString(R.string.artist));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else if (itemId == R.id.nav_albums) {
            closeDrawer();
            setDrawerIconVisible(false);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            Fragment currentFrag = fragmentManager.findFragmentById(R.id.fragment);
            if (currentFrag != null) {
                ft.hide(currentFrag);
            }
            ft.add(R.id.fragment, new FragmentAlbums(), getString(R.string.albums));
            ft.addToBackStack(getString(R.string.albums));
            ft.commit();
            getSupportActionBar().setTitle(getString(R.string.albums));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else if (itemId == R.id.nav_playlist) {
            closeDrawer();
            setDrawerIconVisible(false);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            Fragment currentFrag = fragmentManager.findFragmentById(R.id.fragment);
            if (currentFrag != null) {
                ft.hide(currentFrag);
            }
            ft.add(R.id.fragment, new FragmentServerPlaylist(), getString(R.string.playlist));
            ft.addToBackStack(getString(R.string.playlist));
            ft.commit();
            getSupportActionBar().setTitle(getString(R.string.playlist));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else if (itemId == R.id.nav_categories) {
            closeDrawer();
            setDrawerIconVisible(false);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            Fragment currentFrag = fragmentManager.findFragmentById(R.id.fragment);
            if (currentFrag != null) {
                ft.hide(currentFrag);
            }
            ft.add(R.id.fragment, new FragmentCategories(), getString(R.string.categories));
            ft.addToBackStack(getString(R.string.categories));
            ft.commit();
            getSupportActionBar().setTitle(getString(R.string.categories));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else if (itemId == R.id.nav_myplaylist) {
            closeDrawer();
            setDrawerIconVisible(false);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            Fragment currentFrag = fragmentManager.findFragmentById(R.id.fragment);
            if (currentFrag != null) {
                ft.hide(currentFrag);
            }
            ft.add(R.id.fragment, new FragmentMyPlaylist(), getString(R.string.myplaylist));
            ft.addToBackStack(getString(R.string.myplaylist));
            ft.commit();
            getSupportActionBar().setTitle(getString(R.string.myplaylist));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else if (itemId == R.id.nav_music_library) {
            closeDrawer();
            // Local music is a separate activity, so neither the fragment stack nor the title
            // changes.
            startActivity(new Intent(this, LocalMusicActivity.class));
        } else if (itemId == R.id.nav_downloads) {
            closeDrawer();
            setDrawerIconVisible(false);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            Fragment currentFrag = fragmentManager.findFragmentById(R.id.fragment);
            if (currentFrag != null) {
                ft.hide(currentFrag);
            }
            ft.add(R.id.fragment, new FragmentDownloads(), getString(R.string.downloads));
            ft.addToBackStack(getString(R.string.downloads));
            ft.commit();
            getSupportActionBar().setTitle(getString(R.string.downloads));
        } else {
            // Any unrecognised item just closes the drawer.
            closeDrawer();
        }
        return true;
    }

    /**
     * First-run fetch, made only with network. A response with success "1" and a verify status
     * other than -1 or -2 stores the social details and the about row, clears the first-run flag
     * and starts ads. Any other response leaves the flag set.
     */
    private void fetchFirstRunAbout() {
        if (methods.isNetworkAvailable()) {
            new LoadAbout(this, new AboutListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message) {
                    // The callback can arrive after the user has left. A finishing activity skips
                    // every write, including clearing the first-run flag.
                    if (isFinishing()) return;
                    if (success.equals("1") && !verifyStatus.equals("-1") && !verifyStatus.equals("-2")) {
                        sharedPref.setSocialDetails();
                        dbHelper.addtoAbout();
                        // The flag is cleared only after the about row is stored, so a failed
                        // first fetch is retried on the next start.
                        sharedPref.setIsFirst(false);
                        methods.initializeAds();
                        ((MyApplication) getApplication()).loadAd(MainActivity.this);
                    }
                }
            }).doWork();
        }
    }

    /**
     * Asks the server for the current plan. Apart from the user id stored in sharedPref, every
     * field of the request is empty, and the same endpoint is passed again to doWork. No request
     * is made offline.
     */
    private void loadSubscriptionPlan() {
        if (methods.isNetworkAvailable()) {
            new LoadSubscriptionPlan(listener, methods.getAPIRequest(
                    "https://music-api.example/api/v1/check_user_plan",
                    0, "", "", "", "", "", "", "", "", "", "", "", "", "",
                    sharedPref.getUserID(), "", null))
                    .doWork("https://music-api.example/api/v1/check_user_plan");
        }
    }

    /**
     * Held in a field so loadSubscriptionPlan can pass it. Only a response with success "1" and
     * isActive "1" writes anything, so after any other response the earlier stored details remain.
     */
    SubscriptionPlanListener listener = new SubscriptionPlanListener() {
        @Override
        public void onStart() {}

        @Override
        public void onEnd(String success, String isActive, String message, ArrayList<ItemSubscriptionPlan> arrayPlan) {
            if (success.equals("1") && isActive.equals("1")) {
                // Only the first plan in the list is stored, together with the subscribed flag set
                // to true.
                sharedPref.setSubscriptionDetails(true,
                        arrayPlan.get(0).getId(),
                        arrayPlan.get(0).getTitle(),
                        arrayPlan.get(0).getAmount(),
                        arrayPlan.get(0).getExpireOn(),
                        arrayPlan.get(0).getDeviceLimit(),
                        arrayPlan.get(0).isAdsOn(),
                        arrayPlan.get(0).isDownloadOn());
            }
        }
    };

    /**
     * Sets white at once for the first frame. The post then repeats it over every child after the
     * drawer has built its child views.
     */
    private void prepareNavigationView(NavigationView navigationView) {
        navigationView.setBackgroundColor(Color.WHITE);
        navigationView.post(() -> clearNavigationBackground(navigationView));
    }

    /**
     * Depth-first walk that paints each view and then its children. Because the header check
     * returns before the recursion, the header root and everything under it keep their own
     * backgrounds.
     */
    private void setBackgroundRecursive(View view, int color) {
        if (view.getId() == R.id.nav_header_root) {
            return;
        }
        view.setBackgroundColor(color);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setBackgroundRecursive(group.getChildAt(i), color);
            }
        }
    }

    /**
     * Called once from initializeMain after the dashboard is loaded. If the layout has no
     * nav_view, the drawer gets no listener.
     */
    private void setupNavigationView() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            prepareNavigationView(navigationView);
            navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);
        }
    }

    /**
     * About fetch for later runs with network. On an accepted verify status it stores the social
     * details, compares the server version with this build's versionCode and prepares ads. A
     * status of -2 shows the invalid-user dialog, and -1 the unauthorised-access dialog. Whether
     * or not the activity is finishing, the callback always ends by asking the home fragment to
     * refresh its subscription view.
     */
    public void loadAboutData() {
        new LoadAbout(this, new AboutListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message) {
                if (!isFinishing()) {
                    if (!verifyStatus.equals("-1") && !verifyStatus.equals("-2")) {
                        sharedPref.setSocialDetails();

                        String appVers = "";
                        try {
                            PackageInfo pInfo = getPackageManager()
                                    .getPackageInfo(getPackageName(), 0);
                            // versionCode is an int, so it is turned into a string to be compared
                            // with the server's version string.
                            appVers = String.valueOf(pInfo.versionCode);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // The update alert and storing the about row exclude each other. Example:
                        // with showUpdateDialog true, a server version "12" and a versionCode of
                        // 11, "12" differs from "11", so the alert shows and the row is not
                        // written.
                        if (Constant.showUpdateDialog && !Constant.appVersion.equals(appVers)) {
                            methods.showUpdateAlert(Constant.appUpdateMsg, false);
                        } else {
                            dbHelper.addtoAbout();
                        }

                        methods.initializeAds();
                        ((MyApplication) getApplication()).loadAd(MainActivity.this);

                        // Interstitials are prepared when they are enabled and the user is either
                        // unsubscribed or on a plan that keeps ads on. A type name matching no
                        // case creates nothing.
                        if (Constant.isInterAd && (!sharedPref.getIsSubscribed() || sharedPref.getIsAdOn())) {
                            switch (Constant.interstitialAdType) {
                                // "Facebook" falls through to the Admob case, so both names create
                                // the same manager.
                                case "Admob":
                                case "Facebook":
                                    AdManagerInterAdmob adManagerInterAdmob = new AdManagerInterAdmob(getApplicationContext());
                                    adManagerInterAdmob.createAd();
                                    break;
                                case "AppLovins MAX":
                                    // For interstitials, the AppLovin and Wortise managers get the
                                    // activity, Admob and StartApp get the application context,
                                    // and Unity takes no argument.
                                    AdManagerInterApplovin adManagerInterApplovin = new AdManagerInterApplovin(MainActivity.this);
                                    adManagerInterApplovin.createAd();
                                    break;
                                case "StartApp":
                                    AdManagerInterStartApp adManagerInterStartApp = new AdManagerInterStartApp(getApplicationContext());
                                    adManagerInterStartApp.createAd();
                                    break;
                                case "Unity Ads":
                                    AdManagerInterUnity adManagerInterUnity = new AdManagerInterUnity();
                                    adManagerInterUnity.createAd();
                                    break;
                                case "Wortise":
                                    AdManagerInterWortise adManagerInterWortise = new AdManagerInterWortise(MainActivity.this);
                                    adManagerInterWortise.createAd();
                                    break;
                            }
                        }

                        // Uses the same gate and provider switch for rewarded ads. Here only
                        // AppLovin gets the activity, and Wortise gets the application context.
                        if (Constant.isRewardAd && (!sharedPref.getIsSubscribed() || sharedPref.getIsAdOn())) {
                            switch (Constant.rewardAdType) {
                                case "Admob":
                                case "Facebook":
                                    RewardAdAdmob rewardedAd = new RewardAdAdmob(getApplicationContext());
                                    rewardedAd.createAd();
                                    break;
                                case "AppLovins MAX":
                                    RewardAdApplovin rewardedAdApplovin = new RewardAdApplovin(MainActivity.this);
                                    rewardedAdApplovin.createAd();
                                    break;
                                case "StartApp":
                                    RewardAdStartApp rewardedAdStartApp = new RewardAdStartApp(getApplicationContext());
                                    rewardedAdStartApp.createAd();
                                    break;
                                case "Unity Ads":
                                    RewardAdUnity rewardedAdUnity = new RewardAdUnity();
                                    rewardedAdUnity.createAd();
                                    break;
                                case "Wortise":
                                    RewardAdWortise rewardedAdWortise = new RewardAdWortise(getApplicationContext());
                                    rewardedAdWortise.createAd();
                                    break;
                            }
                        }
                    } else {
                        // -2 leads to the invalid-user dialog with the server message; -1 leads to
                        // the verify dialog with the unauthorised-access title.
                        if (verifyStatus.equals("-2")) {
                            methods.getInvalidUserDialog(message);
                        } else {
                            methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                        }
                    }
                }
                // Runs outside the finishing check, so every response reaches it. When
                // fragment_dash holds no FragmentHome, findFragmentById gives null or another
                // type, and the catch absorbs the resulting exception.
                try {
                    FragmentHome fragmentHome = (FragmentHome) getSupportFragmentManager()
                            .findFragmentById(R.id.fragment_dash);
                    fragmentHome.changeSubscriptionVisibility();
                } catch (Exception ignored) {
                }
            }
        }).doWork();
    }

    /**
     * After clearing the stack, the dashboard title replaces the container contents. Any other
     * title hides the last fragment and stacks the new one with a back-stack entry. It then sets
     * the title and collapses an expanded player panel. Example: with two stacked pages, both pops
     * run, then the dashboard replace leaves one fragment and a back-stack count of 0.
     */
    public void loadFrag(Fragment fragment, String name, FragmentManager fm) {
        // The stack is emptied before the new fragment is added.
        for (int i = fm.getBackStackEntryCount(); i > 0; i--) {
            // popBackStackImmediate runs synchronously, so the loop pops exactly the number of
            // entries counted when it started.
            fm.popBackStackImmediate();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The choice rests only on the name string, so any fragment passed with the dashboard
        // title becomes the base layer.
        if (!name.equals(getString(R.string.dashboard))) {
            List<Fragment> fragList = fm.getFragments();
            if (!fragList.isEmpty()) {
                // The last entry of getFragments is treated as the top page and hidden, not
                // removed.
                ft.hide(fragList.get(fragList.size() - 1));
            }
            ft.add(R.id.fragment, fragment, name);
            ft.addToBackStack(name);
        } else {
            ft.replace(R.id.fragment, fragment, name);
        }
        ft.commit();
        getSupportActionBar().setTitle(name);
        // Collapsing an expanded player panel lets the newly loaded page be seen.
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Back presses are handled in priority order. An open dialog is closed first, then an expanded
     * player panel is collapsed, then one stacked page is popped. Only with an empty back stack is
     * the exit sheet offered.
     */
    @Override
    public void onBackPressed() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (fragmentManager.getBackStackEntryCount() != 0) {
            // fragTag is the tag of the second-to-last fragment in the manager's list, which is
            // the page shown after the pop. With one fragment or none it stays null.
            String fragTag = null;
            List<Fragment> fragList = fragmentManager.getFragments();
            if (fragList.size() > 1) {
                Fragment f = fragList.get(fragList.size() - 2);
                fragTag = f.getTag();
            }
            if (fragTag != null) {
                // Of the listed tags only home changes anything: the toolbar background and the
                // status bar colour are reset for it.
                if (fragTag.equals(getString(R.string.dashboard))
                        || fragTag.equals(getString(R.string.home))
                        || fragTag.equals(getString(R.string.categories))
                        || fragTag.equals(getString(R.string.latest))
                        || fragTag.equals(getString(R.string.recently_played)))
                    if (fragTag.equals(getString(R.string.home))) {
                        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.bg));
                        methods.setStatusColor(getWindow());
                    }
            }
            // The up arrow is turned off before the pop; the drawer handler turns it on again when
            // it next stacks a page.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
            // The title is set, before the pop, to the tag of the fragment that the pop shows
            // again; it can be null if no fragment is found.
            getSupportActionBar().setTitle(fragTag);
            // The superclass back handling pops the top fragment back-stack entry.
            super.onBackPressed();
            // The count is checked after the pop. At 0 only the dashboard remains, so the drawer
            // icon returns.
            if (fragmentManager.getBackStackEntryCount() == 0) {
                setDrawerIconVisible(true);
            }
        } else {
            showLogoutDialog();
        }
    }

    /**
     * Only minimal setup runs here. Work that depends on application-wide initialisation goes to
     * runAfterInit, along with the overlay and container found now.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout frameLayout = findViewById(R.id.content_frame);
        // content_main is inflated into the inherited content_frame, so the overlay and fragment
        // views exist for the lookups that follow.
        getLayoutInflater().inflate(R.layout.content_main, frameLayout);

        View overlay = findViewById(R.id.fl_loading_overlay);
        View fragmentContent = findViewById(R.id.fragment);

        // isAppOpen stays true from here until onDestroy sets it to false.
        Constant.isAppOpen = true;

        // methods must exist before initializeMain runs, because that method uses it straight
        // away.
        methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());

        fragmentManager = getSupportFragmentManager();

        // fragmentManager is assigned before this line, so the deferred setup can load the
        // dashboard through it.
        MyApplication.runAfterInit(() -> initializeMain(overlay, fragmentContent));
    }

    /**
     * Stops the player service only when a player exists and is not set to play, so running
     * playback outlives the activity.
     */
    @Override
    protected void onDestroy() {
        Constant.isAppOpen = false;
        if (PlayerService.exoPlayer != null && !PlayerService.exoPlayer.getPlayWhenReady()) {
            Intent intent = new Intent(getApplicationContext(), PlayerService.class);
            intent.setAction(PlayerService.ACTION_STOP);
            stopService(intent);
        }
        super.onDestroy();
    }

    /**
     * Handles the REQ_AUDIO_DOWNLOAD_PAGE request. When permission is granted, it stacks the
     * downloads page the way the drawer does and turns on the up arrow. When it is denied, it
     * shows a toast. Other request codes go straight to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == Constant.REQ_AUDIO_DOWNLOAD_PAGE) {
            // An empty grantResults array means the request was cancelled, which is handled like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                FragmentDownloads fragmentDownloads = new FragmentDownloads();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                List<Fragment> fragList = getSupportFragmentManager().getFragments();
                if (!fragList.isEmpty()) {
                    fragmentTransaction.hide(fragList.get(fragList.size() - 1));
                }
                fragmentTransaction.add(R.id.fragment, fragmentDownloads, getString(R.string.downloads));
                fragmentTransaction.addToBackStack(getString(R.string.downloads));
                fragmentTransaction.commit();
                Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.downloads));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                Toast.makeText(this,
                        getResources().getString(R.string.err_cannot_use_features),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // Every request code, handled here or not, is also passed to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Refreshes the home fragment's subscription view each time the screen resumes. A missing
     * fragment is skipped, and the ClassCastException from a fragment of another type is absorbed
     * by the catch.
     */
    @Override
    protected void onResume() {
        try {
            FragmentHome fragmentHome = (FragmentHome) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_dash);
            if (fragmentHome != null) {
                fragmentHome.changeSubscriptionVisibility();
            }
        } catch (Exception ignored) {
        }
        super.onResume();
    }
}
