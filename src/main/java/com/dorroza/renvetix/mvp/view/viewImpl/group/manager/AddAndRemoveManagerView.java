/*
 * Lists a group's members so the current user can promote them to manager or demote them. The
 * group account arrives in the launch bundle, and the presenter fills the adapter through
 * initData. Each add or remove click sends a one-member request to the chat SDK under a loading
 * view. On success the presenter updates the row and the group settings presenter is told to
 * reload member permissions; on failure the error is shown. A "GroupMemberCount" event for this
 * same group reloads the list.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.group.manager;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.adapter.group.manager.addAndRemoveManager.AddAndRemoveManagerViewRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.group.manager.addAndRemoveManager.AddAndRemoveManagerViewRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.group.manager.AddAndRemoveManager;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.group.manager.AddAndRemoveManagerPresenterOld;
import com.dorroza.renvetix.mvp.presenter.group.setManager.GroupSetManagerPresenterOld;
import com.dorroza.renvetix.mvp.view.viewInterface.group.manager.IAddAndRemoveManagerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.ChatSDK;
import sdk.IMessageCallback;

public class AddAndRemoveManagerView extends OldBaseActivity<IAddAndRemoveManagerView, AddAndRemoveManagerPresenterOld> implements IAddAndRemoveManagerView {

  /**
   * Bundle key, the class's full name, under which the group account is passed.
   */
  public final static String Flag = AddAndRemoveManagerView.class.getName();
  private RecyclerView mMemberRecycler = null;
  private AddAndRemoveManagerViewRecyclerAdapter mMemberRecyclerAdapter = null;

  private PluginTitleLeftTextRightTextButton title = null;
  /**
   * Filled in createPresenter, which runs before initView, so the presenter's first load already
   * has it.
   */
  private String groupAccount = null;


  /**
   * 获取Activity的布局
   */
  @Override
  public int setLayout() {
    return R.layout.view_add_and_remove_manager_view;
  }

  /**
   * Presenter接口的实现
   */
  @Override
  public AddAndRemoveManagerPresenterOld createPresenter() {
    Bundle bundle = getBundle();
    if (bundle != null) {
      groupAccount = bundle.getString(Flag);
    }
    return AddAndRemoveManagerPresenterOld.getInstance();
  }

  /**
   * 对控件进行初始化
   */
  @Override
  public void initView() {
    initTitle();
    initRecycler();

    // Registered unconditionally on each initView; onDestroy undoes it.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * 初始化页面请求的数据
   */
  @Override
  public void initData(List<AddAndRemoveManager> list) {
    // The adapter is created only here, so the presenter must call this during initAddManager for
    // initRecycler to attach it.
    mMemberRecyclerAdapter = new AddAndRemoveManagerViewRecyclerAdapter(mContext, list);

    // An empty member list shows a no-data background instead of rows.
    if (list.size() == 0) {
      mMemberRecycler.setBackgroundResource(R.mipmap.group_add_and_remove_no_data_bg);
    }
  }

  /**
   * 刷新数据
   */
  @Override
  public void refreshData(final List<AddAndRemoveManager> data) {
    // Posted to the UI thread so the adapter is updated there, whichever thread the presenter
    // calls from.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mMemberRecyclerAdapter.refreshData(data);
      }
    });
  }

  @Override
  public void onBackPressed() {
    backLogic();
  }

  /**
   * 返回的逻辑
   */
  public void backLogic() {
    finish();
  }

  /**
   * 页面头部组件初始化
   */
  private void initTitle() {
    title = findViewById(R.id.viewAddAndRemoveManagerViewTitle);
    title.setTitle("管理员");
    // The right button is hidden because this screen acts only on row clicks.
    title.getRightBtn().setVisibility(View.GONE);
    title.callBackView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        backLogic();
      }
    });
  }

  /**
   * 初始化RecyclerView
   */
  private void initRecycler() {
    mMemberRecycler = findViewById(R.id.viewAddAndRemoveManagerViewRecyclerView);
    mMemberRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    mMemberRecycler.setItemAnimator(new DefaultItemAnimator());
    // Loads the members of groupAccount and must deliver initData before the next lines use the
    // adapter.
    mPresenter.initAddManager(groupAccount);
    mMemberRecycler.setAdapter(mMemberRecyclerAdapter);
    mMemberRecyclerAdapter.setListener(new AddAndRemoveManagerViewRecyclerAdapterListener() {
      @Override
      public void OnAddClick(AddAndRemoveManager data, int position) {
        addManager(data);
      }

      @Override
      public void OnRemoveClick(AddAndRemoveManager data, int position) {
        removeManager(data);
      }
    });
  }

  /**
   * 升级成管理员
   */
  private void addManager(final AddAndRemoveManager addData) {
    // The SDK takes a list, but each click promotes exactly one member.
    List<String> members = new ArrayList<>();
    members.add(addData.getMemberAccount());
    serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
      @Override
      public void serverCallback() {
        IMessageCallback callback = new IMessageCallback() {
          @Override
          public void succeed(String s) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                closeLoading();
                // Local state changes only after the server confirms, with the own account passed
                // to the presenter.
                mPresenter.addNewManager(addData, App.getInstance().myAccount());
                //通知群成员页面刷新群成员权限数据
                GroupSetManagerPresenterOld.getInstance().refreshMemberData(groupAccount, App.getInstance().myAccount());
              }
            });
          }

          @Override
          public void failure(final String s) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                closeLoading();
                showMessage(s);
              }
            });
          }
        };
        // The own account, the group and the one-member list go to the server; the callback above
        // handles both outcomes on the UI thread.
        ChatSDK.getInstance().group_addManage(App.getInstance().myAccount(), groupAccount, members, callback);
      }
    });
  }

  /**
   * 降级成普通人
   */
  private void removeManager(final AddAndRemoveManager removeData) {
    // Mirrors addManager and differs only in the SDK call and in the presenter method used on
    // success.
    List<String> members = new ArrayList<>();
    members.add(removeData.getMemberAccount());
    serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
      @Override
      public void serverCallback() {
        IMessageCallback callback = new IMessageCallback() {
          @Override
          public void succeed(String s) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                closeLoading();
                // Demotion is applied locally only after success; the settings presenter then
                // reloads member permissions, as after a promotion.
                mPresenter.removeManager(removeData, App.getInstance().myAccount());
                //通知群成员页面刷新群成员权限数据
                GroupSetManagerPresenterOld.getInstance().refreshMemberData(groupAccount, App.getInstance().myAccount());
              }
            });
          }

          @Override
          public void failure(final String s) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                closeLoading();
                showMessage(s);
              }
            });
          }
        };
        ChatSDK.getInstance().group_removeManage(App.getInstance().myAccount(), groupAccount, members, callback);
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void eventBusCallback(MessageEventOld messageEventOld) {
    // The event's data is compared with this screen's group account, so events for other groups
    // are ignored.
    if ("GroupMemberCount".equals(messageEventOld.getRefreshFlag())) {
      if (messageEventOld.getData().equals(groupAccount)) {
        mPresenter.refreshData(groupAccount);
      }
    }
  }

}
