package com.example.dadawork.modules.product;

import com.vellevan.platform.vo.SimpleProductTypeVO;
import com.vellevan.platform.vo.input.ProductSearchIVO;

/**
 * What ProductActivity lists. switchType 1: a merchant's products (param = its id; offSale for
 * those off sale), 2: a type, 3: a search (psivo), 4: a code, 5: a keyword (param).
 */
public class ProductData {
	public int switchType;
	public String param;
	public ProductSearchIVO psivo;
	public SimpleProductTypeVO type;
	public boolean offSale;

	public ProductData(int switchType, Object param) {
		this.switchType = switchType;
		if (param instanceof ProductSearchIVO) {
			this.psivo = (ProductSearchIVO) param;
		} else {
			this.param = (String) param;
		}
	}

	public ProductData(int switchType, String param, boolean offSale) {
		this(switchType, param);
		this.offSale = offSale;
	}
}
