/*
 * Saves the application context in a static field during onCreate, so that code without a context
 * of its own, such as the preferences helpers, HttpClient and ClipboardUtils, can reach one.
 * getContext returns null until onCreate has run.
 */
package prinotra.tv00gf.kz.core.app;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the context that the static helpers (toasts, preferences, device and
 * network info, clipboard) use.
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
