package com.brinonex.net.service.dispatch;

import java.lang.reflect.Method;

/**
 * A handler method and the object it is called on.
 */
public class DispatcherMapping {
	/**
	 * The handler method is invoked on targetObj. Both are fixed at construction.
	 */
	private final Object targetObj;
	private final Method targetMethod;

	public DispatcherMapping(Object targetObj, Method targetMethod) {
		this.targetObj = targetObj;
		this.targetMethod = targetMethod;
	}

	public Object getTargetObj() {
		return targetObj;
	}

	public Method getTargetMethod() {
		return targetMethod;
	}
}
