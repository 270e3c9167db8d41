/*
 * Shows one of two sites full-screen in a web view, chosen by the "tab" extra.
 */
package com.galnoro.lrkmusic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * YouTube, or YouTube Music for the tab "ytmusic", in a web view; the sites are hosts.
 */
public class YouTubeActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comparing from the constant's side makes a missing extra pick the plain YouTube site.
        boolean isMusic = "ytmusic".equals(getIntent().getStringExtra("tab"));
        setTitle(isMusic ? R.string.yt_music : R.string.youtube);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this view instead of being passed to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(isMusic ? "https://music.youtube.com" : "https://m.youtube.com");
    }
}
