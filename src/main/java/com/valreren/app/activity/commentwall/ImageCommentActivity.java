/*
 * Shows the photo whose Uri arrives in the URI extra, with a text field below it. Accept returns
 * that Uri as the intent data and the typed comment as the TEXT extra with RESULT_OK. Cancel
 * finishes without setting a result, so the caller receives the default cancelled result.
 */
package com.valreren.app.activity.commentwall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.squareup.picasso.Picasso;

public class ImageCommentActivity extends FragmentActivity {
    public static final String TEXT = "com.valreren.app.activity.commentwall.TEXT";
    public static final String URI = "com.valreren.app.activity.commentwall.URI";
    private static final int IMAGE_MAX_SIZE = 300000;

    ValrerenContext valrerenContext;
    ImageView image;
    EditText commentTextView;
    Uri selectedPhoto;

    public ImageCommentActivity() {
        this.valrerenContext = ValrerenContext.getInstance();
    }

    private void returnData() {
        Intent data = new Intent();
        data.setData(selectedPhoto);
        // The comment is read from the EditText at accept time, so an empty field yields an empty
        // string, not null.
        data.putExtra(TEXT, commentTextView.getText().toString());

        setResult(RESULT_OK, data);
        finish();
    }

    public void accept(View view) {
        returnData();
    }

    public void cancel(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_comment_activity);
        image = (ImageView) findViewById(R.id.image);
        commentTextView = (EditText) findViewById(R.id.commentTextView);

        selectedPhoto = getIntent().getParcelableExtra(URI);

        if (selectedPhoto != null) {
            try {
                // Invalidating Picasso's cache for this Uri first makes it load fresh, so a file
                // rewritten at the same Uri does not show a cached older bitmap.
                Picasso.get().invalidate(selectedPhoto);
                Picasso.get().load(selectedPhoto).into(image);
            } catch (OutOfMemoryError e) {
                this.finish();
            }
        }
    }

}
