/*
 * Wraps the friend table for the signed-in user. Every query and write passes
 * App.getInstance().myAccount() to FriendDBProcessor as the owner key, so one database can hold
 * the friend lists of several local accounts. Results move between the FriendDB row type and the
 * FriendData bean through transformToBean and transformToDB, which copy the same eight fields in
 * each direction. One instance is created lazily by the CreateService holder and is shared by all
 * callers.
 */
package com.dorroza.renvetix.mvp.presenter.friend;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.SQliteDB.bean.FriendDB;
import com.dorroza.renvetix.SQliteDB.processor.FriendDBProcessor;
import com.dorroza.renvetix.mvp.bean.friend.FriendData;

import java.util.ArrayList;
import java.util.List;

public class FriendDataPresenter {
    private FriendDataPresenter(){
    }
    /**
     * 获取单例
     */
    public static FriendDataPresenter getInstance(){
        return CreateService.service;
    }

    public void add(FriendData newData) {
        // The insert is skipped when this account is already a friend of the current user, so add
        // never writes a duplicate row. It also leaves the existing row unchanged; changed data
        // must go through update.
        boolean dbHave = FriendDBProcessor.getInstance().isHave(newData.getAccount(), App.getInstance().myAccount());
        if(dbHave == false){
            FriendDBProcessor.getInstance().add(transformToDB(newData));
        }
    }

    public List<String> selectAllPinYinFlag() {
        return FriendDBProcessor.getInstance().selectAllFlag(App.getInstance().myAccount());
    }


    public List<FriendData> selectAllByPinYinFlag(String pinYinFlag) {
        // The rows come back for the given flag and the current user only. Each row is converted
        // with transformToBean, so an empty result gives an empty list rather than null.
        List<FriendDB> dbList = FriendDBProcessor.getInstance().selectAllByFlag(pinYinFlag, App.getInstance().myAccount());
        List<FriendData> dataList = new ArrayList<>();
        int len = dbList.size();
        for(int i = 0;i < len;++i){
            dataList.add(transformToBean(dbList.get(i)));
        }
        return dataList;
    }

    public boolean isHave(FriendData data){
        return FriendDBProcessor.getInstance().isHave(data.getAccount(), App.getInstance().myAccount());
    }

    public boolean isHave(String account){
        return FriendDBProcessor.getInstance().isHave(account, App.getInstance().myAccount());
    }


    public FriendData select(String account) {
        // A null account returns null without querying the database. An account with no row for
        // the current user also returns null.
        if(account == null){
            return null;
        }
        FriendDB dbData = FriendDBProcessor.getInstance().select(account, App.getInstance().myAccount());
        if(dbData == null){
            return null;
        }
        return transformToBean(dbData);
    }

    public void remove(FriendData removeData) {
        // This overload converts the whole bean before deleting, while remove(String) below
        // deletes by account alone. Both scope the delete to the current user.
        FriendDBProcessor.getInstance().delete(transformToDB(removeData), App.getInstance().myAccount());
    }

    public void remove(String account) {
        FriendDBProcessor.getInstance().delete(account, App.getInstance().myAccount());
    }

    public void update(FriendData updateData) {
        FriendDBProcessor.getInstance().update(transformToDB(updateData), App.getInstance().myAccount());
    }

    public List<String> selectAllAccount() {
        return FriendDBProcessor.getInstance().selectAllAccount(App.getInstance().myAccount());
    }

    /**
     * Copies the account, sex, nickname, remark, pinyin flag, do-not-disturb and pinned-chat
     * switches, and chat background. A field added to one converter but not the other is lost when
     * data makes a round trip through the database.
     */
    public static FriendData transformToBean(FriendDB dbData){
        FriendData rtn = new FriendData();
        rtn.setAccount(dbData.getAccount());
        rtn.setSex(dbData.getSex());
        rtn.setNickname(dbData.getNickname());
        rtn.setMyRemark(dbData.getMyRemark());
        rtn.setPinYinFlag(dbData.getPinYinFlag());

        rtn.setMessageNotDisturb(dbData.isMessageNotDisturb());
        rtn.setPlacedAtTheTopChat(dbData.isPlacedAtTheTopChat());
        rtn.setChatBG(dbData.getChatBG());
        return rtn;
    }

    public static FriendDB transformToDB(FriendData data){
        FriendDB rtn = new FriendDB();
        rtn.setAccount(data.getAccount());
        rtn.setSex(data.getSex());
        rtn.setNickname(data.getNickname());
        rtn.setMyRemark(data.getMyRemark());
        rtn.setPinYinFlag(data.getPinYinFlag());
        rtn.setMessageNotDisturb(data.isMessageNotDisturb());
        rtn.setPlacedAtTheTopChat(data.isPlacedAtTheTopChat());
        rtn.setChatBG(data.getChatBG());
        return rtn;
    }
    private static class CreateService{
        /**
         * The holder class is initialised on the first call to getInstance, which creates the
         * single instance at that point.
         */
        private static final FriendDataPresenter service = new FriendDataPresenter();
    }
}
