/*
 * Reads the base url from resource server_url on each call. HttpClient puts it in front of every
 * request path.
 */
package config;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.App;

/**
 * Where the app's server is: the string resource server_url.
 */
public class ServerConfig {

    public static String getBaseUrl() {
        return App.getContext().getString(R.string.server_url);
    }
}
