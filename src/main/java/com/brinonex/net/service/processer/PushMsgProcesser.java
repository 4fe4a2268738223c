/*
 * Forwards the body of each server push message to the configured service listener as a
 * PushMsgEvent whose source is TcpManager.getInstance().
 */
package com.brinonex.net.service.processer;

import com.brinonex.TcpManager;
import com.brinonex.config.GameClientConfig;
import com.brinonex.net.message.respone.PushMsgRespone;
import com.brinonex.net.service.MessageHandler;
import com.brinonex.net.service.event.PushMsgEvent;
import com.brinonex.net.service.impl.GameClientChannelContext;

public class PushMsgProcesser {
    @MessageHandler(messageClass=PushMsgRespone.class)
    public void process(PushMsgRespone message, GameClientChannelContext context,GameClientConfig config) {
    	
    	try {
    		
    		// A push with no body is dropped silently, so this path only hands listeners events
    		// that carry a body.
    		if(message.getBodyObj()!=null){
    			PushMsgEvent pushMsgEvent = new PushMsgEvent(TcpManager.getInstance(),message.getBodyObj());
    			pushMsgEvent.setMsgbody(pushMsgEvent.getMsgbody());
    			config.getBoot().getServiceListener().onPushMsg(pushMsgEvent);
    		}
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
