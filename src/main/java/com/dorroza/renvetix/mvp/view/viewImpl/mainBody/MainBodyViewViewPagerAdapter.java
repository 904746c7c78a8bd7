/*
 * Supplies the main screen's pager with its fixed set of fragments. getItem maps a position to a
 * new fragment, and getCount limits positions to 0 through 3. The behavior given to the
 * constructor is passed through unchanged and decides how the adapter sets the lifecycle state of
 * pages that are not current.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.mainBody;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorroza.renvetix.mvp.view.viewImpl.addressList.AddressListView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainInterfaceMessage.MainInterfaceMessageView;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.MyDataView;
import com.dorroza.renvetix.testingActivityText;

/**
 * 主界面的四个页面, 顺序与 MainBodyView 的四个 tab 一致:
 * 0 消息(MainInterfaceMessageView), 1 通讯录(AddressListView), 2 测试(testingActivityText), 3 我(MyDataView)
 */
public class MainBodyViewViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must equal the number of cases in getItem. A larger count makes the pager ask for a position
     * that reaches the default branch and throws.
     */
    private static final int PAGE_COUNT = 4;

    public MainBodyViewViewPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment of that position is attached yet
     * (they are kept by tag), so each call builds a new page.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MainInterfaceMessageView();
            case 1:
                return new AddressListView();
            case 2:
                return new testingActivityText();
            case 3:
                return new MyDataView();
            default:
                // Not reached while getCount returns 4, because the pager asks only for positions
                // 0 to 3.
                throw new IllegalArgumentException("no page at position " + position);
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
