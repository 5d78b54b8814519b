package app.state;

/**
 * One entry of a {@link SlotHolder}. Holders use it only as the element type of their entries
 * array.
 */
public class Slot {
}
