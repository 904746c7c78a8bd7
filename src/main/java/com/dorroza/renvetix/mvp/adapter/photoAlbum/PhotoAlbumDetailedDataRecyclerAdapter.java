/*
 * Shows the photos and videos of one album as a grid of thumbnails whose items can be picked in
 * order. Each item's data type selects one of three cell layouts. A selectable item shows a check
 * mark, and a selected one shows its selection number instead. The listener decides whether a tap
 * on the check mark or number takes effect; when a number is removed, the adapter renumbers the
 * remaining picks itself. getSelectList collects the picked items. The list passed in is used
 * directly, not copied, and the adapter changes selection numbers on its elements.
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
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumDetailedData;

import java.util.ArrayList;
import java.util.List;

//照片详情列表的适配器

public class PhotoAlbumDetailedDataRecyclerAdapter extends RecyclerView.Adapter<PhotoAlbumDetailedDataRecyclerAdapterHolder>
{
    private List<PhotoAlbumDetailedData> mList = null;  //数据
    private Context mContext = null;
    private PhotoAlbumDetailedDataRecyclerAdapterListener mListener = null;
    public int curSelectIndex = 1;  //当前选中的序号，先用1给他

    public PhotoAlbumDetailedDataRecyclerAdapter(Context context,List<PhotoAlbumDetailedData> list)
    {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public PhotoAlbumDetailedDataRecyclerAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        PhotoAlbumDetailedDataRecyclerAdapterHolder holder = null;
        // Image and all-image share one layout, and video and all-video share another. Any other
        // view type, including the -1 from getItemViewType, gets no holder, so the list must hold
        // only these five types.
        if(viewType == PhotoAlbumDataType.PADT_Image || viewType == PhotoAlbumDataType.PADT_All_Image)   //图片
        {
            holder = new PhotoAlbumDetailedDataRecyclerAdapterHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.view_photo_album_detailed_holder_image,parent,false));
        }
        else if(viewType == PhotoAlbumDataType.PADT_Gif)   //gif
        {
            holder = new PhotoAlbumDetailedDataRecyclerAdapterHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.view_photo_album_detailed_holder_gif,parent,false));
        }
        else if(viewType == PhotoAlbumDataType.PADT_Video || viewType == PhotoAlbumDataType.PADT_All_Video)   //视频
        {
            holder = new PhotoAlbumDetailedDataRecyclerAdapterHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.view_photo_album_detailed_holder_vedio,parent,false));
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The item's data type serves as the view type, so onCreateViewHolder can choose the
        // layout from it.
        if(position >= 0 && position < mList.size())
        {
            return mList.get(position).getDataType();
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(PhotoAlbumDetailedDataRecyclerAdapterHolder holder, final int position)
    {
        final PhotoAlbumDetailedData data = mList.get(position);
        if(data == null)
        {
            return;
        }

        // asBitmap decodes a single still frame, so GIF items show a static thumbnail here;
        // RESOURCE caches the decoded result on disk.
        Glide.with(mContext)
                .asBitmap()
                .load(data.getThumbnailImage())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(holder.thumbnailImage);
        // Resets the corner of this recycled holder to the plain check mark (or nothing) before
        // the selected state is applied below.
        holder.useCheckMark(data.isUseCheckMark());
        if(data.getDataType() == PhotoAlbumDataType.PADT_Video)  //视频的时候，专门显示一下时长
        {
            holder.showVideoTime(true,data.getVideoTime());
        }
        if(data.isUseCheckMark() && data.getCheckMarkNumber() >= 1)  //当前已被选择
        {
            holder.showNumber(""+data.getCheckMarkNumber());
        }
        if(this.mListener != null)   //如果一个监听都没有，也点不了图片和对钩
        {
            holder.thumbnailImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mListener.OnImageClick(data,position);
                }
            });
            if(data.isUseCheckMark())   //如果是可以选择的，才能点对钩
            {
                holder.checkMark.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The number shown is read from data after the listener returns, so a true
                        // result displays whatever number the listener left on the item.
                        boolean rtn = mListener.OnCheckMarkClick(data,position);
                        if(rtn)
                        {
                            holder.showNumber(""+data.getCheckMarkNumber());    //刷新显示当前的数字
                        }
                    }
                });
                holder.number.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        boolean rtn = mListener.OnNumberClick(data,position);
                        if(rtn)
                        {
                            // Closes the gap this item leaves: every number above it moves down by
                            // one. Example: with 1, 2 and 3 picked, removing 2 turns 3 into 2,
                            // leaves 1 alone, and this item drops to 0.
                            int curIndex = data.getCheckMarkNumber();
                            int len = mList.size();
                            for(int i=0;i<len;i++)
                            {
                                PhotoAlbumDetailedData pdd = mList.get(i);
                                if(pdd.getCheckMarkNumber() > 0 && pdd.getCheckMarkNumber() > curIndex)  //序号大于当前的，依次减一
                                {
                                    pdd.setCheckMarkNumber(pdd.getCheckMarkNumber()-1);
                                }
                            }
                            notifyDataSetChanged();   //刷新整个列表
                            //当前的数字归0
                            data.setCheckMarkNumber(0);
                            // closeNumber switches this cell back to the check mark at once,
                            // without waiting for the rebind.
                            holder.closeNumber();
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    //获取当前被选择的照片
    public List<PhotoAlbumDetailedData> getSelectList()
    {
        List<PhotoAlbumDetailedData> rtnList = new ArrayList<PhotoAlbumDetailedData>();
        int len = mList.size();
        for(int i=0;i<len;i++)
        {
            PhotoAlbumDetailedData pd = mList.get(i);
            // Items come back in list order, not by selection number: if the item numbered 2 sits
            // before the one numbered 1, it is returned first.
            if(pd.isUseCheckMark() && pd.getCheckMarkNumber() >= 1)
            {
                rtnList.add(pd);
            }
        }
        return rtnList;
    }

    public void setListener(PhotoAlbumDetailedDataRecyclerAdapterListener pListener)
    {
        this.mListener = pListener;
    }
}
