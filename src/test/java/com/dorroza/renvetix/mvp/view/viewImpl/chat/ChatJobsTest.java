/*
 * End-to-end Robolectric tests drive friend chat through the real screens, starting from login
 * against the server that Peer and TestSupport talk to. Before each test, newProcess resets the
 * static singletons that a new app process would start without. loginWithFriends then registers
 * Ann and her peers, logs her in and befriends each peer. Each test acts through UI helpers (send,
 * say, pin, collect) and checks two things: what the views show (bubbles, conversations, unread)
 * and what the SQLite tables hold (chatRows and the processors' selectAll). The field main always
 * points at the current main screen, because a simulated restart replaces it.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat;

import static com.dorroza.renvetix.TestSupport.befriend;
import static com.dorroza.renvetix.TestSupport.clickPopupButton;
import static com.dorroza.renvetix.TestSupport.holder;
import static com.dorroza.renvetix.TestSupport.layout;
import static com.dorroza.renvetix.TestSupport.openChatWithFriend;
import static com.dorroza.renvetix.TestSupport.recyclerViewsWithAdapter;
import static com.dorroza.renvetix.TestSupport.resetEventBusMainThreadPoster;
import static com.dorroza.renvetix.TestSupport.row;
import static com.dorroza.renvetix.TestSupport.text;
import static com.dorroza.renvetix.TestSupport.unregisterScreensFromEventBus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.Peer;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.FriendChatDB;
import com.dorroza.renvetix.SQliteDB.bean.ImageFaceDB;
import com.dorroza.renvetix.SQliteDB.bean.MainInterfaceMessageDB;
import com.dorroza.renvetix.SQliteDB.processor.FriendChatDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.ImageFaceDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.MainInterfaceMessageDBProcessor;
import com.dorroza.renvetix.TestSupport;
import com.dorroza.renvetix.TestSupport.QueryOnlyProvider;
import com.dorroza.renvetix.mvp.adapter.chat.face.ChatMessageFaceViewFaceViewPager2ItemEmojiAdapter;
import com.dorroza.renvetix.mvp.adapter.chat.face.ChatMessageFaceViewFaceViewPager2ItemImageAdapter;
import com.dorroza.renvetix.mvp.model.chat.ChatMessageManageCollectFaceModel;
import com.dorroza.renvetix.mvp.model.mainInterfaceMessage.MainInterfaceMessageModel;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessageFacePresenter;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessageManageCollectFacePresenterOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.presenter.mainInterfaceMessage.MainInterfaceMessagePresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.NewFriendView;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.manageCollectFace.ChatMessageManageCollectFaceView;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.viewer.ChatMessagePictureViewerView;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.viewer.ChatMessageTextViewerView;
import com.dorroza.renvetix.mvp.view.viewImpl.chatBackground.ChatBackgroundView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.mvp.view.viewImpl.personal.FriendToFriendSetDataView;
import com.dorroza.renvetix.mvp.view.viewImpl.photoAlbum.PhotoAlbumDetailedDataView;
import com.dorroza.renvetix.mvp.view.viewImpl.photoAlbum.PhotoAlbumDetailedSingleDisplayView;
import com.dorroza.renvetix.mvp.view.viewImpl.photoAlbum.PhotoAlbumSelectDataView;
import com.dorroza.renvetix.tools.AndroidTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat between friends, from the app's start against the replacement server. Ann is the app's
 * user; Bob (and Cat) are peers that become her friends through NewFriendView.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Every peer made by loginWithFriends is kept here so that closePeers can close it after the
     * test. Ann's own Peer is closed as soon as it is registered and is never added.
     */
    private final List<Peer> peers = new ArrayList<>();
    /**
     * The main screen of the current login. loginWithFriends sets it, and the restart in
     * conversationListPinsDeletesAndSurvivesRestart sets it again. conversations, unread and pin
     * read through it, so after a restart they follow the new screen.
     */
    private MainBodyView main;

    @Before
    public void freshProcess() throws Exception {
        // Runs before every test so that static presenter state left by an earlier test in this
        // JVM does not leak into this one.
        newProcess();
    }

    @After
    public void closePeers() {
        for (Peer p : peers) {
            p.close();
        }
    }

    @Test
    public void opensChatFromFriendListAndConversationList() throws Exception {
        Peer bob = loginWithFriends("Bob")[0];
        say(bob, "hi ann");
        // Bob's text reaches the app asynchronously, so the test polls until the conversation row
        // appears instead of checking at once.
        TestSupport.waitFor("conversation row", () -> row(main, R.id.viewMainInterfaceMessageViewRecyclerView, "hi ann") != null);

        ChatMessageView chat = openChatWithFriend(main, "Bob");
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.pluginTitleLeftText)).getText().toString());
        // Position 0 holds a row placed ahead of the first message, so the first text is at
        // position 1.
        assertEquals("hi ann", bubbles(chat).get(1));
        // With no background chosen, the chat shows background_1. setsChatBackground picks
        // position 2, which stores "2" and shows background_3.
        assertEquals(R.mipmap.background_1, background(chat));
        chat.onBackPressed();

        // Opens the same chat a second way, from its conversation row. Opening the chat must also
        // hide that row's new-message badge.
        row(main, R.id.viewMainInterfaceMessageViewRecyclerView, "Bob").performClick();
        ChatMessageView again = TestSupport.next(ChatMessageView.class);
        assertEquals("hi ann", bubbles(again).get(1));
        assertEquals(View.GONE, row(main, R.id.viewMainInterfaceMessageViewRecyclerView, "Bob")
                .findViewById(R.id.viewMainInterfaceMessageViewHolderNewMessageCount).getVisibility());
    }

    @Test
    public void sendsTextToFriend() throws Exception {
        Peer bob = loginWithFriends("Bob")[0];
        ChatMessageView chat = openChatWithFriend(main, "Bob");
        send(chat, "hello bob");
        // Waits for the server to push the message to Bob's connection, then reads its text from
        // the pushed JSON.
        assertEquals("hello bob", JSON.parseObject(bob.await("SystemSend_FriendMessage", -1).getData()).getString("text"));
        TestSupport.waitFor("bubble", () -> bubbles(chat).size() == 2);
        assertEquals("hello bob", bubbles(chat).get(1));
        // State 1 is what a row holds once the server has accepted the text.
        assertEquals(1, chatRows(bob).get(0).getState());

        // the server refuses a text to someone who is no longer a friend
        bob.request(bob.account, 3, 3, "friend_removeFriend", App.getInstance().myAccount());
        // Waits until Bob's row leaves the address list, so the app knows about the removal before
        // the next send.
        TestSupport.waitFor("unfriended", () -> row(main, R.id.viewAddressListViewRecyclerView, "Bob") == null);
        send(chat, "still there?");
        TestSupport.waitFor("failed bubble", () -> bubbles(chat).size() == 3);
        // bubbles appends " [resend]" when the row's resend icon is visible. The failed row is
        // stored with state 2.
        assertEquals("still there? [resend]", bubbles(chat).get(2));
        assertEquals(2, chatRows(bob).get(1).getState());

        // Bob must be a friend again, or the server would refuse the resend as well.
        befriend(main, bob);
        row(chat, R.id.viewChatMessageRecyclerView, "still there?").findViewById(R.id.viewChatMessageHolderSendAgain).performClick();
        assertEquals("still there?", JSON.parseObject(bob.await("SystemSend_FriendMessage", -1).getData()).getString("text"));
        TestSupport.waitFor("resent", () -> bubbles(chat).get(2).equals("still there?"));
        // Still two rows: the resend updates the failed row to state 1 in place and adds no new
        // row.
        assertEquals(2, chatRows(bob).size());
        assertEquals(1, chatRows(bob).get(1).getState());
    }

    @Test
    public void receivesTextInOpenChatOrAsUnread() throws Exception {
        Peer bob = loginWithFriends("Bob")[0];
        ChatMessageView chat = openChatWithFriend(main, "Bob");
        say(bob, "are you there");
        // With the chat open, the incoming text goes straight into the list as the second row.
        TestSupport.waitFor("shown in chat", () -> bubbles(chat).size() == 2);
        assertEquals("are you there", bubbles(chat).get(1));
        chat.onBackPressed();

        say(bob, "hello?");
        // Once the chat is closed, each new text raises the badge on Bob's conversation row by
        // one. The test waits for each step because delivery is asynchronous.
        TestSupport.waitFor("unread", () -> "1".equals(unread("Bob")));
        say(bob, "ann!");
        TestSupport.waitFor("unread", () -> "2".equals(unread("Bob")));
        // The main screen's first tab shows the same total of unread messages.
        assertEquals("2", ((TextView) main.findViewById(R.id.viewMainBodyViewTab1Text)).getText().toString());
        List<FriendChatDB> rows = chatRows(bob);
        assertEquals(3, rows.size());
        assertEquals("ann!", rows.get(2).getContent());
        // whoSend 0 marks a row received from the friend. The app's own sends are the other value.
        assertEquals(0, rows.get(2).getWhoSend());
    }

    @Test
    public void conversationListPinsDeletesAndSurvivesRestart() throws Exception {
        // Bob writes first and Cat second, so the list shows Cat on top: the most recent
        // conversation comes first.
        Peer[] friends = loginWithFriends("Bob", "Cat");
        say(friends[0], "from bob");
        TestSupport.waitFor("bob's row", () -> conversations().size() == 1);
        say(friends[1], "from cat");
        TestSupport.waitFor("two rows", () -> conversations().size() == 2);
        assertEquals("Cat", conversations().get(0));

        // Pinning from the long-press popup puts Bob above Cat even though his message is older.
        // The flag is saved on Bob's friend record.
        pin("Bob", R.id.viewMainInterfaceMessageDownPopUpWindowsButtonPopUp);
        assertEquals("Bob", conversations().get(0));
        assertTrue(FriendDataPresenter.getInstance().select(friends[0].account).isPlacedAtTheTopChat());

        // restart: a new process loads the list from its table
        String me = App.getInstance().myAccount();
        // Simulated restart: finish the main screen, reset the statics as a new process would, and
        // log in again. The list must then be rebuilt from its table, with Bob still pinned first.
        main.finish();
        newProcess();
        main = TestSupport.login(me, "secret1");
        assertEquals(2, conversations().size());
        assertEquals("Bob", conversations().get(0));
        assertEquals("from cat", ((TextView) row(main, R.id.viewMainInterfaceMessageViewRecyclerView, "Cat")
                .findViewById(R.id.viewMainInterfaceMessageViewHolderMessage)).getText().toString());
        // The unread count of Cat's row survives the restart.
        assertEquals("1", unread("Cat"));

        pin("Bob", R.id.viewMainInterfaceMessageDownPopUpWindowsButtonNoPopUp);
        assertFalse(FriendDataPresenter.getInstance().select(friends[0].account).isPlacedAtTheTopChat());
        // The delete button removes Cat's row. The table keeps only Bob's row, now with pop-up
        // level 0 after the unpin above.
        pin("Cat", R.id.viewMainInterfaceMessageDownPopUpWindowsButtonDelete);
        assertEquals(1, conversations().size());
        List<MainInterfaceMessageDB> table = MainInterfaceMessageDBProcessor.getInstance().selectAll();
        assertEquals(1, table.size());
        assertEquals(friends[0].account, table.get(0).getAccount());
        assertEquals(0, table.get(0).getPopUpLevel());
    }

    @Test
    public void setsChatBackground() throws Exception {
        Peer bob = loginWithFriends("Bob")[0];
        ChatMessageView chat = openChatWithFriend(main, "Bob");
        FriendToFriendSetDataView settings = openSettings(chat);
        TestSupport.click(settings, R.id.viewFriendToFriendSetDataViewSetChatBG);
        ChatBackgroundView backgrounds = TestSupport.next(ChatBackgroundView.class);
        // Picks position 2 in the background grid and confirms it with the title's right button.
        // That stores "2" on Bob's friend record and changes the chat's background to background_3
        // while the chat stays open.
        holder(backgrounds.findViewById(R.id.viewChatBackgroundViewRecyclerView), 2).performClick();
        TestSupport.click(backgrounds, R.id.pluginTitleRightBtn);
        assertEquals("2", FriendDataPresenter.getInstance().select(bob.account).getChatBG());
        assertEquals(R.mipmap.background_3, background(chat));
    }

    @Test
    public void clearsChatHistory() throws Exception {
        Peer bob = loginWithFriends("Bob")[0];
        ChatMessageView chat = openChatWithFriend(main, "Bob");
        send(chat, "one");
        say(bob, "two");
        // One sent and one received message, plus the leading row, make three rows.
        TestSupport.waitFor("two bubbles", () -> bubbles(chat).size() == 3);
        FriendToFriendSetDataView settings = openSettings(chat);
        TestSupport.click(settings, R.id.viewFriendToFriendSetDataViewClearChatData);
        // The latest dialog is the confirmation that the settings screen opened. Its message names
        // the friend.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否清理和[Bob]的聊天记录?", ((TextView) dialog.findViewById(R.id.viewMyDialogViewMessage)).getText().toString());
        dialog.findViewById(R.id.viewMyDialogViewYesButton).performClick();
        // After the confirmation the chat empties, a toast reports success, and both Bob's chat
        // rows and the conversation row are gone.
        TestSupport.waitFor("cleared", () -> bubbles(chat).isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(chatRows(bob).isEmpty());
        assertTrue(conversations().isEmpty());
    }

    @Test
    public void insertsEmojiFromFacePanel() throws Exception {
        Peer bob = loginWithFriends("Bob")[0];
        ChatMessageView chat = openChatWithFriend(main, "Bob");
        TestSupport.click(chat, R.id.viewChatMessageInputBtnFaceView);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.viewChatMessageFaceOtherView).getVisibility());
        // The face panel's pager has several RecyclerView pages. The emoji page is found by its
        // adapter class.
        RecyclerView emoji = find(chat.findViewById(R.id.viewChatMessageFaceViewFaceManagerViewPager), ChatMessageFaceViewFaceViewPager2ItemEmojiAdapter.class);
        holder(emoji, 1).findViewById(R.id.viewChatMessageFaceViewViewpager2RecyclerItemFaceEmoji).performClick();
        holder(emoji, 2).findViewById(R.id.viewChatMessageFaceViewViewpager2RecyclerItemFaceEmoji).performClick();
        // Each tapped emoji is appended to the input field in tap order. Once the field has text,
        // the send button is shown.
        assertEquals("\ud83d\ude00\ud83d\ude01", text(chat, R.id.viewChatMessageInputBtnInputText));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.viewChatMessageInputBtnSendBtn).getVisibility());
        TestSupport.click(chat, R.id.viewChatMessageInputBtnSendBtn);
        assertEquals("\ud83d\ude00\ud83d\ude01", JSON.parseObject(bob.await("SystemSend_FriendMessage", -1).getData()).getString("text"));
    }

    @Test
    public void collectsManagesAndSendsFaces() throws Exception {
        // The album reads external storage, so the permissions are granted before any screen asks
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Peer bob = loginWithFriends("Bob")[0];
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Faces");
        File cat = picture(dir, "cat.jpg");
        File dance = gif(dir, "dance.gif");
        // Registers Media under the "media" authority, so the album's media-store queries read
        // these two rows. cat.jpg carries date 20 and dance.gif date 10.
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        media.rows.add(new Object[]{cat.getPath(), 20L, "image/jpeg"});
        media.rows.add(new Object[]{dance.getPath(), 10L, "image/gif"});
        ChatMessageView chat = openChatWithFriend(main, "Bob");

        TestSupport.click(chat, R.id.viewChatMessageInputBtnFaceView);
        // Position 3 of the face-manager strip switches the panel to the collect page. On that
        // page cell 1 is "+", which opens the manage screen.
        holder(chat.findViewById(R.id.viewChatMessageFaceViewFaceManagerRecyclerView), 3)
                .findViewById(R.id.viewChatMessageFaceViewFaceManagerHolderImage).performClick();
        face(chat, 1).performClick();
        ChatMessageManageCollectFaceView manage = TestSupport.next(ChatMessageManageCollectFaceView.class);
        // The title counts collected faces: 0 at first and 2 after both pictures are added.
        assertEquals("添加的单个表情(0)", text(manage, R.id.pluginTitleLeftText));
        collect(manage, "cat.jpg");
        collect(manage, "dance.gif");
        assertEquals("添加的单个表情(2)", text(manage, R.id.pluginTitleLeftText));
        List<ImageFaceDB> faces = ImageFaceDBProcessor.getInstance().selectAll();
        assertEquals(2, faces.size());
        for (ImageFaceDB f : faces) {
            // Each collected face is copied into the facecollect folder under the file path stored
            // on its row.
            assertTrue(new File(AndroidTools.getExternalImageDirPath() + "/facecollect/" + f.getFilePath()).isFile());
        }

        // manage: move the older (jpg) face to the front, then delete it
        TestSupport.click(manage, R.id.pluginTitleRightBtn);
        RecyclerView grid = manage.findViewById(R.id.viewChatMessageManageCollectFaceViewRecyclerView);
        // cat.jpg was collected first and sits at index 1 of selectAll. In manage mode, grid
        // position 1 is that same face.
        assertTrue(faces.get(1).getFilePath().endsWith(".jpg"));
        holder(grid, 1).findViewById(R.id.viewChatMessageManageCollectFaceViewHolderThumbnailImageRightCornerCheckMark).performClick();
        // The bottom-left button moves the checked face to the front, after which selectAll
        // returns the jpg first. The bottom-right button then deletes the checked face at position
        // 0.
        TestSupport.click(manage, R.id.viewChatMessageManageCollectFaceViewBottomButtonLeft);
        faces = ImageFaceDBProcessor.getInstance().selectAll();
        assertTrue(faces.get(0).getFilePath().endsWith(".jpg"));
        holder(grid, 0).findViewById(R.id.viewChatMessageManageCollectFaceViewHolderThumbnailImageRightCornerCheckMark).performClick();
        TestSupport.click(manage, R.id.viewChatMessageManageCollectFaceViewBottomButtonRight);
        assertEquals("添加的单个表情(1)", text(manage, R.id.pluginTitleLeftText));
        faces = ImageFaceDBProcessor.getInstance().selectAll();
        assertEquals(1, faces.size());
        assertTrue(faces.get(0).getFilePath().endsWith(".gif"));
        manage.onBackPressed();

        // the face panel shows the collected gif; tapping it sends it from the collect folder
        TestSupport.waitFor("collected face", () -> facePage(chat).getAdapter().getItemCount() == 3);
        face(chat, 2).performClick();
        TestSupport.waitFor("face bubble", () -> chatRows(bob).size() == 1);
        FriendChatDB sent = chatRows(bob).get(0);
        // A face is sent as a type-3 row whose content is the full path in the facecollect folder.
        // State 1 follows once the upload is accepted.
        assertEquals(3, sent.getType());
        assertEquals(AndroidTools.getExternalImageDirPath() + "/facecollect/" + faces.get(0).getFilePath(), sent.getContent());
        assertEquals(1, sent.getState());
        // The upload is only complete when the server's log has a line containing "done" and Ann's
        // account.
        TestSupport.waitFor("upload on the server", () -> TestSupport.server().log().stream()
                .anyMatch(l -> l.contains("done") && l.contains(App.getInstance().myAccount())));
    }

    @Test
    public void viewsTextAndPictureFullScreen() throws Exception {
        loginWithFriends("Bob");
        // a collected face to send as a picture (collecting is the face job's part)
        File sunset = picture(new File(AndroidTools.getExternalImageDirPath(), "facecollect"), "sunset.jpg");
        // Creates the collected face directly, as a file in facecollect plus its ImageFaceDB row,
        // so the collect page lists sunset.jpg without going through the album.
        ImageFaceDB row = new ImageFaceDB();
        row.setMd5("sunset");
        row.setFolder("facecollect");
        row.setIsTitle(7);
        row.setFilePath("sunset.jpg");
        ImageFaceDBProcessor.getInstance().addOne(row);
        ChatMessageView chat = openChatWithFriend(main, "Bob");
        send(chat, "read me in full");
        TestSupport.waitFor("bubble", () -> bubbles(chat).size() == 2);
        // Tapping a text bubble opens the full-screen text viewer with that text.
        row(chat, R.id.viewChatMessageRecyclerView, "read me in full").findViewById(R.id.viewChatMessageHolderText).performClick();
        ChatMessageTextViewerView textViewer = TestSupport.next(ChatMessageTextViewerView.class);
        assertEquals("read me in full", text(textViewer, R.id.viewChatMessageTextViewerText));
        textViewer.onBackPressed();

        TestSupport.click(chat, R.id.viewChatMessageInputBtnFaceView);
        holder(chat.findViewById(R.id.viewChatMessageFaceViewFaceManagerRecyclerView), 3)
                .findViewById(R.id.viewChatMessageFaceViewFaceManagerHolderImage).performClick();
        // Position 2 on the collect page is sunset.jpg. Sending it adds a third row, at position
        // 2, with a static image.
        face(chat, 2).performClick();
        TestSupport.waitFor("picture bubble", () -> bubbles(chat).size() == 3);
        holder(chat.findViewById(R.id.viewChatMessageRecyclerView), 2).findViewById(R.id.viewChatMessageHolderStaticImg).performClick();
        ChatMessagePictureViewerView pictureViewer = TestSupport.next(ChatMessagePictureViewerView.class);
        // The picture viewer gets the picture's path as its Flag extra, and that path is the file
        // in facecollect.
        assertEquals(sunset.getPath(), pictureViewer.getIntent().getExtras().getString(ChatMessagePictureViewerView.Flag));
        TestSupport.waitFor("picture shown", () -> ((ImageView) pictureViewer.findViewById(R.id.viewChatMessagePictureViewerImage)).getDrawable() != null);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * What a new process of the app has and this JVM keeps between tests (Robolectric gives each
     * test a new application and files, but statics stay): no screens subscribed to the event bus
     * (finished activities are not destroyed), the conversation list not loaded yet, the
     * collected faces loaded from this test's table and the face folder made in this test's files
     * (the singleton presenters do both once per process).
     */
    private static void newProcess() throws Exception {
        // The steps below give the singletons what a new process would have, for a test whose
        // application and files are new.
        resetEventBusMainThreadPoster();
        unregisterScreensFromEventBus();
        // A fresh model, plus needsFirstLoad set to true, makes the next login load the
        // conversation list from this test's table. The restart in the pinning test relies on
        // this.
        MainInterfaceMessagePresenterOld p = MainInterfaceMessagePresenterOld.getInstance();
        set(p, "model", new MainInterfaceMessageModel());
        set(p, "needsFirstLoad", true);
        // The collect-face model is reloaded against this test's database, so faces from an
        // earlier test do not appear.
        ChatMessageManageCollectFaceModel faces = new ChatMessageManageCollectFaceModel();
        faces.initAndLoad();
        set(ChatMessageManageCollectFacePresenterOld.getInstance(), "model", faces);
        // initFaceFolder is private. It is called through reflection so that the face folder is
        // made in this test's files.
        java.lang.reflect.Method folder = ChatMessageFacePresenter.class.getDeclaredMethod("initFaceFolder");
        folder.setAccessible(true);
        folder.invoke(ChatMessageFacePresenter.getInstance());
    }

    private static void set(Object o, String name, Object value) throws Exception {
        // getDeclaredField only looks at the runtime class itself, not its superclasses, so name
        // must be declared there. Otherwise a NoSuchFieldException is thrown.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** Registers Ann and the named peers, logs in as Ann, and makes each peer her friend. */
    private Peer[] loginWithFriends(String... names) throws Exception {
        // Ann only needs an account on the server, so her peer connection is closed at once and
        // the app logs in as her.
        Peer me = Peer.newUser("Ann", "secret1");
        me.close();
        Peer[] out = new Peer[names.length];
        for (int i = 0; i < names.length; i++) {
            out[i] = Peer.newUser(names[i], "secret2");
            peers.add(out[i]);
        }
        // befriend runs in name order, one peer at a time, against the logged-in main screen.
        main = TestSupport.login(me.account, "secret1");
        for (Peer p : out) {
            befriend(main, p);
        }
        return out;
    }

    /** The peer sends Ann a text. */
    private void say(Peer peer, String text) throws Exception {
        // Ann's account is taken from the logged-in app, and the peer sends the text to it through
        // the server under its own account.
        String me = App.getInstance().myAccount();
        peer.request(peer.account, me, 2, 1, "friend_sendTextMessage", new JSONObject().fluentPut("account", me).fluentPut("text", text));
    }

    private static FriendToFriendSetDataView openSettings(ChatMessageView chat) {
        // The lookup is scoped to the chat's title bar because pluginTitleRightBtn ids recur
        // across layouts.
        chat.findViewById(R.id.viewChatMessageViewTitle).findViewById(R.id.pluginTitleRightBtn).performClick();
        return TestSupport.next(FriendToFriendSetDataView.class);
    }

    private static void send(ChatMessageView chat, String text) {
        TestSupport.type(chat, R.id.viewChatMessageInputBtnInputText, text);
        TestSupport.click(chat, R.id.viewChatMessageInputBtnSendBtn);
    }

    private List<FriendChatDB> chatRows(Peer friend) {
        // The rows between Ann and this friend as the processor returns them. The tests index them
        // in send order.
        return FriendChatDBProcessor.getInstance().selectAll(App.getInstance().myAccount(), friend.account);
    }

    /** Long-presses the conversation row and clicks the popup's button. */
    private void pin(String name, int button) {
        // The long press opens the popup, and clickPopupButton presses the given button. The same
        // helper pins, unpins and deletes.
        row(main, R.id.viewMainInterfaceMessageViewRecyclerView, name).performLongClick();
        clickPopupButton(button);
    }

    private static int background(ChatMessageView chat) {
        // Reads the resource id the background drawable was created from, via Robolectric's
        // drawable shadow.
        return shadowOf(((ImageView) chat.findViewById(R.id.viewChatMessageRecyclerViewBackgroundImage)).getDrawable()).getCreatedFromResId();
    }

    /** The names on the conversation list, top first. */
    private List<String> conversations() {
        RecyclerView rv = main.findViewById(R.id.viewMainInterfaceMessageViewRecyclerView);
        // Lays out the list first so that holder can bind every position before the names are
        // read.
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) holder(rv, i).findViewById(R.id.viewMainInterfaceMessageViewHolderName)).getText().toString());
        }
        return out;
    }

    /** The cell of the face panel's collect page at the position (1 is "+"). */
    private static View face(ChatMessageView chat, int position) {
        return holder(facePage(chat), position).findViewById(R.id.viewChatMessageFaceViewViewpager2RecyclerItemFaceImg);
    }

    private static RecyclerView facePage(ChatMessageView chat) {
        // Idles the main looper for 100 ms so that the pager has bound its pages before the search
        // for the image adapter.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return find(chat.findViewById(R.id.viewChatMessageFaceViewFaceManagerViewPager), ChatMessageFaceViewFaceViewPager2ItemImageAdapter.class);
    }

    /** "+" on the manage screen, the album's summary row, the picture, and "使用". */
    private static void collect(ChatMessageManageCollectFaceView manage, String name) {
        // Steps: "+" at manage-grid position 0, the first folder row, the picture, then the
        // confirm button.
        holder(manage.findViewById(R.id.viewChatMessageManageCollectFaceViewRecyclerView), 0)
                .findViewById(R.id.viewChatMessageManageCollectFaceViewHolderThumbnailImage).performClick();
        PhotoAlbumSelectDataView folders = TestSupport.next(PhotoAlbumSelectDataView.class);
        RecyclerView rows = folders.findViewById(R.id.viewPhotoAlbumRecyclerView);
        holder(rows, 0).performClick();
        PhotoAlbumDetailedDataView album = TestSupport.next(PhotoAlbumDetailedDataView.class);
        RecyclerView grid = album.findViewById(R.id.viewPhotoAlbumDetailedRecyclerView);
        // cat.jpg comes first both in Media's row order and by date modified (20 over 10), so the
        // jpg sits at grid position 0 and the gif at 1.
        holder(grid, name.endsWith(".jpg") ? 0 : 1).findViewById(R.id.viewPhotoAlbumDetailedHolderThumbnailImage).performClick();
        PhotoAlbumDetailedSingleDisplayView single = TestSupport.next(PhotoAlbumDetailedSingleDisplayView.class);
        TestSupport.click(single, R.id.pluginTitleRightBtn);
    }

    private static File picture(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        // An 8x8 bitmap in one solid colour, compressed to JPEG at quality 90, makes a small
        // decodable picture.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffff8800);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** A 1x1 GIF. */
    private static File gif(File dir, String name) throws Exception {
        // The folder is created first so that the write has a parent directory.
        dir.mkdirs();
        File f = new File(dir, name);
        java.nio.file.Files.write(f.toPath(), new byte[]{0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
                (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x21, (byte) 0xf9, 4, 1, 0, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0,
                0, 2, 2, 0x44, 1, 0, 0x3b});
        return f;
    }

    /** The media store's images as the album reads them: {path, date modified, mime type}. */
    public static class Media extends QueryOnlyProvider {
        /**
         * Each row holds {path, date modified, mime type}. Rows are returned in insertion order,
         * without sorting.
         */
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] r : rows) {
                // Only image URIs return rows. With selection args, a row is kept only if its mime
                // type is among them; with null args, every row is kept.
                if (uri.getPath().contains("/images/") && (args == null || java.util.Arrays.asList(args).contains(r[2]))) {
                    Object[] out = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // _data gets the path and date_modified the date. Every other requested
                        // column gets the mime type. For example, the projection {"_data",
                        // "mime_type"} yields {path, mime}.
                        out[i] = "_data".equals(projection[i]) ? r[0] : "date_modified".equals(projection[i]) ? r[1] : r[2];
                    }
                    c.addRow(out);
                }
            }
            return c;
        }
    }

    /** The RecyclerView under root whose adapter is of the class. */
    private static RecyclerView find(View root, Class<?> adapter) {
        List<RecyclerView> all = recyclerViewsWithAdapter(root, adapter);
        // Returns the first match in search order, or null when no RecyclerView has that adapter.
        return all.isEmpty() ? null : all.get(0);
    }

    /** The unread badge of a conversation row, or null when hidden. */
    private String unread(String name) {
        TextView badge = row(main, R.id.viewMainInterfaceMessageViewRecyclerView, name).findViewById(R.id.viewMainInterfaceMessageViewHolderNewMessageCount);
        // A badge that is not VISIBLE counts as no unread messages.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    /** The texts of the chat's rows, in order ("tip:" for time tips, " [resend]" for failed ones). */
    private static List<String> bubbles(ChatMessageView chat) {
        RecyclerView rv = chat.findViewById(R.id.viewChatMessageRecyclerView);
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = holder(rv, i);
            // A row is classed by which view it has: a tip text, a message text, or neither, which
            // gives "?".
            TextView text = v.findViewById(R.id.viewChatMessageHolderText);
            TextView tip = v.findViewById(R.id.viewChatMessageHolderSpecialPromptMessageText);
            View again = v.findViewById(R.id.viewChatMessageHolderSendAgain);
            // Because of the ternary's grouping, " [resend]" is only added to non-tip rows. A
            // visible resend icon on a text row "x" gives "x [resend]".
            out.add(tip != null ? "tip:" + tip.getText() : (text != null ? text.getText().toString() : "?")
                    + (again != null && again.getVisibility() == View.VISIBLE ? " [resend]" : ""));
        }
        return out;
    }
}
