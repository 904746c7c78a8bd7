/*
 * Checks that ReceivingRegister hands each reply to the IReceiver registered under its receive
 * flag. It calls succeed or failure according to the order and passes a message whose order has
 * been shifted back. The recorder writes succeed's message to got[0] and failure's to got[1].
 */
package com.renvetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;

import org.junit.Test;

/** Replies are routed by receive flag: order N+200 succeeds as N, N+500 fails as N, unknown flags drop. */
public class ReceivingRegisterTest {
    private final MessageBody[] got = new MessageBody[2];

    private IReceiver recorder() {
        return new IReceiver() {
            public void succeed(MessageBody message) { got[0] = message; }
            public void failure(MessageBody message) { got[1] = message; }
        };
    }

    private static MessageBody reply(String flag, int order) {
        return MessageBody.newBuilder().setReceiveFlag(flag).setOrder(order).setData("d").build();
    }

    @Test
    public void routesByFlagAndOrder() {
        ReceivingRegister register = new ReceivingRegister();
        register.register("routing_test", recorder());
        register.receiver(reply("routing_test", 202));
        assertEquals(2, got[0].getOrder());
        assertEquals("d", got[0].getData());
        register.receiver(reply("routing_test", 501));
        assertEquals(1, got[1].getOrder());
        // Both slots are cleared so that the last assertion sees only what the unknown flag
        // delivered.
        got[0] = got[1] = null;
        register.receiver(reply("routing_test", 0));
        // Order 0 is in neither range, yet it still reaches failure with 500 taken off, giving
        // -500.
        assertEquals(-500, got[1].getOrder());
        register.receiver(reply("unknown_flag", 202));
        assertNull(got[0]);
    }
}
