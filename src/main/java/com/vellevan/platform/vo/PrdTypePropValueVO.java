/*
 * Holds one value's id and text as read-only strings, and a header string that callers may set.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

public class PrdTypePropValueVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String id;
	private String text;
	private String header;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
