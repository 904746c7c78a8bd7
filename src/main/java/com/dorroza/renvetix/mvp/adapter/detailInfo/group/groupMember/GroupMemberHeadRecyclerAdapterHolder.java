/*
 * Holds one head tile of the group member list. The constructor looks up the head image, name and
 * role badge, and the adapter fills them through getHeadImage, getName, setNameText and
 * setLevelFlag on every bind. Both setters set visibility on each call, so a reused holder shows
 * no name or badge left over from an earlier row.
 */
package com.dorroza.renvetix.mvp.adapter.detailInfo.group.groupMember;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.bean.group.GroupAccessLevel;

public class GroupMemberHeadRecyclerAdapterHolder extends RecyclerView.ViewHolder {
    private android.widget.ImageView headImage = null;
    private android.widget.TextView name = null;
    private android.widget.ImageView levelFlagView = null;
    private Context mContext = null;
    private android.view.View curView = null;

    public GroupMemberHeadRecyclerAdapterHolder(@NonNull View itemView, Context context) {
        super(itemView);
        headImage = itemView.findViewById(R.id.viewDetailInfoGroupManagerRecyclerViewHolderHeadImage);
        name = itemView.findViewById(R.id.viewDetailInfoGroupManagerRecyclerViewHolderName);
        levelFlagView = itemView.findViewById(R.id.viewDetailInfoGroupManagerRecyclerViewHolderLevelFlag);
        mContext = context;
        curView = itemView;
    }

    /**
     * 获取头像视图。
     *
     * @return
     */
    public ImageView getHeadImage() {
        return headImage;
    }

    /**
     * 获取名字视图。
     *
     * @return
     */
    public TextView getName() {
        return name;
    }

    /**
     * 设置名字
     *
     * @param text 文本，如果为null就隐藏名字视图
     */
    public void setNameText(String text) {
        if (text == null) {
            if (name.getVisibility() != View.GONE) {
                name.setVisibility(View.GONE);
            }
        } else {
            if (name.getVisibility() != View.VISIBLE) {
                name.setVisibility(View.VISIBLE);
            }

            //如果文本过长，缩减显示
            String s = text;
            // Names over four characters keep the first four and gain "..": "abcdefg" becomes
            // "abcd..", while a four-character name is shown whole.
            if (s.length() > 4) {
                s = s.substring(0, 4) + "..";
            }
            name.setText(s);
        }
    }

    /**
     * 设置他是什么权限
     * @param levelFlag 3是群主，2是管理员
     */
    public void setLevelFlag(int levelFlag) {
        // Any level other than GAL_Boss and GAL_Manager, including the -1 the adapter passes for
        // its add and remove tiles, hides the badge.
        if (levelFlag == GroupAccessLevel.GAL_Boss) {
            levelFlagView.setVisibility(View.VISIBLE);
            levelFlagView.setImageResource(R.mipmap.display_group_boss);
        } else if (levelFlag == GroupAccessLevel.GAL_Manager) {
            levelFlagView.setVisibility(View.VISIBLE);
            levelFlagView.setImageResource(R.mipmap.display_group_manager);
        } else {
            levelFlagView.setVisibility(View.GONE);
        }
    }
}
