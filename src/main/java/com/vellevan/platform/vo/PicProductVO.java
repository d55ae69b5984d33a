package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

public class PicProductVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String id;
	private String description;
	private String userName;
	private Integer pictureCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getPictureCount() {
		return pictureCount;
	}
}
