/*
 * Returns the URL it was built with, unchanged, so the caller must add any trailing slash.
 */
package com.valreren.app.network;

public class FixedBaseUrlProvider implements BaseUrlProvider {

    private String url;

    public FixedBaseUrlProvider(String url) {
        this.url = url;
    }

    @Override
    public String getBaseUrl() {
        return url;
    }
}
