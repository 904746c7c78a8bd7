/*
 * Builds the flat row list for choosing which group members become or stop being managers.
 * initLoadAllMember reads the group's members from the database and appends them in two parts: a
 * header row titled "管理员" followed by the sorted manager rows, then ordinary members under
 * pinyin-initial headers. It never clears the list, so callers need clear before loading again to
 * avoid duplicate rows.
 */
package com.dorroza.renvetix.mvp.model.group.manager;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.mvp.bean.group.GroupAccessLevel;
import com.dorroza.renvetix.mvp.bean.group.manager.AddAndRemoveManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 添加和删除群管理员的模型
 */

public class AddAndRemoveManagerModel {
    // 账号分类的集合
    private List<AddAndRemoveManager> mList = new ArrayList<>();

    // 清空所有数据
    public void clear() {
        mList.clear();
    }

    // 查询所有
    public List<AddAndRemoveManager> selectAll() {
        return mList;
    }

    public int getCount() {
        return mList.size();
    }

    /**
     * 初始化和加载所有的群成员
     * @param groupAccount 群账号
     */
    public void initLoadAllMember(String groupAccount) {
        // A null group account adds nothing.
        if (groupAccount == null) {
            return;
        }

        // 群主和管理员显示在一起，普通群成员显示在一起
        List<AddAndRemoveManager> managerList = new ArrayList<>();
        List<AddAndRemoveManager> memberList = new ArrayList<>();

        List<GroupMemberDB> dbList = GroupMemberDBProcessor.getInstance().selectAll(groupAccount, App.getInstance().myAccount());
        int len = dbList.size();
        for (int i = 0; i < len; i++) {
            GroupMemberDB check = dbList.get(i);

            // 群主或者管理员
            if (check.getAccessLevel() == GroupAccessLevel.GAL_Manager) {
                AddAndRemoveManager manager = new AddAndRemoveManager();
                manager.setMemberName(check.getMemberName());
                manager.setMemberAccount(check.getMemberAccount());
                manager.setGroupAccount(check.getGroupAccount());
                manager.setAccessLevel(check.getAccessLevel());
                managerList.add(manager);
            }
            // 普通群成员
            else if (check.getAccessLevel() == GroupAccessLevel.GAL_Member) {
                AddAndRemoveManager member = new AddAndRemoveManager();
                member.setMemberName(check.getMemberName());
                member.setMemberAccount(check.getMemberAccount());
                member.setGroupAccount(check.getGroupAccount());
                member.setAccessLevel(check.getAccessLevel());
                memberList.add(member);
            }
        }

        // 群主和群管理员一起导入
        if (managerList.size() >= 1) {
            Collections.sort(managerList);
            // A header row has only its flag text set, with no member name or account.
            AddAndRemoveManager manager = new AddAndRemoveManager();
            manager.setFlag("管理员");
            mList.add(manager);
            mList.addAll(managerList);
        }

        // 普通群成员按拼音首字母分组导入
        if (memberList.size() >= 1) {
            len = memberList.size();
            // Members are not sorted here, so headers follow database order, and a new header
            // starts whenever the pinyin initial differs from the previous one, ignoring case.
            // Example: initials B, b, C give a B header with two rows, then a C header with one,
            // while B, C, B would produce two B headers.
            String pinyinFlag = "";
            for (int i = 0; i < len; i++) {
                AddAndRemoveManager check = memberList.get(i);

                // 说明是新的首字母了
                if (!check.getPinyinFlag().equalsIgnoreCase(pinyinFlag)) {
                    pinyinFlag = check.getPinyinFlag();
                    AddAndRemoveManager flag = new AddAndRemoveManager();
                    flag.setFlag(pinyinFlag);
                    mList.add(flag);
                }

                mList.add(check);
            }
        }
    }
}
