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

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
