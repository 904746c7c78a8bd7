/*
 * Adds a null-tolerant flag comparison to MessageEventOld, so a subscriber can tell in one call
 * which refresh a posted event is for.
 */
package com.dorroza.renvetix.common;

import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;

/**
 * EventBus message of the newMVP screens (BaseActivity.eventBusCallback). It is MessageEventOld
 * (refreshFlag, data, result with Yes = 5 / No = 3) plus a flag test.
 * App posts it sticky with the flag "networkStatus" on connect (5) and on failure (3).
 */
public class BusEventMessage extends MessageEventOld {

    /**
     * 判断刷新标识; false when no flag is set.
     */
    public boolean isRefreshFlag(String flag) {
        // Example: when the refresh flag is networkStatus, isRefreshFlag("networkStatus") is true
        // and isRefreshFlag(null) is false.
        return flag != null && flag.equals(getRefreshFlag());
    }
}
