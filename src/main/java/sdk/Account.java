/*
 * Sends the chat client's account requests to the server, one method per operation: login, code
 * requests, registration, nickname and password setup, reset verification and account lookup. Each
 * request fills a fresh random UUID into the qos field and puts its parameters, serialized by
 * fastjson, into the data field. Callbacks receive the reply's data string, and callbacks that
 * take an account also get the reply's receiver field or null. Login is the only request that
 * changes shared state, setting the login flag on the ChatSDK passed to the constructor.
 */
package sdk;

import com.alibaba.fastjson.JSON;
import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB;
import com.renvetix.cmdStruct.dataPacket.account.RequestAccountData;
import com.renvetix.sdk.IReceiver;
import com.renvetix.sdk.SDK;

import java.util.UUID;

/**
 * 账号操作
 */
final class Account {

    // 当前chatSDK服务。方便获取用户当前信息
    private ChatSDK curChatSDK = null;

    /**
     * Every request follows the same pattern. It builds a MessageBody with action 1 and its own
     * order value, registers a receiver under its receive flag for the reply, then sends it over
     * TCP (so a quick reply finds its receiver).
     */
    public Account(ChatSDK chatSDK) {
        // Kept so that login replies can update this session's login flag.
        curChatSDK = chatSDK;
    }

    /**
     * 登录
     *
     * @param account
     * @param phone
     * @param password
     * @param callback
     */
    public void login(String account, String phone, String password, final IHaveAccountMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        // The sender holds a fixed text label; only setNicknameAndPassword and getAccountInfo put
        // an account ID there.
        sendBody.setSender("用户登录");
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Account);
        // Order values differ per method: registration 1, login 2, setNicknameAndPassword 3,
        // registrationCode 4, resetPasswordVerify 5, getResetPasswordCode 6, getAccountInfo 10.
        sendBody.setOrder(2);
        // The flag is a constant, so repeated login calls all register under the same key.
        sendBody.setReceiveFlag("account_login");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestAccountData data = new RequestAccountData();
        data.setAccount(account);
        data.setPhone(phone);
        data.setPassword(password);
        // Account, phone and password travel together as one JSON string of RequestAccountData.
        sendBody.setData(JSON.toJSONString(data));
        // 注册消息监听
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            // Success marks the ChatSDK as logged in, then hands the reply's receiver field and
            // data to the callback.
            @Override
            public void succeed(MessageBodyPB.MessageBody receiverBody) {
                // 标记登录成功了
                curChatSDK.isLoginInServer = true;
                // 回调
                if (callback != null) {
                    callback.succeed(receiverBody.getReceiver(), receiverBody.getData());
                }
            }

            // Failure clears the same flag, so a rejected login also undoes an earlier success.
            @Override
            public void failure(MessageBodyPB.MessageBody receiverBody) {
                // 标记登录失败了
                curChatSDK.isLoginInServer = false;
                // 回调
                if (callback != null) {
                    callback.failure(receiverBody.getReceiver(), receiverBody.getData());
                }
            }
        });
        // 发送消息
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 获取注册码
     *
     * @param phone
     * @param callback
     */
    public void registrationCode(String phone, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender("获取注册码");
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Account);
        // Only the phone number is sent, and the callback gets nothing but the reply's data.
        sendBody.setOrder(4);
        sendBody.setReceiveFlag("account_registrationCode");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestAccountData data = new RequestAccountData();
        data.setPhone(phone);
        sendBody.setData(JSON.toJSONString(data));
        // 注册消息监听
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody receiverBody) {
                // 回调
                if (callback != null) {
                    callback.succeed(receiverBody.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody receiverBody) {
                // 回调
                if (callback != null) {
                    callback.failure(receiverBody.getData());
                }
            }
        });
        // 发送消息
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 注册
     *
     * @param phone
     * @param code
     * @param callback
     */
    public void registration(String phone, String code, final IHaveAccountMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender("注册");
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Account);
        sendBody.setOrder(1);
        sendBody.setReceiveFlag("account_registration");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestAccountData data = new RequestAccountData();
        data.setPhone(phone);
        // The SMS code is sent along with the phone number.
        data.setSMSCode(code);
        sendBody.setData(JSON.toJSONString(data));
        // 注册消息监听
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody receiverBody) {
                // 回调
                if (callback != null) {
                    // On success the reply's receiver field becomes the callback's first argument.
                    callback.succeed(receiverBody.getReceiver(), receiverBody.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody receiverBody) {
                // 回调
                if (callback != null) {
                    // On failure the first argument is null; only the data is forwarded.
                    callback.failure(null, receiverBody.getData());
                }
            }
        });
        // 发送消息
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 设置昵称和密码
     *
     * @param accountID
     * @param code
     * @param nickname
     * @param password
     * @param callback
     */
    public void setNicknameAndPassword(String accountID, String code, String nickname, String password, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        // Here the account ID itself is the sender, not a fixed label.
        sendBody.setSender(accountID);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Account);
        sendBody.setOrder(3);
        sendBody.setReceiveFlag("account_setNicknameAndPassword");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestAccountData data = new RequestAccountData();
        data.setAccount(accountID);
        data.setNickname(nickname);
        data.setPassword(password);
        // The SMS code goes with the new nickname and password in the same JSON payload.
        data.setSMSCode(code);
        sendBody.setData(JSON.toJSONString(data));
        // 注册消息监听
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody receiverBody) {
                // 回调
                if (callback != null) {
                    callback.succeed(receiverBody.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody receiverBody) {
                // 回调
                if (callback != null) {
                    callback.failure(receiverBody.getData());
                }
            }
        });
        // 发送消息
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 获取重新设置密码的验证码
     *
     * @param phone
     * @param callback
     */
    public void getResetPasswordCode(String phone, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender("验证码");
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Account);
        sendBody.setOrder(6);
        sendBody.setReceiveFlag("account_getResetPasswordCode");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestAccountData data = new RequestAccountData();
        // Same shape as registrationCode; only the order 6, the label and the receive flag differ.
        data.setPhone(phone);
        sendBody.setData(JSON.toJSONString(data));
        // 注册消息监听
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody receiverBody) {
                // 回调
                if (callback != null) {
                    callback.succeed(receiverBody.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody receiverBody) {
                // 回调
                if (callback != null) {
                    callback.failure(receiverBody.getData());
                }
            }
        });
        // 发送消息
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 重置密码 - 验证验证码
     *
     * @param phone
     * @param code
     * @param callback
     */
    public void resetPasswordVerify(String phone, String code, final IHaveAccountMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender("重置密码");
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Account);
        sendBody.setOrder(5);
        sendBody.setReceiveFlag("account_resetPasswordVerify");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestAccountData data = new RequestAccountData();
        data.setPhone(phone);
        // Phone and SMS code are checked together by the server reply; no password is sent at this
        // step.
        data.setSMSCode(code);
        sendBody.setData(JSON.toJSONString(data));
        // 注册消息监听
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody receiverBody) {
                // 回调
                if (callback != null) {
                    callback.succeed(receiverBody.getReceiver(), receiverBody.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody receiverBody) {
                // 回调
                if (callback != null) {
                    // As in registration, failure passes null where success passes the reply's
                    // receiver field.
                    callback.failure(null, receiverBody.getData());
                }
            }
        });
        // 发送消息
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 获取用户信息
     *
     * @param account
     * @param callback
     */
    public void getAccountInfo(String account, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        // The looked-up account is both the sender and the account field of the data.
        sendBody.setSender(account);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Account);
        sendBody.setOrder(10);
        sendBody.setReceiveFlag("account_getAccountInfo");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestAccountData data = new RequestAccountData();
        data.setAccount(account);
        sendBody.setData(JSON.toJSONString(data));
        // 注册消息监听
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody receiverBody) {
                // 回调
                if (callback != null) {
                    // The reply's data string is passed on unparsed; decoding it is left to the
                    // caller.
                    callback.succeed(receiverBody.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody receiverBody) {
                // 回调
                if (callback != null) {
                    callback.failure(receiverBody.getData());
                }
            }
        });
        // 发送消息
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }
}
