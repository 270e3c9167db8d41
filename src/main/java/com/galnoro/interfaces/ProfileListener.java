/*
 * Callbacks for a profile request: its start, then status, messages, otp and user details.
 */
package com.galnoro.interfaces;

public interface ProfileListener {
    void onStart();

    void onEnd(String success, String message, String successmsg, String otp, String name, String email, String phone, String imgUrl);
}
