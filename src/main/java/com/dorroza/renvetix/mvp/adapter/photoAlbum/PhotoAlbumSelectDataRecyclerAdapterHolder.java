/*
 * Holds the cover image, folder label and clickable row layout of one album folder row; the
 * adapter reads these public fields directly when binding and attaches its click handler to the
 * layout.
 */
package com.dorroza.renvetix.mvp.adapter.photoAlbum;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;

//选择哪一个文件夹的相册列表的holder

public class PhotoAlbumSelectDataRecyclerAdapterHolder extends RecyclerView.ViewHolder
{
    public LinearLayout layout = null;
    public ImageView thumbnailImage = null;
    public TextView folder = null;

    public PhotoAlbumSelectDataRecyclerAdapterHolder(View view)
    {
        super(view);
        this.thumbnailImage = view.findViewById(R.id.viewPhotoAlbumHolderSelectDataThumbnailImage);
        this.folder = view.findViewById(R.id.viewPhotoAlbumHolderSelectDataFolder);
        this.layout = view.findViewById(R.id.viewPhotoAlbumHolderSelectDataLayout);
    }
}
