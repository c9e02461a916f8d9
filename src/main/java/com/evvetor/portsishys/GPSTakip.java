package com.evvetor.portsishys;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Reads the device position from the LocationManager. The constructor reads it once; getLocation
 * reads it again. Latitude and longitude stay 0.0 while no fix is known, which the callers treat
 * as "no position yet".
 */
public class GPSTakip implements LocationListener {

    private final Context mContext;
    private final LocationManager locationManager;

    private Location location;
    private double latitude = 0.0;
    private double longitude = 0.0;

    /**
     * Set once updates are requested, so repeated reads without a fix ask only once.
     */
    private boolean updatesRequested = false;

    public GPSTakip(Context context) {
        this.mContext = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    /**
     * Takes the newest last-known fix of the enabled providers. Without any fix it asks the GPS
     * (or network) provider for updates, so a later call can find one. Returns null while no fix
     * is known or the location permission is missing.
     */
    public Location getLocation() {
        if (locationManager == null || !hasPermission()) {
            return location;
        }
        try {
            Location best = null;
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                setLocation(best);
            } else if (!updatesRequested) {
                String provider = null;
                if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    provider = LocationManager.GPS_PROVIDER;
                } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    provider = LocationManager.NETWORK_PROVIDER;
                }
                if (provider != null) {
                    locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                    updatesRequested = true;
                }
            }
        } catch (SecurityException e) {
            // Permission withdrawn meanwhile: keep the last known values.
        }
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void setLocation(Location newLocation) {
        location = newLocation;
        latitude = newLocation.getLatitude();
        longitude = newLocation.getLongitude();
    }

    /**
     * The first fix after a request is kept and the updates are stopped.
     */
    @Override
    public void onLocationChanged(Location newLocation) {
        setLocation(newLocation);
        locationManager.removeUpdates(this);
        updatesRequested = false;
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
