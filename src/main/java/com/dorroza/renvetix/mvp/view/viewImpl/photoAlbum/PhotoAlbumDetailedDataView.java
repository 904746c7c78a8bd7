/*
 * Shows the media items of one album folder in a four-column grid and lets the user tick up to
 * nine of them to send into a chat. createPresenter reads a PhotoAlbumCommunicateData (media type,
 * folder, check-mark mode) and an EnterPhotoAlbumParam (calling screen and chat target) from the
 * bundle and passes the first to the presenter. During initRecyclerView the presenter's initData
 * must call back initData(list), which creates the adapter that is attached and given listeners
 * right after. The adapter's curSelectIndex counts selections for both the numbering on items and
 * the confirm label. Confirm sends every ticked image, gif or video to the group or single chat
 * named in the param. Tapping an item instead opens a single-item view when the caller is the
 * collect-face manager or the head-image screen.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.photoAlbum;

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
import com.dorroza.renvetix.mvp.adapter.photoAlbum.PhotoAlbumDetailedDataItemDecoration;
import com.dorroza.renvetix.mvp.adapter.photoAlbum.PhotoAlbumDetailedDataRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.photoAlbum.PhotoAlbumDetailedDataRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.photoAlbum.EnterPhotoAlbumParam;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumCommunicateData;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumDataType;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumDetailedData;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessagePresenterOld;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;
import com.dorroza.renvetix.mvp.presenter.photoAlbum.PhotoAlbumDetailedDataPresenterOld;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.manageCollectFace.ChatMessageManageCollectFaceView;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.selfSend.GroupChatSelfSend;
import com.dorroza.renvetix.mvp.view.viewImpl.chat.simpleTool.selfSend.SingleChatSelfSend;
import com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation.MyHeadView;
import com.dorroza.renvetix.mvp.view.viewInterface.photoAlbum.IPhotoAlbumDetailDataView;

import java.util.List;

public class PhotoAlbumDetailedDataView extends OldBaseActivity<IPhotoAlbumDetailDataView, PhotoAlbumDetailedDataPresenterOld> implements IPhotoAlbumDetailDataView {

    private RecyclerView photoAlbumDetailedDataRecyclerView = null;
    private PhotoAlbumDetailedDataRecyclerAdapter photoAlbumDetailedDataRecyclerAdapter = null;
    private PluginTitleLeftTextRightTextButton title = null;

    /**
     * Both fields stay null when the activity starts without a bundle; each later use checks for
     * that.
     */
    private PhotoAlbumCommunicateData communicateData = null;
    private EnterPhotoAlbumParam enterPhotoAlbumParam = null;

    @Override
    public PhotoAlbumDetailedDataPresenterOld createPresenter()
    {
        Bundle bundle = getBundle();
        if(bundle != null)
        {
            communicateData = (PhotoAlbumCommunicateData)bundle.getSerializable(PhotoAlbumCommunicateData.Flag);
            enterPhotoAlbumParam = (EnterPhotoAlbumParam)bundle.getSerializable(EnterPhotoAlbumParam.Flag);
        }

        // Without communicate data the presenter gets all media types, no folder and check marks
        // off.
        int type = PhotoAlbumDataType.PADT_All;
        String folder = null;
        boolean useCheckMark = false;
        if(communicateData != null)
        {
            type = communicateData.getType();
            folder = communicateData.getFolder();
            useCheckMark = communicateData.isUseCheckMark();
        }

        return new PhotoAlbumDetailedDataPresenterOld(this, type, folder, useCheckMark);
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    private void backLogic()
    {
        finish();
    }

    @Override
    public int setLayout()
    {
        return R.layout.view_photo_album_detailed;
    }

    @Override
    public void initView()
    {
        initSetTitle();
        initRecyclerView();
    }

    @Override
    public void initData(List<PhotoAlbumDetailedData> list)
    {
        // Invoked from the presenter during mPresenter.initData; the adapter must exist before
        // initRecyclerView calls setAdapter and setListener on it.
        photoAlbumDetailedDataRecyclerAdapter = new PhotoAlbumDetailedDataRecyclerAdapter(this, list);
    }

    private void initSetTitle()
    {
        title = findViewById(R.id.viewPhotoAlbumDetailedTitle);
        // A folder name becomes the title; otherwise a fixed placeholder title is used.
        if(communicateData != null && communicateData.getFolder() != null) {
            title.setTitle(communicateData.getFolder());
        }
        else {
            title.setTitle("未知");
        }
        title.callBackView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                List<PhotoAlbumDetailedData> list = photoAlbumDetailedDataRecyclerAdapter.getSelectList();
                // With no enter param the count is forced to 0, so nothing is sent; the chat list
                // is still refreshed and the screen still closes.
                int len = enterPhotoAlbumParam == null ? 0 : list.size();
                PhotoAlbumDetailedData check = null;
                // Both the friend and the group are looked up whatever the chat kind; only the one
                // matching isGroupChat is used.
                FriendData friendData = enterPhotoAlbumParam == null ? null : FriendDataPresenter.getInstance().select(enterPhotoAlbumParam.getFriendAccount());
                GroupDB groupDB = enterPhotoAlbumParam == null ? null : GroupDBProcessor.getInstance().selectOne(enterPhotoAlbumParam.getGroupAccount(), App.getInstance().myAccount());
                for(int i = 0; i < len; i++)
                {
                    check = list.get(i);
                    // Every type sends the item's thumbnail path; videos also pass their duration.
                    if(check.getDataType() == PhotoAlbumDataType.PADT_Image)
                    {
                        if(enterPhotoAlbumParam != null)
                        {
                            if(enterPhotoAlbumParam.isGroupChat())
                            {
                                GroupChatSelfSend.sendImage(check.getThumbnailImage(),groupDB.getGroupAccount(), groupDB.getGroupName());
                            }
                            else
                            {
                                // A friend with no stored record is still sent to, using the
                                // account from the param and a fixed display name instead of a
                                // remark.
                                if(friendData == null)
                                {
                                    SingleChatSelfSend.sendImage(check.getThumbnailImage(), enterPhotoAlbumParam.getFriendAccount(), "陌生人");
                                }
                                else
                                {
                                    SingleChatSelfSend.sendImage(check.getThumbnailImage(), friendData.getAccount(), friendData.getMyRemark());
                                }
                           }
                        }
                    }
                    else if(check.getDataType() == PhotoAlbumDataType.PADT_Gif)
                    {
                        if(enterPhotoAlbumParam.isGroupChat())
                        {
                            GroupChatSelfSend.sendGif(check.getThumbnailImage(), groupDB.getGroupAccount(), groupDB.getGroupName());
                        }
                        else
                        {
                            if(friendData == null)
                            {
                                SingleChatSelfSend.sendGif(check.getThumbnailImage(), enterPhotoAlbumParam.getFriendAccount(), "陌生人");
                            }
                            else
                            {
                                SingleChatSelfSend.sendGif(check.getThumbnailImage(), friendData.getAccount(), friendData.getMyRemark());
                            }
                        }
                    }
                    else if(check.getDataType() == PhotoAlbumDataType.PADT_Video)
                    {
                        if(enterPhotoAlbumParam.isGroupChat())
                        {
                            GroupChatSelfSend.sendVideo(check.getThumbnailImage(), check.getVideoTime(),
                                    groupDB.getGroupAccount(), groupDB.getGroupName());
                        }
                        else
                        {
                            if(friendData == null)
                            {
                                SingleChatSelfSend.sendVideo(check.getThumbnailImage(), check.getVideoTime(),
                                        enterPhotoAlbumParam.getFriendAccount(), "陌生人");
                            }
                            else
                            {
                                SingleChatSelfSend.sendVideo(check.getThumbnailImage(), check.getVideoTime(),
                                        friendData.getAccount(), friendData.getMyRemark());
                            }
                        }
                    }
                }
                // After queuing all sends the chat list's item heights are refreshed and this
                // screen closes.
                ChatMessagePresenterOld.getInstance().refreshRecyclerItemHeight();
                PhotoAlbumDetailedDataView.this.finish();
            }
        });

        if(enterPhotoAlbumParam != null)
        {
            // When opened from the collect-face manager, the confirm button is hidden, so sending
            // is never offered there.
            if(enterPhotoAlbumParam.compareTag(ChatMessageManageCollectFaceView.TAG))
            {
                title.getRightBtn().setVisibility(View.GONE);
            }
        }
        // Confirm stays disabled until the first check mark enables it.
        title.setRightClickable(false);
    }

    private void initRecyclerView()
    {
        photoAlbumDetailedDataRecyclerView = findViewById(R.id.viewPhotoAlbumDetailedRecyclerView);

        // Four columns, scrolling vertically.
        GridLayoutManager layoutManager =  new GridLayoutManager(this, 4,
                RecyclerView.VERTICAL, false);
        photoAlbumDetailedDataRecyclerView.setLayoutManager(layoutManager);

        // Item动画
        photoAlbumDetailedDataRecyclerView.setItemAnimator(new DefaultItemAnimator());

        photoAlbumDetailedDataRecyclerView.addItemDecoration(new PhotoAlbumDetailedDataItemDecoration());

        // Must run before setAdapter, since it is what creates the adapter through initData.
        mPresenter.initData();
        photoAlbumDetailedDataRecyclerView.setAdapter(photoAlbumDetailedDataRecyclerAdapter);
        photoAlbumDetailedDataRecyclerAdapter.setListener(new PhotoAlbumDetailedDataRecyclerAdapterListener(){

            @Override
            public void OnImageClick(PhotoAlbumDetailedData data, int position)
            {
                // Taps act only with both bundle objects present; both callers get the same bundle
                // with the tapped item's thumbnail path added.
                if(enterPhotoAlbumParam != null && communicateData != null)
                {
                    if(enterPhotoAlbumParam.compareTag(ChatMessageManageCollectFaceView.TAG))
                    {
                        String filePath = data.getThumbnailImage();

                        Bundle bundle = new Bundle();
                        bundle.putSerializable(PhotoAlbumCommunicateData.Flag, communicateData);
                        bundle.putSerializable(EnterPhotoAlbumParam.Flag, enterPhotoAlbumParam);
                        bundle.putString("PhotoAlbumDetailedSingleDisplayViewFilePath", filePath);
                        startToActivity(PhotoAlbumDetailedSingleDisplayView.class, bundle, true);
                    }
                    else if(enterPhotoAlbumParam.compareTag(MyHeadView.TAG))
                    {
                        String filePath = data.getThumbnailImage();

                        Bundle bundle = new Bundle();
                        bundle.putSerializable(PhotoAlbumCommunicateData.Flag, communicateData);
                        bundle.putSerializable(EnterPhotoAlbumParam.Flag, enterPhotoAlbumParam);
                        bundle.putString("PhotoAlbumDetailedSingleDisplayViewFilePath", filePath);
                        startToActivity(PhotoAlbumDetailedSingleDisplayView.class, bundle, true);
                    }
                }
            }

            @Override
            public boolean OnCheckMarkClick(PhotoAlbumDetailedData data, int position)
            {
                // curSelectIndex is the number given to the next tick; once it reaches 10 the tick
                // is refused and false is returned, so the highest number this method assigns is
                // 9.
                if(photoAlbumDetailedDataRecyclerAdapter.curSelectIndex >= 10)
                {
                    showMessage("最多只能选择9个");
                    return false;
                }
                title.setRightClickable(true);

                // The item takes the current index as its number and the title shows it, e.g.
                // index 4 gives the item 4 and "确定(4/9)", then the index becomes 5.
                data.setCheckMarkNumber(photoAlbumDetailedDataRecyclerAdapter.curSelectIndex);
                title.setRight(String.format("确定(%d/9)", photoAlbumDetailedDataRecyclerAdapter.curSelectIndex));
                photoAlbumDetailedDataRecyclerAdapter.curSelectIndex++;
                return true;
            }

            @Override
            public boolean OnNumberClick(PhotoAlbumDetailedData data, int position)
            {
                // The index never drops below 1; the title then shows the new index minus one as
                // the count.
                if(photoAlbumDetailedDataRecyclerAdapter.curSelectIndex > 1)
                {
                    photoAlbumDetailedDataRecyclerAdapter.curSelectIndex--;
                }
                // For example an index of 3 drops to 2 and the title shows 1/9; an index of 2
                // drops to 1, so the count is 0 and confirm goes back to plain text and is
                // disabled.
                if(photoAlbumDetailedDataRecyclerAdapter.curSelectIndex - 1 > 0)
                {
                    title.setRight(String.format("确定(%d/9)", photoAlbumDetailedDataRecyclerAdapter.curSelectIndex - 1));
                }
                else
                {
                    title.setRight("确定");
                    title.setRightClickable(false);
                }
                return true;
            }
        });
    }
}
