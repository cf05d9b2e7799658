package com.valreren.app.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.valreren.app.R;
import com.valreren.app.activity.photo.ValrerenSelectPhotoActivity;

/**
 * Lets the user pick a photo from the gallery or take one with the camera. The picker is started
 * from the fragment the dialog was shown in (its child) or else from the hosting activity, which
 * gets the result with the request codes of ValrerenSelectPhotoActivity (SELECT_PICTURE,
 * TAKE_PHOTO); the camera writes into its temp file.
 */
public class DeviceImageChooserDialogFragment extends DialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Same order as AddPhotoDialogFragment: 0 gallery, 1 camera
        CharSequence[] items = new CharSequence[]{getString(R.string.choose_existing_photo), getString(R.string.take_picture)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    takeGalleryImage();
                } else {
                    takeCameraImage();
                }
            }
        });
        return builder.create();
    }

    protected void takeGalleryImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startForResult(intent, ValrerenSelectPhotoActivity.SELECT_PICTURE);
    }

    protected void takeCameraImage() {
        Uri photoUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider",
                ValrerenSelectPhotoActivity.getTempFile(getActivity()));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(intent, ValrerenSelectPhotoActivity.TAKE_PHOTO);
    }

    private void startForResult(Intent intent, int requestCode) {
        if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(intent, requestCode);
        } else {
            getActivity().startActivityForResult(intent, requestCode);
        }
    }
}
