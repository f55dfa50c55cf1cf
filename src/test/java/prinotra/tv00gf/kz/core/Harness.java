/*
 * Base for the app's Robolectric tests. The first test to start creates one StubServer on the port
 * of ServerConfig's base URL, and that server is kept for the whole run, so its state carries over
 * between tests. The app's answers arrive on other threads and post to the main looper, which does
 * not run by itself here. The helpers therefore alternate short sleeps with idling that looper
 * until a condition holds. Other helpers sign users up, post through the app's own client, and
 * drive lists and activity starts.
 */
package prinotra.tv00gf.kz.core;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import config.ServerConfig;
import http.HttpCallback;
import http.HttpClient;
import manager.UserManager;
import prinotra.tv00gf.kz.core.model.request.main.BindPhoneRequest;
import prinotra.tv00gf.kz.core.model.request.main.PhoneCodeRequest;
import prinotra.tv00gf.kz.core.model.response.main.UserLoginResponse;
import server.StubServer;

/**
 * What the tests share: one stand-in server on the port of the app's server_url, for the whole
 * run, and waiting for the app's answers, which arrive on other threads and post to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    /**
     * Static so that one server lives for the whole run; it is null only before the first test.
     */
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StubServer();
            server.start(Uri.parse(ServerConfig.getBaseUrl()).getPort());
        }
    }

    /** Lets the answers still under way arrive in this test, not in the next one. */
    @After
    public void drainCalls() {
        waitUntil(() -> HttpClient.client.dispatcher().runningCallsCount() == 0);
        settle(1);
    }

    /**
     * Runs the step with the stand-in server down: nothing listens on its port (answer null, as when
     * the phone is offline), or the port gives every request the answer. The step's calls end first.
     */
    protected static void serverDown(HttpHandler answer, Runnable step) throws IOException {
        int port = Uri.parse(ServerConfig.getBaseUrl()).getPort();
        // Stopping the stub frees the port; with a null answer nothing listens there, so the app's
        // calls fail to connect.
        server.stop();
        // A backlog of 0 lets the system choose its default queue length.
        HttpServer other = answer == null ? null : HttpServer.create(new InetSocketAddress(port), 0);
        try {
            if (other != null) {
                other.createContext("/", answer);
                other.start();
            }
            step.run();
            // The step's calls end, and their callbacks run, while the replacement server is still
            // in place.
            waitUntil(() -> HttpClient.client.dispatcher().runningCallsCount() == 0);
            settle(1);
        } finally {
            if (other != null) {
                other.stop(0);
            }
            // This sits in finally, so the stub is back on its port even when the step or its wait
            // fails.
            server.start(port);
        }
    }

    /** Runs the main looper until the condition holds, or fails after 5 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        // 200 rounds of about 25 ms give the 5 s limit; the condition is tested again after the
        // loop, so the last round counts.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle(1);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Runs the main looper for about 25 ms a round, letting answers under way arrive. */
    protected static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Runs every task already due on the paused main looper, including the callbacks the
            // answers have just posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen's title is 48dp high and the content laid out below it gets room. */
    protected static void roomBelowTitle(Activity activity, View content) {
        settle(1);
        View title = activity.findViewById(R.id.title);
        int[] top = new int[2];
        content.getLocationInWindow(top);
        // 48dp rounded to pixels: at density 1.5 that is 72, and at 2.75 it is 132.
        assertEquals(Math.round(48 * activity.getResources().getDisplayMetrics().density), title.getHeight());
        // The content's top, in window coordinates, must not lie above the title's bottom.
        assertTrue("content below the title", top[1] >= title.getBottom() && content.getHeight() > 0);
    }

    /** Lays the list out 300 high and swipes it from the top to its end, as a person does. */
    protected static void scrollToEnd(RecyclerView list) {
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(300, EXACTLY));
        list.layout(0, 0, 480, 300);
        // Scrolls back by the current offset first, so every call starts from the top.
        list.scrollBy(0, -list.computeVerticalScrollOffset());
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Moves the looper clock on by 3 s so that all of the smooth scroll's frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Pulls the list down as a person's swipe does: the layout's refresh listener runs. */
    protected static void pull(View refreshLayout) throws Exception {
        // The refresh listener is held in the private field mListener, read here by reflection and
        // called directly, without the spinner or a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The class name of the next activity the given one started, or null. */
    protected static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so each call sees the next start.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The activity started the screen as the root of a new, cleared task, so back can't return. */
    protected static void startsAlone(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The mask checks that both flags are set, while other flags may be present too.
        assertEquals(task, intent.getFlags() & task);
    }

    /** Posts through the app's own client and returns the answer's body. */
    protected static String post(String path, Object request) {
        // A one-element array lets the anonymous callback hand the body out.
        String[] answer = new String[1];
        HttpClient.post(path, request, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                answer[0] = body;
            }

            @Override
            public void onFail(String message) {
                // A failure's message is returned just like a body, so callers cannot tell the two
                // apart by the return value.
                answer[0] = message;
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** Makes the phone's user (its password "pass123") through the SMS code and logs in as it. */
    protected static UserLoginResponse login(String phone) {
        PhoneCodeRequest code = new PhoneCodeRequest();
        code.setMobile(phone);
        post("/mobile/smscode", code);
        BindPhoneRequest bind = new BindPhoneRequest();
        bind.setMobile(phone);
        // The code the stub issued for this phone is read from its state rather than from an SMS.
        bind.setSmscode(server.state.lastCode(phone));
        bind.setPwd("pass123");
        UserLoginResponse user = new Gson().fromJson(post("/mobile/bind", bind), UserLoginResponse.class);
        // Stores the answer through UserManager so that the app's screens find this user logged
        // in.
        UserManager.getInstance().saveUser(user);
        return user;
    }
}
