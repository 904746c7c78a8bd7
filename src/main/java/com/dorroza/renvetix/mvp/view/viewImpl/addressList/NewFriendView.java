/*
 * Lists friend requests together with fixed shortcut rows for account search, the user's own QR
 * code, QR scanning and phone contacts, and handles adding or deleting requests. The presenter
 * singleton supplies the rows: initRecyclerData calls its initData, which must call back
 * initData(list) to build the adapter before it is attached, and later add, remove and update
 * calls are posted to the UI thread. When rows are added or removed, adjustViewScroll compares the
 * content height with the view height to turn scrolling on or off. Clicking a shortcut row opens
 * the screen for its type, the request button sends an add-friend call through the chat SDK, a
 * long press on a request row offers deletion, and scan results come back through
 * onActivityResult.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.addressList;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncFriendData;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.myLayoutManager.MyLinearLayoutManager;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.adapter.addressList.requestAddFriend.RequestAddFriendRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.addressList.requestAddFriend.RequestAddFriendRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.addressList.RequestAddFriend;
import com.dorroza.renvetix.mvp.bean.addressList.RequestAddFriendConstant;
import com.dorroza.renvetix.mvp.presenter.addressList.RequestAddFriendPresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.CustomCaptureActivity2;
import com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode.QRcodeSearch;
import com.dorroza.renvetix.mvp.view.viewImpl.pushItToSomeone.PhoneInvitedView;
import com.dorroza.renvetix.mvp.view.viewImpl.searchFriend.SearchAccountOrPhoneView;
import com.dorroza.renvetix.mvp.view.viewInterface.addressList.INewFriendView;
import com.dorroza.renvetix.net.netReceive.friend.FriendLogic;
import com.dorroza.renvetix.tools.downPopUpWindows.DownPopUpWindows;
import com.dorroza.renvetix.tools.downPopUpWindows.IDownPopUpWindowsCallback;

import java.util.List;

import sdk.ChatSDK;
import sdk.IMessageCallback;

public class NewFriendView extends OldBaseActivity<INewFriendView, RequestAddFriendPresenterOld> implements INewFriendView {

    private RecyclerView mNewFriendRecycler = null;                                                         // 列表
    private RequestAddFriendRecyclerAdapter mNewFriendRecyclerAdapter = null;                               // 列表Adapter
    private PluginTitleLeftTextRightImageButton title = null;                                               // 标题
    /**
     * Holds the activity so anonymous listeners can pass it where an Activity is needed, as when
     * starting the scanner.
     */
    private NewFriendView self = null;                                                                      // self

    private DownPopUpWindows mDownPopUpWindows = null;                                                      // 向下弹窗

    @Override
    public RequestAddFriendPresenterOld createPresenter() {
        return RequestAddFriendPresenterOld.getInstance();
    }

    @Override
    public int setLayout() {
        return R.layout.view_new_friend_view;
    }

    @Override
    public void initView() {
        self = this;
        initTitle();
        initRecyclerData();
        // Only the long-press handler and its menu use this window.
        mDownPopUpWindows = new DownPopUpWindows(this);
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    private void backLogic() {
        this.finish();
    }

    private void initTitle(){
        title = findViewById(R.id.viewNewFriendViewTitle);
        title.setTitle("新的朋友");
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
        // This screen has no title action, so the right button is hidden.
        title.getRightBtn().setVisibility(View.GONE);
    }

    /**
     * 初始化Adapter数据，并把数据传递给Adapter
     */
    @Override
    public void initData(final List<RequestAddFriend> list) {
        // Builds the adapter only; initRecyclerData attaches it once the presenter's initData has
        // called this.
        mNewFriendRecyclerAdapter = new RequestAddFriendRecyclerAdapter(mContext,list);
    }

    /**
     * 在Adapter上追加一条数据
     * @param requestAddFriend
     */
    @Override
    public void add(final RequestAddFriend requestAddFriend) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNewFriendRecyclerAdapter.add(requestAddFriend);
                // Adding or removing changes the total row height, so the scroll switch is
                // re-checked; update below replaces a row in place and does not re-check.
                adjustViewScroll();
            }
        });
    }

    /**
     * 在Adapter上移除一条数据
     * @param index
     */
    @Override
    public void remove(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNewFriendRecyclerAdapter.remove(index);
                adjustViewScroll();
            }
        });
    }

    /**
     * 在Adapter上更新一条数据
     * @param index
     * @param requestAddFriend
     */
    @Override
    public void update(final int index, final RequestAddFriend requestAddFriend) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNewFriendRecyclerAdapter.update(index,requestAddFriend);
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initRecyclerData() {
        mNewFriendRecycler = findViewById(R.id.viewNewFriendViewRequestAddFriendRecyclerView);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        mNewFriendRecycler.setLayoutManager(layoutManager);
        mNewFriendRecycler.setItemAnimator(new DefaultItemAnimator());
        // Fixed size tells the RecyclerView that adapter changes do not resize it, and nested
        // scrolling is off, so scrolling depends on the layout manager flag set in
        // adjustViewScroll.
        mNewFriendRecycler.setHasFixedSize(true);
        mNewFriendRecycler.setNestedScrollingEnabled(false);
        // Must come before setAdapter and setListener, since the adapter field is assigned only in
        // initData(list); if that callback has not run yet, both calls act on null.
        mPresenter.initData();
        mNewFriendRecycler.setAdapter(mNewFriendRecyclerAdapter);
        // Delayed by 50 ms so the check runs after layout; before layout getHeight() returns 0,
        // and the comparison would be made against 0.
        mNewFriendRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustViewScroll();
            }
        },50);
        mNewFriendRecyclerAdapter.setListener(new RequestAddFriendRecyclerAdapterListener() {
            @Override
            public void OnItemClick(RequestAddFriend data, int position) {
                // Dispatches on the fixed row types; request rows match none of these branches and
                // do nothing on a plain click.
                if(data.getViewType() == RequestAddFriendConstant.ViewType_Search){
                    startToActivity(SearchAccountOrPhoneView.class,false);
                }else if(data.getViewType() == RequestAddFriendConstant.ViewType_MyQrcode){
                    startToActivity(MyQrcodeView.class,false);
                }else if(data.getViewType() == RequestAddFriendConstant.ViewType_QrcodeScan){
                    // Request code 11 must match the check in onActivityResult, where the scan
                    // result comes back.
                    CustomCaptureActivity2.start(self,11, R.style.XQRCodeTheme_Custom);
                }else if(data.getViewType() == RequestAddFriendConstant.ViewType_PhoneContact){
                    startToActivity(PhoneInvitedView.class,false);
                }
            }

            @Override
            public void OnRequestButtonClick(RequestAddFriend data,int position) {
                // Sends the request for the row's account; the row is updated only after the
                // server replies, in addFriend.
                addFriend(data.getAccount());
            }

            @Override
            public boolean OnItemLongClick(final RequestAddFriend data, final View convertView, final int position) {
                // Only request rows (type 6) get the delete menu; the fixed rows have no account.
                if(data.getViewType() == RequestAddFriendConstant.ViewType_RequestData){
                    mDownPopUpWindows.popUpWindows(convertView, R.layout.view_new_friend_down_pop_up_windows, new IDownPopUpWindowsCallback() {
                        @Override
                        public void callback() {
                            popUpWindowsLogic(data.getAccount());
                        }
                    });
                    // True consumes the long press so no other click handling follows; every other
                    // row type returns false.
                    return true;
                }
                return false;
            }

        });
    }

    /**
     * Enables scrolling only when the rows need at least the view's height. Example: a 1000 px
     * view with 1200 px of rows scrolls, with 600 px it stays fixed, and equal heights count as
     * scrolling.
     */
    private void adjustViewScroll(){
        final int recyclerViewHeight = mNewFriendRecycler.getHeight();
        final int allItemHeight = mNewFriendRecyclerAdapter.getAllItemHeight();
        if(allItemHeight>=recyclerViewHeight){
            ((MyLinearLayoutManager)mNewFriendRecycler.getLayoutManager()).setScrollEnabled(true);
        }else{
            ((MyLinearLayoutManager)mNewFriendRecycler.getLayoutManager()).setScrollEnabled(false);
        }
    }

    /**
     * 监听返回值
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode, data);
        // RESULT_OK carries a decoded scan for QRcodeSearch to handle, while RESULT_ALBUM carries
        // the Uri of a picked image to decode and also needs non-null data; other request or
        // result codes are ignored.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            QRcodeSearch.handleScanResult(data,this);
        }else if (requestCode == 11 && resultCode == CustomCaptureActivity2.RESULT_ALBUM && data != null) {
            Uri uri = data.getData();
            QRcodeSearch.getAnalyzeQRCodeResult(NewFriendView.this,uri);
        }
    }

    private void popUpWindowsLogic(final String account){

        mDownPopUpWindows.setButtonLogic(R.id.viewNewFriendDownPopUpWindowsButtonClose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownPopUpWindows.closeWindows();
            }
        });

        mDownPopUpWindows.setButtonLogic(R.id.viewNewFriendDownPopUpWindowsButtonDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownPopUpWindows.closeWindows();
                // Deletion is passed to the presenter by account rather than by list index.
                mPresenter.remove(account);
            }
        });

    }

    /**
     * @DESCRIPTION: 添加好友
     *
     * @param friendAccount
     */
    private void addFriend(final String friendAccount){
        // The loading indicator shown here is closed in both the success and the failure branch.
        serverInteractionHaveLoading(mActivity, new IServerInteractionCallback() {
            @Override
            public void serverCallback() {
                ChatSDK.getInstance().friend_addFriend(App.getInstance().myAccount(),friendAccount, new IMessageCallback() {
                    @Override
                    public void succeed(final String data) {
                        // SDK callbacks are moved to the UI thread before they touch the loading
                        // view or the presenter.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                // If the reply parses to null, only the loading is closed;
                                // otherwise the presenter's updatePass gets the account and the
                                // server's sync time, and the friend data is then handed to
                                // FriendLogic.
                                SyncFriendData syncData = JSON.parseObject(data , SyncFriendData.class);
                                if(syncData != null){
                                    mPresenter.updatePass(friendAccount,syncData.getSyncTime());
                                    FriendLogic.addFriend(syncData);
                                }
                            }
                        });
                    }

                    @Override
                    public void failure(final String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                // The failure text from the SDK is shown unchanged.
                                showMessage(s);
                            }
                        });
                    }
                });
            }
        });
    }

}
