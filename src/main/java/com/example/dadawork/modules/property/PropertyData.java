package com.example.dadawork.modules.property;

import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.PrdTypePropValueVO;

import java.util.List;

public class PropertyData {
	public PrdTypePropVO propertyVo;
	/**
	 * The values that match the filter text.
	 */
	public List<PrdTypePropValueVO> temp;
}
