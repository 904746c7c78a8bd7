/*
 * Synchronized registry of live activities, kept in insertion order, that can finish them one at a
 * time, by class, all at once, or all except some classes. Every public method takes the instance
 * monitor, so an add and a kill on different threads cannot interleave on the list. The bulk kills
 * loop over a copy of the list because they remove entries while walking it, and removing from the
 * list being iterated would throw ConcurrentModificationException.
 */
package com.dorroza.renvetix.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理: process-wide list of the live activities, oldest first.
 * OldBaseActivity and BaseActivity add themselves on create and remove themselves on destroy.
 * Not to be confused with android.app.ActivityManager.
 */
public final class ActivityManager {

    private final List<Activity> activityList = new ArrayList<Activity>();

    private ActivityManager() {
    }

    private static class Holder {
        private static final ActivityManager INSTANCE = new ActivityManager();
    }

    public static ActivityManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 添加Activity; an activity already held is not added twice.
     */
    public synchronized void addActivity(Activity activity) {
        // contains compares with equals, so the same instance is never listed twice.
        if (activity == null || activityList.contains(activity)) {
            return;
        }
        activityList.add(activity);
    }

    /**
     * 移除Activity. Called from onDestroy, so it only finishes an activity that is not already
     * finishing.
     */
    public synchronized void killActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityList.remove(activity);
        // During a configuration change such as a rotation the activity is being recreated, so it
        // is only dropped from the list and not finished.
        if (!activity.isChangingConfigurations()) {
            finish(activity);
        }
    }

    /**
     * 结束指定类的所有Activity
     */
    public synchronized void killActivity(Class<?> cls) {
        if (cls == null) {
            return;
        }
        // Only the exact class matches; instances of subclasses of cls are left open.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (activity.getClass().equals(cls)) {
                activityList.remove(activity);
                finish(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public synchronized void killAllActivity() {
        // The list is cleared before anything is finished, so getTopActivity already returns null
        // while the activities are still closing.
        List<Activity> all = new ArrayList<Activity>(activityList);
        activityList.clear();
        for (Activity activity : all) {
            finish(activity);
        }
    }

    /**
     * 结束除了指定类以外的所有Activity; instances of the given classes stay open.
     */
    public synchronized void killAllActivityButNoThis(Class<?>... keepClasses) {
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (isKept(activity, keepClasses)) {
                continue;
            }
            activityList.remove(activity);
            finish(activity);
        }
    }

    /**
     * 获取栈顶Activity: the newest activity that is not finishing, or null when there is none.
     */
    public synchronized Activity getTopActivity() {
        // Walks from the newest entry back and skips activities that are finishing; for example,
        // with A, B, C where C is finishing, B is returned.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    private static boolean isKept(Activity activity, Class<?>[] keepClasses) {
        // A null array keeps nothing, so every activity is finished; null entries inside the array
        // are skipped.
        if (keepClasses == null) {
            return false;
        }
        for (Class<?> cls : keepClasses) {
            if (cls != null && activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    private static void finish(Activity activity) {
        // Activities already finishing are skipped, so finish is never called twice on the same
        // one from here.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
