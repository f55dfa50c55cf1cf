package util;

import android.widget.Toast;

import prinotra.tv00gf.kz.core.app.App;

/**
 * Short toasts from anywhere.
 */
public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
