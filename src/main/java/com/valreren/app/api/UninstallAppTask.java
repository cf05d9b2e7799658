/*
 * Removes a downloaded app from the device while the context is in global mode. It deletes the
 * app's user, stored configs, download record, database and event photos, and marks its container
 * row as not downloaded.
 */
package com.valreren.app.api;

import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;

import java.io.File;

public class UninstallAppTask extends ApiTask {

	private String appName;
	
	public UninstallAppTask(ApiTaskFragment context, String appName) {
		super(context);
		this.appName = appName;		
	}
	
	@Override
	protected Object doAction() {
		
		// Outside global mode, nothing is removed and the task just returns null.
		if (valrerenContext.isGlobalMode()) {
			valrerenContext.codeOfTheDeathGlobalModeFalse(appName);
			valrerenContext.getUserManager().deleteUser();
			valrerenContext.codeOfTheDeathGlobalModeTrue();
			valrerenContext.deleteLocalPrivateAppConfig(appName);
			valrerenContext.deleteLocalPublicAppConfig(appName);
			valrerenContext.removeAppDownloaded(appName);		
			// The database file name is the app name plus '_app.db', so 'demo' deletes
			// 'demo_app.db'.
			valrerenContext.getContext().deleteDatabase(appName.concat("_app.db"));			
			
			App app = valrerenContext.getDatabaseManager().getAppRepository().findOneByName(appName);
			app.downloaded = false;
			valrerenContext.getDatabaseManager().getAppRepository().update(app);
			AppEvent currentAppEvent = valrerenContext.getDatabaseManager().getAppEventRepository().findOneByAppId(app.id);
			
			File dir = valrerenContext.getPhotoManager().getDir(currentAppEvent);
			
			// Deletes only the entries directly inside the photo directory; subdirectories are not
			// descended into and the directory itself is kept.
			if (dir.isDirectory()) {
			    String[] children = dir.list();
			    for (int i = 0; i < children.length; i++) {
			        new File(dir, children[i]).delete();
			    }
			}
			
		}		
		
		return null;
	}

	@Override
	protected Integer getAction() {
		return 43;
	}

}
