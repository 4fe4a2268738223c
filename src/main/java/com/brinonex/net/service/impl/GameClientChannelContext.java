package com.brinonex.net.service.impl;

import com.brinonex.net.service.MessageDispatchContext;

import io.netty.channel.Channel;

/**
 * Dispatch context of the client: the channel the message came in on.
 */
public class GameClientChannelContext implements MessageDispatchContext {
	/**
	 * Final, so the context stays bound to the channel it was built with.
	 */
	private final Channel channel;

	public GameClientChannelContext(Channel channel) {
		this.channel = channel;
	}

	public Channel getChannel() {
		return channel;
	}
}
