package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

public class ProductVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String id;
	private String code;
	private String description;
	private String holder;
	private String source;
	private Integer picture_count;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHolder() {
		return holder;
	}

	public String getSource() {
		return source;
	}

	public Integer getPicture_count() {
		return picture_count;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
