/*
 * NULL, UNINITIALIZED and DONE Marker constants are each created once when the class loads and
 * shared by every user.
 */
package app.state;

import markers.Marker;

/** Shared marker values used as sentinels. */
public abstract class StateMarkers {

    public static final Marker NULL_MARKER = new Marker("NULL");
    public static final Marker UNINITIALIZED_MARKER = new Marker("UNINITIALIZED");
    public static final Marker DONE_MARKER = new Marker("DONE");
}
