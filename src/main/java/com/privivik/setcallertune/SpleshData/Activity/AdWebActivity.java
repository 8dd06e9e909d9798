/*
 * Displays the privacy page that ships in the app's assets, inside a WebView in abc_activity_web.
 */
package com.privivik.setcallertune.SpleshData.Activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.privivik.setcallertune.R;

/**
 * Shows the privacy policy, a page shipped in the app's assets.
 */
public class AdWebActivity extends AppCompatActivity {

    private static final String PRIVACY_URL = "file:///android_asset/privacy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_activity_web);

        WebView webView = (WebView) findViewById(R.id.privacy_webview);
        webView.loadUrl(PRIVACY_URL);
    }
}
