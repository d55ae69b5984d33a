package com.example.dadawork.modules.bazaar;

import com.vellevan.platform.vo.BazaarVO;

import java.util.List;

public class BazaarData {
	public List<BazaarVO> bazaars;
	/**
	 * 1: a tap opens the bazaar's merchants; 2: a tap returns the bazaar.
	 */
	public int switchType = 1;
}
