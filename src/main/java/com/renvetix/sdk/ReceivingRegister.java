/*
 * Maps receive-flag strings to IReceiver callbacks and hands each incoming MessageBody to the
 * callback registered under its flag. The order field carries the outcome: receiver tests it
 * against CMD.OrderFailure, removes the matching offset on a copy and calls succeed or failure.
 * SDK.testSucceed and testFailure add those same offsets, so local results and real replies reach
 * callbacks the same way.
 */
package com.renvetix.sdk;

import com.renvetix.Const.CMD;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;

import java.util.concurrent.ConcurrentHashMap;

class ReceivingRegister {
    /**
     * Static, so every ReceivingRegister shares one table; registering a flag again replaces the
     * earlier callback.
     */
    private static final ConcurrentHashMap<String, IReceiver> allReceivers = new ConcurrentHashMap<String, IReceiver>();

    public void register(String receiveFlag, IReceiver receiver) {
        allReceivers.put(receiveFlag, receiver);
    }

    public boolean isHave(String receiveFlag) {
        return allReceivers.containsKey(receiveFlag);
    }

    /**
     * order 在 1-499 之间回调成功(order减200),
     * 其余回调失败(order减500)
     */
    public void receiver(MessageBody message) {
        if (null == message) {
            return;
        }
        String receiveFlag = message.getReceiveFlag();
        if (receiveFlag == null) {
            return;
        }
        IReceiver receiver = allReceivers.get(receiveFlag);
        if (null != receiver) {
            int order = message.getOrder();
            // Example: a message sent through testSucceed with order 3 arrives as 3 +
            // OrderSucceed, and if that is below OrderFailure, succeed receives order 3 again.
            if (order >= 1 && order < CMD.OrderFailure) {
                MessageBody.Builder body = copy(message);
                body.setOrder(message.getOrder() - CMD.OrderSucceed);
                receiver.succeed(body.build());
            } else {
                MessageBody.Builder body = copy(message);
                body.setOrder(message.getOrder() - CMD.OrderFailure);
                receiver.failure(body.build());
            }
        }
    }

    public MessageBody.Builder copy(MessageBody body) {
        return MessageBody.newBuilder().setAction(body.getAction())
                .setOrder(body.getOrder())
                .setData(body.getData())
                .setQos(body.getQos())
                .setSender(body.getSender())
                .setReceiver(body.getReceiver())
                .setReceiveFlag(body.getReceiveFlag());
    }
}
