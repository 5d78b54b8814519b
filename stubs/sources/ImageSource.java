// Stand-in for the image loading library's image source: where a picture came from.
package sources;

public enum ImageSource {
    CAMERA,
    GALLERY
}
