/*
 * Reference data bundle: menu functions, product types and properties in string-keyed maps, and
 * lists of bazaars and cities. All of it can only be read, through getters.
 */
package com.vellevan.vo;

import com.vellevan.platform.vo.BazaarVO;
import com.vellevan.platform.vo.CityVO;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;
import com.vellevan.user.vo.FunctionVO;

import java.util.List;
import java.util.Map;

public class BaseDataVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private List<FunctionVO> functions;
	/**
	 * The type-list test serializes this map whole with Gson and passes it to ProductTypeActivity
	 * as its types.
	 */
	private Map<String, SimpleProductTypeVO> productTypes;
	private Map<String, PrdTypePropVO> properties;
	private List<BazaarVO> bazaars;
	private List<CityVO> cities;

	public List<FunctionVO> getFunctions() {
		return functions;
	}

	public Map<String, SimpleProductTypeVO> getProductTypes() {
		return productTypes;
	}

	public Map<String, PrdTypePropVO> getProperties() {
		return properties;
	}

	public List<BazaarVO> getBazaars() {
		return bazaars;
	}

	public List<CityVO> getCities() {
		return cities;
	}
}
