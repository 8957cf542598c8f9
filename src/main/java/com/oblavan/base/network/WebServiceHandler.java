package com.oblavan.base.network;

/**
 * Answer of a WebSerivceManager request. errorString is null on success, else the message to show;
 * returned holds what the request gives back (see each request).
 */
public abstract class WebServiceHandler
{
	/**
	 * Implementations tell success from failure by errorString alone.
	 */
	public abstract void result(Object returned, String errorString);
}
