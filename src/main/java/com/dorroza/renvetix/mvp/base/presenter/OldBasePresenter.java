/*
 * Base presenter that holds its view only through a weak reference, so it never keeps the view
 * alive. getView returns null after deleteView or after collection, which isValid checks.
 */
package com.dorroza.renvetix.mvp.base.presenter;

import java.lang.ref.WeakReference;

public abstract class OldBasePresenter<V> {


    private WeakReference<V> mViewRef;

    public void addView(V view) {
        mViewRef = new WeakReference<V>(view);
    }

    public void deleteView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public boolean isValid() {
        return mViewRef != null && mViewRef.get() != null;
    }

    public V getView() {
        if (mViewRef != null) {
            return mViewRef.get();
        } else {
            return null;
        }
    }

}
