package prinotra.tv00gf.kz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import manager.AppConfig;
import prinotra.tv00gf.kz.core.app.view.main.LoginActivity;
import prinotra.tv00gf.kz.core.app.view.main.WelcomeActivity;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(8686);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void welcomeChecksVersionThenOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(new WelcomeActivity().permissions);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int i = 0; i < 50 && activity.versionInfo == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.versionInfo);
        assertEquals(16, AppConfig.getInstance().getAes().length());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
