/*
 * Holds paging, list and search state shared by the source-user activity and adapter.
 */
package com.example.dadawork.modules.user.source;

import com.vellevan.user.vo.SourceUserVO;

import java.util.List;

public class SourceUserData {
	public int pageIndex = 0;
	public List<SourceUserVO> suvos;
	public List<SourceUserVO> temp;
	public int type;
	public String param;
}
