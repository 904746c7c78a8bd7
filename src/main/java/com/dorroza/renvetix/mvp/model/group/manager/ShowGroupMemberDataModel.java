package com.dorroza.renvetix.mvp.model.group.manager;

import com.dorroza.renvetix.mvp.bean.group.manager.ShowGroupMemberData;

import java.util.ArrayList;
import java.util.List;

/**
 * selectAll returns the live list rather than a copy, so changes made through it show in getCount.
 */
public class ShowGroupMemberDataModel {
    private List<ShowGroupMemberData> mList = new ArrayList<>();

    public void clear() {
        mList.clear();
    }

    public int getCount() {
        return mList.size();
    }

    public void loadCanNotTalk(String groupAccount) {
    }

    public void groupDonotTalk(String groupAccount) {
    }

    public void exitGroup(String groupAccount) {
        groupDonotTalk(groupAccount);
    }

    public List<ShowGroupMemberData> selectAll() {
        return mList;
    }
}
