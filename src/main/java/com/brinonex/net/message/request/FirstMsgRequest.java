/*
 * Request whose body is a single string. decode and encode convert with the platform default
 * charset, so both ends must agree on it; encode needs value to be set, and isBodyMsgNull reports
 * when it is not.
 */
package com.brinonex.net.message.request;

import com.brinonex.net.message.AbstractGameMessage;
import com.brinonex.net.message.EnumMesasageType;
import com.brinonex.net.message.MessageMeta;

/**
 * 客户端首次通信请求消息
 *
 */
@MessageMeta(moduleId = 1, messageCode = 10001, messageType = EnumMesasageType.REQUEST)
public class FirstMsgRequest extends AbstractGameMessage {
	private String value;

	// 将传入的字节反序列化到当前消息对象中
	@Override
	protected void decode(byte[] bytes) {
		this.value = new String(bytes);
	}

	// 将此消息体序列化为字节数组
	@Override
	protected byte[] encode() {
		return this.value.getBytes();
	}

	@Override
	protected boolean isBodyMsgNull() {
		return this.value == null;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
