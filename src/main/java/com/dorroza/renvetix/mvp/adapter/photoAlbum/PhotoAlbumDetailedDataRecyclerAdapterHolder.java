/*
 * Holds the views of one album grid cell and switches its corner between two states: a check mark
 * for a selectable item and a number for a selected one. The adapter reads the public view fields
 * directly to load thumbnails and attach click handlers.
 */
package com.dorroza.renvetix.mvp.adapter.photoAlbum;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;

/**
 * 照片详情列表的控制器

 */
public class PhotoAlbumDetailedDataRecyclerAdapterHolder extends RecyclerView.ViewHolder
{
    public ImageView thumbnailImage = null;   //缩略图，可能是图片、可能是视频
    public ImageView checkMark = null;     //对钩，选择用
    public TextView number = null;         //序号
    public TextView videoTime = null;      //视频的话，会显示时长

    //透传对象
    public PhotoAlbumDetailedDataRecyclerAdapterHolder(View view)
    {
        super(view);
        this.thumbnailImage = view.findViewById(R.id.viewPhotoAlbumDetailedHolderThumbnailImage);
        this.checkMark      = view.findViewById(R.id.viewPhotoAlbumDetailedHolderThumbnailImageRightCornerCheckMark);
        this.number = view.findViewById(R.id.viewPhotoAlbumDetailedHolderThumbnailImageRightCornerNumber);
        this.videoTime = view.findViewById(R.id.viewPhotoAlbumDetailedHolderTime);
    }

    //是否可以选择，显示对钩
    public void useCheckMark(boolean useCheckMark)
    {
        // The number is hidden in both branches; only showNumber makes it visible.
        if(useCheckMark)
        {
            this.checkMark.setVisibility(View.VISIBLE);
            this.number.setVisibility(View.GONE);
        }
        else
        {
            this.checkMark.setVisibility(View.GONE);
            this.number.setVisibility(View.GONE);
        }
    }
    //被选中了,显示位置的序号
    public void showNumber(String num)
    {
        // The check mark and number share the same corner, so this shows one and hides the other.
        this.checkMark.setVisibility(View.GONE);
        this.number.setVisibility(View.VISIBLE);
        this.number.setText(num);
    }

    //这时候是关闭序号，重置回初始状态
    public void closeNumber()
    {
        this.checkMark.setVisibility(View.VISIBLE);
        this.number.setVisibility(View.GONE);
    }

    /**
     * When show is false, the text is left unchanged and only hidden.
     */
    public void showVideoTime(boolean show,String videoTime)
    {
        if(show)
        {
            this.videoTime.setVisibility(View.VISIBLE);
            this.videoTime.setText(videoTime);
        }
        else
        {
            this.videoTime.setVisibility(View.GONE);
        }
    }
}
