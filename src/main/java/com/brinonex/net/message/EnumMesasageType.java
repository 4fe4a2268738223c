package com.brinonex.net.message;

/**
 * Direction of a message: REQUEST goes from client to server, RESPONSE from server to client.
 */
public enum EnumMesasageType {
	/**
	 * REQUEST has ordinal 0 and RESPONSE has ordinal 1.
	 */
	REQUEST, RESPONSE
}
