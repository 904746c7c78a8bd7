/*
 * Builds and sends friend requests and direct text messages over TCP. Each method fills a
 * MessageBody with sender, receiver, action, an order value, a fixed receive-flag string, a fresh
 * random UUID as qos, and a data payload. It then registers an IReceiver under that flag and sends
 * the built body through SDK. The receiver forwards the reply's data string to the caller's
 * IMessageCallback. Searches go to Const.ServerUID, while the other requests are addressed to the
 * friend's account. ChatSDK calls these methods only after its connection guard passes.
 */
package sdk;

import com.alibaba.fastjson.JSON;
import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB;
import com.renvetix.cmdStruct.dataPacket.message.TextMessage;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncFriendData;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncRequestAddMe;
import com.renvetix.sdk.IReceiver;
import com.renvetix.sdk.SDK;
import com.renvetix.sdk.network.tcp.ITcpSendCallback;

import java.util.UUID;

/**
 * Package-private, so apps reach it only through ChatSDK's friend_ methods.
 */
final class Friend {

    // 搜索好友--- 根据用户账号
    public void searchFriendByAccount(String account, String friendAccount, final IMessageCallback callback) {


        // 发送本次请求
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();

        sendBody.setSender(account);

        // Searches are addressed to the server rather than to a user.
        sendBody.setReceiver(Const.ServerUID);

        sendBody.setAction(CMD.Action_Friend);

        // Within CMD.Action_Friend the methods here use order values 1, 7, 2, 4, 3 and 10, a
        // different one each; the receive flag names the operation separately.
        sendBody.setOrder(1);

        // The key is this fixed string, not the qos, so every call of this method registers under
        // the same key.
        sendBody.setReceiveFlag("friend_searchFriendByAccount");

        // A new random UUID per request, so two identical searches still carry different qos
        // values.
        sendBody.setQos(UUID.randomUUID().toString());

        // The account goes out as a raw string, not JSON, unlike the payloads of applyToBeAFriend
        // and updateRemark.
        sendBody.setData(friendAccount);

        // 注册接收器 (before sending, so a quick reply is not dropped)
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {

            @Override
            public void succeed(MessageBodyPB.MessageBody responseBody) {

                // With a null callback the reply is received and dropped without any report.
                if (callback != null) {

                    callback.succeed(responseBody.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody responseBody) {

                if (callback != null) {

                    callback.failure(responseBody.getData());
                }
            }
        });

        // With a null send callback, the outcome is reported only by the server's reply through
        // the receiver.
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    // 搜索好友--- 根据用户手机号
    public void searchFriendByPhone(String account, String friendPhone, final IMessageCallback callback) {

        // 发送本次请求
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();

        sendBody.setSender(account);

        sendBody.setReceiver(Const.ServerUID);

        sendBody.setAction(CMD.Action_Friend);

        sendBody.setOrder(7);

        sendBody.setReceiveFlag("friend_searchFriendByPhone");

        sendBody.setQos(UUID.randomUUID().toString());

        // The phone number is sent as a raw string, the same as the account search.
        sendBody.setData(friendPhone);

        // 注册接收器 (before sending, so a quick reply is not dropped)
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {

            @Override
            public void succeed(MessageBodyPB.MessageBody responseBody) {

                if (callback != null) {

                    callback.succeed(responseBody.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody responseBody) {

                if (callback != null) {

                    callback.failure(responseBody.getData());
                }
            }
        });

        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    // 申请加为好友
    public void applyToBeAFriend(String account, String friendAccount, String describe, final IMessageCallback callback) {

        // 发送本次请求
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();

        sendBody.setSender(account);

        // Addressed to the target user; the requester's own account appears only in the sender
        // field.
        sendBody.setReceiver(friendAccount);

        sendBody.setAction(CMD.Action_Friend);

        sendBody.setOrder(2);

        sendBody.setReceiveFlag("friend_applyToBeAFriend");

        sendBody.setQos(UUID.randomUUID().toString());

        // Only hisAccount and describe are filled, and the object is serialized to JSON with
        // fastjson. For example, friend "u2" with describe "hi" sends those two values.
        SyncRequestAddMe info = new SyncRequestAddMe();

        info.setHisAccount(friendAccount);

        info.setDescribe(describe);

        sendBody.setData(JSON.toJSONString(info));

        // 注册接收器 (before sending, so a quick reply is not dropped)
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {

            @Override
            public void succeed(MessageBodyPB.MessageBody responseBody) {

                if (callback != null) {

                    callback.succeed(responseBody.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody responseBody) {

                if (callback != null) {

                    callback.failure(responseBody.getData());
                }
            }
        });

        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }


    // 同意加好友 ---- 对方发送方  / 我同意加  （即被扫）
    public void addFriend(String account, String friendAccount, final IMessageCallback callback) {

        // 发送本次请求
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();

        sendBody.setSender(account);

        sendBody.setReceiver(friendAccount);

        sendBody.setAction(CMD.Action_Friend);

        sendBody.setOrder(4);

        sendBody.setReceiveFlag("friend_addFriend");

        sendBody.setQos(UUID.randomUUID().toString());

        // data repeats friendAccount, which is also the receiver.
        sendBody.setData(friendAccount);

        // 注册接收器 (before sending, so a quick reply is not dropped)
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {

            @Override
            public void succeed(MessageBodyPB.MessageBody responseBody) {

                if (callback != null) {

                    callback.succeed(responseBody.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody responseBody) {

                if (callback != null) {

                    callback.failure(responseBody.getData());
                }

            }
        });

        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    // 删除好友
    public void removeFriend(String account, String friendAccount, final IMessageCallback callback) {

        // 发送本次请求
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();

        sendBody.setSender(account);

        sendBody.setReceiver(friendAccount);

        sendBody.setAction(CMD.Action_Friend);

        sendBody.setOrder(3);

        sendBody.setReceiveFlag("friend_removeFriend");

        sendBody.setQos(UUID.randomUUID().toString());

        sendBody.setData(friendAccount);

        // 注册接收器 (before sending, so a quick reply is not dropped)
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {

            @Override
            public void succeed(MessageBodyPB.MessageBody responseBody) {

                if (callback != null) {

                    callback.succeed(responseBody.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody responseBody) {

                if (callback != null) {

                    callback.failure(responseBody.getData());
                }
            }
        });

        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    // 给好友设置备注
    public void updateRemark(String account, String friendAccount, String remark, final IMessageCallback callback) {

        // 发送本次请求
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();

        sendBody.setSender(account);

        sendBody.setReceiver(friendAccount);

        sendBody.setAction(CMD.Action_Friend);

        sendBody.setOrder(10);

        sendBody.setReceiveFlag("friend_updateRemark");

        sendBody.setQos(UUID.randomUUID().toString());

        // The remark travels as SyncFriendData JSON with only hisAccount and myRemark set. For
        // example, remark "Bob" for friend "u2" carries just those two values.
        SyncFriendData update = new SyncFriendData();

        update.setHisAccount(friendAccount);

        update.setMyRemark(remark);

        sendBody.setData(JSON.toJSONString(update));

        // 注册接收器 (before sending, so a quick reply is not dropped)
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {

            @Override
            public void succeed(MessageBodyPB.MessageBody responseBody) {

                if (callback != null) {

                    callback.succeed(responseBody.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody responseBody) {

                if (callback != null) {

                    callback.failure(responseBody.getData());
                }
            }
        });

        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    // --------------------------------------------发送消息-------------------------------------------------
    // 发送文本消息
    public void sendTextMessage(String account, String friendAccount, String text, final IMessageCallback callback, final ITCPSendStatusCallback sendStatusCallback) {

        // length() counts UTF-16 chars: 399 passes and 400 fails. null fails, while a zero-length
        // string passes the check and is sent.
        if (text != null && text.length() < 400) {

            // 发送本次请求
            MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();

            sendBody.setSender(account);

            sendBody.setReceiver(friendAccount);

            // Text goes under CMD.Action_Message with order 1, so the value 1 appears under both
            // actions and the action tells the two apart.
            sendBody.setAction(CMD.Action_Message);

            sendBody.setOrder(1);

            sendBody.setReceiveFlag("friend_sendTextMessage");

            sendBody.setQos(UUID.randomUUID().toString());

            TextMessage textMessage = new TextMessage();

            // The TextMessage account holds the recipient, the same value as the body's receiver.
            textMessage.setAccount(friendAccount);

            textMessage.setText(text);

            sendBody.setData(JSON.toJSONString(textMessage));

            // 注册接收器 (before sending, so a quick reply is not dropped)
            SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {

                @Override
                public void succeed(MessageBodyPB.MessageBody responseBody) {

                    if (callback != null) {

                        callback.succeed(responseBody.getData());
                    }
                }

                @Override
                public void failure(MessageBodyPB.MessageBody responseBody) {

                    if (callback != null) {

                        callback.failure(responseBody.getData());
                    }
                }
            });

            // sendStatusCallback gets the send-level result from the TCP layer. The qos argument
            // is not used here. The server's reply reaches callback separately, through the
            // receiver above.
            SDK.getInstance().sendByTCP(sendBody.build(), new ITcpSendCallback() {

                @Override
                public void sucessCallback(String qos, boolean status) {

                    if(sendStatusCallback != null)
                    {
                        sendStatusCallback.status(status);
                    }
                }

            });

        } else {

            // Rejection happens locally: nothing is registered or sent, and sendStatusCallback is
            // never called.
            if (callback != null) {

                callback.failure("文本太多或者为空");
            }

        }

    }

}
