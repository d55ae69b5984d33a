/*
 * Holds a property's id, name and icon link, its list of PrdTypePropValueVO choices, and a
 * replaceable selectprop list of strings. Both getters return the stored lists themselves, and
 * either list can be null.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;
import java.util.List;

public class PrdTypePropVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String iconUrl;
	private List<PrdTypePropValueVO> values;
	private List<String> selectprop;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public List<PrdTypePropValueVO> getValues() {
		return values;
	}

	public List<String> getSelectprop() {
		return selectprop;
	}

	public void setSelectprop(List<String> selectprop) {
		this.selectprop = selectprop;
	}
}
