package com.brinonex.net.service.event;

/**
 * Receives the client's events; called on the connection's event-loop thread.
 */
public interface GameServiceListener {
	void onOnlineEvent(OnlineEvent event);

	/**
	 * Runs on the event loop, so a slow handler holds up that connection.
	 */
	void onPushMsg(PushMsgEvent event);
}
