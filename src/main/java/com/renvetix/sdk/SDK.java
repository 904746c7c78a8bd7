/*
 * Acts as the single entry point of the client. It holds one ReceivingRegister, HTTPHelper and
 * Config, and sends messages over TCP through the TCPHelper singleton or as an HTTP POST. Server
 * replies and local errors both end at receivingRegister.receiver, which picks the IReceiver by
 * the message's receive flag, and testFailure turns errors into failure calls. initTCP or initHTTP
 * must run before sending, because an empty host or URL in Config makes a send fail at once.
 * Logging goes to the IMyLog from setLogImpl, else to standard output.
 */
package com.renvetix.sdk;

import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;
import com.renvetix.sdk.config.Config;
import com.renvetix.sdk.log.IMyLog;
import com.renvetix.sdk.network.http.HTTPHelper;
import com.renvetix.sdk.network.tcp.INetworkCase;
import com.renvetix.sdk.network.tcp.ITCPCallback;
import com.renvetix.sdk.network.tcp.ITcpSendCallback;
import com.renvetix.sdk.network.tcp.TCPHelper;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.digest.DigestUtils;

public class SDK {
    private ReceivingRegister receivingRegister = null;
    private HTTPHelper httpHelper = null;
    private Config curConfig = null;
    /**
     * Null until setLogImpl is called; info, warn and error then fall back to System.out.
     */
    private IMyLog curLogImpl = null;

    private SDK() {
        receivingRegister = new ReceivingRegister();
        httpHelper = new HTTPHelper();
        curConfig = new Config();
    }


    private Object readResolve() {
        return CreateService.service;
    }

    /**
     * The nested holder class builds the instance on the first call, and JVM class initialization
     * makes that happen once even with concurrent callers.
     */
    public static final SDK getInstance() {
        return CreateService.service;
    }

    public String getVersion(){
        return "V0.0.2,轰-6轰炸机";
    }

    //HTTP--------------------
    public String httpGet(String url) {
        // Returns null instead of throwing when the request fails, after logging the error, so
        // callers must check for null.
        try {
            return httpHelper.get(url);
        } catch (Exception e) {
            error("httpGet有问题" + e.getMessage());
            return null;
        }
    }

    //TCP------------------------
    public void initTCP(String host, int port, int attemptCount, int heartTime,int automaticReconnectTime) {
        // onlineFlag is static on TCPHelper, so a call made while connected changes neither the
        // config nor the callback and starts no new client.
        if (TCPHelper.onlineFlag) {
            return;
        }
        TCPHelper.getInstance().automaticReconnectTime = automaticReconnectTime;
        curConfig.setTCP(host, port);
        //设置消息回调
        TCPHelper.getInstance().setTcpMessageCallback(new ITCPCallback() {
            @Override
            public void callback(MessageBody body) {
                // Each message read from the connection goes to the register, which picks the
                // receiver by its receive flag.
                if (null != body) {
                    receivingRegister.receiver(body);
                }
            }
        });
        try {
            // start returns as soon as the connect thread is launched, so a failed connection is
            // not caught here.
            TCPHelper.getInstance().start(curConfig.getTcpHost(), curConfig.getTcpPort(),attemptCount,heartTime);
        } catch (Exception e) {
            error(e.getMessage());
        }
    }

    public void setNetworkCase(INetworkCase networkCase) {
        TCPHelper.getInstance().setNetworkCase(networkCase);
    }
    /**
     * Shutdown runs in three steps: send the exit notice, close the channel, then release the
     * Netty groups one second later.
     */
    public void closeTCP() {
        //发送用户下线,告诉服务器
        MessageBody.Builder builder = MessageBody.newBuilder();
        builder.setSender("用户退出");
        // The exit notice uses order 2, flag account_exit and a fresh UUID as qos. If the link is
        // already down, sendByTCP reports a failure to any receiver registered under account_exit
        // instead.
        builder.setReceiver(Const.ServerUID);
        builder.setAction(CMD.Action_Exit);
        builder.setOrder(2);
        builder.setReceiveFlag("account_exit");
        builder.setQos(SDKQos.get());
        sendByTCP(builder.build(), null);
        //发送完用户下线之后, 断开tcp连接
        TCPHelper.getInstance().closeTCP();
        //延时关闭整个tcp容器
        ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(1);
        executorService.schedule(new Runnable() {
            @Override
            public void run() {
                // A session started since then has cleared activeClose and uses the groups now held.
                if (TCPHelper.getInstance().activeClose) {
                    TCPHelper.getInstance().closeTCPEventGroup();
                }
            }
        }, 1000, TimeUnit.MILLISECONDS);
        // shutdown does not cancel the pending task, because by default a
        // ScheduledThreadPoolExecutor still runs delayed tasks queued before shutdown and then
        // lets its thread end.
        executorService.shutdown();
    }

    public void sendByTCP(MessageBody body, ITcpSendCallback callback) {
        // An empty host means initTCP was never called, since Config starts empty. The receiver
        // for the message's flag gets a failure with the original order and the reason as data.
        // The send callback is not called in this path or in the offline path.
        if ("".equals(curConfig.getTcpHost())) {
            MessageBody.Builder builder = receivingRegister.copy(body);
            builder.setData("config没有配置TCP");
            SDK.getInstance().testFailure(builder.build());
        } else {
            if (TCPHelper.onlineFlag) {
                TCPHelper.getInstance().send(body, callback);
            } else {
                MessageBody.Builder builder = receivingRegister.copy(body);
                builder.setData("tcp网络断开");
                SDK.getInstance().testFailure(builder.build());
            }
        }
    }

    //UDP------------------------
    public void sendByUDP(MessageBody message) {

    }

    //HTTP------------------------
    public void initHTTP(String url) {
        // Only stores the URL; nothing is contacted until sendByHTTP.
        curConfig.setHTTP(url);
    }

    public void sendByHTTP(MessageBody body) {
        // The return stops a POST from being made when no URL is set.
        if ("".equals(curConfig.getHttpURL())) {
            MessageBody.Builder builder = receivingRegister.copy(body);
            builder.setData("config没有配置HTTP");
            SDK.getInstance().testFailure(builder.build());
            return;
        }
        // The POST is synchronous. A non-null reply is dispatched by its own receive flag. Any
        // exception becomes a failure for the request's flag, carrying the exception message, or
        // its toString when the message is null.
        try {
            MessageBody rtnBody = httpHelper.post(curConfig.getHttpURL(), body.toByteArray());
            if (rtnBody != null) {
                receivingRegister.receiver(rtnBody);
            }
        } catch (Exception e) {
            MessageBody.Builder builder = receivingRegister.copy(body);
            builder.setData(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString());
            SDK.getInstance().testFailure(builder.build());
        }
    }

    /**
     * Register before sending, because a reply or failure whose flag has no receiver is dropped
     * without notice.
     */
    public void registerReceive(String key, IReceiver receiver) {
        receivingRegister.register(key, receiver);
    }

    public boolean isHaveReceiver(String key) {
        return receivingRegister.isHave(key);
    }

    //加解密相关-----------------------------------------------------------------
    public String md5(String txt) {
        // Yields the 32-character hexadecimal MD5 digest of txt.
        return DigestUtils.md5Hex(txt).toLowerCase();
    }

    /**
     * Adding OrderSucceed makes receiver take the succeed branch, which subtracts it again. This
     * round trip holds only while order + OrderSucceed is at least 1 and below OrderFailure.
     */
    public void testSucceed(MessageBody message) {
        MessageBody.Builder body = receivingRegister.copy(message);
        body.setOrder(message.getOrder() + CMD.OrderSucceed);
        receivingRegister.receiver(body.build());
    }

    /**
     * For any order of 0 or more, order + OrderFailure is at least OrderFailure, so receiver calls
     * failure with the original order restored.
     */
    public void testFailure(MessageBody message) {
        MessageBody.Builder body = receivingRegister.copy(message);
        body.setOrder(message.getOrder() + CMD.OrderFailure);
        receivingRegister.receiver(body.build());
    }

    /**
     * Logs each field as its own info line, whereas getBody joins the same fields into one
     * newline-separated string.
     */
    public void showMessageBody(MessageBody body) {
        info("发送者:" + body.getSender());
        info("接收者:" + body.getReceiver());
        info("动作:" + body.getAction());
        info("指令:" + body.getOrder());
        info("回调者:" + body.getReceiveFlag());
        info("质量包:" + body.getQos());
        info("数据包:" + body.getData());
    }

    public String getBody(MessageBody body) {
        String info = "body消息\n";
        info += "发送者-:" + body.getSender() + "\n";
        info += "接收者-:" + body.getReceiver() + "\n";
        info += "动作-:" + body.getAction() + "\n";
        info += "指令-:" + body.getOrder() + "\n";
        info += "回调者-:" + body.getReceiveFlag() + "\n";
        info += "质量包-:" + body.getQos() + "\n";
        info += "数据包-:" + body.getData() + "\n";
        return info;
    }

    public void setLogImpl(IMyLog myLogImpl) {
        this.curLogImpl = myLogImpl;
    }

    /**
     * Each log method uses the installed IMyLog when there is one, else prints to stdout with an
     * sdk: prefix and the level.
     */
    public void info(String info) {
        if (null != curLogImpl) {
            curLogImpl.info(info);
        } else {
            System.out.println("sdk:info:" + info);
        }
    }

    public void warn(String warn) {
        if (null != curLogImpl) {
            curLogImpl.warn(warn);
        } else {
            System.out.println("sdk:warn:" + warn);
        }
    }

    public void error(String error) {
        if (null != curLogImpl) {
            curLogImpl.error(error);
        } else {
            System.out.println("sdk:error:" + error);
        }
    }

    /**
     * The holder class is loaded, and the SDK built, only when getInstance first reads service.
     */
    private static class CreateService {
        private static final SDK service = new SDK();
    }
}
