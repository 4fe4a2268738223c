/*
 * Sends string data, optionally with a callback for the reply.
 */
package com.valnonix.lzyzsd.jsbridge;

/**
 * JavascriptBridge
 *
 */

public interface WebViewJavascriptBridge {
	
	 void send(String data);

	void send(String data, CallBackFunction responseCallback);

}
