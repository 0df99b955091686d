/*
 * Shows a store web search for one publisher's apps in a WebView that keeps navigation inside the
 * activity.
 */
package com.lorlerel.highlowscanner;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The publisher's other apps, shown from the store's web search.
 */
public class MoreApps extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The publisher name is joined straight into the query string, without URL encoding.
        webView.loadUrl("https://play.google.com/store/search?q=pub:" + "EXAMPLE-PUBLISHER");
    }
}
