package prinotra.tv00gf.kz.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import util.ApkPaths;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prinotra.tv00gf.kz.core.app.view.main.LoginActivity;
import prinotra.tv00gf.kz.core.app.view.main.MainActivity;
import prinotra.tv00gf.kz.core.app.view.main.WelcomeActivity;
import prinotra.tv00gf.kz.core.app.widget.dialog.CheckVersionDialog;

public class StartTest extends Harness {

    private WelcomeActivity welcome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new WelcomeActivity().permissions);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil(() -> activity.isFinishing());
        return activity;
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the app with an update on offer and clicks the dialog's button after checking it. */
    private CheckVersionDialog update(boolean force, String button) {
        Dialog before = ShadowDialog.getLatestDialog();
        server.state.setNewest(2);
        server.state.setForce(force);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new WelcomeActivity().permissions);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        CheckVersionDialog dialog = (CheckVersionDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString().startsWith("发现新版本（2）"));
        assertEquals(force ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.iv_close).getVisibility());
        assertEquals(!force, shadowOf(dialog).isCancelable());
        TextView update = dialog.findViewById(R.id.btn_update_now);
        assertEquals(button, update.getText().toString());
        update.performClick();
        return dialog;
    }

    @After
    public void resetServer() {
        server.state.setNewest(1);
        server.state.setForce(false);
        server.state.setDownType(0);
        server.state.setPkgName("");
        server.state.setApk(null);
    }

    @Test
    public void checksVersionThenOpensLoginWhenNobodyIsLoggedIn() {
        assertEquals(LoginActivity.class.getName(), next(welcome()));
    }

    @Test
    public void opensMainWhenATokenIsKept() {
        login("13900000001");
        assertEquals(MainActivity.class.getName(), next(welcome()));
    }

    @Test
    public void anOfflineStartSaysTheVersionCheckFailedAndStays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new WelcomeActivity().permissions);
        ActivityController<WelcomeActivity> start = Robolectric.buildActivity(WelcomeActivity.class);
        serverDown(null, start::setup);
        assertTrue(toast().startsWith("检查版本失败:"));
        assertFalse(start.get().isFinishing());
    }

    @Test
    public void refusedPermissionOpensTheAppSettingsAndStaysOut() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, -1);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        settle(2);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
        assertTrue(toast().startsWith("应用缺少必要的权限"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void updateDialogDownloadsOrOpensTheBrowserOrTheInstalledApp() throws Exception {
        Path apk = Path.of("target/resources.ap_");
        server.state.setApk(apk);
        update(false, "立即更新");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitUntil(() -> "开始安装apk".equals(toast()));
        assertTrue(ShadowToast.showedToast("下载成功"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(Files.readAllBytes(apk), Files.readAllBytes(Path.of(ApkPaths.downloadPath)));
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://prinotra.tv00gf.kz.core.file_provider/download/Download/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        server.state.setDownType(1);
        update(true, "立即更新");
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/app/download?version=2"));

        String pkg = "com.example.newer";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        server.state.setPkgName(pkg);
        update(false, "已安装，点击打开");
        assertEquals(main, started().getComponent());
    }
}
