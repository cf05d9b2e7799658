/*
 * Shows a list dialog offering to pick an existing photo or take a new one with the camera. When
 * the caller says an image is already attached, it also offers to remove it. The gallery and
 * camera choices check runtime permissions first, then either call the inherited image-taking
 * methods or show a warning alert. The delete choice is forwarded to the hosting activity, which
 * must implement Removable. Build it through newInstance so the argument read in onCreateDialog is
 * present.
 */
package com.valreren.app.activity.commentwall;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.valreren.app.R;
import com.valreren.app.camera.DeviceImageChooserDialogFragment;
import com.valreren.app.utils.UITools;

public class AddPhotoDialogFragment extends DeviceImageChooserDialogFragment {
    /**
     * Stores hasImage in the arguments bundle so it survives fragment re-creation; onCreateDialog
     * reads it back under the same key.
     */
    public static AddPhotoDialogFragment newInstance(boolean hasImage) {
        AddPhotoDialogFragment f = new AddPhotoDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasImageForSend", hasImage);
        f.setArguments(args);
        return f;
    }

    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final CharSequence[] items ;

        // getArguments() is non-null only when setArguments was called, as newInstance does;
        // creating the fragment with the plain constructor would fail here.
        boolean hasImageToSend = getArguments().getBoolean("hasImageForSend");

        // The item order fixes the indexes handled in the click switch below: 0 is gallery, 1 is
        // camera and 2 is delete, and index 2 exists only when an image is attached.
        if (hasImageToSend) {
            items = new CharSequence[] {getString(R.string.choose_existing_photo), getString(R.string.take_picture), getString(R.string.delete_image)};
        } else {
            items = new CharSequence[] {getString(R.string.choose_existing_photo), getString(R.string.take_picture) };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    //Pick from gallery
                    case 0:
                        // Picking from the gallery requires WRITE_EXTERNAL_STORAGE to be granted
                        // already; this code only checks it and warns, it does not request it.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            takeGalleryImage();
                        } else {
                            UITools.alertUser(getActivity(), getString(R.string.warning_perm_gallery), true,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }, null, "ok");
                        }
                        break;
                    //Take picture with the camera
                    case 1:
                        // The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE; if either
                        // is missing the user sees the camera warning instead.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            takeCameraImage();
                        } else {

                            UITools.alertUser(getActivity(),
                                    getString(R.string.warning_perm_camera), true,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }, null, "ok"
                            );
                        }
                        break;
                    //Delete image
                    case 2:
                        // The cast throws ClassCastException unless the host activity implements
                        // Removable, so any activity showing this dialog with hasImage true must
                        // implement it.
                        Removable r = (Removable)getActivity();
                        r.removeImagePhoto();
                        break;
                }
            }
        });
        return builder.create();
    }

    /**
     * Contract the host activity implements to drop the currently attached image when the user
     * picks the delete item.
     */
    public interface Removable {
        public void removeImagePhoto();
    }
}
