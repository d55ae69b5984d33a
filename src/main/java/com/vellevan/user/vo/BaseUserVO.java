/*
 * Serializable value that carries a user id and a user name, with no accessors.
 */
package com.vellevan.user.vo;

import com.vellevan.vo.AbstractVO;

public class BaseUserVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String id;
	private String userName;
}
