/*
 * Registers this device's push identifier for one event. With a key, it posts the device data
 * pairs plus "push_identifier" to the event's register path with the global token. Without a key
 * it sends nothing and only logs a message, and it returns null in both cases.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.utils.Tools;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiDeviceRegisterAppEventTask extends ApiTask {

    AppEvent appEvent;
    String gcmKey;

    public ApiDeviceRegisterAppEventTask(ApiTaskListener listener, AppEvent appEvent, String gcmKey) {
        super(listener);
        this.appEvent = appEvent;
        this.gcmKey = gcmKey;
    }

    @Override
    protected Integer getAction() {
        return 17;
    }

    @Override
    protected Object doAction() {
        // A null key skips the request entirely and raises no exception, so the return value does
        // not tell the two cases apart.
        if (this.gcmKey != null) {
            OAuth2Client client = valrerenContext.getApiManager().getClient();
            Token token = client.getGlobalAccessToken();
            List<NameValuePair> postData = valrerenContext.getApiManager().getValuePairs("device", valrerenContext.getDeviceData());
            postData.add(new BasicNameValuePair("push_identifier", this.gcmKey));
            // The returned response text is discarded.
            token.postResource(client, token, String.format(ApiConst.URL_DEVICE_REGISTER_APP_EVENT, this.appEvent.id), postData);
        } else {
            Tools.logMessage("NO SE HA REGISTRADO EL DISPOSITIVO EN EL EVENTO FALTA EL GCM KEY");
        }
        return null;
    }
}
