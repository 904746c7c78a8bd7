/*
 * Keeps an in-memory list of requests to join one group, loaded from the database by the group
 * account and the current user's account. add, remove and update find an entry by the requester's
 * account and report the position they touched, so a caller can refresh that one row. add puts new
 * requests at the front, and selectAll returns the live list rather than a copy.
 */
package com.dorroza.renvetix.mvp.model.detailInfo;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.GroupRequestIntoDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupRequestIntoDBProcessor;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestIntoLogic.GroupRequestInto;

import java.util.ArrayList;
import java.util.List;

public class GroupRequestIntoModel {
    // 通知信息化的数据列表
    private List<GroupRequestInto> mList = new ArrayList<>();

    public void initAndLoad(String groupAccount) {
        // With a null group account the method returns before clearing, so earlier entries stay.
        if (groupAccount == null) {
            return ;
        }

        // 从数据库中查询所有通知信息
        List<GroupRequestIntoDB> dbList = GroupRequestIntoDBProcessor.getInstance().selectAll(groupAccount, App.getInstance().myAccount());
        // The query runs before the clear, and each database row becomes one entry in query order.
        mList.clear();
        GroupRequestInto data;
        GroupRequestIntoDB dbData;
        int len = dbList.size();
        for(int i = 0; i < len; i ++) {
            dbData = dbList.get(i);

            // 数据转换
            data = new GroupRequestInto();
            data.setName(dbData.getName());
            data.setType(dbData.getType());
            data.setMessage(dbData.getMessage());
            data.setAccount(dbData.getAccount());
            data.setGroupAccount(dbData.getGroupAccount());
            mList.add(data);
        }
    }

    // 清空所有数据
    public void clear() {
        mList.clear();
    }

    // 查询所有
    public List<GroupRequestInto> selectAll() {
        return mList;
    }

    // 添加一个申请
    public int add(GroupRequestInto data) {
        // Returns -1 after inserting a new request at index 0. When the account is already
        // present, nothing is added and its current index is returned, so -1 means the request was
        // inserted.
        int have = isHave(data.getAccount());
        if(have == -1) {
            mList.add(0, data);
            return -1;
        }

        return have;
    }

    // 移除一个申请
    public int remove(GroupRequestInto data) {
        // Returns the index the entry had before it was removed, or -1 when no entry has this
        // account.
        int have = isHave(data.getAccount());
        if(have >= 0) {
            mList.remove(have);
            return have;
        }

        return -1;
    }

    // 更新一个申请
    public int update(GroupRequestInto data) {
        int have = isHave(data.getAccount());
        if(have >= 0) {
            // The passed object replaces the stored entry outright at the same index.
            mList.set(have, data);
            return have;
        }

        return -1;
    }

    // 判断在现有的集合中是否存在
    private int isHave(String account) {
        // Matches on account only, ignoring the group account, and returns the first hit.
        int len = mList.size();
        GroupRequestInto check;
        for(int i = 0; i < len; i ++) {
            check = mList.get(i);

            if(check.getAccount().equals(account)) {
                return i;
            }
        }

        return - 1;
    }

    /**
     * 判断是否存在群和好友对应的群申请通知
     * @param groupAccount 群账号
     * @param memberAccount 成员账号
     * @return 找到的申请，不存在时为null
     */
    public GroupRequestInto isHave(String groupAccount, String memberAccount) {
        // Unlike the private lookup, this skips entries whose account or group account is null
        // instead of comparing them, and both accounts must match.
        int len = mList.size();
        GroupRequestInto check;
        for(int i = 0; i < len; i ++) {
            check = mList.get(i);

            if(check.getAccount() == null || !check.getAccount().equals(memberAccount)) {
                continue;
            }

            if(check.getGroupAccount() == null || !check.getGroupAccount().equals(groupAccount) ) {
                continue;
            }

            // 找到了
            return check;
        }

        return null;
    }

    // 获取全部的集合数目
    public int allCount() {
        return mList.size();
    }
}
