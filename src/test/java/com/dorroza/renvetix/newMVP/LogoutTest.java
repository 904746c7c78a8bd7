/*
 * Covers three ways a logged-in session ends: the exit button under settings, the back-press
 * dialog on the main screen, and a forced logout when the same account logs in over a second
 * connection. Each test makes its own account on the shared TestSupport server and logs in through
 * the UI. Both exit paths end in System.exit(0). confirmExit installs a SecurityManager that turns
 * that call into an ExitCalled exception. assertLoggedOut then checks the state that the exit code
 * left behind.
 */
package com.dorroza.renvetix.newMVP;

import static com.dorroza.renvetix.TestSupport.click;
import static com.dorroza.renvetix.TestSupport.next;
import static com.dorroza.renvetix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorroza.renvetix.Peer;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.processor.MyAccountDBProcessor;
import com.dorroza.renvetix.TestSupport;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.mySetView.MySetView;
import com.dorroza.renvetix.tools.MD5;
import com.dorroza.renvetix.tools.PhoneSharedDataConst;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import sdk.ChatSDK;
import stubserver.ChatServer;

/** Leaving: log out and exit (settings, main screen's back dialog), and the forced logout by a second login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void exitFromSettingsSaysGoodbyeClearsLoginAndClosesAll() throws Exception {
        ChatServer server = TestSupport.server();
        Peer me = Peer.newUser(server, "13900000201", "Gus", "secret1");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        ((TabLayout) main.findViewById(R.id.viewMainBodyViewTabLayout)).getTabAt(3).select();
        // Runs the tab switch on the main looper so that the page holding the settings button is
        // shown before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.viewSetMyDataViewButtonSet);
        MySetView set = next(MySetView.class);

        click(set, R.id.viewSetMyMySetViewExitButton);
        confirmExit();

        assertLoggedOut(server, me.account);
        // The exit closes every activity, both the settings screen and the main screen below it.
        assertTrue(set.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitFromMainScreenBackDialog() throws Exception {
        ChatServer server = TestSupport.server();
        Peer me = Peer.newUser(server, "13900000202", "Hal", "secret2");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret2");

        // "否" only closes the dialog
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.viewMyDialogViewNoButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Choosing "否" leaves the session untouched: the SDK is still logged in and the main
        // screen stays open.
        assertTrue(ChatSDK.getInstance().loginInServer());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        confirmExit();

        assertLoggedOut(server, me.account);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginOfSameAccountElsewhereShowsNoticeAndDisconnects() throws Exception {
        ChatServer server = TestSupport.server();
        Peer me = Peer.newUser(server, "13900000203", "Ida", "secret3");
        me.close();
        TestSupport.login(me.account, "secret3");

        // A second connection logs in as the same account, which makes the server force out the
        // app's connection.
        Peer elsewhere = new Peer(server);
        elsewhere.request("用户登录", 1, 2, "account_login",
                new JSONObject().fluentPut("account", me.account).fluentPut("password", MD5.get("secret3")));
        // The wait needs the notice dialog to be showing with exactly this text, not just any
        // latest dialog.
        waitFor("notice dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "帐号在其他地方登录了！\n本地自动断线".equals(message(ShadowDialog.getLatestDialog())));
        // The server drops the app's connection, so the SDK reports that it is no longer connected
        // and no longer logged in.
        waitFor("disconnect", () -> !ChatSDK.getInstance().connectToServer());
        assertFalse(ChatSDK.getInstance().loginInServer());
        assertTrue(server.log().stream().anyMatch(l -> l.contains("forced logout of " + me.account)));

        // "确定" on the notice only closes the dialog. The test then checks that it is no longer
        // showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.viewMyDialogViewYesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        elsewhere.close();
    }

    // ======================================== helpers ========================================

    private static String message(Dialog dialog) {
        // Reads the message TextView by its id. The exit dialog and the forced-logout notice share
        // this id.
        return ((TextView) dialog.findViewById(R.id.viewMyDialogViewMessage)).getText().toString();
    }

    /**
     * Clicks "确定" on the exit dialog. The code ends with System.exit(0), which would end this test JVM:
     * a SecurityManager refuses that one call, so the test checks everything the code did before it.
     */
    private static void confirmExit() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否要退出应用?", message(dialog));
        // The previous manager is kept so the finally block can put it back, whether or not the
        // exit was caught.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            dialog.findViewById(R.id.viewMyDialogViewYesButton).performClick();
            // Reached only if the click returned normally, which means System.exit was never
            // called.
            fail("System.exit was not called");
        } catch (ExitCalled e) {
            assertEquals(0, e.status);
        } finally {
            System.setSecurityManager(before);
        }
        // Runs work that the click posted to the main looper, so assertLoggedOut sees its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK said goodbye, the stored login and account row are gone, HOME was opened, no activity is left. */
    private static void assertLoggedOut(ChatServer server, String account) {
        // The goodbye reaches the server asynchronously, so the log is polled. The line must end
        // with the account, not just contain it.
        waitFor("goodbye", () -> server.log().stream().anyMatch(l -> l.endsWith("用户退出: " + account)));
        assertFalse(ChatSDK.getInstance().connectToServer());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("", PhoneSharedDataConst.getLoginAccount(app));
        assertEquals("", PhoneSharedDataConst.getLoginPassword(app));
        assertEquals("", PhoneSharedDataConst.getLoginPhone(app));
        assertFalse(MyAccountDBProcessor.getInstance().isHave(account));
        // Takes the first started activity not yet consumed from the application's shadow. It must
        // carry the HOME category.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertNull(ActivityManager.getInstance().getTopActivity());
    }

    /**
     * Extends SecurityException so that it passes out of checkExit, through System.exit and
     * performClick, up to confirmExit's catch.
     */
    private static final class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    private static final class NoExit extends SecurityManager {
        /**
         * Both permission checks do nothing, so every other check passes. That includes putting
         * the old manager back in confirmExit's finally block.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // The exit status is carried to confirmExit, which asserts that it is 0.
            throw new ExitCalled(status);
        }
    }
}
