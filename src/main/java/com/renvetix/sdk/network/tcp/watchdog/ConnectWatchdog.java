/*
 * Reconnects a Netty TCP client after unexpected disconnects and gives up after too many attempts
 * or too many quick reconnects. channelInactive records the drop time in the shared TCPHelper,
 * counts an attempt and schedules this object on the timer. run rebuilds the pipeline from the
 * subclass's handlers and connects, and a failed connect fires channelInactive again to continue
 * the cycle. channelActive resets the attempt count unless the link keeps coming back too quickly.
 */
package com.renvetix.sdk.network.tcp.watchdog;

import com.renvetix.sdk.SDK;
import com.renvetix.sdk.network.tcp.TCPHelper;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.util.Timeout;
import io.netty.util.Timer;
import io.netty.util.TimerTask;
import io.netty.util.concurrent.EventExecutorGroup;

import java.util.concurrent.TimeUnit;

/**
 * Marked sharable so Netty allows this one instance in more than one pipeline; its counters live
 * in fields and so carry across reconnects.
 */
@ChannelHandler.Sharable
public abstract class ConnectWatchdog extends ChannelInboundHandlerAdapter implements TimerTask, ChannelHandlerHolder {

    private final String host;
    private final int port;
    private final Bootstrap bootstrap;
    private final Timer timer;
    /**
     * Replaced by the constructor; reconnecting stops once curAttemptCount exceeds it, so with
     * attemptCount 2 the counter goes 1, 2, 3 and the fourth drop gives up, after three scheduled
     * attempts.
     */
    private int attemptCount = 12;
    private int curAttemptCount = 0;
    private long activeTime = 0;
    final EventExecutorGroup executorGroup;

    /**
     * ConnectWatchdog
     *
     * @param bootstrap bootstrap
     * @param timer timer
     * @param host host
     * @param port port
     */
    public ConnectWatchdog(Bootstrap bootstrap, EventExecutorGroup executorGroup, Timer timer, String host, int port, int attemptCount) {
        this.bootstrap = bootstrap;
        this.timer = timer;
        this.host = host;
        this.port = port;
        this.attemptCount = attemptCount;
        this.executorGroup = executorGroup;
    }

    /**
     * channelActive
     *
     * @param ctx ctx
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        if(curAttemptCount >= 1){
            // 有可能是重连成功
            SDK.getInstance().info(String.format("链路器-网络连接成功!,共尝试了 %d 次", curAttemptCount));
        }
        activeTime = System.currentTimeMillis();
        // A reconnect within getConnectTime() milliseconds of the last drop counts as rapid; the
        // third rapid one triggers the shutdown below.
        if(activeTime - TCPHelper.getInstance().inActiveTime <= TCPHelper.getInstance().getConnectTime()){
            // 还是算频繁
            TCPHelper.getInstance().rapidReconnectCount++;
        }
        if(TCPHelper.getInstance().rapidReconnectCount >= 3){
            TCPHelper.getInstance().rapidReconnectCount = 0;
            TCPHelper.getInstance().closeTCP();
            // Pushing the counter past attemptCount makes the channelInactive fired next take the
            // give-up branch instead of scheduling another attempt, unless activeClose is set.
            curAttemptCount = attemptCount + 1;
            ctx.fireChannelInactive();
            TCPHelper.getInstance().closeTCPEventGroup();
            SDK.getInstance().info(String.format("可能网络不稳定或者进入黑名单了,主动退出"));
            return;
        }
        // 不用重连了
        curAttemptCount = 0;
        ctx.fireChannelActive();
    }

    /**
     * channelInactive
     *
     * @param ctx ctx
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Shared with channelActive, which measures the next reconnect against this drop time.
        TCPHelper.getInstance().inActiveTime = System.currentTimeMillis();
        
        // 当断开的时候,如果当前时间-活跃时间超过了 2分钟,这有可能并不是频繁登录,下次导致退出的时候直接归零算了
        if(TCPHelper.getInstance().inActiveTime - activeTime >= 120 * 1000){
            // A connection that stayed up for at least 120000 ms was not a rapid reconnect, so the
            // rapid counter starts over.
            TCPHelper.getInstance().rapidReconnectCount = 0;
        }

        // 不是主动关闭,默认走断线重连机制
        if(!TCPHelper.getInstance().activeClose){

            if(this.curAttemptCount > attemptCount){
                // 结束计时器
                timer.stop();
                // 关闭连接 服务
                TCPHelper.getInstance().closeTCP();
                TCPHelper.getInstance().closeTCPEventGroup();
                SDK.getInstance().info(String.format("链路器-经过 %d  次尝试连接还是失败", this.curAttemptCount));
                return;
            }
            // 提交新的线程开始进行连接操作
            this.curAttemptCount++;
            SDK.getInstance().info(String.format("链路器-网络断开,开始连接尝试,第: %d 次", this.curAttemptCount));
            // Waits automaticReconnectTime milliseconds, then the timer thread calls run on this
            // object.
            timer.newTimeout(this, TCPHelper.getInstance().automaticReconnectTime, TimeUnit.MILLISECONDS);
            if(null != ctx) {
                ctx.fireChannelInactive();
            }
        }
    }

    @Override
    public void run(Timeout timeout) throws Exception {

        ChannelFuture future;
        //bootstrap已经初始化好了，只需要将handler填入就可以了
        synchronized (bootstrap) {
            // Locking the shared bootstrap keeps the handler swap and connect together; each new
            // channel gets handlers() first, then executorHandlers() running on executorGroup.
            bootstrap.handler(new ChannelInitializer<SocketChannel>() {

                @Override
                protected void initChannel(SocketChannel ch) throws Exception {
                    ch.pipeline().addLast(handlers());
                    ch.pipeline().addLast(executorGroup, executorHandlers());
                }
            });
            future = bootstrap.connect(host, port);

            //future对象
            future.addListener(new ChannelFutureListener() {

                @Override
                public void operationComplete(ChannelFuture cf) throws Exception {
                    //如果重连失败，则调用ChannelInactive方法，再次出发重连事件，超过尝试次数则不再重连
                    if (!cf.isSuccess()) {
                        // The failed channel never became active, so firing channelInactive
                        // through its pipeline is what drives the next attempt or the final
                        // give-up.
                        cf.channel().pipeline().fireChannelInactive();
                    }
                }
            });
        }
    }

}
