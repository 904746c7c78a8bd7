/*
 * TCPHelper calls connect with true when a channel context is set, and with false when it is
 * cleared or closed.
 */
package com.renvetix.sdk.network.tcp;

public interface INetworkCase {
    public void connect(boolean online);

}
