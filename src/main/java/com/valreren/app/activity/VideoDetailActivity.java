/*
 * Plays the video whose repository id arrives as the "id" extra, in a VideoView with a
 * MediaController, and finishes itself when playback completes.
 */
package com.valreren.app.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Video;

public class VideoDetailActivity extends Activity implements
		MediaPlayer.OnCompletionListener {
	ValrerenContext valrerenContext = ValrerenContext.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		String object_id = getIntent().getStringExtra("id");
		// Used without a null check, so the id must exist in the video repository.
		Video video = (Video) valrerenContext.getDatabaseManager()
				.getVideoRepository().findOneById(object_id);
		VideoView videoView = (VideoView) findViewById(R.id.video);
		videoView.setVideoURI(Uri.parse(video.url));
		videoView.setOnCompletionListener(this);
		videoView.setMediaController(new MediaController(this));
		videoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}
}
