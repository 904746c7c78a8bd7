/*
 * Supplies the handlers a reconnecting client places in each new channel's pipeline.
 */
package com.renvetix.sdk.network.tcp.watchdog;

import io.netty.channel.ChannelHandler;

public interface ChannelHandlerHolder {

	/**
	 * 放置父责任链
	 */
    public ChannelHandler[] handlers();

	/**
	 * 放置子责任链
	 */
	public ChannelHandler executorHandlers();
}
