/*
 * Small stand-in for XUpdate (com.xuexiang.xupdate) written for this project, because the
 * library is not served by any registry. It holds only the classes and members the app calls.
 */
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

/**
 * Told about every failed or ended-without-update check (UpdateError.getCode()).
 */
public interface OnUpdateFailureListener {

    void onFailure(UpdateError error);
}
