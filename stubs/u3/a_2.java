// Stand-in for the alert dialog library's animation choice.
package u3;

/** How the dialog enters the screen. */
public enum a_2 {
    POP
}
