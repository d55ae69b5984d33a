/*
 * Holds the code PersonProductActivity queries, plus the user set by the search screen.
 */
package com.example.dadawork.modules.product.person;

import com.vellevan.user.vo.PlatformUserVO;

public class PersonProductData {
	public String code;
	public PlatformUserVO user;
}
