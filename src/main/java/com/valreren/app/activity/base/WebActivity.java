/*
 * Subclasses supply only the address. The WebView is looked up and loaded after the superclass
 * onCreate has run, so it comes from the layout returned by getContentViewLayout, with JavaScript
 * enabled and a default Chrome client attached.
 */
package com.valreren.app.activity.base;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valreren.app.R;

/**
 * Drawer screen showing the web page of getUrl, titled with the section's name. Links open inside
 * the page.
 */
public abstract class WebActivity extends ValrerenDrawerActivity {

    protected WebView webView;

    protected abstract String getUrl();

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: the findViewById lookup below needs the content layout to be set by
        // this point, and the section title reads the section field.
        super.onCreate(savedInstanceState);

        if (section != null) {
            setTitle(section.name);
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // getUrl is called only here, once per creation; a subclass can rely on state set during
        // the superclass onCreate.
        webView.loadUrl(getUrl());
    }
}
