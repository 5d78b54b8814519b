// Stand-in for the Google Maps SDK's GoogleMap: pins are rows of a list, the camera is only remembered.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final LinearLayout pins;
    private OnMarkerClickListener markerClickListener;
    private CameraUpdate camera;

    GoogleMap(LinearLayout pins) {
        this.pins = pins;
    }

    /** Adds a pin: a row showing its title; tapping it calls the marker-click listener. */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        TextView row = new TextView(pins.getContext());
        row.setText(marker.getTitle());
        row.setPadding(24, 16, 24, 16);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    // The listener's return value is ignored. On a real map, false also lets the
                    // default behaviour run, which centres the camera on the marker and opens its
                    // info window.
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        pins.addView(row);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /** Animated on a real map. */
    public void animateCamera(CameraUpdate update) {
        camera = update;
    }
}
