/*
 * Stand-in for Play services' GoogleMap (Play services are not served): each marker becomes a line
 * "title (latitude, longitude)" of the fragment's view.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    private final TextView view;

    GoogleMap(TextView view) {
        this.view = view;
    }

    /** No location layer is drawn. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Returns nothing here; the library returns the new Marker.
     */
    public void addMarker(MarkerOptions options) {
        LatLng p = options.getPosition();
        view.append(options.getTitle() + " (" + p.latitude + ", " + p.longitude + ")\n");
    }
}
