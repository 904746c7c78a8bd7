/*
 * Holds the views of one group row (view type 0). It looks up the head image, name, divider,
 * access-level badge and prompt marker once in the constructor, and the adapter reads them through
 * the inherited getters while binding. The whole item view serves as the click target.
 * setAccessLevel is the only extra method, and the adapter casts to this class to call it.
 */
package com.dorroza.renvetix.mvp.adapter.addressList.displayGroup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.group.GroupAccessLevel;

/**
 * 展示客户群列表的ViewHolder数据集合的实现类 -> ViewType[0]
 */
public class DisplayGroupViewRecyclerAdapterHolderHeadAndName extends AbstractDisplayGroupViewRecyclerAdapterHolder{
    private ImageView headImage = null;
    private TextView name = null;
    private View view = null;
    private View splitView = null;
    private ImageView accessLevel = null;
    private View promptView = null;

    public DisplayGroupViewRecyclerAdapterHolderHeadAndName(@NonNull View itemView) {
        super(itemView);

        headImage = itemView.findViewById(R.id.viewDisplayGroupViewHolderHeadAndName_Image);
        name = itemView.findViewById(R.id.viewDisplayGroupViewHolderHeadAndName_Name);
        splitView = itemView.findViewById(R.id.viewDisplayGroupViewHolderHeadAndNameSplitLayout);
        accessLevel = itemView.findViewById(R.id.viewDisplayGroupViewHolderHeadAndNameAccessLevel);
        promptView = itemView.findViewById(R.id.viewDisplayGroupViewHolderHeadAndNameHavePrompt);
        view = itemView;
    }

    @Override
    public View getListenerView() {
        return view;
    }

    @Override
    public ImageView getHeadImageView() {
        return headImage;
    }

    @Override
    public TextView getTextView() {
        return name;
    }

    @Override
    public View getSplitLayout() {
        return splitView;
    }

    @Override
    public View getPromptView() {
        return promptView;
    }

    /**
     * 设置权限
     * 2 -> 管理员
     * 3 -> 群主
     * @param level
     */
    public void setAccessLevel(int level){
        // Only the manager and boss levels show a badge, each with its own image. Any other level
        // hides the badge, so a recycled row never keeps a badge from a previous group.
        if(level == GroupAccessLevel.GAL_Manager){
            accessLevel.setVisibility(View.VISIBLE);
            accessLevel.setImageResource(R.mipmap.display_group_manager);
        }else if (level == GroupAccessLevel.GAL_Boss) {
            accessLevel.setVisibility(View.VISIBLE);
            accessLevel.setImageResource(R.mipmap.display_group_boss);
        }else{
            accessLevel.setVisibility(View.GONE);
        }
    }
}
