/*
 * Requests runtime permissions. request first checks each permission and, when all are held, calls
 * onGranted at once without showing anything. Otherwise it adds a RequestFragment with no view,
 * which asks the system in onCreate, removes itself when the answer comes and reports
 * all-or-nothing to the callback. The permissions and callback go to the fragment through plain
 * fields set before it is added.
 */
package permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Runtime permissions: answers at once when all are held, else asks the user through a
 * headless fragment.
 */
public class PermissionUtil {

    public static void request(FragmentActivity activity, String[] permissions, PermissionCallback callback) {
        boolean held = true;
        // Every permission is checked even after one is found missing. An empty array counts as
        // all held and is granted at once.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                held = false;
            }
        }
        if (held) {
            callback.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        // commitAllowingStateLoss still commits after the activity has saved its state. The commit
        // runs later, so the fragment's onCreate, and the system dialog, follow after request
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission").commitAllowingStateLoss();
    }

    /** Asks for the permissions once it is created, answers and removes itself. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept (with its callback) across configuration changes while the user answers.
            setRetainInstance(true);
            // Request code 1 is the only one used, so the result handler does not check it.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The fragment is removed before the callback, whatever the answer; the callback still
            // runs on this instance.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Empty grantResults, which the system gives when the request is interrupted, count as
            // denied. Otherwise every result must be PERMISSION_GRANTED.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
