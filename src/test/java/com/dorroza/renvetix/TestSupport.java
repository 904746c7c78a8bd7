package com.dorroza.renvetix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.ChatServer;

/** Waits for the app's background work (TCP, thread pools) while running the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    private static ChatServer server;

    /** The replacement server on APPNetConfig's ports, started once for this test JVM. */
    public static synchronized ChatServer server() {
        if (server == null) {
            server = ChatServer.start(APPNetConfig.Port, APPNetConfig.TomcatPort);
        }
        return server;
    }

    /** The next activity the app started (waiting for it), created and shown as Android would. */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent[] intent = new Intent[1];
        waitFor("start of " + expected.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (expected.getName().equals(i.getComponent().getClassName())) {
                    intent[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the launcher: the splash, then the account login screen. */
    public static com.dorroza.renvetix.newMVP.viewImpl.login.AccountPasswordLoginView start() {
        server();
        Robolectric.buildActivity(AppStartActivityOld.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return next(com.dorroza.renvetix.newMVP.viewImpl.login.AccountPasswordLoginView.class);
    }

    /** From the launcher, logs in with account (or phone) and password, landing on MainBodyView. */
    public static com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView login(String account, String password) {
        Activity login = start();
        waitFor("connection", () -> sdk.ChatSDK.getInstance().connectToServer());
        type(login, R.id.viewLoginAccountPasswordLoginViewPhoneNumber, account);
        type(login, R.id.viewLoginAccountPasswordLoginViewPassword, password);
        click(login, R.id.viewLoginAccountPasswordLoginViewLoginButton);
        return next(com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView.class);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
