/*
 * Keeps the list for the groups screen, with a prompt row counting the groups held as its last
 * entry. initAndLoad fills the list from the group tables and appends the prompt. add and update
 * take the prompt off, change and re-sort the real rows, then append a fresh prompt. remove and
 * update scan every row except the last.
 */
package com.dorroza.renvetix.mvp.model.addressList;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.mvp.bean.group.DisplayGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DisplayGroupModel {

    private List<DisplayGroup> mList = new ArrayList<>();
    public void initAndLoad() {
        mList.clear();
        List<DisplayGroup> dbList = loadDB();
        mList.addAll(dbList);
        //创建群组统计提示语
        addPromptData();
    }

    //查询所有
    public List<DisplayGroup> selectAll() {
        return mList;
    }

    //清除
    public void clear() {
        mList.clear();
    }


    //移除Data数据
    public int remove(final String groupAccount) {
        // Stops before the final row, which is the prompt with a null account.
        int len = mList.size() - 1;
        for (int i = 0; i < len; i ++) {
            DisplayGroup data = mList.get(i);
            if (groupAccount.equals(data.getGroupAccount())) {
                mList.remove(i);
                return i;
            }
        }
        return -1;
    }

    //添加Data数据
    public void add(DisplayGroup data) {
       // The prompt goes first so the sort orders groups only, and the new prompt uses the updated
       // count: 3 groups plus this one gives "4个群".
       removePromptData();
       mList.add(0, data);
       Collections.sort(mList);
       addPromptData();
    }

    //更新Data数据
    public int update(final DisplayGroup data) {
        // Copies name, head image and access level onto the stored row rather than replacing it;
        // the index returned is the row's position before the re-sort.
        int len = mList.size() - 1;
        for (int i = 0; i < len; i ++) {
            DisplayGroup  check = mList.get(i);
            if (check.getGroupAccount().equals(data.getGroupAccount())) {
                check.setGroupName(data.getGroupName());
                check.setGroupHeadImage(data.getGroupHeadImage());
                check.setAccessLevel(data.getAccessLevel());
                removePromptData();
                Collections.sort(mList);
                addPromptData();
                return i;
            }
        }
        return -1;
    }

    //获取群组数量
    public int getGroupCount() {
        // Assumes the prompt row is present: n+1 rows report n groups, and 0 or 1 row reports 0.
        int len = mList.size();
        if (len <= 1) {
            return 0;
        }
        return len - 1;
    }

    //加载数据库
    private List<DisplayGroup> loadDB() {
        String myAccount = App.getInstance().myAccount();
        List<DisplayGroup> loadList = new ArrayList<>();
        List<GroupDB> dbList =  GroupDBProcessor.getInstance().selectAll(myAccount);
        int len =  dbList.size();
        for (int i = 0; i < len; i ++) {
            GroupDB dbData = dbList.get(i);

            // Groups where the member table has no row for the current account are skipped.
            GroupMemberDB mGroupMemberDB =  GroupMemberDBProcessor.getInstance().selectOne(dbData.getGroupAccount(), myAccount, myAccount);
            if (mGroupMemberDB == null) {
                continue;
            }

            DisplayGroup addData = new DisplayGroup();

            addData.setAccessLevel(mGroupMemberDB.getAccessLevel());
            addData.setGroupAccount(dbData.getGroupAccount());
            addData.setGroupName(dbData.getGroupName());
            addData.setPromptCount(dbData.getPromptCount());

            loadList.add(addData);
        }
        Collections.sort(loadList);
        return loadList;
    }

    //添加提示语数据项
    private void addPromptData() {
        // Runs while the prompt is absent, so the size equals the group count, and inserting at
        // index count appends.
        int count = mList.size();
        DisplayGroup promptData = new DisplayGroup();
        promptData.setGroupAccount(null);
        promptData.setGroupName(count+"个群");
        mList.add(count, promptData);
    }

    //移除提示语数据项
    private void removePromptData() {
       // Drops whatever row is last, so it has to run only while the prompt is present.
       int len = mList.size();
       if (len >= 1) {
           mList.remove(len - 1);
       }
    }
}
