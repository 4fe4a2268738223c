/*
 * Routes each decoded message to the processor method registered for its class. The single eager
 * instance builds, at construction, a map from message class name to a processor instance and
 * method by reading @MessageHandler on the public methods of three processor classes. callMethod
 * looks up the message's runtime class and invokes that method reflectively.
 */
package com.brinonex.net.service;

import com.brinonex.config.GameClientConfig;
import com.brinonex.net.message.GameMessageBase;
import com.brinonex.net.message.MessageMeta;
import com.brinonex.net.service.dispatch.DispatcherMapping;
import com.brinonex.net.service.processer.ConfirmProcesser;
import com.brinonex.net.service.processer.OutOnlineProcesser;
import com.brinonex.net.service.processer.PushMsgProcesser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 将消息分发到具体的处理逻辑模块
 *
 */
public class DispatchGameMessageService {
	private static DispatchGameMessageService instance = new DispatchGameMessageService();
	/**
	 * Keyed by fully qualified message class name; if two handlers name the same class, the later
	 * put wins, and HashSet iteration order decides which one that is.
	 */
	private Map<String, DispatcherMapping> dispatcherMappingMap;

	private DispatchGameMessageService() {
		this.dispatcherMappingMap = new HashMap<>();
		// 扫描全部消息
		this.scanGameMessages(0, "com.brinonex");
	}

	public static DispatchGameMessageService getInstance() {
		return instance;
	}

	/**
	 * 扫描具体模块的GameMessage
	 *
	 * @param moduleId
	 */
	public void scanGameMessages(int moduleId, String packageName) {
		// 手工添加消息处理类
		Set<Class<?>> set = new HashSet<Class<?>>();
		set.add(ConfirmProcesser.class);
		set.add(OutOnlineProcesser.class);
		set.add(PushMsgProcesser.class);
		for (Class<?> c : set) {
			// 初始化消息处理类对象
			Object targetObj = null;
			try {
				// Each processor needs an accessible no-arg constructor; any failure aborts the
				// scan with IllegalArgumentException.
				targetObj = c.newInstance();
			} catch (Exception e) {
				String errMsg = "实例化响应处理类出错,messageId:" + moduleId + ", class:" + c.getName();
				throw new IllegalArgumentException(errMsg);
			}
			for (Method each : c.getMethods()) {
				// 被注解@MessageHandler注解的方法
				MessageHandler annotation = each.getAnnotation(MessageHandler.class);
				if (null == annotation) {
					continue;
				}
				Class<? extends GameMessageBase> messageClass = annotation.messageClass();
				MessageMeta messageMeta = messageClass.getAnnotation(MessageMeta.class);
				// A moduleId of 0 registers every handler; otherwise a message class without
				// @MessageMeta or from another module is skipped.
				if (moduleId != 0) {
					// 指定扫描
					if (messageMeta == null || messageMeta.moduleId() != moduleId) {
						continue;
					}
				}
				// 保存到当前分配表
				DispatcherMapping dispatcherMapping = new DispatcherMapping(targetObj, each);
				this.dispatcherMappingMap.put(messageClass.getName(), dispatcherMapping);
			}
		}
	}

	/**
	 * 調用方法
	 * 
	 * @param msg
	 * @param context
	 * @param gameClientConfig
	 */
	public void callMethod(GameMessageBase msg, MessageDispatchContext context, GameClientConfig gameClientConfig) {
		String messageClassName = msg.getClass().getName();
		DispatcherMapping dispacherMapping = this.dispatcherMappingMap.get(messageClassName);
		if (dispacherMapping != null) {
			Object targetObj = dispacherMapping.getTargetObj();
			try {
				// Handler methods must take exactly the message, context and config, in that
				// order; an exception from the handler arrives wrapped in
				// InvocationTargetException and is only printed, and a message with no mapping is
				// ignored.
				dispacherMapping.getTargetMethod().invoke(targetObj, msg, context, gameClientConfig);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
}
