/*
 * Loads a remote image into an ImageView with Glide at a fixed square size with rounded corners. A
 * placeholder resource, resized and transformed the same way, is shown as a thumbnail while the
 * URL loads.
 */
package com.valreren.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.valreren.app.support.UiUtils;
import com.valreren.app.next.app.section.meetings.RoundCornersTransformation;

public class ImageLoader {

    public static void loadImage(ImageView view, int sizeDp, String imageUrl, int placeholder, int radiusDp) {
        Context context = view.getContext();
        RequestOptions options = new RequestOptions()
                .transform(new MultiTransformation(new RoundCornersTransformation(
                        toPixels(context, sizeDp),  toPixels(context, 2), radiusDp)));
        // The thumbnail shares sizeDp and the corner transformation with the main request, so the
        // placeholder and the final image have the same size and shape.
        RequestBuilder<Drawable> thumbnail = Glide.with(context)
                .load(placeholder)
                .override(toPixels(context, sizeDp), toPixels(context, sizeDp))
                .apply(options);
        Glide.with(context)
                .load(imageUrl)
                .override(toPixels(context, sizeDp), toPixels(context, sizeDp))
                .apply(new RequestOptions().transform(new RoundCornersTransformation(toPixels(context, sizeDp), toPixels(context, 2), radiusDp)))
                .thumbnail(thumbnail)
                .into(view);
    }

    protected static int toPixels(Context context, int dp) {
        return UiUtils.dpToPx(context, dp);
    }
}
