package com.prilavo.extra;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.telephony.TelephonyManager;

import com.prilavo.Service.GPSTracker;
import com.prilavo.constant.AppGlobal;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Language code, device location and currency, and reverse-geocoded address helpers.
 */
public class Utils {

    /** The chosen app language ("localelang") without a region, "en" by default. */
    public static String getLangCode(Context ctx) {
        String lang = AppGlobal.getStringPreference(ctx, "localelang");
        return lang.length() == 0 ? "en" : lang.split("_")[0];
    }

    /**
     * Takes the device's current fix, when there is one, into AppGlobal's latitude, longitude and
     * address, and stores the currency code and country name of the device's country (network,
     * then SIM, then locale) as "currency" and "country". No UI, so it may run on any thread.
     */
    public static void setCurrency(Context ctx) {
        MyApplication.createGPS(ctx);
        GPSTracker gps = MyApplication.getGps();
        // GPSTracker reports 0,0 while it has no fix.
        if (gps.getLatitude() != 0 || gps.getLongitude() != 0) {
            AppGlobal.latitude = String.valueOf(gps.getLatitude());
            AppGlobal.longitude = String.valueOf(gps.getLongitude());
            setAddress(ctx, gps.getLatitude(), gps.getLongitude());
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? "" : tm.getNetworkCountryIso();
        if ((iso == null || iso.length() != 2) && tm != null) iso = tm.getSimCountryIso();
        if (iso == null || iso.length() != 2) iso = Locale.getDefault().getCountry();
        try {
            Locale country = new Locale("", iso.toUpperCase(Locale.ENGLISH));
            AppGlobal.getcurr_code = Currency.getInstance(country).getCurrencyCode();
            AppGlobal.setStringPreference(ctx, AppGlobal.getcurr_code, "currency");
            AppGlobal.setStringPreference(ctx, country.getDisplayCountry(Locale.ENGLISH), "country");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Fills AppGlobal's city, state, country and address from the first geocoder result. */
    public static void setAddress(Context ctx, double lat, double lng) {
        try {
            List<Address> addresses = new Geocoder(ctx, Locale.ENGLISH).getFromLocation(lat, lng, 1);
            if (addresses == null || addresses.isEmpty()) return;
            Address a = addresses.get(0);
            AppGlobal.statename = a.getAdminArea();
            AppGlobal.cityname = a.getLocality() != null && a.getLocality().trim().length() > 0 ? a.getLocality() : a.getAdminArea();
            AppGlobal.countryname = a.getCountryName();
            AppGlobal.countrycode = a.getCountryCode();
            AppGlobal.address = a.getAddressLine(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
