package com.brinonex.net.service;

/**
 * Context handed to message handlers along with the message.
 */
public interface MessageDispatchContext {
}
