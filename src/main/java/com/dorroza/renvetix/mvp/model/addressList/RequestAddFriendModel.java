/*
 * Holds the rows of the add-friend screen: five fixed action rows (search, my QR code, QR scan,
 * phone contacts, a label), followed by the stored friend requests. initAndLoad records in a
 * static field where the fixed rows end, and add inserts new requests at that point so they sit
 * above older ones. Lookups, updates and removal find rows by account through linear scans.
 */
package com.dorroza.renvetix.mvp.model.addressList;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.RequestAddFriendDB;
import com.dorroza.renvetix.SQliteDB.processor.RequestAddFriendDBProcessor;
import com.dorroza.renvetix.mvp.bean.addressList.RequestAddFriend;
import com.dorroza.renvetix.mvp.bean.addressList.RequestAddFriendConstant;

import java.util.ArrayList;
import java.util.List;

public class RequestAddFriendModel {

    private List<RequestAddFriend> mList = new ArrayList<>();

    /**
     * Appends without clearing, so clear() comes first on a reload; starting from an empty list,
     * insertNewDataLocation ends up as 5.
     */
    public void initAndLoad() {
        //搜索项
        RequestAddFriend Search= new RequestAddFriend();
        Search.setViewType(RequestAddFriendConstant.ViewType_Search);
        mList.add(Search);

        //我的二维码
        RequestAddFriend MyQrcode= new RequestAddFriend();
        MyQrcode.setViewType(RequestAddFriendConstant.ViewType_MyQrcode);
        mList.add(MyQrcode);

        //二维码扫一扫
        RequestAddFriend QrcodeScan= new RequestAddFriend();
        QrcodeScan.setViewType(RequestAddFriendConstant.ViewType_QrcodeScan);
        mList.add(QrcodeScan);

        //通讯录好友
        RequestAddFriend PhoneContact= new RequestAddFriend();
        PhoneContact.setViewType(RequestAddFriendConstant.ViewType_PhoneContact);
        mList.add(PhoneContact);

        //标签
        RequestAddFriend Flag= new RequestAddFriend();
        Flag.setViewType(RequestAddFriendConstant.ViewType_Flag);
        mList.add(Flag);

        //记录插入新数据位置
        insertNewDataLocation = mList.size();

        //加载数据
        mList.addAll(loadDB());
    }

    //全部移除
    public void clear() {
        mList.clear();
    }

    //选择全部
    public List<RequestAddFriend> selectAll() {
        return mList;
    }

    //获取数据项
    public RequestAddFriend getItem(int index) {
        return mList.get(index);
    }


    //记录插入新数据位置
    public static int insertNewDataLocation = 0;
    //添加
    public void add(RequestAddFriend requestAddFriend) {
        // insertNewDataLocation is static, shared by every instance, and 0 until initAndLoad runs;
        // with the five fixed rows it is 5, so each new request goes to index 5, just under them,
        // and pushes earlier requests down.
        mList.add(insertNewDataLocation, requestAddFriend);
    }

    //通过账号更新结果
    public int update(String account, int type) {
        // Changes only the result type of the row isHave finds, keeping the same object; returns
        // its index or -1.
        int index = isHave(account);
        if (index < 0) {
            return -1;
        }
        RequestAddFriend requestAddFriend = mList.get(index);
        requestAddFriend.setResultType(type);
        return  index;
    }

    //更新
    public int update(RequestAddFriend requestAddFriend) {
        // Replaces the whole row at the matching index, unlike the other update, which edits one
        // field in place.
        int index = isHave(requestAddFriend.getAccount());
        if (index < 0) {
           return -1;
        }
        mList.set(index, requestAddFriend);
        return index;
    }

    //判断是否存在
    public int isHave(String account) {
        // Returns the first index with an equal account, or -1; a null argument throws.
        int len = mList.size();
        for (int i = 0; i < len; i ++) {
            RequestAddFriend check = mList.get(i);
            if (account.equals(check.getAccount())) {
                return i;
            }
        }
        return -1;
    }

    //找到他
    public RequestAddFriend selectOne(String account) {
        int len = mList.size();
        for (int i = 0; i < len; i ++) {
            RequestAddFriend check = mList.get(i);
            if (account.equals(check.getAccount())) {
               return check;
            }
        }
        return null;
    }

    //通过账号移除
    public int remove(String account) {
        int len = mList.size();
        for (int i = 0; i < len; i ++) {
            RequestAddFriend check = mList.get(i);
            if (account.equals(check.getAccount())) {
                mList.remove(i);
                return i;
            }
        }
        return -1;
    }

    //加载数据库
    private List<RequestAddFriend> loadDB() {
        // Each stored request becomes a ViewType_RequestData row carrying the other party's
        // account, nickname, description and result type, in the order selectAll returns them.
        List<RequestAddFriend> loadList = new ArrayList<>();

        List<RequestAddFriendDB> dbList = RequestAddFriendDBProcessor.getInstance().selectAll(App.getInstance().myAccount());
        int len = dbList.size();
        for (int i = 0; i < len; i ++) {
            RequestAddFriendDB data = dbList.get(i);
            RequestAddFriend rtn = new RequestAddFriend();
            rtn.setResultType(data.getResultType());
            rtn.setRequestDescription(data.getDescribe());
            rtn.setName(data.getNickname());
            rtn.setAccount(data.getHisAccount());
            rtn.setViewType(RequestAddFriendConstant.ViewType_RequestData);
            loadList.add(rtn);
        }

        return loadList;
    }

}
