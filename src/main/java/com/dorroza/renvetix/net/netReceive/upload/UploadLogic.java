/*
 * Handles incoming upload-file replies: putData routes File action packets with order 2 to
 * uploadResult, which looks up the pending send in NetSend.sendCache by file MD5. A failed result
 * marks that chat message as failed; a successful one posts an "UploadFileFlag" event carrying the
 * qos and 100% progress through EventBus. The cache entry is removed afterwards either way.
 */
package com.dorroza.renvetix.net.netReceive.upload;

import com.alibaba.fastjson.JSON;
import com.renvetix.Const.CMD;
import com.renvetix.cmdStruct.dataPacket.uploadFile.UploadFileResult;
import com.dorroza.renvetix.mvp.bean.chat.chat.ChatMessageState;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.presenter.chat.ChatMessagePresenterOld;
import com.dorroza.renvetix.net.NetSend;
import com.dorroza.renvetix.net.netReceive.NetReceiveData;

import org.greenrobot.eventbus.EventBus;

public final class UploadLogic {

    public static void putData(NetReceiveData data) {

        switch (data.getAction()) {
            // upload request message
            case CMD.Action_File:
                // Only order 2 is handled; any other order or action is ignored without error.
                switch (data.getOrder()) {
                    // upload file result
                    case 2:
                        uploadResult(JSON.parseObject(data.getData(), UploadFileResult.class));
                        break;
                }
                break;
        }
    }


    private static void uploadResult(UploadFileResult result) {

        if (!result.isResult()) {
            System.out.println(result.getDescribe());

            // A null entry means no pending send is known for this MD5, so nothing is updated.
            NetSend.SendCacheValue pending = NetSend.sendCache.get(result.getFileMD5());


            if (pending != null) {
                // 2: send failed
                ChatMessagePresenterOld.getInstance().updateSendStatus(pending.friendChat, pending.qos, ChatMessageState.CMS_Failure);

            }


        } else {

            NetSend.SendCacheValue pending = NetSend.sendCache.get(result.getFileMD5());

            if (pending != null) {
                MessageEventOld messageEvent = new MessageEventOld();

                messageEvent.setRefreshFlag("UploadFileFlag");

                UploadEvent uploadEvent = new UploadEvent();

                uploadEvent.setQos(pending.qos);
                uploadEvent.setProgress(100);
                messageEvent.setData(JSON.toJSONString(uploadEvent));

                EventBus.getDefault().post(messageEvent);
            }

        }

        // Runs on both branches, so a given MD5's entry is consumed by the first result that
        // arrives for it.
        NetSend.sendCache.remove(result.getFileMD5());

    }


}
