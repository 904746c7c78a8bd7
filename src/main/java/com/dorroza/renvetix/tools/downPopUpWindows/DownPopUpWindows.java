/*
 * Shows an inflated layout as a full-width popup at the bottom of the screen and dims the host
 * activity's window while it is open. popUpWindows stores the callback, shows the popup, starts
 * the dimming animation and then runs the callback. Any dismissal, closeWindows included, runs the
 * same animation the other way. The bright flag is shared by both animations and flips at the end
 * of each, so showing and dismissing must alternate for dim and restore to pair up.
 */
package com.dorroza.renvetix.tools.downPopUpWindows;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dorroza.renvetix.R;

/**
 * 从下往上弹出的弹框
 * 该类不保证线程安全
 */
public class DownPopUpWindows {

    private float bgAlpha = 1f;
    /**
     * False means the next animation dims and true means it restores; the end listener flips it
     * after every run.
     */
    private boolean bright = false;
    private PopupWindow popupWindow = null;

    private AnimUtil animUtil;
    private Activity activity = null;
    private View curView = null;
    private IDownPopUpWindowsCallback mCallback = null;

    // 构造函数
    public DownPopUpWindows(Activity activity) {
        this.activity = activity;
        animUtil = new AnimUtil();
    }

    private void toggleBright() {
        // 三个参数分别为：起始值 结束值 时长，那么整个动画回调过来的值就是从0.5f--1f的
        animUtil.setValueAnimator(0.5f, 1f, 350L);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                // Progress runs from 0.5 to 1. Dimming uses 1.5 - progress, so 0.5 gives 1.0 and
                // 1.0 gives 0.5, fading the window from 1 to 0.5. Restoring uses progress
                // directly, from 0.5 back to 1.
                bgAlpha = bright ? progress : 1.5f - progress;// 变暗时从1到0.5f不断刷新
                backgroundAlpha(bgAlpha);
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                // 在一次动画结束的时候，翻转状态
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }

    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 弹出下拉框
     *
     * @param view
     * @param resource
     */
    public void popUpWindows(View view, int resource, IDownPopUpWindowsCallback callback) {
        mCallback = callback;
        popUp(view, resource);
    }

    private void popUp(View view, int resource) {
        // A second call while the popup is still showing does nothing, but popUpWindows has
        // already replaced the stored callback, and that callback is not run.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        curView = activity.getLayoutInflater().inflate(resource, null);
        popupWindow = new PopupWindow(curView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.downUpDialogAnim);
        // 设置popupwindow出现的位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // location[1] is the anchor's top on screen, so an anchor at y 300 gives offsets 0 and
        // -300 from the bottom-left corner.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toggleBright();
            }
        });
        // Dims on show; the dismiss listener set above undoes it.
        toggleBright();
        if (mCallback != null) {
            mCallback.callback();
        }
    }

    /**
     * 设置按钮逻辑
     *
     * @param id
     * @param click
     */
    public void setButtonLogic(int id, View.OnClickListener click) {
        // Before the first popUpWindows there is no inflated layout, so the listener is dropped;
        // afterwards ids are looked up only in the latest layout.
        if (curView == null) {
            return;
        }
        View view = curView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(click);
        }
    }

    /**
     * 关闭弹框
     */
    public void closeWindows() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
