/*
 * Defines one prefixed string key signalling an address-list update.
 */
package com.dorroza.renvetix.common.refreshFlag;

public final class AddressListFlag {
    private static final String Prefix = "AddressListFlag_";

    //更新系统数据Flag
    public static final String UpdateFlag = Prefix + "UpdateFlag";
}
