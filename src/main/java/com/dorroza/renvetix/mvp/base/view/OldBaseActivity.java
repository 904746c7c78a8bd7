/*
 * Base screen for the older MVP layer. onCreate hides the title, runs onTheLayoutInitOther and
 * sets the subclass layout. It then either sends the app back to AppStartActivityOld and finishes,
 * or registers the activity, attaches the presenter and calls initView. onDestroy detaches the
 * presenter and unregisters the activity. Subclasses supply the layout, the presenter and the view
 * setup, and they get helpers for a loading spinner, starting screens, toasts, a message dialog
 * and background work.
 */
package com.dorroza.renvetix.mvp.base.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.AppStartActivityOld;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.component.MyDialog;
import com.dorroza.renvetix.common.component.MyLoad;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.tools.ToastUtil;

public abstract class OldBaseActivity<V, P extends OldBasePresenter<V>> extends AppCompatActivity {

    private static final String TAG = OldBaseActivity.class.getSimpleName();

    // 创建P层实例
    public P mPresenter;

    // 提供Activity，解决Toast上下文
    public Context mContext;
    public Activity mActivity = null;

    // 设置并监听Loading框
    private MyLoad myLoading = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title feature requested next must come before setContentView, since Android accepts
        // window features only before content is set.
        super.onCreate(savedInstanceState);

        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Runs before the layout, so the loading dialog exists before any subclass code runs.
        // Overrides must call super, or myLoading stays null and showLoading cannot work.
        onTheLayoutInitOther();
        setContentView(setLayout());
        // When the check fails, the activity is finished here. It is not registered, it has no
        // presenter, initView never runs, and mContext and mActivity stay null.
        if (appHearthCheckInvalid()) {
            finish();
            return;
        }
        ActivityManager.getInstance().addActivity(this);

        mContext = this;
        mActivity = this;

        // Casting this to V assumes the subclass implements its own view interface. A null
        // presenter is allowed and is simply skipped.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.addView((V) this);
        }
        initView();
    }

    /**
     * 加载缺少的动作，在setLayout前
     */
    public void onTheLayoutInitOther() {
        myLoading = new MyLoad();
    }


    /**
     * 加载转圈
     */
    public void showLoading() {
        myLoading.show(this);
    }

    public void showLoading(Activity activity) {
        myLoading.show(activity);
    }

    public void closeLoading() {
        if (myLoading != null) {
            myLoading.close();
        }
    }

    public boolean isLoading() {
        return this.myLoading.isLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the spinner so none stays tied to the destroyed activity. It then detaches the
        // presenter, so later presenter work sees getView return null.
        closeLoading();

        if (mPresenter != null) {
            mPresenter.deleteView();
        }
        ActivityManager.getInstance().killActivity(this);
    }


    // 提供Activity启动

    public void startToActivity(Class cls, boolean isFinish) {
        // Uses mContext, so it works only once onCreate has passed the start-up check. NEW_TASK is
        // set on every launch; with isFinish true, this screen finishes right after the new one
        // starts.
        Intent intent = new Intent(mContext, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    public void startToActivity(Class cls, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(mContext, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        if (isFinish) {
            finish();
        }
    }


    public void showMessage(String msg) {
        ToastUtil.makeText(this, msg);
    }

    /**
     * Shows a fixed two-button message dialog; both buttons only dismiss it.
     */
    public void showPassiveExit() {
        final MyDialog.Builder builder = new MyDialog.Builder(mContext);
        builder.setMessage("帐号在其他地方登录了！\n本地自动断线");
        builder.setYesButton("确\t定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();

            }
        });

        builder.setNoButton("取\t消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 设置视图布局（代替onCreate中的setContentView）
     */
    public abstract int setLayout();

    /**
     * 创建P层实例（可通过泛型实现，也可由开发者自己实现）
     */
    public abstract P createPresenter();

    /**
     * 初始化View
     */
    public abstract void initView();


    public Bundle getBundle() {
        return getIntent().getExtras();
    }

    /**
     * Returns true, after starting AppStartActivityOld, when this activity is not that class and
     * App.appHearthCheckFlag is -1. The launch goes through the application context, which is why
     * NEW_TASK is added, and CLEAR_TOP closes any activities above an existing instance. Any
     * exception is logged and counts as passing.
     */
    private boolean appHearthCheckInvalid() {
        try {
            if (!this.getClass().equals(AppStartActivityOld.class)) {
                this.getClass().getSimpleName();
                if (App.appHearthCheckFlag == -1) {
                    Intent intent = new Intent(this, AppStartActivityOld.class);
                    // 删除 Activity
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getInstance().startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return false;
    }

    /**
     * 和服务器交互的回调，实际是是创建一个异步任务进行简单的处理
     */
    public void serverInteractionHaveLoading(final Activity activity, final IServerInteractionCallback callback) {

        // onPreExecute shows the spinner on the UI thread, and then doInBackground runs the
        // callback on a worker thread, so the callback must not touch views directly. Nothing here
        // closes the spinner; the callback or its caller has to call closeLoading on the UI
        // thread.
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                showLoading(activity);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                if (callback != null) {
                    callback.serverCallback();
                }
                return null;
            }
        };
        // execute runs tasks one at a time on AsyncTask's shared serial executor, so a slow
        // callback delays tasks queued after it.
        task.execute();
    }

    /**
     * 和服务器交互的回调，实际是是创建一个异步任务进行简单的处理
     */
    public void serverInteractionNoLoading(final IServerInteractionCallback callback) {
        // Same as the loading variant but without a spinner: only the callback runs, on a worker
        // thread.
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                if (callback != null) {
                    callback.serverCallback();
                }
                return null;
            }
        };
        task.execute();
    }
}
