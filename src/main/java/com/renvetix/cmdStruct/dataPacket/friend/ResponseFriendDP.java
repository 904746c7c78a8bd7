/*
 * Plain bean holding one friend search reply, filled by a JSON library through its setters.
 */
package com.renvetix.cmdStruct.dataPacket.friend;

/**
 * Friend search reply: the account found, its nickname and sex.
 */
public class ResponseFriendDP {

    private String account;

    private String nickname;

    /**
     * sex is 0 when never set. Const's SexMan is 1 and SexWoman is 2.
     */
    private int sex;

    public ResponseFriendDP() {
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Any int is stored; values other than 0, 1 and 2 are not rejected here.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

}
