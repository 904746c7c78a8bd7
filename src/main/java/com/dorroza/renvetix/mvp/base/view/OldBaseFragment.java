/*
 * Fragment counterpart of the base activity. onCreateView inflates the subclass layout without
 * attaching it and runs the start-up check. If the check passes, it registers the fragment with
 * MyFragmentManager, attaches a presenter and calls initView, all before the view is returned.
 * onDestroy detaches the presenter and unregisters the fragment. Helpers cover view lookup,
 * running on the UI thread, starting screens, toasts and the same message dialog.
 */
package com.dorroza.renvetix.mvp.base.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.AppStartActivityOld;
import com.dorroza.renvetix.common.MyFragmentManager;
import com.dorroza.renvetix.common.component.MyDialog;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.tools.ToastUtil;

public abstract class OldBaseFragment<V, P extends OldBasePresenter<V>> extends Fragment {

    private static final String TAG = OldBaseFragment.class.getSimpleName();
    private View curView = null;

    /**
     * Looks up views inside the inflated layout, so it works only from onCreateView onward,
     * including inside initView.
     */
    public <T extends View> T findViewById(int id) {
        return curView.findViewById(id);
    }

    // 创建P层实例
    public P mPresenter;

    // 提供Activity，解决Toast上下文
    public Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.curView = inflater.inflate(setLayout(), container, false);
        onCreate1();
        return this.curView;
    }

    private void onCreate1() {
        mContext = getContext();
        // When the check fails, the view is still returned, but the fragment is not registered,
        // gets no presenter, and initView never runs.
        if (appHearthCheckInvalid()) {
            return;
        }
        MyFragmentManager.getInstance().addFragment(this);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.addView((V) this);
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.deleteView();
        }

        MyFragmentManager.getInstance().removeFragment(this);
    }

    /**
     * Delegates to the host activity, so the fragment must be attached when this is called.
     */
    public void runOnUiThread(Runnable runnable) {
        this.getActivity().runOnUiThread(runnable);
    }

    // 提供Activity启动

    public void startToActivity(Class cls, boolean closeSelf) {
        Intent intent = new Intent(mContext, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        // closeSelf finishes the whole host activity, not just this fragment.
        if (closeSelf) {
            getActivity().finish();
        }
    }

    public void startToActivity(Class cls, Bundle bundle, boolean closeSelf) {
        Intent intent = new Intent(mContext, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        if (closeSelf) {
            getActivity().finish();
        }
    }

    public void showMessage(String msg) {
        ToastUtil.makeText(getContext(), msg);
    }


    /**
     * (代替onCreate中的setContentView)
     */
    public abstract int setLayout();

    /**
     * 创建P层实例
     */
    public abstract P createPresenter();

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * Returns the arguments set on the fragment, not the host activity's intent extras.
     */
    public Bundle getBundle() {
        return getArguments();
    }


    /**
     * Same check as the activity's: when App.appHearthCheckFlag is -1, it starts
     * AppStartActivityOld from the application context with NEW_TASK and CLEAR_TOP and returns
     * true. Exceptions are logged and count as passing.
     */
    private boolean appHearthCheckInvalid() {
        try {
            if (!this.getClass().equals(AppStartActivityOld.class)) {
                this.getClass().getSimpleName();
                if (App.appHearthCheckFlag == -1) {
                    Intent intent = new Intent(getContext(), AppStartActivityOld.class);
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
     * Same fixed two-button dialog as the activity's, built on mContext; both buttons only dismiss
     * it.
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
}
