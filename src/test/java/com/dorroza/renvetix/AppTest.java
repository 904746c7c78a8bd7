/*
 * Runs under Robolectric, which creates the application object before the test, so the test
 * inspects what App set up at start. It opens the on-disk database read-only, lists the table
 * names from sqlite_master and checks that each expected one is there. It then starts a ChatServer
 * on the configured ports and watches the result of the sticky BusEventMessage move to 5, and then
 * to 3 after the server stops.
 */
package com.dorroza.renvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import com.dorroza.renvetix.common.BusEventMessage;

import org.greenrobot.eventbus.EventBus;
import stubserver.ChatServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** App as the Application: database with all tables, and the SDK's connection to the configured host. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void onCreateOpensDatabaseAndReportsUnreachableServer() {
        App app = (App) RuntimeEnvironment.getApplication();
        // App.getInstance must return the very object Robolectric created.
        assertSame(app, App.getInstance());
        assertEquals("127.0.0.1", APPNetConfig.IP);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("maoyulocaldb.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Set<String> tables = new HashSet<>();
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        db.close();
        for (String t : new String[]{"myaccountdb", "frienddb", "friendchatdb", "groupdb", "groupchatdb", "groupmemberdb",
                "assistdatadb", "assistsynctimedb", "imagefacedb", "maininterfacemessagedb", "requestaddfrienddb",
                "grouprequestintodb", "grouprequestmergegroupdb"}) {
            assertTrue(t, tables.contains(t));
        }

        // The SDK keeps trying the configured address: a server that comes up is reached, and when it
        // goes away the sticky status event reports the failure.
        ChatServer server = ChatServer.start(APPNetConfig.Port, APPNetConfig.TomcatPort);
        TestSupport.waitFor("connected", () -> networkStatus() == 5);
        server.stop();
        TestSupport.waitFor("connection failure", () -> networkStatus() == 3);
        // The last status event must also carry the networkStatus refresh flag, not only the
        // result 3.
        assertTrue(EventBus.getDefault().getStickyEvent(BusEventMessage.class).isRefreshFlag("networkStatus"));
    }

    private static int networkStatus() {
        BusEventMessage status = EventBus.getDefault().getStickyEvent(BusEventMessage.class);
        // When there is no sticky event yet, the status counts as 0, which matches neither 5 nor
        // 3, so waitFor keeps polling.
        return status == null ? 0 : status.getResult();
    }
}
