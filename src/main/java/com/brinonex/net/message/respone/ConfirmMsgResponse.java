/*
 * Declares response 1, whose JSON body is parsed into ConfirmResponseBody.
 */
package com.brinonex.net.message.respone;

import com.brinonex.net.message.AbstractJsonGameMessage;
import com.brinonex.net.message.EnumMesasageType;
import com.brinonex.net.message.MessageMeta;

/**
 * 连接确认响应：secretKey 为用客户端公钥 RSA 加密后 Base64 编码的会话密钥（不经 AES 加密）
 */
@MessageMeta(messageCode = 1, moduleId = 1, messageType = EnumMesasageType.RESPONSE)
public class ConfirmMsgResponse extends AbstractJsonGameMessage<ConfirmMsgResponse.ConfirmResponseBody> {

	@Override
	protected Class<ConfirmResponseBody> getBodyObjClass() {
		// Tells Gson which class to build. A response with an empty body leaves getBodyObj null.
		return ConfirmResponseBody.class;
	}

	public static class ConfirmResponseBody {
		/**
		 * Filled by Gson from the JSON field of the same name.
		 */
		private String secretKey;

		public String getSecretKey() {
			return secretKey;
		}

		public void setSecretKey(String secretKey) {
			this.secretKey = secretKey;
		}
	}
}
