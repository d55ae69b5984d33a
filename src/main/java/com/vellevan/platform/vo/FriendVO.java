/*
 * Holds a friend's id, name, icon link, integral and description as read-only values. showProduct
 * is the only field with a setter. integral and showProduct are boxed, so they can be null, and
 * must be checked before unboxing.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

public class FriendVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String id;
	private String friendName;
	private String iconUrl;
	private Integer integral;
	private String description;
	private Boolean showProduct;

	public String getId() {
		return id;
	}

	public String getFriendName() {
		return friendName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public Integer getIntegral() {
		return integral;
	}

	public String getDescription() {
		return description;
	}

	public Boolean getShowProduct() {
		return showProduct;
	}

	public void setShowProduct(Boolean showProduct) {
		this.showProduct = showProduct;
	}
}
