// Stand-in for the Google Maps SDK's Marker.
package com.google.android.gms.maps.model;

public class Marker {

    /**
     * Fixed at construction here, unlike the SDK's Marker, which setPosition can move.
     */
    private final LatLng position;
    private final String title;
    private Object tag;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }
}
