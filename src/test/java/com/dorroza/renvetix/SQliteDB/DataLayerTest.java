/*
 * Each test writes rows through the processor singletons and reads them back with the processors'
 * own queries, so a check fails if either the write or the query no longer matches the table. The
 * account test also covers update, ordering by sync time, getSyncTime and delete. The friend and
 * group tests mostly check one field per table, plus the state update by soleFlag and the member
 * count.
 */
package com.dorroza.renvetix.SQliteDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorroza.renvetix.SQliteDB.bean.*;
import com.dorroza.renvetix.SQliteDB.processor.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each processor, opened by App.onCreate, stores its rows and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void accountTablesStoreAndReadBack() {
        MyAccountDB me = new MyAccountDB();
        me.setAccount("a1234567");
        me.setNickname("Ann");
        me.setPhone("13800000001");
        MyAccountDBProcessor.getInstance().add(me);
        me.setNickname("Anna");
        // The same object is changed and written again, so update has to find the existing row by
        // its account.
        MyAccountDBProcessor.getInstance().update(me);
        assertEquals("Anna", MyAccountDBProcessor.getInstance().select("a1234567").getNickname());
        // An account with no row gives null rather than an exception.
        assertNull(MyAccountDBProcessor.getInstance().select(""));

        // initAddData runs first, so that there is a row for this account before its time is
        // updated and read.
        AssistSyncTimeDBProcessor.getInstance().initAddData("a1234567");
        AssistSyncTimeDBProcessor.getInstance().updateRequestAddMeTime(42L, "a1234567");
        assertEquals(42L, AssistSyncTimeDBProcessor.getInstance().getRequestAddMeTime("a1234567"));

        AssistDataDB assist = new AssistDataDB();
        assist.setAddressListNewFriend(3);
        AssistDataDBProcessor.getInstance().add(assist);
        // selectOne reads back the single assist row just added.
        assertEquals(3, AssistDataDBProcessor.getInstance().selectOne().getAddressListNewFriend());

        // These are two requests with sync times 10 and 20. selectAll must list the newer one
        // first, and getSyncTime must return 20.
        RequestAddFriendDB older = request("b1234567", 10L), newer = request("c1234567", 20L);
        RequestAddFriendDBProcessor.getInstance().add(older);
        RequestAddFriendDBProcessor.getInstance().add(newer);
        assertEquals("c1234567", RequestAddFriendDBProcessor.getInstance().selectAll("a1234567").get(0).getHisAccount());
        assertEquals(20L, RequestAddFriendDBProcessor.getInstance().getSyncTime("a1234567"));
        // delete takes his account and then my flag, the same argument order that isHaveByAccount
        // uses.
        RequestAddFriendDBProcessor.getInstance().delete("c1234567", "a1234567");
        assertFalse(RequestAddFriendDBProcessor.getInstance().isHaveByAccount("c1234567", "a1234567"));
    }

    /**
     * Builds a friend request owned by a1234567 from his account and a sync time; the nickname is
     * derived from his account and resultType is fixed at 1.
     */
    private static RequestAddFriendDB request(String his, long time) {
        RequestAddFriendDB r = new RequestAddFriendDB();
        r.setMyFlag("a1234567");
        r.setHisAccount(his);
        r.setNickname("n" + his);
        r.setResultType(1);
        r.setSyncTime(time);
        return r;
    }

    @Test
    public void friendAndChatTablesStoreAndReadBack() {
        FriendDB friend = new FriendDB();
        friend.setMyFlag("a1234567");
        friend.setAccount("b1234567");
        friend.setNickname("Bob");
        friend.setPinYinFlag("B");
        FriendDBProcessor.getInstance().add(friend);
        assertEquals("Bob", FriendDBProcessor.getInstance().select("b1234567", "a1234567").getNickname());

        FriendChatDB chat = new FriendChatDB();
        chat.setMyAccount("a1234567");
        chat.setFriendAccount("b1234567");
        chat.setContent("hello");
        chat.setSoleFlag("q1");
        chat.setState(1);
        FriendChatDBProcessor.getInstance().add(chat);
        // The send state is changed through the soleFlag q1, not through the accounts, and is read
        // back as 2.
        FriendChatDBProcessor.getInstance().updateSendStatus("q1", 2);
        FriendChatDB read = FriendChatDBProcessor.getInstance().selectAll("a1234567", "b1234567").get(0);
        assertEquals("hello", read.getContent());
        assertEquals(2, read.getState());

        MainInterfaceMessageDB row = new MainInterfaceMessageDB();
        row.setChatType(1);
        row.setAccount("b1234567");
        row.setMessage("hello");
        row.setNewMessageCount(2);
        MainInterfaceMessageDBProcessor.getInstance().addOne(row);
        // selectOne takes the chat type as the string "1", to match the int 1 stored above.
        assertEquals(2, MainInterfaceMessageDBProcessor.getInstance().selectOne("1", "b1234567").getNewMessageCount());

        ImageFaceDB face = new ImageFaceDB();
        face.setFolder("collect");
        face.setFilePath("/tmp/f.png");
        face.setIsTitle(7);
        // nanoTime gives a long, and the check below shows that the time column returns it
        // unchanged.
        face.setTime(System.nanoTime());
        ImageFaceDBProcessor.getInstance().addOne(face);
        assertEquals(face.getTime(), ImageFaceDBProcessor.getInstance().selectAll().get(0).getTime());
    }

    @Test
    public void groupTablesStoreAndReadBack() {
        GroupDB group = new GroupDB();
        group.setMyFlag("a1234567");
        group.setGroupAccount("g123456789");
        group.setGroupName("team");
        GroupDBProcessor.getInstance().add(group);
        assertEquals("team", GroupDBProcessor.getInstance().selectOne("g123456789", "a1234567").getGroupName());

        GroupChatDB text = new GroupChatDB();
        text.setGroupAccount("g123456789");
        text.setSendAccount("b1234567");
        text.setContent("hi all");
        text.setSoleFlag("q2");
        GroupChatDBProcessor.getInstance().add(text);
        // isHaveMessage finds the group message by its soleFlag alone.
        assertTrue(GroupChatDBProcessor.getInstance().isHaveMessage("q2"));

        GroupMemberDB member = new GroupMemberDB();
        member.setMyFlag("a1234567");
        member.setGroupAccount("g123456789");
        member.setMemberAccount("b1234567");
        member.setAccessLevel(1);
        GroupMemberDBProcessor.getInstance().add(member);
        // One member added for this group and owner gives a count of 1.
        assertEquals(1, GroupMemberDBProcessor.getInstance().getMemberCount("g123456789", "a1234567"));

        GroupRequestIntoDB into = new GroupRequestIntoDB();
        into.setMyFlag("a1234567");
        into.setGroupAccount("g123456789");
        into.setAccount("c1234567");
        into.setMessage("let me in");
        GroupRequestIntoDBProcessor.getInstance().add(into);
        // Join requests are listed by group and owner, and the message comes back unchanged.
        assertEquals("let me in", GroupRequestIntoDBProcessor.getInstance().selectAll("g123456789", "a1234567").get(0).getMessage());

        GroupRequestMergeGroupDB merge = new GroupRequestMergeGroupDB();
        merge.setGroupAccount("h123456789");
        merge.setGroupName("other");
        // No owner is set on the merge request row, and selectAll reads it back with no filter.
        GroupRequestMergeGroupDBProcessor.getInstance().add(merge);
        assertEquals("other", GroupRequestMergeGroupDBProcessor.getInstance().selectAll().get(0).getGroupName());
    }
}
