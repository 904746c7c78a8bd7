/*
 * Receives taps on a request row's button, with that row's entry and position.
 */
package com.dorroza.renvetix.mvp.adapter.pushItToSomeone.phoneInvited;

import com.dorroza.renvetix.mvp.bean.pushItToSomeone.PhoneInvited;

public interface PhoneInvitedRecyclerAdapterListener {
    public void OnRequestButtonClick(PhoneInvited data, int position);
}
