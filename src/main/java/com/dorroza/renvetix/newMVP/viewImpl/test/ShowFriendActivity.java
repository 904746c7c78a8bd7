/*
 * Shows a friend list in a RecyclerView that FriendPresenter fills. The activity builds the list
 * and its adapter, asks the presenter to init and then load, and receives results through
 * showTitle and refresh. Both of those switch to the UI thread before touching views, so the
 * presenter may call them from any thread. The first button starts the presenter's test login, and
 * back asks for confirmation before closing the whole app.
 */
package com.dorroza.renvetix.newMVP.viewImpl.test;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.BusEventMessage;
import com.dorroza.renvetix.common.MyFragmentManager;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleCenterText;
import com.dorroza.renvetix.newMVP.base.viewImpl.BaseActivity;
import com.dorroza.renvetix.newMVP.base.viewImpl.dialog.IDialogClickListener;
import com.dorroza.renvetix.newMVP.contract.FriendContract;
import com.dorroza.renvetix.newMVP.presenter.FriendPresenter;
import com.dorroza.renvetix.newMVP.viewImpl.test.friend.FriendAdapter;

import java.util.List;

public class ShowFriendActivity extends BaseActivity<FriendContract.IFriendView,FriendPresenter> implements FriendContract.IFriendView
{
	private PluginTitleCenterText title = null;
	private Button                btn1  = null;
	private Button                btn2  = null;

	private RecyclerView recyclerView = null;
	private FriendAdapter friendAdapter = null;

	@Override
	public String getTag()
	{
		return ShowFriendActivity.class.getSimpleName();
	}

	@Override
	public int getLayoutID()
	{
		return R.layout.testing_activity_test22;
	}

	@Override
	public FriendPresenter createPresenter()
	{
		return new FriendPresenter();
	}

	@Override
	public void onBackPressed()
	{
		// Instead of finishing this screen, back opens a confirm dialog. Only its confirm action
		// tears down every tracked activity and host, sends the user to the home screen and ends
		// the process.
		showCustomDialog("是否退出", "否", null, "确定", new IDialogClickListener()
		{
			@Override
			public void onClick()
			{
				ActivityManager.getInstance().killAllActivity();
				MyFragmentManager.getInstance().finishHostActivities();

				// The home screen is launched first so the user leaves the app before System.exit
				// ends the process.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				System.exit(0);
			}
		});
	}

	@Override
	public void initView()
	{
		title = findViewById(R.id.testTitle);
		btn1 = findViewById(R.id.btn1);
		btn2 = findViewById(R.id.btn2);

		recyclerView = findViewById(R.id.listview);
		// A RecyclerView with no layout manager lays out no rows, so a vertical
		// LinearLayoutManager is set before the adapter.
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		friendAdapter = new FriendAdapter(this);
		recyclerView.setAdapter(friendAdapter);
	}

	@Override
	public void loadData()
	{
		// init runs at once, while load is deferred through delayLogic with 100 so it does not run
		// in the same pass as init.
		mPresenter.init();
		delayLogic(new Runnable()
		{
			@Override
			public void run()
			{
				mPresenter.load();
			}
		},100);
	}

	@Override
	public void viewLogic()
	{
		btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPresenter.testLogin();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});
	}

	@Override
	public void eventBusCallback(BusEventMessage bean)
	{

	}

	@Override
	public void showTitle(String text)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				title.setTitle(text);
			}
		});
	}

	@Override
	public void refresh(List beans)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				friendAdapter.setList(beans);
			}
		});

	}
}
