/*
 * Holds one platform user in a public field and nothing else.
 */
package com.example.dadawork.modules.user.source;

import com.vellevan.user.vo.PlatformUserVO;

public class SourceUserInfoData {
	public PlatformUserVO user;
}
