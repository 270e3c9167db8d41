/*
 * Callbacks for the about request: its start, then status, licence verdict and message.
 */
package com.galnoro.interfaces;

public interface AboutListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message);
}
