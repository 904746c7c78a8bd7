/*
 * Builds and edits the in-memory contact list for the address-book screen. initAndLoad appends two
 * fixed entries, then the database friends grouped under letter headers, then a closing prompt
 * with the friend count, and it fills a map from friend account to remark that getMyRemark reads.
 * isHave, remove and getFriendCount then work on that same list by linear scan, and remove keeps a
 * header from standing alone. clear empties only the list, not the remark map.
 */
package com.dorroza.renvetix.mvp.model.addressList;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.FriendDB;
import com.dorroza.renvetix.SQliteDB.processor.FriendDBProcessor;
import com.dorroza.renvetix.mvp.bean.addressList.AddressList;
import com.dorroza.renvetix.mvp.bean.addressList.AddressListType;
import com.dorroza.renvetix.tools.AndroidTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AddressListModel {

    //获取我的备注
    public String getMyRemark(String account) {
        // Reads the map filled in loadDB, so it returns null before initAndLoad has run or for an
        // account with no friend row; a null account throws because ConcurrentHashMap rejects null
        // keys.
        return friendAccount_Name.get(account);
    }
    private List<AddressList> mList = new ArrayList<>();

    //好友账号_名称
    private ConcurrentMap<String, String> friendAccount_Name = new ConcurrentHashMap<>();

    //初始化
    public void initAndLoad() {
            // Only the remark map is reset here; mList is appended to, so clear() has to run first
            // for a reload not to repeat entries.
            friendAccount_Name.clear();

            //功能: 新的朋友
            AddressList data1 = new AddressList();
            data1.setType(AddressListType.ALT_System);
            data1.setText("新的朋友");
            data1.setHeadImageResId(R.mipmap.address_list_item_new_friend2);
            mList.add(data1);

            //功能: 群聊
            AddressList data2 = new AddressList();
            data2.setType(AddressListType.ALT_System);
            data2.setText("群聊");
            data2.setHeadImageResId(R.mipmap.address_list_item_group2);
            mList.add(data2);

        mList.addAll(loadDB());

        //提示语
        AddressList promptData = new AddressList();
        promptData.setType(AddressListType.ALT_Prompt);
        // Counted after the friends are added, so for example 12 friend rows give "12位联系人".
        promptData.setText(getFriendCount()+"位联系人");
        mList.add(promptData);
    }

    //查询所有
    public List<AddressList> selectAll() {
        return mList;
    }


    //清除
    public void clear() {
        mList.clear();
    }

    //判断是否存在
    public int isHave(final String account) {

        // Returns the first index whose account equals the argument, or -1; rows with a null
        // account never match, and a null argument throws.
        int len = mList.size();
        for (int i = 0; i < len; i ++) {
           AddressList data = mList.get(i);
            if (account.equals(data.getAccount())) {
                return i;
            }
        }
        return -1;
    }

    //获取好友数量
    public int getFriendCount() {
        // Counts only ALT_Friend rows, so the fixed entries, the letter headers and the prompt do
        // not add to the total.
        int len = mList.size();
        int count = 0;
        for (int i = 0; i < len; i ++) {
            AddressList check = mList.get(i);
            //类型3为好友项
            if (check.getType() == AddressListType.ALT_Friend) {
                count ++;
            }
        }
        return count;
    }

    //移除
    public int remove(final String account) {

        int len = mList.size();
        for (int i = 0; i < len; i ++) {
            AddressList check = mList.get(i);
            if (account.equals(check.getAccount())) {
                //前一项是标签且后一项是标签或提示语时, 一并移除该标签
                if (getPreviousType(i)==AddressListType.ALT_Flag && (getNextType(i)==AddressListType.ALT_Flag || getNextType(i)==AddressListType.ALT_Prompt)) {
                    mList.remove(i);
                    mList.remove(i - 1);
                }else {
                    mList.remove(i);
                }
                return i;
            }
        }
        return -1;
    }

    //获取后一数据类型
    private int getNextType(int index) {
        // Gives -1 for a negative index or when no row follows, so the last row has no next type.
        if (index <= -1) {
            return -1;
        }
        int len = mList.size();
        if (index+1 >= len) {
            return -1;
        }
        return mList.get(index + 1).getType();
    }

    //获取前一数据类型
    private int getPreviousType(int index) {
        if (index - 1 <= -1) {
            return -1;
        }
        return mList.get(index - 1).getType();
    }
    //加载数据库
    private List<AddressList> loadDB() {

        // Each flag returned by selectAllFlag that AndroidTools.isA_Z accepts gets its own header
        // followed by its friends sorted; friends under any other flag are pooled, sorted together
        // and placed last under one "#" header, added only when that pool is not empty. Example:
        // flags A, B and 1 give header A, A's friends, header B, B's friends, then header # with
        // the friends of 1.
        String myAccount = App.getInstance().myAccount();
        List<AddressList> improperList = new ArrayList<>();
        //过滤之后的存放路径
        List<AddressList> loadList = new ArrayList<>();
        List<String> flagList = FriendDBProcessor.getInstance().selectAllFlag(myAccount);
        int len = flagList.size();
        for (int i = 0; i < len; i ++) {

            //判断是否是A_Z开头
            boolean isA_Z = AndroidTools.isA_Z(flagList.get(i));
            if (isA_Z) {
                //创建flag项
                AddressList flagData = new AddressList();
                flagData.setType(AddressListType.ALT_Flag);
                flagData.setText(flagList.get(i));
                loadList.add(flagData);
            }

            List<AddressList> detailList = new ArrayList<>();
            //好友列表
            List<FriendDB> friendList = FriendDBProcessor.getInstance().selectAllByFlag(flagList.get(i), myAccount);
            int friendListLen = friendList.size();
            for (int j = 0; j < friendListLen; j ++) {
                FriendDB dbData = friendList.get(j);
                //创建好友列表项
                AddressList addressListData = new AddressList();
                addressListData.setType(AddressListType.ALT_Friend);
                // The remark is the shown text and is also stored against the account in the
                // remark map, for every friend whatever its flag; ConcurrentHashMap throws if
                // either value is null.
                addressListData.setText(dbData.getMyRemark());
                addressListData.setAccount(dbData.getAccount());

                addressListData.setHeadImage(null);
                if (isA_Z) {
                    detailList.add(addressListData);
                }else {
                    improperList.add(addressListData);
                }

                //存入好友账号与好友名称
                friendAccount_Name.put(dbData.getAccount(), dbData.getMyRemark());
            }
            if (isA_Z) {
                //排序
                Collections.sort(detailList);
                loadList.addAll(detailList);
            }
        }
        //排序
        Collections.sort(improperList);
        if (improperList.size() >= 1) {
            //创建flag项
            AddressList improperFlagData = new AddressList();
            improperFlagData.setType(AddressListType.ALT_Flag);
            improperFlagData.setText("#");
            // Inserted at index 0 after sorting, so the "#" header leads the pooled friends
            // instead of being sorted among them.
            improperList.add(0, improperFlagData);
            loadList.addAll(improperList);
        }
        return loadList;
    }


}
