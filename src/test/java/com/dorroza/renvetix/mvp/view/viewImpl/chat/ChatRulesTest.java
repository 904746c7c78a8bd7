package com.dorroza.renvetix.mvp.view.viewImpl.chat;

import static com.dorroza.renvetix.TestSupport.holder;
import static com.dorroza.renvetix.TestSupport.recyclerViewsWithAdapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dorroza.renvetix.Peer;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.FriendChatDB;
import com.dorroza.renvetix.SQliteDB.bean.ImageFaceDB;
import com.dorroza.renvetix.SQliteDB.processor.FriendChatDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.ImageFaceDBProcessor;
import com.dorroza.renvetix.TestSupport;
import com.dorroza.renvetix.mvp.adapter.chat.face.ChatMessageFaceViewFaceViewPager2ItemImageAdapter;
import com.dorroza.renvetix.mvp.adapter.mainInterfaceMessage.MainInterfaceMessageRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.mainInterfaceMessage.MainInterfaceMessageRecyclerAdapterHolder;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.model.mainInterfaceMessage.MainInterfaceMessageModel;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.net.netReceive.upload.UploadEvent;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.MyTime;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The rules the chat jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    @Test
    public void chatTimeTips() {
        long t = 1_700_000_000_000L;
        // a message within five minutes of the previous one joins it; at five minutes a tip starts
        assertTrue(MyTime.chatInterval(t, t + 5 * 60_000 - 1));
        assertFalse(MyTime.chatInterval(t, t + 5 * 60_000));

        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis();
        assertEquals("凌晨03:10", MyTime.formatChatMessageTime(today + at(3, 10)));
        assertEquals("上午09:00", MyTime.formatChatMessageTime(today + at(9, 0)));
        assertEquals("下午14:05", MyTime.formatChatMessageTime(today + at(14, 5)));
        assertEquals("晚上20:30", MyTime.formatChatMessageTime(today + at(20, 30)));
        Calendar lastYear = Calendar.getInstance();
        lastYear.set(lastYear.get(Calendar.YEAR) - 1, Calendar.MARCH, 4, 8, 15);
        assertEquals((lastYear.get(Calendar.YEAR)) + "年03月04 08:15", MyTime.formatChatMessageTime(lastYear.getTimeInMillis()));
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DAY_OF_YEAR, -1);
        if (earlier.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            earlier.set(Calendar.HOUR_OF_DAY, 7);
            earlier.set(Calendar.MINUTE, 5);
            assertEquals(String.format("%02d月%02d 07:05", earlier.get(Calendar.MONTH) + 1, earlier.get(Calendar.DAY_OF_MONTH)),
                    MyTime.formatChatMessageTime(earlier.getTimeInMillis()));
        }
    }

    @Test
    public void conversationRowCutsTextShowsKindTimeAndUnread() {
        long now = System.currentTimeMillis();
        List<MainInterfaceMessage> list = new ArrayList<>();
        list.add(entry("12345678901234", 1, now, 0));
        list.add(entry("123456789012345", 1, now, 5));
        list.add(entry(emoji(8), 1, now, 99));
        list.add(entry(emoji(16), 1, now, 150));
        list.add(entry("/x/pic.jpg", 2, now, 0));
        list.add(entry("/x/a.gif", 3, now, 0));
        list.add(entry("/x/v.mp4", 4, now, 0));
        list.add(entry("/x/f.pdf", 5, now, 0));
        list.add(entry("/x/a.amr", 6, now, 0));
        Calendar lastYear = Calendar.getInstance();
        lastYear.set(lastYear.get(Calendar.YEAR) - 1, Calendar.SEPTEMBER, 30, 10, 0);
        list.add(entry("old", 1, lastYear.getTimeInMillis(), 0));
        MainInterfaceMessageRecyclerAdapter adapter = new MainInterfaceMessageRecyclerAdapter(list, RuntimeEnvironment.getApplication());
        String hhmm = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(now));

        assertEquals(Arrays.asList("12345678901234", "123456789012345...", emoji(8), emoji(15) + "...",
                "[图片]", "[图片]", "[视频]", "[文件]", "[语音]", "old"), column(adapter, R.id.viewMainInterfaceMessageViewHolderMessage));
        assertEquals(Arrays.asList(null, "5", "99", "99+", null, null, null, null, null, null),
                column(adapter, R.id.viewMainInterfaceMessageViewHolderNewMessageCount));
        assertEquals(hhmm, column(adapter, R.id.viewMainInterfaceMessageViewHolderTime).get(0));
        assertEquals(lastYear.get(Calendar.YEAR) + "年09月30日", column(adapter, R.id.viewMainInterfaceMessageViewHolderTime).get(9));
    }

    @Test
    public void unreadCountsAddUpOverConversations() {
        MainInterfaceMessageModel model = new MainInterfaceMessageModel();
        model.add(entry("a", 1, 1, 3));
        model.add(entry("b", 1, 2, 4));
        assertEquals(7, model.getAllNewMessageCount());
        MainInterfaceMessage b = model.isHave(1, "acc-b");
        b.setNewMessageCount(0);
        model.update(b);
        assertEquals(3, model.getAllNewMessageCount());
    }

    @Test
    public void chatScreenRules() throws Exception {
        Peer me = Peer.newUser(TestSupport.server(), "13900090001", "Ann", "secret1");
        Peer dan = Peer.newUser(TestSupport.server(), "13900090002", "Dan", "secret2");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret1");

        // the tab badge: hidden at 0, the number below 99, "99+" from 99 on
        TextView badge = main.findViewById(R.id.viewMainBodyViewTab1Text);
        main.setPromptNumber(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge.getVisibility());
        main.setPromptNumber(0, 98);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("98", badge.getText().toString());
        main.setPromptNumber(0, 99);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("99+", badge.getText().toString());

        // history: a time tip before the first message and before each one five minutes or more after the previous
        long t = System.currentTimeMillis() - 3_600_000;
        history(me.account, dan.account, "first", t);
        history(me.account, dan.account, "second", t + 4 * 60_000);
        history(me.account, dan.account, "third", t + 10 * 60_000);
        Intent intent = new Intent().putExtra(ChatMessageView.FriendAccountFlag, dan.account);
        ChatMessageView chat = Robolectric.buildActivity(ChatMessageView.class, intent).setup().get();
        assertEquals(Arrays.asList("tip:" + MyTime.formatChatMessageTime(t), "first", "second",
                "tip:" + MyTime.formatChatMessageTime(t + 10 * 60_000), "third"), rows(chat));

        // the send button shows only while there is text, in place of the assist-panel button
        View send = chat.findViewById(R.id.viewChatMessageInputBtnSendBtn);
        View other = chat.findViewById(R.id.viewChatMessageInputBtnOtherView);
        assertEquals(View.GONE, send.getVisibility());
        assertEquals(View.VISIBLE, other.getVisibility());
        TestSupport.type(chat, R.id.viewChatMessageInputBtnInputText, " ");
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.GONE, other.getVisibility());
        TestSupport.type(chat, R.id.viewChatMessageInputBtnInputText, "");
        assertEquals(View.GONE, send.getVisibility());
        assertEquals(View.VISIBLE, other.getVisibility());

        // upload progress for a message that is not in this chat changes nothing
        MessageEventOld progress = new MessageEventOld();
        progress.setRefreshFlag("UploadFileFlag");
        UploadEvent event = new UploadEvent();
        event.setQos("not-in-this-chat");
        event.setProgress(40);
        progress.setData(JSON.toJSONString(event));
        Errors errors = new Errors();
        EventBus.getDefault().register(errors);
        EventBus.getDefault().post(progress);
        EventBus.getDefault().unregister(errors);
        assertEquals(new ArrayList<>(), errors.thrown);
        assertEquals(5, rows(chat).size());
        chat.finish();

        // a face of a downloaded pack is sent from the pack's own folder
        File pack = new File(AndroidTools.getExternalImageDirPath(), "cats");
        pack.mkdirs();
        Files.write(new File(pack, "c1.jpg").toPath(), new byte[]{1, 2, 3});
        face("cats", "title.png", 5);
        face("cats", "c1.jpg", 6);
        ChatMessageView chat2 = Robolectric.buildActivity(ChatMessageView.class, intent).setup().get();
        chat2.findViewById(R.id.viewChatMessageInputBtnFaceView).performClick();
        holder(chat2.findViewById(R.id.viewChatMessageFaceViewFaceManagerRecyclerView), 4)
                .findViewById(R.id.viewChatMessageFaceViewFaceManagerHolderImage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ViewGroup pager = chat2.findViewById(R.id.viewChatMessageFaceViewFaceManagerViewPager);
        RecyclerView page = recyclerViewsWithAdapter(holder((RecyclerView) pager.getChildAt(0), 2), ChatMessageFaceViewFaceViewPager2ItemImageAdapter.class).get(0);
        holder(page, 1).findViewById(R.id.viewChatMessageFaceViewViewpager2RecyclerItemFaceImg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<FriendChatDB> sent = FriendChatDBProcessor.getInstance().selectAll(me.account, dan.account);
        assertEquals(4, sent.size());
        assertEquals(new File(pack, "c1.jpg").getPath(), sent.get(3).getContent());

        // the connection goes down (Ann logs in elsewhere and the server drops this one): a text fails at once
        Peer elsewhere = new Peer(TestSupport.server());
        elsewhere.request("用户登录", 1, 2, "account_login", new com.alibaba.fastjson.JSONObject()
                .fluentPut("account", me.account).fluentPut("password", com.dorroza.renvetix.tools.MD5.get("secret1")));
        TestSupport.waitFor("offline", () -> !sdk.ChatSDK.getInstance().connectToServer());
        TestSupport.type(chat2, R.id.viewChatMessageInputBtnInputText, "anyone?");
        chat2.findViewById(R.id.viewChatMessageInputBtnSendBtn).performClick();
        TestSupport.waitFor("failed text", () -> FriendChatDBProcessor.getInstance().selectAll(me.account, dan.account).size() == 5);
        assertEquals(2, FriendChatDBProcessor.getInstance().selectAll(me.account, dan.account).get(4).getState());
        RecyclerView list = chat2.findViewById(R.id.viewChatMessageRecyclerView);
        assertEquals(View.VISIBLE, holder(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.viewChatMessageHolderSendAgain).getVisibility());
        elsewhere.close();
        dan.close();
    }

    // ---------------------------------------------------------------- helpers

    /** What the screens' event handlers threw. */
    public static class Errors {
        final List<Throwable> thrown = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent e) {
            thrown.add(e.throwable);
        }
    }

    private static long at(int hour, int minute) {
        return (hour * 60L + minute) * 60_000L;
    }

    private static String emoji(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.appendCodePoint(0x1F600 + i);
        }
        return b.toString();
    }

    private static MainInterfaceMessage entry(String text, int type, long time, int unread) {
        MainInterfaceMessage m = new MainInterfaceMessage();
        m.setAccount("acc-" + text);
        m.setShowName(text);
        m.setChatType(1);
        m.setMessage(text);
        m.setDetailMessageType(type);
        m.setTime(time);
        m.setNewMessageCount(unread);
        return m;
    }

    /** The text of one view of each bound row (null when the view is hidden). */
    private static List<String> column(MainInterfaceMessageRecyclerAdapter adapter, int id) {
        List<String> out = new ArrayList<>();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MainInterfaceMessageRecyclerAdapterHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            TextView v = holder.itemView.findViewById(id);
            out.add(v.getVisibility() == View.VISIBLE ? v.getText().toString() : null);
        }
        return out;
    }

    private static void history(String me, String friend, String text, long time) {
        FriendChatDB row = new FriendChatDB();
        row.setMyAccount(me);
        row.setFriendAccount(friend);
        row.setWhoSend(0);
        row.setType(1);
        row.setContent(text);
        row.setTime(time);
        row.setState(1);
        row.setSoleFlag(text);
        FriendChatDBProcessor.getInstance().add(row);
    }

    private static void face(String folder, String file, int isTitle) {
        ImageFaceDB row = new ImageFaceDB();
        row.setMd5(file);
        row.setTitleName(folder);
        row.setFolder(folder);
        row.setFilePath(file);
        row.setIsTitle(isTitle);
        row.setTime(System.nanoTime());
        ImageFaceDBProcessor.getInstance().addOne(row);
    }

    private static List<String> rows(ChatMessageView chat) {
        RecyclerView rv = chat.findViewById(R.id.viewChatMessageRecyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = holder(rv, i);
            TextView tip = v.findViewById(R.id.viewChatMessageHolderSpecialPromptMessageText);
            TextView text = v.findViewById(R.id.viewChatMessageHolderText);
            out.add(tip != null ? "tip:" + tip.getText() : text.getText().toString());
        }
        return out;
    }
}
