package com.example.dadawork.modules.user;

import com.vellevan.user.vo.PlatformUserVO;

public class UserInfoData {
	public PlatformUserVO user;
	/**
	 * Set for a friend: whether the friend's products are shown.
	 */
	public Boolean isShwoProduct;
}
