/*
 * Tests the me tab and the screens it leads to: figures from the server, each entry's target
 * screen and url, web screens with headers, settings, and binding a master by invite code. meTab
 * builds a fresh main screen and selects the fourth tab. It then waits for both the user info and
 * the end of the refresh, so figures are read only after the server's answer is bound. tap clicks
 * a view and returns the intent started from the given activity, and fails if that intent targets
 * another screen. Page urls are built on BASE, the configured server base url.
 */
package prinotra.tv00gf.kz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import config.ServerConfig;
import manager.AppConfig;
import manager.UserManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import share.CardSelectStore;

import prinotra.tv00gf.kz.core.app.adapter.TabViewPageAdapter;
import prinotra.tv00gf.kz.core.app.fragment.CashFragment;
import prinotra.tv00gf.kz.core.app.fragment.invite.WebFragment;
import prinotra.tv00gf.kz.core.app.view.article.ArticleActivity;
import prinotra.tv00gf.kz.core.app.view.main.ForgetPwdActivity;
import prinotra.tv00gf.kz.core.app.view.main.MainActivity;
import prinotra.tv00gf.kz.core.app.view.main.WelcomeActivity;
import prinotra.tv00gf.kz.core.app.view.me.BindInviteActivity;
import prinotra.tv00gf.kz.core.app.view.me.CashActivity;
import prinotra.tv00gf.kz.core.app.view.me.CustomServiceActivity;
import prinotra.tv00gf.kz.core.app.view.me.FeedbackActivity;
import prinotra.tv00gf.kz.core.app.view.me.IncomeRecordActivity;
import prinotra.tv00gf.kz.core.app.view.me.MyCollectActivity;
import prinotra.tv00gf.kz.core.app.view.me.MyShareActivity;
import prinotra.tv00gf.kz.core.app.view.me.SettingActivity;
import prinotra.tv00gf.kz.core.app.view.me.WebActivity;
import prinotra.tv00gf.kz.core.model.ArticleModel;

public class MeTest extends MeHarness {
    private static final String BASE = ServerConfig.getBaseUrl();

    /** The me tab (4th) of a new main screen, once the user's info arrived. */
    private static CashFragment meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabGroup.getChildAt(3).performClick();
        CashFragment me = (CashFragment) main.fragments.get(3);
        // Waiting on both mineInfo and the refresh ending means the tab holds the server's reply
        // and no load is still running when the views are read.
        waitUntil(() -> me.mineInfo != null && !me.refreshLayout.isRefreshing());
        return me;
    }

    private static Intent tap(Activity activity, View view, Class<?> type) {
        view.performClick();
        return started(activity, type);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void meTabShowsTheServersFiguresAndEachEntryOpensItsScreen() {
        String id = user("13830021234").getUserId();
        // After this one share, the server's figures shown below are 0.27 for balance and for
        // today's income and 0.00 withdrawn.
        share("1001");
        CashFragment me = meTab();
        Activity main = me.getActivity();
        assertEquals("0.27", text(me.balanceView));
        assertEquals("0.27", text(me.todayIncomeView));
        assertEquals("0.00", text(me.totalCashView));
        // The phone is masked to its first three and last four digits: 13830021234 shows as
        // 138****1234.
        assertEquals("手机号：138****1234", text(me.phoneView));
        assertEquals("我的ID：" + id, text(me.inviteCodeView));
        // With a phone bound, tapping the phone line opens nothing; once the phone is cleared
        // below, the same tap opens the bind-phone screen.
        me.phoneView.performClick();
        assertNull(next(main));
        Intent cash = tap(main, me.extractCashView, CashActivity.class);
        assertEquals(BASE + "/page/withdraw", cash.getStringExtra("url"));
        assertEquals(BASE + "/page/withdraw/history", cash.getStringExtra("urlHistory"));
        assertEquals(BASE + "/page/invite", tap(main, me.inviteLayout, WebActivity.class).getStringExtra("url"));
        assertEquals(BASE + "/page/rewards", tap(main, me.balanceLayout, IncomeRecordActivity.class).getStringExtra("url"));
        tap(main, me.customServiceView, CustomServiceActivity.class);
        // The service screen is built by hand, because under Robolectric starting an activity only
        // records the intent.
        CustomServiceActivity service = Robolectric.buildActivity(CustomServiceActivity.class).setup().get();
        roomBelowTitle(service, service.findViewById(R.id.service_feedback));
        tap(service, service.findViewById(R.id.service_feedback), FeedbackActivity.class);
        tap(main, me.myShareItem, MyShareActivity.class);
        tap(main, me.myCollectItem, MyCollectActivity.class);
        tap(main, me.mySettingItem, SettingActivity.class);
        tap(main, me.bindInviteView, BindInviteActivity.class);
        // Clearing the stored phone and binding the info again turns the phone line into the
        // bind-phone prompt.
        UserManager.getInstance().setUserPhone("");
        me.bindUserInfo();
        assertEquals("手机号：去绑定手机", text(me.phoneView));
        tap(main, me.phoneView, ForgetPwdActivity.class);
    }

    @Test
    public void entriesNeedingTheUsersInfoDoNothingWhileItHasNotCome() throws Exception {
        user("13830021301");
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class);
        // Setup and the tab click both happen while the server is down, so the user info never
        // arrives and mineInfo stays null.
        serverDown(null, () -> start.setup().get().tabGroup.getChildAt(3).performClick());
        CashFragment me = (CashFragment) start.get().fragments.get(3);
        assertNull(me.mineInfo);
        // The cash, invite and balance entries depend on the user info, so none of them may start
        // a screen while it is missing.
        for (View entry : new View[]{me.extractCashView, me.inviteLayout, me.balanceLayout}) {
            entry.performClick();
        }
        assertNull(next(start.get()));
    }

    @Test
    public void webScreensLoadTheirPagesWithHeaders() throws Exception {
        user("13830022001");
        // Each web screen receives its page through the "url" extra and must load exactly that url
        // with the headers.
        loads(web(open(WebActivity.class, BASE + "/page/about")), BASE + "/page/about");
        loads(web(open(IncomeRecordActivity.class, BASE + "/page/rewards")), BASE + "/page/rewards");
        // The cash screen takes two urls, one per tab: the withdraw page and its history.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashActivity.class)
                .putExtra("url", BASE + "/page/withdraw").putExtra("urlHistory", BASE + "/page/withdraw/history");
        CashActivity cash = Robolectric.buildActivity(CashActivity.class, intent).setup().get();
        settle(2);
        roomBelowTitle(cash, cash.viewPager);
        TabViewPageAdapter pages = (TabViewPageAdapter) cash.viewPager.getAdapter();
        assertEquals("提现记录", cash.tabLayout.getTabAt(1).getText().toString());
        // Fragment 0 holds the withdraw page and fragment 1 holds the history.
        loads(((WebFragment) pages.fragments.get(0)).webView.getWebview(), BASE + "/page/withdraw");
        loads(((WebFragment) pages.fragments.get(1)).webView.getWebview(), BASE + "/page/withdraw/history");
        WebFragment withdraw = (WebFragment) pages.fragments.get(0);
        // refreshPage is called off the main thread, as a bridge call would be; the reload is
        // posted rather than run at once, so the count is 0 before settling and 1 after.
        Thread bridge = new Thread(withdraw::refreshPage);
        bridge.start();
        bridge.join();
        assertEquals(0, shadowOf(withdraw.webView.getWebview()).getReloadInvocations());
        settle(1);
        assertEquals(1, shadowOf(withdraw.webView.getWebview()).getReloadInvocations());
    }

    @Test
    public void settingsOpenTheSavedPagesAndKeepTheCardTheMomentsShareUses() {
        // The welcome screen gets the permissions it lists and then runs until the about url is
        // saved in AppConfig; the settings entries below open these saved pages.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new WelcomeActivity().permissions);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitUntil(() -> !AppConfig.getInstance().getAboutUsUrl().isEmpty());
        user("13830027001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        roomBelowTitle(settings, settings.findViewById(R.id.setting_card));
        assertEquals(BASE + "/page/agreement",
                tap(settings, settings.findViewById(R.id.setting_agreement), WebActivity.class).getStringExtra("url"));
        assertEquals(BASE + "/page/about",
                tap(settings, settings.findViewById(R.id.setting_about), WebActivity.class).getStringExtra("url"));
        settings.findViewById(R.id.setting_card).performClick();
        // Picking the dialog_vedio option stores selection 1 in CardSelectStore, the card the
        // article's moments share then uses.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vedio).performClick();
        assertEquals(1, CardSelectStore.getSelected());
        ArticleModel model = new ArticleModel();
        model.setArtId("1002");
        model.setOpenUrl(BASE + "/article/view?artid=1002");
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class,
                new Intent(settings, ArticleActivity.class).putExtra("model", model)).setup().get();
        int from = server.requests.size();
        // The moments share still sends exactly one share request before it fails for lack of
        // WeChat.
        article.shareWxPyq.performClick();
        waitUntil(() -> "请先安装微信客户端".equals(toast()));
        assertEquals(1, sentSince(from).stream().filter("/share/info"::equals).count());
    }

    @Test
    public void bindsAMasterByCodeAndRefusesEmptyOrUnknownCodes() {
        // The first user's id serves as the master's invite code; the second login makes the
        // second user current, and that user is the one who binds.
        String master = user("13830028001").getUserId();
        user("13830028002");
        BindInviteActivity bind = Robolectric.buildActivity(BindInviteActivity.class).setup().get();
        View submit = bind.findViewById(R.id.bind_submit);
        roomBelowTitle(bind, submit);
        int from = server.requests.size();
        submit.performClick();
        // An empty code is refused locally with a toast, and even after settling no bindTeacher
        // request has been sent.
        assertEquals("请输入邀请码", toast());
        settle(4);
        assertFalse(sentSince(from).contains("/personalCenter/bindTeacher"));
        // The code 99 is refused with a toast, and the screen stays open.
        bind.codeEdit.setText("99");
        submit.performClick();
        waitUntil(() -> "邀请码不存在".equals(toast()));
        assertFalse(bind.isFinishing());
        bind.codeEdit.setText(master);
        submit.performClick();
        // A real id binds and closes the screen; the me tab then shows the master's id, and that
        // entry no longer opens anything.
        waitUntil(bind::isFinishing);
        CashFragment me = meTab();
        assertEquals("师傅ID: " + master, text(me.bindInviteView));
        me.bindInviteView.performClick();
        assertNull(next(me.getActivity()));
    }
}
