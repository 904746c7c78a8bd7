/*
 * Runs the contacts features end to end: the app logs in against the shared stub server, while
 * Peer objects act as the other users who send requests, accept, delete and create groups through
 * the server. Checks read the screen through rows(), which flattens each visible list row into its
 * texts joined by "|" (a name row with a badge of one reads 新的朋友|1). They confirm state in the
 * app's local tables and, by reflection, in the server's own store. The first half follows the
 * normal flows; the second feeds edge cases such as blank remarks, self requests, repeated
 * requests, bad QR results and unparsable pushes. The hooks reset the badge counters and EventBus
 * subscribers, which live as long as the process.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.addressList;

import static com.dorroza.renvetix.TestSupport.clickPopupButton;
import static com.dorroza.renvetix.TestSupport.text;
import static com.dorroza.renvetix.TestSupport.unregisterEventBusSubscribers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorroza.renvetix.Peer;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.FriendDB;
import com.dorroza.renvetix.SQliteDB.bean.RequestAddFriendDB;
import com.dorroza.renvetix.SQliteDB.processor.FriendDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.RequestAddFriendDBProcessor;
import com.dorroza.renvetix.TestSupport;
import com.dorroza.renvetix.TestSupport.QueryOnlyProvider;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTopRightPopUp;
import com.dorroza.renvetix.mvp.presenter.assistData.AssistDataPresenter;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.CustomCaptureActivity2;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.ChatMessageView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.personal.HerQrcodeView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.personal.PersonalSetRemarkView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.personal.PersonalView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.mvp.view.viewImpl.personal.FriendToFriendSetDataView;
import com.dorroza.renvetix.mvp.view.viewImpl.pushItToSomeone.PhoneInvitedView;
import com.dorroza.renvetix.mvp.view.viewImpl.searchFriend.SearchAccountOrPhoneView;
import com.dorroza.renvetix.mvp.view.viewImpl.searchFriend.SearchPersonalResultView;
import com.dorroza.renvetix.mvp.view.viewImpl.searchFriend.SearchRequestAddFriendView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.MyDataView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.mySetView.MySetView;
import com.dorroza.renvetix.net.netReceive.NetReceiveData;
import com.dorroza.renvetix.net.netReceive.friend.FriendLogic;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;
import com.xuexiang.xqrcode.XQRCode;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The contacts jobs from the app's start, logged in against the replacement server (the other side
 * is a Peer), then the checks and error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ContactsTest {

    @Before
    public void freshCounters() {
        // A new process loads the counters from its empty database.
        AssistDataPresenter.getInstance().clearAddressListNewFriend();
        // Both counters are cleared; otherwise a count left by an earlier test would show in this
        // test's badges.
        AssistDataPresenter.getInstance().clearAddressListGroup();
    }

    @After
    public void dropSubscribers() {
        // Screens of an earlier test stay registered on the process-wide EventBus otherwise.
        unregisterEventBusSubscribers();
    }

    @Test
    public void friendListSortedUnderPinyinLettersWithBadge() throws Exception {
        Peer me = newUser("Me");
        Peer zhang = newUser("张三");
        Peer alice = newUser("alice");
        Peer one = newUser("1号");
        Peer bob = newUser("Bob");
        // Me sends the requests before the app logs in; the peers accept afterwards, so the app
        // learns of each friend by push.
        for (Peer p : new Peer[]{zhang, alice, one}) {
            me.applyToBeFriend(p.account, "hi");
        }
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        RecyclerView list = contactList(main);
        for (Peer p : new Peer[]{zhang, alice, one}) {
            accept(p, me);
        }
        // The count row 3位联系人 closes the list, so waiting for it waits for all three friends.
        TestSupport.waitFor("three friends", () -> rows(list).contains("3位联系人"));
        // Sections follow each name's first letter: alice under A, 张三 under Z by pinyin, and 1号
        // under #; Bob is not a friend yet.
        assertEquals(Arrays.asList("新的朋友", "群聊", "A", "alice", "Z", "张三", "#", "1号", "3位联系人"), rows(list));
        assertEquals(3, FriendDBProcessor.getInstance().selectAll(me.account).size());

        TextView tabBadge = main.findViewById(R.id.viewMainBodyViewTab2Text);
        bob.applyToBeFriend(me.account, "我是Bob");
        // The badge joins the row's text, so one pending request reads 新的朋友|1.
        TestSupport.waitFor("new-friend badge", () -> rows(list).get(0).equals("新的朋友|1"));
        // The tab badge counts one pending request at this point.
        assertEquals("1", tabBadge.getText().toString());
        assertEquals("群聊", rows(list).get(1));

        // Alice puts me into a new group
        alice.request(alice.account, 4, 1, "create", new JSONObject().fluentPut("bossAccount", alice.account)
                .fluentPut("members", Arrays.asList(alice.account, me.account)));
        // Alice's group includes me, so the app counts it on the 群聊 row and the tab badge goes
        // from 1 to 2.
        TestSupport.waitFor("group badge", () -> rows(list).get(1).equals("群聊|1"));
        assertEquals("2", tabBadge.getText().toString());
        // Opening 群聊 clears only its own counter: the row loses its badge and the tab drops from 2
        // to 1, which is Bob's pending request.
        click(row(list, "群聊"));
        // The start is taken from main's record without building the screen, so only the intent's
        // class is checked.
        assertEquals(DisplayGroupView.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("群聊", rows(list).get(1));
        assertEquals("1", tabBadge.getText().toString());
    }

    @Test
    public void searchByAccountAndSendRequestWithWords() throws Exception {
        Peer me = newUser("Me");
        Peer bob = newUser("Bob");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        click(row(contactList(main), "新的朋友"));
        NewFriendView newFriend = TestSupport.next(NewFriendView.class);
        // NewFriendView's list begins with fixed entry rows such as 帐号/手机号 before any requests.
        click(row(newFriend.findViewById(R.id.viewNewFriendViewRequestAddFriendRecyclerView), "帐号/手机号"));
        SearchAccountOrPhoneView search = TestSupport.next(SearchAccountOrPhoneView.class);
        TestSupport.type(search, R.id.viewSearchIdPhoneViewSearchEdit, bob.account);
        // The echo line shows the text that will be searched, here the account unchanged.
        assertEquals(bob.account, text(search, R.id.viewSearchIdPhoneViewSearchNumberText));
        TestSupport.click(search, R.id.viewSearchIdPhoneViewSearchLayout);

        SearchPersonalResultView result = TestSupport.next(SearchPersonalResultView.class);
        assertEquals("Bob", text(result, R.id.viewSearchPersonalResultViewAccountRemark));
        assertEquals("帐号: " + bob.account, text(result, R.id.viewSearchPersonalResultViewAccountNumber));
        assertEquals("添加到通讯录", text(result, R.id.viewSearchPersonalResultViewMessageButton));
        TestSupport.click(result, R.id.viewSearchPersonalResultViewMessageButton);

        SearchRequestAddFriendView request = TestSupport.next(SearchRequestAddFriendView.class);
        TestSupport.type(request, R.id.viewSearchRequestAddFriendViewMessage, "我是Me");
        // The prompt counts the message against a limit of 100; 我是Me is four characters.
        assertEquals("4/100", text(request, R.id.viewSearchRequestAddFriendViewMessagePrompt));
        TestSupport.click(request, R.id.viewSearchRequestAddFriendViewSendButton);

        // Bob's client must receive the request; its data names the sender as hisAccount and
        // carries the words as describe.
        MessageBody push = bob.await("SystemSend_FriendHandler", 202);
        assertEquals(me.account, JSON.parseObject(push.getData()).getString("hisAccount"));
        assertEquals("我是Me", JSON.parseObject(push.getData()).getString("describe"));
        // Sending closes the request and new-friend screens, back to the main body; the search
        // screen is finishing too.
        TestSupport.waitFor("back on the main screen", () -> request.isFinishing() && newFriend.isFinishing());
        assertTrue(search.isFinishing());
    }

    @Test
    public void receivesRequestsBySyncAndByPush() throws Exception {
        Peer me = newUser("Me");
        Peer early = newUser("Early");
        Peer late = newUser("Late");
        // Early's request is made while me is logged out, so it reaches the app only through the
        // sync below; Late's comes later by push.
        early.applyToBeFriend(me.account, "while you were away");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        TextView tabBadge = main.findViewById(R.id.viewMainBodyViewTab2Text);
        tab(main, 3);
        // The settings button lives in MyDataView on tab 3, so the fragment's activity is used to
        // find it.
        TestSupport.click(fragment(main, MyDataView.class).getActivity(), R.id.viewSetMyDataViewButtonSet);
        MySetView set = TestSupport.next(MySetView.class);
        TestSupport.click(set, R.id.viewSetMyMySetViewRequestSyncData);
        TestSupport.waitFor("synced request counted",
                () -> tabBadge.getVisibility() == View.VISIBLE && "1".equals(tabBadge.getText().toString()));
        set.finish();
        tab(main, 1);
        RecyclerView list = contactList(main);
        assertEquals("新的朋友|1", rows(list).get(0));

        late.applyToBeFriend(me.account, "now");
        TestSupport.waitFor("pushed request counted", () -> rows(list).get(0).equals("新的朋友|2"));
        assertEquals("2", tabBadge.getText().toString());

        click(row(list, "新的朋友"));
        NewFriendView newFriend = TestSupport.next(NewFriendView.class);
        List<String> requests = rows(newFriend.findViewById(R.id.viewNewFriendViewRequestAddFriendRecyclerView));
        // Five fixed rows, then the requests newest first: Late above Early, each with nickname,
        // words and the 接受 button.
        assertEquals(Arrays.asList("帐号/手机号", "我的二维码", "扫一扫", "手机联系人", "新的朋友",
                "Late|now|接受", "Early|while you were away|接受"), requests);
        // Opening NewFriendView clears the new-friend counter, which hides the tab badge.
        assertEquals(View.GONE, tabBadge.getVisibility());
        assertEquals(0, AssistDataPresenter.getInstance().getAddressListNewFriend());
    }

    @Test
    public void acceptRefuseAndDeleteRequests() throws Exception {
        Peer me = newUser("Me");
        Peer bob = newUser("Bob");
        Peer eve = newUser("Eve");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        RecyclerView contacts = contactList(main);
        bob.applyToBeFriend(me.account, "hello");
        eve.applyToBeFriend(me.account, "spam");
        TestSupport.waitFor("two requests", () -> rows(contacts).get(0).equals("新的朋友|2"));
        click(row(contacts, "新的朋友"));
        NewFriendView newFriend = TestSupport.next(NewFriendView.class);
        RecyclerView requests = newFriend.findViewById(R.id.viewNewFriendViewRequestAddFriendRecyclerView);

        // The request row's button accepts Bob; the row then reads 已添加 and Bob's client gets a
        // push.
        click(row(requests, "Bob").findViewById(R.id.viewNewFriendViewHolderButtonRequest));
        TestSupport.waitFor("accepted", () -> rows(requests).contains("Bob|hello|已添加"));
        MessageBody push = bob.await("SystemSend_FriendHandler", 204);
        assertEquals(me.account, JSON.parseObject(push.getData()).getString("hisAccount"));
        TestSupport.waitFor("Bob in my list", () -> rows(contacts).contains("Bob"));
        assertEquals(2, storedRequest(me, bob).getResultType());
        // The stub server logs the pairing; only the end of a log line is matched.
        assertTrue(TestSupport.server().log().stream()
                .anyMatch(l -> l.endsWith("friends: " + me.account + " and " + bob.account)));

        // a fixed row (search) has no delete menu; a request row has one
        android.widget.PopupWindow before = TestSupport.latestPopupWindow();
        // Position 0 is a fixed row: a long click on it must open no popup, so the latest popup is
        // still the earlier one.
        TestSupport.holder(requests, 0).performLongClick();
        assertSame(before, TestSupport.latestPopupWindow());
        row(requests, "Eve").performLongClick();
        clickPopupButton(R.id.viewNewFriendDownPopUpWindowsButtonDelete);
        // The whole row list as one string, so Eve appearing in any row still counts as present.
        TestSupport.waitFor("Eve gone", () -> !rows(requests).toString().contains("Eve"));
        // Deleting removes the stored request and does not make Eve a friend.
        assertNull(storedRequest(me, eve));
        assertFalse(FriendDBProcessor.getInstance().isHave(eve.account, me.account));
    }

    @Test
    public void friendDetailsRemarkAndDelete() throws Exception {
        Peer me = newUser("Me");
        Peer bob = newUser("Bob");
        Peer carl = newUser("Carl");
        me.applyToBeFriend(bob.account, "hi");
        me.applyToBeFriend(carl.account, "hi");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        RecyclerView contacts = contactList(main);
        accept(bob, me);
        accept(carl, me);
        // The count row 2位联系人 appears once both accept pushes have been handled.
        TestSupport.waitFor("two friends", () -> rows(contacts).contains("2位联系人"));

        click(row(contacts, "Bob"));
        PersonalView personal = TestSupport.next(PersonalView.class);
        assertEquals("Bob", text(personal, R.id.viewDetailInfoPersonalViewAccountRemark));
        assertEquals("昵称: Bob", text(personal, R.id.viewDetailInfoPersonalViewAccountNickName));
        assertEquals("帐号: " + bob.account, text(personal, R.id.viewDetailInfoPersonalViewAccountNumber));
        assertEquals("发送消息", text(personal, R.id.viewDetailInfoPersonalViewMessageButton));
        TestSupport.click(personal, R.id.viewDetailInfoPersonalViewBtnSetRemark);
        PersonalSetRemarkView remark = TestSupport.next(PersonalSetRemarkView.class);
        // A friend with no remark yet shows an empty field.
        assertEquals("", text(remark, R.id.viewDetailInfoPersonalViewSetRemarkViewText));
        TestSupport.type(remark, R.id.viewDetailInfoPersonalViewSetRemarkViewText, "老王");
        TestSupport.click(remark, R.id.viewDetailInfoPersonalViewSetRemarkViewButton);
        TestSupport.waitFor("remark saved", remark::isFinishing);
        // The remark replaces the name in the list and is sorted by its own first letter, so 老王
        // moves under L.
        assertEquals(Arrays.asList("新的朋友", "群聊", "C", "Carl", "L", "老王", "2位联系人"), rows(contacts));
        assertEquals("老王", FriendDBProcessor.getInstance().select(bob.account, me.account).getMyRemark());
        // The server's copy is checked too, by reading its store through serverRemark.
        assertEquals("老王", serverRemark(me.account, bob.account));

        // A long click on a friend row opens the delete popup; performLongClick is true only when
        // a listener handled it.
        assertTrue(row(contacts, "Carl").performLongClick());
        clickPopupButton(R.id.viewAddressListDownPopUpWindowsButtonDelete);
        TestSupport.waitFor("Carl gone", () -> !rows(contacts).contains("Carl"));
        assertEquals(Arrays.asList("新的朋友", "群聊", "L", "老王", "1位联系人"), rows(contacts));
        assertFalse(FriendDBProcessor.getInstance().isHave(carl.account, me.account));
        // Carl's client is told of the deletion, with me named as hisAccount.
        MessageBody push = carl.await("SystemSend_FriendHandler", 203);
        assertEquals(me.account, JSON.parseObject(push.getData()).getString("hisAccount"));

        // the other side deletes: Bob's push removes him here
        bob.request(bob.account, me.account, 3, 3, "remove", me.account);
        // The count row drops to 0位联系人 once Bob's push has removed him.
        TestSupport.waitFor("Bob gone", () -> rows(contacts).contains("0位联系人"));
        assertFalse(FriendDBProcessor.getInstance().isHave(bob.account, me.account));
    }

    @Test
    public void myAndFriendsQrCodeAndSavingIt() throws Exception {
        Peer me = newUser("Me");
        Peer bob = newUser("Bob");
        me.applyToBeFriend(bob.account, "hi");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        accept(bob, me);
        click(row(contactList(main), "新的朋友"));
        NewFriendView newFriend = TestSupport.next(NewFriendView.class);
        click(row(newFriend.findViewById(R.id.viewNewFriendViewRequestAddFriendRecyclerView), "我的二维码"));
        MyQrcodeView mine = TestSupport.next(MyQrcodeView.class);
        // The code's text is the account in the app's 1TO1 form, read back from the shown bitmap.
        assertEquals("1TO1:[" + me.account + "]", decode(mine.findViewById(R.id.viewMyQrcodeViewQRcodeImage)));

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Me二维码.jpg");
        // Deleting first means the length check below can only pass if this save wrote the file.
        saved.delete();
        click(((PluginTitleLeftTextRightImageButton) mine.findViewById(R.id.viewMyQrcodeViewTitle)).getRightBtn());
        clickPopupButton(R.id.viewPersonalQRCodeViewDownPopUpWindowsButtonSave);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // length is 0 for a missing file, so a non-zero size shows the save happened.
        assertTrue(saved.length() > 0);

        click(row(contactList(main), "Bob"));
        PersonalView personal = TestSupport.next(PersonalView.class);
        TestSupport.click(personal, R.id.viewDetailInfoPersonalViewBtnHerQRcode);
        HerQrcodeView hers = TestSupport.next(HerQrcodeView.class);
        assertEquals("Bob", text(hers, R.id.viewHerQrcodeViewName));
        // The friend's screen encodes the friend's account in the same 1TO1 form.
        assertEquals("1TO1:[" + bob.account + "]", decode(hers.findViewById(R.id.viewHerQrcodeViewQRcodeImage)));
    }

    @Test
    public void scanQrImageFromTheAlbum() throws Exception {
        Peer me = newUser("Me");
        Peer bob = newUser("Bob");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bob.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 400 by 400 QR image for Bob is written to the cache folder so the album pick below
            // returns it.
            XQRCode.createQRCodeWithLogo("1TO1:[" + bob.account + "]", 400, 400, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaRows.path = picture.getPath();
        // MediaRows answers queries on the media authority with the picture's path.
        Robolectric.buildContentProvider(MediaRows.class).create("media");

        click(row(contactList(main), "新的朋友"));
        NewFriendView newFriend = TestSupport.next(NewFriendView.class);
        click(row(newFriend.findViewById(R.id.viewNewFriendViewRequestAddFriendRecyclerView), "扫一扫"));
        // The scan screen was started for a result, so its intent is taken from NewFriendView's
        // record and the screen is built by hand.
        Intent scan = shadowOf(newFriend).getNextStartedActivityForResult().intent;
        CustomCaptureActivity2 capture = Robolectric.buildActivity(CustomCaptureActivity2.class, scan).setup().get();
        click(button(capture.getWindow().getDecorView(), "从相册选择"));
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the scan screen and the album were started for a result, not shown by next()
        }
        // MediaRows returns the same row for any URI, so this picked URI always resolves to the
        // test's picture.
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The capture screen decodes the picture and finishes with a result.
        assertTrue(capture.isFinishing());
        // Its result is handed back to NewFriendView by hand, which starts the search for Bob's
        // account.
        shadowOf(newFriend).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        SearchPersonalResultView result = TestSupport.next(SearchPersonalResultView.class);
        assertEquals("Bob", text(result, R.id.viewSearchPersonalResultViewAccountRemark));
        assertEquals("帐号: " + bob.account, text(result, R.id.viewSearchPersonalResultViewAccountNumber));
    }

    @Test
    public void invitePhoneContactsBySms() throws Exception {
        Peer me = newUser("Me");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        // PhoneRows answers queries on the contacts authority, and the permission is granted
        // beforehand so the screen can read them.
        Robolectric.buildContentProvider(PhoneRows.class).create("com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(row(contactList(main), "新的朋友"));
        NewFriendView newFriend = TestSupport.next(NewFriendView.class);
        click(row(newFriend.findViewById(R.id.viewNewFriendViewRequestAddFriendRecyclerView), "手机联系人"));
        PhoneInvitedView invite = TestSupport.next(PhoneInvitedView.class);
        RecyclerView list = invite.findViewById(R.id.viewPhoneInvitedViewRecyclerView);
        // 100 ms of looper clock pass before the rows are polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.waitFor("contacts listed", () -> list.getChildCount() > 0);
        // Rows are sorted by first letter, Anna, 李雷, 张伟, although PhoneRows returns 张伟 first; each
        // 介绍文本 number follows the sorted position.
        assertEquals(Arrays.asList("A", "Anna|介绍文本0|邀请", "L", "李雷|介绍文本1|邀请", "Z", "张伟|介绍文本2|邀请"), rows(list));

        click(row(list, "李雷").findViewById(R.id.viewPhoneInvitedViewHolderButtonRequest));
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to 李雷's number from PhoneRows, followed by a semicolon.
        assertEquals("smsto:13800000003;", sms.getDataString());
        assertEquals("我正在使用猫语聊天,这是下载地址\nhttp://www.chatapp.example", sms.getStringExtra("sms_body"));
    }

    @Test
    public void friendChatSettings() throws Exception {
        Peer me = newUser("Me");
        Peer bob = newUser("Bobby");
        me.applyToBeFriend(bob.account, "hi");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        accept(bob, me);
        click(row(contactList(main), "Bobby"));
        PersonalView personal = TestSupport.next(PersonalView.class);
        TestSupport.click(personal, R.id.viewDetailInfoPersonalViewMessageButton);
        ChatMessageView chat = TestSupport.next(ChatMessageView.class);
        click(((PluginTitleLeftTextRightImageButton) chat.findViewById(R.id.viewChatMessageViewTitle)).getRightBtn());
        FriendToFriendSetDataView settings = TestSupport.next(FriendToFriendSetDataView.class);
        // The name is cut to fit: Bobby shows as Bob...
        assertEquals("Bob...", text(settings, R.id.viewFriendToFriendSetDataViewFriendName));

        TestSupport.click(settings, R.id.viewFriendToFriendSetDataViewNotDisturb);
        TestSupport.click(settings, R.id.viewFriendToFriendSetDataViewPlacedAtTheTopChat);
        // Each switch writes to the stored friend row at once, so the database reads right after
        // the clicks.
        FriendDB stored = FriendDBProcessor.getInstance().select(bob.account, me.account);
        assertTrue(stored.isMessageNotDisturb());
        assertTrue(stored.isPlacedAtTheTopChat());
        TestSupport.click(settings, R.id.viewFriendToFriendSetDataViewNotDisturb);
        // A second click on the same switch turns it off again.
        assertFalse(FriendDBProcessor.getInstance().select(bob.account, me.account).isMessageNotDisturb());

        TestSupport.click(settings, R.id.viewFriendToFriendSetDataViewClearChatData);
        // Clearing the chat asks first; the 确定 button confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        click(button(confirm.getWindow().getDecorView(), "确定"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        TestSupport.click(settings, R.id.viewFriendToFriendSetDataViewSetChatBG);
        Intent background = shadowOf(settings).getNextStartedActivity();
        // The background screen gets the friend's account and friend mode in its extras.
        assertEquals(bob.account, background.getStringExtra("FlagAccount"));
        assertEquals("friend", background.getStringExtra("WhichSet"));
    }

    // ------------------------------------ checks and error paths ------------------------------------

    @Test
    public void searchLengthsAndTheServersReasons() throws Exception {
        Peer me = newUser("Me");
        Peer bob = newUser("Bob");
        me.applyToBeFriend(bob.account, "hi");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        accept(bob, me);
        SearchAccountOrPhoneView search = openSearch(main);
        View searchRow = search.findViewById(R.id.viewSearchIdPhoneViewSearchLayout);
        View noResult = search.findViewById(R.id.viewSearchIdPhoneViewResultNoData);
        // The search row stays hidden until there is text.
        assertEquals(View.GONE, searchRow.getVisibility());
        TestSupport.type(search, R.id.viewSearchIdPhoneViewSearchEdit, " 12345 ");
        // Spaces around the input are trimmed in the echo.
        assertEquals("12345", text(search, R.id.viewSearchIdPhoneViewSearchNumberText));
        TestSupport.click(search, R.id.viewSearchIdPhoneViewSearchLayout);
        // Five digits go straight to the no-data view, with the search row hidden again.
        assertEquals(View.VISIBLE, noResult.getVisibility());
        assertEquals(View.GONE, searchRow.getVisibility());
        TestSupport.type(search, R.id.viewSearchIdPhoneViewSearchEdit, "");
        // Clearing the text hides both views.
        assertEquals(View.GONE, noResult.getVisibility());
        assertEquals(View.GONE, searchRow.getVisibility());

        searchFor(search, "00000001");
        // Eight digits are searched as an account, and the server's reason shows in a toast.
        TestSupport.waitFor("unknown account", () -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        searchFor(search, "0000000001");
        // Ten digits are searched as a group, with its own reason from the server.
        TestSupport.waitFor("unknown group", () -> "该群不存在".equals(ShadowToast.getTextOfLatestToast()));

        // a friend found by phone: the result offers the chat
        searchFor(search, bob.phone);
        SearchPersonalResultView result = TestSupport.next(SearchPersonalResultView.class);
        assertEquals("Bob", text(result, R.id.viewSearchPersonalResultViewAccountRemark));
        // Found by phone, a friend's result offers 发送消息 instead of 添加到通讯录.
        assertEquals("发送消息", text(result, R.id.viewSearchPersonalResultViewMessageButton));
        TestSupport.click(result, R.id.viewSearchPersonalResultViewMessageButton);
        ChatMessageView chat = TestSupport.next(ChatMessageView.class);
        // The chat opens for Bob's account and the result screen finishes behind it.
        assertEquals(bob.account, chat.getIntent().getStringExtra("FriendAccountFlag"));
        assertTrue(result.isFinishing());
    }

    @Test
    public void requestToMyselfIsRefusedAndTheScreenStays() throws Exception {
        Peer me = newUser("Me");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        searchFor(openSearch(main), me.account);
        SearchPersonalResultView result = TestSupport.next(SearchPersonalResultView.class);
        assertEquals("添加到通讯录", text(result, R.id.viewSearchPersonalResultViewMessageButton));
        TestSupport.click(result, R.id.viewSearchPersonalResultViewMessageButton);
        SearchRequestAddFriendView request = TestSupport.next(SearchRequestAddFriendView.class);
        TestSupport.click(request, R.id.viewSearchRequestAddFriendViewSendButton);
        // The refusal comes back as a toast; the request screen stays open and nothing is stored
        // locally.
        TestSupport.waitFor("refused", () -> "不能添加自己为好友".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(request.isFinishing());
        assertTrue(RequestAddFriendDBProcessor.getInstance().selectAll(me.account).isEmpty());
    }

    @Test
    public void repeatedRequestReplacesItsRowAndCountsOnce() throws Exception {
        Peer me = newUser("Me");
        Peer bob = newUser("Bob");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        RecyclerView contacts = contactList(main);
        bob.applyToBeFriend(me.account, "first");
        TestSupport.waitFor("request", () -> rows(contacts).get(0).equals("新的朋友|1"));
        bob.applyToBeFriend(me.account, "second");
        // A second request from the same sender replaces the stored one rather than adding
        // another.
        TestSupport.waitFor("replaced", () -> {
            List<RequestAddFriendDB> stored = RequestAddFriendDBProcessor.getInstance().selectAll(me.account);
            return stored.size() == 1 && "second".equals(stored.get(0).getDescribe());
        });
        // The counter stays at one, as the same sender counts once.
        assertEquals("新的朋友|1", rows(contacts).get(0));
        click(row(contacts, "新的朋友"));
        NewFriendView newFriend = TestSupport.next(NewFriendView.class);
        List<String> requests = rows(newFriend.findViewById(R.id.viewNewFriendViewRequestAddFriendRecyclerView));
        assertEquals("Bob|second|接受", requests.get(requests.size() - 1));
        // Five fixed rows plus one request make six.
        assertEquals(6, requests.size());
    }

    @Test
    public void scanResultsThatFindNobody() throws Exception {
        Peer me = newUser("Me");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        Intent scan = scanFromContactsTitle(main);
        // A result_type of 2 gives the parse-failure toast.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 2));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        scan = scanFromContactsTitle(main);
        // Type 1 with text lacking the app's QR form gives the wrong-code toast.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_data", "hello"));
        assertEquals("请使用正确的猫语二维码", ShadowToast.getTextOfLatestToast());
        scan = scanFromContactsTitle(main);
        // A 1TON code starts a group search, and the stub server has no such group.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_data", "1TON:[0000000001]"));
        TestSupport.waitFor("group searched", () -> "该群不存在".equals(ShadowToast.getTextOfLatestToast()));
        scan = scanFromContactsTitle(main);
        shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, null);
        // A cancelled scan shows no toast, so the latest one is still the group message.
        assertEquals("该群不存在", ShadowToast.getTextOfLatestToast());

        // an album picture without a QR code
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "white.png");
        // An all-white bitmap holds no QR code for the album path to find.
        Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaRows.path = picture.getPath();
        Robolectric.buildContentProvider(MediaRows.class).create("media");
        scan = scanFromContactsTitle(main);
        // RESULT_ALBUM hands main the picked image directly, which then fails to decode.
        shadowOf(main).receiveResult(scan, CustomCaptureActivity2.RESULT_ALBUM,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("解析失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyRemarkFallsBackToTheNickname() throws Exception {
        Peer me = newUser("Me");
        Peer bob = newUser("Bob");
        me.applyToBeFriend(bob.account, "hi");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        RecyclerView contacts = contactList(main);
        accept(bob, me);
        setRemark(contacts, "Bob", "Zed");
        TestSupport.waitFor("remark shown", () -> rows(contacts).contains("Zed"));
        // Two spaces count as an empty remark: the row goes back to the nickname Bob and the
        // server keeps null.
        PersonalSetRemarkView remark = setRemark(contacts, "Zed", "  ");
        assertTrue(remark.isFinishing());
        assertEquals(Arrays.asList("新的朋友", "群聊", "B", "Bob", "1位联系人"), rows(contacts));
        assertEquals("Bob", FriendDBProcessor.getInstance().select(bob.account, me.account).getMyRemark());
        assertNull(serverRemark(me.account, bob.account));

        // the remark and QR screens opened for no friend
        PersonalSetRemarkView none = Robolectric.buildActivity(PersonalSetRemarkView.class).setup().get();
        TestSupport.click(none, R.id.viewDetailInfoPersonalViewSetRemarkViewButton);
        assertEquals("没有携带猫语帐号", ShadowToast.getTextOfLatestToast());
        // An account the server does not know gives the no-account name and QR text.
        HerQrcodeView stranger = Robolectric.buildActivity(HerQrcodeView.class,
                new Intent().putExtra("account", "00000001")).setup().get();
        assertEquals("无账号", text(stranger, R.id.viewHerQrcodeViewName));
        assertEquals("帐号不对", decode(stranger.findViewById(R.id.viewHerQrcodeViewQRcodeImage)));
    }

    @Test
    public void friendPushesTheCodeCannotParseAreDropped() throws Exception {
        Peer me = newUser("Me");
        Peer bob = newUser("Bob");
        me.applyToBeFriend(bob.account, "hi");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");
        RecyclerView contacts = contactList(main);
        accept(bob, me);
        for (String data : new String[]{"", "null"}) {
            // Empty and "null" data are each sent with orders 2, 3 and 4 on action 3; none may
            // change the friend list.
            for (int order : new int[]{2, 3, 4}) {
                NetReceiveData push = new NetReceiveData();
                push.setAction(3);
                push.setOrder(order);
                push.setData(data);
                // putData runs on the test thread, so any exception from a bad push fails the test
                // here.
                FriendLogic.putData(push);
            }
        }
        assertTrue(FriendDBProcessor.getInstance().isHave(bob.account, me.account));
        assertEquals(Arrays.asList("新的朋友", "群聊", "B", "Bob", "1位联系人"), rows(contacts));
        // A well-formed remove push afterwards still works, showing the bad ones left the handling
        // intact.
        bob.request(bob.account, me.account, 3, 3, "remove", me.account);
        TestSupport.waitFor("Bob gone", () -> rows(contacts).contains("0位联系人"));
    }

    /** The media store: one image row whose _data is the file the test made. */
    public static class MediaRows extends QueryOnlyProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider; the value stays
         * for later tests in the same JVM.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Any URI and selection gets the same single row with id 7.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "_display_name"});
            c.addRow(new Object[]{7, path, new File(path).getName()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Tells the app the picked item is a PNG image.
            return "image/png";
        }
    }

    /** The phone's contacts: three phone numbers. */
    public static class PhoneRows extends MediaRows {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // display_name and data1 are the column names the contacts provider uses for phone
            // rows.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "data1"});
            c.addRow(new Object[]{1, "张伟", "13800000001"});
            c.addRow(new Object[]{2, "Anna", "13800000002"});
            c.addRow(new Object[]{3, "李雷", "13800000003"});
            return c;
        }
    }

    /** The text of the QR code the image view shows (or the bitmap holds). */
    private static String decode(ImageView view) throws Exception {
        return decode(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // getPixels fills ARGB ints row by row, the form RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer reduces the luminance to black and white; decode throws
        // NotFoundException when the image holds no code.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /**
     * Depth-first search for the first TextView with exactly this text; buttons are TextViews, so
     * they match too.
     */
    private static View button(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------

    private static Peer newUser(String nickname) throws InterruptedException {
        // Every user in this class gets the password secret1, which the login calls below use.
        return Peer.newUser(nickname, "secret1");
    }

    private static SearchAccountOrPhoneView openSearch(MainBodyView main) {
        click(row(contactList(main), "新的朋友"));
        NewFriendView newFriend = TestSupport.next(NewFriendView.class);
        click(row(newFriend.findViewById(R.id.viewNewFriendViewRequestAddFriendRecyclerView), "帐号/手机号"));
        return TestSupport.next(SearchAccountOrPhoneView.class);
    }

    private static void searchFor(SearchAccountOrPhoneView search, String text) {
        TestSupport.type(search, R.id.viewSearchIdPhoneViewSearchEdit, text);
        TestSupport.click(search, R.id.viewSearchIdPhoneViewSearchLayout);
    }

    /** The contacts title's menu, item "scan": the intent of the scan screen started for a result. */
    private static Intent scanFromContactsTitle(MainBodyView main) {
        AddressListView contacts = fragment(main, AddressListView.class);
        click(((PluginTitleLeftTextRightTopRightPopUp) contacts.findViewById(R.id.viewAddressListViewTitle)).getRightBtn());
        clickPopupButton(R.id.viewTopRightPopUpView3);
        // peek leaves the for-result record in place, while getNextStartedActivity below drains
        // the plain start record, so a later next() is not handed the scan screen.
        Intent scan = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(CustomCaptureActivity2.class.getName(), scan.getComponent().getClassName());
        shadowOf(main).getNextStartedActivity();
        return scan;
    }

    /** From the contacts row through PersonalView to the remark screen, saving the remark. */
    private static PersonalSetRemarkView setRemark(RecyclerView contacts, String row, String remark) {
        click(row(contacts, row));
        PersonalView personal = TestSupport.next(PersonalView.class);
        TestSupport.click(personal, R.id.viewDetailInfoPersonalViewBtnSetRemark);
        PersonalSetRemarkView screen = TestSupport.next(PersonalSetRemarkView.class);
        TestSupport.type(screen, R.id.viewDetailInfoPersonalViewSetRemarkViewText, remark);
        TestSupport.click(screen, R.id.viewDetailInfoPersonalViewSetRemarkViewButton);
        TestSupport.waitFor("remark saved", screen::isFinishing);
        return screen;
    }


    /** p accepts applicant's request; the app (logged in as applicant) gets the push. */
    private static void accept(Peer p, Peer applicant) throws InterruptedException {
        // Waits until the app's local table holds the friendship, so callers can rely on it at
        // once.
        p.request(p.account, applicant.account, 3, 4, "accept", applicant.account);
        TestSupport.waitFor("friend " + p.account, () -> FriendDBProcessor.getInstance().isHave(p.account, applicant.account));
    }

    /** The remark the server keeps for owner's friend. */
    private static String serverRemark(String owner, String friend) throws Exception {
        Object server = TestSupport.server();
        // The server's private store is read by reflection; friendsOf gives a map keyed by friend
        // account whose values hold a remark field.
        Field storeField = server.getClass().getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        java.lang.reflect.Method friendsOf = store.getClass().getDeclaredMethod("friendsOf", String.class);
        friendsOf.setAccessible(true);
        Object f = ((Map<?, ?>) friendsOf.invoke(store, owner)).get(friend);
        Field remark = f.getClass().getDeclaredField("remark");
        remark.setAccessible(true);
        return (String) remark.get(f);
    }

    /** me's stored request from his, or null. */
    private static RequestAddFriendDB storedRequest(Peer me, Peer his) {
        for (RequestAddFriendDB r : RequestAddFriendDBProcessor.getInstance().selectAll(me.account)) {
            // The first stored request whose hisAccount matches is returned.
            if (his.account.equals(r.getHisAccount())) {
                return r;
            }
        }
        return null;
    }

    private static void tab(MainBodyView main, int index) {
        ((TabLayout) main.findViewById(R.id.viewMainBodyViewTabLayout)).getTabAt(index).select();
        // 100 ms of looper clock let the pager switch and attach the tab's fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static <T extends Fragment> T fragment(MainBodyView main, Class<T> type) {
        // Returns the first added fragment of the type, failing when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView contactList(MainBodyView main) {
        return fragment(main, AddressListView.class).findViewById(R.id.viewAddressListViewRecyclerView);
    }

    private static void click(View v) {
        // Fails when no click listener handled the click, then runs what it posted.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row on screen showing this text. */
    private static View row(RecyclerView list, String text) {
        // Only children laid out on screen are searched, unlike TestSupport.row, which scrolls to
        // every position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Fails and lists the rows on screen, to show what was there instead.
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** Each row on screen as the texts it shows, joined by "|". */
    private static List<String> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            rows.add(String.join("|", texts));
        }
        return rows;
    }

    private static void texts(View v, List<String> out) {
        // Hidden views are skipped, so a hidden badge drops out of the joined text.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Empty texts are left out, so an empty badge adds no trailing separator.
            if (((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
