/*
 * Mutable holder for six int values, each with a getter and setter pair that has no checks, so any
 * int is stored as given and every value reads 0 until set. AssistDataDBColumn holds a constant
 * with the same name for each field.
 */
package com.dorroza.renvetix.SQliteDB.bean;

/**
 * Description: 辅助数据实体
 */
public class AssistDataDB {
    private int mainBody1;
    private int mainBody2;
    private int mainBody3;
    private int mainBody4;
    /**
     * The capitalised field differs from its setter's parameter only in the first letter, which is
     * why setAddressListNewFriend and setAddressListGroup assign without this.
     */
    private int AddressListNewFriend;
    private int AddressListGroup;

    public int getMainBody1() {
        return mainBody1;
    }

    public void setMainBody1(int mainBody1) {
        this.mainBody1 = mainBody1;
    }

    public int getMainBody2() {
        return mainBody2;
    }

    public void setMainBody2(int mainBody2) {
        this.mainBody2 = mainBody2;
    }

    public int getMainBody3() {
        return mainBody3;
    }

    public void setMainBody3(int mainBody3) {
        this.mainBody3 = mainBody3;
    }

    public int getMainBody4() {
        return mainBody4;
    }

    public void setMainBody4(int mainBody4) {
        this.mainBody4 = mainBody4;
    }

    public int getAddressListNewFriend() {
        return AddressListNewFriend;
    }

    public void setAddressListNewFriend(int addressListNewFriend) {
        AddressListNewFriend = addressListNewFriend;
    }

    public int getAddressListGroup() {
        return AddressListGroup;
    }

    public void setAddressListGroup(int addressListGroup) {
        AddressListGroup = addressListGroup;
    }
}
