/*
 * Serializable pair of an account and an enterFlag source code. The EnterSrc_ codes are chained
 * from 1 to 4, and Flag holds the class's fully qualified name.
 */
package com.dorroza.renvetix.mvp.bean.detailInfo.personal;

import java.io.Serializable;

public class EnterPersonalParam implements Serializable{
    /**
     * Derived from getName, so the string follows the class if it is renamed or moved.
     */
    public static final String Flag = EnterPersonalParam.class.getName();
    public static final int EnterSrc_AddressList = 1;
    public static final int EnterSrc_FriendChat = EnterSrc_AddressList+1;
    public static final int EnterSrc_GroupChat = EnterSrc_FriendChat+1;
    public static final int EnterSrc_Search = EnterSrc_GroupChat+1;


    private String account;
    /**
     * Defaults to 0, which matches no EnterSrc_ code, until setEnterFlag is called.
     */
    private int enterFlag;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getEnterFlag() {
        return enterFlag;
    }

    public void setEnterFlag(int enterFlag) {
        this.enterFlag = enterFlag;
    }
}
