/*
 * Turns the server's offline message into an OnlineEvent with status 0 for the configured service
 * listener, without reading the message content.
 */
package com.brinonex.net.service.processer;

import com.brinonex.TcpManager;
import com.brinonex.config.GameClientConfig;
import com.brinonex.net.message.respone.OutOnlineMsgRespone;
import com.brinonex.net.service.MessageHandler;
import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.impl.GameClientChannelContext;

public class OutOnlineProcesser {
    @MessageHandler(messageClass=OutOnlineMsgRespone.class)
    public void process(OutOnlineMsgRespone message, GameClientChannelContext context,GameClientConfig config) {
    	
    	try {
    		OnlineEvent onlineEvent = new OnlineEvent(TcpManager.getInstance());
    		// Status 0 pairs with the 1 sent on a successful confirm, so listeners tell offline
    		// from online by this value alone.
    		onlineEvent.setOnlinestatus(0);//下线
			config.getBoot().getServiceListener().onOnlineEvent(onlineEvent);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
