/*
 * Tests how the app shows and recovers from losing its server, using a stub chat server and
 * Robolectric. openRelay puts a TCP relay on the app's configured address and port. For each app
 * connection it opens a loopback socket to the server and starts two pipe threads that copy bytes
 * each way. closeRelay cuts every relayed connection at once while the server keeps running. The
 * single test then checks toasts and server log lines on the login screen, on the main screen and
 * after exit.
 */
package com.dorroza.renvetix.newMVP;

import static com.dorroza.renvetix.TestSupport.click;
import static com.dorroza.renvetix.TestSupport.next;
import static com.dorroza.renvetix.TestSupport.type;
import static com.dorroza.renvetix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorroza.renvetix.APPNetConfig;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.AppStartActivityOld;
import com.dorroza.renvetix.Peer;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.newMVP.viewImpl.login.AccountPasswordLoginView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.ChatSDK;
import stubserver.ChatServer;

/**
 * Connection status: the server goes away and comes back. The app reaches the server through a relay
 * on the configured port, so closing the relay takes the server away without losing its accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    private static ChatServer server;
    private static ServerSocket relay;
    /**
     * Every live socket on both sides of the relay. The accept thread adds to it while closeRelay
     * walks and clears it, so a copy-on-write list lets the two run at once.
     */
    private static final List<Socket> relayed = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServerBehindRelay() throws IOException {
        server = ChatServer.start(0, 0);
        openRelay();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        closeRelay();
        server.stop();
    }

    @Test
    public void serverAwayAndBackIsShownAndLoggedInUserLogsInAgain() throws Exception {
        Peer me = Peer.newUser(server, "13900000301", "Jo", "secret1");
        me.close();
        Robolectric.buildActivity(AppStartActivityOld.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AccountPasswordLoginView login = next(AccountPasswordLoginView.class);
        // The relay is closed only after the SDK reports a connection, so the failure message
        // comes from a real drop.
        waitFor("connection", () -> ChatSDK.getInstance().connectToServer());

        // on the login screen: the failure message, a login refused while away, then the success message
        closeRelay();
        waitFor("failure message", () -> ShadowToast.showedToast("服务器连接失败！"));
        type(login, R.id.viewLoginAccountPasswordLoginViewPhoneNumber, me.account);
        type(login, R.id.viewLoginAccountPasswordLoginViewPassword, "secret1");
        login.findViewById(R.id.viewLoginAccountPasswordLoginViewLoginButton).performClick();
        // This is read straight after the click, so the refusal toast must be shown synchronously,
        // with no server round trip.
        assertEquals("没有连接到服务器", ShadowToast.getTextOfLatestToast());
        openRelay();
        waitFor("success message", () -> ShadowToast.showedToast("服务器连接成功"));

        click(login, R.id.viewLoginAccountPasswordLoginViewLoginButton);
        next(MainBodyView.class);
        assertTrue(App.getInstance().isLogin);
        // These are snapshots of the server log before the cut, so the later waits compare against
        // them: with one earlier login, the re-login wait needs two.
        long logins = count(" login " + me.account + " on "), drops = count("连接断开: " + me.account);

        // logged in, on the main screen: the address list tab shows the status, and the app logs in again
        closeRelay();
        waitFor("failure message", () -> ShadowToast.showedToast("网络连接失败"));
        waitFor("server lost the user", () -> count("连接断开: " + me.account) == drops + 1);
        openRelay();
        waitFor("success message", () -> ShadowToast.showedToast("网络连接成功"));
        waitFor("login again", () -> count(" login " + me.account + " on ") == logins + 1);
        waitFor("logged in", () -> ChatSDK.getInstance().loginInServer());

        // exit while the server is away ends the reconnect attempts: none reaches it when it is back
        closeRelay();
        // Exit has to happen while disconnected, so the test first waits for the SDK to notice the
        // drop.
        waitFor("away", () -> !ChatSDK.getInstance().connectToServer());
        ChatSDK.getInstance().exit();
        // closeRelay emptied relayed, so any entry after the relay reopens and the second sleep
        // passes is a new connection, which would be a reconnect attempt.
        Thread.sleep(1500);
        openRelay();
        Thread.sleep(2000);
        assertTrue(relayed.isEmpty());
    }

    /**
     * Counts server log lines containing the text, so repeated events can be told apart by number.
     */
    private static long count(String text) {
        return server.log().stream().filter(l -> l.contains(text)).count();
    }

    // ================================ the relay (the server's address) ================================

    private static void openRelay() throws IOException {
        relay = new ServerSocket();
        // Lets the relay bind the same port again right after closeRelay, while old connections on
        // it may still be closing.
        relay.setReuseAddress(true);
        relay.bind(new InetSocketAddress(InetAddress.getByName(APPNetConfig.IP), APPNetConfig.Port));
        // The accept thread keeps its own listener, so a later openRelay replacing the field does
        // not change which socket this loop serves.
        ServerSocket listening = relay;
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    // This throws once closeRelay closes the listener, which ends the loop through
                    // the catch below.
                    Socket app = listening.accept();
                    Socket srv = new Socket(InetAddress.getLoopbackAddress(), server.getTcpPort());
                    relayed.add(app);
                    relayed.add(srv);
                    pipe(app, srv);
                    pipe(srv, app);
                }
            } catch (IOException e) {
                // closed
            }
        }, "relay-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private static void closeRelay() throws IOException {
        relay.close();
        for (Socket s : relayed) {
            // Closing both ends makes the pipe threads' reads fail, so those threads finish and
            // the app sees its connection drop.
            s.close();
        }
        relayed.clear();
    }

    private static void pipe(Socket from, Socket to) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                int n;
                // read returns -1 at end of stream, which stops the copy when the other side
                // closes.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    out.flush();
                }
            } catch (IOException e) {
                // closed
            }
            // Closing both sockets when one direction ends also stops the opposite pipe, whose
            // read on the same socket then fails.
            try {
                from.close();
                to.close();
            } catch (IOException e) {
                // closed
            }
        }, "relay-pipe");
        t.setDaemon(true);
        t.start();
    }
}
