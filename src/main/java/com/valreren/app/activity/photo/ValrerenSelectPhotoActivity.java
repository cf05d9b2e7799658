/*
 * Runs without a layout, getting a photo from the gallery or camera, cropping it and returning it.
 * onCreate checks storage and camera permissions and either shows DeviceImageChooserDialogFragment
 * or asks for the permissions; onRequestPermissionsResult shows the dialog or sends the user to
 * the app's settings. Images arriving under SELECT_PICTURE or TAKE_PHOTO go to UCrop with the same
 * output file. The UCrop result closes the activity and passes the cropped Uri back as result
 * data. Any non-OK result closes the activity without data.
 */
package com.valreren.app.activity.photo;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.camera.DeviceImageChooserDialogFragment;
import com.valreren.app.utils.UITools;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class ValrerenSelectPhotoActivity extends FragmentActivity {

    private static final String SELECT_PHOTO_TAG = "SELECT_PHOTO_TAG";
    /**
     * Shares the value 1 with SELECT_PICTURE, but permission results and activity results arrive
     * in separate callbacks, so the two do not clash.
     */
    private static final int REQUIRED_PERMISSIONS = 1;
    /**
     * File name passed to the photo manager's getFileHashed for the crop output; both image
     * sources write to the same destination.
     */
    private static final String SELECT_TEMP_IMAGE = "temp_image.jpg";
    public static final int SELECT_PICTURE = 1;
    public static final int TAKE_PHOTO = 2;
    /**
     * Boolean intent extra that turns on a square crop capped at 400 pixels.
     */
    public static final String FORCE_ASPECT_RATIO="FORCE_ASPECT_RATIO";

    private ValrerenContext valrerenContext;
    private boolean force_aspect_ration;

    public ValrerenSelectPhotoActivity() {
        valrerenContext = ValrerenContext.getInstance();
        force_aspect_ration = false;
    }

    /**
     * TAKE_PHOTO reads the captured image from this fixed file in the app's external pictures
     * directory.
     */
    public static File getTempFile(Context context){
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(storageDir, "tempfile.jpg");
    }

    private void initDialog() {
        // The tag lookup stops a second chooser from stacking on one already attached, for example
        // after the activity is recreated.
        if (this.getSupportFragmentManager().findFragmentByTag(SELECT_PHOTO_TAG) == null) {
            DeviceImageChooserDialogFragment dialog = new DeviceImageChooserDialogFragment();
            dialog.show(this.getSupportFragmentManager(), SELECT_PHOTO_TAG);
        }
    }

    /**
     * Returns true when storage write access is granted in this result or is already held; the
     * camera result is not checked. Example: permissions [WRITE_EXTERNAL_STORAGE, CAMERA] with
     * results [GRANTED, DENIED] gives true. The index i keeps permissions and grantResults in
     * step.
     */
    private boolean permissionsForDialogGranted(String[] permissions, int[] grantResults){
        boolean showDialog = false;

        int i = 0;
        for (int result : grantResults){
            if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && result == PackageManager.PERMISSION_GRANTED){
                showDialog = true;
                break;
            }
            i++;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            showDialog = true;
        }
        return showDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {

            Intent dataB = new Intent();

            switch (requestCode) {
                case SELECT_PICTURE:
                    // A gallery result without a Uri is ignored and the activity stays open.
                    if (data != null && data.getData() != null) {

                        Uri destination = Uri.fromFile(valrerenContext.getPhotoManager().getFileHashed(SELECT_TEMP_IMAGE, null));

                        UCrop.Options options = new UCrop.Options();
                        options.setHideBottomControls(true);
                        options.setShowCropGrid(false);
                        options.setToolbarTitle(getString(R.string.edit_photo));
                        UCrop ucrop = UCrop.of(data.getData(), destination)
                                .withOptions(options)
                                .withMaxResultSize(1024,1024);

                                if (force_aspect_ration){
                                    // 16:16 is a 1:1 square, and the 400x400 limit replaces the
                                    // 1024x1024 one set above.
                                    ucrop.withAspectRatio(16, 16);
                                    ucrop.withMaxResultSize(400, 400);
                                }

                                ucrop.start(this);
                    }
                    break;

                case TAKE_PHOTO:

                    File cameraFile = getTempFile(this);
                    // The authority packageName + ".provider" must match a FileProvider declared
                    // in the manifest, or getUriForFile throws.
                    Uri croppedUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile);
                    Uri destination = Uri.fromFile(valrerenContext.getPhotoManager().getFileHashed(SELECT_TEMP_IMAGE, null));
                    UCrop.Options options = new UCrop.Options();
                    options.setHideBottomControls(true);
                    options.setShowCropGrid(false);
                    options.setToolbarTitle(getString(R.string.edit_photo));
                    UCrop ucrop = UCrop.of(croppedUri, destination)
                    .withOptions(options)
                    .withMaxResultSize(1024,1024);

                    if (force_aspect_ration){
                        ucrop.withAspectRatio(16, 16);
                        ucrop.withMaxResultSize(400, 400);
                    }

                    ucrop.start(this);
                    break;

                case UCrop.REQUEST_CROP:

                    // UCrop.getOutput reads the output Uri from the crop result intent; it becomes
                    // the data of this activity's result.
                    dataB.setData(UCrop.getOutput(data));
                    setResult(RESULT_OK, dataB);
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getBooleanExtra(FORCE_ASPECT_RATIO, false)){
            force_aspect_ration = true;
        }

        // The chooser opens at once only when both permissions are held; both branches below
        // request the same pair.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initDialog();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUIRED_PERMISSIONS);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUIRED_PERMISSIONS);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUIRED_PERMISSIONS) {
            // An interrupted request delivers empty arrays, which counts as refused and leads to
            // the settings prompt.
            if (grantResults.length > 0 && permissionsForDialogGranted(permissions, grantResults)) {
                initDialog();
            } else {
                UITools.alertUser(this,
                        getString(R.string.warning_perm_gallery),
                        true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's system details page so the user can grant the
                                // permissions there; the activity closes either way.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                finish();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        },
                        getString(R.string.go_settings));
            }
        }
    }

}
