/*
 * Base activity whose screen is a ViewSwitcher between a loading view and a content view, with the
 * subclass layout inflated into the content view. setContentShown stores the flag, flips the
 * switcher and refreshes the options menu. The activity also builds ApiClient instances for its
 * subclasses.
 */
package com.valreren.app.switcher;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.valreren.app.R;
import com.valreren.app.support.UiUtils;
import com.valreren.app.network.ApiClient;
import com.valreren.app.network.FixedBaseUrlProvider;
import com.valreren.app.activity.base.ValrerenDrawerActivity;

public abstract class ContentSwitchActivity extends ValrerenDrawerActivity {

    private boolean contentShown = true;
    private ViewSwitcher switcher;
    private ViewGroup contentView;

    protected abstract Integer getInnerLayoutId();

    @Override
    protected int getContentViewLayout() {
        return R.layout.next_activity_view;
    }

    /**
     * Both flip helpers act only when the other view is showing, so calling either one twice
     * leaves the switcher where it is.
     */
    private void flipToContent() {
        if (switcher.getCurrentView().getId() == R.id.loading_view) {
            switcher.showNext();
        }
    }

    private void flipToLoading() {
        if (switcher.getCurrentView().getId() == R.id.content_view) {
            switcher.showNext();
        }
    }

    private void updateView() {
        if (contentShown) {
            flipToLoading();
        } else {
            flipToContent();
        }
        // Makes the system rebuild the options menu, so menu callbacks can reflect the new state.
        invalidateOptionsMenu();
    }

    public void setContentShown(boolean shown) {
        contentShown = shown;
        updateView();
    }

    protected boolean getContentShown() {
        return contentShown;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = findViewById(R.id.content_view);
        // A null inner layout id leaves the content view empty; otherwise the inflated layout is
        // attached directly into contentView.
        if (getInnerLayoutId() != null) {
            getLayoutInflater().inflate(getInnerLayoutId(), contentView, true);
        }
        // switcher must be assigned before updateView, which dereferences it.
        switcher = findViewById(R.id.switcher);
        updateView();
    }

    protected void showToast(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    public ApiClient createApiClient() {
        // The trailing '/' is added here because Retrofit requires the base URL to end in one. The
        // application context keeps the client and its cache directory from holding on to this
        // activity.
        FixedBaseUrlProvider baseUrlProvider = new FixedBaseUrlProvider(UiUtils.getApiUrl2().concat("/"));
        return new ApiClient(baseUrlProvider, getApplicationContext(), UiUtils.getAuthToken());
    }
}
