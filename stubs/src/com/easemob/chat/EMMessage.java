// Stand-in for the outside chat service client: a message to send (type, receiver, attributes, body).
package com.easemob.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMMessage {
	public enum Type {
		TXT, CMD
	}

	private final Type type;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private String to;
	private MessageBody body;

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/**
	 * A missing attribute gives null in this stub, unlike Easemob's EMMessage, whose
	 * getStringAttribute throws EaseMobException.
	 */
	public String getStringAttribute(String name) {
		return attributes.get(name);
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	@Override
	public String toString() {
		return "EMMessage{type=" + type + ", to=" + to + ", body=" + body + ", attributes=" + attributes + "}";
	}
}
