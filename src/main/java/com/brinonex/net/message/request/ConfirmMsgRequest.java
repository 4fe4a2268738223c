/*
 * Declares message 1, a request that has no body.
 */
package com.brinonex.net.message.request;

import com.brinonex.net.message.AbstractJsonGameMessage;
import com.brinonex.net.message.EnumMesasageType;
import com.brinonex.net.message.MessageMeta;

/**
 * 连接确认请求：连接建立后发送，服务端以 ConfirmMsgResponse 下发加密的会话密钥
 */
@MessageMeta(messageCode = 1, moduleId = 1, messageType = EnumMesasageType.REQUEST)
public class ConfirmMsgRequest extends AbstractJsonGameMessage<Void> {
	@Override
	protected Class<Void> getBodyObjClass() {
		// A null body class makes isBodyMsgNull true, so write returns null and only the header is
		// sent.
		return null;
	}
}
