/*
 * Sends a heartbeat request every 60 seconds on the channel's event loop, starting when the
 * handler is added and stopping once the channel is inactive. After setConfirmSuccess(true),
 * heartbeat replies are consumed here and their timing printed; before that, and for every other
 * message, reads pass on to the next handler.
 */
package com.brinonex.net.handler;

import com.brinonex.net.message.GameMessageBase;
import com.brinonex.net.message.GatewayMessageCode;
import com.brinonex.net.message.request.HeartbeatRequest;
import com.brinonex.net.message.respone.HeartbeatMsgResponse;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.concurrent.TimeUnit;

public class HeartbeatHandler extends ChannelInboundHandlerAdapter {
	/** 心跳间隔时间，单位：秒 */
	private static final int HEARTBEAT_INTERVAL = 60;

	private boolean confirmSuccess;// 握手是否成功标识

	/** 上一次心跳时间 */
	private long lasttime;

	public void setConfirmSuccess(boolean confirmSuccess) {
		this.confirmSuccess = confirmSuccess;
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		// 确认连接成功后才处理心跳响应
		if (confirmSuccess) {
			GameMessageBase gameMessageBase = (GameMessageBase) msg;
			// 心跳消息
			if (gameMessageBase.getHeader().getMessageId() == GatewayMessageCode.Heartbeat.getMessageId()) {
				HeartbeatMsgResponse heartbeatMsg = (HeartbeatMsgResponse) msg;

				Long lClientTime = System.currentTimeMillis();
				Long lServerTime = heartbeatMsg.getBodyObj().getServerTime();
				System.out.println("心跳客户端时间:" + System.currentTimeMillis());
				System.out.println("心跳服务器端时间:" + heartbeatMsg.getBodyObj().getServerTime());
				// For example a local time of 1000480 and a server stamp of 1000400 print 80ms;
				// any clock offset between the two machines is included in that figure.
				System.out.println("网络延时:" + (lClientTime-lServerTime) + "ms");
			} else {
				// 传递给下一个入站处理器
				ctx.fireChannelRead(msg);
			}
		} else {
			// 传递给下一个入站处理器
			ctx.fireChannelRead(msg);
		}
	}

	@Override
	public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
		HeartbeatRequest heartBeatMsg = new HeartbeatRequest();
		heartBeat(ctx, heartBeatMsg);
	}

	/**
	 * 发送心跳包
	 * @param ctx
	 * @param heartBeatMsg
	 */
	public void heartBeat(final ChannelHandlerContext ctx, final HeartbeatRequest heartBeatMsg) {
		ctx.executor().schedule(new Runnable() {
			@Override
			public void run() {
				if (ctx.channel().isActive()) {
					ctx.writeAndFlush(heartBeatMsg);
					// Each run schedules the next one, so the loop ends only when a run finds the
					// channel inactive.
					heartBeat(ctx, heartBeatMsg);
					lasttime = System.currentTimeMillis();
				}
			}
		}, HEARTBEAT_INTERVAL, TimeUnit.SECONDS);
	}
}
