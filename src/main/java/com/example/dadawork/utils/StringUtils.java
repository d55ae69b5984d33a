package com.example.dadawork.utils;

public class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Digits only, and at least one.
	 */
	public static boolean isNumeric(String text) {
		return !isEmpty(text) && text.matches("[0-9]+");
	}
}
