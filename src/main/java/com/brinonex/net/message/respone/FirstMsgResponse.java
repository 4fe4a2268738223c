/*
 * Response whose body is exactly one long holding a server time, written and read as 8 big-endian
 * bytes through Netty buffers.
 */
package com.brinonex.net.message.respone;

import com.brinonex.net.message.AbstractGameMessage;
import com.brinonex.net.message.EnumMesasageType;
import com.brinonex.net.message.MessageMeta;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 服务器端返回客户端首次通信请求响应消息
 *
 */
@MessageMeta(moduleId = 1, messageCode = 10002, messageType = EnumMesasageType.RESPONSE)
public class FirstMsgResponse extends AbstractGameMessage {
	private Long serverTime;// 服务器当前时间

	@Override
	public byte[] encode() {
		ByteBuf bf = Unpooled.buffer(8);
		bf.writeLong(this.serverTime);
		// Unpooled.buffer(8) is heap-backed with an 8-byte array, so array() returns exactly the
		// written long; serverTime must be set, as unboxing null throws.
		return bf.array();
	}

	@Override
	protected void decode(byte[] bytes) {
		ByteBuf bf = Unpooled.wrappedBuffer(bytes);
		this.serverTime = bf.readLong();
	}

	@Override
	protected boolean isBodyMsgNull() {
		return this.serverTime == null;
	}

	public Long getServerTime() {
		return serverTime;
	}

	public void setServerTime(Long serverTime) {
		this.serverTime = serverTime;
	}
}
