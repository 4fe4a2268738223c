/*
 * Declares response 4 and keeps its body as raw text rather than JSON.
 */
package com.brinonex.net.message.respone;

import com.brinonex.net.message.AbstractGameMessage;
import com.brinonex.net.message.EnumMesasageType;
import com.brinonex.net.message.MessageMeta;

import java.nio.charset.StandardCharsets;

/**
 * 服务端推送消息：消息体为 UTF-8 文本，原样交给监听者
 */
@MessageMeta(messageCode = 4, moduleId = 1, messageType = EnumMesasageType.RESPONSE)
public class PushMsgRespone extends AbstractGameMessage {
	private String bodyObj;

	@Override
	protected void decode(byte[] body) {
		// Runs only for a non-empty body, so an empty push leaves bodyObj null rather than an
		// empty string.
		this.bodyObj = new String(body, StandardCharsets.UTF_8);
	}

	@Override
	protected byte[] encode() {
		return this.bodyObj.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	protected boolean isBodyMsgNull() {
		// A push with no text makes write return null.
		return this.bodyObj == null;
	}

	public String getBodyObj() {
		return bodyObj;
	}
}
