/*
 * Single-method hook that DownPopUpWindows runs right after its popup appears.
 */
package com.dorroza.renvetix.tools.downPopUpWindows;

public interface IDownPopUpWindowsCallback {
    /**
     * 回调
     */
    void callback();
}
