/*
 * Wraps a ValueAnimator: the caller sets the range and duration, registers one update callback and
 * one end callback, then starts it. The callbacks are kept in fields and read on every frame, so
 * they can be set before or after setValueAnimator. setValueAnimator must be called before
 * startAnimator, which otherwise does nothing.
 */
package com.dorroza.renvetix.tools.downPopUpWindows;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * float value animation used by DownPopUpWindows for the background fade.
 * setValueAnimator builds a fresh animator each time (cancelling one still running, which still
 * delivers its end), and each add*Listener call replaces the single listener of that kind, so
 * repeated show/dismiss fades never pile up listeners.
 * 该类不保证线程安全
 */
public class AnimUtil {

    /**
     * Stays null until the first setValueAnimator call.
     */
    private ValueAnimator valueAnimator = null;
    private UpdateListener updateListener = null;
    private EndListener endListener = null;

    public AnimUtil() {
    }

    /**
     * @param from     起始值
     * @param to       结束值
     * @param duration 时长(ms)
     */
    public void setValueAnimator(float from, float to, long duration) {
        // The cancelled animator's listeners read the same fields, so its end is reported to
        // whichever endListener is current, not to the one set when it started.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
        // The field is read at each frame instead of being captured once, so a later
        // addUpdateListener takes effect on an animation that is already running.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (updateListener != null) {
                    // ofFloat makes the animated value a Float; for 0 to 1 it moves from 0 toward
                    // 1 through the default interpolator.
                    updateListener.progress((Float) animation.getAnimatedValue());
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.endUpdate(animation);
                }
            }
        });
    }

    public void addUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Replaces any earlier end listener; passing null silences end callbacks.
     */
    public void addEndListner(EndListener endListener) {
        this.endListener = endListener;
    }

    public void startAnimator() {
        // Without a prior setValueAnimator call there is nothing to start, so this is a no-op.
        if (valueAnimator != null) {
            valueAnimator.start();
        }
    }

    /**
     * 动画过程中的值回调
     */
    public interface UpdateListener {
        void progress(float progress);
    }

    /**
     * 动画结束回调
     */
    public interface EndListener {
        /**
         * The animator passed in can be an earlier animator that was cancelled by
         * setValueAnimator, not the current one.
         */
        void endUpdate(Animator animator);
    }
}
