package com.pelvavik.fanscat.activity.type;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page given in the "url" extra in a WebView.
 */
public class WebkitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebkitViewClient(this));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
