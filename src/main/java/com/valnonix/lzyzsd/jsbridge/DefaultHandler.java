/*
 * Ignores incoming data and answers any non-null reply function with a fixed string.
 */
package com.valnonix.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

	public String TAG = "DefaultHandler";
	
	@Override
	public void handler(String data, CallBackFunction function) {
		if (function != null) {
			function.onCallBack("DefaultHandler response data");
		}
	}

}
