/*
 * Declares a single hook that loads the view's list of PhoneInvited contacts.
 */
package com.dorroza.renvetix.mvp.view.viewInterface.pushItToSomeone;

import com.dorroza.renvetix.mvp.bean.pushItToSomeone.PhoneInvited;

import java.util.List;

/**
 * 功能:手机验证好友列表数据访问
 * 内容:PhoneInvitedContactsAdapter的数据管理
 */
public interface IPhoneInvitedView {
    void initData(List<PhoneInvited> data);
}
