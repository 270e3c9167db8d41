package com.galnoro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galnoro.adService.AdStandIn;
import com.galnoro.fragment.FragmentProfile;
import com.galnoro.item.ItemSong;
import com.galnoro.lrkmusic.BaseActivity;
import com.galnoro.lrkmusic.LoginActivity;
import com.galnoro.lrkmusic.PlayerService;
import com.galnoro.lrkmusic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class Methods {

    private final Context context;

    public Methods(Context context) {
        this.context = context;
    }

    public void forceRTLIfSupported(Window window) {
        // Forced only for a right-to-left default locale; otherwise the direction is left as it
        // is.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public void setStatusColor(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.bg));
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean getPerNotificationStatus() {
        // Before Android 13 there is no runtime notification permission, so this is true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public void permissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // context must be an Activity here.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS}, Constant.REQ_NOTIFICATION);
        }
    }

    /**
     * True when the audio permission of this Android version is granted; else asks for it with
     * requestCode, for the activity's onRequestPermissionsResult, and returns false.
     */
    public boolean checkPerAudio(int requestCode) {
        // Android 13 and up ask for READ_MEDIA_AUDIO, older versions for READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // context must be an Activity here.
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        return false;
    }

    public void initializeAds() {
        AdStandIn.record("initializeAds " + Constant.interstitialAdType + " " + Constant.rewardAdType);
    }

    public void showUpdateAlert(String message, boolean isCancelable) {
        show(new AlertDialog.Builder(context).setTitle(R.string.update_app).setMessage(message)
                .setCancelable(isCancelable).setPositiveButton(android.R.string.ok, null));
    }

    /**
     * Tells the user that the server refused their account, and logs them out once closed.
     */
    public void getInvalidUserDialog(String message) {
        show(new AlertDialog.Builder(context).setTitle(R.string.invalid_user).setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(d -> loadLogout(new SharedPref(context))));
    }

    public void getVerifyDialog(String title, String message) {
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null));
    }

    /**
     * Shows the dialog, as the one that back closes first on a BaseActivity.
     */
    private void show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.show();
        // Only the latest dialog is kept; a newer one replaces the one back would close.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dialog = dialog;
        }
    }

    /**
     * The one row of login and logout: logged out it opens the login screen, logged in it logs out.
     */
    public void clickLogin() {
        SharedPref sharedPref = new SharedPref(context);
        if (sharedPref.isLogged()) {
            loadLogout(sharedPref);
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Forgets the stored user and plan; a profile page on show is drawn anew, logged out.
     */
    public void loadLogout(SharedPref sharedPref) {
        // An empty id makes isLogged false.
        sharedPref.setLoginDetails("", "", "", "", "");
        // Logged out, ads count as on and downloads as off.
        sharedPref.setSubscriptionDetails(false, "", "", "", "", "", true, false);
        if (context instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            Fragment page = fragmentManager.findFragmentById(R.id.fragment_dash);
            // Only a profile page on show is replaced; it keeps its tag, and other pages stay as
            // they are.
            if (page instanceof FragmentProfile) {
                fragmentManager.beginTransaction().replace(R.id.fragment_dash, new FragmentProfile(), page.getTag()).commit();
            }
        }
    }

    /**
     * The folder of downloaded (encrypted) songs.
     */
    public File getDownloadFolder() {
        return new File(context.getExternalFilesDir(null), "downloads");
    }

    /**
     * The one way to play a list: from position, through PlayerService. Songs on the web stream
     * online, files of the download folder are decrypted, other files play as they are.
     */
    public void playSongs(List<? extends ItemSong> songs, int position) {
        // position must index songs; the url chosen decides the mode flags below.
        String url = songs.get(position).getUrl();
        // A copy, so later changes to the caller's list leave the queue alone.
        Constant.arrayList_play = new ArrayList<>(songs);
        Constant.playPos = position;
        // The "http" prefix covers https too.
        Constant.isOnline = url.startsWith("http");
        // A plain path-prefix test on the download folder's path string.
        Constant.isDownloaded = url.startsWith(getDownloadFolder().getPath());
        Constant.isNewAdded = true;
        context.startService(new Intent(context, PlayerService.class).setAction(PlayerService.ACTION_PLAY));
    }

    /**
     * The one loader of the server's lists: the "items" of the list's answer for the user, the
     * item id, type and search text given, each made by item.
     */
    public <T> ArrayList<T> getList(String list, String id, String type, String searchText,
                                    Function<JSONObject, T> item) throws Exception {
        String url = Constant.SERVER_URL + list;
        // Page 0 and the stored user id, which is "" when logged out; an answer without an "items"
        // array throws.
        JSONArray items = new JSONObject(JsonUtils.okhttpPost(url, getAPIRequest(url, 0, id, "", searchText, type,
                "", "", "", "", "", "", "", "", "", new SharedPref(context).getUserID(), "", null))).getJSONArray("items");
        ArrayList<T> found = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // One item that fails to map fails the whole load.
            found.add(item.apply(items.getJSONObject(i)));
        }
        return found;
    }

    /**
     * The form of every API request; unused fields go empty.
     */
    public RequestBody getAPIRequest(String url, int page, String id, String songID, String searchText,
                                     String type, String name, String email, String password, String phone,
                                     String title, String message, String planID, String deviceName,
                                     String image, String userID, String packageName, File file) {
        // keys and values pair by index, so a new field goes into both arrays at the same place;
        // "page" is added first.
        String[] keys = {"id", "song_id", "search_text", "type", "name", "email", "password", "phone",
                "title", "message", "plan_id", "device", "image", "user_id", "package_name"};
        String[] values = {id, songID, searchText, type, name, email, password, phone, title, message,
                planID, deviceName, image, userID, packageName};
        FormBody.Builder builder = new FormBody.Builder().add("page", String.valueOf(page));
        for (int i = 0; i < keys.length; i++) {
            builder.add(keys[i], values[i]);
        }
        return builder.build();
    }
}
