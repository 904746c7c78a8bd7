/*
 * Holds the main screen's conversation entries in memory, one per account and chat type, with
 * accounts compared ignoring case. initAndLoad fills the list from the stored table. It sets each
 * entry's show name from the friend remark or the group name, and sets curMaxPopUpLevel from the
 * table's maximum. Entries with a nonzero pop-up level are kept ahead of level-zero ones: addPopUp
 * inserts at the front, and add inserts just before the first level-zero entry. add, addPopUp and
 * update store data.clone() rather than the caller's object, while selectList hands out the live
 * list.
 */
package com.dorroza.renvetix.mvp.model.mainInterfaceMessage;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.GroupDB;
import com.dorroza.renvetix.SQliteDB.bean.MainInterfaceMessageDB;
import com.dorroza.renvetix.SQliteDB.processor.GroupDBProcessor;
import com.dorroza.renvetix.SQliteDB.processor.MainInterfaceMessageDBProcessor;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessage;
import com.dorroza.renvetix.mvp.bean.mainInterfaceMessage.MainInterfaceMessageType;
import com.dorroza.renvetix.mvp.presenter.friend.FriendDataPresenter;

import java.util.ArrayList;
import java.util.List;

public class MainInterfaceMessageModel
{

    public int getCurMaxPopUpLevel() {
        return curMaxPopUpLevel;
    }

    public void setCurMaxPopUpLevel(int curMaxPopUpLevel) {
        this.curMaxPopUpLevel = curMaxPopUpLevel;
    }

    /**
     * Set from the table at the end of initAndLoad and otherwise changed only through the setter;
     * addPopUp does not raise it.
     */
    private int curMaxPopUpLevel=0;

    private List<MainInterfaceMessage> mList = new ArrayList<MainInterfaceMessage>();

    /**
     * 添加一个弹窗页，插入到列表的最前面。
     * 已存在相同账号和聊天类型的消息时不添加。
     */
    public boolean addPopUp( MainInterfaceMessage data) {

        // check gives -1 only when no entry has the same account (ignoring case) and chat type, so
        // a duplicate leaves the list unchanged and returns false.
        if(check(data) == -1) {

            mList.add(0, data.clone());
            return true;
        }

        return false;
    }




    /**
     * Returns the index the clone was inserted at, or -1 without inserting when a matching entry
     * exists. Example: levels [2, 1, 0, 0] give index 2, so the new entry goes after the pop-ups
     * and ahead of the ordinary entries already there.
     */
    public int add(MainInterfaceMessage data) {
        int ret = check(data);
        if(ret >= 0) {
            return -1;
        }
        int insertIndex = -1;

        int len = mList.size();
        for (int i = 0; i < len; i++) {
            MainInterfaceMessage entry = mList.get(i);
            if(entry.getPopUpLevel()==0){
                insertIndex = i;
                break;
            }

        }

        // When there is no level-zero entry, including an empty list, the entry is appended at the
        // end: levels [3, 1] give index 2.
        if(insertIndex == -1) {
            insertIndex = mList.size();
        }

        mList.add(insertIndex, data.clone());

        return insertIndex;
    }

    /**
     * Returns the index the entry held before removal, or -1 when nothing matched.
     */
    public int remove(MainInterfaceMessage data) {
        int index = check(data);
        if(index >= 0) {
            mList.remove(index);
            return index;
        }
        return -1;
    }

    /**
     * This is the internal list itself, so changes made through it change what check, add and
     * getAllNewMessageCount see.
     */
    public List<MainInterfaceMessage> selectList() {
        return mList;
    }

    /**
     * Replaces the entry in place, so it keeps its position even if the new data has a different
     * pop-up level.
     */
    public int update(MainInterfaceMessage data) {
        int index = check(data);
        if(index >= 0) {
            mList.set(index, data.clone());
            return index;
        }
        return -1;
    }

    /**
     * Appends to whatever mList already holds, in the table's row order.
     */
    public void initAndLoad()
    {
        // The table already orders pinned rows first, then the newest. The name is not stored, so
        // it is taken from the friend's remark or the group's name.
        List<MainInterfaceMessageDB> dbList = MainInterfaceMessageDBProcessor.getInstance().selectAll();
        for (MainInterfaceMessageDB db : dbList) {
            MainInterfaceMessage data = transformToBean(db);
            // Any chat type other than friend chat is looked up as a group under the current
            // account.
            if (data.getChatType() == MainInterfaceMessageType.MIMT_FriendChat) {
                FriendData friend = FriendDataPresenter.getInstance().select(data.getAccount());
                data.setShowName(friend != null ? friend.getMyRemark() : data.getAccount());
            } else {
                GroupDB group = GroupDBProcessor.getInstance().selectOne(data.getAccount(), App.getInstance().myAccount());
                data.setShowName(group != null ? group.getGroupName() : data.getAccount());
            }
            mList.add(data);
        }
        curMaxPopUpLevel = MainInterfaceMessageDBProcessor.getInstance().selectCurrentMaxPopUpLevel();
    }


    /**
     * Returns the first index whose account equals checkData's ignoring case and whose chat type
     * is equal. Entries with a null account are skipped, and a null account in checkData matches
     * nothing.
     */
    private int check(MainInterfaceMessage checkData) {
        int len = mList.size();
        if (len == 0) {
            return -1;
        }

        for (int i = 0; i < len; i++) {
            MainInterfaceMessage data = mList.get(i);

            if (data.getAccount() == null) {
                continue;
            }

            if ((data.getAccount().equalsIgnoreCase(checkData.getAccount())) &&(data.getChatType()==checkData.getChatType())) {

                return i;
            }
        }

        return -1;
    }

    /**
     * 根据聊天类型和账号查找消息。
     */

    public MainInterfaceMessage isHave(int chatType,String account)
    {
        // Unlike check, this compares the account case-sensitively and needs a non-null account
        // argument. It returns the stored entry itself, not a clone.
        int len = mList.size();
        for(int i=0;i<len;i++){
            MainInterfaceMessage data = mList.get(i);

            if(data.getChatType()==chatType&&account.equals(data.getAccount())){

                return data;
            }
        }

        return null;
    }

    /**
     * 获取所有新消息的数量。
     */
    public  int getAllNewMessageCount()
    {
        // Sums every entry's new message count; an empty list gives 0.
        int count=0;
        int len = mList.size();
        for(int i=0;i<len;i++) {

            MainInterfaceMessage data = mList.get(i);
            count+=data.getNewMessageCount();


        }

        return count;
    }


    /**
     * 数据库存取模型和实际模型转换
     */



    public MainInterfaceMessage transformToBean(MainInterfaceMessageDB data)
    {
        // Copies the seven stored fields; the show name is left unset and is filled in by
        // initAndLoad.
        MainInterfaceMessage rtn = new MainInterfaceMessage();


        rtn.setMessage(data.getMessage());
        rtn.setTime(data.getTime());
        rtn.setAccount(data.getAccount());
        rtn.setNewMessageCount(data.getNewMessageCount());
        rtn.setChatType(data.getChatType());
        rtn.setDetailMessageType(data.getDetailMessageType());
        rtn.setPopUpLevel(data.getPopUpLevel());

        return rtn;
    }

    /**
     * Mirror of transformToBean; the show name is not carried into the stored row.
     */
    public MainInterfaceMessageDB transformToDB(MainInterfaceMessage data)
    {
        MainInterfaceMessageDB rtn = new MainInterfaceMessageDB();


        rtn.setMessage(data.getMessage());
        rtn.setTime(data.getTime());
        rtn.setAccount(data.getAccount());
        rtn.setNewMessageCount(data.getNewMessageCount());
        rtn.setChatType(data.getChatType());
        rtn.setDetailMessageType(data.getDetailMessageType());

        rtn.setPopUpLevel(data.getPopUpLevel());
        return rtn;
    }


}
