/*
 * Receives each MessageBody passed to TCPHelper.tcpMessageCallback; SDK installs one that forwards
 * it to the register.
 */
package com.renvetix.sdk.network.tcp;

import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;

public interface ITCPCallback {
    public void callback(MessageBody body);
}
