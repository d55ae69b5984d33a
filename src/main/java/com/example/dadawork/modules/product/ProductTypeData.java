package com.example.dadawork.modules.product;

import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.Map;

public class ProductTypeData {
	/**
	 * 1: a tap returns the type, 2: opens its products, 3: opens its merchants.
	 */
	public int switchType;
	public Map<String, SimpleProductTypeVO> types;
	/**
	 * All the types while a filter text is set.
	 */
	public Map<String, SimpleProductTypeVO> temp;
}
