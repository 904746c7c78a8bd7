/*
 * Receives the qos of a message TCPHelper wrote and whether the write succeeded.
 */
package com.renvetix.sdk.network.tcp;

public interface ITcpSendCallback {
    void sucessCallback(String qos,boolean sucess);
}
