/*
 * Shows msg as a short toast with the App context, always from the main thread.
 */
package util;

import android.os.Looper;
import android.widget.Toast;

import http.HttpClient;
import prinotra.tv00gf.kz.core.app.App;

/**
 * Short toasts from anywhere: from another thread (a page's JavaScript bridge) the toast is
 * posted to the main thread.
 */
public class ToastUtil {

    public static void show(String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts itself to HttpClient.mainHandler, where the looper check passes; the toast
            // appears after this call has already returned.
            HttpClient.mainHandler.post(() -> show(msg));
            return;
        }
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
