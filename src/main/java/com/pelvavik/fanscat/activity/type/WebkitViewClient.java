/*
 * Web client for WebkitActivity that keeps link navigation inside the same WebView and hides the
 * view while a page loads. It shows the view when loading finishes, stops loading on errors and
 * cancels on any SSL error.
 */
package com.pelvavik.fanscat.activity.type;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebkitViewClient extends WebViewClient {
    final WebkitActivity activity;

    WebkitViewClient(WebkitActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The view stays hidden until onPageFinished shows it again; returning true means the app
        // loaded the URL itself.
        view.setVisibility(View.GONE);
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The failed load is stopped; the view stays in the screen for later loads and back.
        view.stopLoading();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel refuses the certificate, so pages with SSL errors do not load.
        handler.cancel();
    }

}
