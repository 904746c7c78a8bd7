/*
 * Shows a full-screen loading overlay in a PopupWindow over an activity's window and hides it
 * again. Both show methods first dismiss any overlay still showing, then replace the single stored
 * popup, so each MyLoad tracks at most one overlay. close and isLoading act on that stored popup.
 */
package com.dorroza.renvetix.common.component;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dorroza.renvetix.R;

public class MyLoad {

    private PopupWindow mPopupWindow = null;

    public MyLoad() {
    }

    public void show(Activity activity) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.view_my_loading_view, null);

        // The popup fills the whole window and is touchable with outside touches off, so taps land
        // on the overlay rather than on the views beneath it.
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void show2(Context context) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_my_loading_view, null);

        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        // For a context that is not an Activity, the popup is built and stored but never shown, so
        // isLoading then returns false.
        if (context instanceof Activity) {
            mPopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public void close() {


        if (mPopupWindow != null) {

            mPopupWindow.dismiss();
        }
        // The field is cleared even when nothing was stored, so close can be called repeatedly.
        mPopupWindow = null;

    }

    public boolean isLoading() {
        if (mPopupWindow == null) {
            return false;

        }
        return mPopupWindow.isShowing();
    }

}
