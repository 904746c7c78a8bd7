/*
 * Shows the conversation list: a RecyclerView of MainInterfaceMessage rows whose data and changes
 * are driven by the shared MainInterfaceMessagePresenterOld, which calls back into the
 * IMainInterfaceMessageView methods here. Opening a row clears its unread count, refreshes the tab
 * badge through MainBodyViewUpdatePresenter, saves the helper counts and opens the chat.
 * Long-pressing a row opens a pop-up to close, delete, pin or unpin it. The title menu starts
 * group creation, the new-friend screen or a QR scan, and scan lookups report back through the
 * EventBus events handled at the bottom.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.mainInterfaceMessage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.renvetix.cmdStruct.dataPacket.friend.ResponseFriendDP;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTopRightPopUp;
import com.dorroza.renvetix.mvp.adapter.mainInterfaceMessage.MainInterfaceMessageRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.mainInterfaceMessage.MainInterfaceMessageRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.OldBaseFragment;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.assistData.AssistDataPresenter;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.presenter.mainInterfaceMessage.MainInterfaceMessagePresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.NewFriendView;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.CustomCaptureActivity2;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.QRcodeSearch;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.SearchGroupResult;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.ChatMessageView;
import com.dorroza.renvetix.mvp.view.viewImpl.group.CreateNewGroupView;
import com.dorroza.renvetix.mvp.view.viewImpl.mainBody.MainBodyViewUpdatePresenter;
import com.dorroza.renvetix.mvp.view.viewInterface.mainInterfaceMessage.IMainInterfaceMessageView;
import com.dorroza.renvetix.tools.ToastUtil;
import com.dorroza.renvetix.tools.downPopUpWindows.DownPopUpWindows;
import com.dorroza.renvetix.tools.downPopUpWindows.IDownPopUpWindowsCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainInterfaceMessageView extends OldBaseFragment<IMainInterfaceMessageView,MainInterfaceMessagePresenterOld>
        implements IMainInterfaceMessageView {
    /**
     * Static reference to the latest instance, set in initView and passed as the fragment that
     * receives the scan result.
     */
    private static MainInterfaceMessageView self = null;
    //Title
    private PluginTitleLeftTextRightTopRightPopUp title = null;
    //条目
    private RecyclerView mMainInterfaceMessageRecycler = null;
    private MainInterfaceMessageRecyclerAdapter mMainInterfaceMessageRecyclerAdapter = null;

    /**
     * A single pop-up helper is reused for every long-press, and its buttons are rebound to the
     * pressed row each time.
     */
    private DownPopUpWindows mDownPopUpWindows = null;

    /**
     * Returns the shared singleton, so the list state is held outside this fragment.
     */
    @Override
    public MainInterfaceMessagePresenterOld createPresenter() {
        return MainInterfaceMessagePresenterOld.getInstance();
    }

    @Override
    public int setLayout() {
        return R.layout.view_main_interface_message_view;
    }

    /**
     * The title and list are set up before anything else; the EventBus registration is guarded so
     * a repeated initView does not register twice.
     */
    @Override
    public void initView() {
        initTitle();
        initData();
        self = MainInterfaceMessageView.this;

        mDownPopUpWindows = new DownPopUpWindows(getActivity());

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initTitle() {
        title = findViewById(R.id.viewMainInterfaceMessageViewTitle);
        title.setTitle("消息");


        // The menu's entries get their click handlers again each time the menu is opened.
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                title.show(getActivity());

                title.setView1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        title.close();
                        Bundle b = new Bundle();
                        b.putInt(CreateNewGroupView.Flag,1);
                        startToActivity(CreateNewGroupView.class,b,false);
                    }
                });
                title.setView2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        title.close();
                        startToActivity(NewFriendView.class,false);
                    }
                });
                title.setView3Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 11 links this scan to the matching branch in
                        // onActivityResult.
                        title.close();
                        // 扫描
                        CustomCaptureActivity2.start(self, 11, R.style.XQRCodeTheme_Custom);

                    }
                });
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code of 11 marks the scan started from the title menu. RESULT_OK carries a
        // decoded camera scan, while RESULT_ALBUM carries the URI of a picked image that still has
        // to be decoded; a null intent in that case is ignored.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            QRcodeSearch.handleScanResult(data, getActivity());
        } else if (requestCode == 11 && resultCode == CustomCaptureActivity2.RESULT_ALBUM) {
            if (data != null) {
                Uri sourceUri = data.getData();
                QRcodeSearch.getAnalyzeQRCodeResult(getActivity(), sourceUri);
            }
        }
    }

    private void initData() {
        mMainInterfaceMessageRecycler = findViewById(R.id.viewMainInterfaceMessageViewRecyclerView);
        mMainInterfaceMessageRecycler.setLayoutManager(new LinearLayoutManager(this.mContext));

        mMainInterfaceMessageRecycler.setItemAnimator(new DefaultItemAnimator());

        // The adapter field is only assigned in initData(List), so the presenter must have
        // delivered the list by now, because the next lines attach the adapter and set its
        // listener.
        mPresenter.initData();

        mMainInterfaceMessageRecycler.setAdapter(mMainInterfaceMessageRecyclerAdapter);
        mMainInterfaceMessageRecyclerAdapter.setListener(new MainInterfaceMessageRecyclerAdapterListener() {
            @Override
            public void onItemClick(final MainInterfaceMessage data, int position) {
                // The row's count is zeroed before the badge refresh so that the recomputed tab 0
                // total leaves out this conversation; updateDB then saves the new helper counts.
                data.setNewMessageCount(0);
                MainInterfaceMessagePresenterOld.getInstance().updateData(data);
                MainBodyViewUpdatePresenter.getInstance().refreshTabMessage();
                AssistDataPresenter.getInstance().updateDB();

                Bundle b = new Bundle();
                // Chat type 1 opens a one-to-one chat keyed by the friend's account and type 2
                // opens a group chat keyed by the group account; any other type opens the chat
                // screen with an empty bundle.
                if(data.getChatType() == 1){
                    b.putBoolean("IsGroupChatFlag", false);
                    b.putString("FriendAccountFlag", data.getAccount());
                }else if(data.getChatType() == 2){
                    b.putBoolean("IsGroupChatFlag", true);
                    b.putString("GroupAccountFlag", data.getAccount());
                }
                startToActivity(ChatMessageView.class, b,false);
            }

            @Override
            public void onItemLongClick(final MainInterfaceMessage data, View view, int position) {
                // A pop-up level of 1 or more selects the second pop-up layout and anything lower
                // selects the first; both share the button wiring in popUpWindowsLogic.
                if(data.getPopUpLevel() >= 1){
                    mDownPopUpWindows.popUpWindows(view,
                            R.layout.view_main_interface_message_down_pop_up_windows_2,new IDownPopUpWindowsCallback(){
                                @Override
                                public void callback() {
                                    popUpWindowsLogic(data);
                                }
                            });
                }else{
                    mDownPopUpWindows.popUpWindows(view,
                            R.layout.view_main_interface_message_down_pop_up_windows,new IDownPopUpWindowsCallback(){
                                @Override
                                public void callback() {
                                    popUpWindowsLogic(data);
                                }
                            });
                }
            }
        });
    }

    @Override
    public void initData(List<MainInterfaceMessage> data) {
        // Creates the adapter over the presenter's list and sets the empty-list background right
        // away.
        mMainInterfaceMessageRecyclerAdapter = new MainInterfaceMessageRecyclerAdapter(data, this.mContext);
        checkRecyclerHaveData();
    }

    /**
     * The presenter may call these update methods from any thread, so each adapter change is
     * posted to the UI thread.
     */
    @Override
    public void addData(final int index, final MainInterfaceMessage data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainInterfaceMessageRecyclerAdapter.addData(index, data);
                // Scrolls to the inserted row so that the new or moved conversation is visible.
                mMainInterfaceMessageRecycler.scrollToPosition(index);
                checkRecyclerHaveData();
            }
        });
    }

    @Override
    public void removeData(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainInterfaceMessageRecyclerAdapter.removeData(index);
                checkRecyclerHaveData();
            }
        });
    }

    @Override
    public void removeAccountIsNull() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After rows without an account are dropped, the tab badge and the stored counts
                // are recalculated, since the unread total can change.
                mMainInterfaceMessageRecyclerAdapter.removeAccountIsNull();
                checkRecyclerHaveData();
                MainBodyViewUpdatePresenter.getInstance().refreshTabMessage();
                AssistDataPresenter.getInstance().updateDB();
            }
        });
    }

    @Override
    public void update(final int index, final MainInterfaceMessage data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainInterfaceMessageRecyclerAdapter.update(index, data);
            }
        });
    }

    @Override
    public void refreshData(final List<MainInterfaceMessage> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainInterfaceMessageRecyclerAdapter.refreshList(data);
            }
        });
    }


    /**
     * Shows the no-data background while the list is empty and clears it as soon as a row exists.
     */
    private void checkRecyclerHaveData(){
        if(mMainInterfaceMessageRecyclerAdapter.getItemCount() < 1){
            mMainInterfaceMessageRecycler.setBackgroundResource(R.mipmap.maininterfacemessageviewnodata_bg2);
        }else{
            mMainInterfaceMessageRecycler.setBackground(null);
        }
    }


    /**
     * Binds the buttons of whichever pop-up layout was just shown to actions on this row.
     */
    private void popUpWindowsLogic(final MainInterfaceMessage data){
        // 关闭
        mDownPopUpWindows.setButtonLogic(R.id.viewMainInterfaceMessageDownPopUpWindowsButtonClose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownPopUpWindows.closeWindows();
            }
        });
        // 删除
        mDownPopUpWindows.setButtonLogic(R.id.viewMainInterfaceMessageDownPopUpWindowsButtonDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownPopUpWindows.closeWindows();
                // The badge is refreshed only after the presenter removes the row, so the row's
                // unread count drops out of the tab total.
                mPresenter.removeData(data);
                MainBodyViewUpdatePresenter.getInstance().refreshTabMessage();
                AssistDataPresenter.getInstance().updateDB();
            }
        });


        // 置顶
        mDownPopUpWindows.setButtonLogic(R.id.viewMainInterfaceMessageDownPopUpWindowsButtonPopUp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownPopUpWindows.closeWindows();
                // The pin is applied to the list through the presenter and also saved on the
                // matching group or friend record; a record that cannot be found is skipped. Group
                // records are looked up by the group account together with the logged-in user's
                // account.
                mPresenter.setPopUp(data);
                if(data.getChatType() == 2){
                    GroupDB db = GroupDBProcessor.getInstance().selectOne(data.getAccount(), App.getInstance().myAccount());
                    if(db != null){
                        db.setGroupPlacedAtTheTopChat(true);
                        GroupDBProcessor.getInstance().update(db, App.getInstance().myAccount());
                    }
                }else if(data.getChatType() == 1){
                    FriendData db = FriendDataPresenter.getInstance().select(data.getAccount());
                    if(db != null){
                        db.setPlacedAtTheTopChat(true);
                        FriendDataPresenter.getInstance().update(db);
                    }
                }

            }
        });

        // 取消置顶
        mDownPopUpWindows.setButtonLogic(R.id.viewMainInterfaceMessageDownPopUpWindowsButtonNoPopUp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownPopUpWindows.closeWindows();
                // Reverses the pin in the list and clears the same stored flag on the group or
                // friend record.
                mPresenter.noPopUP(data);
                if(data.getChatType() == 2){
                    GroupDB db = GroupDBProcessor.getInstance().selectOne(data.getAccount(), App.getInstance().myAccount());
                    if(db != null){
                        db.setGroupPlacedAtTheTopChat(false);
                        GroupDBProcessor.getInstance().update(db, App.getInstance().myAccount());
                    }
                }else if(data.getChatType() == 1){
                    FriendData db = FriendDataPresenter.getInstance().select(data.getAccount());
                    if(db != null){
                        db.setPlacedAtTheTopChat(false);
                        FriendDataPresenter.getInstance().update(db);
                    }
                }
            }
        });
    }



    /**
     * Delivered on the main thread, so toasts and navigation run directly. The error flags show
     * the event's text, while the success flags parse the event's JSON into a group result or a
     * friend response and open the matching search result screen, doing nothing when parsing
     * yields null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld event) {
        if("SearchGroupErrorData".equals(event.getRefreshFlag())){
            ToastUtil.makeText(mContext, event.getData());
        }else if("SearchFriendErrorData".equals(event.getRefreshFlag())){
            ToastUtil.makeText(mContext, event.getData());
        }else if("SearchGroupSuccessData".equals(event.getRefreshFlag())){
            SearchGroupResult data = JSON.parseObject(event.getData(), SearchGroupResult.class);
            if(data != null){
                QRcodeSearch.goGroupSearchResult(data.getGroupAccount(), data.getGroupName(), getActivity());
            }
        }else if("SearchFriendSuccessData".equals(event.getRefreshFlag())){
            ResponseFriendDP data = JSON.parseObject(event.getData(), ResponseFriendDP.class);
            if(data != null){
                QRcodeSearch.goFriendSearchResult(data, getActivity());
            }
        }
    }
}
