/*
 * Exercises the WeChat login, phone login, password eye and password reset screens end to end
 * against the test server from Harness. Small helpers open a screen, fill fields by id and tap.
 * When tap is given a toast, it also proves that validation stopped the request. user logs a phone
 * in first, so later token comparisons have a baseline, and keeps the AES key from the version
 * check. A successful login is recognised by the screen finishing and MainActivity being started
 * alone.
 */
package prinotra.tv00gf.kz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import manager.AppConfig;
import manager.UserManager;
import prinotra.tv00gf.kz.core.app.view.main.ForgetPwdActivity;
import prinotra.tv00gf.kz.core.app.view.main.LoginActivity;
import prinotra.tv00gf.kz.core.app.view.main.MainActivity;
import prinotra.tv00gf.kz.core.app.view.main.PhoneLoginActivity;
import prinotra.tv00gf.kz.core.model.request.main.CheckVersionRequest;
import prinotra.tv00gf.kz.core.model.response.main.CheckVersionResponse;

public class LoginTest extends Harness {

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view; when a toast is given, it must show and nothing be sent. */
    private static void tap(Activity a, int id, String toast) {
        // The count is taken before the click, so a refused form can be shown to have sent nothing
        // at all.
        int sent = server.requests.size();
        a.findViewById(id).performClick();
        if (toast != null) {
            settle(4);
            assertEquals(toast, toast());
            assertEquals(sent, server.requests.size());
        }
    }

    /** Makes the user and keeps the AES key the version check hands out. */
    private static String user(String phone) {
        String token = login(phone).getToken();
        AppConfig.getInstance().setAes(new Gson().fromJson(post("/app/upver", new CheckVersionRequest()), CheckVersionResponse.class).getAes());
        return token;
    }

    private static PhoneLoginActivity phoneLogin(String phone, String pwd, String toast) {
        PhoneLoginActivity a = open(PhoneLoginActivity.class);
        type(a, R.id.edt_phone, phone);
        type(a, R.id.edt_password, pwd);
        // A null toast means the caller waits on its own for an outcome that arrives later from
        // the server.
        tap(a, R.id.tv_login, toast);
        return a;
    }

    private static void landsOnMain(Activity a) {
        // Waiting for the screen to finish first means the login round trip is over before the
        // started activity is checked.
        waitUntil(a::isFinishing);
        startsAlone(a, MainActivity.class);
    }

    @Test
    public void weChatLoginWithoutWeChatOnlyAsksToInstallIt() {
        tap(open(LoginActivity.class), R.id.ll_loginWX, "请先安装微信客户端");
    }

    @Test
    public void phoneLoginChecksTheFieldsAndThePassword() {
        // old is the token of the account made up front; a fresh login through the screens must
        // replace it.
        String phone = "13911000001", old = user(phone);
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.ll_loginPhone, null);
        assertEquals(PhoneLoginActivity.class.getName(), next(login));

        phoneLogin("", "pass123", "请输入手机号码");
        // A password of a single space still counts as missing, as the expected toast shows.
        phoneLogin(phone, " ", "请输入密码");
        // A wrong password passes local checks and goes to the server; the refusal only arrives
        // later as a toast, and next returning null shows no screen was started.
        PhoneLoginActivity refused = phoneLogin(phone, "wrong1", null);
        waitUntil(() -> "手机号登录失败:获取用户数据为空".equals(toast()));
        assertNull(next(refused));

        landsOnMain(phoneLogin(phone, "pass123", null));
        assertNotEquals(old, UserManager.getInstance().getToken());
        assertEquals(phone, UserManager.getInstance().getUserPhone());
    }

    @Test
    public void passwordEyeSwapsTheIconAndTheMasking() {
        for (Activity a : new Activity[]{open(PhoneLoginActivity.class), open(ForgetPwdActivity.class)}) {
            ImageView eye = a.findViewById(R.id.iv_hidePwd);
            EditText pwd = a.findViewById(R.id.edt_password);
            // The first click shows the password (hide icon, plain text) and the second masks it
            // again, so both screens start out masked.
            for (boolean shown : new boolean[]{true, false}) {
                eye.performClick();
                assertEquals(shown ? R.mipmap.icon_pwd_hide : R.mipmap.icon_pwd_show,
                        shadowOf(eye.getDrawable()).getCreatedFromResId());
                assertEquals((shown ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance()),
                        pwd.getTransformationMethod());
            }
        }
    }

    @Test
    public void smsCodeButtonCountsDownFromSixtyAlsoWhenReopened() {
        // The controller is kept so the screen can be destroyed while its countdown is still
        // running.
        ActivityController<ForgetPwdActivity> screen = Robolectric.buildActivity(ForgetPwdActivity.class).setup();
        ForgetPwdActivity a = screen.get();
        tap(a, R.id.forget_send_code, "请输入手机号");
        type(a, R.id.edt_phone, "13911000002");
        tap(a, R.id.forget_send_code, null);
        waitUntil(() -> !a.sendCodeButton.isEnabled());
        assertEquals("获取验证码成功", toast());
        assertNotNull(server.state.lastCode("13911000002"));
        // Either 59 or 60 is accepted, because one tick may or may not have run by the time the
        // success toast is seen.
        assertTrue(a.sendCodeButton.getText().toString().matches("59|60"));
        // After 30 seconds of looper time the screen is destroyed and reopened; the new button
        // must go on from about 29 or 30 instead of restarting at 60, so the remaining time
        // outlives the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        screen.destroy();
        TextView button = open(ForgetPwdActivity.class).sendCodeButton;
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().matches("29|30"));
        // Another 31 seconds pass the 60-second total, so the button is enabled again with its
        // original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void resetPasswordNeedsTheSmsCodeThenLogsInWithTheNewPassword() {
        String phone = "13911000003", old = user(phone);
        ForgetPwdActivity a = open(ForgetPwdActivity.class);
        // Fields are checked in the order phone, code, password: each tap follows filling one more
        // field and expects the toast for the next empty one.
        tap(a, R.id.tv_login, "请输入手机号码");
        type(a, R.id.edt_phone, phone);
        tap(a, R.id.tv_login, "请输入验证码");
        // "1" only gets past the empty-code check; the real code is requested after the password
        // is filled.
        type(a, R.id.edt_code, "1");
        tap(a, R.id.tv_login, "请输入密码");
        type(a, R.id.edt_password, "newpass1");
        tap(a, R.id.forget_send_code, null);
        waitUntil(() -> server.state.lastCode(phone) != null);
        // Appending "9" to the issued code makes it wrong; the request is still sent, but the
        // screen must stay open and the token must not change.
        type(a, R.id.edt_code, server.state.lastCode(phone) + "9");
        int sent = server.requests.size();
        tap(a, R.id.tv_login, null);
        // Waiting for the request to leave and then settling gives a wrong finish or login time to
        // show before the asserts.
        waitUntil(() -> server.requests.size() > sent);
        settle(4);
        assertFalse(a.isFinishing());
        assertEquals(old, UserManager.getInstance().getToken());

        type(a, R.id.edt_code, server.state.lastCode(phone));
        tap(a, R.id.tv_login, null);
        // With the correct code the reset logs in and yields a new token, and the new password
        // then works on the phone login screen.
        landsOnMain(a);
        assertNotEquals(old, UserManager.getInstance().getToken());
        landsOnMain(phoneLogin(phone, "newpass1", null));
    }
}
