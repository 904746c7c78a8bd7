/*
 * Keeps TCPHelper's static online flag and its stored context in step with the channel's life:
 * both are set when the channel becomes active and cleared when it closes. Reads go straight to
 * tcpMessageCallback, so any work or blocking there happens on the executor thread that runs this
 * handler. The heartbeat is a new MessageBody built on each idle event and written through this
 * handler's context.
 */
package com.renvetix.sdk.network.tcp;

import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;
import com.renvetix.sdk.SDK;
import com.renvetix.sdk.SDKQos;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * Last handler of the client pipeline, run on the executor group. It publishes the channel to
 * TCPHelper, hands every received MessageBody on, and sends a heartbeat when nothing was written
 * for heartTime seconds.
 */
public class MyClientHandler extends SimpleChannelInboundHandler<MessageBody> {

    public MyClientHandler() {
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // The flag goes up before the context is set, so the connect(true) listener can send at once.
        TCPHelper.onlineFlag = true;
        TCPHelper.getInstance().setChannelHandlerContext(ctx);
        super.channelActive(ctx);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, MessageBody body) throws Exception {
        TCPHelper.getInstance().tcpMessageCallback(body);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Only writer idleness sends a heartbeat. Other idle states and other events go on down
        // the pipeline.
        if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.WRITER_IDLE) {
            //心跳包, the server does not answer it
            MessageBody.Builder builder = MessageBody.newBuilder();
            builder.setSender("心跳");
            builder.setReceiver(Const.ServerUID);
            builder.setAction(CMD.Action_Heart);
            builder.setOrder(CMD.Order1);
            builder.setReceiveFlag("");
            // Each heartbeat takes a fresh qos value from SDKQos.get.
            builder.setQos(SDKQos.get());
            ctx.writeAndFlush(builder.build());
            return;
        }
        super.userEventTriggered(ctx, evt);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        TCPHelper.onlineFlag = false;
        // Clearing the stored context stops it from pointing at the closed channel.
        TCPHelper.getInstance().setChannelHandlerContext(null);
        super.channelInactive(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        SDK.getInstance().error("tcp异常:" + cause);
        // Closing fires channelInactive, and the watchdog then reconnects.
        ctx.close();
    }
}
