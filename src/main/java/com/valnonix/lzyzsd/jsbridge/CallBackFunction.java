/*
 * Receives one string result. Each implementation decides where it goes.
 */
package com.valnonix.lzyzsd.jsbridge;

/**
 * Java发给JS的回调接口
 */
public interface CallBackFunction {

	void onCallBack(String data);

}
