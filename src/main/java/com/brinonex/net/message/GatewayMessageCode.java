package com.brinonex.net.message;

/**
 * Message ids of the gateway's own messages.
 */
public enum GatewayMessageCode {
	/**
	 * Heartbeat uses id 2, the same code that HeartbeatMsgResponse declares.
	 */
	Heartbeat(2);

	/**
	 * Fixed per constant at declaration; getMessageId only reads it.
	 */
	private final int messageId;

	GatewayMessageCode(int messageId) {
		this.messageId = messageId;
	}

	public int getMessageId() {
		return messageId;
	}
}
