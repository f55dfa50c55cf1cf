/*
 * Checks for installed packages and opens apps or this app's settings page, through the package
 * manager and intents.
 */
package manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import prinotra.tv00gf.kz.core.app.App;

/**
 * Installed apps: is one there, open it, open this app's settings page.
 */
public class AppInstallUtil {

    public static boolean isAppInstalled(String pkg) {
        try {
            // A missing package throws NameNotFoundException, which becomes the false answer.
            // Flags 0 asks for no extra package details.
            App.getContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the launcher screen of the given package. */
    public static void openApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // A package with no launcher activity, or not installed, gives null, and then nothing
        // happens.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /** Opens the system settings page of this app (where permissions are granted). */
    public static void openAppDetails(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that is not an activity, such as App's, start the settings
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
