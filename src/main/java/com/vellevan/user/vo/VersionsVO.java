/*
 * Serializable version entry with a type, a number and a URL. The boxed types let each field stay
 * null when absent instead of becoming zero.
 */
package com.vellevan.user.vo;

import com.vellevan.vo.AbstractVO;

public class VersionsVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private Integer versionsType;
	private Double versionsNum;
	private String url;

	public Integer getVersionsType() {
		return versionsType;
	}

	public Double getVersionsNum() {
		return versionsNum;
	}

	public String getUrl() {
		return url;
	}
}
