package prinotra.tv00gf.kz.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import prinotra.tv00gf.kz.core.app.view.main.LoginActivity;
import prinotra.tv00gf.kz.core.app.view.main.MainActivity;
import prinotra.tv00gf.kz.core.app.view.main.WelcomeActivity;

public class StartTest extends Harness {

    private WelcomeActivity welcome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new WelcomeActivity().permissions);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil(() -> activity.isFinishing());
        return activity;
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
}
