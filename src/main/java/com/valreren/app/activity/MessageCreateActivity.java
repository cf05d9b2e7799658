/*
 * Lets the user write a private message to one attendee, whose id arrives in the "id" intent
 * extra. onCreate loads that attendee from the local repository, fills a header with name, title
 * and a 75 dp photo, and once the photo download finishes, sets a blurred, translucent copy of it
 * as the header background. The send button checks that subject and body are not blank, then
 * sendMessage asks apiTaskFragment to create a thread. The reply comes back through
 * processTaskFinish, which on task id 14 clears the fields, shows a confirmation and closes the
 * screen.
 */
package com.valreren.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.model.Attendee;
import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;

public class MessageCreateActivity extends ValrerenActionBarActivity{

    EditText subject;
    EditText body;
    Button sendMessageButton;
    Attendee attendee;
    String attendeeId;
    TextView name;
    TextView title;
    ImageView photo;
    View part_info_container;


    /**
     * The first parameter is the message body and the second the subject; the click handler passes
     * them in that order. Nothing is sent unless existsConnectionOrAlertUser returns true, and the
     * thread is tied to the current app event.
     */
    private void sendMessage(String content, String title){
        if (existsConnectionOrAlertUser()) {
            apiTaskFragment.createThread(valrerenContext.getCurrentAppEvent(), title, content, attendee);
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messages_create);
        attendeeId = getIntent().getStringExtra("id");
        // The rest of onCreate reads fields of attendee without a check, so the "id" extra must
        // name an attendee already stored locally.
        attendee = (Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(attendeeId);

        name = (TextView) findViewById(R.id.part_info_photo_text1);
        title = (TextView) findViewById(R.id.part_info_photo_text2);
        photo = (ImageView) findViewById(R.id.part_info_photo_image1);
        part_info_container = findViewById(R.id.part_info_container);

        //setear datos
        name.setText(attendee.name);
        title.setText(attendee.title);

        //Setear tamaño de la foto
        ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) photo.getLayoutParams();
        // Width and height are both set from the same 75 dp value, so the photo is always square.
        params.height = Tools.dpToPx(this, 75);
        params.width = Tools.dpToPx(this, 75);
        photo.setLayoutParams(params);

        //Cargar la foto
        ImageDownloader imageDownloader = new ImageDownloader();
        // The Runnable runs after the download and builds the background from the same
        // detailMediumRect image, fetched again through PhotoManager as an ARGB_8888 bitmap.
        imageDownloader.download(attendee.getPhotoObject().detailMediumRect, photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getAttendeeDetailConfig(), new Runnable() {
            @Override
            public void run() {
                // The blurred background is only applied on API 18 and above; on older devices, or
                // when no bitmap is returned, the container keeps its normal background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (attendee.getPhotoObject().detailMediumRect != null) {
                        PhotoManager photoManager = valrerenContext.getPhotoManager();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = photoManager.getBitmap(attendee.getPhotoObject().detailMediumRect, valrerenContext.getCurrentAppEvent(), options);
                        if (bitmap != null) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapTools.blurBitmap(getApplicationContext(), bitmap));
                            // Alpha runs from 0 to 255, so 100 draws the blurred photo at about
                            // 39% opacity.
                            drawable.setAlpha(100);
                            part_info_container.setBackground(drawable);
                        }
                    }
                }
            }
        });

        subject = (EditText) findViewById(R.id.subject);
        body = (EditText) findViewById(R.id.body);
        sendMessageButton = (Button) findViewById(R.id.send_button);

        sendMessageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both fields are checked before the result is used, so both can show their
                // "required" error at once. Trimming makes whitespace-only input count as empty.
                Boolean error = false;

                if(subject.getText().toString().trim().equals("")){
                    subject.setError(getString(R.string.required));
                    error = true;
                }
                if(body.getText().toString().trim().equals("")){
                    body.setError(getString(R.string.required));
                    error = true;
                }
                if(!error){
                    // The untrimmed text is sent; trimming was only used for the blank check.
                    sendMessage(body.getText().toString(), subject.getText().toString());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void processTaskFinish(Integer id,  Object results) {
        // 14: message thread created
        if (id == 14) {
            // The fields are cleared before finish(). Task ids other than 14 are ignored here.
            subject.setText("");
            body.setText("");
            Tools.systemMessage(this, getString(R.string.message_sent));
            finish();
        }
    }
    
    @Override
    protected void processTaskFinishError(Integer appTaskId, Object erroResults, ApiException cause) {
        // Errors are left entirely to the base class handling.
        super.processTaskFinishError(appTaskId, erroResults, cause);
    }

}
