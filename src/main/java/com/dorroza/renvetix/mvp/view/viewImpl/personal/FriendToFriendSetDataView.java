/*
 * Shows the chat-settings screen for one friend, whose record is looked up from the launch bundle
 * in createPresenter and held in curFriend for every listener to read and change. Two image
 * toggles, do-not-disturb and pin-to-top, redraw their icon through showRadioOpen, write the new
 * flag into curFriend and save it with FriendDataPresenter.update. Pin-to-top also moves the
 * friend's main-list entry through setPopUp or noPopUp. Other buttons open the chat-background and
 * create-group screens with the friend's account in the bundle, or, after a confirm dialog, delete
 * the stored chat history and drop the main-list entry.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.personal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.processor.FriendChatDBProcessor;
import com.dorroza.renvetix.common.component.MyDialog;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessagePresenterOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.presenter.mainInterfaceMessage.MainInterfaceMessagePresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.chatBackground.ChatBackgroundView;
import com.dorroza.renvetix.mvp.view.viewImpl.group.CreateNewGroupView;

public class FriendToFriendSetDataView extends OldBaseActivity
{
    /**
     * The class name doubles as the bundle key under which the caller passes the friend's account.
     */
    public static final String Flag = FriendToFriendSetDataView.class.getName();

    private PluginTitleLeftTextRightImageButton title = null;

    private ImageView createNewGroupBtn = null;
    private ImageView headImage = null;
    private TextView headName = null;
    private ImageView notDisturbBtn = null;
    private ImageView placedAtTheTopChatBtn = null;
    private TextView setChatBGBtn = null;
    private TextView clearChatDataBtn = null;

    /**
     * Set once in createPresenter and mutated in place by the toggle listeners, so later saves
     * carry all earlier changes.
     */
    private FriendData curFriend = null;

    @Override
    public OldBasePresenter createPresenter()
    {
        Bundle bundle = getBundle();
        if(bundle != null)
        {
            // A missing bundle leaves curFriend null, which initButton checks before wiring any
            // listener.
            curFriend = FriendDataPresenter.getInstance().select(bundle.getString(FriendToFriendSetDataView.Flag));
        }
        // No presenter is built; all data access goes through the shared presenter singletons.
        return null;
    }

    @Override
    public int setLayout()
    {
        return R.layout.view_friend_to_friend_set_data_view;
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    /**
     * The hardware back key and the title's back view both end here, so any extra exit step
     * belongs in this one place.
     */
    private void backLogic()
    {
        finish();
    }

    @Override
    public void initView()
    {
        initTitle();
        initButton();
    }

    private void initTitle()
    {
        title = findViewById(R.id.viewFriendToFriendSetDataViewTitle);
        title.setTitle("聊天信息");
        title.getRightBtn().setVisibility(View.GONE);
        title.callBackView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                backLogic();
            }

        });
    }

    private void initButton()
    {
        headImage = findViewById(R.id.viewFriendToFriendSetDataViewFriendHeadImage);
        headName = findViewById(R.id.viewFriendToFriendSetDataViewFriendName);
        createNewGroupBtn = findViewById(R.id.viewFriendToFriendSetDataViewCreateGroup);
        notDisturbBtn = findViewById(R.id.viewFriendToFriendSetDataViewNotDisturb);
        placedAtTheTopChatBtn = findViewById(R.id.viewFriendToFriendSetDataViewPlacedAtTheTopChat);
        setChatBGBtn = findViewById(R.id.viewFriendToFriendSetDataViewSetChatBG);
        clearChatDataBtn = findViewById(R.id.viewFriendToFriendSetDataViewClearChatData);

        // The views are still looked up, but without a friend no state is shown and no button gets
        // a listener.
        if(curFriend == null)
        {
            return;
        }

        showRadioOpen(curFriend.isMessageNotDisturb(), notDisturbBtn);
        showRadioOpen(curFriend.isPlacedAtTheTopChat(), placedAtTheTopChatBtn);

        notDisturbBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // showRadioOpen returns its argument, so rtn is the negated flag; the icon is
                // redrawn before the record is changed and saved.
                boolean rtn = showRadioOpen(!curFriend.isMessageNotDisturb(), notDisturbBtn);
                curFriend.setMessageNotDisturb(rtn);
                FriendDataPresenter.getInstance().update(curFriend);
            }
        });

        placedAtTheTopChatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                boolean rtn = showRadioOpen(!curFriend.isPlacedAtTheTopChat(), placedAtTheTopChatBtn);
                curFriend.setPlacedAtTheTopChat(rtn);
                FriendDataPresenter.getInstance().update(curFriend);

                // Looks up the main-list entry for this account with chat type 1, the same type
                // used when clearing history below.
                MainInterfaceMessage mainMessage = MainInterfaceMessagePresenterOld.getInstance().isHave(
                        1, curFriend.getAccount());
                if(rtn)
                {
                    MainInterfaceMessagePresenterOld.getInstance().setPopUp(mainMessage);
                }
                else
                {
                    MainInterfaceMessagePresenterOld.getInstance().noPopUP(mainMessage);
                }
            }
        });

        String name = curFriend.getMyRemark();
        if(name == null)
        {
            name = "空";
        }
        // Any remark of three or more characters is cut to its first three plus an ellipsis:
        // "Alexander" becomes "Ale...", and a three-letter "Bob" becomes "Bob...".
        if(name.length() >= 3)
        {
            name = name.substring(0, 3) + "...";
        }
        headName.setText(name);

        setChatBGBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The background screen receives the account and a "friend" marker under these
                // string keys, which it must read with the same names.
                bundle.putString("FlagAccount", curFriend.getAccount());
                bundle.putString("WhichSet", "friend");
                startToActivity(ChatBackgroundView.class, bundle, false);
            }
        });

        clearChatDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder is captured by both button listeners so each can dismiss the dialog
                // itself.
                MyDialog.Builder builder = new MyDialog.Builder(mContext);
                builder.setMessage("是否清理和[" + curFriend.getMyRemark() + "]的聊天记录?");
                builder.setNoButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                builder.dismiss();
                            }
                        });
                builder.setYesButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The dialog is closed first, then stored messages are deleted by
                                // the pair of own account and friend account.
                                builder.dismiss();

                                /// 清理和这个好友的聊天记录
                                FriendChatDBProcessor.getInstance().delete(
                                        App.getInstance().getMyAccountDB().getAccount(),
                                        curFriend.getAccount());

                                // A fresh entry carrying only account and chat type 1 serves as
                                // the key for removeData.
                                MainInterfaceMessage delete = new MainInterfaceMessage();
                                delete.setAccount(curFriend.getAccount());
                                delete.setChatType(1);
                                MainInterfaceMessagePresenterOld.getInstance().removeData(delete);
                                // Refreshes the chat message presenter after its history rows were
                                // deleted.
                                ChatMessagePresenterOld.getInstance().refreshData();
                                showMessage("删除成功");
                            }
                        });
                builder.create().show();

            }
        });

        createNewGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The create-group screen gets the int 1 under its own Flag key plus this friend's
                // account under "DefaultAccountFlag".
                bundle.putInt(CreateNewGroupView.Flag, 1);
                bundle.putString("DefaultAccountFlag", curFriend.getAccount());
                startToActivity(CreateNewGroupView.class, bundle, false);
            }
        });
    }


    /**
     * Loads the open or closed radio icon with Glide, centred inside the view, and hands back the
     * same flag so callers can store what was drawn.
     */
    private boolean showRadioOpen(boolean open, ImageView view)
    {
        if(open)
        {
            Glide.with(mContext).load(R.mipmap.icon_radio_open).centerInside().into(view);
        }
        else
        {
            Glide.with(mContext).load(R.mipmap.icon_radio_close).centerInside().into(view);
        }
        return open;
    }
}
