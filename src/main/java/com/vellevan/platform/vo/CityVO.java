/*
 * Holds a city's id and name as strings behind getters. Both are null until filled.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

public class CityVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
