package com.brinonex.net.message;

/**
 * A typed message: header plus a body that is read from and written to bytes.
 */
public interface GameMessageBase {
	/**
	 * For AbstractGameMessage it is null only if setHeader was given null.
	 */
	GameMessageHeader getHeader();

	void setHeader(GameMessageHeader header);

	/** Fills the message from a plain body; a null body leaves it empty. */
	void read(byte[] body);

	/** The plain body, or null if the message has none. */
	byte[] write();
}
