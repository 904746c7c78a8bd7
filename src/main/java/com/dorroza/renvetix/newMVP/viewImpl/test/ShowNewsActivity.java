/*
 * Runs the news test screen on the same layout as ShowFriendActivity and reuses its btn1 and btn2.
 * After NewsPresenter.init, the first button asks the presenter for loadDataB and the second opens
 * ShowFriendActivity. Results come back through showTitle, which updates text1 on the UI thread.
 */
package com.dorroza.renvetix.newMVP.viewImpl.test;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.BusEventMessage;
import com.dorroza.renvetix.newMVP.base.viewImpl.BaseActivity;
import com.dorroza.renvetix.newMVP.contract.NewsContract;
import com.dorroza.renvetix.newMVP.presenter.NewsPresenter;

import java.util.List;

public class ShowNewsActivity extends BaseActivity<NewsContract.INewsView,NewsPresenter> implements NewsContract.INewsView
{
	private Button btn1  = null;
	private Button btn2  = null;
	private EditText text1  = null;

	@Override
	public String getTag()
	{
		return ShowNewsActivity.class.getSimpleName();
	}

	@Override
	public int getLayoutID()
	{
		return R.layout.testing_activity_test22;
	}

	@Override
	public NewsPresenter createPresenter()
	{
		return new NewsPresenter();
	}

	@Override
	public void initView()
	{
		btn1 = findViewById(R.id.btn1);
		btn2 = findViewById(R.id.btn2);
	}

	@Override
	public void loadData()
	{
		mPresenter.init();
	}

	@Override
	public void viewLogic()
	{
		btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPresenter.loadDataB();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Goes to ShowFriendActivity, which holds the list and the dialog that exits the
				// app on back.
				startToActivity(ShowFriendActivity.class, null, true);
			}
		});
	}

	@Override
	public void eventBusCallback(BusEventMessage bean)
	{

	}

	@Override
	public void showTitle(String title)
	{
		// This is posted to the UI thread because the presenter may call it from a worker thread.
		// While text1 is null the update does nothing.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (text1 != null)
				{
					text1.setText(title);
				}
			}
		});
	}

	@Override
	public void refresh(List beans)
	{
	}
}
