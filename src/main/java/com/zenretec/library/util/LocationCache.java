package com.zenretec.library.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * The device's last known location, read when location permission is granted. Empty strings
 * without one.
 */
public class LocationCache {

    private static Location location;
    private static String cityName;

    private LocationCache() {
    }

    private static synchronized Location readLocation() {
        Context context = AppInfo2.getContext();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return location;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                    cityName = null;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * "latitude,longitude"
     */
    public static String getLocation() {
        Location current = readLocation();
        return current == null ? "" : current.getLatitude() + "," + current.getLongitude();
    }

    /**
     * "longitude,latitude"
     */
    public static String getGeo() {
        Location current = readLocation();
        return current == null ? "" : current.getLongitude() + "," + current.getLatitude();
    }

    public static String getLocationInfo() {
        Location current = readLocation();
        if (current == null) {
            return "";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("lat", current.getLatitude());
            object.put("lng", current.getLongitude());
            object.put("time", current.getTime());
            object.put("city", getCityName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static synchronized String getCityName() {
        Location current = readLocation();
        if (current == null) {
            return "";
        }
        if (cityName == null) {
            try {
                List<Address> addresses = new Geocoder(AppInfo2.getContext(), Locale.getDefault())
                        .getFromLocation(current.getLatitude(), current.getLongitude(), 1);
                cityName = addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null
                        ? "" : addresses.get(0).getLocality();
            } catch (Throwable e) {
                return "";
            }
        }
        return cityName;
    }
}
