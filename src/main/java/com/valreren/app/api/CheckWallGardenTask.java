/*
 * Checks on a background thread whether the network connection is a walled garden. If it is,
 * CheckWallGardenEvent is posted on the bus; otherwise the API manager's getClient is called and
 * its result is discarded.
 */
package com.valreren.app.api;

import android.os.AsyncTask;

import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.CheckWallGardenEvent;
import com.valreren.app.utils.net.NetUtils;

public class CheckWallGardenTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        if (NetUtils.isWalledGardenConnection()) {          
            ValrerenApplication.bus.post(new CheckWallGardenEvent());
        }else {
        	ValrerenContext.getInstance().getApiManager().getClient();
        }
        return null;
    }
}
