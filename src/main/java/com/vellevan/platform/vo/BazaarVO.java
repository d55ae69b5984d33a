/*
 * Holds id, name, icon and cid strings and exposes only getters. Each stays null until something
 * fills the private fields, such as Gson.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

public class BazaarVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String icon;
	private String cid;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getCid() {
		return cid;
	}
}
