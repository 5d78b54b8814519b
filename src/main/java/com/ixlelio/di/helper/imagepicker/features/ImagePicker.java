/*
 * Fluent builder that collects picker options. start copies limit, multi, returnAfterFirst, the
 * title and the preselected images into an Intent for ImagePickerActivity. It launches with
 * startActivityForResult, so the result comes back to the creating activity's onActivityResult
 * under the given request code. getImages is the matching reader for that result. Setters return
 * this so calls chain, and start can be called again with the same settings.
 */
package com.ixlelio.di.helper.imagepicker.features;

import android.app.Activity;
import android.content.Intent;

import com.ixlelio.di.helper.imagepicker.model.Image;

import java.util.ArrayList;

/**
 * Builder that opens ImagePickerActivity for a result. The options travel as Intent extras under
 * the EXTRA_ keys below; the picked images come back under EXTRA_SELECTED_IMAGES.
 */
public class ImagePicker {

    /**
     * ImagePickerActivity reads these keys with the same defaults (0 and false) that this builder
     * starts with, so leaving an option unset matches leaving the extra out.
     */
    public static final String EXTRA_LIMIT = "limit";
    public static final String EXTRA_MULTI = "multi";
    public static final String EXTRA_ORIGIN = "origin";
    public static final String EXTRA_RETURN_AFTER_FIRST = "returnAfterFirst";
    public static final String EXTRA_IMAGE_TITLE = "imageTitle";
    public static final String EXTRA_SELECTED_IMAGES = "selectedImages";

    private final Activity activity;
    private int limit = 0;
    private boolean multi = false;
    private boolean returnAfterFirst = false;
    /**
     * The list starts empty rather than null. origin(null) replaces it, and the picker then starts
     * with no selection because it null-checks the extra.
     */
    private ArrayList<Image> origin = new ArrayList<>();
    private String imageTitle;
    /**
     * Folder view and camera tile have no screen here; their settings are only kept.
     */
    private boolean folderMode;
    private boolean showCamera;
    private String folderTitle;
    private String imageDirectory;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker returnAfterFirst(boolean returnAfterFirst) {
        this.returnAfterFirst = returnAfterFirst;
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        this.folderMode = folderMode;
        return this;
    }

    public ImagePicker folderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
        return this;
    }

    public ImagePicker imageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
        return this;
    }

    /**
     * No call switches multi off again. Without this call, each tap in the picker replaces the
     * current pick.
     */
    public ImagePicker multi() {
        this.multi = true;
        return this;
    }

    /**
     * Most images selectable in multi mode; 0 or less means no cap.
     */
    public ImagePicker limit(int limit) {
        // Example: with limit(3) in multi mode, a fourth tap shows the limit toast instead of
        // adding the image.
        this.limit = limit;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker imageDirectory(String imageDirectory) {
        this.imageDirectory = imageDirectory;
        return this;
    }

    /**
     * Images shown as already selected when the picker opens (matched by path).
     */
    public ImagePicker origin(ArrayList<Image> origin) {
        // The list is stored as given and handed to the Intent in start. The picker works on its
        // own copy of it.
        this.origin = origin;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(EXTRA_LIMIT, limit);
        intent.putExtra(EXTRA_MULTI, multi);
        intent.putExtra(EXTRA_RETURN_AFTER_FIRST, returnAfterFirst);
        intent.putExtra(EXTRA_IMAGE_TITLE, imageTitle);
        intent.putParcelableArrayListExtra(EXTRA_ORIGIN, origin);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The images picked, read from the picker's result Intent.
     */
    public static ArrayList<Image> getImages(Intent intent) {
        // Returns null when the Intent lacks the extra. On RESULT_CANCELED the picker sends no
        // data Intent at all, so callers should check the result code first.
        return intent.getParcelableArrayListExtra(EXTRA_SELECTED_IMAGES);
    }
}
