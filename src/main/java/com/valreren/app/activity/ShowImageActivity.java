/*
 * Loads a remote image with Picasso into an ImageView wrapped by a PhotoViewAttacher. A loading
 * view stays visible until Picasso reports success or failure. Both the title and the image
 * address come from the launching intent.
 */
package com.valreren.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valreren.app.PhotoViewAttacher;
import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;

/**
 * Full-screen, zoomable image of the "url" extra, titled with the TITLE extra.
 */
public class ShowImageActivity extends ValrerenActionBarActivity {

    public static final String TITLE = "com.valreren.app.activity.ShowImageActivity.TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        setTitle(getIntent().getStringExtra(TITLE));

        ImageView imageView = (ImageView) findViewById(R.id.image);
        final View loading = findViewById(R.id.loading);
        // As in GalleryActivity2: the attacher measures the image once Picasso has set it
        final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        // The loading view is hidden on both outcomes, but the attacher is updated only on
        // success, since only then is there a new image to measure.
        Picasso.get().load(getIntent().getStringExtra("url")).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                attacher.update();
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the up arrow in the action bar.
     */
    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
