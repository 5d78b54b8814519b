/*
 * Abstract base exposing its private Slot array to subclasses only through a final getter.
 */
package app.state;

public abstract class SlotHolder {

    private Slot[] entries;

    protected final Slot[] getEntries() {
        return entries;
    }
}
