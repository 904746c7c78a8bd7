/*
 * Robolectric tests cover sending, receiving, viewing and uploading chat media (album picks,
 * camera captures, files, voice), driven through the real screens after a login against the server
 * that Peer and TestSupport talk to. A second group checks the rules these rest on by calling app
 * classes directly: chunked upload, file kinds, size and time formats, progress, and upload
 * results. friends() logs in a new Ann and befriends the named peers, keeping the main screen in
 * lastMain and each nickname in names for later lookups. Custom shadows (MicRecorder, HostGif) and
 * the MediaRows provider replace the device's microphone, native GIF code and media store.
 * ShadowMediaPlayer durations come from media(). The @After step clears statics that would
 * otherwise reach the next test's app.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat;

import static com.dorroza.renvetix.TestSupport.befriend;
import static com.dorroza.renvetix.TestSupport.clearFileProviderRoots;
import static com.dorroza.renvetix.TestSupport.openChatWithFriend;
import static com.dorroza.renvetix.TestSupport.settle;
import static com.dorroza.renvetix.TestSupport.unregisterEventBusSubscribers;
import static com.dorroza.renvetix.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorroza.renvetix.APPNetConfig;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.Peer;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.FriendChatDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupChatDB;
import com.dorroza.renvetix.SQliteDB.processor.FriendChatDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupChatDBProcessor;
import com.dorroza.renvetix.TestSupport;
import com.dorroza.renvetix.TestSupport.QueryOnlyProvider;
import com.dorroza.renvetix.mvp.adapter.chat.chat.BaseChatMessageRecyclerAdapterHolder;
import com.dorroza.renvetix.mvp.adapter.chat.chat.ChatMessageRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.chat.chat.support.ChatMessageAdapterHolderFile;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessage;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumDataType;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.SingleChatMessageCreate;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.viewer.ChatMessagePictureViewerView;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.viewer.ChatMessageVideoViewerView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.personal.PersonalView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.mvp.view.viewImpl.photoAlbum.PhotoAlbumDetailedDataView;
import com.dorroza.renvetix.mvp.view.viewImpl.photoAlbum.PhotoAlbumSelectDataView;
import com.dorroza.renvetix.net.NetSend;
import com.dorroza.renvetix.net.netReceive.NetReceiveData;
import com.dorroza.renvetix.net.netReceive.upload.UploadEvent;
import com.dorroza.renvetix.net.netReceive.upload.UploadLogic;
import com.dorroza.renvetix.tools.AndroidOpenFile;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.MD5;
import com.renvetix.cmdStruct.dataPacket.uploadFile.FileDataUploadPB;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import sdk.ChatSDK;
import sdk.IMessageCallback;
import sdk.uploadFile.UploadFileQueue;
import sdk.uploadFile.UploadProgress;

/**
 * Chat media jobs from the app's start against the replacement server, with the rules
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = {ChatMediaJobsTest.MicRecorder.class, ChatMediaJobsTest.HostGif.class})
public class ChatMediaJobsTest {
    // Maps each peer to its nickname, so openChat and openGroup can find the peer's row by its
    // shown name. The map is static and never cleared.
    private static final Map<Peer, String> names = new HashMap<>();
    // The main screen of the most recent friends() login. Waits on conversation and address-list
    // rows read through it.
    private static MainBodyView lastMain;

    /**
     * Screens of earlier tests stay alive in this JVM: their subscribers would handle this test's
     * events too. FileProvider keeps the folders of the first test's app, and each test's app has
     * new ones.
     */
    @After
    public void forgetThisTestsApp() {
        clearFileProviderRoots();
        unregisterEventBusSubscribers();
        // Sticky events stay in the static bus. Without this call, a subscriber registering in the
        // next test would receive them at once.
        EventBus.getDefault().removeAllStickyEvents();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void picksPicturesGifAndVideoFromTheAlbumAndSendsThem() throws Exception {
        Peer friend = friends();
        ChatMessageView chat = openChat(friend);
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera");
        // At the 1 MiB upload buffer, 2,500,000 bytes need 3 chunks, which gives progress 33, 66
        // and 100. The other files fit in one chunk.
        File big = file(dir, "big.jpg", 2_500_000);
        File gif = file(dir, "run.gif", 3000);
        File video = file(dir, "clip.mp4", 5000);
        MediaRows rows = MediaRows.install();
        // Dates modified: big 30, gif 20, video 10, and p0 to p7 get 0 to 7. That is ten images
        // and one video, eleven items in all.
        rows.image(big, "image/jpeg", 30);
        rows.image(gif, "image/gif", 20);
        rows.video(video, 65_000, 10);
        for (int i = 0; i < 8; i++) {
            rows.image(file(dir, "p" + i + ".png", 100 + i), "image/png", i);
        }

        // Registers before any upload starts, so that every progress event is recorded.
        Progress progress = Progress.watch();
        click(chat, R.id.viewChatMessageInputBtnOtherView);
        clickText(chat.getWindow().getDecorView(), "相册");
        PhotoAlbumSelectDataView select = TestSupport.next(PhotoAlbumSelectDataView.class);
        settle();
        // the summary first: all 11 items, then the folder, then the videos
        waitText(select.getWindow().getDecorView(), "图片和视频  (11)");
        // The summary counts all 11 items, and the camera folder row counts 10.
        assertNotNull(findText(select.getWindow().getDecorView(), "camera  (10)"));
        clickText(select.getWindow().getDecorView(), "图片和视频  (11)");
        PhotoAlbumDetailedDataView album = TestSupport.next(PhotoAlbumDetailedDataView.class);
        settle();
        RecyclerView grid = album.findViewById(R.id.viewPhotoAlbumDetailedRecyclerView);
        assertEquals(11, grid.getAdapter().getItemCount());
        // videos first (with their time), then the images newest first
        assertEquals("01:05", ((TextView) holderView(grid, 0).findViewById(R.id.viewPhotoAlbumDetailedHolderTime)).getText().toString());
        // Checking ten items exceeds the limit of nine. The tenth is refused with a toast, and the
        // title shows 9/9.
        for (int i = 0; i < 10; i++) {
            holderView(grid, i).findViewById(R.id.viewPhotoAlbumDetailedHolderThumbnailImageRightCornerCheckMark).performClick();
        }
        settle();
        assertEquals("最多只能选择9个", ShadowToast.getTextOfLatestToast());
        TextView send = album.findViewById(R.id.pluginTitleRightBtn);
        assertEquals("确定(9/9)", send.getText().toString());
        // take the 9th back and choose the tenth instead: its number is 9 again
        holderView(grid, 8).findViewById(R.id.viewPhotoAlbumDetailedHolderThumbnailImageRightCornerNumber).performClick();
        holderView(grid, 9).findViewById(R.id.viewPhotoAlbumDetailedHolderThumbnailImageRightCornerCheckMark).performClick();
        settle();
        assertEquals("9", ((TextView) holderView(grid, 9).findViewById(R.id.viewPhotoAlbumDetailedHolderThumbnailImageRightCornerNumber)).getText().toString());
        send.performClick();
        assertTrue(album.isFinishing());

        // nine bubbles (plus the time tip), each a row in the friend chat table
        TestSupport.waitFor("nine rows", () -> sent(friend).size() == 9);
        List<FriendChatDB> rowsSent = sent(friend);
        assertEquals(4, rowsSent.get(0).getType());
        assertEquals("01:05", rowsSent.get(0).getAssist1());
        assertEquals(2, rowsSent.get(1).getType());
        assertEquals(3, rowsSent.get(2).getType());
        RecyclerView list = chat.findViewById(R.id.viewChatMessageRecyclerView);
        settle();
        // Ten rows: nine bubbles plus the time tip.
        assertEquals(10, list.getAdapter().getItemCount());

        // each file reaches the server whole (same MD5) and is reported done; the big picture
        // goes up in 3 chunks with its progress drawn on the bubble (33, 66, 100), the small ones
        // in one chunk with only the final 100; no bar is left
        for (FriendChatDB row : rowsSent) {
            // Waits for each file's exact completion line in the server log, sent with upload type
            // 5.
            awaitUpload(new File(row.getContent()), 5);
        }
        settle();
        String bigQos = null;
        for (FriendChatDB row : sent(friend)) {
            assertEquals(1, row.getState());
            if (row.getContent().equals(big.getPath())) {
                // The big picture's soleFlag is the qos its progress events are keyed by.
                bigQos = row.getSoleFlag();
            }
        }
        // Events for a value can repeat, so the values are made distinct and sorted before
        // comparing.
        assertEquals(Arrays.asList(33, 66, 100), progress.of(bigQos).stream().distinct().sorted().collect(Collectors.toList()));
        assertEquals(Arrays.asList(100), progress.of(rowsSent.get(0).getSoleFlag()).stream().distinct().collect(Collectors.toList()));
        // Once every upload has finished, no row shows a progress bar.
        assertEquals(0, count(list, R.id.viewChatMessageHolderProgressBarID));
        friend.close();
    }

    @Test
    public void takesAPhotoAndRecordsAVideoFromTheAssistPanel() throws Exception {
        Peer friend = friends();
        ChatMessageView chat = openChat(friend);
        // media() makes every non-recorded source last 12 s, so the recorded video's time is
        // "00:12".
        media();

        click(chat, R.id.viewChatMessageInputBtnOtherView);
        clickText(chat.getWindow().getDecorView(), "拍照");
        byte[] photo = png(64, 48);
        // capture plays the camera app: it writes the bytes to the requested output file and
        // returns RESULT_OK.
        File shot = capture(chat, MediaStore.ACTION_IMAGE_CAPTURE, photo);
        click(chat, R.id.viewChatMessageInputBtnOtherView);
        clickText(chat.getWindow().getDecorView(), "录像");
        File clip = capture(chat, MediaStore.ACTION_VIDEO_CAPTURE, bytes(40_000));
        // The file name that the app chose for the video starts with "VID_".
        assertTrue(clip.getName().startsWith("VID_"));

        awaitUpload(shot, 5);
        awaitUpload(clip, 5);
        List<FriendChatDB> rows = sent(friend);
        assertEquals(2, rows.size());
        // The photo is sent as a type-2 row whose content is the captured file. The video is a
        // type-4 row with its time in assist1.
        assertEquals(2, rows.get(0).getType());
        assertEquals(shot.getPath(), rows.get(0).getContent());
        assertEquals(4, rows.get(1).getType());
        assertEquals("00:12", rows.get(1).getAssist1());
        // the video bubble shows its time
        rowWith(chat.findViewById(R.id.viewChatMessageRecyclerView), "00:12");
        friend.close();
    }

    @Test
    public void sendsAPickedFileAndOpensItWithItsType() throws Exception {
        Peer friend = friends();
        ChatMessageView chat = openChat(friend);
        File docs = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Download");
        // 3 * 1024 + 10 = 3082 bytes truncates to "3KB", and 2 MiB + 5 bytes to "2MB".
        File pdf = file(docs, "quarterly_report_2024.pdf", 3 * 1024 + 10);
        File zip = file(docs, "photos.zip", 2 * 1024 * 1024 + 5);

        // a document the picker hands over but nothing can read
        pick(chat, Uri.parse("content://com.example.cloud/document/42"));
        assertEquals("文件已失效", ShadowToast.getTextOfLatestToast());
        pick(chat, Uri.fromFile(pdf));
        pick(chat, Uri.fromFile(zip));
        awaitUpload(pdf, 5);
        awaitUpload(zip, 5);
        settle();
        RecyclerView list = chat.findViewById(R.id.viewChatMessageRecyclerView);
        // name: the last 15 characters; size: whole KB or MB
        assertNotNull(findText(rowWith(list, "...report_2024.pdf"), "3KB"));
        assertNotNull(findText(rowWith(list, "photos.zip"), "2MB"));
        assertEquals("3KB", sent(friend).get(0).getAssist1());

        // a pdf opens in a viewer with read access to its shared uri
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.PdfActivity");
        shadowOf(chat.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(chat.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        clickText(rowWith(list, "...report_2024.pdf"), "...report_2024.pdf");
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("content", open.getData().getScheme());
        assertEquals("com.dorroza.renvetix.provider", open.getData().getAuthority());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The data URI is the FileProvider URI of the sent file, not a file URI.
        assertEquals(FileProvider.getUriForFile(chat, "com.dorroza.renvetix.provider", pdf), open.getData());
        // a zip has no viewer in the app
        while (shadowOf(chat).getNextStartedActivity() != null) {
            // the picker's and the viewer's intents
        }
        clickText(rowWith(list, "photos.zip"), "photos.zip");
        assertEquals("暂时不支持该文件", ShadowToast.getTextOfLatestToast());
        // For a zip, the app shows a toast and starts nothing.
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
        friend.close();
    }

    @Test
    public void recordsSendsCancelsAndPlaysVoice() throws Exception {
        Peer friend = friends();
        ChatMessageView chat = openChat(friend);
        media();
        // Switches the input bar from text to the hold-to-talk button.
        click(chat, R.id.viewChatMessageInputBtnTextOrVoice);
        View voice = chat.findViewById(R.id.viewChatMessageInputBtnInputVoiceBtn);
        assertTrue(voice.isShown());

        // hold, stay on the button, release: sent
        String path = hold(chat, voice, voice.getWidth() / 2);
        assertTrue(path.endsWith(".amr"));
        awaitUpload(new File(path), 5);
        FriendChatDB voiceRow = sent(friend).get(0);
        assertEquals(6, voiceRow.getType());
        assertEquals("3秒", voiceRow.getAssist1());
        RecyclerView list = chat.findViewById(R.id.viewChatMessageRecyclerView);
        settle();
        rowWith(list, "3秒");

        // hold, slide off the button, release: cancelled, the recording is deleted
        String cancelled = hold(chat, voice, -200);
        assertTrue(!new File(cancelled).exists());
        assertEquals(1, sent(friend).size());

        // tap the voice bubble: it plays (animated icon) until the player completes
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on. The last one is the player that the tap
        // starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        View row = rowWith(list, "3秒");
        clickText(row, "3秒");
        android.widget.ImageView icon = row.findViewById(R.id.viewChatMessageHolderVoiceImg);
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        // While playing, the voice icon is the animated resource.
        assertEquals(R.mipmap.chat_message_voice_gif_right, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // 3.5 s covers the 3.2 s recording, so completion fires. The icon turns static again, and
        // the player ends in END, the state after release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        settle();
        icon = rowWith(list, "3秒").findViewById(R.id.viewChatMessageHolderVoiceImg);
        assertEquals(R.mipmap.chat_message_voice_static_right, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        friend.close();
    }

    @Test
    public void viewsPicturesGifsAndPlaysVideo() throws Exception {
        Peer friend = friends();
        ChatMessageView chat = openChat(friend);
        media();
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera");
        // Three items, and sendFromAlbum(chat, 3) clicks the summary labelled "(3)". The video
        // lasts 12,000 ms.
        File picture = write(new File(dir, "view.png"), png(30, 20));
        File gif = write(new File(dir, "view.gif"), GIF);
        File video = file(dir, "view.mp4", 20_000);
        MediaRows rows = MediaRows.install();
        rows.image(picture, "image/png", 3);
        rows.image(gif, "image/gif", 2);
        rows.video(video, 12_000, 1);
        sendFromAlbum(chat, 3);
        // Waits for the video's upload, then the settle binds every bubble.
        awaitUpload(video, 5);
        RecyclerView list = chat.findViewById(R.id.viewChatMessageRecyclerView);
        settle();

        // picture and gif: full screen
        rowWith(list, R.id.viewChatMessageHolderStaticImg).findViewById(R.id.viewChatMessageHolderStaticImg).performClick();
        ChatMessagePictureViewerView still = TestSupport.next(ChatMessagePictureViewerView.class);
        android.widget.ImageView shown = still.findViewById(R.id.viewChatMessagePictureViewerImage);
        TestSupport.waitFor("picture", () -> shown.getDrawable() != null);
        // A still picture shows as a BitmapDrawable, and a gif as Glide's GifDrawable.
        assertTrue(shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        rowWith(list, R.id.viewChatMessageHolderGifImg).findViewById(R.id.viewChatMessageHolderGifImg).performClick();
        ChatMessagePictureViewerView moving = TestSupport.next(ChatMessagePictureViewerView.class);
        android.widget.ImageView shownGif = moving.findViewById(R.id.viewChatMessagePictureViewerImage);
        TestSupport.waitFor("gif", () -> shownGif.getDrawable() != null);
        assertTrue(shownGif.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable);

        // video: plays with its time, the seek bar moves it, it ends with the play button
        rowWith(list, R.id.viewChatMessageHolderShortVideo).findViewById(R.id.viewChatMessageHolderShortVideo).performClick();
        ChatMessageVideoViewerView player = TestSupport.next(ChatMessageVideoViewerView.class);
        // 400 ms lets the player prepare. The seek bar's max then equals the 12,000 ms duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TextView all = player.findViewById(R.id.viewChatMessageVideoViewerAllTime);
        TextView cur = player.findViewById(R.id.viewChatMessageVideoViewerCurTime);
        android.widget.SeekBar seek = player.findViewById(R.id.viewChatMessageVideoViewerSeeBar);
        assertEquals("00:12", all.getText().toString());
        assertEquals(12_000, seek.getMax());
        // After 5 s of playback the current time reads "00:05" and the play button stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        TestSupport.waitFor("time ticks", () -> "00:05".equals(cur.getText().toString()));
        assertEquals(View.GONE, player.findViewById(R.id.viewChatMessageVideoViewerVideoPlayBtn).getVisibility());
        // tap: pause
        player.findViewById(R.id.viewChatMessageVideoViewerVideo).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.viewChatMessageVideoViewerVideoPlayBtn).getVisibility());
        // drag the seek bar to 3/4, then play to the end
        drag(seek, 0.75f);
        assertEquals("00:09", cur.getText().toString());
        player.findViewById(R.id.viewChatMessageVideoViewerVideoPlayBtn).performClick();
        // 3.5 s covers the remaining 3 s. At the end the time shows the full "00:12" and the play
        // button is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        settle();
        assertEquals("00:12", cur.getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.viewChatMessageVideoViewerVideoPlayBtn).getVisibility());

        // audio focus refused when it is ready: the play button shows and starts it once focus is given
        player.onBackPressed();
        rowWith(list, R.id.viewChatMessageHolderShortVideo).findViewById(R.id.viewChatMessageHolderShortVideo).performClick();
        ChatMessageVideoViewerView refused = TestSupport.next(ChatMessageVideoViewerView.class);
        AudioManager audio = (AudioManager) refused.getSystemService(Activity.AUDIO_SERVICE);
        // The next audio-focus request fails, so the viewer shows a toast and its play button
        // instead of playing.
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("请关闭其他的音频应用,不然会有声音问题", ShadowToast.getTextOfLatestToast());
        View play = refused.findViewById(R.id.viewChatMessageVideoViewerVideoPlayBtn);
        assertEquals(View.VISIBLE, play.getVisibility());
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        // With focus granted, the play button starts playback and hides itself.
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        refused.onBackPressed();

        // the files gone: the code's messages
        assertTrue(picture.delete() && video.delete());
        rowWith(list, R.id.viewChatMessageHolderStaticImg).findViewById(R.id.viewChatMessageHolderStaticImg).performClick();
        assertEquals("当前图片已无效", ShadowToast.getTextOfLatestToast());
        rowWith(list, R.id.viewChatMessageHolderShortVideo).findViewById(R.id.viewChatMessageHolderShortVideo).performClick();
        assertEquals("当前视频已无效", ShadowToast.getTextOfLatestToast());
        friend.close();
    }

    @Test
    public void aFailedUploadIsMarkedInItsChatTableAndResent() throws Exception {
        Peer[] peers = friends("Bob", "Cid");
        Peer friend = peers[0];
        ChatMessageView chat = openChat(friend);
        File docs = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Download");
        // A zero-byte file: the upload is refused, the row gets state 2, and the bubble shows the
        // resend icon.
        File notes = file(docs, "notes.txt", 0);

        // an empty file cannot be uploaded: the bubble gets the resend icon, the row state 2
        pick(chat, Uri.fromFile(notes));
        assertEquals(2, sent(friend).get(0).getState());
        RecyclerView list = chat.findViewById(R.id.viewChatMessageRecyclerView);
        assertEquals(1, count(list, R.id.viewChatMessageHolderSendAgain));
        // once the file has content, resend replaces the failed message and uploads it
        write(notes, bytes(1500));
        rowWith(list, R.id.viewChatMessageHolderSendAgain).findViewById(R.id.viewChatMessageHolderSendAgain).performClick();
        awaitUpload(notes, 5);
        settle();
        List<FriendChatDB> rows = sent(friend);
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getState());
        assertEquals(0, count(list, R.id.viewChatMessageHolderSendAgain));
        assertEquals(1, count(list, R.id.viewChatMessageHolderFile));

        // in a group chat a failed upload is marked in the group chat table
        ChatMessageView group = openGroup(chat, peers[1]);
        File empty = file(docs, "empty.txt", 0);
        pick(group, Uri.fromFile(empty));
        // The group chat gets its group account from the intent extra, and that key reads the
        // group table.
        String groupAccount = group.getIntent().getExtras().getString(ChatMessageView.GroupAccountFlag);
        List<GroupChatDB> groupRows = GroupChatDBProcessor.getInstance().selectAll(groupAccount);
        assertEquals(1, groupRows.size());
        // The failed group upload marks only the group row with state 2. The friend row keeps
        // state 1.
        assertEquals(2, groupRows.get(0).getState());
        assertEquals(1, sent(friend).get(0).getState());
        RecyclerView groupList = group.findViewById(R.id.viewChatMessageRecyclerView);
        assertEquals(1, count(groupList, R.id.viewChatMessageHolderSendAgain));
        for (Peer p : peers) {
            p.close();
        }
    }

    @Test
    public void receivesPicturesAndVoiceFromAFriendAndAGroup() throws Exception {
        Peer[] peers = friends("Bob", "Cid");
        Peer bob = peers[0];
        ChatMessageView chat = openChat(bob);
        media();
        String me = App.getInstance().myAccount();
        byte[] picture = png(30, 20);
        byte[] voice = bytes(6000);
        // The type strings match the row types checked below: "2" for the picture and "6" for the
        // voice.
        bob.upload(5, me, "a.png", "2", picture);
        bob.upload(5, me, "a.amr", "6", voice);

        // both show in the open chat as the friend's bubbles, from the friend's bytes
        TestSupport.waitFor("two received", () -> sent(bob).size() == 2);
        settle();
        for (FriendChatDB row : sent(bob)) {
            assertEquals(0, row.getWhoSend());
            // The stored file must hold exactly the bytes the friend sent, so the app writes
            // received files whole.
            assertTrue(Arrays.equals(row.getType() == 2 ? picture : voice, java.nio.file.Files.readAllBytes(new File(row.getContent()).toPath())));
        }
        RecyclerView list = chat.findViewById(R.id.viewChatMessageRecyclerView);
        rowWith(list, R.id.viewChatMessageHolderStaticImg).findViewById(R.id.viewChatMessageHolderStaticImg).performClick();
        ChatMessagePictureViewerView viewer = TestSupport.next(ChatMessagePictureViewerView.class);
        android.widget.ImageView shown = viewer.findViewById(R.id.viewChatMessagePictureViewerImage);
        TestSupport.waitFor("picture", () -> shown.getDrawable() != null);
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The received voice is not one of MicRecorder's recordings, so media() gives it 12,000
        // ms, which is shown as "12秒".
        clickText(rowWith(list, "12秒"), "12秒");
        assertTrue(players.get(players.size() - 1).isPlaying());

        // a member's picture in a group shows in that group's chat
        ChatMessageView group = openGroup(chat, peers[1]);
        String groupAccount = group.getIntent().getExtras().getString(ChatMessageView.GroupAccountFlag);
        // The member sends with 6 and the group account, where Bob's sends used 5 and Ann's
        // account. The picture goes to the group table.
        peers[1].upload(6, groupAccount, "a.png", "2", png(20, 20));
        TestSupport.waitFor("group picture", () -> GroupChatDBProcessor.getInstance().selectAll(groupAccount).size() == 1);
        settle();
        assertEquals(1, count(group.findViewById(R.id.viewChatMessageRecyclerView), R.id.viewChatMessageHolderStaticImg));

        // with the friend's chat closed, the conversation row shows the last one, unread
        bob.upload(5, me, "a.amr", "6", bytes(7000));
        // Polls lastMain's conversation list until Bob's row shows the voice label and an unread
        // count of 1.
        TestSupport.waitFor("conversation row", () -> {
            View row = TestSupport.row(lastMain, R.id.viewMainInterfaceMessageViewRecyclerView, "Bob");
            return row != null && TestSupport.hasText(row, "[语音]") && "1".equals(TestSupport.text(row, R.id.viewMainInterfaceMessageViewHolderNewMessageCount));
        });
        for (Peer p : peers) {
            p.close();
        }
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void chatFilesGoToFriendsOnlyAndDownloadWhole() throws Exception {
        Peer bob = friends();
        ChatMessageView chat = openChat(bob);
        File picture = write(new File(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera"), "sent.png"), png(40, 30));
        MediaRows.install().image(picture, "image/png", 1);
        sendFromAlbum(chat, 1);
        // Waits for the push to Bob's connection. It names Ann as sender, message type 2, and the
        // file's MD5 and suffix.
        JSONObject pushed = JSON.parseObject(bob.await("SystemSend_FriendMessage", 202).getData());
        assertEquals(App.getInstance().myAccount(), pushed.getString("userAccount"));
        assertEquals(2, pushed.getIntValue("messageType"));
        // Downloads the file from the chat-file URL built from MD5 and suffix, and compares it
        // byte for byte with the sent file.
        assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(new File(sent(bob).get(0).getContent()).toPath()),
                TestSupport.http(APPNetConfig.ChatFileURL + pushed.getString("fileMD5") + "." + pushed.getString("surfix"))));

        // once the friend has removed the user, an upload to them is refused: the bubble can be resent
        bob.request(bob.account, 3, 3, "friend_removeFriend", App.getInstance().myAccount());
        // The removal must reach the app before the next pick, or the send would not be refused.
        TestSupport.waitFor("unfriended", () -> TestSupport.row(lastMain, R.id.viewAddressListViewRecyclerView, "Bob") == null);
        pick(chat, Uri.fromFile(file(picture.getParentFile(), "late.txt", 500)));
        // The refused upload leaves a second row with state 2 and one resend icon.
        TestSupport.waitFor("refused", () -> sent(bob).size() == 2 && sent(bob).get(1).getState() == 2);
        settle();
        assertEquals(1, count(chat.findViewById(R.id.viewChatMessageRecyclerView), R.id.viewChatMessageHolderSendAgain));
        bob.close();
    }

    @Test
    public void filesGoUpInChunksOfTheBufferSize() throws Exception {
        String password = "secret9";
        // Only a login is needed here. Uploads go straight through ChatSDK, without a chat screen.
        Peer me = Peer.newUser("Ann", password);
        me.close();
        TestSupport.login(me.account, password);
        File dir = RuntimeEnvironment.getApplication().getExternalCacheDir();
        List<String> failures = new CopyOnWriteArrayList<>();
        // Collects failure messages so the test can check that an empty file fails with a message
        // before any server call.
        IMessageCallback callback = new IMessageCallback() {
            @Override
            public void succeed(String msg) {
            }

            @Override
            public void failure(String msg) {
                failures.add(msg);
            }
        };
        // A request above 1,048,576 is held at 1,048,576.
        ChatSDK.getInstance().setUploadFileBuffSize(2_000_000);
        assertEquals(1048576, ChatSDK.uploadFileBuffSize);
        // The buffer size is static. It is set to 1,000 here and restored in finally, so that
        // later tests keep the 1 MiB size.
        ChatSDK.getInstance().setUploadFileBuffSize(1000);
        try {
            // Pairs of {size, chunks} with a 1,000-byte buffer, where chunks = ceil(size / 1000):
            // 1000 gives 1, 1001 gives 2, 2500 gives 3.
            int[][] sizesAndChunks = {{1000, 1}, {1001, 2}, {2500, 3}};
            for (int[] sc : sizesAndChunks) {
                File f = write(new File(dir, "chunks" + sc[0] + ".bin"), bytes(sc[0]));
                ChatSDK.getInstance().uploadFile(me.account, "-1234567", 1, f.getPath(), MD5.get(f), "头像上传", callback);
                awaitUpload(f, 1);
                String md5 = MD5.get(f);
                assertTrue(TestSupport.server().log().stream()
                        .anyMatch(l -> l.endsWith("upload " + md5 + " from " + me.account + " (type 1): " + sc[1] + " of " + sc[1] + " chunks needed")));
            }
            // the last chunk holds the rest; past the end there is none
            File f = new File(dir, "chunks2500.bin");
            // The third slice of 2,500 bytes holds the remaining 2500 - 2 * 1000 = 500 bytes.
            // Asking for slice 4 returns null.
            byte[] third = new UploadFileQueue().loadFileSlice(3, me.account, f.getPath(), MD5.get(f));
            FileDataUploadPB.FileDataUpload slice = FileDataUploadPB.FileDataUpload.parseFrom(third);
            assertEquals(3, slice.getCurrentChunk());
            assertEquals(500, slice.getData().size());
            assertEquals(null, new UploadFileQueue().loadFileSlice(4, me.account, f.getPath(), MD5.get(f)));
            // an empty file is refused before anything is asked of the server
            File empty = write(new File(dir, "empty.bin"), new byte[0]);
            // A zero-length file fails at once with its message, and the server's log never
            // mentions its MD5.
            ChatSDK.getInstance().uploadFile(me.account, "-1234567", 1, empty.getPath(), MD5.get(empty), "头像上传", callback);
            assertEquals(Arrays.asList("数据为0无法加载"), failures);
            assertTrue(TestSupport.server().log().stream().noneMatch(l -> l.contains("upload " + MD5.get(empty))));
        } finally {
            ChatSDK.getInstance().setUploadFileBuffSize(1048576);
        }
    }

    @Test
    public void aFilesKindComesFromItsName() {
        // The kind comes from the extension, regardless of case.
        assertEquals(PhotoAlbumDataType.PADT_Image, PhotoAlbumDataType.getType("/d/a.PNG"));
        assertEquals(PhotoAlbumDataType.PADT_Image, PhotoAlbumDataType.getType("b.jpeg"));
        assertEquals(PhotoAlbumDataType.PADT_Gif, PhotoAlbumDataType.getType("c.gif"));
        assertEquals(PhotoAlbumDataType.PADT_Video, PhotoAlbumDataType.getType("d.mp4"));
        // A null name, an empty name, a name with nothing before the dot, no extension, a trailing
        // dot, or an unlisted extension all give -1.
        for (String name : new String[]{null, "", ".png", "noext", "x.", "e.webp"}) {
            assertEquals(name, -1, PhotoAlbumDataType.getType(name));
        }
        // getFileType keeps the text after the last dot, so "report.final.pdf" gives "pdf". A name
        // without a dot is returned whole.
        assertEquals("pdf", ChatMessageAdapterHolderFile.getFileType("docs/report.final.pdf"));
        assertEquals("readme", ChatMessageAdapterHolderFile.getFileType("readme"));

        // the bubble's icon
        ChatMessageAdapterHolderFile holder = fileHolder();
        // Extensions are matched regardless of case ("DOCX" gives the word icon). Unlisted ones,
        // such as "7z", get the unknown icon.
        Object[][] icons = {{"DOCX", R.mipmap.file_type_word}, {"xls", R.mipmap.file_type_excel}, {"pptx", R.mipmap.file_type_ppt},
                {"pdf", R.mipmap.file_type_pdf}, {"apk", R.mipmap.file_type_apk}, {"txt", R.mipmap.file_type_txt},
                {"zip", R.mipmap.file_type_zip}, {"jpeg", R.mipmap.file_type_jpg}, {"7z", R.mipmap.file_type_unknow}};
        for (Object[] icon : icons) {
            holder.setFileTypeImg((String) icon[0]);
            assertEquals((String) icon[0], (int) (Integer) icon[1], shadowOf(holder.getFileTypeImg().getDrawable()).getCreatedFromResId());
        }

        // the intent that opens it: its type, read access to the shared file, a chooser when no app takes it
        android.content.Context app = RuntimeEnvironment.getApplication();
        String path = new File(app.getExternalFilesDir(null), "a.doc").getPath();
        // Every helper is given the same "a.doc" path. The mime type comes from which helper is
        // called, not from the name.
        Object[][] kinds = {{AndroidOpenFile.getWordFileIntent(app, path), "application/msword"},
                {AndroidOpenFile.getExcelFileIntent(app, path), "application/vnd.ms-excel"},
                {AndroidOpenFile.getPPTFileIntent(app, path), "application/vnd.ms-powerpoint"},
                {AndroidOpenFile.getApkFileIntent(app, path), "application/vnd.android.package-archive"},
                {AndroidOpenFile.getTextFileIntent(app, path), "text/plain"},
                {AndroidOpenFile.getPdfFileIntent(app, path), "application/pdf"}};
        for (Object[] kind : kinds) {
            // Each helper returns a chooser that wraps a VIEW intent. That intent carries the
            // FileProvider URI and grants read access.
            Intent chooser = (Intent) kind[0];
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(kind[1], view.getType());
            assertEquals(FileProvider.getUriForFile(app, "com.dorroza.renvetix.provider", new File(path)), view.getData());
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    @Test
    public void sizesAndTimesAreShownInWholeUnits() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalCacheDir();
        // Sizes are truncated to whole units: 1023 gives "0KB", 1.5 MiB gives "1MB", 5,000,000
        // bytes (about 4.77 MiB) gives "4MB", and 3 << 30 gives "3GB".
        Object[][] sizes = {{1023L, "0KB"}, {1024L, "1KB"}, {1_572_864L, "1MB"}, {5_000_000L, "4MB"}, {3L << 30, "3GB"}};
        for (Object[] size : sizes) {
            File f = new File(dir, "size.bin");
            // setLength makes a file of the given length without writing its bytes.
            try (java.io.RandomAccessFile r = new java.io.RandomAccessFile(f, "rw")) {
                r.setLength((Long) size[0]);
            }
            ChatMessage m = SingleChatMessageCreate.createSendFileMessage(f.getPath(), "a1", "b1", 1L, true, 1, "s");
            assertEquals(size[1], m.getAssist1());
            assertTrue(f.delete());
        }
        ChatMessageAdapterHolderFile holder = fileHolder();
        holder.setFileData("/sdcard/Download/quarterly_report_2024.pdf", "3KB");
        // The holder shortens long names the same way as in the chat: the last 15 characters after
        // "...".
        assertEquals("...report_2024.pdf", holder.getFileName().getText().toString());
        assertEquals("3KB", holder.getFileSize().getText().toString());
        holder.setFileData("/sdcard/Download/photos.zip", "2MB");
        assertEquals("photos.zip", holder.getFileName().getText().toString());

        // Durations are in seconds. Hours appear only when there are any, so 3725 is 1 h 2 min 5
        // s, shown as "01:02:05".
        assertEquals("00:00", AndroidTools.durationFormatToString(0));
        assertEquals("01:05", AndroidTools.durationFormatToString(65));
        assertEquals("01:02:05", AndroidTools.durationFormatToString(3725));
        // A missing video gives an empty time.
        assertEquals("", AndroidTools.getVideoTime(new File(dir, "gone.mp4").getPath()));

        // voice: whole seconds, and under one second there is no message
        File voice = write(new File(dir, "v.amr"), bytes(100));
        File blip = write(new File(dir, "blip.amr"), bytes(10));
        // 2,999 ms truncates to "2秒". Under 1,000 ms no voice message is created at all.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(2999, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(blip.getPath()), new ShadowMediaPlayer.MediaInfo(999, 0));
        assertEquals("2秒", SingleChatMessageCreate.createSendVoiceMessage(voice.getPath(), "a1", "b1", 1L, true, 1, "s").getAssist1());
        assertEquals(null, SingleChatMessageCreate.createSendVoiceMessage(blip.getPath(), "a1", "b1", 1L, true, 1, "s"));
    }

    @Test
    public void uploadProgressIsShownFrom1To99AndNeverGoesBack() {
        // getPercentage takes (total, done): 1 of 3 gives 33 and 2 of 3 gives 66. A total of 0
        // gives 100.
        assertEquals(33, (int) AndroidTools.getPercentage(3, 1));
        assertEquals(66, (int) AndroidTools.getPercentage(3, 2));
        assertEquals(100, (int) AndroidTools.getPercentage(3, 3));
        assertEquals(100, (int) AndroidTools.getPercentage(0, 0));
        // A total of 3 is registered for "m1". Each add counts one finished chunk. Adds for a key
        // with no total do not count.
        UploadProgress.put("m1", 3);
        UploadProgress.add("m1");
        UploadProgress.add("m1");
        UploadProgress.add("unknown");
        assertEquals(3, UploadProgress.getAllCount("m1"));
        assertEquals(2, UploadProgress.getHadUploadCount("m1"));
        assertEquals(0, UploadProgress.getHadUploadCount("unknown"));

        ChatMessage m = SingleChatMessageCreate.createSendFileMessage("/sdcard/a.zip", "a1", "b1", 1L, true, 1, "s");
        ChatMessageRecyclerAdapter adapter = new ChatMessageRecyclerAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(m));
        android.widget.FrameLayout parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        BaseChatMessageRecyclerAdapterHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        android.widget.ProgressBar bar = holder.itemView.findViewById(R.id.viewChatMessageHolderProgressBarID);
        adapter.onBindViewHolder(holder, 0);
        // Before any progress, the bar is hidden.
        assertEquals(View.GONE, bar.getVisibility());
        adapter.updateProgress(0, 33);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(33, bar.getProgress());
        // A lower value (20 after 33) does not move the bar back. Reaching 100 hides the bar.
        adapter.updateProgress(0, 20);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(33, bar.getProgress());
        adapter.updateProgress(0, 100);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void anUploadResultMarksTheMessageInItsOwnChatTable() {
        // Registered here to catch the 100 that a successful friend upload posts.
        Progress progress = Progress.watch();
        FriendChatDB friendRow = new FriendChatDB();
        friendRow.setMyAccount("a1");
        friendRow.setFriendAccount("b1");
        friendRow.setWhoSend(1);
        friendRow.setType(2);
        friendRow.setState(1);
        friendRow.setSoleFlag("q-friend");
        FriendChatDBProcessor.getInstance().add(friendRow);
        GroupChatDB groupRow = new GroupChatDB();
        groupRow.setSendAccount("a1");
        groupRow.setGroupAccount("g1");
        groupRow.setType(2);
        groupRow.setState(1);
        groupRow.setSoleFlag("q-group");
        GroupChatDBProcessor.getInstance().add(groupRow);
        // sendCache maps a file MD5 to the qos of its message and a flag: true for a friend
        // message, false for a group message.
        NetSend.sendCache.put("md5-friend", new NetSend.SendCacheValue("q-friend", true));
        NetSend.sendCache.put("md5-group", new NetSend.SendCacheValue("q-group", false));

        // A failure for the group MD5 sets only the group row to state 2 and leaves the friend row
        // at 1.
        UploadLogic.putData(result(false, "md5-group"));
        assertEquals(2, GroupChatDBProcessor.getInstance().selectAll("g1").get(0).getState());
        assertEquals(1, FriendChatDBProcessor.getInstance().selectAll("a1", "b1").get(0).getState());
        UploadLogic.putData(result(true, "md5-friend"));
        // The progress subscriber runs on the main thread, so the looper is idled before its
        // events are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(100), progress.of("q-friend"));
        assertEquals(1, FriendChatDBProcessor.getInstance().selectAll("a1", "b1").get(0).getState());
        // each result is used once
        assertTrue(!NetSend.sendCache.containsKey("md5-friend") && !NetSend.sendCache.containsKey("md5-group"));
        // Its cache entry is gone, so a later failure for the same MD5 leaves the friend row at
        // state 1.
        UploadLogic.putData(result(false, "md5-friend"));
        assertEquals(1, FriendChatDBProcessor.getInstance().selectAll("a1", "b1").get(0).getState());
    }

    private static NetReceiveData result(boolean ok, String md5) {
        // Builds the packet that UploadLogic.putData reads, with a result flag, fileMD5 and
        // describe in its JSON data.
        NetReceiveData data = new NetReceiveData();
        data.setAction(40);
        data.setOrder(2);
        data.setData(new JSONObject().fluentPut("result", ok).fluentPut("fileMD5", md5).fluentPut("describe", "x").toJSONString());
        return data;
    }

    private static ChatMessageAdapterHolderFile fileHolder() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Inflates the file bubble's layout without attaching it, so the holder is given real
        // views to set.
        return new ChatMessageAdapterHolderFile(android.view.LayoutInflater.from(app)
                .inflate(R.layout.view_chat_message_view_holder_right_file, new android.widget.FrameLayout(app), false));
    }

    // ------------------------------------------------------------------ helpers

    /** A 1x1 GIF. */
    private static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x21, (byte) 0xf9, 4, 1, 0, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0,
            0, 2, 2, 0x44, 1, 0, 0x3b};

    /** The media the players know: voice recordings last 3.2 s, everything else 12 s. */
    private static void media() {
        // A path that MicRecorder recorded lasts 3,200 ms, and any other source 12,000 ms. Each
        // gets a 10 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MicRecorder.recorded.stream()
                .anyMatch(p -> DataSource.toDataSource(p).equals(source)) ? 3200 : 12_000, 10));
    }

    /** The microphone: like the device's recorder it writes its output file, here with bytes that stand in for speech. */
    @Implements(MediaRecorder.class)
    public static class MicRecorder extends ShadowMediaRecorder {
        /**
         * The output path of the current recording. It is volatile because hold polls it from
         * waitFor.
         */
        static volatile String recording;
        /**
         * Every path recorded in this JVM. media() uses it to tell recordings from other media.
         */
        static final List<String> recorded = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void start() {
            super.start();
            // The path is set only after the real shadow start, so a waiting hold sees it only
            // once recording has begun.
            recording = getOutputPath();
            recorded.add(recording);
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                // On stop, 6,000 bytes are written so the recording exists as a file with content
                // that can be uploaded.
                write(new File(getOutputPath()), bytes(6000));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The upload progress the app posts for the chat screen to draw, by message. */
    public static class Progress {
        /**
         * Upload events seen in arrival order. The list is thread-safe because posting threads and
         * the test both touch it.
         */
        private final List<UploadEvent> seen = new CopyOnWriteArrayList<>();

        static Progress watch() {
            Progress p = new Progress();
            EventBus.getDefault().register(p);
            return p;
        }

        /**
         * Priority -1 is below the default 0, so app subscribers on the same thread receive each
         * event first.
         */
        @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
        public void on(MessageEventOld event) {
            // Only events flagged as upload progress are recorded. Their data is parsed back into
            // UploadEvent.
            if ("UploadFileFlag".equals(event.getRefreshFlag())) {
                seen.add(JSON.parseObject(event.getData(), UploadEvent.class));
            }
        }

        List<Integer> of(String qos) {
            // The progress values for one message's qos, in arrival order and with repeats kept.
            return seen.stream().filter(e -> e.getQos().equals(qos)).map(UploadEvent::getProgress).collect(Collectors.toList());
        }
    }

    /** The host has no native GIF decoder: a GIF view takes a resource the way ImageView does. */
    @Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
    public static class HostGif {
        @Implementation
        protected static boolean setResource(android.widget.ImageView view, boolean isSrc, int resId) {
            // Returns false, so the call reports that it did not handle the resource.
            return false;
        }
    }

    /** Holds the voice button until recording runs, moves to x and releases there; returns the recording's path. */
    private static String hold(ChatMessageView chat, View voice, int x) {
        // Reset so that the wait below sees only this recording's path.
        MicRecorder.recording = null;
        touch(voice, MotionEvent.ACTION_DOWN, voice.getWidth() / 2);
        TestSupport.waitFor("recording", () -> MicRecorder.recording != null);
        // The MOVE and the UP go to the same x. Whether the release sends or cancels depends on
        // whether x is still on the button.
        touch(voice, MotionEvent.ACTION_MOVE, x);
        touch(voice, MotionEvent.ACTION_UP, x);
        settle();
        return MicRecorder.recording;
    }

    private static void touch(View v, int action, int x) {
        long t = android.os.SystemClock.uptimeMillis();
        // The event is at x and the view's vertical middle. It is recycled after dispatch, and the
        // looper is idled so the handlers run.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera app: writes what it captured to EXTRA_OUTPUT and returns RESULT_OK. */
    private static File capture(ChatMessageView chat, String action, byte[] data) throws IOException {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TestSupport.waitFor(action, () -> {
            ShadowActivity.IntentForResult i;
            // Skips other started intents (the chat may have started several) until it finds one
            // with the camera action.
            while ((i = shadowOf(chat).getNextStartedActivityForResult()) != null) {
                if (action.equals(i.intent.getAction())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        Uri out = started[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the shared uri names a file in the app's external cache
        File target = new File(chat.getExternalCacheDir(), out.getLastPathSegment());
        assertEquals(FileProvider.getUriForFile(chat, "com.dorroza.renvetix.provider", target), out);
        write(target, data);
        // The result carries no data, as with a camera that writes to EXTRA_OUTPUT.
        shadowOf(chat).receiveResult(started[0].intent, Activity.RESULT_OK, null);
        settle();
        drainStarted();
        return target;
    }

    /** The system's own screens the chat started (picker, camera) are done with. */
    private static void drainStarted() {
        // Drains the activities the application has started, so later checks see only new ones.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Assist panel "文件": the system picker returns uri. */
    private static void pick(ChatMessageView chat, Uri uri) {
        click(chat, R.id.viewChatMessageInputBtnOtherView);
        clickText(chat.getWindow().getDecorView(), "文件");
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(chat).getNextStartedActivityForResult();
        } while (!Intent.ACTION_GET_CONTENT.equals(started.intent.getAction()));
        assertEquals("application/*", started.intent.getType());
        // Returns the URI as the picked document.
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
        drainStarted();
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            // Used only for failure messages. Texts that are not shown are marked "(hidden)".
            out.add(((TextView) root).getText() + (root.isShown() ? "" : "(hidden)"));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The bubble (row) at the first position that shows text, scrolled into view. */
    private static View rowWith(RecyclerView list, String text) {
        // Each position is scrolled into view before it is searched. The first row with the shown
        // text wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = holderView(list, i);
            if (findText(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** The first row that shows a view with this id, scrolled into view. */
    private static View rowWith(RecyclerView list, int id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = holderView(list, i);
            if (!shown(row, id).isEmpty()) {
                return row;
            }
        }
        // The failure names the id by its resource entry name.
        throw new AssertionError("no row with " + list.getResources().getResourceEntryName(id));
    }

    /** How many rows show a view with this id. */
    private static int count(RecyclerView list, int id) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row counts once, however many shown views with that id it holds.
            n += shown(holderView(list, i), id).isEmpty() ? 0 : 1;
        }
        return n;
    }

    /** The shown views with this id, in layout order (bubbles top to bottom). */
    private static List<View> shown(View root, int id) {
        List<View> out = new ArrayList<>();
        // Requires isShown, so a view hidden by itself or by any parent is not counted.
        if (root.getId() == id && root.isShown()) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(shown(g.getChildAt(i), id));
            }
        }
        return out;
    }

    /** Album: all pictures and videos, the first n checked, sent. */
    private static void sendFromAlbum(ChatMessageView chat, int n) {
        click(chat, R.id.viewChatMessageInputBtnOtherView);
        clickText(chat.getWindow().getDecorView(), "相册");
        PhotoAlbumSelectDataView select = TestSupport.next(PhotoAlbumSelectDataView.class);
        settle();
        // The summary label holds the total, so n must equal the number of items in MediaRows. The
        // first n grid items are checked.
        clickText(select.getWindow().getDecorView(), "图片和视频  (" + n + ")");
        PhotoAlbumDetailedDataView album = TestSupport.next(PhotoAlbumDetailedDataView.class);
        settle();
        RecyclerView grid = album.findViewById(R.id.viewPhotoAlbumDetailedRecyclerView);
        for (int i = 0; i < n; i++) {
            holderView(grid, i).findViewById(R.id.viewPhotoAlbumDetailedHolderThumbnailImageRightCornerCheckMark).performClick();
        }
        album.findViewById(R.id.pluginTitleRightBtn).performClick();
        settle();
    }

    /** The user drags the seek bar's thumb to fraction of its width. */
    private static void drag(android.widget.SeekBar seek, float fraction) {
        float y = seek.getHeight() / 2f;
        // The fraction applies to the track between the paddings. With fraction 0.75, x is the
        // left padding plus 75% of the track.
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * fraction;
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN goes to the track's start and MOVE and UP go to x, so the bar sees a drag
            // rather than a tap.
            MotionEvent e = MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? seek.getPaddingLeft() : x, y, 0);
            seek.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the server has the whole file (same MD5) from this user and reported it done. */
    private static void awaitUpload(File f, int type) {
        String md5 = MD5.get(f);
        // Matches the server's exact completion line: MD5, Ann's account, the upload type and the
        // file's length.
        String done = "upload " + md5 + " from " + App.getInstance().myAccount() + " done (type " + type + ", " + f.length() + " bytes)";
        TestSupport.waitFor("upload of " + f.getName(), () -> TestSupport.server().log().stream().anyMatch(l -> l.endsWith(done)));
        settle();
    }

    private static byte[] png(int w, int h) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        // One solid colour, compressed losslessly, so each size always gives the same bytes.
        b.eraseColor(0xff3366cc);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        // Seeded with the size, so equal sizes give equal bytes.
        new Random(size).nextBytes(data);
        return data;
    }

    /** From the friend chat: friend settings → 创建群聊 with the friend, plus other → the group chat. */
    private static ChatMessageView openGroup(ChatMessageView chat, Peer other) {
        chat.findViewById(R.id.pluginTitleRightBtn).performClick();
        Activity settings = TestSupport.next(com.dorroza.renvetix.mvp.view.viewImpl.personal.FriendToFriendSetDataView.class);
        TestSupport.click(settings, R.id.viewFriendToFriendSetDataViewCreateGroup);
        Activity create = TestSupport.next(com.dorroza.renvetix.mvp.view.viewImpl.group.CreateNewGroupView.class);
        settle();
        clickText(create.getWindow().getDecorView(), names.get(other));
        TestSupport.click(create, R.id.pluginTitleRightBtn);
        ChatMessageView group = TestSupport.next(ChatMessageView.class);
        settle();
        return group;
    }


    private static Peer friends() throws Exception {
        return friends("Bob")[0];
    }

    /** A new user logged in on the app and peers it is friends with: each peer applies, the app accepts in NewFriendView. */
    private static Peer[] friends(String... nicknames) throws Exception {
        String password = "secret9";
        // Grants storage, camera and microphone up front, because the album, capture and voice
        // screens check them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        Peer me = Peer.newUser("Ann", password);
        me.close();
        lastMain = TestSupport.login(me.account, password);
        Peer[] peers = new Peer[nicknames.length];
        for (int i = 0; i < nicknames.length; i++) {
            Peer friend = Peer.newUser(nicknames[i], password);
            names.put(friend, nicknames[i]);
            peers[i] = friend;
            befriend(lastMain, friend);
            // Waits for the peer to receive the server's friend-handling push, so the friendship
            // is settled on both sides before the next peer.
            friend.await("SystemSend_FriendHandler", 204);
            settle();
        }
        return peers;
    }

    /** Address list → the friend → PersonalView "发送消息" → the chat. */
    private static ChatMessageView openChat(Peer friend) {
        // Finds the friend by nickname on lastMain.
        ChatMessageView chat = openChatWithFriend(lastMain, names.get(friend));
        settle();
        return chat;
    }

    private static List<FriendChatDB> sent(Peer friend) {
        return FriendChatDBProcessor.getInstance().selectAll(App.getInstance().myAccount(), friend.account);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    private static File file(File dir, String name, int size) throws IOException {
        byte[] data = new byte[size];
        // Seeded with the name's hash, so the same name and size always give the same content and
        // MD5.
        new Random(name.hashCode()).nextBytes(data);
        return write(new File(dir, name), data);
    }

    private static View holderView(RecyclerView grid, int position) {
        RecyclerView.ViewHolder[] h = new RecyclerView.ViewHolder[1];
        TestSupport.waitFor("holder at " + position, () -> {
            // The grid is scrolled and the looper idled on every poll until the position has a
            // bound, shown holder.
            grid.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            h[0] = grid.findViewHolderForAdapterPosition(position);
            return h[0] != null && h[0].itemView.isShown();
        });
        return h[0].itemView;
    }

    private static TextView findText(View root, String text) {
        // Depth-first. The first shown TextView with exactly this text wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The shown text, once the screen shows it (lists fill after permission checks and loads in the background). */
    private static TextView waitText(View root, String text) {
        TextView[] found = new TextView[1];
        try {
            TestSupport.waitFor(text, () -> {
                // Each poll idles 50 ms, so background loads can post their results. On timeout,
                // the error lists every text under root.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return (found[0] = findText(root, text)) != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no text " + text + " in " + texts(root));
        }
        return found[0];
    }

    private static View findClickable(View root) {
        // Returns the first shown view with a click listener in child order, which may be a
        // sibling of the label.
        if (root.hasOnClickListeners() && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findClickable(g.getChildAt(i));
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks what the user taps to choose the item labelled text: the label or the nearest clickable around it. */
    private static void clickText(View root, String text) {
        View v = waitText(root, text);
        // Walks up from the label until some ancestor's subtree has a clickable view, and clicks
        // that.
        while (v != null) {
            View c = findClickable(v);
            if (c != null) {
                c.performClick();
                settle();
                return;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        throw new AssertionError("nothing clickable around " + text);
    }

    /** The media store as the album reads it: rows of files the test made. */
    public static class MediaRows extends QueryOnlyProvider {
        /**
         * Each row holds {path, date modified, mime type, duration}. Images have duration 0.
         */
        private final List<Object[]> images = new ArrayList<>();
        private final List<Object[]> videos = new ArrayList<>();

        static MediaRows install() {
            return Robolectric.setupContentProvider(MediaRows.class, "media");
        }

        void image(File f, String mime, long modified) {
            images.add(new Object[]{f.getPath(), modified, mime, 0L});
        }

        void video(File f, long durationMs, long modified) {
            videos.add(new Object[]{f.getPath(), modified, "video/mp4", durationMs});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // URIs containing "/video/" read the video rows and all other URIs read the image
            // rows. The rows are copied first, so filtering does not change the stored lists.
            List<Object[]> rows = new ArrayList<>(uri.getPath().contains("/video/") ? videos : images);
            // With selection args, only rows whose mime type is among them are kept.
            rows.removeIf(r -> selectionArgs != null && !Arrays.asList(selectionArgs).contains(r[2]));
            // Newest first by date modified. Dates 30, 20 and 10 come back in that order.
            rows.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] r : rows) {
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case "_data": out[i] = r[0]; break;
                        case "date_modified": out[i] = r[1]; break;
                        case "mime_type": out[i] = r[2]; break;
                        case "duration": out[i] = r[3]; break;
                        // Requested columns not listed here are returned as null.
                        default: out[i] = null;
                    }
                }
                c.addRow(out);
            }
            return c;
        }
    }
}
