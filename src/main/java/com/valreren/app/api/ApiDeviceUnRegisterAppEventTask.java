/*
 * Removes the device's registration from one event by posting the device data pairs to the
 * unregister path, formatted with the stored event id. Unlike registration, it sends no push
 * identifier and takes only the id string, not an AppEvent. The reply is discarded and null
 * returned.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.util.List;

import org.apache.http.NameValuePair;

public class ApiDeviceUnRegisterAppEventTask extends ApiTask {

    String appEventId;

    public ApiDeviceUnRegisterAppEventTask(ApiTaskListener listener, String appEventId) {
        super(listener);
        this.appEventId = appEventId;
    }

    @Override
    protected Integer getAction() {
        return 25;
    }

    @Override
    protected Object doAction() {

        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> postData = valrerenContext.getApiManager().getValuePairs("device", valrerenContext.getDeviceData());
        // With id "7" the path is "/api/device/unregister-app-event/7".
        token.postResource(client, token, String.format(ApiConst.URL_DEVICE_UNREGISTER_APP_EVENT, this.appEventId), postData);

        return null;
    }
}
