/*
 * Builds the shared screen from activity_base: toolbar, drawer toggle, a now-playing panel hidden
 * until a song arrives, and its controls. Play, next, previous and seeks go to PlayerService as
 * Intent actions, while shuffle and repeat only write the Constant flags. State comes back as
 * sticky GlobalBus events, received from onStart to onStop, and as a one-second loop that reads
 * PlayerService.exoPlayer from onResume to onPause. Subclasses reach the drawer, toolbar, panel
 * and stored helpers through its fields and methods.
 */
package com.galnoro.lrkmusic;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galnoro.eventbus.MessageEvent;
import com.galnoro.item.ItemSong;
import com.galnoro.utils.Constant;
import com.galnoro.utils.DBHelper;
import com.galnoro.utils.GlobalBus;
import com.galnoro.utils.SharedPref;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's shell: a drawer with the navigation menu, the toolbar, content_frame for the screen's
 * own content, and the now-playing panel, which follows PlayerService through GlobalBus and sends
 * it the controls' actions.
 */
public class BaseActivity extends AppCompatActivity {

    public SharedPref sharedPref;
    public DBHelper dbHelper;
    public Dialog dialog;
    public SlidingUpPanelLayout slidingPanel;
    public Toolbar toolbar;
    /**
     * Set from each buffer event; false until the first one arrives.
     */
    public Boolean isBuffering = false;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    TextView titleText, artistText;
    ImageView artImage;
    ProgressBar bufferProgress;
    ToggleButton playButton;
    SeekBar seekBar;
    /**
     * Bound to the main looper, so progressUpdater touches the seek bar on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reschedules itself every second, so it runs until onPause removes it.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // exoPlayer is static and null while no player exists; the bar then keeps its last
            // values.
            if (PlayerService.exoPlayer != null) {
                // Duration and position are both milliseconds, so a 210000 ms song gives a bar
                // from 0 to 210000; Math.max keeps the negative value ExoPlayer reports for an
                // unset duration from becoming the max.
                seekBar.setMax((int) Math.max(0, PlayerService.exoPlayer.getDuration()));
                seekBar.setProgress((int) PlayerService.exoPlayer.getCurrentPosition());
            }
            // It reschedules even without a player, so the bar starts moving once one appears.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        sharedPref = new SharedPref(this);
        dbHelper = new DBHelper(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState matches the drawer icon to the drawer's current state.
        drawerToggle.syncState();
        // While the drawer icon is hidden, the toolbar's arrow goes back.
        drawerToggle.setToolbarNavigationClickListener(v -> onBackPressed());

        slidingPanel = findViewById(R.id.sliding_layout);
        // Stays hidden until onSongChanged gets the first song.
        slidingPanel.setPanelState(PanelState.HIDDEN);
        titleText = findViewById(R.id.tv_player_title);
        artistText = findViewById(R.id.tv_player_artist);
        artImage = findViewById(R.id.iv_player_art);
        bufferProgress = findViewById(R.id.pb_player);
        playButton = findViewById(R.id.btn_player_play);
        seekBar = findViewById(R.id.seekbar_player);
        ToggleButton shuffleButton = findViewById(R.id.btn_player_shuffle);
        ToggleButton repeatButton = findViewById(R.id.btn_player_repeat);

        // A tap checks the toggle at once; the next playicon event sets it to the player's real
        // state.
        playButton.setOnClickListener(v -> sendAction(PlayerService.ACTION_TOGGLE));
        findViewById(R.id.btn_player_next).setOnClickListener(v -> sendAction(PlayerService.ACTION_NEXT));
        findViewById(R.id.btn_player_prev).setOnClickListener(v -> sendAction(PlayerService.ACTION_PREVIOUS));
        // Shuffle and repeat only write Constant; unlike the other controls, they send no Intent
        // to the service.
        shuffleButton.setChecked(Constant.isSuffle);
        shuffleButton.setOnCheckedChangeListener((button, isChecked) -> Constant.isSuffle = isChecked);
        repeatButton.setChecked(Constant.isRepeat);
        repeatButton.setOnCheckedChangeListener((button, isChecked) -> Constant.isRepeat = isChecked);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Skips changes made by progressUpdater, which would otherwise seek every second;
                // a drag to 60000 asks the service for 60000, i.e. 60 s.
                if (fromUser) {
                    startService(new Intent(BaseActivity.this, PlayerService.class)
                            .setAction(PlayerService.ACTION_SEEKTO).putExtra("seekto", (long) progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    private void sendAction(String action) {
        startService(new Intent(this, PlayerService.class).setAction(action));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here delivers the last sticky song and player events at once, so a returning
        // screen shows the current song.
        GlobalBus.getBus().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resumed BaseActivity screen replaces Constant.context with itself.
        Constant.context = this;
        // post runs the first update at once instead of after a second.
        handler.post(progressUpdater);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(progressUpdater);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Events posted while stopped reach this screen only as the sticky ones on the next
        // onStart.
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }

    /**
     * The song now playing; the panel shows at its first song, expanded when the app was opened
     * from the player's notification.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSongChanged(ItemSong song) {
        titleText.setText(song.getTitle());
        artistText.setText(song.getArtist());
        // Only a hidden panel is opened, so later songs keep the user's expand or collapse.
        if (slidingPanel.getPanelState() == PanelState.HIDDEN) {
            slidingPanel.setPanelState(Constant.isFromNoti ? PanelState.EXPANDED : PanelState.COLLAPSED);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPlayerEvent(MessageEvent event) {
        if (event.message.equals("buffer")) {
            isBuffering = event.flag;
            bufferProgress.setVisibility(event.flag ? View.VISIBLE : View.INVISIBLE);
        } else if (event.message.equals("playicon")) {
            // flag true means playing, so the toggle shows the playing state.
            playButton.setChecked(event.flag);
        }
    }

    /**
     * Turns the song's art while it plays.
     */
    public void changeImageAnimation(boolean isPlay) {
        if (isPlay) {
            // Pivots of 0.5 relative to itself turn the art about its centre; 10000 ms per turn
            // with a linear interpolator gives six even turns a minute.
            RotateAnimation rotation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(10000);
            rotation.setRepeatCount(Animation.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
            artImage.startAnimation(rotation);
        } else {
            // The art returns to its unrotated angle, not to where the turn stopped.
            artImage.clearAnimation();
        }
    }

    public void setDrawerIconVisible(boolean isVisible) {
        // false swaps the drawer icon for the arrow wired in onCreate; true restores the icon.
        drawerToggle.setDrawerIndicatorEnabled(isVisible);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }
}
