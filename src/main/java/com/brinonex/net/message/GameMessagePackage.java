package com.brinonex.net.message;

/**
 * A decoded frame: header plus the plain (decrypted, decompressed) body, which may be null.
 */
public class GameMessagePackage {
	private GameMessageHeader header;
	/**
	 * Already plain; null when the frame had no body.
	 */
	private byte[] body;

	public GameMessageHeader getHeader() {
		return header;
	}

	public void setHeader(GameMessageHeader header) {
		this.header = header;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}
}
