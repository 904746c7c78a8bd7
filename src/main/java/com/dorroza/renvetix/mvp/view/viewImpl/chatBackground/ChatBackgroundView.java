/*
 * Lets the user pick one of five chat background images for either a friend or a group
 * conversation and saves the chosen position on that conversation's record. createPresenter reads
 * the account and mode from the launch bundle and loads either the group row or the friend record.
 * initView then builds the title, fills the five-item list, marks the stored choice and attaches
 * the grid, in that order, because the adapter is built from the already-marked list. The right
 * title button writes the adapter's selected index into the loaded record as a string, saves it,
 * asks the chat presenter to refresh the background and closes the screen.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chatBackground;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightTextButton;
import com.dorroza.renvetix.mvp.adapter.chatBackground.ChatBackgroundRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.chatBackground.ChatBackgroundRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.chatBackground.ChatBackgroundSelectData;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessagePresenterOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.tools.AndroidTools;

import java.util.ArrayList;
import java.util.List;

public class ChatBackgroundView extends OldBaseActivity {
    public static final String FlagAccount = "FlagAccount";// 好友账号，or群账号
    public static final String WhichSet = "WhichSet";// group，or xx

    private PluginTitleLeftTextRightTextButton title = null;
    private RecyclerView mChatBackgroundRecycler = null;
    private ChatBackgroundRecyclerAdapter mChatBackgroundRecyclerAdapter = null;
    private List<ChatBackgroundSelectData> mDataList = new ArrayList<ChatBackgroundSelectData>();
    /**
     * Mode flag: "group" selects the group record, and any other value, including null from a
     * missing bundle key, selects the friend record.
     */
    private String curWhichSet = "";
    /**
     * Only one of these two is loaded, depending on the mode; the other stays null.
     */
    private GroupDB curGroupDB = null;
    private FriendData curFriendData = null;

    private boolean isSetGroup(){
        // The literal is the receiver of equals, so a null flag simply yields friend mode.
        if ("group".equals(curWhichSet)){
            return true;
        }
        return false;
    }

    @Override
    public OldBasePresenter createPresenter() {
        // No presenter object is created here; the method is used only to read the launch
        // arguments and load the record to edit.
        Bundle bd = getBundle();
        if (bd != null){
            String flagAccount = bd.getString(FlagAccount);
            curWhichSet = bd.getString(WhichSet);
            if (isSetGroup() == true){
                // The group row is looked up by the group account together with the current user's
                // account.
                curGroupDB = GroupDBProcessor.getInstance().selectOne(flagAccount, App.getInstance().myAccount());
            }else {
                curFriendData = FriendDataPresenter.getInstance().select(flagAccount);
            }
        }
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_chat_background_view;
    }

    @Override
    public void initView() {
        initTitle();
        // initBGData has to run before setChecked, which marks items in mDataList, and both before
        // initRecycler hands that list to the adapter.
        initBGData();
        setChecked();
        initRecycler();
    }

    private void setChecked(){
        int index = 0;
        if (isSetGroup() == true){
            // A stored value is used only when it is exactly one character long, e.g. "3" selects
            // the fourth image; null or longer strings fall back to index 0.
            if (curGroupDB.getGroupChatBG() != null && curGroupDB.getGroupChatBG().length() == 1){
                index = AndroidTools.parseInt(curGroupDB.getGroupChatBG());
            }else {
                index = 0;
            }
        }else {
            if (curFriendData.getChatBG() != null && curFriendData.getChatBG().length() == 1){
                index = AndroidTools.parseInt(curFriendData.getChatBG());
            }else {
                index = 0;
            }
        }
        int len = mDataList.size();
        // Only the item at the index is marked; an index of 5 or more marks none.
        for (int i = 0; i < len; i ++){
            if (i == index){
                mDataList.get(i).setSelect(true);
            }
        }
    }

    private void initBGData(){
        // The order of additions fixes the saved index: background_1 is 0 through background_5 is
        // 4.
        ChatBackgroundSelectData data = new ChatBackgroundSelectData();
        data.setImageID(R.mipmap.background_1);
        mDataList.add(data);

        data = new ChatBackgroundSelectData();
        data.setImageID(R.mipmap.background_2);
        mDataList.add(data);

        data = new ChatBackgroundSelectData();
        data.setImageID(R.mipmap.background_3);
        mDataList.add(data);

        data = new ChatBackgroundSelectData();
        data.setImageID(R.mipmap.background_4);
        mDataList.add(data);

        data = new ChatBackgroundSelectData();
        data.setImageID(R.mipmap.background_5);
        mDataList.add(data);
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    private void backLogic(){
        finish();
    }

    private void initTitle(){
        title = findViewById(R.id.viewChatBackgroundViewTitle);
        title.setTitle("设置聊天背景");
        title.setRight("确定");
        title.setRightClickable(true);
        // The back arrow closes the screen without saving anything.
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });

        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSetGroup() == true){
                    // The index is saved as a decimal string, e.g. 2 becomes "2", which setChecked
                    // reads back since it is one character.
                    curGroupDB.setGroupChatBG(mChatBackgroundRecyclerAdapter.getSelectIndex() + "");
                    GroupDBProcessor.getInstance().update(curGroupDB, App.getInstance().myAccount());
                }else {
                    curFriendData.setChatBG(mChatBackgroundRecyclerAdapter.getSelectIndex() + "");
                    FriendDataPresenter.getInstance().update(curFriendData);
                }
                // The refresh is requested only after the record has been updated, so it sees the
                // new value.
                ChatMessagePresenterOld.getInstance().refreshChatBackground();
                backLogic();
            }
        });
    }
    /*
    recycler
     */
    private void initRecycler(){
        mChatBackgroundRecycler = findViewById(R.id.viewChatBackgroundViewRecyclerView);
        // Three columns, so the five images lay out as one row of three and one of two.
        mChatBackgroundRecycler.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        mChatBackgroundRecycler.setItemAnimator(new DefaultItemAnimator());
        mChatBackgroundRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets 20 px on the left and right and 10 px above and below, so
                // neighbours are 40 px apart across and 20 px apart down.
                int rectOffX = 20;
                int rectOffY = rectOffX / 2;
                outRect.left = rectOffX;
                outRect.right = rectOffX;
                outRect.top = rectOffY;
                outRect.bottom = rectOffY;
            }
        });
        mChatBackgroundRecyclerAdapter = new ChatBackgroundRecyclerAdapter(mContext, mDataList);
        mChatBackgroundRecycler.setAdapter(mChatBackgroundRecyclerAdapter);
        mChatBackgroundRecyclerAdapter.setListener(new ChatBackgroundRecyclerAdapterListener() {
            @Override
            public void OnItemClick(int index) {
                // A tap only changes the selection in the adapter; nothing is stored until the
                // confirm button is pressed.
                mChatBackgroundRecyclerAdapter.selectIndex(index, true);
            }
        });
    }
}
