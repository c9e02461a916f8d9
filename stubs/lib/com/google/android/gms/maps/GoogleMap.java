/*
 * Stand-in for Google Maps (com.google.android.gms.maps; its renderer lives in the Google Play
 * services app, which no registry serves): GoogleMap. It keeps the markers it is given and shows
 * them plainly, one line per marker (its title, or its position when it has none), in the
 * SupportMapFragment's view. As the real map does, turning on the my-location layer without a
 * location permission throws a SecurityException.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    private final Context mContext;
    private final TextView mView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private boolean mMyLocationEnabled;
    private LatLng mCameraTarget;

    GoogleMap(Context context, TextView view) {
        mContext = context;
        mView = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraTarget = update.target;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        StringBuilder text = new StringBuilder();
        for (Marker m : mMarkers) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(m.getTitle() != null ? m.getTitle() : String.valueOf(m.getPosition()));
        }
        mView.setText(text);
        return marker;
    }

    /** The markers added so far, in order (for tests; the real map has no such list). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }
}
