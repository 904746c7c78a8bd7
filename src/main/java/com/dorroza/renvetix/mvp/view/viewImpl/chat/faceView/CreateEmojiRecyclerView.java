/*
 * Builds the RecyclerView for one emoji page: a vertical eight-column grid whose first item spans
 * the whole row, spaced from the list's measured width and a fixed item width. initEmojiView must
 * run before either getter, which otherwise return null.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat.faceView;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.common.component.myLayoutManager.MyGridLayoutManager;
import com.dorroza.renvetix.mvp.adapter.chat.face.ChatMessageFaceViewFaceViewPager2ItemEmojiAdapter;
import com.dorroza.renvetix.tools.DimensionConvert;

import java.util.List;

public class CreateEmojiRecyclerView {
    private Context mContext = null;
    private RecyclerView emojiRecyclerView = null;// 显示表情的列表
    /**
     * Read back from the layout manager (8 here) and shared by the span lookup and the spacing
     * decoration.
     */
    private int spanCount = 0;
    private ChatMessageFaceViewFaceViewPager2ItemEmojiAdapter itemAdapter = null;

    public CreateEmojiRecyclerView(Context context) {
        this.mContext = context;
    }

    public void initEmojiView(final int currentShowViewWidth, final int titleLeftOffset, List<String> list) {
        emojiRecyclerView = new RecyclerView(mContext);
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(mContext, 8, RecyclerView.VERTICAL, false);
        spanCount = layoutManager.getSpanCount();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item 0 fills all spanCount columns as a full-width row; every other item takes
                // one column.
                if (position <= 0) {
                    return spanCount;
                }
                return 1;
            }
        });
        emojiRecyclerView.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emojiRecyclerView.setLayoutParams(layoutParams);
        emojiRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                int totalViewWidth = parent.getMeasuredWidth();
                int curViewWidth = DimensionConvert.dip2px(mContext, currentShowViewWidth);
                // Free width is split into spanCount + 1 gaps, then halved because each item pads
                // both sides. A 1000 px list with items of 100 px gives (1000 - 800) / 9 / 2 = 11
                // px per side after truncation.
                int space = (int) ((double) (totalViewWidth - (spanCount * curViewWidth)) / (spanCount + 1) / 2);
                // The full-row first item gets only a left inset of titleLeftOffset and 10 px on
                // top; its other sides stay 0.
                if (itemPosition == 0) {
                    outRect.left = titleLeftOffset;
                    outRect.top = 10;
                } else {
                    outRect.top = space;
                    outRect.bottom = space;
                    outRect.left = space;
                    outRect.right = space;
                }
            }
        });
        itemAdapter = new ChatMessageFaceViewFaceViewPager2ItemEmojiAdapter(mContext, list);
        // itemAdapter is kept so callers can attach a click listener through getItemAdapter.
        emojiRecyclerView.setAdapter(itemAdapter);
    }

    public RecyclerView getEmojiRecyclerView(){
        return emojiRecyclerView;
    }

    public ChatMessageFaceViewFaceViewPager2ItemEmojiAdapter getItemAdapter(){
        return itemAdapter;
    }
}
