/*
 * Integer codes telling a group-join request (1) apart from a direct add (2).
 */
package com.dorroza.renvetix.mvp.bean.group.setManager.groupRequestIntoLogic;

public class GroupRequestIntoResultType {
    //申请
    public final static int GRIRT_Request = 1;
     //添加
    public final static int GRIRT_Add = 2;
}
