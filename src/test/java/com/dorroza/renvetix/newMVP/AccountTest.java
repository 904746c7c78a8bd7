/*
 * Drives the login-side screens under Robolectric against a stub chat server. Each test starts the
 * first login screen through TestSupport, types into it and clicks, then follows the screens each
 * click opens, taken with next. It asserts on field text, toasts, stored login values and the
 * account database. Peer.newUser creates an account on the server and is closed before the app
 * logs in with it, and waitFor on connectToServer runs before any screen that asks the server for
 * a code. The check tests press a button, drain the main looper and read the latest toast, so each
 * asserted prompt comes from that button's own validation.
 */
package com.dorroza.renvetix.newMVP;

import static com.dorroza.renvetix.TestSupport.click;
import static com.dorroza.renvetix.TestSupport.next;
import static com.dorroza.renvetix.TestSupport.text;
import static com.dorroza.renvetix.TestSupport.type;
import static com.dorroza.renvetix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.Peer;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.SQliteDB.processor.MyAccountDBProcessor;
import com.dorroza.renvetix.TestSupport;
import com.dorroza.renvetix.common.component.WebActivityOld;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.newMVP.viewImpl.login.AccountPasswordLoginView;
import com.dorroza.renvetix.newMVP.viewImpl.login.PasswordLoginView;
import com.dorroza.renvetix.newMVP.viewImpl.login.RegisteredView;
import com.dorroza.renvetix.newMVP.viewImpl.login.ResetPasswordView;
import com.dorroza.renvetix.newMVP.viewImpl.login.SetPasswordView;
import com.dorroza.renvetix.tools.MD5;
import com.dorroza.renvetix.tools.PhoneSharedDataConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.ChatServer;

/** Account jobs from the app's start: start, register, log in, reset password, password-only login; and their checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void startOpensLoginScreenFilledWithLastLogin() throws Exception {
        // The first start is asserted empty, so the filled field seen after the login below can
        // only come from that login.
        AccountPasswordLoginView first = TestSupport.start();
        assertEquals("", text(first, R.id.viewLoginAccountPasswordLoginViewPhoneNumber));

        Peer me = Peer.newUser(TestSupport.server(), "13900000101", "Ann", "secret1");
        // The peer's own connection is closed before the app logs in with the same account.
        me.close();
        TestSupport.login(me.account, "secret1");

        // Starting again must refill both fields from what the login stored: the account number,
        // and in the password field the MD5 of the password rather than its plain text.
        AccountPasswordLoginView again = TestSupport.start();
        assertEquals(me.account, text(again, R.id.viewLoginAccountPasswordLoginViewPhoneNumber));
        assertEquals(MD5.get("secret1"), text(again, R.id.viewLoginAccountPasswordLoginViewPassword));
    }

    @Test
    public void registersNewAccountAndLandsOnMainScreen() throws Exception {
        ChatServer server = TestSupport.server();
        AccountPasswordLoginView login = TestSupport.start();
        // waitFor keeps checking until connectToServer yields true. The code request below goes to
        // the server, so the connection has to be up before the register button is pressed.
        waitFor("connection", () -> sdk.ChatSDK.getInstance().connectToServer());
        click(login, R.id.viewLoginAccountPasswordLoginViewRegisteredButton);
        RegisteredView reg = next(RegisteredView.class);

        // the agreement and privacy links open the server's pages
        click(reg, R.id.viewLoginRegisteredViewUserAgreement);
        // assertPage checks both the URL the web screen loaded and that the stub server answers it
        // with 200.
        assertPage(next(WebActivityOld.class), "/html/agreement_cn.html");
        click(reg, R.id.viewLoginRegisteredViewStealthStrategy);
        assertPage(next(WebActivityOld.class), "/html/privacy_cn.html");

        type(reg, R.id.viewLoginRegisteredViewPhoneNumber, "13900000102");
        click(reg, R.id.viewLoginRegisteredViewGetCheckCode);
        // The code button's label turns into a countdown only after the request went through, and
        // while it counts the button takes no taps.
        waitFor("countdown", () -> text(reg, R.id.viewLoginRegisteredViewGetCheckCode).startsWith("倒计时:"));
        assertFalse(reg.findViewById(R.id.viewLoginRegisteredViewGetCheckCode).isClickable());
        // Ticking the agreement is what makes submit clickable;
        // registerScreenChecksAgreementPhoneAndCode shows the reverse.
        click(reg, R.id.viewLoginRegisteredViewCheckBox);
        assertTrue(reg.findViewById(R.id.viewLoginRegisteredViewSubmitButton).isClickable());
        // The code is read back from the stub server's record of the last code sent to this phone,
        // so the test never has to guess it.
        type(reg, R.id.viewLoginRegisteredViewCheckCode, server.lastCode("13900000102"));
        click(reg, R.id.viewLoginRegisteredViewSubmitButton);

        SetPasswordView set = next(SetPasswordView.class);
        // The account number is assigned by the server, so it is read from what the register flow
        // stored and then matched against the server's log line.
        String account = PhoneSharedDataConst.getLoginAccount(set);
        assertTrue(server.log().stream().anyMatch(l -> l.endsWith("registered " + account + " for phone 13900000102")));
        // the phone is kept under the phone key, no password is stored before one is set
        assertEquals("13900000102", PhoneSharedDataConst.getLoginPhone(set));
        assertEquals("", PhoneSharedDataConst.getLoginPassword(set));
        // By the time the set-password screen is up, the login screen that began registration is
        // closing.
        assertTrue(login.isFinishing());

        type(set, R.id.viewLoginSetThePasswordViewNickname, "Bob");
        type(set, R.id.viewLoginSetThePasswordViewPassword1, "secret2");
        type(set, R.id.viewLoginSetThePasswordViewPassword2, "secret2");
        click(set, R.id.viewLoginSetThePasswordViewSubmitButton);
        next(MainBodyView.class);

        // Once the main screen opens, all of these must be in place: the database row, the app's
        // current account, a head image file on disk and the stored MD5 of the new password. The
        // phone key still holds the phone.
        MyAccountDB mine = MyAccountDBProcessor.getInstance().select(account);
        assertEquals("Bob", mine.getNickname());
        assertEquals("13900000102", mine.getPhone());
        assertEquals(account, App.getInstance().getMyAccountDB().getAccount());
        assertTrue(new File(mine.getHeadImage()).isFile());
        assertEquals(MD5.get("secret2"), PhoneSharedDataConst.getLoginPassword(set));
        assertEquals("13900000102", PhoneSharedDataConst.getLoginPhone(set));
    }

    @Test
    public void logsInWithAccountOrPhoneAndRefusesWrongPassword() throws Exception {
        Peer me = Peer.newUser(TestSupport.server(), "13900000103", "Cat", "secret3");
        me.close();
        // TestSupport.login logs in with the account number, and the login below uses the phone
        // number, so both identifiers are exercised.
        TestSupport.login(me.account, "secret3");
        assertEquals(me.account, App.getInstance().getMyAccountDB().getAccount());

        AccountPasswordLoginView login = TestSupport.start();
        type(login, R.id.viewLoginAccountPasswordLoginViewPhoneNumber, "13900000103");
        type(login, R.id.viewLoginAccountPasswordLoginViewPassword, "wrong99");
        click(login, R.id.viewLoginAccountPasswordLoginViewLoginButton);
        // The toast carries the server's reason. waitFor is needed because that answer arrives
        // only after a round trip.
        waitFor("server's reason", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no activity and leaves the login screen open for another try.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());

        type(login, R.id.viewLoginAccountPasswordLoginViewPassword, "secret3");
        click(login, R.id.viewLoginAccountPasswordLoginViewLoginButton);
        next(MainBodyView.class);
        assertTrue(login.isFinishing());
        // Logging in by phone loads the same account, whose stored phone is the typed number.
        assertEquals("13900000103", App.getInstance().getMyAccountDB().getPhone());
    }

    @Test
    public void resetsPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        ChatServer server = TestSupport.server();
        // The account gets its old password here, and the peer is closed so that only the app's
        // session goes through the reset.
        Peer me = Peer.newUser(server, "13900000104", "Dan", "oldpass1");
        me.close();
        AccountPasswordLoginView login = TestSupport.start();
        waitFor("connection", () -> sdk.ChatSDK.getInstance().connectToServer());
        click(login, R.id.viewLoginAccountPasswordLoginViewForgotPasswordButton);
        ResetPasswordView reset = next(ResetPasswordView.class);
        type(reset, R.id.viewLoginResetPasswordViewPhoneNumber, "13900000104");
        click(reset, R.id.viewLoginResetPasswordViewGetCheckCode);
        waitFor("countdown", () -> text(reset, R.id.viewLoginResetPasswordViewGetCheckCode).startsWith("倒计时:"));
        type(reset, R.id.viewLoginResetPasswordViewCheckCode, server.lastCode("13900000104"));
        click(reset, R.id.viewLoginResetPasswordViewSubmitButton);

        // Reset hands over to the same set-password screen the register flow uses, and it likewise
        // ends on the main screen.
        SetPasswordView set = next(SetPasswordView.class);
        type(set, R.id.viewLoginSetThePasswordViewNickname, "Dan");
        type(set, R.id.viewLoginSetThePasswordViewPassword1, "newpass1");
        type(set, R.id.viewLoginSetThePasswordViewPassword2, "newpass1");
        click(set, R.id.viewLoginSetThePasswordViewSubmitButton);
        next(MainBodyView.class);

        AccountPasswordLoginView again = TestSupport.start();
        // After the reset, the old password must be refused on this screen before the new one is
        // tried on it. The stored password is then the MD5 of the new one.
        type(again, R.id.viewLoginAccountPasswordLoginViewPhoneNumber, me.account);
        type(again, R.id.viewLoginAccountPasswordLoginViewPassword, "oldpass1");
        click(again, R.id.viewLoginAccountPasswordLoginViewLoginButton);
        waitFor("old password refused", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(again, R.id.viewLoginAccountPasswordLoginViewPassword, "newpass1");
        click(again, R.id.viewLoginAccountPasswordLoginViewLoginButton);
        next(MainBodyView.class);
        assertEquals(MD5.get("newpass1"), PhoneSharedDataConst.getLoginPassword(again));
    }

    @Test
    public void passwordLoginViewLogsInTheStoredAccount() throws Exception {
        Peer me = Peer.newUser(TestSupport.server(), "13900000105", "Eve", "secret5");
        me.close();
        TestSupport.login(me.account, "secret5");

        // opened as AppStartActivityOld opens it: a plain intent, the account from the last login
        PasswordLoginView quick = openPasswordLogin();
        // The quick screen shows the phone of the last login, not the account number.
        assertEquals("13900000105", text(quick, R.id.viewLoginPasswordLoginViewPhoneNumber));
        click(quick, R.id.viewLoginPasswordLoginViewForgotPasswordButton);
        // Forgot password fills the reset screen with that same phone. The quick screen stays
        // open, so the test goes on typing into it.
        assertEquals("13900000105", text(next(ResetPasswordView.class), R.id.viewLoginResetPasswordViewPhoneNumber));

        type(quick, R.id.viewLoginPasswordLoginViewPassword, "secret5");
        click(quick, R.id.viewLoginPasswordLoginViewLoginButton);
        next(MainBodyView.class);
        assertTrue(quick.isFinishing());
        assertEquals(me.account, App.getInstance().getMyAccountDB().getAccount());
    }

    // ======================================== checks ========================================

    @Test
    public void loginScreensCheckTheirInput() {
        AccountPasswordLoginView login = TestSupport.start();
        // The empty account is reported before the password, so the password prompt appears only
        // once an account is typed.
        assertPrompt(login, R.id.viewLoginAccountPasswordLoginViewLoginButton, "手机号或者猫语号为空");
        type(login, R.id.viewLoginAccountPasswordLoginViewPhoneNumber, "12345678");
        assertPrompt(login, R.id.viewLoginAccountPasswordLoginViewLoginButton, "密码为空");
        // back is swallowed on the first login screen
        login.onBackPressed();
        assertFalse(login.isFinishing());

        PasswordLoginView quick = openPasswordLogin();
        // With no password typed, the quick screen's login button gives its own password prompt.
        assertPrompt(quick, R.id.viewLoginPasswordLoginViewLoginButton, "请填写密码");
        // "other account" opens the account screen empty, and its back key closes it
        PhoneSharedDataConst.addLoginAccount(quick, "12345678");
        click(quick, R.id.viewLoginPasswordLoginViewOtherAccountLoginButton);
        AccountPasswordLoginView other = next(AccountPasswordLoginView.class);
        // An account was just stored, yet the account screen opened from here still starts empty.
        assertEquals("", text(other, R.id.viewLoginAccountPasswordLoginViewPhoneNumber));
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void registerScreenChecksAgreementPhoneAndCode() throws Exception {
        TestSupport.server();
        AccountPasswordLoginView login = TestSupport.start();
        waitFor("connection", () -> sdk.ChatSDK.getInstance().connectToServer());
        click(login, R.id.viewLoginAccountPasswordLoginViewRegisteredButton);
        RegisteredView reg = next(RegisteredView.class);

        // Both an empty phone and the eleven-digit number beginning 129 get the same prompt, while
        // the number beginning 139 below passes.
        assertPrompt(reg, R.id.viewLoginRegisteredViewGetCheckCode, "输入正确的手机号");
        type(reg, R.id.viewLoginRegisteredViewPhoneNumber, "12900000106");
        assertPrompt(reg, R.id.viewLoginRegisteredViewGetCheckCode, "输入正确的手机号");
        // the submit button takes taps only once the agreement is ticked
        assertFalse(reg.findViewById(R.id.viewLoginRegisteredViewSubmitButton).isClickable());
        // assertPrompt calls performClick, which runs the click listener even on a view that is
        // not clickable, so the agreement prompt still appears.
        assertPrompt(reg, R.id.viewLoginRegisteredViewSubmitButton, "请先同意<用户使用协议>和<隐私策略>");
        click(reg, R.id.viewLoginRegisteredViewCheckBox);
        assertPrompt(reg, R.id.viewLoginRegisteredViewSubmitButton, "请输入正确的手机号");
        type(reg, R.id.viewLoginRegisteredViewPhoneNumber, "13900000106");
        // A five-digit code is refused on the screen itself. The six-digit one below gets past it
        // and reaches the server.
        type(reg, R.id.viewLoginRegisteredViewCheckCode, "12345");
        assertPrompt(reg, R.id.viewLoginRegisteredViewSubmitButton, "请填写验证码");
        // the server's reasons are shown: no code asked for yet
        type(reg, R.id.viewLoginRegisteredViewCheckCode, "123456");
        click(reg, R.id.viewLoginRegisteredViewSubmitButton);
        waitFor("server's reason", () -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        // Unticking the agreement makes submit unclickable again.
        click(reg, R.id.viewLoginRegisteredViewCheckBox);
        assertFalse(reg.findViewById(R.id.viewLoginRegisteredViewSubmitButton).isClickable());
    }

    @Test
    public void resetScreenChecksPhoneAndCode() throws Exception {
        TestSupport.server();
        AccountPasswordLoginView login = TestSupport.start();
        waitFor("connection", () -> sdk.ChatSDK.getInstance().connectToServer());
        click(login, R.id.viewLoginAccountPasswordLoginViewForgotPasswordButton);
        ResetPasswordView reset = next(ResetPasswordView.class);

        assertPrompt(reset, R.id.viewLoginResetPasswordViewGetCheckCode, "输入正确的手机号");
        // On the reset screen the submit button also checks the phone before the code.
        assertPrompt(reset, R.id.viewLoginResetPasswordViewSubmitButton, "输入正确的手机号");
        type(reset, R.id.viewLoginResetPasswordViewPhoneNumber, "13900000199");
        type(reset, R.id.viewLoginResetPasswordViewCheckCode, "12345");
        assertPrompt(reset, R.id.viewLoginResetPasswordViewSubmitButton, "请填写验证码");
        // a phone nobody registered: the server's reason, and no countdown
        click(reset, R.id.viewLoginResetPasswordViewGetCheckCode);
        waitFor("server's reason", () -> "该手机号没有注册".equals(ShadowToast.getTextOfLatestToast()));
        // The label stays at its idle text after a refused request, which shows that no countdown
        // started.
        assertEquals("获取验证码", text(reset, R.id.viewLoginResetPasswordViewGetCheckCode));
    }

    @Test
    public void setPasswordScreenChecksNicknamePasswordsAndExtras() {
        TestSupport.start();
        // TestSupport.start runs first, and its returned screen is not used. openSetPassword then
        // builds the screen straight from extras, as the presenters would.
        SetPasswordView set = openSetPassword("12345678", "");
        // Each step fixes one more field to reach the next prompt: nickname, first password of at
        // least six characters, the second of at least six, then the two being equal, and finally
        // the extras.
        assertPrompt(set, R.id.viewLoginSetThePasswordViewSubmitButton, "请填写昵称(至少1位)");
        type(set, R.id.viewLoginSetThePasswordViewNickname, "Fay");
        type(set, R.id.viewLoginSetThePasswordViewPassword1, "12345");
        assertPrompt(set, R.id.viewLoginSetThePasswordViewSubmitButton, "请填写密码（至少6位）");
        type(set, R.id.viewLoginSetThePasswordViewPassword1, "123456");
        type(set, R.id.viewLoginSetThePasswordViewPassword2, "12345");
        assertPrompt(set, R.id.viewLoginSetThePasswordViewSubmitButton, "请再次填写密码（至少6位）");
        type(set, R.id.viewLoginSetThePasswordViewPassword2, "123457");
        assertPrompt(set, R.id.viewLoginSetThePasswordViewSubmitButton, "2次密码不一样");
        type(set, R.id.viewLoginSetThePasswordViewPassword2, "123456");
        // Every typed field passes here, so the empty code extra is what gets reported. An empty
        // account extra, below, gives the prompt ending in 1 instead.
        assertPrompt(set, R.id.viewLoginSetThePasswordViewSubmitButton, "携带参数不对2");
        // Back on this screen is refused with a toast and does not finish it.
        set.onBackPressed();
        assertEquals("无法退出", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());

        SetPasswordView noAccount = openSetPassword("", "123456");
        type(noAccount, R.id.viewLoginSetThePasswordViewNickname, "Fay");
        type(noAccount, R.id.viewLoginSetThePasswordViewPassword1, "123456");
        type(noAccount, R.id.viewLoginSetThePasswordViewPassword2, "123456");
        assertPrompt(noAccount, R.id.viewLoginSetThePasswordViewSubmitButton, "携带参数不对1");
    }

    // ======================================== helpers ========================================

    private static void assertPrompt(Activity a, int id, String prompt) {
        // performClick runs the listener synchronously, and idling the main looper lets any posted
        // work and the toast run before the toast is read.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());
    }

    private static PasswordLoginView openPasswordLogin() {
        Context app = RuntimeEnvironment.getApplication();
        // The flag is set because the intent is built on the application context rather than on an
        // activity.
        Intent intent = new Intent(app, PasswordLoginView.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup takes the activity through create, start and resume, so its views are laid out and
        // ready to click.
        return Robolectric.buildActivity(PasswordLoginView.class, intent).setup().get();
    }

    /** SetPasswordView as the register and reset presenters open it, with their extras. */
    private static SetPasswordView openSetPassword(String account, String code) {
        Bundle extras = new Bundle();
        extras.putString(SetPasswordView.FlagAccount, account);
        extras.putString(SetPasswordView.FlagCode, code);
        // The phone extra is always filled in; only account and code differ between the cases
        // built here.
        extras.putString(SetPasswordView.FlagPhone, "13900000107");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswordView.class).putExtras(extras);
        return Robolectric.buildActivity(SetPasswordView.class, intent).setup().get();
    }

    /** The web screen loaded the page, and the server serves it. */
    private static void assertPage(WebActivityOld web, String page) throws Exception {
        WebView view = web.findViewById(R.id.activityWebOldWebView);
        String url = shadowOf(view).getLastLoadedUrl();
        // The URL must end with the server context path plus the page, and the assertion message
        // prints the actual URL if it does not.
        assertTrue(url, url.endsWith(com.dorroza.renvetix.APPNetConfig.ServerContext + page));
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // A real HTTP request to the stub server proves the page is served, not just that the
        // WebView was pointed at it.
        assertEquals(200, http.getResponseCode());
        http.disconnect();
    }
}
