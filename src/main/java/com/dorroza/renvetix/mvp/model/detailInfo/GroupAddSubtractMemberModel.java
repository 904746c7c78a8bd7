/*
 * Builds and edits a flat contact list for picking group members: type 2 rows are section headers
 * holding a letter or "#", and type 3 rows are friends with a remark and an account. initAndLoad
 * fills the shared list from the friend database. selectAll hands out that same list object, so
 * callers see every later add, remove and clear. remove keeps the layout consistent by also
 * dropping a header once its last member goes.
 */
package com.dorroza.renvetix.mvp.model.detailInfo;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.FriendDB;
import com.dorroza.renvetix.SQliteDB.processor.FriendDBProcessor;
import com.dorroza.renvetix.mvp.bean.group.setManager.groupAddSubtractMember.GroupAddSubtractMember;
import com.dorroza.renvetix.tools.AndroidTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupAddSubtractMemberModel {
    private List<GroupAddSubtractMember> mList = new ArrayList<>();

    // 从数据库导入所有数据
    public void initAndLoad() {
        // Clearing first makes a reload replace the current rows instead of appending to them.
        mList.clear();
        mList.addAll(loadDB());
    }

    // 查询所有
    public List<GroupAddSubtractMember> selectAll() {
        return mList;
    }

    public void clear() {
        mList.clear();
    }

    // 添加一个用户
    public void add(GroupAddSubtractMember data) {
        mList.add(data);
    }

    public void add(List<GroupAddSubtractMember> list) {
        mList.addAll(list);
    }

    // 删除一个用户
    public void remove(String account) {
        // Only the first row with a matching account is removed, and the loop returns right after
        // it, so the cached len is never used on a shrunk list.
        int len = mList.size();
        GroupAddSubtractMember check;
        for (int i = 0; i < len; i++) {
            check = mList.get(i);
            // 可能存在某些匹配不上的，所以要判空
            if(check.getAccount() != null && check.getAccount().equals(account)) {
                // A match is its section's only member when the row before it is a header and the
                // row after it is the end, another header or a row with no account. Example:
                // removing Bob from [A-header, Alice, B-header, Bob] gives i=3; isFlag(2) is true,
                // and isBottom(4) is true because 4 >= size.
                boolean isFlag = isFlag(i - 1);
                boolean isBottom = isBottom(i + 1);

                // 该元素是其flag分组下唯一的元素
                if(isFlag && isBottom) {
                    // 移除这个元素，并且移除这个元素之前的flag标记
                    mList.remove(i);
                    // After index i is removed, the header still sits at i-1, so this second
                    // removal takes it; in the example above the list becomes [A-header, Alice].
                    mList.remove(i - 1);
                    return;
                }

                // 只删除这一个元素
                mList.remove(i);
                return;
            }
        }
    }

    /**
     * A position past the end counts as a section boundary, as do header rows and rows without an
     * account.
     */
    private boolean isBottom(int index) {
        int len = mList.size();

        if(index >= len) {
            return true;
        }

        GroupAddSubtractMember check = mList.get(index);
        return check.getAccount() == null || check.getType() == 2;
    }

    private boolean isFlag(int index) {
        int len = mList.size();
        // Index -1 is reached when the match is the first row, and there is no header before it.
        if(index < 0) {
            return false;
        }

        return mList.get(index).getType() == 2;
    }






    // 内部使用的，查询数据库中的所有数据
    private List<GroupAddSubtractMember> loadDB() {
        // Rows are built per flag in the order selectAllFlag returns them, and each letter section
        // is sorted by the member type's natural ordering.
        String myAccount = App.getInstance().myAccount();
        GroupAddSubtractMember flagData;
        GroupAddSubtractMember memberData;
        List<GroupAddSubtractMember> improperList = new ArrayList<>();
        List<GroupAddSubtractMember> loadList = new ArrayList<>();

        // 获取所有的Flag标记
        List<String> flagList = FriendDBProcessor.getInstance().selectAllFlag(myAccount);
        // Friends under a flag that AndroidTools.isA_Z rejects get no header of their own and are
        // collected into improperList instead.
        int len = flagList.size();
        for(int i = 0; i < len; i ++) {
            // 判断导入的flag是一个正常的英文字母flag标记
            boolean isA_Z = AndroidTools.isA_Z(flagList.get(i));

            // 添加flag标记
            if(isA_Z) {
                flagData = new GroupAddSubtractMember();
                flagData.setType(2);
                flagData.setText(flagList.get(i));
                loadList.add(flagData);
            }

            // 添加flag标记所对应的所有联系人信息
            List<GroupAddSubtractMember> detailList = new ArrayList<>();
            List<FriendDB> friendList = FriendDBProcessor.getInstance().selectAllByFlag(flagList.get(i), myAccount);
            int friendListLen = friendList.size();
            for(int j = 0; j < friendListLen; j ++) {
                FriendDB dbData = friendList.get(j);

                // 构建一个通讯录列表的具体细节信息
                memberData = new GroupAddSubtractMember();
                memberData.setType(3);
                memberData.setText(dbData.getMyRemark());
                memberData.setAccount(dbData.getAccount());

                // 如果是用英文字母命名的flag表示
                if(isA_Z) {
                    detailList.add(memberData);
                }
                else {
                    // 非字母的flag标记归入#分组
                    improperList.add(memberData);
                }
            }

            // 对模型元素进行排序
            if(isA_Z) {
                Collections.sort(detailList);
                loadList.addAll(detailList);
            }
        }

        // 对模型元素进行排序
        Collections.sort(improperList);
        // The "#" header is inserted at index 0 after sorting so it stays first. The whole section
        // is skipped when empty, so the list ends with a "#" group only if such friends exist.
        if(improperList.size() >= 1) {
            GroupAddSubtractMember improperFlagData = new GroupAddSubtractMember();
            improperFlagData.setType(2);
            improperFlagData.setText("#");
            improperList.add(0, improperFlagData);

            loadList.addAll(improperList);
        }

        return loadList;
    }
}
