/*
 * Root of all request bodies. Its constructor reads the sysname string resource through
 * App.getContext, so every request carries it without the subclasses doing anything.
 */
package prinotra.tv00gf.kz.core.model.request;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.App;

/**
 * Base of every request: carries the system name (R.string.sysname).
 */
public class BaseRequest {
    private String sysname;

    public BaseRequest() {
        // Needs App's context to be available, so no request can be built before it is.
        sysname = App.getContext().getString(R.string.sysname);
    }
}
