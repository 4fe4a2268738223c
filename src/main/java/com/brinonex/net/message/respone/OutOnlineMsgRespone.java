/*
 * Declares response 3, whose body is never parsed.
 */
package com.brinonex.net.message.respone;

import com.brinonex.net.message.AbstractJsonGameMessage;
import com.brinonex.net.message.EnumMesasageType;
import com.brinonex.net.message.MessageMeta;

/**
 * 服务端下线（踢人）通知，消息体不使用
 */
@MessageMeta(messageCode = 3, moduleId = 1, messageType = EnumMesasageType.RESPONSE)
public class OutOnlineMsgRespone extends AbstractJsonGameMessage<Void> {
	@Override
	protected Class<Void> getBodyObjClass() {
		// With a null body class, decode ignores any bytes that arrive.
		return null;
	}
}
