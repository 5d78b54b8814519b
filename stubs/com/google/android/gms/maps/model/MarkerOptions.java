// Stand-in for the Google Maps SDK's MarkerOptions.
package com.google.android.gms.maps.model;

public class MarkerOptions {

    LatLng position;
    String title;

    /** Sets the position. */
    public MarkerOptions n0(LatLng position) {
        this.position = position;
        return this;
    }

    /** Sets the title. */
    public MarkerOptions o0(String title) {
        this.title = title;
        return this;
    }
}
