// Stand-in for the outside location service: the error of a location answer (code 0 = no error).
package com.amap.api.location;

public class AMapLocException extends Exception {
	private static final long serialVersionUID = 1L;

	public static final int NO_ERROR = 0;
	public static final int NO_LOCATION = 1;

	private final int errorCode;

	public AMapLocException() {
		this(NO_ERROR, "success");
	}

	public AMapLocException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
