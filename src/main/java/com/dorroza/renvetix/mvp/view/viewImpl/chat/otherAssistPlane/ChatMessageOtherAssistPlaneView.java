/*
 * Fragment for the chat screen's other-assist panel: a ViewPager2 holding a single grid page, four
 * columns wide, filled from the ChatMessageOtherAssistPlaneDataPresenter instance. onCreateView
 * registers the fragment with that presenter and then builds the pager, whose page is a
 * RecyclerView created in code rather than inflated. Taps on grid items are forwarded to whatever
 * listener the host supplied through setListener.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat.otherAssistPlane;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.myLayoutManager.MyGridLayoutManager;
import com.dorroza.renvetix.mvp.adapter.chat.face.ChatMessageFaceViewFaceViewPager2Adapter;
import com.dorroza.renvetix.mvp.adapter.chat.otherAssistPlane.ChatMessageOtherAssistPlaneDataRecyclerAdapter;
import com.dorroza.renvetix.mvp.adapter.chat.otherAssistPlane.ChatMessageOtherAssistPlaneDataRecyclerAdapterListener;
import com.dorroza.renvetix.mvp.bean.chat.otherAssistPlane.ChatMessageOtherAssistPlaneData;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessageOtherAssistPlaneDataPresenter;
import com.dorroza.renvetix.tools.DimensionConvert;

import java.util.ArrayList;
import java.util.List;

//聊天消息-其他
public class ChatMessageOtherAssistPlaneView extends Fragment
{
    public final static String TAG = ChatMessageOtherAssistPlaneView.class.getName();

    private ViewPager2 viewPager2 = null;
    /**
     * Reuses the face panel's pager adapter, given a list of ready-made RecyclerView pages.
     */
    ChatMessageFaceViewFaceViewPager2Adapter viewPager2Adapter = null;

    private int offsetLeftRight = 0;

    /**
     * Supplied by the host through setListener and may still be null when items are tapped.
     */
    private ChatMessageOtherAssistPlaneDataRecyclerAdapterListener mListener = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_chat_message_other_assist_plane_data_view, container, false);

        //初始化控制器
        offsetLeftRight = DimensionConvert.dip2px(getActivity(),12);
        // Hands this fragment to the presenter before initViewPager2 reads the presenter's data.
        ChatMessageOtherAssistPlaneDataPresenter.getInstance().setView(ChatMessageOtherAssistPlaneView.this);

        //初始化viewpager2
        initViewPager2(view);
        return view;
    }

    //初始化viewPager2
    private void initViewPager2(View v) {
        viewPager2 = v.findViewById(R.id.viewChatMessageOtherAssistPlaneDataViewViewPager2);

        // Only one page is added, so the pager holds a single grid.
        List<RecyclerView> viewList = new ArrayList<>();
        viewList.add(initRecyclerView(ChatMessageOtherAssistPlaneDataPresenter.getInstance().getData()));
        viewPager2Adapter = new ChatMessageFaceViewFaceViewPager2Adapter(getActivity(), viewList);

        viewPager2.setAdapter( viewPager2Adapter);

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
            }
        });
    }


    //初始化recyclerView
    private RecyclerView initRecyclerView(List<ChatMessageOtherAssistPlaneData> list)
    {
        // Created in code, so the layout manager, layout params, decoration and adapter are all
        // set here.
        RecyclerView mRecyclerView = new RecyclerView(getActivity());

        final MyGridLayoutManager mLayoutManager = new MyGridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false);
        mLayoutManager.getSpanCount();
        mRecyclerView.setLayoutManager(mLayoutManager);
        // MATCH_PARENT on both axes because ViewPager2 requires each page to fill the pager.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mRecyclerView.setLayoutParams(lp);


        // Every item gets the same offsets whatever its position: 5dp left, right and bottom and
        // 30dp top. Horizontal neighbours therefore sit 10dp apart, and each row starts 35dp below
        // the row above (5dp bottom plus 30dp top).
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                parent.getChildAdapterPosition(view);
                int space = DimensionConvert.dip2px(getActivity(), 5);

                int top =  DimensionConvert.dip2px(getActivity(), 30);
                int bottom = space;

                int start = space;
                int end = space;

                outRect.top = top;
                outRect.bottom = bottom;
                outRect.left = start;
                outRect.right = end;

            }
        });

        final ChatMessageOtherAssistPlaneDataRecyclerAdapter mAdapter = new ChatMessageOtherAssistPlaneDataRecyclerAdapter(getActivity() ,list);
        mRecyclerView.setAdapter(mAdapter);
        // mListener is read at click time, so setListener may be called after the view is built;
        // taps made before then are dropped.
        mAdapter.setListener(new ChatMessageOtherAssistPlaneDataRecyclerAdapterListener() {
            @Override
            public void OnItemClick(ChatMessageOtherAssistPlaneData item, int position) {
                if(mListener != null)
                {
                    mListener.OnItemClick(item,position);
                }
            }
        });
        return mRecyclerView;
    }


    /**
     * Replaces any previous listener; passing null stops the forwarding.
     */
    public void setListener(ChatMessageOtherAssistPlaneDataRecyclerAdapterListener listener)
    {
        this.mListener = listener;
    }
}
