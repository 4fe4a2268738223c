package com.brinonex.net.message;

/**
 * Frame header. Server to client: messageSize, clientSeqId, messageId, serverSendTime, version,
 * compress, errorCode (29 bytes). Client to server: messageSize, clientSeqId, messageId,
 * clientSendTime, version, compress (25 bytes). messageSize counts the whole frame.
 */
public class GameMessageHeader {
	/**
	 * The whole frame in bytes, header included: a 25-byte client header plus a 40-byte body gives
	 * 65.
	 */
	private int messageSize;
	/**
	 * EncodeHandler overwrites this just before writing.
	 */
	private int clientSeqId;
	private int messageId;
	/**
	 * On send, EncodeHandler writes the current clock in this slot, not this field.
	 */
	private long serverSendTime;
	private int version;
	/**
	 * Only frames from the server carry it.
	 */
	private int errorCode;

	public int getMessageSize() {
		return messageSize;
	}

	public void setMessageSize(int messageSize) {
		this.messageSize = messageSize;
	}

	public int getClientSeqId() {
		return clientSeqId;
	}

	public void setClientSeqId(int clientSeqId) {
		this.clientSeqId = clientSeqId;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public long getServerSendTime() {
		return serverSendTime;
	}

	public void setServerSendTime(long serverSendTime) {
		this.serverSendTime = serverSendTime;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
