/*
 * Helpers for the me and invite tests, built on Harness's test server and login. user and share
 * set up server-side state before a screen is opened. open passes a "url" extra the way the app's
 * web screens receive it. loads, started and sentSince check what a screen did afterwards.
 * sentSince reads server.requests from an index taken before an action, so any count covers only
 * what that action sent.
 */
package prinotra.tv00gf.kz.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.List;
import java.util.Map;

import manager.AppConfig;
import manager.UserManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import prinotra.tv00gf.kz.core.app.App;
import prinotra.tv00gf.kz.core.app.widget.ArtWebView;
import prinotra.tv00gf.kz.core.model.request.BaseRequest;
import prinotra.tv00gf.kz.core.model.request.share.ShareRequest;
import prinotra.tv00gf.kz.core.model.response.main.UserLoginResponse;
import util.RequestSigner;

/** What the me and invite tests share. */
public abstract class MeHarness extends Harness {

    /** Logs in and keeps the invite page url, as the login screens do. */
    protected static UserLoginResponse user(String phone) {
        UserLoginResponse user = login(phone);
        AppConfig.getInstance().setApprenticeUrl(user.getShoutuurl());
        return user;
    }

    protected static void share(String artId) {
        ShareRequest request = new ShareRequest();
        request.setType("article");
        request.setId(artId);
        // The article share is posted directly, so the share list and income figures get data
        // without going through the UI.
        post("/share/info", request);
    }

    protected static <T extends Activity> T open(Class<T> type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", url);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static WebView web(Activity activity) {
        return ((ArtWebView) activity.findViewById(R.id.webview)).getWebview();
    }

    /** The web view loaded the url with the sppid, token and sysname headers. */
    protected static void loads(WebView view, String url) {
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // The expected sppid is the signature of an empty BaseRequest, and the token is whatever
        // UserManager holds when this runs, so call it after the login the screen used.
        assertEquals(Map.of("sppid", RequestSigner.sign(new BaseRequest()), "token", UserManager.getInstance().getToken(),
                "sysname", App.getContext().getString(R.string.sysname)), shadowOf(view).getLastAdditionalHttpHeaders());
    }

    /** Asserts the activity started the given screen and returns its intent. */
    protected static Intent started(Activity activity, Class<?> type) {
        // Takes the next intent from the shadow's started queue, so consecutive calls check
        // screens in the order they were started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static List<String> sentSince(int from) {
        // The result is a view over the shared request list, so read it before more requests
        // arrive.
        return server.requests.subList(from, server.requests.size());
    }
}
