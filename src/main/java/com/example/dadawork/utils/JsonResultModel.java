package com.example.dadawork.utils;

/**
 * Every reply of the server: {success, message, data}.
 */
public class JsonResultModel<T> {
	private boolean success;
	private String message;
	private T data;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}
}
