/*
 * Built once, when the class loads, from the external storage root plus "/Download/update.apk".
 */
package util;

import android.os.Environment;

/**
 * Where a downloaded update apk is written (inside the FileProvider's external path).
 */
public class ApkPaths {
    public static String downloadPath = Environment.getExternalStorageDirectory() + "/Download/update.apk";
}
