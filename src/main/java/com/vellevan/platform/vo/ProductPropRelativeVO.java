/*
 * Pairs a prop_id with a prop_value_id. Both are strings with a getter and a setter, and both are
 * null until set.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

public class ProductPropRelativeVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String prop_id;
	private String prop_value_id;

	public String getProp_id() {
		return prop_id;
	}

	public void setProp_id(String prop_id) {
		this.prop_id = prop_id;
	}

	public String getProp_value_id() {
		return prop_value_id;
	}

	public void setProp_value_id(String prop_value_id) {
		this.prop_value_id = prop_value_id;
	}
}
