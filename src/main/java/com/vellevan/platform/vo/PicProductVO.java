package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

public class PicProductVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String id;
	private String description;
	private String userName;
	private Integer pictureCount;

	public String getDescription() {
		return description;
	}

	public String getUserName() {
		return userName;
	}

	public Integer getPictureCount() {
		return pictureCount;
	}
}
