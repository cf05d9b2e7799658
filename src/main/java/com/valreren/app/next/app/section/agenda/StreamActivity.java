/*
 * Shows an agenda item's stream in a WebView. onCreate loads the item from the local database
 * through ORMLite, parses its stream HTML with Jsoup and loads the src of the first iframe, unless
 * saved web state exists. FullscreenChromeClient places a page's full-screen video view on the
 * window's decor view in landscape. Hiding it restores the saved flags and then switches to
 * portrait.
 */
package com.valreren.app.next.app.section.agenda;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.support.NamedDatabaseHelper;
import com.valreren.app.support.UiUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class StreamActivity extends Activity
{
    private static final String AGENDA_ITEM_ID = "com.valreren.app.next.app.section.agenda.StreamActivity.AGENDA_ITEM_ID";


    private WebView webView;


    /**
     * Finds the first row whose _id equals the AGENDA_ITEM_ID intent extra. Returns null when no
     * row matches or the query throws SQLException.
     */
    private AgendaItem loadAgendaItem(String agenda_item_id)
    {
        OrmLiteSqliteOpenHelper helper = NamedDatabaseHelper.getInstance(this, UiUtils.getDatabaseName());
        try {
            Dao<AgendaItem, Object> dao = helper.getDao(AgendaItem.class);
            return dao.queryBuilder().where().eq("_id", getIntent().getStringExtra(AGENDA_ITEM_ID)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.next_app_section_agenda_stream_activity);

        // Requires the item to exist and its stream HTML to contain an iframe; the src of the
        // first iframe is the URL loaded below.
        AgendaItem agenda_item = loadAgendaItem(AGENDA_ITEM_ID);
        Document doc = Jsoup.parse(agenda_item.stream_html);
        Element elm = doc.select("iframe").first();

        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }
        });
        FullscreenChromeClient fullscreenChromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(fullscreenChromeClient);
        // After recreation the saved web state is restored instead of loading again.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(elm.attr("src"));
        }
    }


    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the WebView's history in the bundle, so recreation restores the page instead of
        // reloading the iframe URL.
        webView.saveState(outState);
    }


    /**
     * The fields hold what full screen changed, so onHideCustomView can undo it: the added view,
     * the page's callback, and the orientation and system UI flags in effect before.
     */
    public class FullscreenChromeClient extends WebChromeClient
    {
        private View customView;
        private CustomViewCallback customViewCallback;
        private int originalOrientation;
        private int originalSystemUiVisibility;


        @Override
        public Bitmap getDefaultVideoPoster()
        {
            // Supplies a small transparent 10x10 bitmap as the poster shown before a video plays.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }


        /**
         * Undoes onShowCustomView and then tells the page through the callback. The final call
         * forces portrait, overriding the restored orientation. This must follow a show, since the
         * callback is null otherwise.
         */
        @Override
        public void onHideCustomView()
        {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.customView);
            customView = null;
            getWindow().getDecorView().setSystemUiVisibility(originalSystemUiVisibility);
            setRequestedOrientation(originalOrientation);
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            // A second show request while a view is active hides the current view and ignores the
            // new one.
            if (customView != null) {
                onHideCustomView();
                return;
            }
            customView = view;
            originalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            originalOrientation = getRequestedOrientation();
            customViewCallback = callback;

            ((FrameLayout) getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(-1, -1));

            // Immersive sticky full screen: hides status and navigation bars
            getWindow().getDecorView().setSystemUiVisibility(3846);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Whenever system UI visibility changes, such as bars reappearing, the full-screen
            // layout and flags are reapplied.
            customView.setOnSystemUiVisibilityChangeListener(visibility -> fixCustomViewLayout());
        }


        /**
         * Resets the custom view to fill its parent with no margins and reapplies the full-screen
         * flags; customView must be set.
         */
        void fixCustomViewLayout()
        {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) customView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            customView.setLayoutParams(layoutParams);
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }
}
