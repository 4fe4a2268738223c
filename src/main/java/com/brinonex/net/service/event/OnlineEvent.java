package com.brinonex.net.service.event;

import com.brinonex.TcpManager;

import java.util.EventObject;

/**
 * Online state change: 1 online (key exchange done), 0 offline (kicked by the server).
 */
public class OnlineEvent extends EventObject {
	/**
	 * Stays 0 (offline) until setOnlinestatus is called.
	 */
	private int onlinestatus;

	public OnlineEvent(TcpManager source) {
		super(source);
	}

	public int getOnlinestatus() {
		return onlinestatus;
	}

	public void setOnlinestatus(int onlinestatus) {
		this.onlinestatus = onlinestatus;
	}
}
