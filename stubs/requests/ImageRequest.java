// Stand-in for the image loading library's request: the wanted size and whether to mirror camera shots.
package requests;

/** A width and height of 0 both mean "no size asked", which BitmapLoader turns into the default size. */
public class ImageRequest {

    private static final int DEFAULT_SIZE = 1024;

    private int width;
    private int height;
    private final boolean mirrored;

    public ImageRequest(int width, int height, boolean mirrored) {
        this.width = width;
        this.height = height;
        this.mirrored = mirrored;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDefaultSize() {
        return DEFAULT_SIZE;
    }

    public boolean isMirrored() {
        return mirrored;
    }
}
