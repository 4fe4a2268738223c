package com.brinonex.net.message;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * A message whose body is the JSON (UTF-8) of a body object of type T; a null body class means
 * the message has no body.
 */
public abstract class AbstractJsonGameMessage<T> extends AbstractGameMessage {
	/**
	 * Shared by all messages; a Gson instance is thread-safe.
	 */
	private static final Gson GSON = new Gson();

	private T bodyObj;

	@Override
	protected void decode(byte[] body) {
		Class<T> bodyClass = getBodyObjClass();
		if (bodyClass != null) {
			// Without a body class the bytes are ignored and bodyObj stays null.
			bodyObj = GSON.fromJson(new String(body, StandardCharsets.UTF_8), bodyClass);
		}
	}

	@Override
	protected byte[] encode() {
		return GSON.toJson(bodyObj).getBytes(StandardCharsets.UTF_8);
	}

	@Override
	protected boolean isBodyMsgNull() {
		// In either case write returns null and no body is sent.
		return getBodyObjClass() == null || bodyObj == null;
	}

	protected abstract Class<T> getBodyObjClass();

	public T getBodyObj() {
		return bodyObj;
	}

	public void setBodyObj(T bodyObj) {
		this.bodyObj = bodyObj;
	}
}
