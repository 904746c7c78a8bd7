/*
 * Shows collected face images in a grid with two modes held in mCanSelect. In display mode entry 0
 * is a placeholder whose cell draws a plus icon and, if a listener is set, reports taps. In select
 * mode the placeholder is removed and each cell shows a corner mark that swaps between unselected
 * and selected and reports each tap. setCanSelect switches modes and redraws; getSelectList
 * afterward gathers the face paths of entries flagged selected.
 */
package com.dorroza.renvetix.mvp.adapter.chat.manageCollectFace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.chat.manageCollectFace.ChatMessageManageCollectFace;
import com.dorroza.renvetix.tools.AndroidTools;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageManageCollectFaceRecyclerAdapter extends
        RecyclerView.Adapter<ChatMessageManageCollectFaceRecyclerAdapterHolder> {

    /**
     * Private copy of the caller's list; after setCanSelect(false) it holds one extra leading
     * placeholder, so its positions are one higher than the caller's.
     */
    private List<ChatMessageManageCollectFace> mList = null;
    private Context mContext = null;
    private ChatMessageManageCollectFaceRecyclerAdapterListener mListener = null;
    /**
     * Prefix joined with each face path for loading, e.g. a face path "a.png" loads from the
     * external image directory plus "/facecollect/a.png".
     */
    private String curFilePath = null;
    /**
     * False is display mode and true is select mode; it starts false, but a placeholder is only
     * inserted once setCanSelect(false) is called.
     */
    private boolean mCanSelect = false;

    public ChatMessageManageCollectFaceRecyclerAdapter(Context context, List<ChatMessageManageCollectFace> list){
        mContext = context;
        mList = new ArrayList<>(list);
        curFilePath = AndroidTools.getExternalImageDirPath() + "/facecollect/";
    }

    @NonNull
    @Override
    public ChatMessageManageCollectFaceRecyclerAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_chat_message_manage_collect_face_view_holder_image, parent, false);
        return new ChatMessageManageCollectFaceRecyclerAdapterHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMessageManageCollectFaceRecyclerAdapterHolder holder, final int position) {
        // A null entry returns before anything is bound.
        final ChatMessageManageCollectFace data = mList.get(position);
        if(data == null){
            return;
        }
        // In display mode cell 0 is the placeholder, so the plus icon is drawn instead of a file
        // path.
        if(!mCanSelect && position == 0){
            //显示 加号
            Glide.with(mContext).asBitmap().load(R.mipmap.chat_message_manage_collect_face_add).into(holder.thumbnailImage);
        }else{
            Glide.with(mContext).asBitmap().load(curFilePath + data.getFacePath()).into(holder.thumbnailImage);
        }
        // Sets the corner marks for the mode first; in select mode showSelect then picks the
        // selected or unselected image from the entry's flag.
        holder.useCheckMark(mCanSelect);
        if(mCanSelect){
            holder.showSelect(data.isSelect());
        }
        // Only the placeholder cell gets a thumbnail click; every other cell has its handler
        // cleared so a recycled holder does not keep the plus tap from an earlier binding.
        if(!mCanSelect && mListener != null && position == 0){
            //可以点击 加号 添加图片了
            holder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mCanSelect is read when the tap happens, so this passes true while the
                    // adapter is still in display mode.
                    mListener.OnImageClick(!mCanSelect, position);
                }
            });
        }else{
            holder.thumbnailImage.setOnClickListener(null);
        }
        // The adapter never calls setSelect here, so for getSelectList to see a tap the listener
        // has to update the entry's flag; the holder only swaps images.
        if(mCanSelect && mListener != null){
            holder.checkMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.OnCheckMarkClick(data, position);
                    holder.showSelect(true);
                }
            });
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.OnSelectBtnClick(data, position);
                    holder.showSelect(false);
                }
            });
        }

    }

    /**
     * Returns null in display mode, otherwise the face paths of selected entries in list order, or
     * an empty list when none is selected.
     */
    public List<String> getSelectList(){
        if(!mCanSelect){
            return null;
        }
        List<String> rtnList = new ArrayList<>();
        int len = mList.size();
        for(int i = 0; i < len; i++){
            ChatMessageManageCollectFace check = mList.get(i);
            if(check.isSelect()){
                rtnList.add(check.getFacePath());
            }
        }
        return rtnList;
    }

    /**
     * Replaces the contents in place; with refreshCache false the RecyclerView is not notified, so
     * nothing redraws until a later notify.
     */
    public void refreshList(List<ChatMessageManageCollectFace> list, boolean refreshCache){
        mList.clear();
        mList.addAll(list);
        if(refreshCache){
            notifyDataSetChanged();
        }
    }

    /**
     * Display mode inserts a new placeholder at 0; select mode removes entry 0 only when its face
     * path is null, and only then clears every entry's selection flag.
     */
    public void setCanSelect(boolean canSelect){
        mCanSelect = canSelect;
        if(!canSelect){
            //不能选择了 处于显示模式  需要加一个加号
            mList.add(0, new ChatMessageManageCollectFace());
        }else{
            //需要选择 删除加号
            if(mList.size() >= 1){
                ChatMessageManageCollectFace checkIT = mList.get(0);
                // A null face path is what marks the entry as the placeholder.
                if(checkIT != null && checkIT.getFacePath() == null){
                    mList.remove(0);
                    //清除选中状态
                    int len = mList.size();
                    ChatMessageManageCollectFace data = null;
                    for(int i = 0; i < len; i++){
                        data = mList.get(i);
                        if(data != null){
                            data.setSelect(false);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void moveToFirst(){
    }

    @Override
    public int getItemCount() {
        // Includes the placeholder while one is present.
        return mList.size();
    }

    /**
     * Click handlers are attached during binding only when a listener exists, so setting it later
     * affects only cells bound afterward.
     */
    public void setListener(ChatMessageManageCollectFaceRecyclerAdapterListener listener){
        mListener = listener;
    }
}
