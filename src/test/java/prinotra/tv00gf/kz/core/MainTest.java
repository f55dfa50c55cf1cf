/*
 * Covers the main screen: tab switching, the reaction to an unknown token, and the notice popup.
 * main logs a phone in before building MainActivity, so the screen starts with a token the server
 * knows. pops counts the popup requests the server has received, so a repeated query can be told
 * apart from the first.
 */
package prinotra.tv00gf.kz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import manager.AppConfig;
import manager.UserManager;
import prinotra.tv00gf.kz.core.app.view.main.LoginActivity;
import prinotra.tv00gf.kz.core.app.view.main.MainActivity;
import prinotra.tv00gf.kz.core.app.widget.dialog.StoreDialog;
import prinotra.tv00gf.kz.core.model.response.main.UserLoginResponse;

public class MainTest extends Harness {

    private static MainActivity main(String phone) {
        login(phone);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static long pops() {
        return server.requests.stream().filter("/personalCenter/pops"::equals).count();
    }

    @Test
    public void eachTabShowsItsFragmentOnlyAndAKnownTokenStays() {
        MainActivity a = main("13922000001");
        // Tabs are walked from the last to the first, so each click moves away from the fragment
        // shown before; after every click only the clicked fragment is visible.
        for (int tab = 3; tab >= 0; tab--) {
            ((RadioButton) a.tabGroup.getChildAt(tab)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 4; i++) {
                assertEquals(i != tab, a.fragments.get(i).isHidden());
            }
        }
        // The apprentice url is filled in from the server while the screen runs; waiting for it
        // also gives any redirect time to happen, and next shows none did.
        waitUntil(() -> !AppConfig.getInstance().getApprenticeUrl().isEmpty());
        assertNull(next(a));
    }

    @Test
    public void unknownTokenSendsBackToLogin() {
        // A token the server does not know, built straight from JSON with no login behind it.
        UserManager.getInstance().saveUser(new Gson().fromJson("{\"token\":\"gone\"}", UserLoginResponse.class));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> "登录已过期，请重新登录".equals(toast()));
        startsAlone(a, LoginActivity.class);
    }

    @Test
    public void homePopupShowsTheNewestNoticeOnce() {
        server.state.addNotice("测试公告", "公告<b>内容</b>");
        MainActivity a = main("13922000002");
        waitUntil(() -> a.storeDialog != null);
        Dialog dialog = a.storeDialog;
        assertTrue(dialog.isShowing());
        assertEquals("测试公告", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The bold tags in the notice body are absent from the shown text, so the content is
        // rendered as HTML rather than shown raw.
        assertEquals("公告内容", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        long asked = pops();
        // Asking for popups again must reach the server but must not show a second dialog: exactly
        // one StoreDialog in total.
        a.showPopups();
        waitUntil(() -> pops() > asked);
        settle(4);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(StoreDialog.class::isInstance).count());
    }
}
