/*
 * Version check request that fills in the app's own versionCode at construction. If the package
 * manager cannot find the app's package, the checked exception is rethrown as
 * IllegalStateException, so construction fails instead of sending version 0.
 */
package prinotra.tv00gf.kz.core.model.request.main;

import android.content.pm.PackageManager;

import prinotra.tv00gf.kz.core.app.App;
import prinotra.tv00gf.kz.core.model.request.BaseRequest;

/**
 * Version check: sends the app's versionCode.
 */
public class CheckVersionRequest extends BaseRequest {
    /**
     * Set only through setPosition; it stays 0 otherwise.
     */
    private long position;
    private int version;

    public CheckVersionRequest() {
        try {
            version = App.getContext().getPackageManager()
                    .getPackageInfo(App.getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
