/*
 * Unit of work that OldBaseActivity runs on a background task.
 */
package com.dorroza.renvetix.mvp.base.view;

/**
 * 服务器交互回调
 */
public interface IServerInteractionCallback {
    void serverCallback();
}
