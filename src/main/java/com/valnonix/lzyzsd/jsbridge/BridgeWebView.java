package com.valnonix.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a JavaScript bridge. When a page has loaded, the bridge script is injected and
 * defines window.WebViewJavascriptBridge with callHandler(name, data, callback), send(data,
 * callback), registerHandler(name, handler) and init(defaultHandler), then fires the
 * "WebViewJavascriptBridgeReady" event. Page messages reach Java through the
 * {@link #JS_INTERFACE} object as JSON {handlerName, data, callbackId} or {responseId,
 * responseData}; Java answers the page through evaluateJavascript.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

	public static final String TAG = "BridgeWebView";

	/** Name of the Java object the bridge script posts its messages to. */
	public static final String JS_INTERFACE = "WebViewJavascriptBridgeNative";

	/**
	 * The guard makes a second injection on the same page do nothing, so handlers and pending
	 * callbacks already registered there survive a repeated onPageFinished.
	 */
	public static final String BRIDGE_JS = "(function(){"
			+ "if(window.WebViewJavascriptBridge){return;}"
			+ "var callbacks={},handlers={},uniqueId=1;"
			+ "function post(m){window." + JS_INTERFACE + ".postMessage(JSON.stringify(m));}"
			+ "function callHandler(name,data,cb){var m={data:data};if(name){m.handlerName=name;}"
			+ "if(cb){var id='cb_'+(uniqueId++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}post(m);}"
			+ "var bridge={"
			+ "init:function(h){bridge._messageHandler=h;},"
			+ "registerHandler:function(name,h){handlers[name]=h;},"
			+ "callHandler:callHandler,"
			+ "send:function(data,cb){callHandler(null,data,cb);},"
			+ "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
			+ "if(m.responseId){var cb=callbacks[m.responseId];if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
			+ "var reply=function(d){if(m.callbackId){post({responseId:m.callbackId,responseData:d});}};"
			+ "var h=m.handlerName?handlers[m.handlerName]:bridge._messageHandler;if(h){h(m.data,reply);}}"
			+ "};"
			+ "window.WebViewJavascriptBridge=bridge;"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=bridge;"
			+ "document.dispatchEvent(e);"
			+ "})();";

	public final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
	/**
	 * Keyed by the callbackId sent to the page. An entry leaves only when its response arrives, so
	 * calls that are never answered stay here.
	 */
	public final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
	public BridgeHandler defaultHandler = new DefaultHandler();
	/** Messages sent before the bridge script is in the page; null once it is injected. */
	public List<String> startupMessages = new ArrayList<>();
	public long uniqueId = 0;
	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public BridgeWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		// Registered before any page loads, so the object exists by the time the injected script
		// calls postMessage.
		addJavascriptInterface(this, JS_INTERFACE);
		setWebViewClient(new BridgeWebViewClient(this));
	}

	/**
	 * Handler for page messages that name no handler.
	 */
	public void setDefaultHandler(BridgeHandler handler) {
		this.defaultHandler = handler;
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		// A null handler is ignored and leaves any earlier registration for that name in place.
		if (handler != null) {
			messageHandlers.put(handlerName, handler);
		}
	}

	@Override
	public void send(String data) {
		send(data, null);
	}

	@Override
	public void send(String data, CallBackFunction responseCallback) {
		JSONObject message = new JSONObject();
		try {
			message.put("data", data);
			if (responseCallback != null) {
				// A counter plus the clock keeps ids distinct even when two sends fall in the same
				// millisecond.
				String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
				responseCallbacks.put(callbackId, responseCallback);
				message.put("callbackId", callbackId);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		queueMessage(message.toString());
	}

	/**
	 * Injects the bridge script and delivers the messages queued before it; called by
	 * {@link BridgeWebViewClient} when a page has finished loading.
	 */
	void onPageLoaded() {
		evaluateJavascript(BRIDGE_JS, null);
		// Cleared before draining, so messages queued from now on go straight to the page. It is
		// never restored, so pages loaded later get no buffering.
		List<String> pending = startupMessages;
		startupMessages = null;
		if (pending != null) {
			for (String message : pending) {
				dispatchMessage(message);
			}
		}
	}

	/**
	 * Called by the bridge script (on a WebView thread) with one message as JSON.
	 */
	@JavascriptInterface
	public void postMessage(final String json) {
		// The bridge is called off the main thread. Posting to it keeps the maps and
		// evaluateJavascript on one thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handleMessage(json);
			}
		});
	}

	void handleMessage(String json) {
		JSONObject message;
		try {
			message = new JSONObject(json);
		} catch (JSONException e) {
			Log.e(TAG, "bad bridge message: " + json);
			return;
		}
		String responseId = message.optString("responseId", null);
		if (responseId != null) {
			// Using remove, not get, makes each callback fire at most once; a repeated response is
			// ignored.
			CallBackFunction function = responseCallbacks.remove(responseId);
			if (function != null) {
				function.onCallBack(stringOf(message.opt("responseData")));
			}
			return;
		}
		final String callbackId = message.optString("callbackId", null);
		CallBackFunction responseFunction = new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				// The page asked for no reply, so the handler's answer is dropped.
				if (callbackId == null) {
					return;
				}
				JSONObject response = new JSONObject();
				try {
					response.put("responseId", callbackId);
					response.put("responseData", data);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				queueMessage(response.toString());
			}
		};
		String handlerName = message.optString("handlerName", null);
		// A message with no handlerName goes to the default handler. A name with no registration
		// is only logged and does not fall back.
		BridgeHandler handler = handlerName != null ? messageHandlers.get(handlerName) : defaultHandler;
		if (handler != null) {
			handler.handler(stringOf(message.opt("data")), responseFunction);
		} else {
			Log.w(TAG, "no handler for " + handlerName);
		}
	}

	private static String stringOf(Object value) {
		// JSON null becomes Java null rather than the text "null". Objects and numbers arrive as
		// their JSON text.
		return value == null || value == JSONObject.NULL ? null : value.toString();
	}

	private void queueMessage(String json) {
		if (startupMessages != null) {
			startupMessages.add(json);
		} else {
			dispatchMessage(json);
		}
	}

	private void dispatchMessage(final String json) {
		// quote turns the message into a JavaScript string literal, which _handleMessageFromNative
		// parses back with JSON.parse.
		final String script = "WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(json) + ");";
		if (Looper.myLooper() == Looper.getMainLooper()) {
			evaluateJavascript(script, null);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					evaluateJavascript(script, null);
				}
			});
		}
	}
}
