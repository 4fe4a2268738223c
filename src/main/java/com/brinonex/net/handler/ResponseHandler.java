/*
 * Maps each decoded frame to a typed response object by its message id, then delivers it. A static
 * table is filled once, when the class loads, from the messageCode of each registered class.
 * channelRead looks up the id, creates an instance by reflection, copies in the header and parses
 * the body. It then calls DispatchGameMessageService before passing the typed message down the
 * pipeline. Frames with an unknown id are logged and dropped, and any exception that reaches this
 * handler closes the channel.
 */
package com.brinonex.net.handler;

import com.brinonex.config.GameClientConfig;
import com.brinonex.net.message.GameMessageBase;
import com.brinonex.net.message.GameMessagePackage;
import com.brinonex.net.message.MessageMeta;
import com.brinonex.net.message.respone.ConfirmMsgResponse;
import com.brinonex.net.message.respone.FirstMsgResponse;
import com.brinonex.net.message.respone.HeartbeatMsgResponse;
import com.brinonex.net.message.respone.OutOnlineMsgRespone;
import com.brinonex.net.message.respone.PushMsgRespone;
import com.brinonex.net.service.DispatchGameMessageService;
import com.brinonex.net.service.impl.GameClientChannelContext;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a decoded frame into the response message of its messageId, hands it to
 * DispatchGameMessageService and passes it on (to HeartbeatHandler once confirmed).
 * Registered in the pipeline as "responseHandler".
 */
public class ResponseHandler extends ChannelInboundHandlerAdapter {
	/**
	 * Keyed by messageCode. A later register call with the same code replaces the earlier class,
	 * so codes must stay unique among the registered classes.
	 */
	private static final Map<Integer, Class<? extends GameMessageBase>> RESPONSES = new HashMap<>();

	static {
		register(ConfirmMsgResponse.class);
		register(HeartbeatMsgResponse.class);
		register(OutOnlineMsgRespone.class);
		register(PushMsgRespone.class);
		register(FirstMsgResponse.class);
	}

	private static void register(Class<? extends GameMessageBase> messageClass) {
		// Each registered class needs a MessageMeta annotation; without one, getAnnotation returns
		// null and class initialization fails.
		RESPONSES.put(messageClass.getAnnotation(MessageMeta.class).messageCode(), messageClass);
	}

	private final GameClientConfig config;

	public ResponseHandler(GameClientConfig config) {
		this.config = config;
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		// Anything that is not a decoded frame is passed on untouched.
		if (!(msg instanceof GameMessagePackage)) {
			ctx.fireChannelRead(msg);
			return;
		}
		GameMessagePackage gameMsg = (GameMessagePackage) msg;
		Class<? extends GameMessageBase> messageClass = RESPONSES.get(gameMsg.getHeader().getMessageId());
		if (messageClass == null) {
			System.out.println("未知的消息编号:" + gameMsg.getHeader().getMessageId());
			// The frame is dropped here and not passed further down the pipeline.
			return;
		}
		// Needs an accessible no-argument constructor. The header that the constructor creates is
		// replaced on the next line by the received one.
		GameMessageBase message = messageClass.newInstance();
		message.setHeader(gameMsg.getHeader());
		// The body is already decrypted and decompressed here, so read only has to parse it.
		message.read(gameMsg.getBody());
		// Dispatch happens on the event-loop thread, before the message moves on.
		DispatchGameMessageService.getInstance().callMethod(message, new GameClientChannelContext(ctx.channel()), config);
		ctx.fireChannelRead(message);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		cause.printStackTrace();
		// Closing on any error means one bad frame ends the connection.
		ctx.close();
	}
}
