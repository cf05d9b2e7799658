/*
 * Wraps the PhotoView library attacher so each attached ImageView can zoom up to six times.
 */
package com.valreren.app;

import android.widget.ImageView;

public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {
    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
        setMaximumScale(6);
    }
}
