/*
 * Callback pair that ReceivingRegister calls for a message, choosing succeed or failure from its
 * order value.
 */
package com.renvetix.sdk;

import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;

public interface IReceiver {
    public void succeed(MessageBody message);

    public void failure(MessageBody message);
}
