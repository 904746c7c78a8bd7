/*
 * Robolectric tests that drive the app's group screens as one logged-in user against a test
 * server, while other users act through Peer connections speaking the same request and push
 * protocol. Each test registers its own accounts, logs the app in through the login helper, and
 * builds groups with peerGroup, which waits until the app's local database holds the group.
 * Assertions then cover three things: pushes the peers receive (awaited by handler name and type),
 * rows in the app's SQLite processors, and the views of whichever screen TestSupport.next returns.
 * Screens and EventBus subscriptions live for the whole JVM, so the @After hook unregisters them
 * between tests.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.group;

import static com.dorroza.renvetix.TestSupport.befriend;
import static com.dorroza.renvetix.TestSupport.clickPopupButton;
import static com.dorroza.renvetix.TestSupport.createGroupWithFriends;
import static com.dorroza.renvetix.TestSupport.groupMember;
import static com.dorroza.renvetix.TestSupport.holder;
import static com.dorroza.renvetix.TestSupport.layout;
import static com.dorroza.renvetix.TestSupport.myGroup;
import static com.dorroza.renvetix.TestSupport.row;
import static com.dorroza.renvetix.TestSupport.text;
import static com.dorroza.renvetix.TestSupport.titleRightButton;
import static com.dorroza.renvetix.TestSupport.unregisterEventBusSubscribers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.Peer;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupChatDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.TestSupport;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.DisplayGroupView;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.CustomCaptureActivity2;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.ChatMessageView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.GroupPersonalView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.GroupSetManagerView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupAddSubtractMemberView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupNoticeView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupQRcodeView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupSetMyNicknameView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupSetNameView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.mvp.view.viewImpl.searchFriend.SearchRequestAddFriendView;
import com.dorroza.renvetix.mvp.view.viewImpl.searchGroup.SearchGroupResultView;
import com.dorroza.renvetix.mvp.view.viewImpl.searchGroup.SearchRequestAddGroupView;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * Groups: the app's user (Ann) drives the group screens against the replacement
 * server; Bob, Carl and Dave are other users speaking the protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    /**
     * Handler name on which group pushes reach a peer; every await pairs it with a type number,
     * and the test reads only the fields that each type's assertions need.
     */
    private static final String PUSH = "SystemSend_GroupHandler";

    /**
     * Main screen of the app after login; set by login() or by the sync test, and read by
     * openGroups and the conversation-list checks, so those helpers only work once a login has run
     * in the same test.
     */
    private MainBodyView main;

    // ---------------------------------------------------------------- one test a job

    @Test
    public void createsGroupFromChosenFriends() throws Exception {
        // Each test uses its own phone numbers, so accounts and groups left on the shared server
        // by other tests never collide with this one.
        Peer bob = login("13910000001", "13910000002");
        Peer carl = peer("13910000003", "Carl");
        befriend(main, bob);
        befriend(main, carl);
        ChatMessageView chat = createGroupWithFriends(main, "Bob", "Carl");

        // Blocks until Bob receives the group push of type 217 that the creation produced; its
        // groupData carries the new ID, and groupMemberData lists all three members.
        JSONObject pushed = JSON.parseObject(bob.await(PUSH, 217).getData());
        String group = pushed.getJSONObject("groupData").getString("groupID");
        assertEquals(10, group.length());
        assertEquals(3, pushed.getJSONArray("groupMemberData").size());
        // Carl must get the same push, so creation informs every invited member and not only the
        // first.
        carl.await(PUSH, 217);
        // The chat title joins the member names and appends the count in parentheses, so three
        // members give "(3)".
        assertEquals("Ann、Bob、Carl(3)", title(chat, R.id.viewChatMessageViewTitle));
        // Access levels in local member order: the creator gets 3 and the invited friends get 1.
        // Later tests show that level 2 follows an add-manager request.
        assertEquals(Arrays.asList(3, 1, 1), levels(group));
        DisplayGroupView groups = openGroups();
        assertNotNull(row(groups, R.id.viewDisplayGroupViewRecyclerView, "Ann、Bob、Carl"));
        // The groups screen also shows a count row, which should read one group here.
        assertNotNull(row(groups, R.id.viewDisplayGroupViewRecyclerView, "1个群"));
        // Its first text puts it on the conversation list.
        TestSupport.type(chat, R.id.viewChatMessageInputBtnInputText, "welcome");
        // A group created from friends is not on the conversation list until a text is sent in it,
        // which is why the test waits for the main list only after this send.
        TestSupport.click(chat, R.id.viewChatMessageInputBtnSendBtn);
        // Type -1 makes the await accept any message on this handler, not one specific type.
        bob.await("SystemSend_GroupMessage", -1);
        // The conversation row appears asynchronously after the send, so the test polls instead of
        // asserting at once.
        TestSupport.waitFor("conversation", () -> row(main, R.id.viewMainInterfaceMessageViewRecyclerView, "Ann、Bob、Carl") != null);
    }

    @Test
    public void listsGroupsWithHeadsFromServer() throws Exception {
        // Bob creates the group here and Ann is only a member, so the head image must come from
        // the server, not from a local upload.
        Peer bob = login("13910000011", "13910000012");
        String group = peerGroup(bob, "Bob的群", App.getInstance().myAccount());
        // Uploads a solid red head image while the app already holds the group, so the list has to
        // fetch the image for a group it knows.
        uploadGroupHead(bob, group, Color.RED);
        DisplayGroupView groups = openGroups();
        View row = row(groups, R.id.viewDisplayGroupViewRecyclerView, "Bob的群");
        assertNotNull(row);
        ImageView head = row.findViewById(R.id.viewDisplayGroupViewHolderHeadAndName_Image);
        // The image loads asynchronously, so each poll lays out the recycler again and reads the
        // drawable until it is a bitmap whose centre snaps to pure red.
        TestSupport.waitFor("head image", () -> {
            layout(groups.findViewById(R.id.viewDisplayGroupViewRecyclerView));
            Drawable d = head.getDrawable();
            return d instanceof BitmapDrawable && centre(((BitmapDrawable) d).getBitmap()) == Color.RED;
        });
    }

    @Test
    public void sendsAndReceivesGroupTexts() throws Exception {
        Peer bob = login("13910000021", "13910000022");
        String group = peerGroup(bob, "聊天群", App.getInstance().myAccount());
        // openChat goes through the address list, so the chat is opened the way a user would open
        // it.
        ChatMessageView chat = openChat("聊天群");
        TestSupport.type(chat, R.id.viewChatMessageInputBtnInputText, "hello group");
        TestSupport.click(chat, R.id.viewChatMessageInputBtnSendBtn);
        MessageBody got = bob.await("SystemSend_GroupMessage", -1);
        // The group text reaches Bob as JSON, and its text field must match the typed input.
        assertEquals("hello group", JSON.parseObject(got.getData()).getString("text"));

        groupText(bob, group, "hi Ann");
        // Bob's text must appear as a bubble in the open chat, not only in the database.
        TestSupport.waitFor("bubble", () -> row(chat, R.id.viewChatMessageRecyclerView, "hi Ann") != null);
        // Two stored rows: Ann's sent text and Bob's reply.
        assertEquals(2, GroupChatDBProcessor.getInstance().selectAll(group).size());
        // all muted, Ann's text is refused: one bubble, to be resent
        bob.request(bob.account, 4, 10, "group_allBanned", new JSONObject().fluentPut("groupAccount", group).fluentPut("bool", Const.YES));
        // Bob's all-mute request sets the local mute flag on Ann's group through a push; the test
        // waits for it before typing.
        TestSupport.waitFor("muted", () -> myGroup(group).isGroupDonotTalk());
        TestSupport.type(chat, R.id.viewChatMessageInputBtnInputText, "am I muted");
        TestSupport.click(chat, R.id.viewChatMessageInputBtnSendBtn);
        // A refused send is still stored, with state 2, so the polling looks for any row in that
        // state instead of counting bubbles.
        TestSupport.waitFor("refused", () -> GroupChatDBProcessor.getInstance().selectAll(group).stream().anyMatch(r -> r.getState() == 2));
        // The refused text adds a third row and does not replace either earlier one.
        assertEquals(3, GroupChatDBProcessor.getInstance().selectAll(group).size());
        // The refused bubble shows its resend control.
        assertEquals(View.VISIBLE, row(chat, R.id.viewChatMessageRecyclerView, "am I muted").findViewById(R.id.viewChatMessageHolderSendAgain).getVisibility());
        chat.finish();
        // Finishing the chat and idling the main looper lets the activity really close, so the
        // next incoming text counts as unread instead of being shown in an open chat.
        shadowOf(Looper.getMainLooper()).idle();

        groupText(bob, group, "are you there");
        // Four rows: the three above plus Bob's text sent after the chat closed.
        TestSupport.waitFor("stored", () -> GroupChatDBProcessor.getInstance().selectAll(group).size() == 4);
        View entry = row(main, R.id.viewMainInterfaceMessageViewRecyclerView, "聊天群");
        assertNotNull(entry);
        assertEquals("are you there", text(entry, R.id.viewMainInterfaceMessageViewHolderMessage));
        // With the chat closed, the conversation entry shows the latest text and an unread count
        // of one.
        assertEquals("1", text(entry, R.id.viewMainInterfaceMessageViewHolderNewMessageCount));
    }

    @Test
    public void showsGroupInfoAndToggles() throws Exception {
        Peer bob = login("13910000031", "13910000032");
        Peer carl = peer("13910000033", "Carl");
        // Three members: Bob as creator, plus Ann and Carl.
        String group = peerGroup(bob, "信息群", App.getInstance().myAccount(), carl.account);
        // Bob sets the notice and Carl sets his own group nickname before the info screen opens,
        // so the screen must render values that came from pushes.
        bob.request(bob.account, 4, 6, "group_addNotice", new JSONObject().fluentPut("groupAccount", group).fluentPut("txt", "明天开会"));
        carl.request(carl.account, 4, 7, "group_updateMyNickname", new JSONObject().fluentPut("groupAccount", group).fluentPut("text", "小卡"));
        // Waits for both values in the local database; opening the screen earlier could show the
        // defaults.
        TestSupport.waitFor("notice and nickname", () -> "明天开会".equals(myGroup(group).getGroupOfAnnouncement())
                && "小卡".equals(groupMember(group, carl.account).getMemberName()));
        ChatMessageView chat = openChat("信息群");
        groupText(bob, group, "first");
        // A stored message is needed so that the clear-chat step later has a row to delete.
        TestSupport.waitFor("text", () -> GroupChatDBProcessor.getInstance().selectAll(group).size() == 1);
        GroupSetManagerView info = openInfo(chat);

        // The title counts all three members.
        assertEquals("聊天信息(3)", title(info, R.id.viewDetailInfoGroupSetManagerViewTitle));
        // Grid order is Bob, Ann, Carl, and Carl shows under the nickname he set, not his account
        // name.
        assertEquals(Arrays.asList("Bob", "Ann", "小卡"), names(info));
        assertEquals("信息群", text(info, R.id.viewDetailInfoGroupSetManagerGroupName));
        assertEquals("明天开会", text(info, R.id.viewDetailInfoGroupSetManagerGroupNoticeText));
        assertEquals("Ann", text(info, R.id.viewDetailInfoGroupSetManagerGroupNickName));
        // Without join approval turned on, the join-logic line shows the no-approval text; with
        // approval it shows a pending-request count instead, as the later tests expect.
        assertEquals("无需审核", text(info, R.id.viewDetailInfoGroupSetManagerGroupRequestAddLogicText));
        // A plain member sees the clear-and-exit label; an owner sees the clear-and-delete label,
        // as checked in exitsAndDissolvesGroups.
        assertEquals("清空记录并退出群?", text(info, R.id.viewDetailInfoGroupSetManagerGroupDeleteAndExit));

        // Each of these three toggles writes straight to the local GroupDB row, so one read
        // afterwards sees all three set.
        TestSupport.click(info, R.id.viewDetailInfoGroupSetManagerGroupMessageNotDisturb);
        TestSupport.click(info, R.id.viewDetailInfoGroupSetManagerGroupPlacedAtTheTopChat);
        TestSupport.click(info, R.id.viewDetailInfoGroupSetManagerGroupShowNickName);
        GroupDB stored = myGroup(group);
        assertTrue(stored.isGroupMessageNotDisturb() && stored.isGroupPlacedAtTheTopChat() && stored.isGroupShowNickName());

        TestSupport.click(info, R.id.viewDetailInfoGroupSetManagerGroupSetChatBG);
        // The background setting is checked only through the started intent: the target class name
        // and the extras that name the group and the kind of setting.
        android.content.Intent background = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dorroza.renvetix.mvp.view.viewImpl.chatBackground.ChatBackgroundView", background.getComponent().getClassName());
        assertEquals(group, background.getStringExtra("FlagAccount"));
        assertEquals("group", background.getStringExtra("WhichSet"));

        // Clearing asks through MyDialog first; confirm() presses its yes button before the toast
        // and the empty table are checked.
        TestSupport.click(info, R.id.viewDetailInfoGroupSetManagerGroupClearChatData);
        confirm();
        assertEquals("清理成功", latestToast());
        assertEquals(0, GroupChatDBProcessor.getInstance().selectAll(group).size());
    }

    @Test
    public void addsAndRemovesMembers() throws Exception {
        Peer bob = login("13910000041", "13910000042");
        Peer carl = peer("13910000043", "Carl");
        // The add-member screen lists friends, so Carl must be Ann's friend before he can be
        // picked.
        befriend(main, carl);
        String group = peerGroup(bob, "成员群", App.getInstance().myAccount());
        // Only a manager may open the add and remove screens, so Bob first gives Ann manager
        // rights and the test waits for level 2 locally.
        bob.request(bob.account, 4, 8, "group_addManage", new JSONObject().fluentPut("groupAccount", group).fluentPut("personalAccountList", Arrays.asList(App.getInstance().myAccount())));
        TestSupport.waitFor("admin", () -> groupMember(group, App.getInstance().myAccount()).getAccessLevel() == 2);
        GroupSetManagerView info = openInfo(openChat("成员群"));

        // Grid positions 0 and 1 are the add and remove buttons; member cells start at position 2.
        gridHead(info, 0).performClick();
        GroupAddSubtractMemberView add = TestSupport.next(GroupAddSubtractMemberView.class);
        row(add, R.id.viewGroupAddMemberViewRecyclerView, "Carl").performClick();
        // The confirm button's label counts the selected rows, so one pick shows 1.
        assertEquals("确定(1)", ((TextView) titleRightButton(add, R.id.viewGroupAddMemberViewTitle)).getText().toString());
        titleRightButton(add, R.id.viewGroupAddMemberViewTitle).performClick();
        // The add screen finishes itself once the request succeeds, which the test uses as the
        // completion signal.
        TestSupport.waitFor("added", add::isFinishing);
        // Both the new member and the existing owner receive push 217 listing all three members.
        assertEquals(3, JSON.parseObject(carl.await(PUSH, 217).getData()).getJSONArray("groupMemberData").size());
        assertEquals(3, JSON.parseObject(bob.await(PUSH, 217).getData()).getJSONArray("groupMemberData").size());
        assertNotNull(groupMember(group, carl.account));
        // The open info screen must refresh its grid and title from the push without being
        // reopened.
        TestSupport.waitFor("grid", () -> names(info).contains("Carl") && "聊天信息(3)".equals(title(info, R.id.viewDetailInfoGroupSetManagerViewTitle)));

        // Position 1 is the remove button.
        gridHead(info, 1).performClick();
        GroupAddSubtractMemberView remove = TestSupport.next(GroupAddSubtractMemberView.class);
        row(remove, R.id.viewGroupAddMemberViewRecyclerView, "Carl").performClick();
        titleRightButton(remove, R.id.viewGroupAddMemberViewTitle).performClick();
        TestSupport.waitFor("removed", remove::isFinishing);
        // The removal push (type 218) carries the departing member, and the test expects status 5
        // for a removal. A self-exit in exitsAndDissolvesGroups expects 4.
        JSONObject left = JSON.parseObject(carl.await(PUSH, 218).getData()).getJSONArray("groupMemberData").getJSONObject(0);
        assertEquals(carl.account, left.getString("hisAccount"));
        assertEquals(5, left.getIntValue("hisStatus"));
        bob.await(PUSH, 218);
        // The removed member's local row is gone.
        assertNull(groupMember(group, carl.account));
        // Server side, only Bob and Ann remain as active members, in order of entry.
        assertEquals(Arrays.asList(bob.account, App.getInstance().myAccount()), serverMembers(bob, group));
        TestSupport.waitFor("grid", () -> !names(info).contains("Carl"));
    }

    @Test
    public void viewsMemberAndGoesOn() throws Exception {
        Peer bob = login("13910000051", "13910000052");
        Peer carl = peer("13910000053", "Carl");
        // Bob is befriended and Carl is not, so their profile pages must offer different actions.
        befriend(main, bob);
        peerGroup(bob, "看人群", App.getInstance().myAccount(), carl.account);
        GroupSetManagerView info = openInfo(openChat("看人群"));

        // names() skips the two button cells, so a name's index plus 2 gives its grid position;
        // with names Bob, Ann, Carl, Bob is at position 2.
        gridHead(info, names(info).indexOf("Bob") + 2).performClick();
        GroupPersonalView personal = TestSupport.next(GroupPersonalView.class);
        assertEquals("Bob", text(personal, R.id.viewDetailInfoGroupPersonalViewAccountRemark));
        assertEquals("帐号: " + bob.account, text(personal, R.id.viewDetailInfoGroupPersonalViewAccountNumber));
        assertEquals("发送消息", text(personal, R.id.viewDetailInfoGroupPersonalViewMessageButton));
        // For a friend the profile's button opens a one-to-one chat; the intent extra names Bob's
        // account.
        TestSupport.click(personal, R.id.viewDetailInfoGroupPersonalViewMessageButton);
        ChatMessageView friendChat = TestSupport.next(ChatMessageView.class);
        assertEquals(bob.account, friendChat.getIntent().getStringExtra("FriendAccountFlag"));

        // The previous screens moved on to other activities, so the chat and info screen are
        // opened again from the address list.
        info = openInfo(openChat("看人群"));
        gridHead(info, names(info).indexOf("Carl") + 2).performClick();
        GroupPersonalView stranger = TestSupport.next(GroupPersonalView.class);
        // For a stranger the same button offers to add him to the contacts.
        assertEquals("添加到通讯录", text(stranger, R.id.viewDetailInfoGroupPersonalViewMessageButton));
        TestSupport.click(stranger, R.id.viewDetailInfoGroupPersonalViewMessageButton);
        SearchRequestAddFriendView request = TestSupport.next(SearchRequestAddFriendView.class);
        TestSupport.type(request, R.id.viewSearchRequestAddFriendViewMessage, "我是群里的Ann");
        TestSupport.click(request, R.id.viewSearchRequestAddFriendViewSendButton);
        // The friend request reaches Carl on the friend handler with type 202, carrying Ann's
        // account and the typed message.
        JSONObject got = JSON.parseObject(carl.await("SystemSend_FriendHandler", 202).getData());
        assertEquals(App.getInstance().myAccount(), got.getString("hisAccount"));
        assertEquals("我是群里的Ann", got.getString("describe"));
    }

    @Test
    public void setsNameNoticeAndMyNickname() throws Exception {
        Peer bob = login("13910000061", "13910000062");
        String group = peerGroup(bob, "旧名字", App.getInstance().myAccount());
        // The name and notice screens are for managers only, so Ann is promoted first.
        bob.request(bob.account, 4, 8, "group_addManage", new JSONObject().fluentPut("groupAccount", group).fluentPut("personalAccountList", Arrays.asList(App.getInstance().myAccount())));
        TestSupport.waitFor("admin", () -> groupMember(group, App.getInstance().myAccount()).getAccessLevel() == 2);
        ChatMessageView chat = openChat("旧名字");
        GroupSetManagerView info = openInfo(chat);

        TestSupport.click(info, R.id.viewDetailInfoGroupSetManagerGroupNameLayout);
        GroupSetNameView name = TestSupport.next(GroupSetNameView.class);
        // An empty name disables the confirm button, so nothing can be sent.
        TestSupport.type(name, R.id.viewGroupSetNameViewGroupName, "");
        assertFalse(titleRightButton(name, R.id.viewGroupSetNameViewTitle).isEnabled());
        TestSupport.type(name, R.id.viewGroupSetNameViewGroupName, "新名字");
        titleRightButton(name, R.id.viewGroupSetNameViewTitle).performClick();
        TestSupport.waitFor("named", name::isFinishing);
        // The rename reaches Bob as push 220 with the new name in groupData.
        assertEquals("新名字", JSON.parseObject(bob.await(PUSH, 220).getData()).getJSONObject("groupData").getString("name"));
        assertEquals("新名字", text(info, R.id.viewDetailInfoGroupSetManagerGroupName));
        // The chat title shows the new name and the count of two members.
        assertEquals("新名字(2)", title(chat, R.id.viewChatMessageViewTitle));
        // The notice line is hidden while the group has no notice, and shown once one is set.
        assertEquals(View.GONE, info.findViewById(R.id.viewDetailInfoGroupSetManagerGroupNoticeText).getVisibility());

        TestSupport.click(info, R.id.viewDetailInfoGroupSetManagerGroupNoticeLayout);
        GroupNoticeView notice = TestSupport.next(GroupNoticeView.class);
        TestSupport.type(notice, R.id.viewGroupNoticeViewNoticeText, "周五聚餐");
        titleRightButton(notice, R.id.viewGroupNoticeViewTitle).performClick();
        TestSupport.waitFor("notice", notice::isFinishing);
        // The notice change also arrives as push 220, with the notice field filled.
        assertEquals("周五聚餐", JSON.parseObject(bob.await(PUSH, 220).getData()).getJSONObject("groupData").getString("notice"));
        assertEquals("周五聚餐", text(info, R.id.viewDetailInfoGroupSetManagerGroupNoticeText));

        TestSupport.click(info, R.id.viewDetailInfoGroupSetManagerGroupNickNameLayout);
        GroupSetMyNicknameView nickname = TestSupport.next(GroupSetMyNicknameView.class);
        TestSupport.type(nickname, R.id.viewGroupSetMyNicknameViewMyNicknameView, "安妮");
        titleRightButton(nickname, R.id.viewGroupSetMyNicknameViewTitle).performClick();
        TestSupport.waitFor("nickname", nickname::isFinishing);
        // A nickname change arrives as push 222; its first member entry is Ann's with the new
        // nickname.
        JSONObject me = JSON.parseObject(bob.await(PUSH, 222).getData()).getJSONArray("groupMemberData").getJSONObject(0);
        assertEquals("安妮", me.getString("hisNickname"));
        assertEquals("安妮", text(info, R.id.viewDetailInfoGroupSetManagerGroupNickName));
        // Ann's own member row keeps the nickname locally, so the grid and the nickname line read
        // it.
        assertEquals("安妮", groupMember(group, App.getInstance().myAccount()).getMemberName());
        // The server's own group record is read, to check that name and notice were stored there
        // and not only pushed.
        JSONObject server = bob.serverGroup(group);
        assertEquals("新名字", server.getString("name"));
        assertEquals("周五聚餐", server.getString("notice"));
    }

    @Test
    public void savesQrCardAndScansItToApply() throws Exception {
        Peer bob = login("13910000071", "13910000072");
        String group = peerGroup(bob, "二维码群", App.getInstance().myAccount());
        GroupSetManagerView info = openInfo(openChat("二维码群"));
        TestSupport.click(info, R.id.viewDetailInfoGroupSetManagerGroupQRcodeLayout);
        GroupQRcodeView card = TestSupport.next(GroupQRcodeView.class);
        // The card shows the group's account under the QR code.
        assertEquals("帐号: " + group, text(card, R.id.viewGroupQRcodeViewAccount));
        titleRightButton(card, R.id.viewGroupQRcodeViewTitle).performClick();
        // Idling the looper shows the popup before its save button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        clickPopupButton(R.id.viewGroupQRCodeViewDownPopUpWindowsButtonSave);
        assertEquals("保存成功", latestToast());
        // The saved card lands in the public DCIM folder, named after the group name plus a fixed
        // suffix; a non-empty file is all the test checks.
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "二维码群二维码.jpg");
        assertTrue(saved.length() > 0);

        // The card's QR code as a picture (the saved card is the drawn view, which the host's
        // legacy graphics leave blank).
        java.io.File picture = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "group-qr.png");
        // The QR image view's bitmap is written to a PNG in the cache; this file stands in for a
        // picture chosen from the album when scanning.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) card.findViewById(R.id.viewGroupQRcodeViewQRcodeImage))
                    .getDrawable()).getBitmap().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }

        // Bob turns on join approval and removes Ann; she scans the card's code to ask to come back.
        bob.request(bob.account, 4, 12, "group_invitationWay", new JSONObject().fluentPut("groupAccount", group).fluentPut("bool", 7));
        // The member list begins with the requesting owner's account, as in the other member-list
        // requests in this class; Ann is the one removed.
        bob.request(bob.account, 4, 3, "group_removeMembers", new JSONObject().fluentPut("groupAccount", group).fluentPut("members", Arrays.asList(bob.account, App.getInstance().myAccount())));
        // Her local group row disappears once the removal push is handled.
        TestSupport.waitFor("removed", () -> myGroup(group) == null);
        titleRightButton(main, R.id.viewAddressListViewTitle).performClick();
        // The third entry of the address list's top-right popup starts the scanner for a result.
        clickPopupButton(R.id.viewTopRightPopUpView3);
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CustomCaptureActivity2.class.getName(), scan.intent.getComponent().getClassName());
        // Instead of a camera scan, the scanner's album result is fed back with the saved
        // picture's URI, so the app decodes the QR code from that file.
        shadowOf(main).receiveResult(scan.intent, CustomCaptureActivity2.RESULT_ALBUM, new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        SearchGroupResultView result = TestSupport.next(SearchGroupResultView.class);
        assertEquals("二维码群", text(result, R.id.viewSearchGroupResultViewAccountRemark));
        // Ann is no longer a member, so the result page offers to apply rather than to chat.
        assertEquals("申请加入该群", text(result, R.id.viewSearchGroupResultViewMessageButton));
        TestSupport.click(result, R.id.viewSearchGroupResultViewMessageButton);
        SearchRequestAddGroupView apply = TestSupport.next(SearchRequestAddGroupView.class);
        TestSupport.type(apply, R.id.viewSearchRequestAddGroupViewMessage, "让我回来");
        TestSupport.click(apply, R.id.viewSearchRequestAddGroupViewSendButton);
        // With approval on, the application reaches the owner as push 229 with the applicant, the
        // wanted group and the message.
        JSONObject request = JSON.parseObject(bob.await(PUSH, 229).getData());
        assertEquals(App.getInstance().myAccount(), request.getString("hisAccount"));
        assertEquals(group, request.getString("wantGroup"));
        assertEquals("让我回来", request.getString("describe"));
    }

    @Test
    public void exitsAndDissolvesGroups() throws Exception {
        Peer bob = login("13910000081", "13910000082");
        Peer carl = peer("13910000083", "Carl");
        String left = peerGroup(bob, "要退的群", App.getInstance().myAccount(), carl.account);
        GroupSetManagerView info = openInfo(openChat("要退的群"));
        // As a plain member, Ann's delete-and-exit leaves the group instead of dissolving it.
        TestSupport.click(info, R.id.viewDetailInfoGroupSetManagerGroupDeleteAndExit);
        confirm();
        JSONObject exited = JSON.parseObject(bob.await(PUSH, 218).getData()).getJSONArray("groupMemberData").getJSONObject(0);
        assertEquals(App.getInstance().myAccount(), exited.getString("hisAccount"));
        assertEquals(4, exited.getIntValue("hisStatus"));
        // The info screen closes itself after the exit succeeds.
        TestSupport.waitFor("left", info::isFinishing);
        assertEquals("删除成功", latestToast());
        assertNull(myGroup(left));
        assertNull(groupMember(left, App.getInstance().myAccount()));
        // On the server the group keeps Bob and Carl only.
        assertEquals(Arrays.asList(bob.account, carl.account), serverMembers(bob, left));

        // Made owner of another group, Ann dissolves it.
        String owned = peerGroup(bob, "要散的群", App.getInstance().myAccount(), carl.account);
        // The owner-change request lists the current owner first and then the new owner, Ann.
        bob.request(bob.account, 4, 30, "group_newBoss", new JSONObject().fluentPut("groupAccount", owned)
                .fluentPut("personalAccountList", Arrays.asList(bob.account, App.getInstance().myAccount())));
        // Ann reaches level 3 locally, so the info screen now offers dissolving.
        TestSupport.waitFor("owner", () -> groupMember(owned, App.getInstance().myAccount()).getAccessLevel() == 3);
        info = openInfo(openChat("要散的群"));
        assertEquals("清空记录并删除群?", text(info, R.id.viewDetailInfoGroupSetManagerGroupDeleteAndExit));
        TestSupport.click(info, R.id.viewDetailInfoGroupSetManagerGroupDeleteAndExit);
        confirm();
        // The dissolve push (type 219) reaches the other members with group status 3.
        assertEquals(3, JSON.parseObject(carl.await(PUSH, 219).getData()).getJSONObject("groupData").getIntValue("status"));
        bob.await(PUSH, 219);
        // Ann's own client drops the dissolved group from its local table too.
        TestSupport.waitFor("dissolved", () -> myGroup(owned) == null);

        // Bob dissolves a third one while Ann has it open and the group list beside it: her client
        // drops it, and the list loses its row.
        String third = peerGroup(bob, "被散的群", App.getInstance().myAccount());
        // The chat is opened and then the groups list is opened over it, so both are alive when
        // Bob dissolves the group.
        ChatMessageView chat = openChat("被散的群");
        DisplayGroupView groups = openGroups();
        assertNotNull(row(groups, R.id.viewDisplayGroupViewRecyclerView, "被散的群"));
        bob.request(bob.account, 4, 4, "group_deleteGroup", new JSONObject().fluentPut("groupAccount", third));
        // Bob's dissolve must remove the local row and close the open chat; both are polled
        // together because they happen as one push arrives.
        TestSupport.waitFor("dropped", () -> myGroup(third) == null && chat.isFinishing());
        assertEquals("该群已被群主删除", latestToast());
        // The list beside the chat must lose the group's row without being reopened.
        TestSupport.waitFor("row gone", () -> row(groups, R.id.viewDisplayGroupViewRecyclerView, "被散的群") == null);
    }

    // ---------------------------------------------------------------- rules

    /** Ann as a plain member: her client follows every change the others make. */
    @Test
    public void memberClientFollowsThePushes() throws Exception {
        Peer bob = login("13910000091", "13910000092");
        Peer carl = peer("13910000093", "Carl");
        String group = peerGroup(bob, "跟随群", App.getInstance().myAccount());
        GroupSetManagerView info = openInfo(openChat("跟随群"));
        // Before any change the grid holds only the owner and Ann.
        assertEquals(Arrays.asList("Bob", "Ann"), names(info));

        bob.request(bob.account, 4, 2, "group_addMembers", new JSONObject().fluentPut("groupAccount", group).fluentPut("members", Arrays.asList(bob.account, carl.account)));
        // A member Bob adds appears at the end of the grid, and the title count follows.
        TestSupport.waitFor("member added", () -> names(info).equals(Arrays.asList("Bob", "Ann", "Carl")));
        assertEquals("聊天信息(3)", title(info, R.id.viewDetailInfoGroupSetManagerViewTitle));
        carl.request(carl.account, 4, 7, "group_updateMyNickname", new JSONObject().fluentPut("groupAccount", group).fluentPut("text", "卡尔"));
        TestSupport.waitFor("nickname", () -> names(info).contains("卡尔"));
        bob.request(bob.account, 4, 5, "group_updateGroupName", new JSONObject().fluentPut("groupAccount", group).fluentPut("txt", "改名群"));
        TestSupport.waitFor("renamed", () -> "改名群".equals(text(info, R.id.viewDetailInfoGroupSetManagerGroupName)));
        bob.request(bob.account, 4, 12, "group_invitationWay", new JSONObject().fluentPut("groupAccount", group).fluentPut("bool", 7));
        // With approval on, the join-logic line switches to a pending-request count, here zero.
        TestSupport.waitFor("approval", () -> "0 人".equals(text(info, R.id.viewDetailInfoGroupSetManagerGroupRequestAddLogicText)));
        assertTrue(myGroup(group).isIntoTheGroupAudit());
        carl.request(carl.account, 4, 31, "group_exitGroup", new JSONObject().fluentPut("groupAccount", group).fluentPut("members", Arrays.asList(carl.account)));
        // Carl's own exit removes him from the grid and from the local member table.
        TestSupport.waitFor("member left", () -> names(info).equals(Arrays.asList("Bob", "Ann")));
        assertNull(groupMember(group, carl.account));

        bob.request(bob.account, 4, 3, "group_removeMembers", new JSONObject().fluentPut("groupAccount", group).fluentPut("members", Arrays.asList(bob.account, App.getInstance().myAccount())));
        // Being removed closes the info screen and shows the kicked-out toast.
        TestSupport.waitFor("kicked out", info::isFinishing);
        assertEquals("你被踢出群了", latestToast());
        assertNull(myGroup(group));
        // Every member row stored under Ann's account for this group is deleted, not only her own
        // entry.
        assertEquals(0, GroupMemberDBProcessor.getInstance().getMemberCount(group, App.getInstance().myAccount()));
    }

    /** A join request reaches Ann as an admin: stored, counted on the info screen. */
    @Test
    public void joinRequestReachesAdmins() throws Exception {
        Peer bob = login("13910000101", "13910000102");
        Peer dave = peer("13910000103", "Dave");
        String group = peerGroup(bob, "审核群", App.getInstance().myAccount());
        // Ann must be a manager and approval must be on before a request is stored for her.
        bob.request(bob.account, 4, 8, "group_addManage", new JSONObject().fluentPut("groupAccount", group).fluentPut("personalAccountList", Arrays.asList(App.getInstance().myAccount())));
        bob.request(bob.account, 4, 12, "group_invitationWay", new JSONObject().fluentPut("groupAccount", group).fluentPut("bool", 7));
        TestSupport.waitFor("admin with approval", () -> groupMember(group, App.getInstance().myAccount()).getAccessLevel() == 2 && myGroup(group).isIntoTheGroupAudit());
        GroupSetManagerView info = openInfo(openChat("审核群"));
        // Dave applies through the protocol; the push updates both the counter on the open screen
        // and the request table.
        dave.applyToJoinGroup(group, "我想进");
        TestSupport.waitFor("request counted", () -> "1 人".equals(text(info, R.id.viewDetailInfoGroupSetManagerGroupRequestAddLogicText)));
        com.dorroza.renvetix.SQliteDB.bean.GroupRequestIntoDB stored = com.dorroza.renvetix.SQliteDB.processor.GroupRequestIntoDBProcessor.getInstance()
                .selectAll(group, App.getInstance().myAccount()).get(0);
        assertEquals(dave.account, stored.getAccount());
        assertEquals("Dave", stored.getName());
        assertEquals("我想进", stored.getMessage());
        // The stored request has type 1 and keeps the applicant's account, name and message.
        assertEquals(1, stored.getType());
    }

    /** Groups made while Ann was away come with the sync the settings screen runs. */
    @Test
    public void syncBringsGroupsMembersAndRequests() throws Exception {
        // Ann is registered by a peer connection and not logged in through the app, so every group
        // change below happens while her app is absent.
        Peer me = Peer.newUser(TestSupport.server(), "13910000111", "Ann", "secret1");
        Peer bob = peer("13910000112", "Bob");
        Peer dave = peer("13910000113", "Dave");
        JSONObject created = JSON.parseObject(bob.request(bob.account, 4, 1, "group_createGroup", new JSONObject()
                .fluentPut("bossAccount", bob.account).fluentPut("members", Arrays.asList(me.account, dave.account))).getData());
        String group = created.getString("groupID");
        String gone = JSON.parseObject(bob.request(bob.account, 4, 1, "group_createGroup", new JSONObject()
                .fluentPut("bossAccount", bob.account).fluentPut("members", Arrays.asList(me.account))).getData()).getString("groupID");
        bob.request(bob.account, 4, 8, "group_addManage", new JSONObject().fluentPut("groupAccount", group).fluentPut("personalAccountList", Arrays.asList(me.account)));
        bob.request(bob.account, 4, 12, "group_invitationWay", new JSONObject().fluentPut("groupAccount", group).fluentPut("bool", 7));
        // Dave leaves and then applies again, so the sync must bring one pending request and no
        // member row for him.
        dave.request(dave.account, 4, 31, "group_exitGroup", new JSONObject().fluentPut("groupAccount", group).fluentPut("members", Arrays.asList(dave.account)));
        dave.applyToJoinGroup(group, "再让我进");
        // The second group is dissolved while Ann is away; the sync must remove it locally.
        bob.request(bob.account, 4, 4, "group_deleteGroup", new JSONObject().fluentPut("groupAccount", gone));
        // The peer session is closed before the app logs in with the same account.
        me.close();
        main = TestSupport.login(me.account, "secret1");
        // Ann still has the second group from an earlier session; it was dissolved while she was away.
        GroupDB stale = new GroupDB();
        stale.setMyFlag(me.account);
        stale.setGroupAccount(gone);
        stale.setGroupName("旧群");
        GroupDBProcessor.getInstance().add(stale);
        // Login alone does not bring the group; only the sync below does.
        assertNull(myGroup(group));

        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewMainBodyViewViewPager)).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.viewSetMyDataViewButtonSet).performClick();
        com.dorroza.renvetix.mvp.view.viewImpl.setMyData.mySetView.MySetView settings = TestSupport.next(com.dorroza.renvetix.mvp.view.viewImpl.setMyData.mySetView.MySetView.class);
        TestSupport.click(settings, R.id.viewSetMyMySetViewRequestSyncData);
        // After the sync: the live group is stored, the stale one removed, two members (Bob and
        // Ann, since Dave left) and one join request.
        TestSupport.waitFor("synced", () -> myGroup(group) != null && myGroup(gone) == null
                && GroupMemberDBProcessor.getInstance().getMemberCount(group, me.account) == 2
                && com.dorroza.renvetix.SQliteDB.processor.GroupRequestIntoDBProcessor.getInstance().selectAllCount(group, me.account) == 1);
        assertEquals(created.getString("name"), myGroup(group).getGroupName());
        assertTrue(myGroup(group).isIntoTheGroupAudit());
        // Ann's manager level 2 also comes with the sync.
        assertEquals(2, groupMember(group, me.account).getAccessLevel());
        assertNull(groupMember(group, dave.account));
        settings.finish();
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewMainBodyViewViewPager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row(openGroups(), R.id.viewDisplayGroupViewRecyclerView, created.getString("name")));
    }

    /** What a plain member may not do, and what the server refuses. */
    @Test
    public void refusesWhatTheRulesForbid() throws Exception {
        Peer bob = login("13910000121", "13910000122");
        String group = peerGroup(bob, "规则群", App.getInstance().myAccount());
        GroupSetManagerView info = openInfo(openChat("规则群"));
        TestSupport.click(info, R.id.viewDetailInfoGroupSetManagerGroupNameLayout);
        // Each refused step shows a toast and opens no new screen, so latestToast reads the
        // refusal.
        assertEquals("只有管理员才可以设置", latestToast());
        TestSupport.click(info, R.id.viewDetailInfoGroupSetManagerGroupNoticeLayout);
        assertEquals("只有管理员才可以设置", latestToast());
        gridHead(info, 0).performClick();
        assertEquals("只有管理员可以使用", latestToast());
        gridHead(info, names(info).indexOf("Ann") + 2).performClick();
        // Tapping one's own head is refused with its own toast instead of opening a profile.
        assertEquals("自己不能查看自己", latestToast());
        gridHead(info, names(info).indexOf("Bob") + 2).performClick();
        GroupPersonalView owner = TestSupport.next(GroupPersonalView.class);
        // A plain member can open the owner's profile, but deleting him is refused on the client.
        TestSupport.click(owner, R.id.viewDetailInfoGroupPersonalViewBtnDeleteMember);
        assertEquals("权限不够", latestToast());
        owner.finish();

        // As an admin Ann may try, but the server keeps the owner and refuses a blank name.
        bob.request(bob.account, 4, 8, "group_addManage", new JSONObject().fluentPut("groupAccount", group).fluentPut("personalAccountList", Arrays.asList(App.getInstance().myAccount())));
        // Waits for Ann's cell to show the level badge, which proves the promotion has reached the
        // open grid.
        TestSupport.waitFor("admin badge", () -> gridCell(info, names(info).indexOf("Ann") + 2).findViewById(R.id.viewDetailInfoGroupManagerRecyclerViewHolderLevelFlag).getVisibility() == View.VISIBLE);
        gridHead(info, 1).performClick();
        GroupAddSubtractMemberView remove = TestSupport.next(GroupAddSubtractMemberView.class);
        row(remove, R.id.viewGroupAddMemberViewRecyclerView, "Bob").performClick();
        titleRightButton(remove, R.id.viewGroupAddMemberViewTitle).performClick();
        // As a manager Ann may submit the removal of the owner; the refusal comes back as a toast,
        // and the remove screen stays open.
        TestSupport.waitFor("refused", () -> "权限不够".equals(latestToast()));
        assertTrue(!remove.isFinishing() && groupMember(group, bob.account) != null);
        remove.finish();
        TestSupport.click(info, R.id.viewDetailInfoGroupSetManagerGroupNameLayout);
        GroupSetNameView name = TestSupport.next(GroupSetNameView.class);
        // A blank-but-not-empty name keeps the confirm button enabled, so the request is sent and
        // the refusal arrives as a toast.
        TestSupport.type(name, R.id.viewGroupSetNameViewGroupName, "   ");
        titleRightButton(name, R.id.viewGroupSetNameViewTitle).performClick();
        TestSupport.waitFor("blank refused", () -> "群名称不能为空".equals(latestToast()));
        // The local group name stays unchanged after the refusal.
        assertEquals("规则群", myGroup(group).getGroupName());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The test's screens stay alive in this JVM (Robolectric destroys none), and EventBus is one
     * per process: drop their subscriptions so the next test's events reach only its own screens.
     */
    @After
    public void dropSubscribers() {
        unregisterEventBusSubscribers();
    }

    /** Registers Ann and Bob, logs in as Ann from the launcher; returns Bob. */
    private Peer login(String myPhone, String bobPhone) throws Exception {
        // Ann is registered through a peer connection, so both users exist on the server before
        // the app logs in.
        Peer me = Peer.newUser(TestSupport.server(), myPhone, "Ann", "secret1");
        Peer bob = peer(bobPhone, "Bob");
        // The registration session is closed first; from then on only the app acts for Ann's
        // account in the test.
        me.close();
        main = TestSupport.login(me.account, "secret1");
        return bob;
    }

    private static Peer peer(String phone, String name) throws Exception {
        // Peers other than Ann share one password; only Ann's password is used to log the app in.
        return Peer.newUser(TestSupport.server(), phone, name, "secret9");
    }

    /** The owner creates a group with the members and names it; Ann's client stores it from the pushes. */
    private static String peerGroup(Peer owner, String name, String... members) throws Exception {
        // Creation returns the new group's ID; the group is then renamed so that tests can find it
        // by name in the lists.
        String group = JSON.parseObject(owner.request(owner.account, 4, 1, "group_createGroup", new JSONObject()
                .fluentPut("bossAccount", owner.account).fluentPut("members", Arrays.asList(members))).getData()).getString("groupID");
        owner.request(owner.account, 4, 5, "group_updateGroupName", new JSONObject().fluentPut("groupAccount", group).fluentPut("txt", name));
        // Waits until the local database has the group under the chosen name and one member row
        // per listed member plus the owner; with Ann and Carl as members that is three.
        TestSupport.waitFor("group stored", () -> myGroup(group) != null && name.equals(myGroup(group).getGroupName())
                && GroupMemberDBProcessor.getInstance().getMemberCount(group, App.getInstance().myAccount()) == members.length + 1);
        return group;
    }

    private static void groupText(Peer from, String group, String text) throws Exception {
        // The group text is sent with the group as the request target and with the sender's
        // account inside the body.
        from.request(from.account, group, 2, 3, "message_sendGroupText", new JSONObject().fluentPut("account", from.account)
                .fluentPut("groupAccount", group).fluentPut("text", text));
    }

    /** The member uploads a group head image (40/1 then one 40/2 chunk) as the protocol carries it. */
    private static void uploadGroupHead(Peer member, String group, int color) throws Exception {
        // A 40 by 40 bitmap of one colour, compressed as JPEG at quality 100; centre() later
        // tolerates the small colour shifts this compression leaves.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // Uploads under the group's ID, with a file name built from it, so the image is taken as
        // that group's head.
        member.upload(2, group, group + ".jpg", null, jpeg.toByteArray());
    }

    private GroupSetManagerView openInfo(ChatMessageView chat) {
        // The chat title's right button opens the group info screen.
        titleRightButton(chat, R.id.viewChatMessageViewTitle).performClick();
        return TestSupport.next(GroupSetManagerView.class);
    }

    /** The member names of the info screen's grid (after the add and remove buttons). */
    private static List<String> names(GroupSetManagerView info) {
        // Lays out the grid before reading holders, since holders exist only for laid-out
        // positions.
        RecyclerView rv = info.findViewById(R.id.viewDetailInfoGroupSetManagerRecyclerViewRecycler);
        layout(rv);
        List<String> out = new ArrayList<>();
        // Starts at adapter position 2, after the add and remove buttons; a grid with only those
        // two cells gives an empty list.
        for (int i = 2; i < rv.getAdapter().getItemCount(); i++) {
            out.add(text(holder(rv, i), R.id.viewDetailInfoGroupManagerRecyclerViewHolderName));
        }
        return out;
    }

    private static View gridHead(GroupSetManagerView info, int position) {
        // The head image of the cell is the click target for the add button, the remove button and
        // the member profiles.
        return gridCell(info, position).findViewById(R.id.viewDetailInfoGroupManagerRecyclerViewHolderHeadImage);
    }

    private static View gridCell(GroupSetManagerView info, int position) {
        RecyclerView rv = info.findViewById(R.id.viewDetailInfoGroupSetManagerRecyclerViewRecycler);
        // Lays out the grid each time, so holders reflect any data the pushes have just changed.
        layout(rv);
        return holder(rv, position);
    }

    /** The server's current members of the group (5/5), in order of entry. */
    private static List<String> serverMembers(Peer member, String group) throws Exception {
        // Asks the server for the caller's group-member sync list and keeps only this group's
        // entries with status 1, in list order.
        JSONArray list = JSON.parseArray(member.request(member.account, 5, 5, "sync_syncGroupMember", "0").getData());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject m = list.getJSONObject(i);
            if (group.equals(m.getString("groupAccount")) && m.getIntValue("hisStatus") == 1) {
                out.add(m.getString("hisAccount"));
            }
        }
        return out;
    }

    private DisplayGroupView openGroups() {
        // Opens the groups screen from the main screen's address list; the list must be on screen,
        // which is why the sync test switches the pager back first.
        row(main, R.id.viewAddressListViewRecyclerView, "群聊").performClick();
        return TestSupport.next(DisplayGroupView.class);
    }

    /** 通讯录 → 群聊 → the group's row: its chat. */
    private ChatMessageView openChat(String name) {
        DisplayGroupView groups = openGroups();
        // The row can arrive after the screen opens, so it is polled before being clicked.
        TestSupport.waitFor("group row", () -> row(groups, R.id.viewDisplayGroupViewRecyclerView, name) != null);
        row(groups, R.id.viewDisplayGroupViewRecyclerView, name).performClick();
        ChatMessageView chat = TestSupport.next(ChatMessageView.class);
        // The groups list is closed so that only the chat remains on top.
        groups.finish();
        return chat;
    }

    private static List<Integer> levels(String group) {
        List<Integer> out = new ArrayList<>();
        // Reads the member rows stored under Ann's account, in the order the processor returns
        // them.
        for (GroupMemberDB m : GroupMemberDBProcessor.getInstance().selectAll(group, App.getInstance().myAccount())) {
            out.add(m.getAccessLevel());
        }
        return out;
    }

    private static int centre(Bitmap b) {
        // Samples the centre pixel and snaps each channel to 0 or 255 around a threshold of 200;
        // for example a JPEG pixel of (254, 3, 1) becomes (255, 0, 0), which equals Color.RED.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.rgb(Color.red(c) > 200 ? 255 : 0, Color.green(c) > 200 ? 255 : 0, Color.blue(c) > 200 ? 255 : 0);
    }

    private static String latestToast() {
        // Reads the text of the most recent toast; an earlier toast stays visible here until a
        // newer one replaces it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Confirms the latest MyDialog. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Presses the dialog's yes button, then idles the main looper so the work queued by the
        // click runs before the test reads the results.
        dialog.findViewById(R.id.viewMyDialogViewYesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text the title component shows. */
    private static String title(Activity a, int titleId) {
        // Reads the left text of the title component inside the activity's title view, where the
        // screens place their titles.
        return text(a.findViewById(titleId), R.id.pluginTitleLeftText);
    }
}
