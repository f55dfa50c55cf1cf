/*
 * Stands in for the device's launcher and the user's permission answers: starts the stand-in
 * server, starts the app in Robolectric (the host) as the manifest launches it, lets the app's own
 * flow run, prints each screen it reaches and saves a PNG of it under target/screens/.
 * Run: mvn test -Dtest=AppLauncher [-Dnewest=2]   (newest: the server's newest versionCode,
 * whose package the server serves from target/resources.ap_, the one the build makes)
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StubServer server = new StubServer();
        server.state.setNewest(Integer.getInteger("newest", 1));
        server.state.setApk(Path.of("target/resources.ap_"));
        server.start(8686);
        try {
            Application app = RuntimeEnvironment.getApplication();
            PackageManager pm = app.getPackageManager();
            shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                intent = null;
                for (int i = 0; i < 60 && intent == null; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                String name = screen.getSimpleName() + (dialog != null && dialog.isShowing() ? " + " + dialog.getClass().getSimpleName() : "");
                System.out.println("screen reached: " + name + " -> " + save(activity.getWindow().getDecorView(), screen.getSimpleName()));
                if (dialog != null && dialog.isShowing()) {
                    save(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName());
                }
            }
        } finally {
            server.stop();
        }
    }

    private static String save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
