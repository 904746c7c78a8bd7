/*
 * Pages of the face panel for a ViewPager2. Each page shows one RecyclerView built elsewhere, and
 * onBindViewHolder moves that view into the page's container. setScrollEnabled toggles scrolling
 * on a page's grid.
 */
package com.dorroza.renvetix.mvp.adapter.chat.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.myLayoutManager.MyGridLayoutManager;
import com.dorroza.renvetix.tools.AndroidLog;

import java.util.List;

public class ChatMessageFaceViewFaceViewPager2Adapter extends RecyclerView.Adapter<ChatMessageFaceViewFaceViewPager2Adapter.ChatMessageFaceViewFaceViewPager2AdapterHolder>{

    /**
     * Each page's content view is built up front and reused, not inflated per bind.
     */
    private List<RecyclerView> mList = null;
    private Context mContext = null;

    public ChatMessageFaceViewFaceViewPager2Adapter(Context context, List<RecyclerView> list){
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ChatMessageFaceViewFaceViewPager2AdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatMessageFaceViewFaceViewPager2AdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chat_message_face_view_viewpager2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMessageFaceViewFaceViewPager2AdapterHolder holder, int position) {
        final View curView = mList.get(position);
        // A View may have only one parent, so it is detached from any earlier page container
        // before addView, which would otherwise throw IllegalStateException.
        if(curView.getParent() != null){
            ((ViewGroup)curView.getParent()).removeView(curView);
        }

        // Clears content left in a reused page container before adding this page's view.
        holder.layout.removeAllViews();
        holder.layout.addView(curView);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ChatMessageFaceViewFaceViewPager2AdapterHolder extends RecyclerView.ViewHolder {
        protected LinearLayout layout = null;
        public ChatMessageFaceViewFaceViewPager2AdapterHolder(@NonNull View view) {
            super(view);
            layout = view.findViewById(R.id.viewChatMessageFaceViewViewpager2Content);
        }
    }


    public RecyclerView getItem(final int position){
        return mList.get(position);
    }

    /**
     * 设置是否不允许滚动
     * @param position
     * @param enabled
     */
    public void setScrollEnabled(final int position, final boolean enabled){
        // Works only when the page uses MyGridLayoutManager; any other manager, or an out-of-range
        // position, throws inside the try, and the error is logged and ignored.
        try {
            ((MyGridLayoutManager) mList.get(position).getLayoutManager()).setScrollEnabled(enabled);
        }catch (Exception e){
            AndroidLog.error("让recyclerview,不在滚动", e);
        }
    }



}
