/*
 * Runtime-visible class annotation tying a message class to its message code, module and request
 * or response type; the dispatcher filters scans by moduleId.
 */
package com.brinonex.net.message;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 消息元注解，辅助拆包、调度和分发消息
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageMeta {
	int messageCode();// 消息code，用来标识跟前端消息的对应关系

	// 模块id
	int moduleId();

	EnumMesasageType messageType(); //消息类型
}
