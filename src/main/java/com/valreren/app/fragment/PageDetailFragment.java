package com.valreren.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.model.Page;

/**
 * One page: its own HTML, or the web page of its url when it has one.
 */
public class PageDetailFragment extends ValrerenDetailFragment {

    Page page;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        page = valrerenContext.getDatabaseManager().getPageRepository().findOneById(getObjectId());
        getActivity().setTitle(page.title);

        WebView webView = (WebView) inflater.inflate(R.layout.activity_web, container, false);
        // Links open inside the page, as in WebActivity
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Same choice as the list icon: a page without url is HTML
        if (page.url == null) {
            webView.loadDataWithBaseURL(null, page.html, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(page.url);
        }
        return webView;
    }

    @Override
    protected String getObjectTitle() {
        return page.title;
    }

    @Override
    protected String getSectionType() {
        return "info";
    }
}
