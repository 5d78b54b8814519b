// Stand-in for the Google Maps SDK's Marker.
package com.google.android.gms.maps.model;

public class Marker {

    private final LatLng position;
    private final String title;
    private Object tag;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
    }

    /** The position. */
    public LatLng a() {
        return position;
    }

    /** The tag set with c(). */
    public Object b() {
        return tag;
    }

    /** Sets the tag. */
    public void c(Object tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }
}
