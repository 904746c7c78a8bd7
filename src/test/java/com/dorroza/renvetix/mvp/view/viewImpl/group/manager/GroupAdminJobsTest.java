/*
 * Robolectric tests that drive the app's group administration screens, mostly as the group owner,
 * while the Peer objects for Bob and Carl talk to the server directly as members. Each test first
 * calls ownerOpensAdmin or memberOfBobsGroup, which fill the shared fields bob, carl, group and
 * chat. reopenAdmin then walks from that chat to the admin screen and refreshes setManager on the
 * way. Every action is made by clicking views and is then checked in up to three places: the local
 * database through myGroup and groupMember, a push a peer receives through await, and the server's
 * own record through serverGroup or serverMember. Each test uses its own phone numbers, so every
 * test registers new users.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.group.manager;

import static com.dorroza.renvetix.TestSupport.befriend;
import static com.dorroza.renvetix.TestSupport.clickPopupButton;
import static com.dorroza.renvetix.TestSupport.createGroupWithFriends;
import static com.dorroza.renvetix.TestSupport.groupMember;
import static com.dorroza.renvetix.TestSupport.holder;
import static com.dorroza.renvetix.TestSupport.layout;
import static com.dorroza.renvetix.TestSupport.myGroup;
import static com.dorroza.renvetix.TestSupport.resetEventBusMainThreadPoster;
import static com.dorroza.renvetix.TestSupport.row;
import static com.dorroza.renvetix.TestSupport.text;
import static com.dorroza.renvetix.TestSupport.titleRightButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.Peer;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupChatDBProcessor;
import com.dorroza.renvetix.TestSupport;
import com.dorroza.renvetix.SQliteDB.processor.GroupRequestMergeGroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupRequestIntoDBProcessor;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupRequestIntoLogicView;
import com.dorroza.renvetix.tools.MyTime;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.DisplayGroupView;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.ChatMessageView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.GroupAdminManagerView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.GroupSetManagerView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.renvetix.Const.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Group administration: the app's owner drives GroupAdminManagerView and the screens
 * it opens against the replacement server; Bob and Carl are members speaking the protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminJobsTest {

    /**
     * Member peers. They are set by either setup helper and read by every assertion about pushes
     * or server state, so no test may use them before calling a helper.
     */
    private Peer bob;
    private Peer carl;
    /**
     * ID of the group under test. It is taken from the server's create response or from the first
     * push, and it is also the filter that serverMember applies.
     */
    private String group;
    /**
     * Group chat screen that reopenAdmin starts from. Setup sets it, and
     * memberFollowsSwitchesAndRoles replaces it with the chat it opens itself.
     */
    private ChatMessageView chat;
    /**
     * Group settings screen. Each reopenAdmin call overwrites it, so it always refers to the most
     * recently opened one.
     */
    private GroupSetManagerView setManager;

    /** A push handled on the main thread at the end of the last test must not hold up this test's events. */
    @Before
    public void freshEventBus() {
        resetEventBusMainThreadPoster();
    }

    @Test
    public void switchesAreStoredAndFollowed() throws Exception {
        // Each test passes its own three phone numbers, so users made in one test do not collide
        // with those of another.
        GroupAdminManagerView admin = ownerOpensAdmin("13911000001", "13911000002", "13911000003");
        // The five switch buttons, in the order they are clicked. The loop expects each click to
        // turn on exactly one more switch.
        int[] ids = {R.id.viewDetailInfoGroupAdminManagerViewDonotTalkBtn, R.id.viewDetailInfoGroupAdminManagerViewNoFriendingBtn,
                R.id.viewDetailInfoGroupAdminManagerViewRequestIntoBtn, R.id.viewDetailInfoGroupAdminManagerViewBurnAfterReadingBtn,
                R.id.viewDetailInfoGroupAdminManagerViewScreenshotsToInformBtn};
        // After the i-th click, n switches must be on both locally and in Bob's push. For example,
        // the third click (i = 2) must bring switchesOn to 3 in the local row and in the pushed
        // groupData.
        for (int i = 0; i < ids.length; i++) {
            final int n = i + 1;
            TestSupport.click(admin, ids[i]);
            TestSupport.waitFor("switch " + n, () -> switchesOn(myGroup(group)) == n);
            // Bob's push carries the whole group record under groupData, so the same counter can
            // be applied to it as to the local row.
            JSONObject pushed = JSON.parseObject(bob.await("SystemSend_GroupHandler", 220).getData()).getJSONObject("groupData");
            assertEquals(n, switchesOn(pushed));
        }
        // The server copy is read through Carl, a second member, to show the stored values are not
        // something only Bob sees.
        JSONObject stored = carl.serverGroup(group);
        for (String key : new String[]{"allBanned", "protect", "invitationWay", "burnAfterReading", "screenshotsToInform"}) {
            assertEquals(key, Const.YES, stored.getIntValue(key));
        }
        // With the approval switch on but no requests made, the pending join request count on the
        // settings screen is expected to read zero.
        assertEquals("0 人", ((TextView) setManager.findViewById(R.id.viewDetailInfoGroupSetManagerGroupRequestAddLogicText)).getText().toString());
        // The open chat became secure; a text sent in it is gone once the chat is left.
        assertTrue((chat.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // Both admin screens are closed first so that the chat is the screen that takes the typed
        // text and the send click.
        admin.finish();
        setManager.finish();
        TestSupport.type(chat, R.id.viewChatMessageInputBtnInputText, "gone soon");
        TestSupport.click(chat, R.id.viewChatMessageInputBtnSendBtn);
        // The wait confirms the message was stored locally before leaving, so the empty check
        // after leave proves a deletion and not a send that never happened.
        TestSupport.waitFor("stored text", () -> !GroupChatDBProcessor.getInstance().selectAll(group).isEmpty());
        // Bob must receive the group message, so the message really left the client before it
        // disappears here.
        bob.await("SystemSend_GroupMessage", -1);
        leave(chat);
        assertEquals(0, GroupChatDBProcessor.getInstance().selectAll(group).size());

        // Switching off sends 3 and is stored as off.
        GroupAdminManagerView again = reopenAdmin();
        TestSupport.click(again, R.id.viewDetailInfoGroupAdminManagerViewDonotTalkBtn);
        // Only the first switch is clicked again. It is followed locally, and the server copy,
        // read through Bob, must hold Const.NO.
        TestSupport.waitFor("switch off", () -> !myGroup(group).isGroupDonotTalk());
        assertEquals(Const.NO, bob.serverGroup(group).getIntValue("allBanned"));
    }

    @Test
    public void addsAndRemovesAdmins() throws Exception {
        GroupAdminManagerView admin = ownerOpensAdmin("13911000011", "13911000012", "13911000013");
        // A new group has no admins, so the admin count text starts at zero.
        assertEquals("现有0人", text(admin, R.id.viewDetailInfoGroupAdminManagerAddManagerText));
        TestSupport.click(admin, R.id.viewDetailInfoGroupAdminManagerAddManagerTextLayout);
        AddAndRemoveManagerView managers = TestSupport.next(AddAndRemoveManagerView.class);
        int list = R.id.viewAddAndRemoveManagerViewRecyclerView;
        // Before promotion, Bob's row button shows the add label. After promotion it shows the
        // remove label, so the same button toggles the role.
        assertEquals("增\t加", buttonText(row(managers, list, "Bob")));
        row(managers, list, "Bob").findViewById(R.id.viewAddAndRemoveManagerViewHolderButton).performClick();
        // The local access level 2 is checked together with the pushed and server value
        // Const.AuthLevel_Manager for the same member.
        TestSupport.waitFor("admin", () -> groupMember(group, bob.account).getAccessLevel() == 2);
        // Carl, a bystander, gets the role change as a push whose first groupMemberData entry
        // carries the new level.
        assertEquals(Const.AuthLevel_Manager, JSON.parseObject(carl.await("SystemSend_GroupHandler", 222).getData())
                .getJSONArray("groupMemberData").getJSONObject(0).getIntValue("hisAuthLevel"));
        assertEquals(Const.AuthLevel_Manager, serverMember(bob, bob.account).getIntValue("hisAuthLevel"));
        // Only the first row's flag text is checked. Bob, as the only admin, is expected to come
        // first.
        TestSupport.waitFor("list", () -> texts(managers, list, R.id.viewAddAndRemoveManagerViewHolderFlagText).get(0).equals("管理员"));
        assertEquals("移\t除", buttonText(row(managers, list, "Bob")));

        row(managers, list, "Bob").findViewById(R.id.viewAddAndRemoveManagerViewHolderButton).performClick();
        // A second click on the same button demotes Bob. Local level 1 must match the server's
        // AuthLevel_Member, read here through Carl.
        TestSupport.waitFor("member again", () -> groupMember(group, bob.account).getAccessLevel() == 1);
        assertEquals(Const.AuthLevel_Member, serverMember(carl, bob.account).getIntValue("hisAuthLevel"));
        TestSupport.waitFor("list", () -> "增\t加".equals(buttonText(row(managers, list, "Bob"))));
    }

    @Test
    public void transfersOwnership() throws Exception {
        GroupAdminManagerView admin = ownerOpensAdmin("13911000021", "13911000022", "13911000023");
        TestSupport.click(admin, R.id.viewDetailInfoGroupAdminManagerTransferGroupButton);
        TransferGroupView transfer = TestSupport.next(TransferGroupView.class);
        // The transfer screen reuses the admin list's layout IDs, so Carl's row and button are
        // found by the same IDs.
        row(transfer, R.id.viewAddAndRemoveManagerViewRecyclerView, "Carl").findViewById(R.id.viewAddAndRemoveManagerViewHolderButton).performClick();
        // Levels swap: Carl goes to 3 and the app's own account drops to 1. Both transfer and
        // admin screens must then close, since the user is no longer owner.
        TestSupport.waitFor("new owner", () -> groupMember(group, carl.account).getAccessLevel() == 3);
        assertEquals(1, groupMember(group, App.getInstance().myAccount()).getAccessLevel());
        assertTrue(transfer.isFinishing());
        assertTrue(admin.isFinishing());
        JSONArray pushed = JSON.parseObject(bob.await("SystemSend_GroupHandler", 222).getData()).getJSONArray("groupMemberData");
        // The push to Bob lists two members, the new owner and the old one, because both roles
        // changed.
        assertEquals(2, pushed.size());
        assertEquals(Const.AuthLevel_Boss, serverMember(bob, carl.account).getIntValue("hisAuthLevel"));
        assertEquals(Const.AuthLevel_Member, serverMember(bob, App.getInstance().myAccount()).getIntValue("hisAuthLevel"));
        // The old owner, now a member, no longer gets into 群管理.
        titleRightButton(chat, R.id.viewChatMessageViewTitle).performClick();
        setManager = TestSupport.next(GroupSetManagerView.class);
        TestSupport.click(setManager, R.id.viewDetailInfoGroupSetManagerGroupManager);
        assertEquals("只有管理员才可以设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mutesListsAndLiftsAMute() throws Exception {
        GroupAdminManagerView admin = ownerOpensAdmin("13911000031", "13911000032", "13911000033");
        // The admin screen is closed so that the member list on the settings screen can be used to
        // reach Bob's personal page.
        admin.finish();
        View bobHead = row(setManager, R.id.viewDetailInfoGroupSetManagerRecyclerViewRecycler, "Bob");
        bobHead.findViewById(R.id.viewDetailInfoGroupManagerRecyclerViewHolderHeadImage).performClick();
        Activity personal = TestSupport.next(com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.GroupPersonalView.class);
        TestSupport.click(personal, R.id.viewDetailInfoGroupPersonalViewBtnCanNotTalk);
        Activity set = TestSupport.next(com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.CanNotTalkPersonalSetView.class);
        // Picks one mute duration before confirming. The bounds below expect one hour.
        TestSupport.click(set, R.id.viewCanNotTalkPersonalSetView2Layout);
        long before = System.currentTimeMillis();
        TestSupport.click(set, R.id.viewCanNotTalkPersonalSetViewButton);
        TestSupport.waitFor("muted", () -> set.isFinishing());
        long end = groupMember(group, bob.account).getBanned();
        // The mute end is checked as a timestamp one hour ahead: at least before + 3,590,000 ms,
        // which allows 10 s of slack, and at most now + 3,600,000 ms.
        assertTrue(end >= before + 3590_000L && end <= System.currentTimeMillis() + 3600_000L);
        // The same millisecond value must show up in Carl's push and in the server record, so all
        // three sides agree on the end time.
        assertEquals(end, JSON.parseObject(carl.await("SystemSend_GroupHandler", 222).getData())
                .getJSONArray("groupMemberData").getJSONObject(0).getLongValue("hisBannedTime"));
        assertEquals(end, serverMember(bob, bob.account).getLongValue("hisBannedTime"));

        GroupAdminManagerView again = reopenAdmin();
        TestSupport.click(again, R.id.viewDetailInfoGroupAdminManagerCanNotTalkButton);
        CanNotTalkView muted = TestSupport.next(CanNotTalkView.class);
        int list = R.id.viewGroupAdminManagerViewRecyclerView;
        // Only Bob is muted, so the list holds exactly one prompt text, which must equal his
        // formatted end time.
        assertEquals(java.util.Collections.singletonList(MyTime.formatTime(end)), texts(muted, list, R.id.viewGroupAdminManagerViewHolderPromptText));
        // Long-pressing the row opens a popup whose lift button is then clicked.
        row(muted, list, "Bob").performLongClick();
        clickPopupButton(R.id.viewCanNotTalkViewDownPopUpWindowsButtonRelieve);
        // Lifting sets the mute end to 0 locally and on the server, and the row leaves the list.
        TestSupport.waitFor("lifted", () -> groupMember(group, bob.account).getBanned() == 0);
        TestSupport.waitFor("empty list", () -> texts(muted, list, R.id.viewGroupAdminManagerViewHolderPromptText).isEmpty());
        assertEquals(0, serverMember(carl, bob.account).getLongValue("hisBannedTime"));
    }

    @Test
    public void handlesMergeRequestsAsFarAsOffered() throws Exception {
        GroupAdminManagerView admin = ownerOpensAdmin("13911000041", "13911000042", "13911000043");
        admin.finish();
        TestSupport.click(setManager, R.id.viewDetailInfoGroupSetManagerGroupRequestMergeGroupLogicLayout);
        Activity merge = TestSupport.next(com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupRequestMergeGroupLogicView.class);
        int list = R.id.viewGroupRequestMergeGroupLogicViewRecyclerView;
        // The title's right button makes a merge request arrive, which the test sees as a row with
        // that text and one stored entry.
        titleRightButton(merge, R.id.viewGroupRequestMergeGroupLogicViewTitle).performClick();
        TestSupport.waitFor("request row", () -> row(merge, list, "让我进来吧") != null);
        assertEquals(1, GroupRequestMergeGroupDBProcessor.getInstance().selectAll().size());
        row(merge, list, "让我进来吧").findViewById(R.id.viewGroupRequestMergeGroupLogicViewHolderButtonRequest).performClick();
        // Accepting the request shows the pass button, and the stored request type becomes 2.
        TestSupport.waitFor("passed", () -> row(merge, list, "让我进来吧").findViewById(R.id.viewGroupRequestMergeGroupLogicViewHolderButtonPass).getVisibility() == View.VISIBLE);
        assertEquals(2, GroupRequestMergeGroupDBProcessor.getInstance().selectAll().get(0).getType());
        // In this screen a long press alone removes the row and its stored entry, with no popup
        // step.
        row(merge, list, "让我进来吧").performLongClick();
        TestSupport.waitFor("removed", () -> row(merge, list, "让我进来吧") == null);
        assertEquals(0, GroupRequestMergeGroupDBProcessor.getInstance().selectAll().size());
    }

    @Test
    public void listsMembersWhoLeft() throws Exception {
        GroupAdminManagerView admin = ownerOpensAdmin("13911000051", "13911000052", "13911000053");
        // Carl leaves by sending the exit request himself and lists only his own account as the
        // members leaving.
        carl.request(carl.account, 4, 31, "group_exitGroup", new JSONObject().fluentPut("groupAccount", group).fluentPut("members", new JSONArray().fluentAdd(carl.account)));
        // Waiting for the local removal before opening the list means the left-members screen has
        // Carl to show.
        TestSupport.waitFor("Carl gone here", () -> groupMember(group, carl.account) == null);
        TestSupport.click(admin, R.id.viewDetailInfoGroupAdminManagerExitGroupButton);
        ExitGroupView left = TestSupport.next(ExitGroupView.class);
        int list = R.id.viewGroupAdminManagerViewRecyclerView;
        TestSupport.waitFor("Carl listed", () -> row(left, list, "Carl") != null);
        // Carl is the only one who left, so the adapter must hold exactly one row.
        assertEquals(1, left.<RecyclerView>findViewById(list).getAdapter().getItemCount());
    }

    @Test
    public void approvesAndRefusesJoinRequests() throws Exception {
        GroupAdminManagerView admin = ownerOpensAdmin("13911000061", "13911000062", "13911000063");
        // Approval for joining is turned on first, so that join applications become pending
        // requests instead of direct joins.
        TestSupport.click(admin, R.id.viewDetailInfoGroupAdminManagerViewRequestIntoBtn);
        TestSupport.waitFor("approval on", () -> myGroup(group).isIntoTheGroupAudit());
        admin.finish();
        // Dave and Eve are new users who are not in the group. They apply through the server, and
        // the pending count must reach two.
        Peer dave = Peer.newUser(TestSupport.server(), "13911000064", "Dave", "secret4");
        Peer eve = Peer.newUser(TestSupport.server(), "13911000065", "Eve", "secret5");
        dave.applyToJoinGroup(group, "let me in");
        eve.applyToJoinGroup(group, "me too");
        TestSupport.waitFor("count", () -> "2 人".equals(text(setManager, R.id.viewDetailInfoGroupSetManagerGroupRequestAddLogicText)));

        TestSupport.click(setManager, R.id.viewDetailInfoGroupSetManagerGroupRequestAddLogicLayout);
        GroupRequestIntoLogicView requests = TestSupport.next(GroupRequestIntoLogicView.class);
        int list = R.id.viewGroupRequestIntoLogicViewRecyclerView;
        // Rows can be found by applicant name or by message text. The code uses the message text
        // to reach each request's buttons.
        assertNotNull(row(requests, list, "Dave"));
        row(requests, list, "let me in").findViewById(R.id.viewGroupRequestIntoLogicViewHolderButtonRequest).performClick();
        TestSupport.waitFor("Dave a member here", () -> groupMember(group, dave.account) != null);
        // An approved applicant joins at access level 1, the same as an ordinary member.
        assertEquals(1, groupMember(group, dave.account).getAccessLevel());
        TestSupport.waitFor("passed", () -> row(requests, list, "let me in").findViewById(R.id.viewGroupRequestIntoLogicViewHolderButtonPass).getVisibility() == View.VISIBLE);
        // The stored request row for Dave is picked by account, and after approval its type must
        // be 2.
        assertEquals(2, GroupRequestIntoDBProcessor.getInstance().selectAll(group, App.getInstance().myAccount()).stream().filter(r -> r.getAccount().equals(dave.account)).findFirst().get().getType());
        // Dave gets the group itself in a push, and Bob, already a member, gets a push as well.
        // The server then lists Dave with normal status.
        JSONObject entered = JSON.parseObject(dave.await("SystemSend_GroupHandler", 217).getData());
        assertEquals(group, entered.getJSONObject("groupData").getString("groupID"));
        bob.await("SystemSend_GroupHandler", 217);
        assertEquals(Const.GroupMember_Status_Normal, serverMember(bob, dave.account).getIntValue("hisStatus"));

        // Eve is refused: her request is deleted (long press → 删除), then the agreed ones are cleared.
        row(requests, list, "me too").performLongClick();
        clickPopupButton(R.id.viewRequestIntoLogicDownPopUpWindowsButtonDelete);
        TestSupport.waitFor("Eve gone", () -> row(requests, list, "me too") == null);
        // Deleting Eve's request leaves her absent from the server's member list, which is why
        // serverMember returns null.
        assertNull(serverMember(bob, eve.account));
        row(requests, list, "let me in").performLongClick();
        // The clear action removes all agreed requests. With Eve's request already deleted, this
        // empties both the list and the stored requests.
        clickPopupButton(R.id.viewRequestIntoLogicDownPopUpWindowsButtonClearHaveAdd);
        TestSupport.waitFor("cleared", () -> requests.<RecyclerView>findViewById(list).getAdapter().getItemCount() == 0);
        assertTrue(GroupRequestIntoDBProcessor.getInstance().selectAll(group, App.getInstance().myAccount()).isEmpty());
        // The extra peers are closed here because they are not kept in fields.
        dave.close();
        eve.close();
    }

    @Test
    public void memberFollowsSwitchesAndRoles() throws Exception {
        // Bob, not the app, owns this group, so the app is an ordinary member from the start.
        MainBodyView main = memberOfBobsGroup("13911000071", "13911000072", "13911000073");
        // Bob sets switches 13 and 14 directly. The app is then expected to follow with the
        // burn-after-reading and screenshot flags.
        switchOn(bob, 13);
        switchOn(bob, 14);
        TestSupport.waitFor("switches here", () -> myGroup(group).isGroupBurnAfterReading() && myGroup(group).isGroupScreenshotsToInform());
        // The chat is reached through the address list's group entry and then the group's row, not
        // through a setup helper, because the member setup opens no chat.
        row(main, R.id.viewAddressListViewRecyclerView, "群聊").performClick();
        DisplayGroupView groups = TestSupport.next(DisplayGroupView.class);
        TestSupport.waitFor("group row", () -> row(groups, R.id.viewDisplayGroupViewRecyclerView, myGroup(group).getGroupName()) != null);
        row(groups, R.id.viewDisplayGroupViewRecyclerView, myGroup(group).getGroupName()).performClick();
        chat = TestSupport.next(ChatMessageView.class);
        // The burn-after-reading and secure window behaviour must hold for a member too, not only
        // for the owner who set the switches.
        assertTrue((chat.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        TestSupport.type(chat, R.id.viewChatMessageInputBtnInputText, "gone soon");
        TestSupport.click(chat, R.id.viewChatMessageInputBtnSendBtn);
        TestSupport.waitFor("stored text", () -> !GroupChatDBProcessor.getInstance().selectAll(group).isEmpty());
        leave(chat);
        assertEquals(0, GroupChatDBProcessor.getInstance().selectAll(group).size());

        // Made an admin, then the owner, by Bob: this client follows both.
        bob.request(bob.account, 4, 8, "group_addManage", new JSONObject().fluentPut("groupAccount", group)
                .fluentPut("personalAccountList", new JSONArray().fluentAdd(App.getInstance().myAccount())));
        TestSupport.waitFor("admin here", () -> groupMember(group, App.getInstance().myAccount()).getAccessLevel() == 2);
        // The new-owner request lists Bob first and the app's account second. Afterwards the app
        // must be level 3 and Bob level 1.
        bob.request(bob.account, 4, 30, "group_newBoss", new JSONObject().fluentPut("groupAccount", group)
                .fluentPut("personalAccountList", new JSONArray().fluentAdd(bob.account).fluentAdd(App.getInstance().myAccount())));
        TestSupport.waitFor("owner here", () -> groupMember(group, App.getInstance().myAccount()).getAccessLevel() == 3);
        assertEquals(1, groupMember(group, bob.account).getAccessLevel());
    }

    // ---------------------------------------------------------------- helpers

    /** Registers me, Bob and Carl; logs in; Bob creates a group with me and Carl; the push brings it here. */
    private MainBodyView memberOfBobsGroup(String myPhone, String bobPhone, String carlPhone) throws Exception {
        // Ann is the app's own user. Her peer only registers her and is closed before the app logs
        // in with the same account.
        Peer me = Peer.newUser(TestSupport.server(), myPhone, "Ann", "secret1");
        bob = Peer.newUser(TestSupport.server(), bobPhone, "Bob", "secret2");
        carl = Peer.newUser(TestSupport.server(), carlPhone, "Carl", "secret3");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        // The group ID comes from the server's create response. The app's own account and Carl are
        // the members added.
        group = JSON.parseObject(bob.request(bob.account, 4, 1, "group_create", new JSONObject().fluentPut("bossAccount", bob.account)
                .fluentPut("members", new JSONArray().fluentAdd(App.getInstance().myAccount()).fluentAdd(carl.account))).getData()).getString("groupID");
        // Both the group and Bob's membership must be stored locally before tests read member
        // levels.
        TestSupport.waitFor("group here", () -> myGroup(group) != null && groupMember(group, bob.account) != null);
        return main;
    }

    /**
     * The same number is passed both as the request's order and as the suffix of its name, so each
     * switch is chosen by that one number.
     */
    private void switchOn(Peer owner, int order) throws Exception {
        owner.request(owner.account, 4, order, "group_switch" + order, new JSONObject().fluentPut("groupAccount", group).fluentPut("bool", Const.YES));
    }

    /** Registers me, Bob and Carl; logs in; befriends both; creates the group; opens 群管理. */
    private GroupAdminManagerView ownerOpensAdmin(String myPhone, String bobPhone, String carlPhone) throws Exception {
        Peer me = Peer.newUser(TestSupport.server(), myPhone, "Ann", "secret1");
        bob = Peer.newUser(TestSupport.server(), bobPhone, "Bob", "secret2");
        carl = Peer.newUser(TestSupport.server(), carlPhone, "Carl", "secret3");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        befriend(main, bob);
        befriend(main, carl);
        // The app creates the group, so it is the owner, while Bob and Carl learn the group ID
        // only from the push that comes next.
        chat = createGroupWithFriends(main, "Bob", "Carl");
        group = JSON.parseObject(bob.await("SystemSend_GroupHandler", 217).getData()).getJSONObject("groupData").getString("groupID");
        // Carl waits for the same push as Bob, so both members have the group before any test
        // action.
        carl.await("SystemSend_GroupHandler", 217);
        // The group must also exist locally before the admin screen is opened from the chat.
        assertNotNull(myGroup(group));
        return reopenAdmin();
    }

    /** From the open group chat: 聊天信息 → 群管理. */
    private GroupAdminManagerView reopenAdmin() {
        // The chat title's right button opens the settings screen, and its group-manager entry
        // opens the admin screen. Both are returned through TestSupport.next.
        titleRightButton(chat, R.id.viewChatMessageViewTitle).performClick();
        setManager = TestSupport.next(GroupSetManagerView.class);
        TestSupport.click(setManager, R.id.viewDetailInfoGroupSetManagerGroupManager);
        return TestSupport.next(GroupAdminManagerView.class);
    }

    /** Back out of a screen and let Android destroy it, as leaving it does. */
    private static void leave(Activity a) {
        // Backing out alone does not drive the activity through pause and destroy here, so both
        // are called explicitly. The main looper is then idled so that work posted on leaving runs
        // before the test checks the database.
        a.onBackPressed();
        Instrumentation android = new Instrumentation();
        android.callActivityOnPause(a);
        android.callActivityOnDestroy(a);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the five local switch flags, giving a value from 0 to 5 that is compared with the
     * server-side count below.
     */
    private static int switchesOn(GroupDB g) {
        return (g.isGroupDonotTalk() ? 1 : 0) + (g.isGroupNoFriending() ? 1 : 0) + (g.isIntoTheGroupAudit() ? 1 : 0)
                + (g.isGroupBurnAfterReading() ? 1 : 0) + (g.isGroupScreenshotsToInform() ? 1 : 0);
    }

    /**
     * Server counterpart of the count above. A key counts only when it equals Const.YES, so a
     * missing key counts as off.
     */
    private static int switchesOn(JSONObject g) {
        int n = 0;
        for (String key : new String[]{"allBanned", "protect", "invitationWay", "burnAfterReading", "screenshotsToInform"}) {
            n += g.getIntValue(key) == Const.YES ? 1 : 0;
        }
        return n;
    }

    /** The members as the server keeps them (5/5), by account. */
    private JSONObject serverMember(Peer member, String account) throws Exception {
        // Fetches the whole member list as that peer sees it, then filters by the shared group
        // field and the member's account. It returns null when there is no match, such as after a
        // refused applicant.
        JSONArray list = JSON.parseArray(member.request(member.account, 5, 5, "sync_syncGroupMember", "0").getData());
        for (int i = 0; i < list.size(); i++) {
            JSONObject m = list.getJSONObject(i);
            if (group.equals(m.getString("groupAccount")) && account.equals(m.getString("hisAccount"))) {
                return m;
            }
        }
        return null;
    }

    /**
     * Reads the add or remove label of the toggle button in a row of the admin list.
     */
    private static String buttonText(View row) {
        return ((TextView) row.findViewById(R.id.viewAddAndRemoveManagerViewHolderButton)).getText().toString();
    }

    /**
     * Lays out the list first so that a holder exists for every position, then collects one text
     * per row in adapter order. A row lacking the text view yields an empty string, so the list
     * length always equals the item count.
     */
    private static List<String> texts(Activity a, int recyclerId, int textId) {
        RecyclerView rv = a.findViewById(recyclerId);
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView t = holder(rv, i).findViewById(textId);
            out.add(t == null ? "" : t.getText().toString());
        }
        return out;
    }
}
