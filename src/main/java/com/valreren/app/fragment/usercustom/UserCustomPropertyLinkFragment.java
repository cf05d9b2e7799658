/*
 * Loads the address passed in ARG_LINK into a WebView that forms the fragment's whole view.
 */
package com.valreren.app.fragment.usercustom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.valreren.app.R;

/**
 * The user's custom property of the section (ARG_LINK), a link, shown as a web page; links open
 * inside the page.
 */
public class UserCustomPropertyLinkFragment extends Fragment {

    public static final String ARG_LINK = "com.valreren.app.fragment.usercustom.UserCustomPropertyLinkFragment.ARG_LINK";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.activity_web, container, false);
        webView.setWebChromeClient(new WebChromeClient());
        // With a plain WebViewClient set, tapped links load in this WebView rather than being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Needs arguments carrying ARG_LINK, since the address has no other source.
        webView.loadUrl(getArguments().getString(ARG_LINK));
        return webView;
    }
}
