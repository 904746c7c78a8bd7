/*
 * Drives the app's first screens under Robolectric against the shared stub server. The splash
 * hands off to the account login after its two-second delay. A logged-in user lands on
 * MainBodyView, whose ViewPager holds one fragment per tab. The test tab's fields and buttons
 * inject a friend request and a group join request, which then appear in NewFriendView and
 * GroupRequestIntoLogicView. Network results arrive on other threads, so each step idles the main
 * looper or polls with TestSupport.waitFor before it asserts.
 */
package com.dorroza.renvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.AddressListView;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.NewFriendView;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.group.setManager.GroupRequestIntoLogicView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainInterfaceMessage.MainInterfaceMessageView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.MyDataView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start as a user meets it: the splash, the login screen, and the main screen's four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensLoginAfterTwoSeconds() {
        // The server is started once per JVM; this call makes sure it is up even when this test
        // runs first.
        TestSupport.server();
        AppStartActivityOld splash = Robolectric.buildActivity(AppStartActivityOld.class).setup().get();
        assertNotNull(splash.findViewById(R.id.activityAppStart));
        // Advancing the main looper's clock by two seconds runs the splash's delayed post, and
        // TestSupport.next then finds the login activity among the recorded starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(TestSupport.next(com.dorroza.renvetix.newMVP.viewImpl.login.AccountPasswordLoginView.class));
    }

    @Test
    public void mainBodyShowsFourTabsWithTheirFragments() throws Exception {
        Peer me = Peer.newUser(TestSupport.server(), "13900000002", "Tab", "secret2");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret2");
        assertEquals(4, ((TabLayout) main.findViewById(R.id.viewMainBodyViewTabLayout)).getTabCount());
        ViewPager pager = main.findViewById(R.id.viewMainBodyViewViewPager);
        // Expected fragment class for each pager position, in tab order 0 to 3.
        Class<?>[] pages = {MainInterfaceMessageView.class, AddressListView.class, testingActivityText.class, MyDataView.class};
        for (int i = 0; i < pages.length; i++) {
            // Passing false skips the smooth scroll, so the page change needs no animation time;
            // the idle below lets the pager attach the page's fragment.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
            // fragment is found through the manager without touching the adapter.
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            assertEquals(pages[i], shown.getClass());
            assertNotNull(shown.getView());
        }
    }

    /** The test tab's request buttons fake an incoming friend request and join request through the app's receiving paths. */
    @Test
    public void testTabFakesAFriendRequestAndAJoinRequest() throws Exception {
        Peer me = Peer.newUser(TestSupport.server(), "13900000003", "Tab", "secret2");
        Peer bob = Peer.newUser(TestSupport.server(), "13900000004", "Bob", "secret2");
        me.close();
        MainBodyView main = TestSupport.login(me.account, "secret2");
        // Bob creates a group that already holds me; the wait below returns only once the app's
        // local table has stored it, so the join request typed later names a group the app knows.
        String group = JSON.parseObject(bob.request(bob.account, 4, 1, "group_create", new JSONObject().fluentPut("bossAccount", bob.account)
                .fluentPut("members", new JSONArray().fluentAdd(me.account))).getData()).getString("groupID");
        TestSupport.waitFor("group here", () -> TestSupport.myGroup(group) != null);
        ((ViewPager) main.findViewById(R.id.viewMainBodyViewViewPager)).setCurrentItem(2, false);
        // Position 2 is the test tab whose text fields and buttons the next lines fill and press;
        // the idle lets its fragment build its views first.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.type(main, R.id.testingAccountText, "12345678");
        TestSupport.type(main, R.id.testingNicknameText, "Zed");
        TestSupport.type(main, R.id.testingContentText, "let me in");
        TestSupport.type(main, R.id.testingGroupAccountText, group);
        TestSupport.click(main, R.id.addFriend);
        TestSupport.click(main, R.id.requestIntoButton);

        // The fixed 新的朋友 row opens NewFriendView, where the faked request from nickname Zed must
        // show with its 接受 button.
        TestSupport.row(main, R.id.viewAddressListViewRecyclerView, "新的朋友").performClick();
        NewFriendView newFriend = TestSupport.next(NewFriendView.class);
        View request = TestSupport.row(newFriend, R.id.viewNewFriendViewRequestAddFriendRecyclerView, "Zed");
        assertEquals("接受", TestSupport.text(request, R.id.viewNewFriendViewHolderButtonRequest));
        // The join-request screen is built directly with the group ID in its Flag extra, and must
        // list the faked request by its text.
        GroupRequestIntoLogicView joins = Robolectric.buildActivity(GroupRequestIntoLogicView.class,
                new Intent().putExtra(GroupRequestIntoLogicView.Flag, group)).setup().get();
        assertNotNull(TestSupport.row(joins, R.id.viewGroupRequestIntoLogicViewRecyclerView, "let me in"));
        bob.close();
    }
}
