/*
 * Declares response 2, a heartbeat reply whose JSON body holds one timestamp.
 */
package com.brinonex.net.message.respone;

import com.brinonex.net.message.AbstractJsonGameMessage;
import com.brinonex.net.message.EnumMesasageType;
import com.brinonex.net.message.MessageMeta;

/**
 * 心跳响应：serverTime 为服务端时间（毫秒）
 */
@MessageMeta(messageCode = 2, moduleId = 1, messageType = EnumMesasageType.RESPONSE)
public class HeartbeatMsgResponse extends AbstractJsonGameMessage<HeartbeatMsgResponse.HeartbeatMsgBody> {

	@Override
	protected Class<HeartbeatMsgBody> getBodyObjClass() {
		return HeartbeatMsgBody.class;
	}

	public static class HeartbeatMsgBody {
		/**
		 * A boxed Long, so it stays null when the JSON lacks the field instead of defaulting to 0.
		 */
		private Long serverTime;

		public Long getServerTime() {
			return serverTime;
		}

		public void setServerTime(Long serverTime) {
			this.serverTime = serverTime;
		}
	}
}
