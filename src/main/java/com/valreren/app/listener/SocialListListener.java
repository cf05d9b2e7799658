/*
 * Handles taps on a social-network entry by launching an app for its url. A value matching
 * Android's email-address pattern opens a chooser of email clients, and anything else is parsed as
 * a URI and viewed. When no installed app can handle the intent, the user gets an alert instead.
 */
package com.valreren.app.listener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;

import com.valreren.app.R;
import com.valreren.app.model.SocialNet;
import com.valreren.app.utils.UITools;

public class SocialListListener implements View.OnClickListener {

    SocialNet socialNet;
    Activity activity;

    public SocialListListener(SocialNet socialNet, Activity activity) {
        this.socialNet = socialNet;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (Patterns.EMAIL_ADDRESS.matcher(this.socialNet.url).matches()) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[] { socialNet.url });
                // The message/rfc822 type narrows the chooser to mail apps, and the address goes
                // in EXTRA_EMAIL as a one-element array because that extra takes a recipient list.
                i.setType("message/rfc822");
                activity.startActivity(Intent.createChooser(i, "Choose an Email client"));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.socialNet.url));
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            UITools.alertUser(activity, activity.getString(R.string.no_app_to_open_link), true, null, null);
        }
    }

}
