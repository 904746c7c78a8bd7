/*
 * Holds the in-memory list of merge-group requests, loaded from every row of their database table
 * with no filter by account. Entries are keyed by group account, and add inserts at the front only
 * when that group is not yet listed. add, remove and update return the index they touched or -1.
 */
package com.dorroza.renvetix.mvp.model.detailInfo;

import com.dorroza.renvetix.SQliteDB.bean.GroupRequestMergeGroupDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupRequestMergeGroupDBProcessor;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestMergeGroupLogic.GroupRequestMergeGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupRequestMergeGroupModel {
    // 通知信息化的数据列表
    private List<GroupRequestMergeGroup> mList = new ArrayList<>();

    public void initAndLoad() {
        // 从数据库中查询所有通知信息
        List<GroupRequestMergeGroupDB> dbList = GroupRequestMergeGroupDBProcessor.getInstance().selectAll();
        // The table is read first and the list cleared afterwards, so a reload replaces the
        // previous entries.
        mList.clear();
        GroupRequestMergeGroup data;
        GroupRequestMergeGroupDB dbData;
        int len = dbList.size();
        for(int i = 0; i < len; i ++) {
            dbData = dbList.get(i);

            // 数据转换
            data = new GroupRequestMergeGroup();
            data.setGroupName(dbData.getGroupName());
            data.setType(dbData.getType());
            data.setMessage(dbData.getMessage());
            data.setGroupAccount(dbData.getGroupAccount());
            mList.add(data);
        }
    }

    // 查询所有
    public List<GroupRequestMergeGroup> selectAll() {
        return mList;
    }

    // 添加一个申请
    public int add(GroupRequestMergeGroup data) {
        // Here -1 means the request was inserted at index 0; any other value is the index of the
        // existing entry, which is left unchanged.
        int have = isHave(data.getGroupAccount());
        if(have == -1) {
            mList.add(0, data);
            return -1;
        }

        return have;
    }

    // 移除一个申请
    public int remove(GroupRequestMergeGroup data) {
        // The returned index is the position the entry held before it was removed.
        int have = isHave(data.getGroupAccount());
        if(have >= 0) {
            mList.remove(have);
            return have;
        }

        return -1;
    }

    // 更新一个申请
    public int update(GroupRequestMergeGroup data) {
        int have = isHave(data.getGroupAccount());
        if(have >= 0) {
            mList.set(have, data);
            return have;
        }

        return -1;
    }

    // 判断在现有的集合中是否存在
    private int isHave(String groupAccount) {
        int len = mList.size();
        GroupRequestMergeGroup check;
        for(int i = 0; i < len; i ++) {
            check = mList.get(i);

            // The first entry with an equal group account wins.
            if(check.getGroupAccount().equals(groupAccount)) {
                return i;
            }
        }

        return - 1;
    }
}
