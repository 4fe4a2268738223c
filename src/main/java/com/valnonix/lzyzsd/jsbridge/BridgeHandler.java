/*
 * Handles data sent from JavaScript and answers through the given function.
 */
package com.valnonix.lzyzsd.jsbridge;

public interface BridgeHandler {

	void handler(String data, CallBackFunction function);

	
}
