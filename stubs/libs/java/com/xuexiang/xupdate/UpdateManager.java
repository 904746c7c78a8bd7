/*
 * Small stand-in for XUpdate (com.xuexiang.xupdate) written for this project, because the
 * library is not served by any registry. It holds only the classes and members the app calls.
 */
package com.xuexiang.xupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.impl.AbstractUpdateParser;

import java.util.Locale;
import java.util.Map;

/**
 * One update check: asks the update URL through the app's IUpdateHttpService (GET or POST with
 * XUpdate's global params), hands the answer to the parser on the main thread, and then either
 * shows a prompt (a plain AlertDialog) for a newer version or reports the outcome through
 * XUpdate's failure listener (CHECK_NO_NEW_VERSION when there is nothing newer).
 * The prompt's "升级" button opens the download URL in the system browser; the stand-in
 * downloads and installs nothing itself.
 */
public final class UpdateManager {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** A check is under way; a second one is refused with CHECK_UPDATING. Main thread only. */
    private static boolean sIsChecking = false;

    private final Context mContext;
    private final String mUpdateUrl;
    private final AbstractUpdateParser mParser;

    private UpdateManager(Builder builder) {
        mContext = builder.mContext;
        mUpdateUrl = builder.mUpdateUrl;
        mParser = builder.mParser;
    }

    public static final class Builder {

        private final Context mContext;
        private String mUpdateUrl;
        private AbstractUpdateParser mParser;

        Builder(Context context) {
            mContext = context;
        }

        public Builder updateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public Builder updateParser(AbstractUpdateParser parser) {
            mParser = parser;
            return this;
        }

        /**
         * Starts the check. Call it on the main thread; the result arrives later.
         */
        public void update() {
            new UpdateManager(this).check();
        }
    }

    private void check() {
        final XUpdate config = XUpdate.get();
        if (sIsChecking) {
            config.onUpdateError(new UpdateError(UpdateError.CHECK_UPDATING, null));
            return;
        }
        if (TextUtils.isEmpty(mUpdateUrl) || mParser == null) {
            config.onUpdateError(new UpdateError(UpdateError.CHECK_NET_REQUEST, "updateUrl/updateParser not set"));
            return;
        }
        IUpdateHttpService httpService = config.getHttpService();
        if (httpService == null) {
            config.onUpdateError(new UpdateError(UpdateError.CHECK_NET_REQUEST, "IUpdateHttpService not set"));
            return;
        }
        NetworkInfo network = getActiveNetwork();
        if (network == null || !network.isConnected()) {
            config.onUpdateError(new UpdateError(UpdateError.CHECK_NO_NETWORK, null));
            return;
        }
        if (config.isWifiOnly() && network.getType() != ConnectivityManager.TYPE_WIFI) {
            config.onUpdateError(new UpdateError(UpdateError.CHECK_NO_WIFI, null));
            return;
        }

        sIsChecking = true;
        Map<String, Object> params = config.getParams();
        if (config.isDebug()) {
            Log.d(XUpdate.TAG, (config.isGet() ? "GET " : "POST ") + mUpdateUrl + " " + params);
        }
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(final String result) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        sIsChecking = false;
                        onAnswer(result);
                    }
                });
            }

            @Override
            public void onError(final Throwable throwable) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        sIsChecking = false;
                        String detail = throwable == null ? null : throwable.getMessage();
                        XUpdate.get().onUpdateError(new UpdateError(UpdateError.CHECK_NET_REQUEST, detail));
                    }
                });
            }
        };
        try {
            if (config.isGet()) {
                httpService.asyncGet(mUpdateUrl, params, callback);
            } else {
                httpService.asyncPost(mUpdateUrl, params, callback);
            }
        } catch (RuntimeException e) {
            sIsChecking = false;
            config.onUpdateError(new UpdateError(UpdateError.CHECK_NET_REQUEST, e.getMessage()));
        }
    }

    private void onAnswer(String result) {
        XUpdate config = XUpdate.get();
        if (config.isDebug()) {
            Log.d(XUpdate.TAG, "answer: " + result);
        }
        if (TextUtils.isEmpty(result)) {
            config.onUpdateError(new UpdateError(UpdateError.CHECK_JSON_EMPTY, null));
            return;
        }
        UpdateEntity entity;
        try {
            entity = mParser.parseJson(result);
        } catch (Exception e) {
            config.onUpdateError(new UpdateError(UpdateError.CHECK_PARSE, e.getMessage()));
            return;
        }
        if (entity == null) {
            config.onUpdateError(new UpdateError(UpdateError.CHECK_PARSE, null));
            return;
        }
        // This stub never tracks ignored versions, so any entity marked as having an update
        // reaches the prompt; XUpdate skips a version the user chose to ignore and reports
        // CHECK_IGNORED_VERSION instead.
        if (!entity.isHasUpdate()) {
            config.onUpdateError(new UpdateError(UpdateError.CHECK_NO_NEW_VERSION, null));
            return;
        }
        showPrompt(entity);
    }

    /**
     * The prompt needs a live activity; the context given to newBuild is used.
     */
    private void showPrompt(final UpdateEntity entity) {
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            XUpdate.get().onUpdateError(new UpdateError(UpdateError.PROMPT_ACTIVITY_DESTROY, null));
            return;
        }
        final Activity activity = (Activity) mContext;

        StringBuilder message = new StringBuilder();
        if (entity.getSize() > 0) {
            message.append("新版本大小：").append(formatSize(entity.getSize())).append("\n\n");
        }
        if (!TextUtils.isEmpty(entity.getUpdateContent())) {
            message.append(entity.getUpdateContent());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + entity.getVersionName() + "版本？")
                .setMessage(message.toString())
                .setCancelable(!entity.isForce());
        if (TextUtils.isEmpty(entity.getDownloadUrl())) {
            builder.setPositiveButton("确定", null);
        } else {
            builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openDownloadUrl(activity, entity.getDownloadUrl());
                }
            });
        }
        if (!entity.isForce()) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    private static void openDownloadUrl(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "无法打开下载地址", Toast.LENGTH_SHORT).show();
        }
    }

    /** size is in KB */
    private static String formatSize(long sizeKB) {
        if (sizeKB >= 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", sizeKB / 1024f);
        }
        return sizeKB + "KB";
    }

    private NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
