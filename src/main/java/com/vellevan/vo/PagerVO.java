/*
 * Serializable value with no fields beyond its version id.
 */
package com.vellevan.vo;

public class PagerVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
}
