/*
 * Holds a fuid string and an int number, each with a getter and setter. number is 0 until set.
 */
package com.vellevan;

public class FriendUploadNum {
	private String fuid;
	private int number;

	public String getFuid() {
		return fuid;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
