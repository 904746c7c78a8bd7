/*
 * Fragment that shows the chat face picker: a horizontal strip of face categories above a
 * ViewPager2 whose pages are grids of emoji or image faces. On creation it registers with the
 * ChatMessageFacePresenter singleton and asks it for data. It then builds the strip, and after
 * that one page for each faceDataList entry from index 2 on, so strip entry p pairs with page p -
 * 2. Taps on the strip move the pager, and page changes move the strip's highlight back. A long
 * press shows a preview popup and locks paging until release, and picked faces go out through
 * FaceViewCallbackListener.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat.faceView;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.emoji.text.EmojiCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.adapter.chat.face.ChatMessageFaceViewFaceManagerRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.chat.face.ChatMessageFaceViewFaceManagerRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.adapter.chat.face.ChatMessageFaceViewFaceViewPager2Adapter;
import com.dorroza.renvetix.mvp.adapter.chat.face.ChatMessageFaceViewFaceViewPager2ItemAdapterHolderListener;
import com.dorroza.renvetix.mvp.adapter.chat.face.ChatMessageFaceViewFaceViewPager2ItemImageAdapter;
import com.dorroza.renvetix.mvp.adapter.chat.face.ChatMessageFaceViewFaceViewPager2ItemType;
import com.dorroza.renvetix.mvp.adapter.chat.face.FaceViewCallbackListener;
import com.dorroza.renvetix.mvp.bean.chat.face.ChatMessageFaceData;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessageFacePresenter;
import com.dorroza.renvetix.tools.DimensionConvert;
import com.dorroza.renvetix.tools.MyString;
import com.dorroza.renvetix.tools.Null;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageViewFaceView extends Fragment {
    private RecyclerView faceManagerRecyclerView;// 表情管理列表
    private ChatMessageFaceViewFaceManagerRecyclerAdapter faceManagerRecyclerViewAdapter = null;
    private ViewPager2 faceDetailViewPager2 = null;//具体表情视图
    /**
     * Holds the page grids; page k is built from faceDataList.get(k + 2).
     */
    ChatMessageFaceViewFaceViewPager2Adapter viewPager2Adapter = null;

    /**
     * Set in onCreateView to dip2px of 12. It is the outer margin of the first and last strip
     * items and the header's left inset on every page.
     */
    private int offsetLeftRight = 0;// 左右偏移值

    /**
     * Assigned only by initData(List). It must be filled before the pager is built, which reads
     * its size and its entries from index 2 on.
     */
    private List<ChatMessageFaceData> faceDataList = null;


    /**
     * May stay null; every callback checks it before use.
     */
    private FaceViewCallbackListener mFaceViewCallbackListener = null;
    /**
     * One helper per fragment, so at most one preview popup is open at a time across all pages.
     */
    private FaceViewPromptCurrentFace mFaceViewPromptCurrentFace = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_chat_message_face_view, container, false);
        // Computed before any view is built, because the strip decoration and both page factories
        // read it.
        offsetLeftRight = DimensionConvert.dip2px(getActivity(), 12);
        mFaceViewPromptCurrentFace = new FaceViewPromptCurrentFace();

        // Done before the views are built, so the presenter already holds this fragment when
        // initFaceManagerView calls its initData().
        ChatMessageFacePresenter.getInstance().setFaceView(this);
        // The strip must be built first: faceManagerRecyclerViewAdapter and faceDataList come from
        // initData(List), which must have run by the time the pager setup reads faceDataList.
        initFaceManagerView(view);
        initFaceViewPager2_Emoji_ImageFace(view);
        return view;
    }

    private void initFaceManagerView(View view) {
        // 设置视图适配器，该适配器对列表进行横向排列
        faceManagerRecyclerView = view.findViewById(R.id.viewChatMessageFaceViewFaceManagerRecyclerView);
        faceManagerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        faceManagerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // faceManagerRecyclerViewAdapter is assigned only in initData(List). It must be non-null
        // after this call, because it is attached on the next line and given a listener below.
        ChatMessageFacePresenter.getInstance().initData();
        faceManagerRecyclerView.setAdapter(faceManagerRecyclerViewAdapter);
        // 添加每个横向列表之间的分隔线
        faceManagerRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Layout position, not adapter position, decides which margin an item gets.
                int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                int count = parent.getAdapter().getItemCount();
                // With 4 items and margin M, item 0 gets left M and right 6, items 1 and 2 get 6
                // on both sides, and item 3 gets left 6 and right M. A single item gets M on both
                // sides.
                if (itemPosition == 0) {
                    outRect.left = offsetLeftRight;// 第一个
                } else {
                    outRect.left = 6;// 左边预留6像素的空隙
                }

                if (count - 1 == itemPosition) {
                    outRect.right = offsetLeftRight;// 最后一个
                } else {
                    outRect.right = 6;// 右边预留6像素的空隙
                }
            }
        });
        //添加对表情管理的点击监听
        faceManagerRecyclerViewAdapter.setListener(new ChatMessageFaceViewFaceManagerRecyclerAdapterListener() {
            @Override
            public void onItemClick(ChatMessageFaceData faceData, int position) {
                // Strip entries 0 and 1 have no page. Entry p jumps to page p - 2 without
                // animation, so entry 4 opens page 2.
                if (position >= 2) {
                    faceDetailViewPager2.setCurrentItem(position-2,false);
                }
            }
        });
    }

    public void initData(List<ChatMessageFaceData> list) {
        faceManagerRecyclerViewAdapter = new ChatMessageFaceViewFaceManagerRecyclerAdapter(getActivity(), list);
        this.faceDataList = list;
    }

    private void initFaceViewPager2_Emoji_ImageFace(View view) {
        faceDetailViewPager2 = view.findViewById(R.id.viewChatMessageFaceViewFaceManagerViewPager);
        List<RecyclerView> viewList = new ArrayList<>();
        int len = faceDataList.size();
        // Starts at 2 because the first two entries have no page. Index 2 becomes the emoji page,
        // index 3 the image page built with collect true, and later indexes image pages with
        // collect false. With two entries or fewer the pager gets no pages.
        for (int i = 2; i < len; i++) {
            RecyclerView curRecyclerView = null;
            if (i == 2) {
                curRecyclerView = initEmojiView();
            } else if (i == 3) {
                curRecyclerView = initImageFaceView(i, true);
            } else {
                curRecyclerView = initImageFaceView(i, false);
            }
            viewList.add(curRecyclerView);
        }
        viewPager2Adapter = new ChatMessageFaceViewFaceViewPager2Adapter(getActivity(), viewList);
        faceDetailViewPager2.setAdapter(viewPager2Adapter);
        faceDetailViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                //修改表情管理器上的选中状态
                faceManagerRecyclerViewAdapter.closeBG(0);
                faceManagerRecyclerViewAdapter.closeBG(1);
                faceManagerRecyclerViewAdapter.closeBG(faceManagerRecyclerViewAdapter.getLastShowBGIndex());
                faceManagerRecyclerViewAdapter.showBG(position + 2);
                //滑动到对应的位置
                faceManagerRecyclerView.smoothScrollToPosition(position + 2);
            }
        });
    }

    private RecyclerView initEmojiView() {
        CreateEmojiRecyclerView emojiView = new CreateEmojiRecyclerView(getActivity());
        // 45 is the item width used in the grid's spacing math. faceDataList.get(2) supplies the
        // emoji strings, matching page 0.
        emojiView.initEmojiView(45, offsetLeftRight, faceDataList.get(2).getDetailFace());
        //添加对表情点击的监听
        emojiView.getItemAdapter().setListener(new ChatMessageFaceViewFaceViewPager2ItemAdapterHolderListener() {
            @Override
            public void OnItemImageClick(View view, int position, String data, int type, String faceDir) {
                // A tap sends the emoji string and does nothing when no callback is set.
                if (mFaceViewCallbackListener != null) {
                    mFaceViewCallbackListener.OnEmojiTextCallback(data);
                }
            }

            @Override
            public void OnItemImageLongClick(View view, int position, String data, int type, String faceDir) {
                // Stops both the pager and the current grid from scrolling while the preview is
                // open; the release handler undoes it with closeFixedScroll.
                openFixedScroll();
                ((LinearLayout) view.getParent()).setBackgroundResource(R.color.colorTranslucent50);
                // The raw string goes through EmojiCompat.process before the prompt shows it at
                // width 60.
                CharSequence emojiText = EmojiCompat.get().process(MyString.toString(data));
                mFaceViewPromptCurrentFace.initFaceEmojiPrompt(view, getActivity(), emojiText, 60);
            }

            @Override
            public void OnItemImageLongClickUp(View view, int position, String data, int type, String faceDir) {
                // Undoes lock, highlight and popup only if a preview was opened; a release after a
                // plain tap finds isShowing false and changes nothing.
                if (mFaceViewPromptCurrentFace.isShowing()) {
                    ((LinearLayout) view.getParent()).setBackgroundResource(R.color.colorNo);
                    closeFixedScroll();
                    mFaceViewPromptCurrentFace.closePrompt();
                }
            }
        });
        return emojiView.getEmojiRecyclerView();
    }

    private RecyclerView initImageFaceView(int index, boolean collect) {
        CreateImageFaceRecyclerView faceRecyclerView = new CreateImageFaceRecyclerView(getActivity());
        ChatMessageFaceData chatMessageFaceData = faceDataList.get(index);
        // 74 is the item width for the spacing math. The collect flag and the folder go to the
        // adapter along with the face names.
        faceRecyclerView.initImageFaceView(74, offsetLeftRight, chatMessageFaceData.getDetailFace(), collect, chatMessageFaceData.getFaceDir());
        faceRecyclerView.getItemAdapter().setListener(new ChatMessageFaceViewFaceViewPager2ItemAdapterHolderListener() {
            @Override
            public void OnItemImageClick(View view, int position, String data, int type, String faceDir) {
                // The add-new item asks the listener to add a face; any other item sends its name
                // and folder.
                if (type == ChatMessageFaceViewFaceViewPager2ItemType.Type_ImageFace_AddNewImageFace) {
                    if (mFaceViewCallbackListener != null) {
                        mFaceViewCallbackListener.OnImageFaceAddNewImageFace();
                    }
                } else {
                    if (mFaceViewCallbackListener != null) {
                        mFaceViewCallbackListener.OnImageFaceCallback(data, faceDir);
                    }
                }
            }

            @Override
            public void OnItemImageLongClick(View view, int position, String data, int type, String faceDir) {
                // Only real image faces get a preview, so a long press on the add-new item neither
                // locks scrolling nor highlights.
                if (type == ChatMessageFaceViewFaceViewPager2ItemType.Type_ImageFace) {
                    openFixedScroll();
                    ((LinearLayout) view.getParent()).setBackgroundResource(R.color.colorTranslucent50);
                    //设置提示信息
                    StringBuilder buff = new StringBuilder();
                    // Builds faceDir + "/" + data, so "dir" and "a.gif" give "dir/a.gif". If
                    // either fails Null.isValidString, the prompt gets an empty string.
                    if (Null.isValidString(data) && Null.isValidString(faceDir)) {
                        buff.append(faceDir);
                        buff.append("/");
                        buff.append(data);
                    }
                    mFaceViewPromptCurrentFace.initFaceImagePrompt(view, getActivity(), buff.toString(), 120);
                }
            }

            @Override
            public void OnItemImageLongClickUp(View view, int position, String data, int type, String faceDir) {
                // Same release rule as the emoji page: act only if a preview is showing.
                if (mFaceViewPromptCurrentFace.isShowing()) {
                    ((LinearLayout) view.getParent()).setBackgroundResource(R.color.colorNo);
                    closeFixedScroll();
                    mFaceViewPromptCurrentFace.closePrompt();
                }
            }
        });
        return faceRecyclerView.getImageFaceRecyclerView();
    }

    public void setFaceViewCallbackListener(FaceViewCallbackListener listener) {
        mFaceViewCallbackListener = listener;
    }

    private void openFixedScroll(){
        // Blocks swiping on the pager and asks the adapter to stop scrolling on the page shown
        // now. closeFixedScroll re-enables the page current at that time, so paging must stay
        // locked in between.
        faceDetailViewPager2.setUserInputEnabled(false);
        viewPager2Adapter.setScrollEnabled(faceDetailViewPager2.getCurrentItem(),false);
    }

    private void closeFixedScroll(){
        faceDetailViewPager2.setUserInputEnabled(true);
        viewPager2Adapter.setScrollEnabled(faceDetailViewPager2.getCurrentItem(),true);
    }

    public void refreshCollectFaceView(List<String> newImageFace) {
        // Page 1 is built from faceDataList.get(3) with collect true. If the adapter has no view
        // for it, nothing is refreshed.
        RecyclerView recyclerView = viewPager2Adapter.getItem(1);
        if (recyclerView == null) {
            return;
        }
        // The cast holds because page 1 comes from initImageFaceView, which installs this adapter
        // type.
        ChatMessageFaceViewFaceViewPager2ItemImageAdapter curItem =
                (ChatMessageFaceViewFaceViewPager2ItemImageAdapter) recyclerView.getAdapter();
        if (curItem != null) {
            curItem.refresh(newImageFace);
        }
    }
}
