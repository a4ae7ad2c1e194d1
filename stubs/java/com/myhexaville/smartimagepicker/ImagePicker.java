// Stand-in for smart-image-picker's ImagePicker (JCenter only, not served): gallery/camera chooser that hands the picked image Uri to the listener.
package com.myhexaville.smartimagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public class ImagePicker {
    private static final int PICK = 9201, PERMISSION = 9202;
    private final Activity activity;
    private final Fragment fragment;
    private final OnImagePickedListener listener;
    private Uri cameraUri;

    public ImagePicker(Activity activity, Fragment fragment, OnImagePickedListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    /** With a camera option the CAMERA permission is asked first; handlePermission then reopens the chooser. */
    public void choosePicture(boolean includeCamera) {
        String[] camera = {Manifest.permission.CAMERA};
        if (includeCamera && ActivityCompat.checkSelfPermission(activity, camera[0]) != PackageManager.PERMISSION_GRANTED) {
            if (fragment != null) fragment.requestPermissions(camera, PERMISSION);
            else ActivityCompat.requestPermissions(activity, camera, PERMISSION);
            return;
        }
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null);
        if (includeCamera) {
            cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)});
        }
        if (fragment != null) fragment.startActivityForResult(chooser, PICK);
        else activity.startActivityForResult(chooser, PICK);
    }

    /** A refused camera permission still offers the gallery. */
    public void handlePermission(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION)
            choosePicture(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    /** A gallery pick returns its Uri in the data; a photo is written to the camera Uri. */
    public void handleActivityResult(int resultCode, int requestCode, Intent data) {
        if (requestCode != PICK) return;
        Uri picked = data == null ? null : data.getData();
        if (cameraUri != null && (resultCode != Activity.RESULT_OK || picked != null))
            activity.getContentResolver().delete(cameraUri, null, null);
        else if (picked == null) picked = cameraUri;
        cameraUri = null;
        if (resultCode == Activity.RESULT_OK && picked != null) listener.onImagePicked(picked);
    }
}
