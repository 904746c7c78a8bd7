/*
 * Shared helpers for the Robolectric tests: a stub chat server started once per JVM, a walk from
 * splash to login to MainBodyView, view lookups and clicks, and waits for the app's background
 * threads. The main looper only runs when a test idles it, so every helper that triggers UI work
 * idles it afterwards. waitFor alternates idling with short real sleeps until a condition holds or
 * 15 seconds pass. next drains the application's record of started activities and builds the
 * expected one from its intent, which is how one screen leads to the next. Several helpers reach
 * into EventBus and FileProvider by reflection to clear state that outlives a test in the same
 * process.
 */
package com.dorroza.renvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.DisplayGroupView;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.NewFriendView;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.ChatMessageView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.personal.PersonalView;
import com.dorroza.renvetix.mvp.view.viewImpl.group.CreateNewGroupView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ChatServer;

/** Waits for the app's background work (TCP, thread pools) while running the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Created lazily by server(); static, so every test class in the JVM shares one server on the
     * fixed ports.
     */
    private static ChatServer server;

    /** The replacement server on APPNetConfig's ports, started once for this test JVM. */
    public static synchronized ChatServer server() {
        // The method is synchronized on the class, so two callers cannot both start a server on
        // the same ports.
        if (server == null) {
            server = ChatServer.start(APPNetConfig.Port, APPNetConfig.TomcatPort);
        }
        return server;
    }

    /** The next activity the app started (waiting for it), created and shown as Android would. */
    public static <T extends Activity> T next(Class<T> expected) {
        // A one-element array because the lambda below cannot assign a local variable.
        Intent[] intent = new Intent[1];
        waitFor("start of " + expected.getSimpleName(), () -> {
            Intent i;
            // Intents are consumed as they are read: activities started before the expected one
            // are dropped and cannot be fetched again.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (expected.getName().equals(i.getComponent().getClassName())) {
                    intent[0] = i;
                    return true;
                }
            }
            return false;
        });
        // setup() takes the activity through create, start and resume, so the returned screen has
        // its views ready for the caller.
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // A disabled view would ignore the click silently, so the test fails here rather than
        // later on a missing screen.
        assertTrue(v.isEnabled());
        v.performClick();
        // Runs whatever the click posted to the main looper before the caller reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the launcher: the splash, then the account login screen. */
    public static com.dorroza.renvetix.newMVP.viewImpl.login.AccountPasswordLoginView start() {
        server();
        // The splash is built but not kept; only the login activity it starts matters.
        Robolectric.buildActivity(AppStartActivityOld.class).setup();
        // Two seconds of looper clock cover the splash's delayed start of the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return next(com.dorroza.renvetix.newMVP.viewImpl.login.AccountPasswordLoginView.class);
    }

    /** From the launcher, logs in with account (or phone) and password, landing on MainBodyView. */
    public static com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView login(String account, String password) {
        Activity login = start();
        // Repeats connectToServer until it returns true, so the login click below is not made
        // before the connection is up.
        waitFor("connection", () -> sdk.ChatSDK.getInstance().connectToServer());
        type(login, R.id.viewLoginAccountPasswordLoginViewPhoneNumber, account);
        type(login, R.id.viewLoginAccountPasswordLoginViewPassword, password);
        click(login, R.id.viewLoginAccountPasswordLoginViewLoginButton);
        return next(com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView.class);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is in wall time, not looper time, because the awaited work runs on real
        // threads.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first lets callbacks already posted by background threads run before the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails with the description once 15 seconds have passed; it runs after the check, so
            // a last success still counts.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // A real sleep gives the app's background threads time to progress between checks.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run 300 ms of its clock (delayed posts, animations). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The title bar's right button (every title component has getRightBtn). */
    public static View titleRightButton(Activity a, int titleId) {
        try {
            View title = a.findViewById(titleId);
            // Found by reflection because the title components share no shown type; a view lacking
            // getRightBtn fails as an AssertionError.
            return (View) title.getClass().getMethod("getRightBtn").invoke(title);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The popup window shown last. */
    public static PopupWindow latestPopupWindow() {
        // Robolectric records the latest popup shown in the application; if none was shown since,
        // this is an earlier step's popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Clicks the button of the popup window shown last. */
    public static void clickPopupButton(int id) {
        PopupWindow popup = latestPopupWindow();
        assertNotNull(popup);
        // performClick returns false when no click listener is set, so a button that does nothing
        // fails the test.
        assertTrue(popup.getContentView().findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a RecyclerView that shows the text, or null. */
    public static View row(Activity a, int recyclerId, String text) {
        RecyclerView rv = a.findViewById(recyclerId);
        // Lays the list out first so the adapter count and the view holders are current.
        layout(rv);
        // Walks every adapter position, not just the rows on screen, because holder scrolls to
        // each one.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = holder(rv, i);
            if (hasText(v, text)) {
                return v;
            }
        }
        // Returns null rather than failing, so callers can poll with waitFor until the row
        // appears.
        return null;
    }

    /** Measures and lays the list out on a 1080x1920 screen. */
    public static void layout(RecyclerView rv) {
        // EXACTLY specs fix the size at 1080 by 1920 pixels whatever the test's screen qualifiers
        // are.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /** The item view at position, scrolled to and laid out. */
    public static View holder(RecyclerView rv, int position) {
        // Scrolling alone does not bind the holder; the layout after it binds the view at that
        // position, so findViewHolderForAdapterPosition finds it.
        rv.scrollToPosition(position);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether the view or one under it shows the text. */
    public static boolean hasText(View v, String text) {
        // Only whole texts match; a text that merely contains the wanted one does not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The RecyclerViews under root (root included) whose adapter is of the class. */
    public static List<RecyclerView> recyclerViewsWithAdapter(View root, Class<?> adapter) {
        List<RecyclerView> out = new ArrayList<>();
        // isInstance also matches subclasses of the adapter class, and a list with no adapter
        // never matches.
        if (root instanceof RecyclerView && adapter.isInstance(((RecyclerView) root).getAdapter())) {
            out.add((RecyclerView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(recyclerViewsWithAdapter(((ViewGroup) root).getChildAt(i), adapter));
            }
        }
        return out;
    }

    /** The group as the logged-in user's local table keeps it, or null. */
    public static GroupDB myGroup(String group) {
        // Both lookups are scoped to the logged-in account, so they need a login first.
        return GroupDBProcessor.getInstance().selectOne(group, App.getInstance().myAccount());
    }

    /** The member's row of the group in the logged-in user's local table, or null. */
    public static GroupMemberDB groupMember(String group, String account) {
        return GroupMemberDBProcessor.getInstance().selectOne(group, account, App.getInstance().myAccount());
    }

    /** The peer asks the logged-in user to be friends; the user accepts in NewFriendView, opened from the contacts tab. */
    public static void befriend(MainBodyView main, Peer who) throws InterruptedException {
        String hello = "hi from " + who.account;
        // The greeting carries the peer's account, so its request row is unique in the list.
        who.applyToBeFriend(App.getInstance().myAccount(), hello);
        row(main, R.id.viewAddressListViewRecyclerView, "新的朋友").performClick();
        NewFriendView newFriend = next(NewFriendView.class);
        // The request comes as a push on a background thread, so the row is polled until
        // NewFriendView shows it.
        waitFor("request row", () -> row(newFriend, R.id.viewNewFriendViewRequestAddFriendRecyclerView, hello) != null);
        // The row's button accepts; the wait after it returns once the presenter holds the new
        // friend.
        row(newFriend, R.id.viewNewFriendViewRequestAddFriendRecyclerView, hello).findViewById(R.id.viewNewFriendViewHolderButtonRequest).performClick();
        waitFor("friend", () -> FriendDataPresenter.getInstance().select(who.account) != null);
        // Finishing NewFriendView returns the caller to the main screen for its next steps.
        newFriend.finish();
    }

    /** Contacts tab → the friend's row → PersonalView "发送消息" → the chat. */
    public static ChatMessageView openChatWithFriend(MainBodyView main, String name) {
        // Waits because the friend row only appears after the contact list refreshes.
        waitFor("friend row", () -> row(main, R.id.viewAddressListViewRecyclerView, name) != null);
        row(main, R.id.viewAddressListViewRecyclerView, name).performClick();
        PersonalView personal = next(PersonalView.class);
        click(personal, R.id.viewDetailInfoPersonalViewMessageButton);
        return next(ChatMessageView.class);
    }

    /** Contacts tab → 群聊 → the title's button → the chosen friends → confirm: the new group's chat. */
    public static ChatMessageView createGroupWithFriends(MainBodyView main, String... friendNames) {
        row(main, R.id.viewAddressListViewRecyclerView, "群聊").performClick();
        DisplayGroupView groups = next(DisplayGroupView.class);
        // The group list's title button opens the create-group screen.
        titleRightButton(groups, R.id.viewDisplayGroupViewTitle).performClick();
        CreateNewGroupView create = next(CreateNewGroupView.class);
        for (String name : friendNames) {
            // Each click selects one friend; a name without a matching row makes row return null
            // and the click throw.
            row(create, R.id.viewGroupCreateNewGroupViewRecyclerView, name).performClick();
        }
        // The create screen's title button confirms, and the app then opens the new group's chat.
        titleRightButton(create, R.id.viewGroupCreateNewGroupViewTitle).performClick();
        return next(ChatMessageView.class);
    }

    /**
     * Screens of earlier tests stay alive in this JVM (Robolectric destroys none) and EventBus is one
     * per process: drops every subscriber so the next test's events reach only its own screens.
     */
    public static void unregisterEventBusSubscribers() {
        // eventBusSubscribers returns a copy, so unregistering inside the loop does not change the
        // map being iterated.
        for (Object subscriber : eventBusSubscribers()) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Robolectric empties the main looper between tests: an event a background thread posted at the
     * end of the last test leaves the bus's main-thread poster waiting for a message that is gone,
     * and it would post none again. Drops those events and lets the poster start again.
     */
    public static void resetEventBusMainThreadPoster() {
        try {
            // mainThreadPoster, its queue and handlerActive are EventBus internals read by name;
            // if a field is missing this fails as an AssertionError.
            Object poster = field(EventBus.getDefault(), "mainThreadPoster");
            // Draining and resetting happen under the poster's lock, so code that locks the poster
            // sees both steps together.
            synchronized (poster) {
                Object queue = field(poster, "queue");
                java.lang.reflect.Method poll = queue.getClass().getDeclaredMethod("poll");
                poll.setAccessible(true);
                // poll returns null once the queue is empty, which ends the loop.
                while (poll.invoke(queue) != null) {
                    // events of the last test's screens
                }
                Field active = poster.getClass().getDeclaredField("handlerActive");
                active.setAccessible(true);
                // With handlerActive false, the next event posted sends a fresh message to the
                // main looper instead of waiting for the one that was dropped.
                active.set(poster, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** As unregisterEventBusSubscribers, but only activities and fragments. */
    public static void unregisterScreensFromEventBus() {
        for (Object subscriber : eventBusSubscribers()) {
            if (subscriber instanceof Activity || subscriber instanceof Fragment) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    /**
     * typesBySubscriber maps each registered subscriber to its event types, so its keys are all
     * subscribers; the copy lets callers unregister while iterating.
     */
    private static ArrayList<Object> eventBusSubscribers() {
        try {
            Field f = EventBus.class.getDeclaredField("typesBySubscriber");
            f.setAccessible(true);
            return new ArrayList<>(((Map<?, ?>) f.get(EventBus.getDefault())).keySet());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** FileProvider keeps the storage roots of the first test's app; each test's app has new folders. */
    public static void clearFileProviderRoots() {
        try {
            // sCache is a static map shared by all FileProvider instances; clearing it makes roots
            // be read again for the current app's folders.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes data to f, making its folders. */
    public static File write(File f, byte[] data) throws IOException {
        // getParentFile returns null for a bare name, so f must have a folder in its path.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /** What another client gets from the server's HTTP side. */
    public static byte[] http(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            // Error statuses already throw from getInputStream; this check also rejects other
            // success codes such as 204.
            assertEquals(200, c.getResponseCode());
            return in.readAllBytes();
        } finally {
            // Disconnecting in finally frees the connection whether the read or the assertion
            // failed.
            c.disconnect();
        }
    }

    /** A content provider that only answers queries (media store, contacts): subclasses give query. */
    public abstract static class QueryOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // No type by default; MediaRows overrides it for its image row.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
