/*
 * Holds one phone contact before it becomes a list row: its name, number and initial. compareTo
 * sorts by the initial first, so contacts whose flag was set from their name group by letter, and
 * the full name then orders each group.
 */
package com.dorroza.renvetix.mvp.bean.pushItToSomeone;

import com.dorroza.renvetix.tools.MyPinyinTool;

/**
 * 手机通讯录中的一个联系人(原始数据)
 * flag 为名称的拼音首字母, 排序时先按 flag, 再按名称的拼音
 */
public class PhoneData implements Comparable<PhoneData> {

    //显示名称
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    //电话号码
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    //拼音首字母标识
    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Ordered by flag, then by the pinyin of displayName, then by displayName and phoneNumber.
     * Null values sort first.
     */
    @Override
    public int compareTo(PhoneData o) {
        // flag is never derived here, so a contact whose flag was not set holds null and sorts
        // before all others.
        int rtn = MyPinyinTool.compare(this.flag, o.flag);
        if (rtn == 0) {
            rtn = MyPinyinTool.compare(this.displayName, o.displayName);
        }
        // phoneNumber settles contacts that share both initial and name, so duplicates of a name
        // still get a fixed order.
        return rtn != 0 ? rtn : MyPinyinTool.compare(this.phoneNumber, o.phoneNumber);
    }


}
