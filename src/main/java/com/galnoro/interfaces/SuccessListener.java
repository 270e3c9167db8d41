/*
 * Callbacks for a request: its start, then status and two message texts.
 */
package com.galnoro.interfaces;

public interface SuccessListener {
    void onStart();

    void onEnd(String success, String message, String user_msg);
}
