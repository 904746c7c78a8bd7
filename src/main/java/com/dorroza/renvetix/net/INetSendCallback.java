package com.dorroza.renvetix.net;

/**
 * 功能:网络发送后的结果回调接口
 */
public interface INetSendCallback {
    /**
     * result  发送结果回调
     * @param success  检查是否发送成功
     */
    void result(boolean success);
}
