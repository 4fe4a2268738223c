/*
 * Gives each message a header whose messageId comes from the class annotation. read and write go
 * through subclass hooks, and both skip empty bodies.
 */
package com.brinonex.net.message;

/**
 * Base of all messages; the header's messageId comes from the class's {@link MessageMeta}.
 */
public abstract class AbstractGameMessage implements GameMessageBase {
	private GameMessageHeader header;

	public AbstractGameMessage() {
		header = new GameMessageHeader();
		MessageMeta meta = getClass().getAnnotation(MessageMeta.class);
		// Without MessageMeta the id stays 0.
		if (meta != null) {
			header.setMessageId(meta.messageCode());
		}
	}

	@Override
	public GameMessageHeader getHeader() {
		return header;
	}

	@Override
	public void setHeader(GameMessageHeader header) {
		this.header = header;
	}

	@Override
	public void read(byte[] body) {
		// A null or empty body leaves the subclass fields untouched, so decode never receives zero
		// bytes.
		if (body != null && body.length > 0) {
			decode(body);
		}
	}

	@Override
	public byte[] write() {
		// Returning null makes the encoder write a frame with a header and no body.
		if (isBodyMsgNull()) {
			return null;
		}
		return encode();
	}

	protected abstract void decode(byte[] body);

	protected abstract byte[] encode();

	protected abstract boolean isBodyMsgNull();
}
