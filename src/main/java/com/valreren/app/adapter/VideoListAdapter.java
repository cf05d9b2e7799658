/*
 * Lists videos by name with a first-frame thumbnail and, when no category is fixed, a category
 * colour strip. A thumbnail comes from the shared image cache keyed by video URL; on a miss a
 * ThumbVideoTask is started for the row's image view and stored in its holder. Any task already
 * held by a recycled holder is cancelled first, so an earlier request is dropped before a new one
 * starts. A static helper extracts a frame from a video path with MediaMetadataRetriever.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.model.Video;
import com.valreren.app.task.ThumbVideoTask;
import com.valreren.app.utils.Tools;

import java.util.HashMap;

public class VideoListAdapter extends BaseListAdapter {

	/**
	 * Null means the list is not limited to one category, so each row shows its video's category
	 * colour.
	 */
	private String categoryId;
	
	public VideoListAdapter(Context context, String categoryId) {
		super(context);
		this.categoryId = categoryId;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.part_detail_list_item_type_1, null);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.subtitle);
			holder.photo = (ImageView) convertView.findViewById(R.id.image);
			holder.color = convertView.findViewById(R.id.color);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Video video = (Video) getItem(position);

		holder.title.setText(video.name);
		
		// Get the 1st frame of the video to display it as the thumbnail.
		Bitmap bmThumbnail;
		// A recycled holder may still have a task running for another video; it is cancelled and
		// cleared before this row is bound.
		if (holder.thumbTask != null) {
			holder.thumbTask.cancel(false);
			holder.thumbTask = null;
		}
		// If the frame is already stored in imageCache, don't use this thread to retrieve it.
		if ((bmThumbnail = (Bitmap) valrerenContext.getImageCache().get(video.url)) != null)
			holder.photo.setImageBitmap(bmThumbnail);
		else {
			ThumbVideoTask thumbTask = new ThumbVideoTask(valrerenContext, context, holder.photo, video.url);
			holder.thumbTask = thumbTask;
			thumbTask.execute();
		}

		holder.subtitle.setVisibility(View.GONE);
		
		if(categoryId == null){
			// When a category is set the colour view is left untouched.
			Tools.applyColorCategory(holder.color, video);
		}
		

		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView subtitle;
		ImageView photo;
		public View color;
		/**
		 * The thumbnail task last started for this row, kept so a later bind can cancel it.
		 */
		ThumbVideoTask thumbTask;
	}


	public static Bitmap retriveVideoFrameFromVideo(String videoPath)
			throws Throwable
	{
		Bitmap bitmap = null;
		MediaMetadataRetriever mediaRetriever = null;
		try
		{
			mediaRetriever = new MediaMetadataRetriever();
			 // API 14 and up use the overload that also takes a request-header map, passed empty
			 // here.
			 if (Build.VERSION.SDK_INT >= 14)
		        mediaRetriever.setDataSource(videoPath, new HashMap<String, String>());
			 else
				mediaRetriever.setDataSource(videoPath);
			// The no-argument getFrameAtTime lets the platform pick the frame and can return null,
			// which the method passes through.
			bitmap = mediaRetriever.getFrameAtTime();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception is printed and rethrown as a Throwable carrying the original message;
			// the finally block still releases the retriever.
			throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)"+ e.getMessage());
		}
		 finally
		{
		if (mediaRetriever != null)
			{
				mediaRetriever.release();
			}
		}
		return bitmap;
	}
}
