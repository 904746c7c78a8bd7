/*
 * Holds the process-wide TCP session. start launches a TCPClientStart thread, the connecting code
 * hands back the context, channel, Netty groups and timer through the setters, and send writes
 * through the stored context. Incoming messages pass through tcpMessageCallback to the callback
 * SDK installs. Teardown comes in two steps: closeTCP, then closeTCPEventGroup.
 */
package com.renvetix.sdk.network.tcp;

import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoopGroup;
import io.netty.util.HashedWheelTimer;
import io.netty.util.concurrent.EventExecutorGroup;

public class TCPHelper {
    public static final int CONNECT_TIMEOUT_MILLIS = 4000;
    /**
     * Static and volatile so that SDK and send see the current state from any thread; closeTCP
     * clears it.
     */
    public static volatile boolean onlineFlag=false;
    private TCPClientStart tcpClientStart = null;
    private ChannelHandlerContext ctx = null;
    /**
     * rapidReconnectCount and automaticReconnectTime are read and written directly by other classes.
     */
    public long inActiveTime = 0l;
    public int rapidReconnectCount=0;
    public int automaticReconnectTime = 3;

    private Channel bootstrapChannel = null;
    private EventExecutorGroup curEventExecutorGroup = null;
    private EventLoopGroup curEventLoopGroup = null;
    private HashedWheelTimer curHashedWheelTimer = null;
    /**
     * Set by closeTCP and cleared by start, so the delayed teardown in SDK can tell whether a new
     * session has begun.
     */
    public volatile boolean activeClose = false;
    private ITCPCallback tcpMessageCallback = null;
    private INetworkCase networkCase = null;

    private TCPHelper() {
    }

    private static class CreateService {
        private static final TCPHelper service = new TCPHelper();
    }

    public static final TCPHelper getInstance() {
        return CreateService.service;
    }

    /**
     * Returns at once. The connection is made on a new thread, and its result arrives later
     * through setChannelHandlerContext.
     */
    public void start(String host, int port,int attemptCount,int heartTime) {
        rapidReconnectCount=0;
        activeClose = false;
        tcpClientStart = new TCPClientStart(host, port,attemptCount,heartTime);
        new Thread(tcpClientStart).start();
    }

    public void setChannelHandlerContext(ChannelHandlerContext ctx) {
        this.ctx = ctx;
        if (ctx != null) {
            useNetworkCase(true);
        } else {
            useNetworkCase(false);
        }
    }

    /**
     * Adds the reconnect time to the 4000 ms timeout; with the default of 3 this gives 4003.
     */
    public int getConnectTime() {
        return automaticReconnectTime + CONNECT_TIMEOUT_MILLIS;
    }

    public void setBootstrapChannel(Channel channel) {
        this.bootstrapChannel = channel;
    }

    public void setCurEventExecutorGroup(EventExecutorGroup eventExecutorGroup) {
        this.curEventExecutorGroup = eventExecutorGroup;
    }

    public void setCurEventLoopGroup(EventLoopGroup eventLoopGroup) {
        this.curEventLoopGroup = eventLoopGroup;
    }

    public void setCurHashedWheelTimer(HashedWheelTimer timer) {
        this.curHashedWheelTimer = timer;
    }

    /**
     * onlineFlag is cleared first, so sends made during the close are dropped here and reported as
     * failures by SDK.sendByTCP.
     */
    public void closeTCP() {
        activeClose = true;
        onlineFlag=false;
        if (null != this.ctx) {
            this.ctx.close();
        }
        if(null!=this.bootstrapChannel){
            this.bootstrapChannel.close();
        }
        this.ctx = null;
        useNetworkCase(false);
    }

    /**
     * Both groups must have been set earlier, because they are used without a null check; the
     * timer is skipped when null.
     */
    public void closeTCPEventGroup() {
        this.curEventExecutorGroup.shutdownGracefully();
        this.curEventLoopGroup.shutdownGracefully();
        if (null != this.curHashedWheelTimer) {
            this.curHashedWheelTimer.stop();
        }
    }

    /**
     * Does nothing, and never calls the callback, when offline or with no stored context.
     * Otherwise the write is asynchronous, and the listener reports the body's qos and the write
     * result once it completes.
     */
    public void send(MessageBody body, ITcpSendCallback tcpSendCallback) {
        if (onlineFlag) {
            if (null != this.ctx) {
                ChannelFuture cf = this.ctx.writeAndFlush(body);
                if (null != tcpSendCallback && null != cf) {
                    cf.addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture channelFuture) throws Exception {
                            if (channelFuture.isSuccess()) {
                                tcpSendCallback.sucessCallback(body.getQos(), true);
                            } else {
                                tcpSendCallback.sucessCallback(body.getQos(), false);
                            }
                        }
                    });
                }
            }
        }
    }

    public void setTcpMessageCallback(ITCPCallback tcpCallback) {
        this.tcpMessageCallback = tcpCallback;
    }

    /**
     * Messages that arrive before setTcpMessageCallback is called are dropped.
     */
    public void tcpMessageCallback(MessageBody body) {
        if (null != this.tcpMessageCallback) {
            this.tcpMessageCallback.callback(body);
        }
    }

    public void setNetworkCase(INetworkCase networkCase) {
        this.networkCase = networkCase;
    }

    private void useNetworkCase(boolean sign) {
        if (null != this.networkCase) {
            this.networkCase.connect(sign);
        }
    }
}
