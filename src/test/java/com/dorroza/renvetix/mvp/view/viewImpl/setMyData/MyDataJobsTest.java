/*
 * Runs the "me" tab jobs end to end through Robolectric against the test server. Each test
 * registers a user as a Peer, closes that connection and logs the app in, then opens screens by
 * clicking and checks what they show, the local database rows, the server's log and what another
 * peer sees over the protocol. The helpers chain screens: meTab selects page 3 of the main pager,
 * and personalInformation, settings, feedback and headScreen start from it. The head image tests
 * go popup, then camera or album, then UCropActivity run directly, then upload, which is watched
 * through the server log. Shared state that would leak between tests in the same JVM is reset by
 * closeScreens after every test.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.setMyData;

import static com.dorroza.renvetix.TestSupport.clearFileProviderRoots;
import static com.dorroza.renvetix.TestSupport.clickPopupButton;
import static com.dorroza.renvetix.TestSupport.holder;
import static com.dorroza.renvetix.TestSupport.settle;
import static com.dorroza.renvetix.TestSupport.text;
import static com.dorroza.renvetix.TestSupport.unregisterScreensFromEventBus;
import static com.dorroza.renvetix.TestSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorroza.renvetix.APPNetConfig;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.BuildConfig;
import com.dorroza.renvetix.Peer;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.SQliteDB.bean.RequestAddFriendDB;
import com.dorroza.renvetix.SQliteDB.processor.FriendDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.MyAccountDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.RequestAddFriendDBProcessor;
import com.dorroza.renvetix.TestSupport;
import com.dorroza.renvetix.TestSupport.QueryOnlyProvider;
import com.dorroza.renvetix.common.component.WebActivityOld;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.mvp.view.viewImpl.photoAlbum.PhotoAlbumDetailedDataView;
import com.dorroza.renvetix.mvp.view.viewImpl.photoAlbum.PhotoAlbumDetailedSingleDisplayView;
import com.dorroza.renvetix.mvp.view.viewImpl.photoAlbum.PhotoAlbumSelectDataView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.feedback.MyFeedbackView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation.MyGenderView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation.MyHeadView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation.MyNicknameView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation.MyUpdatePhone1View;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation.MyUpdatePhone2View;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.mySetView.MySetView;
import com.dorroza.renvetix.newMVP.viewImpl.setMyData.myPersonalInformation.MyPersonalInformationView;
import com.yalantis.ucrop.UCropActivity;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.ChatSDK;

/**
 * The "me" tab and its settings from the app's start against the replacement server:
 * profile, personal information, gender and nickname, head image, phone, feedback, update check,
 * re-sync and the game page; then the checks they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDataJobsTest {

    /**
     * The main screen of the latest login; replaced when a test logs in again.
     */
    private MainBodyView main;
    /**
     * The peer for the app's own account, created by register; its account and phone are what the
     * screens must show.
     */
    private Peer me;

    /** Screens of earlier tests stay alive in this JVM: their subscribers would handle this test's events too. */
    @After
    public void closeScreens() {
        // Screens from earlier tests would otherwise receive this test's events as well.
        unregisterScreensFromEventBus();
        EventBus.getDefault().removeAllStickyEvents();
        clearFileProviderRoots();
        // headScreen lowers the upload buffer to 16 KB; this restores 1048576 bytes so later tests
        // upload with the larger buffer.
        ChatSDK.getInstance().setUploadFileBuffSize(1048576);
        // Undoes checksForANewVersion's offer so other tests again see the build's own version as
        // the newest.
        TestSupport.server().setOfferedVersion(BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void meTabShowsAccountNicknameAndHeadImage() throws Exception {
        login("Ann");
        // The head image path comes from the local account row; writing a solid picture there lets
        // the tab's picture be checked by colour.
        File head = new File(App.getInstance().getMyAccountDB().getHeadImage());
        write(head, solid(120, 120, 0xff3366cc));
        MyDataView tab = meTab();
        assertEquals("Ann", text(tab.getView(), R.id.viewSetMyDataViewNickname));
        assertEquals("猫语帐号: " + me.account, text(tab.getView(), R.id.viewSetMyDataViewAccount));
        // JPEG is lossy, so the colour is compared per channel with a tolerance.
        assertColor(0xff3366cc, shown(tab.getView().findViewById(R.id.viewSetMyDataViewHeadImage)));
    }

    @Test
    public void personalInformationShowsTheProfile() throws Exception {
        login("Ann");
        MyPersonalInformationView info = personalInformation(meTab());
        assertEquals(me.account, text(info, R.id.viewSetMyMyPersonalInformationViewAccountText));
        assertEquals("Ann", text(info, R.id.viewSetMyMyPersonalInformationViewNicknameText));
        assertEquals(phone(), text(info, R.id.viewSetMyMyPersonalInformationViewPhoneText));
        // The gender shows as man because register sets sex 1 on the server.
        assertEquals("男", text(info, R.id.viewSetMyMyPersonalInformationViewGenderText));
    }

    @Test
    public void changesGenderAndNicknameEverywhere() throws Exception {
        // friendOfMe registers and keeps the peer connected, so login(null) only closes it and
        // logs in.
        Peer bob = friendOfMe();
        login(null);
        MyDataView tab = meTab();
        MyPersonalInformationView info = personalInformation(tab);

        info.findViewById(R.id.viewSetMyMyPersonalInformationViewGenderLayout).performClick();
        MyGenderView gender = TestSupport.next(MyGenderView.class);
        TestSupport.click(gender, R.id.viewSetMyMyPersonalInformationGenderViewWoman);
        // tap also asserts that the confirm button is enabled once a different gender is chosen.
        tap(gender.findViewById(R.id.pluginTitleRightBtn));
        TestSupport.waitFor("gender shown", () -> "女".equals(text(info, R.id.viewSetMyMyPersonalInformationViewGenderText)));
        // The gender screen closes once the change is saved.
        assertTrue(gender.isFinishing());

        info.findViewById(R.id.viewSetMyMyPersonalInformationViewNicknameLayout).performClick();
        MyNicknameView nickname = TestSupport.next(MyNicknameView.class);
        TestSupport.type(nickname, R.id.viewSetMyMyPersonalInformationNicknameViewEditText, "Annie");
        tap(nickname.findViewById(R.id.pluginTitleRightBtn));
        TestSupport.waitFor("nickname shown", () -> "Annie".equals(text(info, R.id.viewSetMyMyPersonalInformationViewNicknameText)));
        // The tab updates too, not only the information screen.
        assertEquals("Annie", text(tab.getView(), R.id.viewSetMyDataViewNickname));

        MyAccountDB row = MyAccountDBProcessor.getInstance().select(me.account);
        assertEquals("Annie", row.getNickname());
        // Woman is stored as 2, against 1 for man as set by register.
        assertEquals(2, row.getSex());
        // Bob's sync shows the change reached the server, not only this device.
        JSONObject seen = bobSyncs(bob);
        assertEquals("Annie", seen.getString("hisNickname"));
        assertEquals(2, seen.getIntValue("hisSex"));
    }

    @Test
    public void changesHeadImageWithTheCamera() throws Exception {
        login("Ann");
        MyHeadView headView = headScreen();
        chooseInPopup(headView, R.id.viewMyHeadImageDownPopUpWindowsButtonTakePicture);
        // Only the capture intent is taken; its request code must be 5.
        ShadowActivity.IntentForResult camera = startedForResult(headView, MediaStore.ACTION_IMAGE_CAPTURE);
        assertEquals(5, camera.requestCode);
        // the camera app writes its photo to the shared uri, a file in the app's external cache
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera output is a file in the app's external cache, named by the last segment of
        // the uri the app handed over.
        File photo = new File(headView.getExternalCacheDir(), out.getLastPathSegment());
        // The uri must be the FileProvider uri for that file under the app's authority.
        assertEquals(FileProvider.getUriForFile(headView, "com.dorroza.renvetix.provider", photo), out);
        // A noisy 1600 x 1200 photo stands for the camera's output.
        write(photo, jpeg(1600, 1200, 2));
        shadowOf(headView).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(headView);

        // cropped to 300 x 300; Luban leaves a picture of 50 KB or less as it is
        File head = awaitHeadUpload();
        // A 300 x 300 crop of noise must end up at 50 KB or less.
        assertTrue(head.length() <= 50 * 1024);
        assertEquals(300, BitmapFactory.decodeFile(head.getPath()).getWidth());
        assertEquals(300, BitmapFactory.decodeFile(head.getPath()).getHeight());
        // With the 16 KB buffer set by headScreen the upload must span more than one chunk.
        assertTrue(chunksOfHeadUpload() > 1);
        // The server's copy matches the local file byte for byte.
        assertArrayEquals(Files.readAllBytes(head.toPath()), TestSupport.http(APPNetConfig.PersonalHeadURL + me.account + ".jpg"));
    }

    @Test
    public void changesHeadImageFromTheAlbum() throws Exception {
        login("Ann");
        // The picture is written where a phone's camera keeps photos and registered with the fake
        // media store.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/beach.jpg");
        write(picture, jpeg(900, 1200, 3));
        Album.install().add(picture);
        MyHeadView headView = headScreen();
        chooseInPopup(headView, R.id.viewMyHeadImageDownPopUpWindowsButtonPhotoAlbum);
        PhotoAlbumSelectDataView folders = TestSupport.next(PhotoAlbumSelectDataView.class);
        // Lets the folder list load before its first holder is read.
        settle();
        holder(folders.findViewById(R.id.viewPhotoAlbumRecyclerView), 0).findViewById(R.id.viewPhotoAlbumHolderSelectDataLayout).performClick();
        PhotoAlbumDetailedDataView album = TestSupport.next(PhotoAlbumDetailedDataView.class);
        settle();
        // The first thumbnail is the only picture added to the store.
        holder(album.findViewById(R.id.viewPhotoAlbumDetailedRecyclerView), 0).findViewById(R.id.viewPhotoAlbumDetailedHolderThumbnailImage).performClick();
        PhotoAlbumDetailedSingleDisplayView single = TestSupport.next(PhotoAlbumDetailedSingleDisplayView.class);
        // Confirming the single picture starts the crop screen.
        single.findViewById(R.id.pluginTitleRightBtn).performClick();
        crop(single);
        // The preview screen finishes once the crop result comes back.
        assertTrue(single.isFinishing());

        File head = awaitHeadUpload();
        assertEquals(300, BitmapFactory.decodeFile(head.getPath()).getWidth());
        assertArrayEquals(Files.readAllBytes(head.toPath()), TestSupport.http(APPNetConfig.PersonalHeadURL + me.account + ".jpg"));
    }

    @Test
    public void changesPhoneWithACode() throws Exception {
        login("Ann");
        MyPersonalInformationView info = personalInformation(meTab());
        info.findViewById(R.id.viewSetMyMyPersonalInformationViewPhoneLayout).performClick();
        MyUpdatePhone1View step1 = TestSupport.next(MyUpdatePhone1View.class);
        // The first step shows the current number after a tab character.
        assertEquals("您当前手机号:\t" + phone(), text(step1, R.id.viewSetMyMyPersonalInformationUpdatePhone1ViewCurPhone));
        TestSupport.click(step1, R.id.viewSetMyMyPersonalInformationUpdatePhone1ViewSubmit);
        MyUpdatePhone2View step2 = TestSupport.next(MyUpdatePhone2View.class);
        // A fresh number, so the server accepts it as new.
        String newPhone = Peer.nextPhone();
        String code = askCode(step2, newPhone);
        TestSupport.type(step2, R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewCheckCode, code);
        TestSupport.click(step2, R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewSubmit);
        TestSupport.waitFor("phone shown", () -> newPhone.equals(text(info, R.id.viewSetMyMyPersonalInformationViewPhoneText)));
        // Both phone screens close after the change succeeds.
        assertTrue(step1.isFinishing());
        assertTrue(step2.isFinishing());

        // Logging in with the new number and the same password must reach the same account.
        main = TestSupport.login(newPhone, "secret1");
        assertEquals(me.account, App.getInstance().myAccount());
        assertEquals(newPhone, MyAccountDBProcessor.getInstance().select(me.account).getPhone());
    }

    @Test
    public void sendsFeedback() throws Exception {
        login("Ann");
        MyFeedbackView feedback = feedback();
        // Text with padding is accepted; feedbackNeedsText shows that padding alone is refused.
        TestSupport.type(feedback, R.id.viewFeedbackViewText, "  很好用  ");
        TestSupport.click(feedback, R.id.viewFeedbackButton);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksForANewVersion() throws Exception {
        login("Ann");
        // The update check needs Wi-Fi, as updateCheckRunsOnlyOnWifi shows.
        onWifi();
        MySetView settings = settings();
        TestSupport.click(settings, R.id.viewSetMyMySetViewCheckNewVersion);
        // The server offers the build's own version by default, so no update is found.
        TestSupport.waitFor("no update", () -> "最新版本无需更新".equals(ShadowToast.getTextOfLatestToast()));

        // Now the server offers version code 2, named 0.1.0, and the app must prompt.
        TestSupport.server().setOfferedVersion(2, "0.1.0");
        TestSupport.click(settings, R.id.viewSetMyMySetViewCheckNewVersion);
        TestSupport.waitFor("prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否升级到0.1.0版本？", shadowOf(prompt).getTitle().toString());
        assertTrue(shadowOf(prompt).getMessage().toString().contains("新版本 0.1.0"));
    }

    @Test
    public void resyncsMyDataFriendsRequestsAndHeadImage() throws Exception {
        // Server-side state the app has not seen yet: Bob as a friend, Carol's request and a head
        // image uploaded by the peer.
        Peer bob = friendOfMe();
        Peer carol = Peer.newUser("Carol", "secret3");
        carol.applyToBeFriend(me.account, "hi, Carol");
        byte[] serverHead = jpeg(200, 200, 4);
        me.upload(1, null, "a.jpg", "头像上传", serverHead);
        login(null);
        // what this device holds is older than the server's
        MyAccountDB stale = MyAccountDBProcessor.getInstance().select(me.account);
        stale.setNickname("Old");
        MyAccountDBProcessor.getInstance().update(stale);
        // Reloads the app's cached account so the screens read the stale row.
        App.getInstance().initMyAccount(me.account);
        MyDataView tab = meTab();
        MyPersonalInformationView info = personalInformation(tab);
        // Confirms the stale value is shown before the sync.
        assertEquals("Old", text(info, R.id.viewSetMyMyPersonalInformationViewNicknameText));

        tab.getView().findViewById(R.id.viewSetMyDataViewButtonSet).performClick();
        MySetView settings = TestSupport.next(MySetView.class);
        // The re-sync button must refresh the account, the friends, the friend requests and the
        // head image.
        TestSupport.click(settings, R.id.viewSetMyMySetViewRequestSyncData);

        TestSupport.waitFor("my data", () -> "Ann".equals(text(info, R.id.viewSetMyMyPersonalInformationViewNicknameText)));
        assertEquals("Ann", text(tab.getView(), R.id.viewSetMyDataViewNickname));
        assertEquals("Ann", MyAccountDBProcessor.getInstance().select(me.account).getNickname());
        TestSupport.waitFor("friends", () -> FriendDBProcessor.getInstance().selectAll(me.account).size() == 1);
        assertEquals(bob.account, FriendDBProcessor.getInstance().selectAll(me.account).get(0).getAccount());
        TestSupport.waitFor("requests", () -> RequestAddFriendDBProcessor.getInstance().selectAll(me.account).size() == 1);
        RequestAddFriendDB request = RequestAddFriendDBProcessor.getInstance().selectAll(me.account).get(0);
        assertEquals(carol.account, request.getHisAccount());
        assertEquals("hi, Carol", request.getDescribe());
        File head = new File(App.getInstance().getMyAccountDB().getHeadImage());
        // The head image is downloaded to the path in the account row; the size is awaited so the
        // file is not read half written.
        TestSupport.waitFor("head downloaded", () -> head.isFile() && head.length() == serverHead.length);
        assertArrayEquals(serverHead, Files.readAllBytes(head.toPath()));
    }

    @Test
    public void opensTheGamePage() throws Exception {
        login("Ann");
        meTab().getView().findViewById(R.id.viewSetMyDataViewButtonGame).performClick();
        WebActivityOld web = TestSupport.next(WebActivityOld.class);
        WebView page = web.findViewById(R.id.activityWebOldWebView);
        // The web view loads the game address, and the server serves a page for it.
        assertEquals(APPNetConfig.GameURL, shadowOf(page).getLastLoadedUrl());
        assertTrue(new String(TestSupport.http(APPNetConfig.GameURL), "UTF-8").contains("小游戏"));
    }

    // ------------------------------------------------------------------ checks and error paths

    @Test
    public void genderAndNicknameAreSentOnlyWhenChanged() throws Exception {
        login("Ann");
        MyPersonalInformationView info = personalInformation(meTab());
        info.findViewById(R.id.viewSetMyMyPersonalInformationViewGenderLayout).performClick();
        MyGenderView gender = TestSupport.next(MyGenderView.class);
        TextView confirm = gender.findViewById(R.id.pluginTitleRightBtn);
        // The confirm button starts disabled because nothing has changed yet.
        assertFalse(confirm.isEnabled());
        TestSupport.click(gender, R.id.viewSetMyMyPersonalInformationGenderViewWoman);
        assertTrue(confirm.isEnabled());
        TestSupport.click(gender, R.id.viewSetMyMyPersonalInformationGenderViewMan);
        // Choosing man again, the current value, disables the button once more.
        assertFalse(confirm.isEnabled());
        // performClick skips tap's enabled assertion, so the screen's own check is reached: a
        // toast, and the screen stays open.
        confirm.performClick();
        assertEquals("性别未改变!", ShadowToast.getTextOfLatestToast());
        assertFalse(gender.isFinishing());

        info.findViewById(R.id.viewSetMyMyPersonalInformationViewNicknameLayout).performClick();
        MyNicknameView nickname = TestSupport.next(MyNicknameView.class);
        TextView ok = nickname.findViewById(R.id.pluginTitleRightBtn);
        // The nickname field is prefilled with the current name.
        assertEquals("Ann", text(nickname, R.id.viewSetMyMyPersonalInformationNicknameViewEditText));
        assertFalse(ok.isEnabled());
        TestSupport.type(nickname, R.id.viewSetMyMyPersonalInformationNicknameViewEditText, "");
        assertFalse(ok.isEnabled());
        TestSupport.type(nickname, R.id.viewSetMyMyPersonalInformationNicknameViewEditText, "   ");
        // An empty name and a blank name both keep the button disabled.
        assertFalse(ok.isEnabled());
        // Padding makes the button enabled, but the trimmed text equals the current name, so the
        // screen refuses.
        TestSupport.type(nickname, R.id.viewSetMyMyPersonalInformationNicknameViewEditText, " Ann ");
        tap(ok);
        assertEquals("昵称一样不用修改", ShadowToast.getTextOfLatestToast());
        assertFalse(nickname.isFinishing());
        // The server still holds the old values; each call registers a fresh searcher.
        assertEquals("Ann", bobSearches(me.account).getString("nickname"));
        assertEquals(1, bobSearches(me.account).getIntValue("sex"));
    }

    @Test
    public void phoneChangeChecksTheNumberAndTheCode() throws Exception {
        login("Ann");
        MyPersonalInformationView info = personalInformation(meTab());
        info.findViewById(R.id.viewSetMyMyPersonalInformationViewPhoneLayout).performClick();
        TestSupport.click(TestSupport.next(MyUpdatePhone1View.class), R.id.viewSetMyMyPersonalInformationUpdatePhone1ViewSubmit);
        MyUpdatePhone2View step2 = TestSupport.next(MyUpdatePhone2View.class);

        // A seven-digit number is refused before any request is sent.
        TestSupport.type(step2, R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewPhone, "1380006");
        TestSupport.click(step2, R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewGetCheckCode);
        assertEquals("输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // The current number is refused as unchanged.
        TestSupport.type(step2, R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewPhone, phone());
        TestSupport.click(step2, R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewSubmit);
        assertEquals("手机号码一致不用改变", ShadowToast.getTextOfLatestToast());

        String newPhone = Peer.nextPhone();
        String code = askCode(step2, newPhone);
        // A five-digit code is refused on the device.
        TestSupport.type(step2, R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewCheckCode, "12345");
        TestSupport.click(step2, R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewSubmit);
        assertEquals("请填写正确的验证码", ShadowToast.getTextOfLatestToast());

        // a wrong code: the server refuses, nothing changes and the screen stays
        int logged = TestSupport.server().log().size();
        // A six-digit code that always differs from the one the server sent.
        TestSupport.type(step2, R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewCheckCode, code.equals("000000") ? "111111" : "000000");
        TestSupport.click(step2, R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewSubmit);
        TestSupport.waitFor("refusal", () -> TestSupport.server().log().stream().skip(logged).anyMatch(l -> l.contains("验证码错误")));
        // Lets the refusal reach the screen as a toast.
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(step2.isFinishing());
        // Neither the stored phone nor the shown one changes.
        assertEquals(phone(), App.getInstance().getMyAccountDB().getPhone());
        assertEquals(phone(), text(info, R.id.viewSetMyMyPersonalInformationViewPhoneText));
    }

    @Test
    public void feedbackNeedsText() throws Exception {
        login("Ann");
        MyFeedbackView feedback = feedback();
        // Whitespace only counts as no text.
        TestSupport.type(feedback, R.id.viewFeedbackViewText, "   ");
        TestSupport.click(feedback, R.id.viewFeedbackButton);
        assertEquals("没有反馈内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckRunsOnlyOnWifi() throws Exception {
        login("Ann");
        // A connected mobile network stands in for no Wi-Fi.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        TestSupport.click(settings(), R.id.viewSetMyMySetViewCheckNewVersion);
        settle();
        assertEquals("查询更新失败：没有WIFI", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraNeedsPermission() throws Exception {
        login("Ann");
        MyHeadView headView = headScreen();
        // Revokes the camera permission that headScreen granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        chooseInPopup(headView, R.id.viewMyHeadImageDownPopUpWindowsButtonTakePicture);
        // the system asks the user, who refuses
        BridgeActivity ask = TestSupport.next(BridgeActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(ask).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Answers the request by denying only the camera and granting everything else asked for.
        int[] answers = new int[asked.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = Manifest.permission.CAMERA.equals(asked.requestedPermissions[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        ask.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        TestSupport.waitFor("refusal", () -> "拒绝了权限".equals(ShadowToast.getTextOfLatestToast()));
        ShadowActivity.IntentForResult started;
        // Drains every intent the head screen started for a result; none may be a capture.
        while ((started = shadowOf(headView).getNextStartedActivityForResult()) != null) {
            assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()));
        }
    }

    // ------------------------------------------------------------------ helpers

    private String phone;

    private String phone() {
        return phone;
    }

    /** Registers me (as a man, named nickname unless null: then already registered) and logs in from the start. */
    private void login(String nickname) throws Exception {
        if (nickname != null) {
            register(nickname);
        }
        // The peer's connection is closed before the app logs in as the same account.
        me.close();
        main = TestSupport.login(me.account, "secret1");
    }

    private void register(String nickname) throws Exception {
        phone = Peer.nextPhone();
        me = Peer.newUser(TestSupport.server(), phone, nickname, "secret1");
        // Every user starts as a man (sex 1), which the profile and gender tests expect.
        me.request(me.account, 6, 2, "PersonalData_updateSex", "1");
    }

    /** Registers me (Ann) and Bob, who become friends over the protocol; me stays connected until login. */
    private Peer friendOfMe() throws Exception {
        // The peer stays connected so it can send the friend request.
        register("Ann");
        Peer bob = Peer.newUser("Bob", "secret2");
        me.applyToBeFriend(bob.account, "hi");
        // Bob accepts the request over the protocol.
        bob.request(bob.account, 3, 4, "friend_agreeToBeAFriend", me.account);
        return bob;
    }

    /** Bob's full friend-list sync: my entry. */
    private JSONObject bobSyncs(Peer bob) throws Exception {
        // Bob's friend list from the server; the entry for my account is picked out.
        JSONArray list = JSONArray.parseArray(bob.request(bob.account, 5, 2, "sync_syncFriendList", "0").getData());
        for (int i = 0; i < list.size(); i++) {
            if (me.account.equals(list.getJSONObject(i).getString("hisAccount"))) {
                return list.getJSONObject(i);
            }
        }
        // Fails the test, showing the whole list, when my account is missing.
        throw new AssertionError("not in Bob's list: " + list);
    }

    /** What another user finds when searching for account. */
    private static JSONObject bobSearches(String account) throws Exception {
        // A throwaway user each call, closed even when the request throws.
        Peer bob = Peer.newUser("Bob", "secret2");
        try {
            return JSONObject.parseObject(bob.request(bob.account, 3, 1, "friend_searchFriendByAccount", account).getData());
        } finally {
            bob.close();
        }
    }

    private MyDataView meTab() {
        ViewPager pager = main.findViewById(R.id.viewMainBodyViewViewPager);
        // Jumps to page 3 without animation; settle lets the fragment attach.
        pager.setCurrentItem(3, false);
        settle();
        // The tag follows the FragmentPagerAdapter form "android:switcher:<pager id>:<position>".
        return (MyDataView) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":3");
    }

    private static MyPersonalInformationView personalInformation(MyDataView tab) {
        tab.getView().findViewById(R.id.viewSetMyDataViewHeadLayout).performClick();
        return TestSupport.next(MyPersonalInformationView.class);
    }

    private MySetView settings() {
        meTab().getView().findViewById(R.id.viewSetMyDataViewButtonSet).performClick();
        return TestSupport.next(MySetView.class);
    }

    private MyFeedbackView feedback() {
        meTab().getView().findViewById(R.id.viewSetMyDataViewButtonFeedback).performClick();
        return TestSupport.next(MyFeedbackView.class);
    }

    /** The head screen, from the me tab through personal information; the camera and storage are allowed. */
    private MyHeadView headScreen() {
        // Grants the camera and storage so the popup's choices go straight to their intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyPersonalInformationView info = personalInformation(meTab());
        info.findViewById(R.id.viewSetMyMyPersonalInformationViewHeadLayout).performClick();
        // A 16 KB buffer makes head uploads span several chunks; closeScreens resets it.
        ChatSDK.getInstance().setUploadFileBuffSize(16 * 1024);
        return TestSupport.next(MyHeadView.class);
    }

    /** The title's button opens the popup; one of its buttons is chosen. */
    private static void chooseInPopup(MyHeadView headView, int button) {
        headView.findViewById(R.id.pluginTitleRightBtn).performClick();
        settle();
        clickPopupButton(button);
        settle();
    }

    /** The crop screen the activity started runs (it crops by itself); its result goes back. */
    private static void crop(Activity from) {
        // Takes the next started-for-result intent of any action; the crop must use request code
        // 110.
        ShadowActivity.IntentForResult started = startedForResult(from, null);
        assertEquals(110, started.requestCode);
        // Setting up UCropActivity with the app's intent runs the crop with no user input.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, started.intent).setup().get();
        // (reading the shared uri needs the JVM option --add-opens=java.base/java.io=ALL-UNNAMED under Robolectric)
        assertEquals(String.valueOf(shadowOf(crop).getResultIntent().getSerializableExtra("ucrop.error")),
                Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Hands the crop's own result back to the activity that started it.
        shadowOf(from).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
    }

    /** The next activity started for a result (with that action, unless null). */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, String action) {
        // A one-element array, because the lambda can only assign through an effectively final
        // reference.
        ShadowActivity.IntentForResult[] out = new ShadowActivity.IntentForResult[1];
        TestSupport.waitFor("started for result", () -> {
            ShadowActivity.IntentForResult i;
            // Intents that do not match are taken off the queue and lost, so a later call cannot
            // see them.
            while ((i = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (action == null || action.equals(i.intent.getAction())) {
                    out[0] = i;
                    return true;
                }
            }
            return false;
        });
        return out[0];
    }

    /** Waits until the server has my head image; returns the local file that was uploaded. */
    private File awaitHeadUpload() {
        TestSupport.waitFor("head uploaded", () -> TestSupport.server().log().stream()
                .anyMatch(l -> l.contains(" from " + me.account + " done (type 1,")));
        // The uploaded file is the one named in the local account row.
        return new File(App.getInstance().getMyAccountDB().getHeadImage());
    }

    /** How many chunks the server asked for in my head image upload. */
    private int chunksOfHeadUpload() {
        // Group 2 is the total: a line ending "3 of 4 chunks needed" gives 4; the first matching
        // line counts.
        Pattern p = Pattern.compile(" from " + me.account + " \\(type 1\\): (\\d+) of (\\d+) chunks needed");
        for (String line : TestSupport.server().log()) {
            Matcher m = p.matcher(line);
            if (m.find()) {
                return Integer.parseInt(m.group(2));
            }
        }
        throw new AssertionError("no head upload request");
    }

    /** Asks the server for a code to newPhone in the second phone screen; returns the code it "sent". */
    private static String askCode(MyUpdatePhone2View step2, String newPhone) {
        TestSupport.type(step2, R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewPhone, newPhone);
        TestSupport.click(step2, R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewGetCheckCode);
        // The button's countdown text means the code request was accepted.
        TestSupport.waitFor("countdown", () -> text(step2, R.id.viewSetMyMyPersonalInformationUpdatePhone2ViewGetCheckCode).startsWith("倒计时:"));
        // The server keeps the last code it sent to each number, so the test can type it.
        assertNotNull(TestSupport.server().lastCode(newPhone));
        return TestSupport.server().lastCode(newPhone);
    }

    private static void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** A user's tap: only an enabled, clickable view takes it. */
    private static void tap(View v) {
        // Fails instead of clicking when the view is disabled or not clickable.
        assertTrue(v.isClickable() && v.isEnabled());
        v.performClick();
        settle();
    }

    /** The picture an image view shows once loaded (waiting for it). */
    private static Bitmap shown(android.widget.ImageView view) {
        // Waits until the image view holds a loaded bitmap.
        TestSupport.waitFor("picture", () -> view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void assertColor(int expected, Bitmap b) {
        // Shifts 0, 8 and 16 compare blue, green and red of the centre pixel; alpha is skipped and
        // each channel may differ by up to 7, so for 0xff3366cc the blue must be within 7 of 0xcc.
        int got = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(got), Math.abs(((got >> shift) & 0xff) - ((expected >> shift) & 0xff)) < 8);
        }
    }

    private static byte[] solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A single colour throughout, saved as JPEG at quality 95.
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** A photo: noise, so it does not compress much. */
    private static byte[] jpeg(int w, int h, long seed) {
        // A fixed seed gives the same bytes on every run.
        Random random = new Random(seed);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // Opaque pixels of random colour.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        Bitmap b = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** The media store: the album's pictures. */
    public static class Album extends QueryOnlyProvider {
        private final List<File> images = new ArrayList<>();

        static Album install() {
            // Robolectric registers the provider under the authority "media".
            return Robolectric.setupContentProvider(Album.class, "media");
        }

        void add(File f) {
            images.add(f);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any uri without /images/ in its path gets an empty cursor with the asked columns.
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().contains("/images/")) {
                for (File f : images) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // The DATA column gets the file path; every other column gets the
                        // last-modified time in seconds, so a DATA and DATE_ADDED projection
                        // returns the path and that time.
                        row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? f.getPath() : (Object) (f.lastModified() / 1000);
                    }
                    c.addRow(row);
                }
            }
            return c;
        }
    }
}
