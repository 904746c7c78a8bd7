/*
 * Drives the group administration screens through Robolectric while a protocol peer, Bob, owns the
 * group and changes it over the server behind the app's back. Every test first calls
 * adminInBobsGroup, which registers the users, logs the app in, has Bob create the group and
 * promote the app, then walks from the address list through the group chat to the group settings
 * screen and keeps it in setManager. openAdmin, rows and the request lookups all build on that
 * stored state. Server changes reach the app as asynchronous pushes, so each check of local state
 * waits with TestSupport.waitFor before it asserts, and the peers are closed at the end of each
 * test.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.group.manager;

import static com.dorroza.renvetix.TestSupport.groupMember;
import static com.dorroza.renvetix.TestSupport.holder;
import static com.dorroza.renvetix.TestSupport.layout;
import static com.dorroza.renvetix.TestSupport.myGroup;
import static com.dorroza.renvetix.TestSupport.row;
import static com.dorroza.renvetix.TestSupport.text;
import static com.dorroza.renvetix.TestSupport.titleRightButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.Peer;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupRequestIntoDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupRequestIntoDBProcessor;
import com.dorroza.renvetix.TestSupport;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.DisplayGroupView;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.ChatMessageView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.CanNotTalkPersonalSetView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.GroupAdminManagerView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.GroupPersonalView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.GroupSetManagerView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupRequestIntoLogicView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.tools.MyTime;
import com.renvetix.Const.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the group administration jobs rest on. The app is an admin in a group Bob (a protocol
 * peer) owns, so Bob can change things behind its back.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminRulesTest {

    /**
     * The group's owner, set by adminInBobsGroup; every server-side change in these tests is a
     * request sent as Bob.
     */
    private Peer bob;
    /**
     * The group id that group_create returned; the local lookups and Bob's requests all use it.
     */
    private String group;
    private MainBodyView main;
    /**
     * The group settings screen that adminInBobsGroup reaches; openAdmin and the member-row clicks
     * start from it, so it must stay open for the whole test.
     */
    private GroupSetManagerView setManager;

    @Test
    public void adminMayNotManageAdminsAndStaleScreenIsRefused() throws Exception {
        // Three phones give the app, Bob and one other member (Carl).
        List<Peer> members = adminInBobsGroup("13912000001", "13912000002", "13912000003");
        GroupAdminManagerView admin = openAdmin();
        // While the app is only an admin, both owner-only actions are refused with the same toast.
        TestSupport.click(admin, R.id.viewDetailInfoGroupAdminManagerAddManagerTextLayout);
        assertEquals("只有群主可以设置", ShadowToast.getTextOfLatestToast());
        TestSupport.click(admin, R.id.viewDetailInfoGroupAdminManagerTransferGroupButton);
        assertEquals("只有群主可以设置", ShadowToast.getTextOfLatestToast());

        // An admin may switch; once Bob demotes the app, the still open screen is refused.
        TestSupport.click(admin, R.id.viewDetailInfoGroupAdminManagerViewDonotTalkBtn);
        // The mute switch works before the demotion, which shows the app really held admin rights
        // when the screen opened.
        TestSupport.waitFor("muted group", () -> myGroup(group).isGroupDonotTalk());
        // Bob demotes the app while the admin screen stays open.
        bob.request(bob.account, 4, 9, "group_removeManage", new JSONObject().fluentPut("groupAccount", group)
                .fluentPut("personalAccountList", new JSONArray().fluentAdd(App.getInstance().myAccount())));
        // Level 2 was set by the promotion; level 1 here means the demotion push has been stored.
        TestSupport.waitFor("demoted here", () -> groupMember(group, App.getInstance().myAccount()).getAccessLevel() == 1);
        // The same screen instance is clicked, not a reopened one, so the refusal shows the level
        // is checked on each click rather than when the screen opened.
        TestSupport.click(admin, R.id.viewDetailInfoGroupAdminManagerViewScreenshotsToInformBtn);
        TestSupport.waitFor("refusal", () -> "只有管理员才可以设置".equals(ShadowToast.getTextOfLatestToast()));
        // The refused switch must leave the stored group flag unchanged.
        assertFalse(myGroup(group).isGroupScreenshotsToInform());
        members.forEach(Peer::close);
    }

    @Test
    public void muteRulesAndMutedList() throws Exception {
        // Four phones give two other members, Carl and Dave.
        List<Peer> members = adminInBobsGroup("13912000011", "13912000012", "13912000013", "13912000014");
        Peer carl = members.get(0);
        Peer dave = members.get(1);
        // A mute whose end has passed is no mute; a running one is listed with its end.
        ban(carl, System.currentTimeMillis() - 60_000L);
        long daveEnd = System.currentTimeMillis() + 3_600_000L;
        ban(dave, daveEnd);
        // Carl's stored end is above zero even though it has passed, so his absence from the list
        // below comes from comparing the end with the clock, not from a missing value.
        TestSupport.waitFor("mutes here", () -> groupMember(group, carl.account).getBanned() > 0 && groupMember(group, dave.account).getBanned() == daveEnd);
        GroupAdminManagerView admin = openAdmin();
        TestSupport.click(admin, R.id.viewDetailInfoGroupAdminManagerCanNotTalkButton);
        CanNotTalkView muted = TestSupport.next(CanNotTalkView.class);
        int list = R.id.viewGroupAdminManagerViewRecyclerView;
        // rows joins the name, a space and the visible prompt, so Dave's row carries his formatted
        // end and Carl's expired mute is not listed.
        assertEquals(Collections.singletonList("Dave " + MyTime.formatTime(daveEnd)), rows(muted, list));
        muted.finish();

        // The whole group muted: every ordinary member is listed, and no single mute can be lifted.
        bob.request(bob.account, 4, 10, "group_allBanned", new JSONObject().fluentPut("groupAccount", group).fluentPut("bool", Const.YES));
        TestSupport.waitFor("group muted here", () -> myGroup(group).isGroupDonotTalk());
        TestSupport.click(admin, R.id.viewDetailInfoGroupAdminManagerCanNotTalkButton);
        CanNotTalkView all = TestSupport.next(CanNotTalkView.class);
        // With a whole-group mute the prompts are hidden, which leaves only the trailing space;
        // Bob and the app are not in the list.
        assertEquals(Arrays.asList("Carl ", "Dave "), rows(all, list));
        // A long click on a row, which would lift one mute, is refused with the whole-group toast.
        row(all, list, "Carl").performLongClick();
        assertEquals("全体禁言中", ShadowToast.getTextOfLatestToast());

        // Muting: the default choice is ten minutes; the owner (a higher level) can't be muted.
        admin.finish();
        row(setManager, R.id.viewDetailInfoGroupSetManagerRecyclerViewRecycler, "Carl")
                .findViewById(R.id.viewDetailInfoGroupManagerRecyclerViewHolderHeadImage).performClick();
        GroupPersonalView personal = TestSupport.next(GroupPersonalView.class);
        TestSupport.click(personal, R.id.viewDetailInfoGroupPersonalViewBtnCanNotTalk);
        CanNotTalkPersonalSetView set = TestSupport.next(CanNotTalkPersonalSetView.class);
        long before = System.currentTimeMillis();
        // The button is pressed without choosing a length, so the default length is used.
        TestSupport.click(set, R.id.viewCanNotTalkPersonalSetViewButton);
        TestSupport.waitFor("muted Carl", set::isFinishing);
        long end = groupMember(group, carl.account).getBanned();
        // Ten minutes is 600,000 ms; the window runs from before + 590,000 to now + 600,000, so an
        // end of before + 600,000 passes and one of before + 300,000 fails.
        assertTrue(end >= before + 590_000L && end <= System.currentTimeMillis() + 600_000L);
        personal.finish();
        // Bob is the owner, a higher level than the app, so muting him must be refused.
        row(setManager, R.id.viewDetailInfoGroupSetManagerRecyclerViewRecycler, "Bob")
                .findViewById(R.id.viewDetailInfoGroupManagerRecyclerViewHolderHeadImage).performClick();
        GroupPersonalView owner = TestSupport.next(GroupPersonalView.class);
        TestSupport.click(owner, R.id.viewDetailInfoGroupPersonalViewBtnCanNotTalk);
        assertEquals("权限不够", ShadowToast.getTextOfLatestToast());
        members.forEach(Peer::close);
    }

    @Test
    public void joinRequestRules() throws Exception {
        // Three phones give one other member; Eve and Fay are created separately as outsiders.
        List<Peer> members = adminInBobsGroup("13912000021", "13912000022", "13912000023");
        // Bob turns on join approval, so applications are stored for the admin instead of being
        // let in.
        bob.request(bob.account, 4, 12, "group_invitationWay", new JSONObject().fluentPut("groupAccount", group).fluentPut("bool", Const.YES));
        TestSupport.waitFor("approval on here", () -> myGroup(group).isIntoTheGroupAudit());
        Peer eve = Peer.newUser(TestSupport.server(), "13912000024", "Eve", "secret5");
        Peer fay = Peer.newUser(TestSupport.server(), "13912000025", "Fay", "secret6");
        // A second request from the same person replaces the first (one row each).
        eve.applyToJoinGroup(group, "first try");
        eve.applyToJoinGroup(group, "second try");
        fay.applyToJoinGroup(group, "hello");
        // Both applicants must have a row before the count is checked.
        TestSupport.waitFor("requests here", () -> request(eve.account) != null && request(fay.account) != null);
        // Gives Eve's second application time to arrive, so a duplicate row would show up before
        // the count is taken.
        Thread.sleep(500);
        assertEquals(2, requests().size());
        // The settings screen shows the open request count as text.
        TestSupport.waitFor("count", () -> "2 人".equals(text(setManager, R.id.viewDetailInfoGroupSetManagerGroupRequestAddLogicText)));

        // 全部同意 takes every open request; the count then shows none open.
        TestSupport.click(setManager, R.id.viewDetailInfoGroupSetManagerGroupRequestAddLogicLayout);
        GroupRequestIntoLogicView view = TestSupport.next(GroupRequestIntoLogicView.class);
        // The title's right button is the accept-all action.
        titleRightButton(view, R.id.viewGroupRequestIntoLogicViewTitle).performClick();
        TestSupport.waitFor("both members", () -> groupMember(group, eve.account) != null && groupMember(group, fay.account) != null);
        // Both stored requests move to type 2 once accepted.
        assertEquals(2, request(eve.account).getType());
        assertEquals(2, request(fay.account).getType());
        // Going back returns to the settings screen, whose count must drop to zero.
        view.onBackPressed();
        TestSupport.waitFor("count", () -> "0 人".equals(text(setManager, R.id.viewDetailInfoGroupSetManagerGroupRequestAddLogicText)));
        members.forEach(Peer::close);
        eve.close();
        fay.close();
    }

    @Test
    public void leftListHoldsOnlyThoseWhoLeftThisGroup() throws Exception {
        // Six phones give four others: Carl, Dave, Eve and Fay.
        List<Peer> members = adminInBobsGroup("13912000031", "13912000032", "13912000033", "13912000034", "13912000035", "13912000036");
        Peer carl = members.get(0);
        Peer dave = members.get(1);
        Peer eve = members.get(2);
        Peer fay = members.get(3);
        // Carl is removed, Dave leaves, Eve leaves and comes back; Fay leaves another group of Bob's.
        bob.request(bob.account, 4, 3, "group_removeMembers", new JSONObject().fluentPut("groupAccount", group)
                .fluentPut("members", new JSONArray().fluentAdd(bob.account).fluentAdd(carl.account)));
        exit(dave, group);
        exit(eve, group);
        // Eve must be gone before she applies again, or her return would not follow a leave.
        TestSupport.waitFor("Eve out here", () -> groupMember(group, eve.account) == null);
        eve.applyToJoinGroup(group, "back again");
        // A second group of Bob's with only Fay, so her leaving happens outside the tested group.
        String other = JSON.parseObject(bob.request(bob.account, 4, 1, "group_create", new JSONObject().fluentPut("bossAccount", bob.account)
                .fluentPut("members", new JSONArray().fluentAdd(fay.account))).getData()).getString("groupID");
        exit(fay, other);
        // Waits for Carl's removal, Dave's leave and Eve's return to be stored here.
        TestSupport.waitFor("members here", () -> groupMember(group, carl.account) == null && groupMember(group, dave.account) == null && groupMember(group, eve.account) != null);
        GroupAdminManagerView admin = openAdmin();
        TestSupport.click(admin, R.id.viewDetailInfoGroupAdminManagerExitGroupButton);
        ExitGroupView left = TestSupport.next(ExitGroupView.class);
        int list = R.id.viewGroupAdminManagerViewRecyclerView;
        // The list loads asynchronously; two rows mean Carl and Dave only.
        TestSupport.waitFor("list", () -> rows(left, list).size() == 2);
        List<String> names = rows(left, list);
        // Sorting makes the assertion independent of list order.
        Collections.sort(names);
        assertEquals(Arrays.asList("Carl ", "Dave "), names);
        members.forEach(Peer::close);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Registers me, Bob and the others (Carl, Dave, Eve, Fay...); logs in; Bob creates a group with
     * all of us and makes the app an admin; the pushes bring it here. Returns the others.
     */
    private List<Peer> adminInBobsGroup(String myPhone, String bobPhone, String... otherPhones) throws Exception {
        // Only four names exist, so more than four other phones throws an
        // ArrayIndexOutOfBoundsException.
        String[] names = {"Carl", "Dave", "Eve", "Fay"};
        // The app's own user is registered through a peer and closed at once, so the app can log
        // in as that account.
        Peer me = Peer.newUser(TestSupport.server(), myPhone, "Ann", "secret1");
        bob = Peer.newUser(TestSupport.server(), bobPhone, "Bob", "secret2");
        List<Peer> others = new ArrayList<>();
        // The member list starts with the app's account; Bob is not added because he is passed as
        // bossAccount.
        JSONArray accounts = new JSONArray().fluentAdd(me.account);
        for (int i = 0; i < otherPhones.length; i++) {
            others.add(Peer.newUser(TestSupport.server(), otherPhones[i], names[i], "secret" + (i + 3)));
            accounts.add(others.get(i).account);
        }
        me.close();
        main = TestSupport.login(me.account, "secret1");
        // The new group's id comes from the groupID field of the reply's data.
        group = JSON.parseObject(bob.request(bob.account, 4, 1, "group_create", new JSONObject().fluentPut("bossAccount", bob.account)
                .fluentPut("members", accounts)).getData()).getString("groupID");
        // The app must hold the group and Bob's member row before the promotion, since the wait
        // below reads the app's own member row.
        TestSupport.waitFor("group here", () -> myGroup(group) != null && groupMember(group, bob.account) != null);
        bob.request(bob.account, 4, 8, "group_addManage", new JSONObject().fluentPut("groupAccount", group)
                .fluentPut("personalAccountList", new JSONArray().fluentAdd(App.getInstance().myAccount())));
        // Level 2 is the level the app reaches once the promotion push is stored.
        TestSupport.waitFor("admin here", () -> groupMember(group, App.getInstance().myAccount()).getAccessLevel() == 2);
        // The address list row labelled 群聊 opens the list of groups.
        row(main, R.id.viewAddressListViewRecyclerView, "群聊").performClick();
        DisplayGroupView groups = TestSupport.next(DisplayGroupView.class);
        // The group row appears only after the list loads, so it is awaited by group name before
        // it is clicked.
        TestSupport.waitFor("group row", () -> row(groups, R.id.viewDisplayGroupViewRecyclerView, myGroup(group).getGroupName()) != null);
        row(groups, R.id.viewDisplayGroupViewRecyclerView, myGroup(group).getGroupName()).performClick();
        ChatMessageView chat = TestSupport.next(ChatMessageView.class);
        // The chat title's right button opens the group settings screen.
        titleRightButton(chat, R.id.viewChatMessageViewTitle).performClick();
        setManager = TestSupport.next(GroupSetManagerView.class);
        return others;
    }

    /**
     * Opens the admin screen from the stored settings screen; adminInBobsGroup must have run
     * first.
     */
    private GroupAdminManagerView openAdmin() {
        TestSupport.click(setManager, R.id.viewDetailInfoGroupSetManagerGroupManager);
        return TestSupport.next(GroupAdminManagerView.class);
    }

    /**
     * Bob mutes one member until end, in milliseconds; an end in the past is sent as it is.
     */
    private void ban(Peer who, long end) throws Exception {
        bob.request(bob.account, 4, 16, "group_bannedIndividuals", new JSONObject().fluentPut("groupAccount", group)
                .fluentPut("personalAccountList", new JSONArray().fluentAdd(who.account)).fluentPut("longValue", end));
    }

    /**
     * The leaving peer sends its own exit request, so it works for any group that peer is in.
     */
    private static void exit(Peer who, String groupAccount) throws Exception {
        who.request(who.account, 4, 31, "group_exitGroup", new JSONObject().fluentPut("groupAccount", groupAccount)
                .fluentPut("members", new JSONArray().fluentAdd(who.account)));
    }

    private List<GroupRequestIntoDB> requests() {
        // The join requests stored on this device for the group and the app's account.
        return GroupRequestIntoDBProcessor.getInstance().selectAll(group, App.getInstance().myAccount());
    }

    /**
     * Linear search by applicant; returns null when there is no row, which the waits above rely
     * on.
     */
    private GroupRequestIntoDB request(String account) {
        for (GroupRequestIntoDB r : requests()) {
            if (r.getAccount().equals(account)) {
                return r;
            }
        }
        return null;
    }

    /** Name and (visible) prompt of each member row of a ShowGroupMemberData list. */
    private static List<String> rows(Activity a, int recyclerId) {
        RecyclerView rv = a.findViewById(recyclerId);
        // Lays out the list first so its view holders exist and are bound.
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = holder(rv, i);
            TextView prompt = v.findViewById(R.id.viewGroupAdminManagerViewHolderPromptText);
            // A hidden prompt adds nothing, so a row reads "Carl " with a trailing space; a
            // visible one reads "Dave " plus its text.
            out.add(((TextView) v.findViewById(R.id.viewGroupAdminManagerViewHolderHeadName)).getText() + " "
                    + (prompt.getVisibility() == View.VISIBLE ? prompt.getText() : ""));
        }
        return out;
    }
}
