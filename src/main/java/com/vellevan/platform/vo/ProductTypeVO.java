/*
 * Holds a private id and name, with no accessors in this class.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

public class ProductTypeVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
}
