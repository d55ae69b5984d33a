/*
 * Serializable profile of a platform user: id and names, password, icon, cid, description, phone
 * and a nested source-user record. Description is the only field with a setter; the rest can only
 * be read here.
 */
package com.vellevan.user.vo;

import com.vellevan.vo.AbstractVO;

public class PlatformUserVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String id;
	private String userName;
	private String nickName;
	private String password;
	private String iconUrl;
	private String cid;
	private String description;
	private String mobilePhone;
	private SourceUserVO sourceUserVO;

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPassword() {
		return password;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getCid() {
		return cid;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Sole mutator, so the description can be edited in place while every other field keeps the
	 * value it was given.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public SourceUserVO getSourceUserVO() {
		return sourceUserVO;
	}
}
