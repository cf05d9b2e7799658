package com.valreren.app.utils.net;

import com.valreren.app.api.ApiConst;
import com.valreren.app.application.ValrerenContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {

    private static final String WALLED_GARDEN_PATH = "/generate_204";
    private static final int TIMEOUT_MS = 10000;

    /**
     * Asks the configured API host (CONFIG_API_URL) for an empty 204 answer without following
     * redirects. A captive portal answers instead with its own page or a redirect, which counts as
     * a walled garden; no answer at all, or an error status, does not.
     */
    public static boolean isWalledGardenConnection() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(ValrerenContext.getInstance().getConfigString(ApiConst.CONFIG_API_URL) + WALLED_GARDEN_PATH);
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            // Throws for error statuses (4xx/5xx), which are not a portal's answer.
            connection.getInputStream();
            return connection.getResponseCode() != 204;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
