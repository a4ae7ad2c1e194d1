package com.prilavo.extra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * One-provider location lookup: getLocation asks the provider for updates and returns its last
 * known fix, or null when the provider is off, permission is missing or no fix exists yet.
 */
public class AppLocationService implements LocationListener {
    private static final long MIN_TIME = 60000;
    private static final float MIN_DISTANCE = 10;

    private final LocationManager locationManager;

    public AppLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public Location getLocation(String provider) {
        try {
            if (locationManager != null && locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
                return locationManager.getLastKnownLocation(provider);
            }
        } catch (SecurityException | IllegalArgumentException e) {
        }
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
