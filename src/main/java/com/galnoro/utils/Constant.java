package com.galnoro.utils;

import android.content.Context;

import com.galnoro.item.ItemSong;

import java.util.ArrayList;

/**
 * App-wide state: the API's address, what push and notification starts carry, the settings of the
 * about answer, and the play queue that PlayerService reads.
 */
public class Constant {

    /**
     * Base address of the API requests.
     */
    public static final String SERVER_URL = "https://music-api.example/api/v1/";

    /**
     * Request codes; each must differ from the other codes the screens use.
     */
    public static final int REQ_AUDIO_DOWNLOAD_PAGE = 101;
    public static final int REQ_NOTIFICATION = 102;

    // Set by the push service (a host) before it starts MainActivity with "ispushnoti".
    public static String pushType = "", pushID = "0", pushName = "";
    /**
     * isUpdate asks the profile page to redraw once; ProfileEditActivity sets it.
     */
    public static Boolean isFromPush = false, isFromNoti = false, isAppOpen = false, isUpdate = false;

    // Settings of the about answer (JsonUtils.setAbout), kept as text for the database copy.
    public static String aboutJson = "{}";
    public static Boolean isSubscriptionEnabled = false, showUpdateDialog = false, isInterAd = false, isRewardAd = false;
    public static String appVersion = "", appUpdateMsg = "", interstitialAdType = "", rewardAdType = "";

    /**
     * The play queue, shared by the screens and PlayerService; playPos indexes into it.
     */
    public static ArrayList<ItemSong> arrayList_play = new ArrayList<>();
    public static int playPos = 0;
    public static Boolean isSuffle = false, isRepeat = false, isPlayed = false, isOnline = true,
            isDownloaded = false, isNewAdded = true;
    // The BaseActivity in front; PlayerService drives its now-playing panel.
    public static Context context;
}
