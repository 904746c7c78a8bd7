/*
 * Fragment for the contact list. It builds a title bar whose pop-up menu opens group creation, new
 * friends or the QR scanner, and a RecyclerView of system and friend rows backed by the shared
 * presenter. Long-pressing a friend row offers deletion. The request goes to ChatSDK, its outcome
 * comes back as an EventBus event, and eventBusCallback applies it. The same subscriber also
 * handles QR search results, chat-send results, network status, system notices and list refreshes,
 * all told apart by a refresh-flag string.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.addressList;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.renvetix.cmdStruct.dataPacket.friend.ResponseFriendDP;
import com.renvetix.cmdStruct.dataPacket.notice.SystemNotice;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.ActivityManager;
import com.dorroza.renvetix.common.MyFragmentManager;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTopRightPopUp;
import com.dorroza.renvetix.mvp.adapter.addressList.addressList.AddressListViewRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.addressList.addressList.AddressListViewRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.base.view.OldBaseFragment;
import com.dorroza.renvetix.mvp.bean.addressList.AddressList;
import com.dorroza.renvetix.mvp.bean.addressList.AddressListType;
import com.dorroza.renvetix.mvp.bean.detailInfo.personal.EnterPersonalParam;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.addressList.AddressListPresenterOld;
import com.dorroza.renvetix.mvp.presenter.assistData.AssistDataPresenter;
import com.dorroza.renvetix.mvp.presenter.mainInterfaceMessage.MainInterfaceMessagePresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.CustomCaptureActivity2;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.QRcodeSearch;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.SearchGroupResult;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.friendSend.SingleChatFriendSend;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.selfSend.GroupChatSelfSend;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.selfSend.SingleChatSelfSend;
import com.dorroza.renvetix.mvp.view.viewImpl.detailInfo.personal.PersonalView;
import com.dorroza.renvetix.mvp.view.viewImpl.group.CreateNewGroupView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyViewUpdatePresenter;
import com.dorroza.renvetix.mvp.view.viewInterface.addressList.IAddressListView;
import com.dorroza.renvetix.net.netReceive.message.FriendTextMessage;
import com.dorroza.renvetix.net.netReceive.message.SendMessage;
import com.dorroza.renvetix.tools.ToastUtil;
import com.dorroza.renvetix.tools.downPopUpWindows.DownPopUpWindows;
import com.dorroza.renvetix.tools.downPopUpWindows.IDownPopUpWindowsCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.ChatSDK;
import sdk.IMessageCallback;

/**
 * <p>地址列表界面</p>
 */
public class AddressListView extends OldBaseFragment<IAddressListView, AddressListPresenterOld> implements IAddressListView {

    private RecyclerView mAddressListRecycler = null;//地址列表recycler
    private AddressListViewRecyclerAdapter mAddressListRecyclerAdapter = null;//地址列表recyclerAdapter

    /**
     * Title bar whose right button opens the three-item pop-up menu built in initTitle.
     */
    private PluginTitleLeftTextRightTopRightPopUp title = null;

    /**
     * Returns the shared singleton, so every instance of this fragment works on the same presenter
     * state.
     */
    @Override
    public AddressListPresenterOld createPresenter() {
        return AddressListPresenterOld.getInstance();
    }
    /**
     * Static handle to the latest instance that ran initView. The scan menu item uses it as the
     * target that receives the scanner's result.
     */
    private static AddressListView self = null;
    //设置布局
    @Override
    public int setLayout() {
        return R.layout.view_address_list_view;
    }

    /**
     * Built in initView and reused for every long-press menu.
     */
    private DownPopUpWindows mDownPopUpWindows = null;

    /**
     * initRecyclerData asks the presenter for data, so it must run before anything touches the
     * adapter. The isRegistered check matters because EventBus rejects a second registration of
     * the same subscriber.
     */
    @Override
    public void initView() {
        initTitle();
        initRecyclerData();
        self = this;
        mDownPopUpWindows = new DownPopUpWindows(getActivity());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so a destroyed fragment stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The three menu listeners are attached again on every right-button click, right after the
     * menu is shown. Each item closes the menu before starting its screen.
     */
    private void initTitle() {
        title = findViewById(R.id.viewAddressListViewTitle);
        title.setTitle("通讯录");
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.show(getActivity());

                title.setView1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        title.close();
                        Bundle bundle = new Bundle();
                        bundle.putInt(CreateNewGroupView.Flag, 1);//表示创建一个群组
                        startToActivity(CreateNewGroupView.class, bundle, false);
                    }
                });

                title.setView2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        title.close();
                        startToActivity(NewFriendView.class, false);
                    }
                });
                title.setView3Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        title.close();
                        // Request code 11 is the value onActivityResult checks to recognise this
                        // scan.
                        CustomCaptureActivity2.start(self, 11, R.style.XQRCodeTheme_Custom);
                    }
                });

            }
        });
    }

    /**
     * Only request code 11 is handled. RESULT_OK passes the scanned data to QRcodeSearch.
     * RESULT_ALBUM means an image was picked instead, so its Uri is analysed for a QR code. A null
     * Intent ends processing there. Any other code or result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            QRcodeSearch.handleScanResult(data, getActivity());
        } else if (requestCode == 11 && resultCode == CustomCaptureActivity2.RESULT_ALBUM) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            QRcodeSearch.getAnalyzeQRCodeResult(getActivity(), uri);
        }
    }

    /**
     * Like refreshData and remove, this defers the adapter call through runOnUiThread instead of
     * touching the adapter directly.
     */
    @Override
    public void refreshSystemFlag() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAddressListRecyclerAdapter.refreshSystemFlag();
            }
        });
    }

    /**
     * Only creates the adapter; initRecyclerData attaches it to the recycler and gives it the
     * click listener.
     */
    @Override
    public void initData(List<AddressList> addressLists) {
        mAddressListRecyclerAdapter = new AddressListViewRecyclerAdapter(mContext, addressLists);
    }

    /**
     * Besides replacing the rows, the friend count is reread from the presenter singleton, so the
     * count stays in step with the list.
     */
    @Override
    public void refreshData(List<AddressList> addressLists) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAddressListRecyclerAdapter.refreshData(addressLists);
                mAddressListRecyclerAdapter.refreshFriendCount(AddressListPresenterOld.getInstance().getFriendCount());
            }
        });
    }

    /**
     * The friend count is refreshed after each removal for the same reason.
     */
    @Override
    public void remove(int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAddressListRecyclerAdapter.remove(index);
                mAddressListRecyclerAdapter.refreshFriendCount(AddressListPresenterOld.getInstance().getFriendCount());
            }
        });
    }

    /**
     * recycler有关逻辑
     */
    private void initRecyclerData() {
        mAddressListRecycler = findViewById(R.id.viewAddressListViewRecyclerView);
        mAddressListRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAddressListRecycler.setItemAnimator(new DefaultItemAnimator());

        // The adapter field is assigned only in initData(List), so setAdapter and setListener
        // below rely on the presenter having called back into initData by this point.
        mPresenter.initData();

        mAddressListRecycler.setAdapter(mAddressListRecyclerAdapter);
        mAddressListRecyclerAdapter.setListener(new AddressListViewRecyclerAdapterListener() {
            @Override
            public void OnItemClick(AddressList addressList, int position) {
                // System rows are told apart by position: 0 opens new friends and 1 opens groups.
                // Each first clears its badge count, redraws the flag, refreshes the main body's
                // contact badge and saves the counts, and only then opens the screen.
                if (addressList.getType() == AddressListType.ALT_System) {
                    if (position == 0) {
                        AssistDataPresenter.getInstance().clearAddressListNewFriend();
                        refreshSystemFlag();
                        MainBodyViewUpdatePresenter.getInstance().refreshAddressList();
                        AssistDataPresenter.getInstance().updateDB();
                        startToActivity(NewFriendView.class, false);
                    } else if (position == 1) {
                        AssistDataPresenter.getInstance().clearAddressListGroup();
                        refreshSystemFlag();
                        MainBodyViewUpdatePresenter.getInstance().refreshAddressList();
                        AssistDataPresenter.getInstance().updateDB();
                        startToActivity(DisplayGroupView.class, false);
                    }
                } else if (addressList.getType() == AddressListType.ALT_Friend) {
                    Bundle bundle = new Bundle();
                    EnterPersonalParam param = new EnterPersonalParam();
                    param.setEnterFlag(EnterPersonalParam.EnterSrc_AddressList);
                    param.setAccount(addressList.getAccount());//检索账号
                    bundle.putSerializable(EnterPersonalParam.Flag, param);
                    startToActivity(PersonalView.class, bundle, false);
                }
            }
            @Override
            public boolean OnItemLongClick(final AddressList addressList, View view, int position) {
                if (addressList.getType() == AddressListType.ALT_Friend) {
                    mDownPopUpWindows.popUpWindows(view, R.layout.view_address_list_down_pop_up_windows, new IDownPopUpWindowsCallback() {
                        @Override
                        public void callback() {
                            popUpWindowsLogic(addressList.getAccount());
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Wires the pop-up's two buttons: close only dismisses the window, while delete dismisses it
     * and then starts the removal.
     */
    private void popUpWindowsLogic(final String account) {
        mDownPopUpWindows.setButtonLogic(R.id.viewAddressListDownPopUpWindowsButtonClose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownPopUpWindows.closeWindows();
            }
        });
        mDownPopUpWindows.setButtonLogic(R.id.viewAddressListDownPopUpWindowsButtonDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownPopUpWindows.closeWindows();
                deleteMyFriend(account);
            }
        });
    }

    /**
     * Both outcomes are posted as a "deleteMyFriend" event rather than handled here. Success
     * carries the friend's account and failure carries the error text. The subscriber's MAIN
     * thread mode then applies the result on the Android main thread.
     */
    private void deleteMyFriend(final String friendAccount) {
        ChatSDK.getInstance().friend_removeFriend(App.getInstance().myAccount(), friendAccount, new IMessageCallback() {
            @Override
            public void succeed(String response) {
                MessageEventOld messageEvent = new MessageEventOld();
                messageEvent.setRefreshFlag("deleteMyFriend");
                messageEvent.setData(friendAccount);
                messageEvent.setResult(MessageEventOld.Yes);
                EventBus.getDefault().post(messageEvent);
            }

            @Override
            public void failure(String error) {
                MessageEventOld messageEvent = new MessageEventOld();
                messageEvent.setRefreshFlag("deleteMyFriend");
                messageEvent.setData(error);
                messageEvent.setResult(MessageEventOld.No);
                EventBus.getDefault().post(messageEvent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld messageEvent) {

        // Both search-error flags put the event's data text straight into a toast.
        if ("SearchGroupErrorData".equals(messageEvent.getRefreshFlag())) {
            ToastUtil.makeText(mContext, messageEvent.getData());
            return;
        }
        if ("SearchFriendErrorData".equals(messageEvent.getRefreshFlag())) {
            ToastUtil.makeText(mContext, messageEvent.getData());
            return;
        }
        if ("SearchGroupSuccessData".equals(messageEvent.getRefreshFlag())) {
            // The data is the JSON of a SearchGroupResult. If parsing yields null, nothing opens.
            SearchGroupResult searchGroupResult = JSON.parseObject(messageEvent.getData(), SearchGroupResult.class);
            if (searchGroupResult != null)
                QRcodeSearch.goGroupSearchResult(searchGroupResult.getGroupAccount(), searchGroupResult.getGroupName(), getActivity());
            return;
        }
        if ("SearchFriendSuccessData".equals(messageEvent.getRefreshFlag())) {
            ResponseFriendDP responseFriendDP = JSON.parseObject(messageEvent.getData(), ResponseFriendDP.class);
            if (responseFriendDP != null)
                QRcodeSearch.goFriendSearchResult(responseFriendDP, getActivity());
            return;
        }
        if ("HaveNewFriend".equals(messageEvent.getRefreshFlag())) {
            mPresenter.refreshData();
            return;
        }
        // Adds one to the group badge count and then runs the same redraw, refresh and save
        // sequence as a click on the group row.
        if ("GroupInvitedToEnter".equals(messageEvent.getRefreshFlag())) {//别人邀请我进群: 群聊提示计数
            AssistDataPresenter.getInstance().addAddressListGroup(1);
            refreshSystemFlag();
            MainBodyViewUpdatePresenter.getInstance().refreshAddressList();
            AssistDataPresenter.getInstance().updateDB();
            return;
        }

        if ("deleteMyFriend".equals(messageEvent.getRefreshFlag())) {
            // On success the friend leaves the contact list, and the main-screen conversation with
            // chat type 1 for the same account is removed too. On failure the error text is shown
            // instead.
            if (messageEvent.getResult() == MessageEventOld.Yes) {
                mPresenter.remove(messageEvent.getData());
                MainInterfaceMessage mainInterfaceMessage = new MainInterfaceMessage();
                mainInterfaceMessage.setAccount(messageEvent.getData());
                mainInterfaceMessage.setChatType(1);
                MainInterfaceMessagePresenterOld.getInstance().removeData(mainInterfaceMessage);
            } else {
                showMessage(messageEvent.getData());
            }
        }

        if ("FriendChatMessage".equals(messageEvent.getRefreshFlag())) {//获得从好友处发来的消息
            // Only successful events are passed on to SingleChatFriendSend.
            if(messageEvent.getResult() == MessageEventOld.Yes){
                FriendTextMessage friendTextMessage = JSON.parseObject(messageEvent.getData(), FriendTextMessage.class);
                SingleChatFriendSend.sendText(friendTextMessage.getMessage(), friendTextMessage.getFriendAccount(), friendTextMessage.getFriendNickname());
            }
        }

        if ("networkStatus".equals(messageEvent.getRefreshFlag())) {//对于网络状态的监听
            if (messageEvent.getResult() == MessageEventOld.Yes) {
                ToastUtil.makeText(mContext, "网络连接成功");
            } else {
                ToastUtil.makeText(mContext, "网络连接失败");
            }
        }
        if ("ISendFriendChatMessage".equals(messageEvent.getRefreshFlag())) {//自己给好友传输聊天数据
            // Unlike the incoming case, the message is forwarded in both outcomes, and the boolean
            // tells the sender which one occurred.
            boolean result = false;
            if(messageEvent.getResult() == MessageEventOld.Yes){
                result = true;
            }
            SendMessage friendTextMessage = JSON.parseObject(messageEvent.getData(), SendMessage.class);
            SingleChatSelfSend.sendMessage(result, friendTextMessage.getMessage(), friendTextMessage.getAccount(), friendTextMessage.getName());
        }

        if ("ISendGroupChatMessage".equals(messageEvent.getRefreshFlag())) {//自己给群组传聊天数据
            // Same conversion as the friend branch, but the message goes to the group sender.
            boolean result = false;
            if(messageEvent.getResult() == MessageEventOld.Yes){
                result = true;
            }
            SendMessage friendTextMessage = JSON.parseObject(messageEvent.getData(), SendMessage.class);
            GroupChatSelfSend.sendMessage(result, friendTextMessage.getMessage(), friendTextMessage.getAccount(), friendTextMessage.getName());
            return;
        }

        if ("SystemNoticeFlag".equals(messageEvent.getRefreshFlag())) {//系统通知接收
            SystemNotice systemNotice = JSON.parseObject(messageEvent.getData(), SystemNotice.class);
            if (systemNotice != null) {
                // Order 1 triggers a passive exit. It is shown on the top activity when there is
                // one, otherwise on the top fragment. Any other order only shows the notice text.
                if (systemNotice.getOrder() == 1) {
                    Activity activity = ActivityManager.getInstance().getTopActivity();
                    if (activity != null) {
                        ((OldBaseActivity) activity).showPassiveExit();
                        return;
                    }
                    Fragment fragment = MyFragmentManager.getInstance().getTopFragment();
                    if (fragment != null) {
                        ((OldBaseFragment) fragment).showPassiveExit();
                    }
                    return;
                } else {
                    showMessage(systemNotice.getMessage());
                }
            }
        }

        // Refreshes the list through the presenter, as "HaveNewFriend" does.
        if ("AddressListFlag_UpdateFlag".equals(messageEvent.getRefreshFlag())) {
            mPresenter.refreshData();
        }
    }
}
