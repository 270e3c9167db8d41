/*
 * Plays Home songs through PlayerService and checks what follows. It covers the shown title, the
 * recent store, the notification and view count, the panel and media buttons, shuffle, track end
 * with and without repeat, next while offline, and reading an encrypted file back. A tap only
 * records its service intent, so playFromHome builds the service from the recorded ACTION_PLAY.
 * Later controls are delivered by calling onStartCommand with the intent a tap sent. Announced
 * collects each song the service posts on GlobalBus and, when asked, pauses at the first.
 */
package com.galnoro.lrkmusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;

import com.galnoro.item.ItemSong;
import com.galnoro.utils.Constant;
import com.galnoro.utils.DBHelper;
import com.galnoro.utils.EncryptedFileDataSourceFactory;
import com.galnoro.utils.GlobalBus;
import com.galnoro.utils.MediaButtonIntentReceiver;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PlayerTest extends AppTestBase {

    private MainActivity activity;
    private final Announced announced = new Announced();

    /** The songs PlayerService announces; Robolectric's audio plays a clip at once, so a test
     * that needs the first song to stay pauses there, as a user would, and has the player stop
     * at the song's end should the clip be over before the pause arrives. */
    public static class Announced {
        /**
         * Song titles in the order they were posted.
         */
        final List<String> titles = new ArrayList<>();
        boolean pauseAtFirst;

        @Subscribe
        public void onSong(ItemSong song) {
            titles.add(song.getTitle());
            if (pauseAtFirst && titles.size() == 1) {
                PlayerService.exoPlayer.pause();
            }
        }
    }

    /** Taps a song of the Home page and starts PlayerService with what the tap sent. */
    private PlayerService playFromHome(String title, boolean pauseAtFirst) {
        activity = startMain(new Intent()).get();
        announced.pauseAtFirst = pauseAtFirst;
        // Registered before the tap, so no post is missed; stopListening unregisters it, since the
        // bus outlives the test.
        GlobalBus.getBus().register(announced);
        tapRow(activity.findViewById(R.id.fragment_dash), title);
        ServiceController<PlayerService> controller =
                Robolectric.buildService(PlayerService.class, nextService(PlayerService.ACTION_PLAY)).create();
        // Set after create, which is where exoPlayer is expected to exist, and before the start
        // command begins playback.
        PlayerService.exoPlayer.setPauseAtEndOfMediaItems(pauseAtFirst);
        PlayerService service = controller.startCommand(0, 1).get();
        // Waits until the service has posted the first song, then lets the main looper catch up.
        waitFor(() -> !announced.titles.isEmpty());
        settle();
        return service;
    }

    @After
    public void stopListening() {
        GlobalBus.getBus().unregister(announced);
    }

    private Intent nextService(String action) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void aTappedSongPlaysIsShownStoredAndCounted() {
        PlayerService service = playFromHome("Highway Run", true);

        assertEquals("Highway Run", activity.titleText.getText());
        // Highway Run is one of three Home rows, so the whole list is the queue and the source is
        // online.
        assertEquals(3, Constant.arrayList_play.size());
        assertTrue(Constant.isOnline);
        assertEquals("Highway Run", new DBHelper(app).getSongs("recent").get(0).getTitle());
        assertEquals("Highway Run", shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // The play is reported to the server in the background; the test waits until the view
        // count of the third song in the server's data reaches 6.
        waitFor(() -> server.data.optJSONArray("songs").optJSONObject(2).optInt("views") == 6);
        assertEquals(6, server.data.optJSONArray("songs").optJSONObject(2).optInt("views"));

        // Lifting pause-at-end leaves the seek as the only thing that could start playback.
        PlayerService.exoPlayer.setPauseAtEndOfMediaItems(false);
        service.onStartCommand(new Intent(PlayerService.ACTION_SEEKTO).putExtra("seekto", 200L), 0, 2);
        settle();
        assertFalse("a seek while paused resumes", PlayerService.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void panelControlsWrapAtBothEndsAndShuffleInTheList() {
        PlayerService service = playFromHome("Morning Tide", true);
        // Morning Tide is the last of three rows, so next wraps to 0 and previous from 0 wraps
        // back to 2.
        assertEquals(2, Constant.playPos);

        activity.findViewById(R.id.btn_player_next).performClick();
        service.onStartCommand(nextService(PlayerService.ACTION_NEXT), 0, 2);
        assertEquals(0, Constant.playPos);
        activity.findViewById(R.id.btn_player_prev).performClick();
        service.onStartCommand(nextService(PlayerService.ACTION_PREVIOUS), 0, 3);
        assertEquals(2, Constant.playPos);
        activity.findViewById(R.id.btn_player_play).performClick();
        // The toggle intent is only checked, not delivered, so the player stays as it is.
        nextService(PlayerService.ACTION_TOGGLE);
        // Calling the seek bar's listener as if the user moved it must send ACTION_SEEKTO with the
        // progress, 200, as the position.
        shadowOf(activity.seekBar).getOnSeekBarChangeListener().onProgressChanged(activity.seekBar, 200, true);
        assertEquals(200, nextService(PlayerService.ACTION_SEEKTO).getLongExtra("seekto", 0));
        // A media-button key event for next must start the service with ACTION_NEXT, like the
        // panel button.
        new MediaButtonIntentReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        nextService(PlayerService.ACTION_NEXT);

        // With shuffle on, thirty alternating next and previous commands must land on each of the
        // three positions at least once.
        activity.findViewById(R.id.btn_player_shuffle).performClick();
        Set<Integer> positions = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            service.onStartCommand(new Intent(i % 2 == 0 ? PlayerService.ACTION_NEXT : PlayerService.ACTION_PREVIOUS), 0, 4);
            positions.add(Constant.playPos);
        }
        assertEquals(Set.of(0, 1, 2), positions);
    }

    @Test
    public void trackEndMovesOnOrRepeats() {
        PlayerService service = playFromHome("Low Lights", false);
        // Without pausing, each clip ends at once and the service moves on, so all three Home
        // songs are posted in queue order.
        waitFor(() -> announced.titles.size() == 3);
        assertEquals(List.of("Low Lights", "Highway Run", "Morning Tide"), announced.titles);

        // Repeat is turned on, playPos reset to 0 and ACTION_PLAY sent again: every track end must
        // replay Low Lights, so more than two posts all name it and playPos stays 0.
        activity.findViewById(R.id.btn_player_repeat).performClick();
        announced.titles.clear();
        Constant.playPos = 0;
        service.onStartCommand(new Intent(PlayerService.ACTION_PLAY), 0, 2);
        waitFor(() -> announced.titles.size() > 2);
        assertEquals(Set.of("Low Lights"), new HashSet<>(announced.titles));
        assertEquals(0, Constant.playPos);
    }

    @Test
    public void nextOfAnOnlineListOfflineSaysSo() {
        PlayerService service = playFromHome("Low Lights", true);
        // Clearing the active network makes the app see no connection; next on an online queue
        // must then show the not-connected toast and keep playPos at 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        service.onStartCommand(new Intent(PlayerService.ACTION_NEXT), 0, 2);
        assertEquals(app.getString(R.string.err_internet_not_conn), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Constant.playPos);
    }

    @Test
    public void anEncryptedFileIsReadBackDecrypted() throws Exception {
        // A 16-byte key and IV give AES-128; CTR needs no padding, so the file is exactly as long
        // as the song.
        SecretKeySpec key = new SecretKeySpec("0123456789abcdef".getBytes(), "AES");
        IvParameterSpec iv = new IvParameterSpec("fedcba9876543210".getBytes());
        byte[] song = new byte[10000];
        // A fixed seed makes the song bytes the same on every run.
        new java.util.Random(7).nextBytes(song);
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        File file = new File(app.getFilesDir(), "song.enc");
        Files.write(file.toPath(), cipher.doFinal(song));

        DataSource.Factory factory = new EncryptedFileDataSourceFactory(Cipher.getInstance("AES/CTR/NoPadding"),
                key, iv, new DefaultBandwidthMeter.Builder(app).build());
        assertArrayEquals(song, read(factory, new DataSpec(Uri.fromFile(file))));
        // A spec starting at 5000 must yield only the second half, so the source must decrypt from
        // the middle rather than from the file's start.
        assertArrayEquals(Arrays.copyOfRange(song, 5000, 10000),
                read(factory, new DataSpec.Builder().setUri(Uri.fromFile(file)).setPosition(5000).build()));
    }

    private static byte[] read(DataSource.Factory factory, DataSpec spec) throws Exception {
        DataSource source = factory.createDataSource();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // open must report the bytes left from the position: 10000 for the whole file, 5000 from
        // offset 5000.
        assertEquals(10000 - spec.position, source.open(spec));
        // A 3000-byte buffer splits the whole file into reads of 3000, 3000, 3000 and 1000; the
        // loop ends once read returns 0 or less at the end.
        byte[] buffer = new byte[3000];
        for (int read; (read = source.read(buffer, 0, buffer.length)) > 0; ) {
            out.write(buffer, 0, read);
        }
        source.close();
        return out.toByteArray();
    }
}
