package com.common;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for location checks, last-known location and reverse geocoding; the manager and
 * listener are shared by all callers.
 */
public class LocationUtil {
    public interface OnLocationListener {
        void onLocationFound(Location location);
    }

    private static LocationManager locationManager;
    private static OnLocationListener listener;

    /**
     * True when either the network or the GPS provider is on; any failure, including a missing
     * system service, yields false.
     */
    public static boolean isLocationEnabled(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressWarnings("MissingPermission")
    public static boolean requestLastLocation(Context context, OnLocationListener lst) {
        if(lst == null) return false;
        // Manager and listener are stored before the enabled check; the manager is the
        // application's and the listener is let go before returning, so no caller's activity is
        // kept.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        listener = lst;
        if(!isLocationEnabled(context)) {
            listener = null;
            return false;
        }
        // Asks only among enabled providers for the one closest to fine accuracy at low power; the
        // listener fires synchronously only if a cached fix exists.
        String provider = locationManager.getBestProvider(createCriteria(), true);
        Location location = locationManager.getLastKnownLocation(provider);
        if(location != null)
            lst.onLocationFound(location);
        listener = null;
        // True means a lookup was attempted, not that the listener was called.
        return true;
    }

    private static Criteria createCriteria() {
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_FINE);
        c.setSpeedRequired(false);
        c.setCostAllowed(false);
        c.setBearingRequired(false);
        c.setAltitudeRequired(false);
        c.setPowerRequirement(Criteria.POWER_LOW);
        return c;
    }


    /**
     * Returns the single best match in English, or null when nothing matches or the lookup throws
     * IOException.
     */
    public static Address reverseGeocode(Context context, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
        try {
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            if (addressList.size() > 0)
                return addressList.get(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Falls back to "unknown" only when no address is found; a found address can still give a null
     * country.
     */
    public static String getCountryName(Context context, double latitude, double longitude) {
        Address address = reverseGeocode(context, latitude, longitude);
        return address == null ? "unknown" : address.getCountryName();
    }

    public static String getLocality(Context context, double latitude, double longitude) {
        Address address = reverseGeocode(context, latitude, longitude);
        return address == null ? "unknown" : address.getLocality();
    }

}
