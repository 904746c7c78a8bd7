package com.dorroza.renvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorroza.renvetix.mvp.view.viewImpl.addressList.AddressListView;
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
        TestSupport.server();
        AppStartActivityOld splash = Robolectric.buildActivity(AppStartActivityOld.class).setup().get();
        assertNotNull(splash.findViewById(R.id.activityAppStart));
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
        Class<?>[] pages = {MainInterfaceMessageView.class, AddressListView.class, testingActivityText.class, MyDataView.class};
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            assertEquals(pages[i], shown.getClass());
            assertNotNull(shown.getView());
        }
    }
}
