/*
 * Heartbeat request carried as a JSON message with no body type; getBodyObjClass returns null,
 * matching the Void type parameter.
 */
package com.brinonex.net.message.request;

import com.brinonex.net.message.AbstractJsonGameMessage;
import com.brinonex.net.message.EnumMesasageType;
import com.brinonex.net.message.MessageMeta;

/**
 * 
 * 心跳请求消息
 *
 */
@MessageMeta(messageCode = 2, moduleId = 1, messageType = EnumMesasageType.REQUEST)
public class HeartbeatRequest extends AbstractJsonGameMessage<Void> {
	@Override
	protected Class<Void> getBodyObjClass() {
		return null;
	}
}
