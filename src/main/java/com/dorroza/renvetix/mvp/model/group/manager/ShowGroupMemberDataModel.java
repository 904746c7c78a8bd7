/*
 * Collects rows of group members for display, each holding a name, a group account, a member
 * account and an optional prompt text. Three loaders fill the shared list from different sources:
 * members still under an individual ban, ordinary members while the whole group is muted, and
 * members that sync data reports as exited or kicked out. None of them clears the list first, so
 * clear should come before a fresh load.
 */
package com.dorroza.renvetix.mvp.model.group.manager;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.GroupMemberDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupMemberDBProcessor;
import com.dorroza.renvetix.mvp.bean.group.GroupAccessLevel;
import com.dorroza.renvetix.mvp.bean.group.manager.ShowGroupMemberData;
import com.dorroza.renvetix.tools.MyTime;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncGroupMemberData;

import java.util.ArrayList;
import java.util.List;

public class ShowGroupMemberDataModel {
    private List<ShowGroupMemberData> mList = new ArrayList<>();

    public void clear() {
        mList.clear();
    }

    public int getCount() {
        return mList.size();
    }

    // 被单独禁言且还没到期的成员, 提示文字为禁言结束时间
    public void loadCanNotTalk(String groupAccount) {
        List<GroupMemberDB> dbList = GroupMemberDBProcessor.getInstance().selectBannedList(groupAccount, App.getInstance().myAccount());
        for (GroupMemberDB db : dbList) {
            // Only bans whose stored end time in milliseconds is later than now are listed, with
            // that end time formatted as the prompt text.
            if (db.getBanned() > System.currentTimeMillis()) {
                mList.add(transform(db, MyTime.formatTime(db.getBanned())));
            }
        }
    }

    // 全体禁言时, 所有普通成员都不能说话
    public void groupDonotTalk(String groupAccount) {
        List<GroupMemberDB> dbList = GroupMemberDBProcessor.getInstance().selectAll(groupAccount, App.getInstance().myAccount());
        for (GroupMemberDB db : dbList) {
            // Only GAL_Member rows are added, and they carry no prompt text.
            if (db.getAccessLevel() == GroupAccessLevel.GAL_Member) {
                mList.add(transform(db, null));
            }
        }
    }

    private static ShowGroupMemberData transform(GroupMemberDB db, String promptText) {
        ShowGroupMemberData data = new ShowGroupMemberData();
        data.setMemberName(db.getMemberName());
        data.setPromptText(promptText);
        data.setGroupAccount(db.getGroupAccount());
        data.setMemberAccount(db.getMemberAccount());
        return data;
    }

    // 从同步来的群成员中找出这个群里已退群(4)或被踢出(5)的
    public void exitGroup(String groupAccount, List<SyncGroupMemberData> members) {
        if (members == null) {
            return;
        }
        for (SyncGroupMemberData member : members) {
            // A null group account matches no member, so nothing is added.
            if (groupAccount != null && groupAccount.equals(member.getGroupAccount())
                    && (member.getHisStatus() == Const.GroupMember_Status_Exit || member.getHisStatus() == Const.GroupMember_Status_KickedOut)) {
                // This row is built directly from sync data instead of through transform, so its
                // prompt text is left unset.
                ShowGroupMemberData data = new ShowGroupMemberData();
                data.setMemberName(member.getHisNickname());
                data.setGroupAccount(member.getGroupAccount());
                data.setMemberAccount(member.getHisAccount());
                mList.add(data);
            }
        }
    }

    public List<ShowGroupMemberData> selectAll() {
        return mList;
    }
}
