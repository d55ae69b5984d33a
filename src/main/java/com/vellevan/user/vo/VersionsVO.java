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

	public void setVersionsType(Integer versionsType) {
		this.versionsType = versionsType;
	}

	public Double getVersionsNum() {
		return versionsNum;
	}

	public void setVersionsNum(Double versionsNum) {
		this.versionsNum = versionsNum;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
