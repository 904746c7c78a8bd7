/*
 * Computes each cell's offsets from its adapter position alone. The column is the position modulo
 * the span count, the left and right shares of the gap follow from the column, and the top gap
 * depends on whether the cell is in the first row. The gap is converted from dp to pixels on every
 * call.
 */
package com.dorroza.renvetix.mvp.adapter.photoAlbum;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.tools.DimensionConvert;

/**
 * 照片网格(以及收藏表情网格)的间隔
 * Gives every cell of a grid the same gap (2dp) between columns and between rows, with no gap at
 * the outer left/right edges and none above the first row, so all columns keep the same width.
 */
public class PhotoAlbumDetailedDataItemDecoration extends RecyclerView.ItemDecoration
{
    //间隔, dp
    private static final int SPACE_DP = 2;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed or not yet bound has no adapter position, so it gets no offsets.
        if (position == RecyclerView.NO_POSITION)
        {
            outRect.set(0, 0, 0, 0);
            return;
        }

        // Any other layout manager counts as one column, which makes left and right both 0 for
        // every cell.
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager)
        {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }

        int space = DimensionConvert.dip2px(parent.getContext(), SPACE_DP);
        int column = position % spanCount;

        // Each cell gives up space*(spanCount-1)/spanCount in total, split so neighbours add up
        // to one full gap.
        outRect.left = column * space / spanCount;
        // With spanCount 3 and space 6px, columns 0, 1 and 2 get left/right of 0/4, 2/2 and 4/0,
        // so neighbours always add up to 6.
        outRect.right = space - (column + 1) * space / spanCount;
        // Assumes every item takes one cell, so position >= spanCount means the cell is below the
        // first row.
        outRect.top = position >= spanCount ? space : 0;
        outRect.bottom = 0;
    }
}
