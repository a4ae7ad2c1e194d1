/*
 * Subscribes to both the network and the GPS providers and keeps whichever location arrived last,
 * so callers can poll latitude and longitude. The constructor registers this object as the
 * listener on the main looper, seeds the location from each provider's last known fix, and sets
 * canGetLocation once any registration succeeds. After that, onLocationChanged overwrites the one
 * shared location field.
 */
package com.prilavo.Service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps the latest fix from the GPS or network provider. Created through MyApplication.createGPS.
 * Without location permission or with both providers off, canGetLocation is false and the
 * coordinates stay 0.
 */
public class GPSTracker implements LocationListener {
    /**
     * Updates are requested at most once a minute (milliseconds) and only after moving 10 metres,
     * as passed to requestLocationUpdates.
     */
    private static final long MIN_TIME = 60000;
    private static final float MIN_DISTANCE = 10;

    private boolean canGetLocation = false;
    private Location location;

    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null)
            return;
        // Network is read first, so when both providers have a last fix, the GPS fix read second
        // wins.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (lm.isProviderEnabled(provider)) {
                    // Callbacks run on the main looper, so the constructor may run on any thread.
                    // If this call throws, the flag is not set for that provider and the loop goes
                    // on to the next one.
                    lm.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
                    canGetLocation = true;
                    Location last = lm.getLastKnownLocation(provider);
                    if (last != null)
                        location = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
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
