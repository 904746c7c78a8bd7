/*
 * Holds the trailing summary row (view type 1), which has only a text view. Every other getter
 * returns null, so the adapter must not touch the listener, head image, divider or prompt views
 * for this holder; onBindViewHolder only sets its text.
 */
package com.dorroza.renvetix.mvp.adapter.addressList.displayGroup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;

/**
 * 展示客户群列表的ViewHolder数据集合的实现类 -> ViewType[1]
 */
public class DisplayGroupViewRecyclerAdapterHolderPrompt extends AbstractDisplayGroupViewRecyclerAdapterHolder{
    private TextView text = null;

    public DisplayGroupViewRecyclerAdapterHolderPrompt(@NonNull View itemView) {
        super(itemView);

        text = itemView.findViewById(R.id.viewDisplayGroupViewHolderPrompt_Text);
    }

    @Override
    public View getListenerView() {
        return null;
    }

    @Override
    public ImageView getHeadImageView() {
        return null;
    }

    @Override
    public TextView getTextView() {
        return text;
    }

    @Override
    public View getSplitLayout() {
        return null;
    }

    @Override
    public View getPromptView() {
        return null;
    }

}
