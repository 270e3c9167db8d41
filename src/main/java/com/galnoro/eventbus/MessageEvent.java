package com.galnoro.eventbus;

/**
 * What PlayerService posts on GlobalBus besides the song: "buffer" (flag: loading) and
 * "playicon" (flag: playing).
 */
public class MessageEvent {

    /**
     * Must not be null: BaseActivity unboxes it for both messages.
     */
    public final Boolean flag;
    public final String message;

    public MessageEvent(Boolean flag, String message) {
        this.flag = flag;
        this.message = message;
    }
}
