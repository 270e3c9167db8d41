/*
 * Plays the shared song queue held in Constant.arrayList_play, with Constant.playPos as the
 * current index, through one static ExoPlayer that other code can read through static getters.
 * onCreate builds the player, the media session, audio focus and the broadcast receivers. Start
 * commands then drive prepare, toggle, seek, skip and release. Player callbacks (ready state,
 * automatic track transitions, errors, playing changes) post sticky GlobalBus events so screens
 * can show buffering, the play icon and the current song. The first track to reach the ready state
 * or to start by itself creates the foreground notification; after that, each track start reports
 * a song view and loads artwork on a background task. Audio is read either through an AES
 * decrypting source for offline downloads or through a shared disk cache in front of the default
 * source.
 */
package com.galnoro.lrkmusic;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.galnoro.eventbus.MessageEvent;
import com.galnoro.item.ItemAlbums;
import com.galnoro.item.ItemSong;
import com.galnoro.utils.Constant;
import com.galnoro.utils.DBHelper;
import com.galnoro.utils.EncryptedFileDataSourceFactory;
import com.galnoro.utils.GlobalBus;
import com.galnoro.utils.JsonUtils;
import com.galnoro.utils.MediaButtonIntentReceiver;
import com.galnoro.utils.Methods;
import com.galnoro.utils.SharedPref;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

/**
 * Although it extends IntentService, all work is done in onStartCommand and in listener callbacks
 * on the player, the receivers and the media session, and onStartCommand does not call super.
 */
public class PlayerService extends IntentService implements Player.Listener {
    /**
     * Static so other components can query playback. releasePlayer sets it to null, which is why
     * getIsPlayling, getAudioSessionID and getDuration check for null first.
     */
    public static ExoPlayer exoPlayer;
    MediaSessionConnector mediaSessionConnector;
    MediaSessionCompat mediaSession;
    PlayerNotificationManager notificationManager;

    ComponentName mediaButtonReceiver;
    AudioManager audioManager;
    Bitmap largeIcon;
    static PlayerService instance;
    DBHelper dbHelper;
    DefaultBandwidthMeter bandwidthMeter;
    PowerManager.WakeLock wakeLock;
    Methods methods;

    public static final String ACTION_PLAY = "action.ACTION_PLAY";
    public static final String ACTION_NEXT = "action.ACTION_NEXT";
    public static final String ACTION_PREVIOUS = "action.ACTION_PREVIOUS";
    public static final String ACTION_STOP = "action.ACTION_STOP";
    public static final String ACTION_TOGGLE = "action.ACTION_TOGGLE";
    public static final String ACTION_SEEKTO = "action.ACTION_SEEKTO";
    /**
     * Replaced on every prepareAndPlay call. buildMediaSources and addMediaSource read it, so
     * addMediaSource does nothing until a first prepare has set it.
     */
    public static DataSource.Factory dataSourceFactory;
    /**
     * Kept from getCurrentLargeIcon so that loadBitmap, which runs later on a background thread,
     * can hand the decoded artwork to the notification.
     */
    PlayerNotificationManager.BitmapCallback bitmapCallback;

    public PlayerService() {
        super(null);
    }

    /**
     * Only an ongoing notification promotes the service to the foreground. On Android Q and later
     * the media playback service type is passed as well. Cancellation is ignored.
     */
    PlayerNotificationManager.NotificationListener notificationListener = new PlayerNotificationManager.NotificationListener() {
        @Override
        public void onNotificationCancelled(int notificationId,
                                            boolean dismisedByUser) {
        }

        @Override
        public void onNotificationPosted(int notificationId,
                                         Notification notification, boolean ongoing) {
            if (ongoing) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(notificationId, notification,
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                } else {
                    startForeground(notificationId, notification);
                }
            }
        }
    };

    PlayerNotificationManager.MediaDescriptionAdapter descriptionAdapter = new PlayerNotificationManager.MediaDescriptionAdapter() {
        @Override
        public CharSequence getCurrentContentTitle(Player player) {
            // The title comes from the shared queue at playPos, not from the player's current
            // window, so playPos must be moved before the notification refreshes.
            return Constant.arrayList_play
                    .get(Constant.playPos).getTitle();
        }

        @Nullable
        @Override
        public PendingIntent createCurrentContentIntent(Player player) {
            // Relaunches MainActivity as a launcher entry, with the isnoti extra set to true so it
            // can tell the launch came from the notification.
            Intent intent = new Intent(PlayerService.this, MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("isnoti", true);
            return PendingIntent.getActivity(PlayerService.this, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        }

        @Nullable
        @Override
        public CharSequence getCurrentContentText(Player player) {
            return Constant.arrayList_play
                    .get(Constant.playPos).getArtist();
        }

        @Nullable
        @Override
        public Bitmap getCurrentLargeIcon(Player player,
                                          PlayerNotificationManager.BitmapCallback callback) {
            // Returns whatever artwork was last loaded, which may be null before the first
            // loadBitmap finishes. The callback is stored so the image can be delivered later.
            bitmapCallback = callback;
            return largeIcon;
        }

        @Nullable
        @Override
        public CharSequence getCurrentSubText(Player player) {
            return PlayerNotificationManager.MediaDescriptionAdapter.super.getCurrentSubText(player);
        }
    };
    /**
     * Pauses when a call rings or goes off hook, but only if playback was requested. Nothing here
     * resumes playback once the call ends.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent
                    .getStringExtra(TelephonyManager.EXTRA_STATE);
            try {
                if (exoPlayer.getPlayWhenReady()) {
                    if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)
                            || state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                        exoPlayer.setPlayWhenReady(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Fires when audio output is about to become noisy, for example when headphones are unplugged.
     * Toggling is done only while playWhenReady is true, so the effect is always a pause.
     */
    BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (exoPlayer.getPlayWhenReady()) {
                    onToggleRequested(PlayerService.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Both transient and permanent focus loss pause through the toggle. Focus gain is not handled,
     * so playback does not resume by itself.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            try {
                switch (focusChange) {

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (exoPlayer.getPlayWhenReady()) {
                            onToggleRequested(PlayerService.this);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    ActionReceiver actionReceiver;
    /**
     * Set when a track change or prepare begins. onPlaybackStateChanged uses it at STATE_READY to
     * start playback, clear the buffering flag, post the song and refresh the notification, and
     * then clears it.
     */
    Boolean pendingTrackChange = false;

    public static PlayerService getInstance() {
        if (instance == null) {
            instance = new PlayerService();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        methods = new Methods(getApplicationContext());
        dbHelper = new DBHelper(getApplicationContext());

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested once, at creation, not each time playback starts.
        audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mediaButtonReceiver = new ComponentName(getPackageName(),
                MediaButtonIntentReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

        try {
            registerReceiver(phoneStateReceiver, new IntentFilter(
                    TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            registerReceiver(noisyReceiver, new IntentFilter(
                    AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        } catch (Exception e) {
            e.printStackTrace();
        }

        bandwidthMeter =
                new DefaultBandwidthMeter.Builder(getApplicationContext()).build();

        // Buffering keeps between 30 s and 60 s of audio ahead, starts playing after 2 s are
        // buffered, and needs 5 s after a rebuffer.
        int min = 30000;
        int max = 60000;
        int bufferForPlaybackMs = 2000;
        int bufferForPlaybackAfterRebufferMs = 5000;

        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(min, max, bufferForPlaybackMs,
                        bufferForPlaybackAfterRebufferMs).build();

        exoPlayer = new ExoPlayer.Builder(getApplicationContext())
                .setLoadControl(loadControl).build();
        exoPlayer.addListener(this);
        // Not reference counted, so a single release frees it no matter how often it was acquired.
        // onIsPlayingChanged acquires and releases it.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass()
                        .getName());
        wakeLock.setReferenceCounted(false);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build();

        // Passing false leaves focus handling to audioFocusListener rather than to the player.
        exoPlayer.setAudioAttributes(audioAttributes, false);

        mediaSession = new MediaSessionCompat(this, getResources().getString(R.string.app_name));
        mediaSession.setActive(true);

        mediaSessionConnector = new MediaSessionConnector(mediaSession);
        // Only these transport controls are offered to media buttons, the lock screen and
        // connected controllers.
        mediaSessionConnector.setEnabledPlaybackActions(
                PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SEEK_TO);
        mediaSessionConnector.setPlayer(exoPlayer);

        // Descriptions are looked up in the shared list by window index. This relies on the
        // player's items matching arrayList_play one to one, as buildMediaSources produces them.
        TimelineQueueNavigator navigator = new TimelineQueueNavigator(mediaSession) {
            @NonNull
            @Override
            public MediaDescriptionCompat getMediaDescription(Player player,
                                                              int windowIndex) {
                return new MediaDescriptionCompat.Builder()
                        .setTitle(Constant.arrayList_play.get(windowIndex)
                                .getTitle())
                        .setDescription("MediaDescription description for " + windowIndex)
                        .setSubtitle(Constant.arrayList_play.get(windowIndex)
                                .getArtist()).build();
            }

            @Override
            public void onSkipToNext(@NonNull Player player) {

                // onNextRequested only moves playPos forward; the super call performs the actual
                // skip in the player. The resulting STATE_READY then posts the song at the new
                // playPos.
                onNextRequested(PlayerService.this);
                super.onSkipToNext(player);
            }

            @Override
            public void onSkipToPrevious(@NonNull Player player) {

                try {
                    // playPos is moved back only when the position is at most 3000 ms and the item
                    // is not the first. Otherwise it is left alone. The super call performs the
                    // player's own previous-skip in both cases.
                    if ((player.getCurrentPosition() > 3000)
                            || player.getCurrentPeriodIndex() == 0) {

                    } else {
                        onPreviousRequested(PlayerService.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSkipToPrevious(player);
            }
        };
        mediaSessionConnector.setQueueNavigator(navigator);
        // A snapshot of the queue taken at creation. Songs added to the list later are not
        // reflected in the session queue.
        List<MediaSessionCompat.QueueItem> mediaItems = new ArrayList<>();
        for (int i = 0; i < Constant.arrayList_play.size(); i++) {
            mediaItems.add(new MediaSessionCompat.QueueItem(navigator
                    .getMediaDescription(exoPlayer, i), i));
        }
        mediaSession.setQueue(mediaItems);

        actionReceiver = new ActionReceiver();
        // Android 13 and later require an export flag. Not exporting the receiver limits it to
        // broadcasts from this app, such as the notification's action buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                    actionReceiver,
                    createActionFilter(),
                    Context.RECEIVER_NOT_EXPORTED
            );
        } else {
            registerReceiver(actionReceiver, createActionFilter());
        }
        super.onCreate();
    }

    /**
     * Lazily creates a single SimpleCache in cacheDir/exo_audio, capped at 100 * 1024 * 1024 =
     * 104,857,600 bytes with least-recently-used eviction. The class lock prevents a second
     * instance on the same folder, which SimpleCache does not allow. Each call returns a new
     * factory around the given upstream. FLAG_IGNORE_CACHE_ON_ERROR makes reads fall back to the
     * upstream when the cache fails.
     */
    private static DataSource.Factory createCacheDataSourceFactory(
            Context mContext, DataSource.Factory dataSourceFactory) {
        synchronized (PlayerService.class) {
            if (cache == null) {
                File directory = new File(mContext.getCacheDir(), "exo_audio");

                if (!directory.exists()) {
                    directory.mkdirs();
                }
                cache =
                        new SimpleCache(
                                directory,
                                new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024),
                                new StandaloneDatabaseProvider(mContext));
            }
        }

        return new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(dataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    private static SimpleCache cache;

    /**
     * Reports playWhenReady, so it is also true while buffering. It is false after release, once
     * exoPlayer is null.
     */
    public static Boolean getIsPlayling() {

        return !(exoPlayer == null) && exoPlayer.getPlayWhenReady();
    }

    byte[] keyBytes = "YOUR_AES_KEY".getBytes();
    byte[] ivBytes = "YOUR_AES_IV".getBytes();
    SecretKeySpec secretKey;
    /**
     * Created on the first offline encrypted play and reused afterwards, together with secretKey.
     */
    Cipher cipher = null;

    /**
     * These static helpers let receivers, the navigator and background tasks reach the instance
     * methods of a given service.
     */
    static void loadArtwork(PlayerService service, String url) {
        service.loadBitmap(url);
    }

    /**
     * Only moves Constant.playPos forward, wrapping at the end. Moving the player is left to the
     * caller, such as the navigator's super call.
     */
    static void onNextRequested(PlayerService service) {
        service.advanceToNext();
    }

    static void onPreviousRequested(PlayerService service) {
        service.moveToPreviousTrack();
    }

    static void onStopRequested(PlayerService service, Intent intent) {
        service.releasePlayer(intent);
    }

    static void onToggleRequested(PlayerService service) {
        service.togglePlayPause();
    }

    /**
     * Posts a sticky ItemAlbums built from four empty strings, replacing any earlier sticky album
     * for subscribers.
     */
    private void postEmptyAlbums() {
        GlobalBus.getBus().postSticky(new ItemAlbums("", "", "", ""));
    }

    /**
     * Constant.context is cast to BaseActivity. Any failure, such as a null context or a different
     * activity type, is caught and logged.
     */
    private void updateImageAnimation(boolean isPlay) {
        try {
            ((BaseActivity) Constant.context)
                    .changeImageAnimation(isPlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends three signals in turn: an album reset, the activity's image animation and a sticky
     * "playicon" event carrying the play state.
     */
    private void notifyPlaybackState(Boolean playWhenReady) {
        try {
            postEmptyAlbums();
            updateImageAnimation(playWhenReady);
            GlobalBus.getBus().postSticky(
                    new MessageEvent(
                            playWhenReady, "playicon"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }

    /**
     * Listens for the previous, next and stop actions of the player notification, which
     * ActionReceiver handles.
     */
    private IntentFilter createActionFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerNotificationManager.ACTION_PREVIOUS);
        filter.addAction(PlayerNotificationManager.ACTION_NEXT);
        filter.addAction(PlayerNotificationManager.ACTION_NEXT);
        filter.addAction(PlayerNotificationManager.ACTION_STOP);
        return filter;
    }

    /**
     * Builds the notification with id 111111 on a channel named after the app, with high
     * importance. Attaching the player posts it, and notificationListener then moves the service
     * to the foreground. It runs once, from the first STATE_READY or onTrackEnded; later track
     * starts go straight to reportSongView.
     */
    private void createNotification() {
        String channelId = getResources().getString(R.string.app_name);
        notificationManager =
                new PlayerNotificationManager
                        .Builder(this, 111111, channelId)
                        .setNotificationListener(notificationListener)
                        .setMediaDescriptionAdapter(descriptionAdapter)
                        .setChannelImportance(NotificationManager.IMPORTANCE_HIGH)
                        .setSmallIconResourceId(R.mipmap.ic_launcher)
                        .setChannelDescriptionResourceId(R.string.app_name)
                        .setNextActionIconResourceId(R.mipmap.ic_noti_next)
                        .setPreviousActionIconResourceId(R.mipmap.ic_noti_previous)
                        .setPlayActionIconResourceId(R.mipmap.ic_noti_play)
                        .setPauseActionIconResourceId(R.mipmap.ic_noti_pause)
                        .setChannelNameResourceId(R.string.app_name)
                        .build();

        notificationManager.setPlayer(exoPlayer);

        notificationManager.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationManager.setUsePlayPauseActions(true);
        notificationManager.setUseFastForwardAction(false);
        notificationManager.setUseRewindAction(false);
        notificationManager.setUseNextAction(true);
        notificationManager.setUsePreviousAction(true);
        notificationManager.setUseStopAction(true);
        notificationManager.setUseNextActionInCompactView(true);
        notificationManager.setUsePreviousActionInCompactView(true);
        // Ties the notification to the media session, so system media controls act on the same
        // session.
        notificationManager.setMediaSessionToken(mediaSession.getSessionToken());
        reportSongView();
    }

    private void loadBitmap(String url) {
        try {
            if (Constant.isOnline) {
                URL imageUrl = new URL(url);
                InputStream in;
                if (url.contains("https://")) {
                    HttpsURLConnection connection = (HttpsURLConnection) imageUrl
                            .openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    in = connection.getInputStream();
                } else {
                    HttpURLConnection connection = (HttpURLConnection) imageUrl
                            .openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    in = connection.getInputStream();
                }
                // decodeStream returns null for data it cannot decode, and that null is then
                // passed to the callback.
                largeIcon = BitmapFactory.decodeStream(in);
                in.close();
            } else {
                try {
                    largeIcon =
                            MediaStore.Images.Media
                                    .getBitmap(this.getContentResolver(),
                                            Uri.parse(url));
                } catch (Exception ex) {
                    largeIcon = BitmapFactory
                            .decodeResource(getResources(),
                                    R.drawable.placeholder_song);
                }
            }
            if (bitmapCallback != null) {
                bitmapCallback.onBitmap(largeIcon);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates one progressive source per song, in list order, so window i plays arrayList_play
     * item i. It replaces the whole playlist and uses the current dataSourceFactory, so that
     * factory must be assigned first.
     */
    private void buildMediaSources() {
        List<MediaSource> mediaSourceList = new ArrayList<>();
        for (ItemSong itemSong : Constant.arrayList_play) {
            Uri mp3Uri = Uri.parse(itemSong.getUrl());
            MediaItem mediaItem = new MediaItem.Builder().setUri(mp3Uri).build();
            ProgressiveMediaSource.Factory factory =
                    new ProgressiveMediaSource.Factory(dataSourceFactory);

            mediaSourceList.add(factory.createMediaSource(mediaItem));
        }
        exoPlayer.setMediaSources(mediaSourceList);
    }

    /**
     * With shuffle on, a random index from 0 to size-1 is chosen, which may be the current track;
     * an empty queue makes nextInt throw, and onStartCommand catches it. Otherwise the index
     * wraps, so with 5 songs playPos 4 becomes 0. The caller performs the seek. An empty player is
     * prepared from scratch instead.
     */
    private void playNext() {
        pendingTrackChange = true;
        postBufferState(true);

        if (Constant.isSuffle) {
            Constant.playPos = new Random()
                    .nextInt(Constant.arrayList_play.size());
        } else {
            if (Constant.playPos < (Constant.arrayList_play.size() - 1)) {
                Constant.playPos = Constant.playPos + 1;
            } else {
                Constant.playPos = 0;
            }
        }

        if (exoPlayer.getMediaItemCount() != 0) {
            exoPlayer.setPlayWhenReady(true);

        } else {
            prepareAndPlay();
        }

    }

    /**
     * Unlike playNext, this ignores shuffle and leaves the player untouched; it only moves the
     * index forward and flags the pending change.
     */
    private void advanceToNext() {
        pendingTrackChange = true;
        postBufferState(true);
        if (Constant.playPos < (Constant.arrayList_play.size() - 1)) {
            Constant.playPos = Constant.playPos + 1;
        } else {
            Constant.playPos = 0;
        }
    }

    /**
     * Called after the player has moved to the next item by itself. Repeat seeks back to playPos
     * and replays the same song. Shuffle picks a random index and seeks there. Otherwise playPos
     * is only advanced to match the player, for example from 2 to 3. After that the song and the
     * state are posted and the notification is refreshed.
     */
    private void onTrackEnded() {
        if (Constant.isRepeat) {
            exoPlayer.seekToDefaultPosition(Constant.playPos);
        } else {
            updateImageAnimation(false);

            if (Constant.isSuffle) {
                Constant.playPos = new Random()
                        .nextInt(Constant.arrayList_play.size());
                exoPlayer.seekToDefaultPosition(Constant.playPos);
            } else {
                if (Constant.playPos < (Constant.arrayList_play.size() - 1)) {
                    Constant.playPos = Constant.playPos + 1;
                } else {
                    Constant.playPos = 0;
                }
            }
        }
        Constant.isPlayed = true;
        postBufferState(false);
        ((BaseActivity) Constant.context).isBuffering = false;
        updateImageAnimation(true);
        GlobalBus.getBus().postSticky(
                Constant.arrayList_play.get(Constant.playPos));
        if (notificationManager == null) {
            createNotification();
        } else {
            reportSongView();
        }
    }

    /**
     * Mirrors playNext in reverse. At index 0 it wraps to the last song, so with 5 songs it goes
     * to 4. With shuffle on, a random index is chosen instead.
     */
    private void playPrevious() {
        pendingTrackChange = true;
        postBufferState(true);
        if (Constant.isSuffle) {
            Constant.playPos = new Random()
                    .nextInt(Constant.arrayList_play.size());
        } else {
            if (Constant.playPos > 0) {
                Constant.playPos = Constant.playPos - 1;
            } else {
                Constant.playPos = Constant.arrayList_play.size() - 1;
            }

        }
        if (exoPlayer.getMediaItemCount() != 0) {
            exoPlayer.setPlayWhenReady(true);

        } else {
            prepareAndPlay();
        }

    }

    /**
     * Ignores shuffle and leaves the player untouched, like advanceToNext, but moves backward and
     * wraps from 0 to the last index.
     */
    private void moveToPreviousTrack() {
        pendingTrackChange = true;
        postBufferState(true);
        if (Constant.playPos > 0) {
            Constant.playPos = Constant.playPos - 1;
        } else {
            Constant.playPos = Constant.arrayList_play.size() - 1;
        }
    }

    private void seekTo(long progress) {
        exoPlayer.seekTo(progress);
    }

    /**
     * Posts a sticky "buffer" event. When buffering ends, the album event is reset first.
     */
    private void postBufferState(Boolean isBuffering) {
        if (!isBuffering) {
            postEmptyAlbums();
        }
        GlobalBus.getBus()
                .postSticky(new MessageEvent(isBuffering, "buffer"));
    }

    /**
     * Chooses the data source on every call. For offline downloads it uses an AES/CTR decrypting
     * source, building the cipher only once. Otherwise it uses the default source, with user agent
     * "onlinemp3", behind the disk cache. After seeking and preparing, playback really starts when
     * STATE_READY meets pendingTrackChange. Any exception is logged and leaves the buffering flag
     * set.
     */
    private void prepareAndPlay() {
        pendingTrackChange = true;
        postBufferState(true);
        try {

            if (!Constant.isOnline && Constant.isDownloaded) {
                if (cipher == null) {
                    secretKey =
                            new SecretKeySpec(keyBytes, "AES");
                    try {
                        cipher =
                                Cipher.getInstance("AES/CTR/NoPadding");
                        cipher
                                .init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivBytes));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dataSourceFactory =
                        new EncryptedFileDataSourceFactory(cipher, secretKey,
                                new IvParameterSpec(ivBytes),
                                bandwidthMeter);
            } else {
                DefaultDataSourceFactory upstreamFactory =
                        new DefaultDataSourceFactory(getApplicationContext(),
                                Util.getUserAgent(getApplicationContext(),
                                        "onlinemp3"),
                                bandwidthMeter);

                dataSourceFactory =
                        createCacheDataSourceFactory(
                                getApplicationContext(),
                                upstreamFactory);
            }

            // The playlist is rebuilt when songs were newly added, when the player is empty, or
            // when playPos falls past its items (for example 3 items and playPos 3). Otherwise the
            // existing sources keep the factory they were built with.
            if (Constant.isNewAdded || exoPlayer.getMediaItemCount() == 0 || Constant.playPos >=
                    exoPlayer.getMediaItemCount()) {
                buildMediaSources();
            }

            exoPlayer.seekToDefaultPosition(Constant.playPos);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
            // Downloaded songs are not added to the recent list; all others are stored along with
            // the online flag.
            if (!Constant.isDownloaded) {
                dbHelper.addToRecent(
                        Constant.arrayList_play.get(Constant.playPos),
                        Constant.isOnline);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses and tells the UI before releasing the player, then sets exoPlayer to null so the
     * static getters report 0 or false. It gives up audio focus and the phone and noisy receivers.
     * The action receiver and the wake lock are left for onDestroy.
     */
    private void releasePlayer(Intent intent) {
        try {
            Constant.isPlayed = false;
            exoPlayer.setPlayWhenReady(false);
            notifyPlaybackState(false);
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
            try {
                audioManager.abandonAudioFocus(audioFocusListener);
                audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
                unregisterReceiver(phoneStateReceiver);
                unregisterReceiver(noisyReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            stopService(intent);
            stopForeground(true);
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The UI is notified with the value read back after the change, so it shows the state the
     * player actually holds.
     */
    private void togglePlayPause() {
        if (exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(false);
        } else {
            exoPlayer.setPlayWhenReady(true);
        }
        notifyPlaybackState(exoPlayer.getPlayWhenReady());
    }

    /**
     * On a background thread, when online, it posts a song view with the current song id and user
     * id. It then loads the current song's large artwork in either mode. It runs on each track
     * start once the notification exists, and on the first start from createNotification.
     */
    private void reportSongView() {
        AsyncTask<String, String, String> songViewTask = new AsyncTask<String, String, String>() {
            protected String doInBackground(String... args) {
                try {
                    if (Constant.isOnline) {
                        String urlPost = "https://songs.example/api/v1/song_view";
                        JsonUtils.okhttpPost(urlPost, methods.getAPIRequest(urlPost,
                                0, "", Constant.arrayList_play.get(Constant.playPos).getId(),
                                "", "", "", "", "", "",
                                "", "", "", "", "", new SharedPref(getApplicationContext()).getUserID(), "",
                                null));
                    }
                    loadArtwork(PlayerService.this,
                            Constant.arrayList_play
                                    .get(Constant.playPos).getImageBig());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        };
        songViewTask.execute();
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Only READY with a pending track change does anything. Reaching READY again after a seek
        // within a song or a rebuffer does not re-post the song or report another view.
        switch (playbackState) {
            case Player.STATE_IDLE:
                break;
            case Player.STATE_BUFFERING:
                break;
            case Player.STATE_READY:
                if (pendingTrackChange) {
                    exoPlayer.play();
                    pendingTrackChange = false;
                    Constant.isPlayed = true;
                    postBufferState(false);
                    GlobalBus.getBus().postSticky(
                            Constant.arrayList_play.get(Constant.playPos));
                    if (notificationManager == null) {
                        createNotification();
                    } else {
                        reportSongView();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity(
            @NonNull Player.PositionInfo oldPosition,
            @NonNull Player.PositionInfo newPosition, int reason) {
        // The player moved on to the next item by itself
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            onTrackEnded();
        }
    }

    /**
     * Pauses, clears buffering and shows the play icon. The player keeps its error state until a
     * later ACTION_PLAY prepares it again.
     */
    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        exoPlayer.setPlayWhenReady(false);
        postBufferState(false);
        notifyPlaybackState(false);
    }

    /**
     * The CPU wake lock is held only while audio is actually playing, which keeps the screen-off
     * playback running.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        notifyPlaybackState(isPlaying);
        if (isPlaying) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Handles notification action broadcasts by routing them to the static helpers. For previous
     * and next it only moves playPos.
     */
    private class ActionReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            switch (action) {
                case PlayerNotificationManager.ACTION_PREVIOUS:
                    onPreviousRequested(PlayerService.this);
                    break;
                case PlayerNotificationManager.ACTION_NEXT:
                    onNextRequested(PlayerService.this);
                    break;
                case PlayerNotificationManager.ACTION_STOP:
                    onStopRequested(PlayerService.this, intent);
                    break;
            }
        }
    }

    /**
     * Appends the song to the end of the player's playlist. Titles and navigator lookups use list
     * indexes, so the song must sit at the same position at the end of arrayList_play.
     */
    public void addMediaSource(Uri uri) {

        if (dataSourceFactory != null && exoPlayer != null) {
            exoPlayer.addMediaSource(
                    new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(
                                    new MediaItem.Builder().setUri(uri).build()
                            )
            );
        }
    }

    /**
     * A sticky restart can pass a null intent. The resulting exception, like one from a null
     * action, is caught, and START_STICKY is still returned.
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        try {
            String action = intent.getAction();
            switch (action) {
                case ACTION_PLAY:
                    prepareAndPlay();
                    break;
                case ACTION_TOGGLE:
                    togglePlayPause();
                    break;
                case ACTION_SEEKTO:
                    seekTo(intent.getExtras().getLong("seekto"));
                    break;
                case ACTION_STOP:
                    releasePlayer(intent);
                    break;
                case ACTION_PREVIOUS:
                    // For online play with no network, it only shows a toast. Otherwise it moves
                    // playPos and then seeks the player to it.
                    if (Constant.isOnline && !methods.isNetworkAvailable()) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.err_internet_not_conn),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        playPrevious();
                        exoPlayer.seekToDefaultPosition(Constant.playPos);
                    }
                    break;
                case ACTION_NEXT:
                    if (Constant.isOnline && !methods.isNetworkAvailable()) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.err_internet_not_conn),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        playNext();
                        exoPlayer.seekToDefaultPosition(Constant.playPos);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    /**
     * If playback is paused when the task is swiped away, the service leaves the foreground and
     * removes the notification. While playing, it stays in the foreground.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        try {
            if (!exoPlayer.getPlayWhenReady()) {
                stopForeground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After releasePlayer these listeners are already gone. The exception unregisterReceiver then
     * throws is caught, so the remaining teardown still runs.
     */
    @Override
    public void onDestroy() {
        try {
            Constant.isPlayed = false;
            try {
                audioManager.abandonAudioFocus(audioFocusListener);
                audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
                unregisterReceiver(phoneStateReceiver);
                unregisterReceiver(noisyReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopForeground(true);
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(actionReceiver);
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Returns 0 once the player has been released.
     */
    public int getAudioSessionID() {
        if (exoPlayer == null) {
            return 0;
        } else {
            return exoPlayer.getAudioSessionId();
        }
    }

    /**
     * Returns 0 after release. While the duration is unknown, ExoPlayer returns C.TIME_UNSET
     * instead.
     */
    public long getDuration() {
        if (exoPlayer == null) {
            return 0;
        } else {
            return exoPlayer.getDuration();
        }
    }
}
