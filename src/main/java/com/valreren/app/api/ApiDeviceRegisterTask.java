/*
 * Registers the device for push messages without naming any event. It posts the device data pairs
 * plus "push_identifier" to the plain register path with the global token, discards the reply and
 * returns null.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiDeviceRegisterTask extends ApiTask {

    String gcmKey;

    public ApiDeviceRegisterTask(ApiTaskListener listener, String gcmKey) {
        super(listener);
        this.gcmKey = gcmKey;
    }

    @Override
    protected Integer getAction() {
        // No action code is given for this task, unlike the others shown here, which each return a
        // number.
        return null;
    }

    @Override
    protected Object doAction() {

        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> postData = valrerenContext.getApiManager().getValuePairs("device", valrerenContext.getDeviceData());
        postData.add(new BasicNameValuePair("push_identifier", gcmKey));
        token.postResource(client, token, ApiConst.URL_DEVICE_REGISTER, postData);

        return null;
    }
}
