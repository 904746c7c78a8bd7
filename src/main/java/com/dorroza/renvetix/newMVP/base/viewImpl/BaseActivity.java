/*
 * Base screen wiring each Activity to its presenter: onCreate sets the layout, may redirect to the
 * start screen, then attaches the presenter, calls initView, loadData and viewLogic in that order,
 * and registers with EventBus; onDestroy undoes the presenter link, the registration and the
 * ActivityManager entry. It also supplies the IBaseView helpers on the UI thread: a reusable
 * loading view, a single toast that is replaced rather than stacked, dialogs and navigation.
 */
package com.dorroza.renvetix.newMVP.base.viewImpl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.AppStartActivityOld;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.BusEventMessage;
import com.dorroza.renvetix.common.component.MyDialog;
import com.dorroza.renvetix.common.component.MyLoad;
import com.dorroza.renvetix.newMVP.base.presenter.BasePresenter;
import com.dorroza.renvetix.newMVP.base.viewImpl.dialog.IDialogClickListener;
import com.dorroza.renvetix.tools.AndroidLog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<V extends IBaseView, P extends BasePresenter<V>>
		extends AppCompatActivity implements IBaseView {

	public Context mContext;

	protected P mPresenter = null;
	private MyLoad loadingView = null;
	private Toast curToast;
	/**
	 * Created while the Activity is constructed on the main thread, so delayLogic and runLogic run
	 * their work on the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutID());

		// The screen is finished here, leaving mContext, the presenter and the EventBus registration unset.
		if (appHearthCheckInvalid()) {
			finish();
			return;
		}

		mContext = this;

		if (this.loadingView == null) {
			this.loadingView = new MyLoad();
		}

		mPresenter = createPresenter();

		if (mPresenter != null) {
			// Unchecked cast: it assumes the subclass itself implements V.
			mPresenter.addView((V) this);
			mPresenter.setContext(mContext);
		}

		initView();

		ActivityManager.getInstance().addActivity(BaseActivity.this);

		loadData();
		viewLogic();

		// The check avoids the exception EventBus throws when the same subscriber is registered
		// twice.
		if (!EventBus.getDefault().isRegistered(this))// 加上判断
			EventBus.getDefault().register(this);

	}

	/**
	 * 界面销毁时，检测是否需要重新启动App。
	 */
	private boolean appHearthCheckInvalid() {

		try {
			// The start screen itself is never redirected, which keeps it from relaunching itself
			// in a loop.
			boolean isStartActivity = getClass().equals(AppStartActivityOld.class);
			if (!isStartActivity && App.appHearthCheckFlag == -1) {

				AndroidLog.info("界面已经销毁了，去appStart界面");

				Intent hearthCheckAppIntent = new Intent(this, AppStartActivityOld.class);
				// 注意本行的FLAG设置
				hearthCheckAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// NEW_TASK is needed because the launch goes through the application context
				// rather than this Activity.
				hearthCheckAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				App.getInstance().startActivity(hearthCheckAppIntent);
				return true;
			}
		} catch (Exception e) {
			if (getTag() != null) {
				Log.w(getTag(), e);
			} else {
				Log.w(BaseActivity.class.getSimpleName(), e);
			}
		}
		return false;
	}

	/**
	 * 注意，这里创建完presenter之后 在initView之前添加View关联，保证后面初始化View的时候方便
	 */
	public abstract P createPresenter();

	@Override
	protected void onDestroy() {
		// onDestroy runs on the UI thread, so this closes the loading view immediately.
		closeLoading();
		super.onDestroy();

		if (mPresenter != null)
			mPresenter.deleteView();

		EventBus.getDefault().unregister(this);

		ActivityManager.getInstance().killActivity(BaseActivity.this);
	}

	@Override
	public void openLoading() {
		runOnUiThread(loadingOpenRun);
	}

	@Override
	public void closeLoading() {
		runOnUiThread(loadingCloseRun);
	}

	@Override
	public void showPrompt(final String val) {
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToastNow(val);
			}
		});
		
	}
	
	protected void showToastNow(String val) {
		
		// Null or empty text shows nothing and leaves any current toast and its cancel timer
		// untouched.
		if(val==null || "".equals(val)){
			return;
		}
		
		// Dropping the pending cancel gives new text its full 1500 ms, e.g. a second prompt at
		// 1000 ms keeps the toast up until 2500 ms.
		mHandler.removeCallbacks(cancelTheToast);
		
		// Reusing one Toast updates the visible message instead of queuing another toast behind
		// it.
		if (curToast != null) {
			curToast.setText(val);
			curToast.setDuration(Toast.LENGTH_SHORT);

		} else {
			curToast = Toast.makeText(mContext, val, Toast.LENGTH_SHORT);
		}
		mHandler.postDelayed(cancelTheToast, 1500);

		curToast.show();
	}

	private Runnable loadingOpenRun = new Runnable() {

		@Override
		public void run() {
			if (loadingView != null) {
				loadingView.show2(mContext);
			}
		}
	};

	private Runnable loadingCloseRun = new Runnable() {

		@Override
		public void run() {
			if (loadingView != null) {
				loadingView.close();
			}

		}
	};

	/**
	 * Clearing curToast makes the next prompt build a fresh Toast rather than reuse a cancelled
	 * one.
	 */
	private Runnable cancelTheToast = new Runnable() {
		@Override
		public void run() {
			curToast.cancel();
			curToast = null;
		}
	};

	@Override
	public void delayLogic(Runnable logic, long delayTime) {
		// 延时执行
		mHandler.postDelayed(logic, delayTime);
	}

	@Override
	public void runLogic(Runnable logic) {
		// 主线程中执行。
		mHandler.post(logic);
	}

	@Override
	public void showCustomDialog(final String message, final String leftText,
								 final IDialogClickListener leftClick, final String rightText,
								 final IDialogClickListener rightClick) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				 MyDialog.Builder builder = new MyDialog.Builder(mContext);
				 builder.setMessage(message);
				 builder.setNoButton(leftText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						 // Dismisses first, then runs the callback; a null listener just closes
						 // the dialog.
						 builder.dismiss();

						 if (leftClick != null)
							 leftClick.onClick();

					}
				 });
				 builder.setYesButton(rightText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 builder.dismiss();

						 if (rightClick != null)
							 rightClick.onClick();

					}
				 });
				 builder.create().show();

			}
		});


	}

	@Override
	public void startToActivity(Class jumpClass,Bundle bundle,boolean finish) {
		
		Intent intent  = new Intent(mContext,jumpClass);
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 // Extras are attached only when a bundle is given; with finish true this screen closes
		 // right after starting the target.
		 if(bundle!=null){
			intent.putExtras(bundle);
		 }
		 mContext.startActivity(intent);
		
		if(finish){
			this.finish();
		}
	}

	/**
	 * 基类定义，有利于传入数据有统一的格式规范
	 * 
	 * @param busMsg
	 */
	public abstract void eventBusCallback(BusEventMessage busMsg);

	/**
	 * True only for a message flagged "networkStatus"; any other message returns false.
	 */
	public boolean isNetwork(BusEventMessage busMsg) {// 判断网络是否已经连接.
		if (busMsg.isRefreshFlag("networkStatus")) {
			return true;
		}
		return false;
	}

	public Bundle getBundle() {
		return getIntent().getExtras();
	}

	public String getBundleString(String key) {
		Bundle bundle = getIntent().getExtras();
		// Missing extras give null here and false from getBundleBoolean instead of throwing.
		if (bundle == null) {
			return null;
		}
		return bundle.getString(key);
	}

	public boolean getBundleBoolean(String key) {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			return false;
		}
		return bundle.getBoolean(key);
	}

	public abstract void initView();

	public abstract void viewLogic();

	public abstract void loadData();

	/**
	 * 获取界面布局Id，用于加载view
	 */
	public abstract int getLayoutID();

	/**
	 * 获取tag，便于日志输出与调试
	 */
	public abstract String getTag();
}
