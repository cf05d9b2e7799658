/*
 * Shows a screen titled from the TITLE extra, whose WebView renders the HTML string from the HTML
 * extra with JavaScript on. Both extras are required: requireNonNull throws NullPointerException
 * in onCreate if either is missing.
 */
package com.valreren.app.next.app.section.exhibitor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valreren.app.R;
import com.valreren.app.switcher.ContentSwitchActivity;

import java.util.Objects;

public class RelatedVideoActivity extends ContentSwitchActivity {

    /**
     * Key names start with the fully qualified class name, which keeps them apart from other
     * extras.
     */
    public static final String TITLE = RelatedVideoActivity.class.getName() + ".TITLE";
    public static final String HTML = RelatedVideoActivity.class.getName() + ".HTML";

    @Override
    protected Integer getInnerLayoutId() {
        return R.layout.next_app_section_exhibitor_iframe_webview;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentShown(false);
        setTitle(Objects.requireNonNull(getIntent().getStringExtra(TITLE)));

        WebView webView = findViewById(R.id.webView);
        // The WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app; the WebChromeClient receives the page's browser UI callbacks.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        String html = Objects.requireNonNull(getIntent().getStringExtra(RelatedVideoActivity.HTML));
        // loadDataWithBaseURL renders the string itself as the page, not as a URL to fetch.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public boolean isActiveDrawer() {
        return false;
    }
}
