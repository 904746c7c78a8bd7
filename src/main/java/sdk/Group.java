/*
 * Turns group operations into requests addressed to Const.ServerUID: creating a group, membership
 * changes, admin roles, mutes, on/off settings, dissolving, transferring ownership, leaving,
 * searching and posting a text message. Each method picks an action and order pair, serializes a
 * method-specific payload object with fastjson, and forwards only the reply's data string, never
 * the whole reply body, to the caller's IMessageCallback. The class has no fields; the only state
 * it touches is the SDK singleton's receiver registry, keyed by the per-method flag strings. Every
 * method except sendMessage uses CMD.Action_Group and sends with no transport callback, and
 * searchGroup alone puts the raw group ID in the data field instead of JSON.
 */
package sdk;

import com.alibaba.fastjson.JSON;
import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB;
import com.renvetix.cmdStruct.dataPacket.group.RequestAddOrRemoveGroupMemberDataDP;
import com.renvetix.cmdStruct.dataPacket.group.RequestChangeGroupAttributeDP;
import com.renvetix.cmdStruct.dataPacket.group.RequestChangeGroupMemberAttributeDP;
import com.renvetix.cmdStruct.dataPacket.group.RequestCreateGroupDataDP;
import com.renvetix.cmdStruct.dataPacket.message.TextMessage;
import com.renvetix.cmdStruct.dataPacket.syncData.SyncRequestIntoMyGroup;
import com.renvetix.sdk.IReceiver;
import com.renvetix.sdk.SDK;
import com.renvetix.sdk.network.tcp.ITcpSendCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Every public method builds one MessageBody, registers a receiver for the reply under a fixed
 * flag per method, and then sends it over TCP through the SDK singleton (so a quick reply finds
 * its receiver). Sender, receiver, action, order, flag and a new Qos UUID are set before the
 * payload. Nothing is returned and no argument is checked here.
 */
@SuppressWarnings("ALL")
final class Group {

    /**
     * 创建群
     * sdk.createGroup("69834f8a-64ab-4bec-ab7c-757e7a496860", ["2ee4e025-3e3f-4e2a-91e1-98c248741b28", "ae1c11a6-0464-4f33-9f68-0c117233b50c"], function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param account  建群者的账号
     * @param members  群成员
     * @param callback 成功或失败的回调函数
     */
    public void createGroup(final String account, final List<String> members, final IMessageCallback callback) {
        // A fresh builder is made on every call, so no field from an earlier request can carry
        // over into this one.
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(account);
        // Every request in this class goes to the server UID. The group concerned, where there is
        // one, is named only inside the JSON payload, never in the receiver field.
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Within CMD.Action_Group the orders used here are 1 to 16 and then 30, 31 and 32, one
        // distinct value per method. The pair (Action_Group, 1) is what marks this request as
        // group creation, so giving another method the same number would make the two requests
        // indistinguishable by action and order.
        sendBody.setOrder(1);
        // The flag is a constant string, not derived from the Qos value, so two createGroup calls
        // in flight register under the same key. The UUID on the next line is the only value that
        // differs between calls.
        sendBody.setReceiveFlag("group_createGroup");
        // UUID.randomUUID gives a new random version-4 UUID on each call, so two otherwise
        // identical requests still carry different Qos strings.
        sendBody.setQos(UUID.randomUUID().toString());
        RequestCreateGroupDataDP requestData = new RequestCreateGroupDataDP();
        // The creator is sent twice, as sender and as bossAccount in the payload. members is
        // passed as given, without the creator added, unlike addMembers and removeMembers, which
        // put the operator first.
        requestData.setBossAccount(account);
        requestData.setMembers(members);
        // Serialization happens here, before the method returns, so changes the caller later makes
        // to the members list don't alter what is sent. The JSON string is the snapshot.
        sendBody.setData(JSON.toJSONString(requestData));
        // The anonymous receiver captures callback. Both of its branches pass only body.getData()
        // along, so the caller has to parse the reply's data string on its own.
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    // With a null callback the reply is dropped without notice, though the
                    // receiver is still registered and still consumes it.
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    // The failure branch also hands over the reply's data string rather than an
                    // exception, so failure details are whatever text the reply carries.
                    callback.failure(body.getData());
                }
            }
        });
        // The send callback is null, so the caller learns the outcome only through the receiver
        // registered above.
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 添加群成员
     * sdk.addMembers("69834f8a-64ab-4bec-ab7c-757e7a496860", "e80fe984-9af8-4907-9772-bb30f685ad70", ["2ee4e025-3e3f-4e2a-91e1-98c248741b28", "ae1c11a6-0464-4f33-9f68-0c117233b50c"], function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param account  添加人员的账号
     * @param groupID  要进入的群号
     * @param members  要添加的群成员
     * @param callback 成功或失败的回调函数
     */
    public void addMembers(final String account, final String groupID, final List<String> members, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(account);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 2. removeMembers builds the same payload class with order 3, so the order value
        // alone tells an add from a remove.
        sendBody.setOrder(2);
        sendBody.setReceiveFlag("group_addMembers");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestAddOrRemoveGroupMemberDataDP requestData = new RequestAddOrRemoveGroupMemberDataDP();
        requestData.setGroupAccount(groupID);
        // Copying into a new ArrayList keeps the insert below from changing the caller's list, and
        // it also works when the caller passes an unmodifiable list. A null members list makes
        // this constructor throw NullPointerException before anything is registered or sent.
        List<String> memberList = new ArrayList<>(members);
        // Inserting at index 0 shifts every given member one place right. Example: account "A"
        // with members ["B","C"] gives ["A","B","C"], and an empty members list gives just ["A"].
        // If account already appears in members it is not removed, so it is listed twice.
        memberList.add(0, account);
        requestData.setMembers(memberList);
        sendBody.setData(JSON.toJSONString(requestData));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        // The member list was already serialized at the setData call above, so the copy built for
        // it is no longer needed once the request is sent.
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 删除群成员
     * sdk.removeMembers("69834f8a-64ab-4bec-ab7c-757e7a496860", "e80fe984-9af8-4907-9772-bb30f685ad70", ["2ee4e025-3e3f-4e2a-91e1-98c248741b28", "ae1c11a6-0464-4f33-9f68-0c117233b50c"], function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param account  要删除成员的账号，必须是群主或管理员
     * @param groupID  要删除人员的群号
     * @param members  要删除的群成员
     * @param callback 成功或失败的回调函数
     */
    public void removeMembers(final String account, final String groupID, final List<String> members, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(account);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 3 pairs with Action_Group here. sendMessage also uses order 3, but with
        // Action_Message, so order values are unique only within one action.
        sendBody.setOrder(3);
        sendBody.setReceiveFlag("group_removeMembers");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestAddOrRemoveGroupMemberDataDP requestData = new RequestAddOrRemoveGroupMemberDataDP();
        requestData.setGroupAccount(groupID);
        //把操作者ID放入list第一位
        List<String> memberList = new ArrayList<>(members);
        // The copy-and-prepend matches addMembers. The list sent is always one entry longer than
        // members; for example, "A" removing ["B","C"] sends ["A","B","C"].
        memberList.add(0, account);
        requestData.setMembers(memberList);
        sendBody.setData(JSON.toJSONString(requestData));
        // Only the flag string "group_removeManage" or "group_removeMembers" separates this
        // registration from removeManage's, so a typo in either flag would route one method's
        // replies to the other's callback.
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 申请加入群聊
     * sdk.applyForIntoGroup("69834f8a-64ab-4bec-ab7c-757e7a496860", "e80fe984-9af8-4907-9772-bb30f685ad70", "一起玩耍吧", function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param beAddAccount 申请人的账号ID
     * @param groupID      想要添加的群ID
     * @param describe     申请描述
     * @param callback     成功或失败的回调函数
     */
    public void applyForIntoGroup(final String beAddAccount, final String groupID, final String describe, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        // Here the applicant is the sender, not an owner or admin, and the same ID is repeated as
        // hisAccount in the payload below.
        sendBody.setSender(beAddAccount);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 15. This is the only request here whose payload comes from a sync data class
        // rather than one of the group request classes.
        sendBody.setOrder(15);
        sendBody.setReceiveFlag("group_applyForIntoGroup");
        sendBody.setQos(UUID.randomUUID().toString());
        SyncRequestIntoMyGroup dataDP = new SyncRequestIntoMyGroup();
        dataDP.setWantGroup(groupID);
        // describe is passed through unchanged. By default fastjson leaves null fields out of its
        // output, so a null describe is simply absent from the JSON, while an empty string is sent
        // as "".
        dataDP.setDescribe(describe);
        dataDP.setHisAccount(beAddAccount);
        sendBody.setData(JSON.toJSONString(dataDP));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 更新群聊名称
     * sdk.updateGroupName("ae1c11a6-0464-4f33-9f68-0c117233b50c", '3c24876d-4a42-42a6-8a84-6e1e44adc23e', "我的天嗄", function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param account     修改者ID，必须是群主或管理员
     * @param groupID     群ID
     * @param newGroupName 需要修改的新的群名称
     * @param callback    成功或失败的回调函数
     */
    public void updateGroupName(final String account, final String groupID, final String newGroupName,
                                final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(account);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 5. updateGroupName and addNotice build identical payloads, group account plus txt,
        // and differ only in order and flag, so swapping the two numbers would set the group name
        // from notice text and the reverse.
        sendBody.setOrder(5);
        sendBody.setReceiveFlag("group_updateGroupName");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestChangeGroupAttributeDP requestData = new RequestChangeGroupAttributeDP();
        requestData.setGroupAccount(groupID);
        // The new name goes into the generic txt field that addNotice also uses, and it is not
        // trimmed or measured before serialization.
        requestData.setTxt(newGroupName);
        sendBody.setData(JSON.toJSONString(requestData));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 更新群公告
     * sdk.addNotice("ae1c11a6-0464-4f33-9f68-0c117233b50c", '3c24876d-4a42-42a6-8a84-6e1e44adc23e', "大家晚上加班", function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param personID    公告修改者ID，必须是群主或管理员
     * @param groupID     群ID
     * @param newNotice 新的群公告
     * @param callback    成功或失败的回调函数
     */
    public void addNotice(final String personID, final String groupID, final String newNotice,
                          final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(personID);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 6. The Javadoc requires an owner or admin, but nothing here checks the role, and
        // personID reaches the payload only as sender.
        sendBody.setOrder(6);
        sendBody.setReceiveFlag("group_addNotice");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestChangeGroupAttributeDP requestData = new RequestChangeGroupAttributeDP();
        requestData.setGroupAccount(groupID);
        // The notice replaces whatever txt carries. An empty string is serialized as "" and sent,
        // which differs from null, since fastjson omits null fields by default.
        requestData.setTxt(newNotice);
        sendBody.setData(JSON.toJSONString(requestData));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 更新我的群聊昵称
     * sdk.updateMyNickname("ae1c11a6-0464-4f33-9f68-0c117233b50c", '3c24876d-4a42-42a6-8a84-6e1e44adc23e', "大坏蛋", function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param personID    修改昵称者ID
     * @param groupID     群ID
     * @param newNickname 新的昵称
     * @param callback    成功或失败的回调函数
     */
    public void updateMyNickname(final String personID, final String groupID, final String newNickname, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(personID);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 7. This is the one member-attribute request that names no target list.
        sendBody.setOrder(7);
        sendBody.setReceiveFlag("group_updateMyNickname");
        sendBody.setQos(UUID.randomUUID().toString());
        // setPersonalAccountList is never called here, so the member whose nickname changes is
        // identified only by the sender field. addManage and removeManage instead list their
        // targets.
        RequestChangeGroupMemberAttributeDP requestData = new RequestChangeGroupMemberAttributeDP();
        requestData.setGroupAccount(groupID);
        // The nickname goes into text, while the group-attribute payload calls its string field
        // txt. The two payload classes name this field differently.
        requestData.setText(newNickname);
        sendBody.setData(JSON.toJSONString(requestData));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 添加管理员
     * sdk.addManage("ae1c11a6-0464-4f33-9f68-0c117233b50c", '3c24876d-4a42-42a6-8a84-6e1e44adc23e', ['2ee4e025-3e3f-4e2a-91e1-98c248741b28', 'fc823e94-c849-489b-bd76-5661b553e4ab'], function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param bossID  添加者ID，必须是群主
     * @param groupID 群ID
     * @param adds    要添加为管理员的群成员
     * @param callback    成功或失败的回调函数
     */
    public void addManage(final String bossID, final String groupID, final List<String> adds,
                          final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(bossID);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 8. removeManage sends the same payload shape with order 9.
        sendBody.setOrder(8);
        sendBody.setReceiveFlag("group_addManage");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestChangeGroupMemberAttributeDP requestData = new RequestChangeGroupMemberAttributeDP();
        requestData.setGroupAccount(groupID);
        // adds is stored without copying, but serialization happens two lines later and before
        // return, so later edits by the caller don't reach the request. bossID is not added to
        // this list, unlike the member add and remove calls, and travels only as sender.
        requestData.setPersonalAccountList(adds);
        sendBody.setData(JSON.toJSONString(requestData));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 移除管理员
     * sdk.removeManage("ae1c11a6-0464-4f33-9f68-0c117233b50c", '3c24876d-4a42-42a6-8a84-6e1e44adc23e', ['2ee4e025-3e3f-4e2a-91e1-98c248741b28', 'fc823e94-c849-489b-bd76-5661b553e4ab'], function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param bossID  操作者ID，必须是群主
     * @param groupID 群ID
     * @param removes    要从管理员移除的群成员
     * @param callback    成功或失败的回调函数
     */
    public void removeManage(final String bossID, final String groupID,
                             final List<String> removes, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(bossID);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 9 and the flag are the only differences from addManage. For the same group and a
        // list ["B","C"], both methods produce the same data string.
        sendBody.setOrder(9);
        sendBody.setReceiveFlag("group_removeManage");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestChangeGroupMemberAttributeDP requestData = new RequestChangeGroupMemberAttributeDP();
        requestData.setGroupAccount(groupID);
        // An empty removes list is not rejected. fastjson serializes it as [] and the request is
        // still registered and sent.
        requestData.setPersonalAccountList(removes);
        sendBody.setData(JSON.toJSONString(requestData));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 禁言个人
     * sdk.bannedIndividuals("ae1c11a6-0464-4f33-9f68-0c117233b50c", '3c24876d-4a42-42a6-8a84-6e1e44adc23e', '2ee4e025-3e3f-4e2a-91e1-98c248741b28', 86400, function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param bossID  操作者ID，必须是群主或者管理员
     * @param groupID 群ID
     * @param bannedAccount    被禁言个人ID
     * @param endTime    被禁言时长
     * @param callback    成功或失败的回调函数
     */
    public void bannedIndividuals(final String bossID, final String groupID,
                                  final String bannedAccount, final long endTime, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(bossID);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 16, although the payload is the member-attribute class that orders 7, 8, 9 and 30
        // also use.
        sendBody.setOrder(16);
        sendBody.setReceiveFlag("group_bannedIndividuals");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestChangeGroupMemberAttributeDP requestData = new RequestChangeGroupMemberAttributeDP();
        requestData.setGroupAccount(groupID);
        // The single target is wrapped in a one-element list so the payload has the same shape as
        // addManage's; for example, bannedAccount "B" gives personalAccountList ["B"]. A null
        // bannedAccount still gives a list of size one, holding null.
        List<String> list = new ArrayList<>();
        list.add(bannedAccount);
        requestData.setPersonalAccountList(list);
        // endTime is copied as-is into longValue. The Javadoc example passes 86400, and no unit
        // conversion or clamping happens here, so zero or negative values are sent unchanged.
        requestData.setLongValue(endTime);
        sendBody.setData(JSON.toJSONString(requestData));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 全员禁言
     * sdk.allBanned("ae1c11a6-0464-4f33-9f68-0c117233b50c", '3c24876d-4a42-42a6-8a84-6e1e44adc23e', 1, function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param bossID  操作者ID，必须是群主或者管理员
     * @param groupID 群ID
     * @param bool    1禁言，-1取消禁言
     * @param callback    成功或失败的回调函数
     */
    public void allBanned(final String bossID, final String groupID, final int bool, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(bossID);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Orders 10 to 14 all send RequestChangeGroupAttributeDP with only groupAccount and bool
        // set. The order number is the only thing that says which switch is being changed.
        sendBody.setOrder(10);
        sendBody.setReceiveFlag("group_allBanned");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestChangeGroupAttributeDP requestData = new RequestChangeGroupAttributeDP();
        requestData.setGroupAccount(groupID);
        // bool is an int, not a boolean. The Javadoc lists 1 and -1, but any int, including 0, is
        // serialized exactly as given.
        requestData.setBool(bool);
        sendBody.setData(JSON.toJSONString(requestData));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 设置群聊时不可互加好友
     * sdk.donotAddFriends("ae1c11a6-0464-4f33-9f68-0c117233b50c", '3c24876d-4a42-42a6-8a84-6e1e44adc23e', 1, function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param bossID  操作者ID，必须是群主或者管理员
     * @param groupID 群ID
     * @param bool    1开启，-1关闭
     * @param callback    成功或失败的回调函数
     */
    public void donotAddFriends(final String bossID, final String groupID, final int bool, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(bossID);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 11. Example: donotAddFriends(boss, g, 1, cb) and allBanned(boss, g, 1, cb) produce
        // identical data strings; only order, flag and Qos differ.
        sendBody.setOrder(11);
        sendBody.setReceiveFlag("group_donotAddFriends");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestChangeGroupAttributeDP requestData = new RequestChangeGroupAttributeDP();
        requestData.setGroupAccount(groupID);
        // Per the Javadoc, -1 rather than 0 turns this setting off, so code that maps a Java
        // boolean onto this parameter has to send -1 for false.
        requestData.setBool(bool);
        sendBody.setData(JSON.toJSONString(requestData));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 设置邀请方式
     * sdk.invitationWay("ae1c11a6-0464-4f33-9f68-0c117233b50c", '3c24876d-4a42-42a6-8a84-6e1e44adc23e', 1, function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param bossID  操作者ID，必须是群主或者管理员
     * @param groupID 群ID
     * @param bool    1需管理员同意，-1不需要同意
     * @param callback    成功或失败的回调函数
     */
    public void invitationWay(final String bossID, final String groupID, final int bool, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(bossID);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 12. Here 1 means joins need admin approval and -1 means they don't, so what 1
        // stands for depends on the order: for allBanned it mutes, for invitationWay it adds an
        // approval step.
        sendBody.setOrder(12);
        sendBody.setReceiveFlag("group_invitationWay");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestChangeGroupAttributeDP requestData = new RequestChangeGroupAttributeDP();
        requestData.setGroupAccount(groupID);
        requestData.setBool(bool);
        sendBody.setData(JSON.toJSONString(requestData));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 设置群聊消息阅后即焚
     * sdk.burnAfterReading("ae1c11a6-0464-4f33-9f68-0c117233b50c", '3c24876d-4a42-42a6-8a84-6e1e44adc23e', 1, function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param bossID  操作者ID，必须是群主
     * @param groupID 群ID
     * @param bool    1开启，-1关闭
     * @param callback    成功或失败的回调函数
     */
    public void burnAfterReading(final String bossID, final String groupID, final int bool, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(bossID);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 13. The Javadoc limits this to the owner while allBanned also allows admins, but
        // the request is built the same way for both, and bossID appears only as sender.
        sendBody.setOrder(13);
        sendBody.setReceiveFlag("group_burnAfterReading");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestChangeGroupAttributeDP requestData = new RequestChangeGroupAttributeDP();
        requestData.setGroupAccount(groupID);
        requestData.setBool(bool);
        sendBody.setData(JSON.toJSONString(requestData));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 设置群聊消息截屏通知
     * sdk.screenshotsToInform("ae1c11a6-0464-4f33-9f68-0c117233b50c", '3c24876d-4a42-42a6-8a84-6e1e44adc23e', 1, function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param bossID  操作者ID，必须是群主
     * @param groupID 群ID
     * @param bool    1开启，-1关闭
     * @param callback    成功或失败的回调函数
     */
    public void screenshotsToInform(final String bossID, final String groupID, final int bool, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(bossID);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 14, the last of the five on/off settings that share this payload.
        sendBody.setOrder(14);
        sendBody.setReceiveFlag("group_screenshotsToInform");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestChangeGroupAttributeDP requestData = new RequestChangeGroupAttributeDP();
        requestData.setGroupAccount(groupID);
        requestData.setBool(bool);
        // For the same group and bool, the data string is identical to burnAfterReading's, so only
        // order 14 versus 13 separates a screenshot-notice change from a burn-after-reading
        // change.
        sendBody.setData(JSON.toJSONString(requestData));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 解散群聊
     * sdk.deleteGroup("ae1c11a6-0464-4f33-9f68-0c117233b50c", '3c24876d-4a42-42a6-8a84-6e1e44adc23e', function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param bossID  操作者ID，必须是群主
     * @param groupID 群ID
     * @param callback    成功或失败的回调函数
     */
    public void deleteGroup(final String bossID, final String groupID, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(bossID);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 4 sits among the membership orders, yet its payload is the group-attribute class
        // used by the settings methods.
        sendBody.setOrder(4);
        sendBody.setReceiveFlag("group_deleteGroup");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestChangeGroupAttributeDP requestData = new RequestChangeGroupAttributeDP();
        // Only groupAccount is set. txt and bool keep whatever defaults the payload class has, and
        // with fastjson's default settings any that are null are left out of the JSON.
        requestData.setGroupAccount(groupID);
        sendBody.setData(JSON.toJSONString(requestData));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * （群主）转让群
     * sdk.newBoss("ae1c11a6-0464-4f33-9f68-0c117233b50c", '3a8e2326-c3c7-4e5d-9d17-40005bf494f2', '3c24876d-4a42-42a6-8a84-6e1e44adc23e', function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param oldBossID   旧群主ID
     * @param newBossID   新群主ID
     * @param groupID 群ID
     * @param callback    成功或失败的回调函数
     */
    public void newBoss(final String oldBossID, final String newBossID, final String groupID, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        // oldBossID is both the sender and the first list entry below. Unlike every other method
        // here, groupID comes third in the parameter list, so positional callers must not assume
        // the usual (operator, group) order.
        sendBody.setSender(oldBossID);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        sendBody.setOrder(30);
        sendBody.setReceiveFlag("group_newBoss");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestChangeGroupMemberAttributeDP requestData = new RequestChangeGroupMemberAttributeDP();
        requestData.setGroupAccount(groupID);
        // The list order follows the parameter order: index 0 is the old owner and index 1 the new
        // one. Example: newBoss("A","B",g) sends ["A","B"] with sender "A", while swapped
        // arguments send ["B","A"] with sender "B".
        List<String> list = new ArrayList<>();
        list.add(oldBossID);
        list.add(newBossID);
        requestData.setPersonalAccountList(list);
        sendBody.setData(JSON.toJSONString(requestData));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 退群
     * sdk.exitGroup("ae1c11a6-0464-4f33-9f68-0c117233b50c", '3c24876d-4a42-42a6-8a84-6e1e44adc23e', function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param account   操作者ID
     * @param groupID 群ID
     * @param callback    成功或失败的回调函数
     */
    public void exitGroup(final String account, final String groupID, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(account);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 31. Leaving reuses the add/remove member payload with a one-element members list
        // rather than a separate class.
        sendBody.setOrder(31);
        sendBody.setReceiveFlag("group_exitGroup");
        sendBody.setQos(UUID.randomUUID().toString());
        RequestAddOrRemoveGroupMemberDataDP data = new RequestAddOrRemoveGroupMemberDataDP();
        data.setGroupAccount(groupID);
        // The list holds only the leaving account, for example ["A"]. By comparison, "A" removing
        // "B" through removeMembers sends ["A","B"], so leaving and removing are told apart by
        // order 31 versus 3, not by the list contents.
        List<String> list = new ArrayList<>();
        list.add(account);
        data.setMembers(list);
        sendBody.setData(JSON.toJSONString(data));
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 搜索群聊是否存在
     * sdk.searchGroup("ae1c11a6-0464-4f33-9f68-0c117233b50c", '3c24876d-4a42-42a6-8a84-6e1e44adc23e', function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * });
     *
     * @param account   操作者ID
     * @param groupID 群ID
     * @param callback    成功或失败的回调函数
     */
    public void searchGroup(final String account, final String groupID, final IMessageCallback callback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(account);
        sendBody.setReceiver(Const.ServerUID);
        sendBody.setAction(CMD.Action_Group);
        // Order 32, the highest order in this class.
        sendBody.setOrder(32);
        sendBody.setReceiveFlag("group_searchGroup");
        sendBody.setQos(UUID.randomUUID().toString());
        // Unlike every other method, no payload object is built. The data field is the bare group
        // ID string, not wrapped in a JSON object, so whatever reads this reply's request sees
        // exactly the caller's text.
        sendBody.setData(groupID);
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    // The reply's data string is passed on as-is, so the caller must read the
                    // search result out of it.
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });
        SDK.getInstance().sendByTCP(sendBody.build(), null);
    }

    /**
     * 发送群消息
     * sdk.sendMessage(account, groupID, message, function (result) {
     * console.log("发送成功", result);
     * }, function (err) {
     * console.log("发送失败", err);
     * },statusCallback);
     *
     * @param account        发送人ID
     * @param groupID        群ID
     * @param message        发送的消息内容，作为文本消息发送
     * @param callback       消息发送成功或失败的回调，可不填
     * @param sendStatusCallback 发送状态的监听，可不填
     */
    public void sendMessage(final String account, final String groupID, final String message, final IMessageCallback callback
            , final ITCPSendStatusCallback sendStatusCallback) {
        MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
        sendBody.setSender(account);
        sendBody.setReceiver(Const.ServerUID);
        // This is the one request under CMD.Action_Message. Its order 3 also appears in
        // removeMembers, and the two stay distinct only because their actions differ.
        sendBody.setAction(CMD.Action_Message);
        sendBody.setOrder(3);
        sendBody.setReceiveFlag("group_sendMessage");
        sendBody.setQos(UUID.randomUUID().toString());
        TextMessage textMessage = new TextMessage();
        // account is written twice, as sender and inside TextMessage. groupAccount is what targets
        // the group, since the receiver field stays the server UID.
        textMessage.setAccount(account);
        textMessage.setGroupAccount(groupID);
        textMessage.setText(message);
        // The message text is embedded through fastjson, which escapes quotes and newlines in it;
        // no escaping is done here.
        sendBody.setData(JSON.toJSONString(textMessage));
        // This is the only send in the class with a transport callback. sendStatusCallback gets
        // the boolean result of the TCP send, while callback gets the later reply registered
        // here. Either may be null.
        SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
            @Override
            public void succeed(MessageBodyPB.MessageBody body) {
                //消息发送成功
                if (callback != null) {
                    // This reports the reply registered under "group_sendMessage", which is
                    // separate from the transport status reported below.
                    callback.succeed(body.getData());
                }
            }

            @Override
            public void failure(MessageBodyPB.MessageBody body) {
                //消息发送失败
                if (callback != null) {
                    callback.failure(body.getData());
                }
            }
        });

        // The id argument of the send callback is not used, and only result is passed on. Nothing
        // connects this path to the registered receiver, so this code does not fix the order in
        // which status and succeed or failure arrive.
        SDK.getInstance().sendByTCP(sendBody.build(), new ITcpSendCallback() {
            @Override
            public void sucessCallback(String id, boolean result) {
                //发送状态的回调
                if (sendStatusCallback != null) {
                    // A null sendStatusCallback drops the status without notice, just as a null
                    // callback drops the reply.
                    sendStatusCallback.status(result);
                }
            }
        });
    }

}
