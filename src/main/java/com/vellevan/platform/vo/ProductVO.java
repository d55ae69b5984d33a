/*
 * A read-only product record with id, code, description, holder, source, picture_count and url.
 * The getters return the fields as stored, and picture_count is an Integer that may be null.
 */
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

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getHolder() {
		return holder;
	}

	public Integer getPicture_count() {
		return picture_count;
	}

	public String getUrl() {
		return url;
	}
}
