/*
 * Lists the album folders a user can pick from, each with a cover thumbnail and a label of the
 * folder name and item count. Glide loads the cover according to the folder's data type. A tap on
 * the row's layout goes to the listener with the folder data and its position. The list passed in
 * is used directly, not copied.
 */
package com.dorroza.renvetix.mvp.adapter.photoAlbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumDataType;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumSelectData;

import java.util.List;

//选择哪一个文件夹的相册

public class PhotoAlbumSelectDataRecyclerAdapter extends RecyclerView.Adapter<PhotoAlbumSelectDataRecyclerAdapterHolder>
{
    private List<PhotoAlbumSelectData> mList = null;
    private Context mContext = null;
    private PhotoAlbumSelectDataRecyclerAdapterListener mListener = null;

    public PhotoAlbumSelectDataRecyclerAdapter(Context context,List<PhotoAlbumSelectData> list)
    {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public PhotoAlbumSelectDataRecyclerAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        return new PhotoAlbumSelectDataRecyclerAdapterHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.view_photo_album_holder,parent,false));
    }

    @Override
    public void onBindViewHolder(PhotoAlbumSelectDataRecyclerAdapterHolder holder, final int position)
    {
        final PhotoAlbumSelectData data = mList.get(position);
        if(data == null)
        {
            return;
        }
        // Image folders load the cover as a still bitmap; video folders and the all-media folder
        // use Glide's default decoding and cache the decoded result on disk.
        if(data.getType() == PhotoAlbumDataType.PADT_Image || data.getType() == PhotoAlbumDataType.PADT_All_Image)   //图片
        {
            Glide.with(mContext).asBitmap().load(data.getThumbnailImage()).into(holder.thumbnailImage);
        }
        else if(data.getType() == PhotoAlbumDataType.PADT_Video || data.getType() == PhotoAlbumDataType.PADT_All_Video)   //视频
        {
            Glide.with(mContext)
                    .load(data.getThumbnailImage())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(holder.thumbnailImage);
        }
        else if(data.getType() == PhotoAlbumDataType.PADT_All)
        {
            Glide.with(mContext)
                    .load(data.getThumbnailImage())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(holder.thumbnailImage);
        }
        String name = data.getName();
        int count   = data.getCount();
        // Two spaces separate name and count, so a folder called name with 12 items reads "name
        // (12)".
        holder.folder.setText(name + "  ("+count+")");
        // The handler is attached only if a listener was set before binding and the row layout
        // exists; the position is captured at bind time.
        if(this.mListener != null && holder.layout != null)
        {
            holder.layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mListener.OnItemClick(data,position);
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    public void setListener(PhotoAlbumSelectDataRecyclerAdapterListener pListener)
    {
        this.mListener = pListener;
    }
}
