/*
 * Holds the one process-wide TCP connection to the game gateway and the Netty event loop that
 * serves it. connect closes any earlier connection, ties the config to this manager, and builds
 * the channel pipeline. Inbound bytes are split into frames by their length prefix, decoded by
 * DecodeHandler and turned into typed messages by ResponseHandler, while outbound messages pass
 * through EncodeHandler. Once the TCP connect succeeds, the first message written is a
 * ConfirmMsgRequest. connect and disconnect are synchronized. sendMessage and isConnected read
 * channel once into a local, so a concurrent disconnect cannot null it between the check and the
 * use.
 */
package com.brinonex;

import com.brinonex.config.GameClientConfig;
import com.brinonex.net.handler.ResponseHandler;
import com.brinonex.net.handler.codec.DecodeHandler;
import com.brinonex.net.handler.codec.EncodeHandler;
import com.brinonex.net.message.GameMessageBase;
import com.brinonex.net.message.request.ConfirmMsgRequest;
import com.brinonex.net.service.event.GameServiceListener;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.util.concurrent.TimeUnit;

/**
 * 长连接管理：连接网关，建立管道（拆包、解码、编码、响应分发），连接成功后发送确认请求。
 * 密钥交换完成后监听者收到 OnlineEvent(1)，被踢下线时收到 OnlineEvent(0)，推送消息为 PushMsgEvent。
 */
public class TcpManager {
	/** 单个消息的最大长度 */
	public static final int MAX_FRAME_LENGTH = 8 * 1024 * 1024;

	/**
	 * Created lazily by the synchronized getInstance.
	 */
	private static TcpManager instance;

	private GameClientConfig config;
	/**
	 * Only stored and returned here; nothing in this class calls it.
	 */
	private GameServiceListener serviceListener;
	/**
	 * Each connect creates a new single-thread group, and disconnect shuts it down.
	 */
	private EventLoopGroup group;
	private Channel channel;

	public static synchronized TcpManager getInstance() {
		if (instance == null) {
			instance = new TcpManager();
		}
		return instance;
	}

	public GameServiceListener getServiceListener() {
		return serviceListener;
	}

	public void setServiceListener(GameServiceListener serviceListener) {
		this.serviceListener = serviceListener;
	}

	public GameClientConfig getConfig() {
		return config;
	}

	/**
	 * Connects to the config's host and port (closing an earlier connection first) and, once
	 * connected, sends the confirm request that starts the key exchange.
	 */
	public synchronized ChannelFuture connect(final GameClientConfig config) {
		// Runs first, so a second connect never leaves an earlier channel or event loop running.
		disconnect();
		this.config = config;
		// Lets code that holds only the config reach this manager.
		config.setBoot(this);
		group = new NioEventLoopGroup(1);
		Bootstrap bootstrap = new Bootstrap()
				.group(group)
				.channel(NioSocketChannel.class)
				.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, config.getConnectTimeoutMillis())
				.option(ChannelOption.TCP_NODELAY, true)
				.handler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						// The arguments are an 8 MiB maximum frame, a length field at offset 0
						// that is 4 bytes long, an adjustment of -4 because the length counts the
						// whole frame including its own 4 bytes, and 0 bytes stripped, so
						// DecodeHandler still sees the length. For example, a frame whose first
						// int is 29 is cut at 29 - 4 + 4 = 29 bytes.
						ch.pipeline().addLast("frameDecoder", new LengthFieldBasedFrameDecoder(MAX_FRAME_LENGTH, 0, 4, -4, 0));
						ch.pipeline().addLast("decodeHandler", new DecodeHandler());
						ch.pipeline().addLast("encodeHandler", new EncodeHandler());
						// Each channel gets a new ResponseHandler, built with the config passed to
						// connect.
						ch.pipeline().addLast("responseHandler", new ResponseHandler(config));
					}
				});
		// Returns at once; the connect completes later on the event-loop thread.
		ChannelFuture future = bootstrap.connect(config.getHost(), config.getPort());
		// Stored before the connect completes, so isConnected and sendMessage report no connection
		// until the channel becomes active.
		channel = future.channel();
		future.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture f) {
				if (f.isSuccess()) {
					// Written from the listener, so it goes out only once the socket is connected.
					f.channel().writeAndFlush(new ConfirmMsgRequest());
				} else {
					// On failure the future is still returned, and channel keeps the unconnected
					// channel until the next disconnect.
					System.out.println("连接网关失败:" + f.cause());
				}
			}
		});
		return future;
	}

	/**
	 * Sends a message on the open connection; returns null when not connected.
	 */
	public ChannelFuture sendMessage(GameMessageBase message) {
		Channel ch = channel;
		if (ch == null || !ch.isActive()) {
			// With no active connection the caller gets null, not a failed future.
			return null;
		}
		return ch.writeAndFlush(message);
	}

	public boolean isConnected() {
		Channel ch = channel;
		return ch != null && ch.isActive();
	}

	/**
	 * Closes the connection and stops its thread.
	 */
	public synchronized void disconnect() {
		if (channel != null) {
			channel.close();
			channel = null;
		}
		if (group != null) {
			// The quiet period is zero and the timeout is 1 second, so the old loop thread stops
			// quickly when reconnecting.
			group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
			group = null;
		}
	}
}
