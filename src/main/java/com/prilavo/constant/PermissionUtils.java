/*
 * Wraps the runtime permission flow for one host. checkPermission tests every permission in a
 * group. requestPermissions either reports an already granted group at once or asks the system
 * through the activity or the fragment. The host must pass its onRequestPermissionsResult call
 * back here so the outcome reaches OnPermissionResponse. requestCode is returned unchanged so the
 * host can tell requests apart.
 */
package com.prilavo.constant;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Asks for a permission group for its host, which implements OnPermissionResponse and forwards
 * onRequestPermissionsResult here. A group already granted is reported at once.
 */
public class PermissionUtils {
    public static final String[] REQUEST_ACCESS_FINE_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Activity recognition is a runtime permission from API 29; below that, the Play services
     * permission name is used instead.
     */
    public static final String[] ACTIVITY_RECOGNITION_REQ = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Build.VERSION.SDK_INT >= 29 ? "android.permission.ACTIVITY_RECOGNITION" : "com.google.android.gms.permission.ACTIVITY_RECOGNITION"};
    public static final String[] REQUEST_ACCESS_CAMERA = {Manifest.permission.CAMERA};
    public static final String[] REQUEST_ACCESS_READ_EXTERNAL_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] REQUEST_ACCESS_WRITE_EXTERNAL_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] REQUEST_EXTERNAL_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] REQUEST_ACCESS_CALL_PHONE = {Manifest.permission.CALL_PHONE};

    public interface OnPermissionResponse {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied(int requestCode);
    }

    private Activity activity;
    private Fragment fragment;
    private OnPermissionResponse listener;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
        // Casts the host, so a host that does not implement OnPermissionResponse fails here with
        // ClassCastException.
        this.listener = (OnPermissionResponse) activity;
    }

    public PermissionUtils(Fragment fragment) {
        this.fragment = fragment;
        this.listener = (OnPermissionResponse) fragment;
    }

    public boolean checkPermission(String[] permissionGroup) {
        // Exactly one of activity and fragment is set; requireContext throws if the fragment is
        // not attached.
        Context ctx = activity != null ? activity : fragment.requireContext();
        for (String permission : permissionGroup)
            if (ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    public void requestPermissions(String[] permissionGroup, int requestCode) {
        // On the fragment path the result arrives in the fragment's own
        // onRequestPermissionsResult, which must forward it here.
        if (checkPermission(permissionGroup))
            listener.onPermissionGranted(requestCode);
        else if (activity != null)
            ActivityCompat.requestPermissions(activity, permissionGroup, requestCode);
        else
            fragment.requestPermissions(permissionGroup, requestCode);
    }

    // Empty results mean the request was cancelled (e.g. the screen was recreated): neither granted nor denied.
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) return;
        boolean granted = true;
        // A single refusal makes the whole group denied; for example, fine granted and coarse
        // refused reports onPermissionDenied.
        for (int result : grantResults)
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        if (granted) listener.onPermissionGranted(requestCode);
        else listener.onPermissionDenied(requestCode);
    }
}
