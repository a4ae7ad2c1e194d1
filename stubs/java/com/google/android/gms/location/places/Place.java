// Stand-in for the legacy Google Places Place (play-services-places <= 16, not served): a picked place as carried in the picker's result Intent.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A concrete class here; in legacy Places, Place is an interface.
 */
public class Place implements Serializable {
    private final double lat, lng;
    private final String address;

    public Place(double lat, double lng, CharSequence address) {
        this.lat = lat;
        this.lng = lng;
        this.address = address == null ? null : address.toString();
    }

    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    public CharSequence getAddress() {
        return address;
    }
}
