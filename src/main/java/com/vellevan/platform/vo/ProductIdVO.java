/*
 * Holds a pid and a code as read-only strings, each null until filled.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

public class ProductIdVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String pid;
	private String code;

	public String getPid() {
		return pid;
	}

	public String getCode() {
		return code;
	}
}
