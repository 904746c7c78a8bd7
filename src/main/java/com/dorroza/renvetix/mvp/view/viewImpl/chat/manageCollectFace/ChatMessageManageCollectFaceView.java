/*
 * Activity screen for managing the user's collected custom faces, shown as a four-column grid fed
 * by a presenter, with a title showing the face count and a bottom bar that is hidden until
 * needed. initView builds the grid first because that is where the adapter gets created, and the
 * title and bottom-bar setup read it; it then registers with EventBus. The title's right button
 * toggles a select mode, held in mCanSelect and mirrored to the adapter, which also shows the
 * bottom bar whose buttons pass the selected faces to the presenter's moveToFirst or deleteList.
 * Each such edit, and a face reported as added through a matching event, sets backMustBeRefresh so
 * that leaving the screen posts a sticky result event.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat.manageCollectFace;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.adapter.chat.manageCollectFace.ChatMessageManageCollectFaceRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.chat.manageCollectFace.ChatMessageManageCollectFaceRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.adapter.photoAlbum.PhotoAlbumDetailedDataItemDecoration;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.chat.manageCollectFace.ChatMessageManageCollectFace;
import com.dorroza.renvetix.mvp.bean.photoAlbum.EnterPhotoAlbumParam;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumType;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessageManageCollectFacePresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.photoAlbum.PhotoAlbumSelectDataView;
import com.dorroza.renvetix.mvp.view.viewInterface.chat.IChatMessageManageCollectFaceView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//聊天消息-管理自定义表情
public class ChatMessageManageCollectFaceView extends OldBaseActivity<IChatMessageManageCollectFaceView, ChatMessageManageCollectFacePresenterOld>
        implements IChatMessageManageCollectFaceView
{

    public final static String TAG = ChatMessageManageCollectFaceView.class.getSimpleName();

    /**
     * Once true, backLogic posts a sticky result event before finishing; it is set by the bottom
     * buttons and by addFaceCallback, and nothing here resets it.
     */
    private boolean backMustBeRefresh = false;
    private RecyclerView chatMessageManageCollectFaceRecyclerView = null;
    private ChatMessageManageCollectFaceRecyclerAdapter chatMessageManageCollectFaceRecyclerAdapter = null;
    private PluginTitleLeftTextRightTextButton title = null;

    private View bottomButtonView = null;
    private TextView bottomButtonViewLeft = null;
    private TextView bottomButtonViewRight = null;

    //可以选择状态
    private boolean mCanSelect = false;



    @Override
    public ChatMessageManageCollectFacePresenterOld createPresenter() {
        return ChatMessageManageCollectFacePresenterOld.getInstance();
    }

    /**
     * System back goes through the same backLogic as the title's back view, so both exits report
     * changes the same way.
     */
    @Override
    public void onBackPressed() {
        backLogic();
    }

    //返回逻辑
    private void backLogic()
    {
        if (backMustBeRefresh)
        {
            MessageEventOld messageEvent = new MessageEventOld();
            messageEvent.setRequestCode(1);
            messageEvent.setReceiveCode(5);
            messageEvent.setResult(MessageEventOld.Yes);
            // Posting sticky keeps the event in EventBus after this activity finishes, so a
            // subscriber that registers later still receives it.
            EventBus.getDefault().postSticky(messageEvent);
        }
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.view_chat_message_manage_collect_face_view;
    }

    @Override
    public void initView() {
        // Order matters: initRecyclerView is where the adapter comes to exist, and
        // refreshTitleData inside initSetTitle reads it; the bottom bar views must be found before
        // showBottomButtonView hides them, or that call would hit null fields.
        initRecyclerView();
        initSetTitle();
        initBottomButtonView();
        showBottomButtonView(false);
        // Registered last because addFaceCallback uses the adapter and the title, which exist only
        // after the calls above; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData(List<ChatMessageManageCollectFace> faceList) {
        // The adapter field is assigned only here, and each new list starts outside select mode.
        chatMessageManageCollectFaceRecyclerAdapter = new ChatMessageManageCollectFaceRecyclerAdapter(this, faceList);
        chatMessageManageCollectFaceRecyclerAdapter.setCanSelect(false);
        mCanSelect = false;
    }

    @Override
    public void refresh(List<ChatMessageManageCollectFace> faceList) {
        // Reapplies mCanSelect after replacing the list so that a refresh while selecting keeps
        // the grid in select mode.
        chatMessageManageCollectFaceRecyclerAdapter.refreshList(faceList, false);
        chatMessageManageCollectFaceRecyclerAdapter.setCanSelect(mCanSelect);
    }

    /**
     * 刷新标题的数据
     */
    private void refreshTitleData()
    {
        if(chatMessageManageCollectFaceRecyclerAdapter != null && title != null)
        {
            // The shown count is one less than the adapter's item count, clamped at zero: 5 items
            // show 4, and an empty adapter shows 0 instead of -1.
            int count = chatMessageManageCollectFaceRecyclerAdapter.getItemCount();
            count = count-1;

            if(count < 0)
            {
                count=0;
            }

            title.setTitle(String.format("添加的单个表情(%d)", (count)));
        }
    }

    //标题
    private void initSetTitle()
    {
        title = findViewById(R.id.viewChatMessageManageCollectFaceViewTitle);
        refreshTitleData();
        title.setRight("整理");
        title.getRightBtn().setBackgroundResource(R.color.colorNo);
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles select mode: the button label flips, the adapter and mCanSelect change
                // together, and the bottom bar is visible only while selecting.
                if(mCanSelect)
                {
                    title.setRight("整理");
                    chatMessageManageCollectFaceRecyclerAdapter.setCanSelect(false);
                    mCanSelect = false;
                    showBottomButtonView(false);
                }
                else
                {
                    title.setRight("完成");
                    chatMessageManageCollectFaceRecyclerAdapter.setCanSelect(true);
                    mCanSelect = true;
                    showBottomButtonView(true);
                }
            }
        });
    }

    //初始化recyclerView
    private void initRecyclerView()
    {
        chatMessageManageCollectFaceRecyclerView = findViewById(R.id.viewChatMessageManageCollectFaceViewRecyclerView);

        // Four columns, scrolling vertically.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        chatMessageManageCollectFaceRecyclerView.setLayoutManager(mLayoutManager);
        chatMessageManageCollectFaceRecyclerView.setItemAnimator(new DefaultItemAnimator());
        chatMessageManageCollectFaceRecyclerView.addItemDecoration(new PhotoAlbumDetailedDataItemDecoration());

        // The adapter field stays null until this call leads to initData(List), so setAdapter and
        // setListener below depend on it having happened by the time it returns.
        mPresenter.initData();
        chatMessageManageCollectFaceRecyclerView.setAdapter(chatMessageManageCollectFaceRecyclerAdapter);

        chatMessageManageCollectFaceRecyclerAdapter.setListener(new ChatMessageManageCollectFaceRecyclerAdapterListener() {
            @Override
            public void OnImageClick(boolean canClick,int position) {

                // canClick comes from the adapter; when false the tap does nothing, otherwise it
                // opens the photo album in image mode with this screen's TAG in the parameters.
                if (!canClick)
                {
                    return;
                }

                Bundle bundle = new Bundle();
                EnterPhotoAlbumParam enterPhotoAlbumParam = new EnterPhotoAlbumParam();
                enterPhotoAlbumParam.setTag(TAG);
                enterPhotoAlbumParam.setPhotoAlbumType(PhotoAlbumType.PAT_Image);
                bundle.putSerializable(EnterPhotoAlbumParam.Flag, enterPhotoAlbumParam);
                startToActivity(PhotoAlbumSelectDataView.class, bundle,false);
            }

            @Override
            public void OnCheckMarkClick(ChatMessageManageCollectFace item, int position) {
                // Selection is stored on the item itself; the bottom buttons later act on the
                // adapter's getSelectList.
                item.setSelect(true);
            }

            @Override
            public void OnSelectBtnClick(ChatMessageManageCollectFace item, int position) {
                item.setSelect(false);
            }
        });
    }

    private void initBottomButtonView()
    {
        bottomButtonView = findViewById(R.id.viewChatMessageManageCollectFaceViewBottomButton);
        bottomButtonViewLeft = findViewById(R.id.viewChatMessageManageCollectFaceViewBottomButtonLeft);
        bottomButtonViewRight = findViewById(R.id.viewChatMessageManageCollectFaceViewBottomButtonRight);


        bottomButtonViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only in select mode, and flags backMustBeRefresh so that leaving reports
                // the change.
                if(mCanSelect)
                {
                    backMustBeRefresh = true;
                    mPresenter.moveToFirst(chatMessageManageCollectFaceRecyclerAdapter.getSelectList());
                }
            }
        });

        bottomButtonViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCanSelect)
                {
                    backMustBeRefresh = true;
                    mPresenter.deleteList(chatMessageManageCollectFaceRecyclerAdapter.getSelectList());
                    // This title uses the raw item count read right after deleteList returns, not
                    // the count minus one that refreshTitleData shows.
                    title.setTitle(String.format("添加的单个表情(%d)", (chatMessageManageCollectFaceRecyclerAdapter.getItemCount())));
                }
            }
        });
    }

    //显示和隐藏
    private void showBottomButtonView(boolean isShow)
    {
        // GONE rather than INVISIBLE, so the bar takes no layout space outside select mode.
        if(isShow)
        {
            bottomButtonView.setVisibility(View.VISIBLE);
            bottomButtonViewLeft.setVisibility(View.VISIBLE);
            bottomButtonViewRight.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomButtonView.setVisibility(View.GONE);
            bottomButtonViewLeft.setVisibility(View.GONE);
            bottomButtonViewRight.setVisibility(View.GONE);
        }
    }



    //添加表情回掉
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addFaceCallback(MessageEventOld messageEvent) {
        // Only an event whose request code, receive code and yes result all match is handled; any
        // other event on the bus is ignored. A match marks the screen changed, asks the presenter
        // to reload and updates the title.
        if (messageEvent.getRequestCode() == 4) {
            if (messageEvent.getReceiveCode() == 1) {
                if (messageEvent.isYes()) {
                    backMustBeRefresh = true;

                    mPresenter.refresh();

                    refreshTitleData();
                }
            }
        }
    }
}
