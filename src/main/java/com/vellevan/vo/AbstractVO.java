/*
 * Serializable base that every value object here extends; each subclass declares its own
 * serialVersionUID.
 */
package com.vellevan.vo;

import java.io.Serializable;

public abstract class AbstractVO implements Serializable {
	private static final long serialVersionUID = 1L;
}
