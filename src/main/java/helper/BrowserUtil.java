/*
 * Starts an ACTION_VIEW intent and lets the system pick the app. It throws
 * ActivityNotFoundException when no app handles the url.
 */
package helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a url in the system browser.
 */
public class BrowserUtil {

    public static void open(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
