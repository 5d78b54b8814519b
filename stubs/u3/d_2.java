// Stand-in for the alert dialog library's icon visibility choice.
package u3;

public enum d_2 {
    Visible,
    Gone
}
