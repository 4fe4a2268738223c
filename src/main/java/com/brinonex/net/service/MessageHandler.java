/*
 * Runtime-visible method annotation naming the message class a processor method handles; the
 * dispatcher scans processor classes for it at startup.
 */
package com.brinonex.net.service;

import com.brinonex.net.message.GameMessageBase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 此注解用于标注相应消息的处理方法
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MessageHandler {
	Class<? extends GameMessageBase> messageClass(); //待处理的消息类
}
