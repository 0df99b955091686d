/*
 * Opens a full-screen WebView on a web chart for the symbol passed in the intent, and picks the
 * exchange suffix from the second extra.
 */
package com.lorlerel.highlowscanner;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The price chart of the "myScrip" symbol on the "EX" exchange (NSE when absent).
 */
public class Chart extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String symbol = getIntent().getStringExtra("myScrip");
        // Only the exact value "BSE" gives ".BO"; null or any other value gives ".NS".
        String suffix = "BSE".equals(getIntent().getStringExtra("EX")) ? ".BO" : ".NS";
        getSupportActionBar().setTitle(symbol);
        webView.loadUrl("https://in.finance.yahoo.com/chart/" + symbol + suffix);
    }
}
