package host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the device's geocoding service: every Geocoder the app makes answers with the addresses a test sets (none by default). */
@Implements(Geocoder.class)
public class HostGeocoder {
    public static List<Address> found = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        // Arguments ignored: Android's Geocoder caps results at max and rejects out-of-range
        // coordinates.
        return found;
    }

    @Resetter
    public static void reset() {
        found = new ArrayList<>();
    }
}
