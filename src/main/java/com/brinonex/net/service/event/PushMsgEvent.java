package com.brinonex.net.service.event;

import com.brinonex.TcpManager;

import java.util.EventObject;

/**
 * A message pushed by the server; msgbody is its text.
 */
public class PushMsgEvent extends EventObject {
	/**
	 * Mutable: setMsgbody changes the text for anyone holding this event.
	 */
	private String msgbody;

	public PushMsgEvent(TcpManager source, String msgbody) {
		super(source);
		this.msgbody = msgbody;
	}

	public String getMsgbody() {
		return msgbody;
	}

	public void setMsgbody(String msgbody) {
		this.msgbody = msgbody;
	}
}
