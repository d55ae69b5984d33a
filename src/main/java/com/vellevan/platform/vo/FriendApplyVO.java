/*
 * Holds one friend application: applyUid, beApplyUid, and the user's name, nick name, icon and
 * description. All are strings, set through setters and read through getters.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

public class FriendApplyVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String applyUid;
	private String beApplyUid;
	private String userName;
	private String nickName;
	private String icon;
	private String description;

	public String getApplyUid() {
		return applyUid;
	}

	public void setApplyUid(String applyUid) {
		this.applyUid = applyUid;
	}

	public void setBeApplyUid(String beApplyUid) {
		this.beApplyUid = beApplyUid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
