/*
 * Synchronized registry of fragments in insertion order, used to find the newest attached fragment
 * or to close the activities that host all of them. Every method holds the instance monitor, so
 * adds, removes and the bulk finish cannot interleave.
 */
package com.dorroza.renvetix.common;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 管理: the fragment twin of ActivityManager. OldBaseFragment adds itself once its view
 * is set up and removes itself in onDestroy.
 */
public final class MyFragmentManager {

    private final List<Fragment> fragmentList = new ArrayList<Fragment>();

    private MyFragmentManager() {
    }

    private static class Holder {
        private static final MyFragmentManager INSTANCE = new MyFragmentManager();
    }

    public static MyFragmentManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 添加Fragment; a fragment already held is not added twice.
     */
    public synchronized void addFragment(Fragment fragment) {
        // Duplicates are found with equals, so a fragment is listed once however often it is
        // added.
        if (fragment == null || fragmentList.contains(fragment)) {
            return;
        }
        fragmentList.add(fragment);
    }

    /**
     * 移除Fragment (called from onDestroy, so it only removes it from the list).
     */
    public synchronized void removeFragment(Fragment fragment) {
        // Removing null, or a fragment that is not held, changes nothing.
        fragmentList.remove(fragment);
    }

    /**
     * 结束所有Fragment: finishes the activity that hosts each held fragment, which also reaches
     * hosts that are not registered with ActivityManager (MainBodyView).
     */
    public synchronized void finishHostActivities() {
        List<Fragment> all = new ArrayList<Fragment>(fragmentList);
        // The list is cleared before the loop, so it is already empty while the hosts close.
        fragmentList.clear();
        for (Fragment fragment : all) {
            // getActivity is null for a fragment that is no longer attached, and such fragments
            // are skipped; a host shared by several fragments is finished only once, because later
            // ones see it as finishing.
            Activity host = fragment.getActivity();
            if (host != null && !host.isFinishing()) {
                host.finish();
            }
        }
    }

    /**
     * 获取最新添加的Fragment that is still attached, or null when there is none.
     */
    public synchronized Fragment getTopFragment() {
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            Fragment fragment = fragmentList.get(i);
            // isAdded is false once a fragment has left its activity, so stale entries still in
            // the list are passed over.
            if (fragment.isAdded()) {
                return fragment;
            }
        }
        return null;
    }
}
