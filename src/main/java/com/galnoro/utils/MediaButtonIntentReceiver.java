/*
 * Turns each press of a known media or headset key into a start of PlayerService with the matching
 * action. Key releases, broadcasts without a key event and other keys are dropped.
 */
package com.galnoro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.galnoro.lrkmusic.PlayerService;

/**
 * Hands the headset's and media keys' presses to PlayerService.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null when the broadcast carries no key event.
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // A press arrives as a down and then an up event; acting only on down gives one action per
        // press.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        String action;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = PlayerService.ACTION_NEXT;
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = PlayerService.ACTION_PREVIOUS;
                break;
            // The hook and all play and pause keys map to one toggle, so the service's own state
            // decides between play and pause.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                action = PlayerService.ACTION_TOGGLE;
                break;
            default:
                return;
        }
        context.startService(new Intent(context, PlayerService.class).setAction(action));
    }
}
