/*
 * Shows short messages through one shared Toast that is reused while visible and cancelled one
 * second after the latest call.
 */
package com.dorroza.renvetix.tools;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * The toast tool
 */
public class ToastUtil {
    //display toast content
    private static Toast mToast = null;
    //1s then disappear...
    private static Handler mHandler = new Handler();
    /**
     * Runs from mHandler one second after the latest makeText call. Clearing mToast makes the next
     * call build a fresh Toast.
     */
    private static Runnable cancelToast = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
            mToast = null;  //next display creates a new toast
        }
    };

    /**
     * display toast content
     * @param mContext context
     * @param text target content
     */
    public static void makeText(Context mContext, String text) {
        // Reposting restarts the timer: calls at 0 ms and 600 ms keep one toast up until 1,600 ms.
        mHandler.removeCallbacks(cancelToast);      //clear pending cancel task

        // A reused toast keeps the context it was first built with.
        if (mToast != null) {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            //the previous toast has been cancelled
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        }

        //1s automatically cancel
        mHandler.postDelayed(cancelToast, 1000);

        mToast.show();
    }
}
