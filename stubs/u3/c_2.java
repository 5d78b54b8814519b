// Stand-in for the alert dialog library's button click listener.
package u3;

public interface c_2 {
    void OnClick();
}
