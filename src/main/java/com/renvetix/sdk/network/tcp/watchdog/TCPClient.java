/*
 * Opens the client TCP connection with Netty and retries it when it fails. connect builds a
 * bootstrap whose pipeline holds a ConnectWatchdog, an idle-state handler and the varint-framed
 * protobuf codec, with MyClientHandler last on a separate executor group. It hands the groups, the
 * timer and the channel to TCPHelper, then blocks until the channel closes. A failed connect
 * schedules another connect on a new thread after the reconnect delay. Attempts are counted in
 * curAttemptCount, which is shared by all retries of this instance.
 */
package com.renvetix.sdk.network.tcp.watchdog;

import com.renvetix.cmdStruct.MessageBodyPB;
import com.renvetix.sdk.SDK;
import com.renvetix.sdk.network.tcp.MyClientHandler;
import com.renvetix.sdk.network.tcp.TCPHelper;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoop;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.HashedWheelTimer;
import io.netty.util.concurrent.DefaultEventExecutorGroup;
import io.netty.util.concurrent.EventExecutorGroup;

import java.util.concurrent.TimeUnit;

public class TCPClient {

    /**
     * 创建定时任务线程池
     */
    private HashedWheelTimer timer = new HashedWheelTimer();

    /**
     * 客户端启动器
     */
    private Bootstrap bootstrap = null;

    /**
     * 子事件线程池
     */
    private EventExecutorGroup executorGroup = null;

    /**
     * 启动子线程
     */
    private EventLoopGroup group = null;

    /**
     * 目前尝试了多少次
     */
    private volatile int curAttemptCount = 0;

    /**
     * Blocks the caller until the channel closes. The loop and executor groups are created once
     * and reused across retries, while the bootstrap is rebuilt on each call.
     */
    public void connect(final String host, final int port, final int attemptCount,final int heartTime) {

        // The first call creates the loop group. A retry calls connect again on the same instance
        // and finds the group already set.
        if (null == group) {
            group = new NioEventLoopGroup();
        }

        if(null == executorGroup){
            //独立的事件循环线程
            executorGroup = new DefaultEventExecutorGroup(5);
        }

        // 配置启动器  Bootstrap 及其配置项
        bootstrap = new Bootstrap();
        // These socket options apply to every channel this bootstrap opens. The connect timeout
        // comes from TCPHelper.CONNECT_TIMEOUT_MILLIS.
        bootstrap.group(group).channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true) // 关闭nagel算法
                .option(ChannelOption.SO_KEEPALIVE, true) // 设置keepalive
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, TCPHelper.CONNECT_TIMEOUT_MILLIS) // 超时时间
                .option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT);

        // A new watchdog, with its own counter starting at 0, is created for each call.
        final ConnectWatchdog watchdog = new ConnectWatchdog(bootstrap, executorGroup, timer, host, port, attemptCount) {
            @Override
            public ChannelHandler[] handlers() {
                // The watchdog comes first so it sees active and inactive events before any other
                // handler.
                return new ChannelHandler[] {
                        this,
                        new IdleStateHandler(0, heartTime, 0, TimeUnit.SECONDS), // 心跳响应
                        new ProtobufVarint32FrameDecoder(),
                        new ProtobufDecoder(MessageBodyPB.MessageBody.getDefaultInstance()),
                        new ProtobufVarint32LengthFieldPrepender(),
                        new ProtobufEncoder(),
                };
            }
            @Override
            public ChannelHandler executorHandlers() {
                // A new instance is made for each channel and is added on executorGroup, so its
                // reads and events run off the I/O loop.
                return new MyClientHandler();
            }
        };

        try {
            // TCPHelper is given the groups and the timer before the connect starts, so it holds
            // them even if the first attempt fails.
            TCPHelper.getInstance().setCurEventExecutorGroup(executorGroup);
            TCPHelper.getInstance().setCurEventLoopGroup(group);
            TCPHelper.getInstance().setCurHashedWheelTimer(timer);
            ChannelFuture future;
            //bootstrap已经初始化好了，只需要将handler填入就可以了
            synchronized (bootstrap) {
                // The initializer runs once for each new channel and fills its pipeline: the
                // watchdog's handlers on the I/O loop, then MyClientHandler on executorGroup.
                bootstrap.handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) throws Exception {
                        // addLast with an array adds the handlers in array order, so the watchdog
                        // ends up first.
                        ch.pipeline().addLast(watchdog.handlers());
                        ch.pipeline().addLast(executorGroup, watchdog.executorHandlers());
                    }
                });
                // connect returns at once; the outcome arrives later in the listener added below.
                future = bootstrap.connect(host, port);
                // The channel is published before the connect completes, so it may not be active
                // yet.
                TCPHelper.getInstance().setBootstrapChannel(future.channel());

                future.addListener(new ChannelFutureListener() {

                    @Override
                    public void operationComplete(ChannelFuture cf) throws Exception {

                        if (cf.isSuccess()) {
                            SDK.getInstance().info("网络连接成功");
                        } else {
                            // Example with attemptCount 3: retries are made at counts 1 to 4, and
                            // the fifth failure gives up.
                            if(curAttemptCount <= attemptCount){
                                curAttemptCount++;
                                SDK.getInstance().info(String.format("当前网络无法连接,开始尝试连接第 %d  次", curAttemptCount));
                                // The retry is scheduled on the failed channel's event loop, which
                                // belongs to the shared group and outlives that channel.
                                EventLoop loop = cf.channel().eventLoop();
                                // The retry runs connect again after the reconnect delay and
                                // reuses the existing groups.
                                loop.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        // connect waits on the close future, so it runs on its own thread
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The retry's own wait on its close future then
                                                // blocks this new thread and not the event loop.
                                                TCPClient.this.connect(host, port, attemptCount, heartTime);
                                            }
                                        }).start();
                                    }
                                }, TCPHelper.getInstance().automaticReconnectTime, TimeUnit.MILLISECONDS);
                            }else{
                                // After the last allowed attempt, the connection and the event
                                // groups are shut down through TCPHelper, and no further retry is
                                // scheduled.
                                TCPHelper.getInstance().closeTCP();
                                TCPHelper.getInstance().closeTCPEventGroup();
                                SDK.getInstance().info(String.format("经过 %d  次尝试连接还是失败", curAttemptCount));
                            }
                        }
                    }
                });
            }
            //进行通信
            future.channel().closeFuture().sync();

        } catch (Exception e) {
            // Exceptions, including an interrupted wait on the close future, are only printed.
            e.printStackTrace();
        }
    }


}
