/*
 * Web screen that loads the URL held in the section's voting-track data.
 */
package com.valreren.app.activity;

import com.valreren.app.activity.base.WebActivity;

public class VotingTrackActivity extends WebActivity {

	@Override
	protected String getUrl() {
		return section.getVotingTrackData().url;
	}
}
