/*
 * A small stand-in for the outside image-picker library (not that library's code).
 */
package picker;

import android.widget.ImageView;

/**
 * Loads one picker thumbnail; the app supplies its own loader.
 */
public interface PickerImageLoader {

    void loadPickerImage(ImageView view, String path);
}
