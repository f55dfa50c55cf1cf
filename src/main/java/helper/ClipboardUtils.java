/*
 * Wraps the clipboard and input method services. copy writes plain text through the caller's
 * context, getText reads the first item through App's context, and hideKeyboard closes the soft
 * keyboard for the window a view belongs to.
 */
package helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import prinotra.tv00gf.kz.core.app.App;

/**
 * Clipboard copy and paste, and hiding the soft keyboard.
 */
public class ClipboardUtils {

    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held. "text" is only the clip's label, not its content.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** The clipboard's text, or null when it holds none. */
    public static String getText() {
        Context context = App.getContext();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // Only the first item is read. coerceToText also turns non-text items, such as uris, into
        // text, which may be empty.
        return clip.getItemAt(0).coerceToText(context).toString();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was opened. A detached view has no window token, so
        // the call then does nothing.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
