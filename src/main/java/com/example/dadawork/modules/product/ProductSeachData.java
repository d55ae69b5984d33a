/*
 * Holds the search screen's exchanged state: the chosen market and type, plus maps keyed by id;
 * prorelatives1 is also the shape the property picker's result is read into.
 */
package com.example.dadawork.modules.product;

import com.vellevan.platform.vo.BazaarVO;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: ProductSeachData
 * @Description: 商品查询视图所使用的交换数据
 * 
 */
public class ProductSeachData {
	public BazaarVO bazaar;
	public SimpleProductTypeVO typeVo;
	public Map<String, ProductPropRelativeVO> proRelatives = new HashMap<String, ProductPropRelativeVO>();
	public Map<String, PrdTypePropVO> productProperty = new HashMap<String, PrdTypePropVO>();
	public Map<String, String[]> prorelatives1 = new HashMap<String, String[]>();
}
