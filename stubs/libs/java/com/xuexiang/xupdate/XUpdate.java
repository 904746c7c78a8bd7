/*
 * Small stand-in for XUpdate (com.xuexiang.xupdate) written for this project, because the
 * library is not served by any registry. It holds only the classes and members the app calls.
 */
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Global update settings, set once in Application.onCreate:
 * XUpdate.get().isWifiOnly(..).isGet(..).param(..).setIUpdateHttpService(..).init(app).
 * A check is started with XUpdate.newBuild(context).updateUrl(..).updateParser(..).update().
 */
public final class XUpdate {

    static final String TAG = "XUpdate";

    private static final XUpdate sInstance = new XUpdate();

    private Application mContext;
    private boolean mIsDebug;
    private boolean mIsWifiOnly = true;
    private boolean mIsGet;
    private final Map<String, Object> mParams = new LinkedHashMap<String, Object>();
    private IUpdateHttpService mHttpService;
    private OnUpdateFailureListener mFailureListener;

    private XUpdate() {
    }

    public static XUpdate get() {
        return sInstance;
    }

    /**
     * Starts building one update check.
     */
    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    /**
     * The application context given to init.
     */
    public static Context getContext() {
        if (sInstance.mContext == null) {
            throw new IllegalStateException("XUpdate.get().init(application) has not been called");
        }
        return sInstance.mContext;
    }

    public void init(Application application) {
        mContext = application;
    }

    /** Logs each check's request and answer to logcat. */
    public XUpdate debug(boolean isDebug) {
        mIsDebug = isDebug;
        return this;
    }

    /** Checks only on Wi-Fi; on other networks the check fails with CHECK_NO_WIFI. */
    public XUpdate isWifiOnly(boolean isWifiOnly) {
        mIsWifiOnly = isWifiOnly;
        return this;
    }

    /** GET (true) or POST (false) for the check request. */
    public XUpdate isGet(boolean isGet) {
        mIsGet = isGet;
        return this;
    }

    /**
     * Accepted for the app's configuration. The stand-in always prompts and never downloads by
     * itself, so auto mode has no effect.
     */
    public XUpdate isAutoMode(boolean isAutoMode) {
        return this;
    }

    /**
     * Accepted for the app's configuration. The stand-in installs nothing, so this has no effect.
     */
    public XUpdate supportSilentInstall(boolean isSilentInstall) {
        return this;
    }

    /** A parameter sent with every check request. */
    public XUpdate param(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        mFailureListener = listener;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        mHttpService = httpService;
        return this;
    }

    // ---- used by UpdateManager ----

    boolean isDebug() {
        return mIsDebug;
    }

    boolean isWifiOnly() {
        return mIsWifiOnly;
    }

    boolean isGet() {
        return mIsGet;
    }

    Map<String, Object> getParams() {
        return new LinkedHashMap<String, Object>(mParams);
    }

    IUpdateHttpService getHttpService() {
        return mHttpService;
    }

    /**
     * Hands the error to the app's failure listener, or logs it when none is set.
     */
    void onUpdateError(UpdateError error) {
        if (mIsDebug) {
            Log.d(TAG, "update check ended: " + error.getCode() + " " + error);
        }
        if (mFailureListener != null) {
            mFailureListener.onFailure(error);
        } else {
            Log.w(TAG, error.toString());
        }
    }
}
