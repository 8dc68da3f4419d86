/*
 * Builds a WebView in code, makes it the whole content view and loads AppController.WEBSITE_URL
 * into it.
 */
package com.melbedex.radiostar.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melbedex.radiostar.AppController;

/**
 * A web view of the station's website.
 */
public class VisitWebsiteActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links open here rather than in another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The client is set before loading, so redirects of this first page also stay in the view.
        webView.loadUrl(AppController.WEBSITE_URL);
    }
}
