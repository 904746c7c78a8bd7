/*
 * Bundles one group's data, the data of its members and an int assistData into a single response
 * object. Nothing here checks that each member's groupAccount matches the group's groupID. The
 * setter stores the member list reference it is given, so later changes to that list show here.
 */
package com.renvetix.cmdStruct.dataPacket.group;

import com.renvetix.cmdStruct.dataPacket.syncData.SyncGroupData;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncGroupMemberData;

import java.util.List;

// 群聊基本信息
public class ResponseGroupDataDP {

    private int assistData;

    private SyncGroupData groupData;

    private List<SyncGroupMemberData> groupMemberData;

    public int getAssistData() {
        return assistData;
    }

    public void setAssistData(int assistData) {
        this.assistData = assistData;
    }

    public SyncGroupData getGroupData() {
        return groupData;
    }

    public void setGroupData(SyncGroupData groupData) {
        this.groupData = groupData;
    }

    public List<SyncGroupMemberData> getGroupMemberData() {
        return groupMemberData;
    }

    public void setGroupMemberData(List<SyncGroupMemberData> groupMemberData) {
        this.groupMemberData = groupMemberData;
    }

    
}
