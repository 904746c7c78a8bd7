/*
 * Integer codes 1 to 4 that tag address list entries as ALT_System, ALT_Flag, ALT_Friend or
 * ALT_Prompt.
 */
package com.dorroza.renvetix.mvp.bean.addressList;

/**
 * 通讯录类型
 */

public final class AddressListType {
    public static final int ALT_System = 1;
    public static final int ALT_Flag = 2;
    public static final int ALT_Friend = 3;
    public static final int ALT_Prompt = 4;
}
