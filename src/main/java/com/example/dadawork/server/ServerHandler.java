package com.example.dadawork.server;

import java.lang.reflect.Type;

/**
 * Names the public method of the calling context that takes the reply, and the type of the
 * reply's data.
 */
public class ServerHandler {
	public final String methodName;
	public final Type type;

	public ServerHandler(String methodName, Type type) {
		this.methodName = methodName;
		this.type = type;
	}
}
