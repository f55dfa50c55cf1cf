/*
 * Drives the invite tab and the invite card screen against the test server inherited through
 * MeHarness. The first test opens the third tab of the main screen. It checks that the tab's web
 * view loaded the invite url with headers and that the fragment itself is registered as the
 * "android" script bridge. It then calls the bridge methods as page script would. The second test
 * opens the share card and, for both the chat and the moments targets, checks that one share
 * request reaches the server before the install-WeChat toast appears.
 */
package prinotra.tv00gf.kz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import helper.ClipboardUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prinotra.tv00gf.kz.core.app.fragment.InviteFragment;
import prinotra.tv00gf.kz.core.app.view.invite.InviteShareActivity;
import prinotra.tv00gf.kz.core.app.view.main.ForgetPwdActivity;
import prinotra.tv00gf.kz.core.app.view.main.MainActivity;
import prinotra.tv00gf.kz.core.app.view.me.WebActivity;

public class InviteTest extends MeHarness {

    @Test
    public void inviteTabLoadsItsPageWithHeadersAndItsBridgeCopiesAndOpensScreens() throws Exception {
        String url = user("13830019001").getShoutuurl();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabGroup.getChildAt(2).performClick();
        settle(2);
        InviteFragment invite = (InviteFragment) main.fragments.get(2);
        assertFalse(invite.isHidden());
        WebView web = invite.webView.getWebview();
        loads(web, url);
        assertSame(invite, shadowOf(web).getJavascriptInterface("android"));
        // copyMsg runs on a separate thread, as a script bridge call would arrive off the main
        // thread; join and then settle let any posted work run before the clipboard and the toast
        // are checked.
        Thread bridge = new Thread(() -> invite.copyMsg("100001"));
        bridge.start();
        bridge.join();
        settle(1);
        assertEquals("100001", ClipboardUtils.getText());
        assertEquals("复制成功", toast());
        invite.toBindPhoneActivity("invite", "");
        started(main, ForgetPwdActivity.class);
        invite.toInvCodeImageActivity();
        started(main, InviteShareActivity.class);
        invite.toDoWebViewActivity(url + "#rule");
        assertEquals(url + "#rule", started(main, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void inviteCardSharesToChatAndMomentsThroughTheServerToWeChat() {
        String id = user("13830020001").getUserId();
        InviteShareActivity card = Robolectric.buildActivity(InviteShareActivity.class).setup().get();
        roomBelowTitle(card, card.shareButton);
        assertEquals("我的ID：" + id, card.idText.getText().toString());
        // Each pass resets the toast and records the request count, so the later count only sees
        // requests made by this pass's tap.
        for (int target : new int[]{R.id.share_dialog_wx, R.id.share_dialog_pyq}) {
            ShadowToast.reset();
            int from = server.requests.size();
            card.shareButton.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(target).performClick();
            // Picking a target must close the share dialog before the toast and the request are
            // checked.
            assertFalse(dialog.isShowing());
            waitUntil(() -> "请先安装微信客户端".equals(toast()));
            assertEquals(1, sentSince(from).stream().filter("/share/info"::equals).count());
        }
    }
}
