/*
 * A small stand-in for the outside image-picker library (not that library's code).
 */
package picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Builder-style entry point: keeps the settings the picker screen reads and opens it.
 * The chosen paths come back in the ArrayList extra "selectItems".
 */
public class ImagePicker {

    private static final ImagePicker INSTANCE = new ImagePicker();

    String title;
    int maxCount = 1;
    PickerImageLoader imageLoader;

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Accepted for the library's builder; this stand-in has no camera.
     */
    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    /**
     * Accepted for the library's builder; this stand-in always lists images.
     */
    public ImagePicker showImage(boolean showImage) {
        return this;
    }

    /**
     * Accepted for the library's builder; this stand-in has no video.
     */
    public ImagePicker showVideo(boolean showVideo) {
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * Accepted for the library's builder; this stand-in only lists one type (images).
     */
    public ImagePicker setSingleType(boolean singleType) {
        return this;
    }

    public ImagePicker setImageLoader(PickerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * Opens the picker screen; its result arrives in activity's onActivityResult with requestCode.
     */
    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }
}
