/*
 * Builds the RecyclerView for one image face page: a vertical five-column grid whose first item
 * spans the full row, spaced from the list width and a fixed item width. It is backed by an image
 * adapter that also receives the collect flag and the face folder. initImageFaceView must run
 * before either getter, which otherwise return null.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat.faceView;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.common.component.myLayoutManager.MyGridLayoutManager;
import com.dorroza.renvetix.mvp.adapter.chat.face.ChatMessageFaceViewFaceViewPager2ItemImageAdapter;
import com.dorroza.renvetix.tools.DimensionConvert;

import java.util.List;

public class CreateImageFaceRecyclerView {
    private Context mContext = null;
    private RecyclerView imageFaceRecyclerView = null;// 显示表情的列表
    private int spanCount = 0;
    private ChatMessageFaceViewFaceViewPager2ItemImageAdapter itemAdapter = null;

    public CreateImageFaceRecyclerView(Context context) {
        this.mContext = context;
    }

    public void initImageFaceView(final int currentShowViewWidth, final int titleLeftOffset, List<String> list, boolean collect, String faceDir) {
        imageFaceRecyclerView = new RecyclerView(mContext);
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(mContext, 5, RecyclerView.VERTICAL, false);
        // Read back from the manager, so the span lookup and the decoration both follow the five
        // columns.
        spanCount = layoutManager.getSpanCount();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item 0 takes all spanCount columns; the rest take one each.
                if (position <= 0) {
                    return spanCount;
                }
                return 1;
            }
        });
        imageFaceRecyclerView.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageFaceRecyclerView.setLayoutParams(layoutParams);
        imageFaceRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                int itemCount = parent.getAdapter().getItemCount();
                int totalViewWidth = parent.getMeasuredWidth();
                int curViewWidth = DimensionConvert.dip2px(mContext, currentShowViewWidth);
                // Same split as the emoji grid with five columns. A 1000 px list with 150 px items
                // gives (1000 - 750) / 6 / 2 = 20 px per side, 20.8 truncated.
                int space = (int) ((double) (totalViewWidth - (spanCount * curViewWidth)) / (spanCount + 1) / 2);
                // Only the first, full-row item gets the titleLeftOffset inset and 10 px on top.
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
        // collect and faceDir go only to the adapter; the grid layout itself does not use them.
        itemAdapter = new ChatMessageFaceViewFaceViewPager2ItemImageAdapter(mContext, list,collect,faceDir);
        imageFaceRecyclerView.setAdapter(itemAdapter);
    }

    public RecyclerView getImageFaceRecyclerView(){
        return imageFaceRecyclerView;
    }

    public ChatMessageFaceViewFaceViewPager2ItemImageAdapter getItemAdapter(){
        return itemAdapter;
    }
}
