/*
 * Completes the key handshake when the server's confirm message arrives. The RSA-encrypted secret
 * is decrypted with the configured private key, and its last 16 characters become the AES key for
 * both pipeline codecs. A heartbeat handler is then added and listeners hear that the client is
 * online. A failure at any step is only printed and skips the steps after it.
 */
package com.brinonex.net.service.processer;

import com.brinonex.TcpManager;
import com.brinonex.common.utils.Base64Utils;
import com.brinonex.common.utils.RSAUtils;
import com.brinonex.config.GameClientConfig;
import com.brinonex.net.handler.HeartbeatHandler;
import com.brinonex.net.handler.codec.DecodeHandler;
import com.brinonex.net.handler.codec.EncodeHandler;
import com.brinonex.net.message.respone.ConfirmMsgResponse;
import com.brinonex.net.service.MessageHandler;
import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.impl.GameClientChannelContext;

public class ConfirmProcesser {
    @MessageHandler(messageClass=ConfirmMsgResponse.class)
    public void process(ConfirmMsgResponse message, GameClientChannelContext context,GameClientConfig config) {
    	
    	//用私钥解密服务端下发的密钥
    	try {
			byte[] secertBytes = RSAUtils.decryptByPrivateKey(Base64Utils.decodeFromString(message.getBodyObj().getSecretKey()),Base64Utils.decodeFromString(config.getRsaPrivateKey()));
			// Only the last 16 characters are kept below: a 32-character secret yields characters
			// 16 to 31, while one under 16 makes substring throw before any key is set.
			String secertKey = new String(secertBytes,"utf-8");
			//获取密钥后16位作为aes密钥
			secertKey= secertKey.substring(secertKey.length() - 16);
			//构建aes解密器
			context.getChannel().pipeline().get(DecodeHandler.class).setAesScreteKey(secertKey);
			//构建aes加密器
			context.getChannel().pipeline().get(EncodeHandler.class).setAesScreteKey(secertKey);
			
			//生成心跳处理器，放入管道
			context.getChannel().pipeline().addAfter("responseHandler","HeartbeatHandler", new HeartbeatHandler());
			context.getChannel().pipeline().get(HeartbeatHandler.class).setConfirmSuccess(true);
			
			OnlineEvent onlineEvent = new OnlineEvent(TcpManager.getInstance());
			onlineEvent.setOnlinestatus(1);//上线
			config.getBoot().getServiceListener().onOnlineEvent(onlineEvent);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
