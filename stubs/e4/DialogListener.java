// Stand-in for the options dialog library's listener, implemented by the activity that shows the dialog.
package e4;

public interface DialogListener {
    void onGalleryClick();

    void onCameraClick();
}
