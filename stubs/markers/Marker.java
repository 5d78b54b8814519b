// Stand-in for the state library's sentinel marker: a named object compared by reference.
package markers;

public final class Marker {

    private final String name;

    public Marker(String name) {
        this.name = name;
    }
}
