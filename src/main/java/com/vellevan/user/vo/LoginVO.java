/*
 * Login result that bundles the user, the friend list, friend applications, ads and version
 * entries. Only the friend list can be replaced. Friend lookups scan that list by id.
 */
package com.vellevan.user.vo;

import android.content.Context;

import com.vellevan.platform.vo.FriendApplyVO;
import com.vellevan.platform.vo.FriendVO;
import com.vellevan.vo.AbstractVO;

import java.util.List;

public class LoginVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private PlatformUserVO user;
	private List<FriendVO> friends;
	private List<FriendApplyVO> friendApplyList;
	private List<String> ad;
	private List<VersionsVO> versions;

	public PlatformUserVO getUser() {
		return user;
	}

	public List<FriendVO> getFriends() {
		return friends;
	}

	public void setFriends(List<FriendVO> friends) {
		this.friends = friends;
	}

	public List<FriendApplyVO> getFriendApplyList() {
		return friendApplyList;
	}

	public List<String> getAd() {
		return ad;
	}

	public List<VersionsVO> getVersions() {
		return versions;
	}

	/**
	 * True when getFriendById finds a match. It passes a null context, which the lookup never
	 * reads.
	 */
	public boolean hasFriend(String id) {
		return getFriendById(id, null) != null;
	}

	/**
	 * Scans the list in order and returns the first friend whose id equals the argument. Returns
	 * null when the list is null or nothing matches. Each friend's id is dereferenced, so a null
	 * argument matches nothing.
	 */
	public FriendVO getFriendById(String id, Context context) {
		if (friends != null) {
			for (FriendVO friend : friends) {
				if (friend.getId().equals(id)) {
					return friend;
				}
			}
		}
		return null;
	}
}
