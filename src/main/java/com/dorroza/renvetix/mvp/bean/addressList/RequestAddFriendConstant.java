/*
 * Int codes for RequestAddFriend: ViewType_ values 1 to 6 go in viewType, and Result_ values 1 and
 * 2 go in resultType. The two groups overlap in number, so a value only means something alongside
 * its field.
 */
package com.dorroza.renvetix.mvp.bean.addressList;

public final class RequestAddFriendConstant {
    public static final int ViewType_Search = 1;
    public static final int ViewType_QrcodeScan = 2;
    public static final int ViewType_PhoneContact = 3;
    public static final int ViewType_Flag = 4;
    public static final int ViewType_MyQrcode = 5;
    public static final int ViewType_RequestData = 6;


    public static final int Result_Request = 1;
    public static final int Result_Pass = 2;
}
