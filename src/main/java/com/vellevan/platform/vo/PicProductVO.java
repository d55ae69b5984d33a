/*
 * Holds a description, a user name, a boxed picture count and a list of picture links. pictures
 * starts as an empty list, and getPictures returns that list itself, so a caller's changes show in
 * the object.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

import java.util.ArrayList;
import java.util.List;

public class PicProductVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String id;
	private String description;
	private String userName;
	private Integer pictureCount;
	/**
	 * The links of the find's pictures.
	 */
	private List<String> pictures = new ArrayList<String>();

	public String getDescription() {
		return description;
	}

	public String getUserName() {
		return userName;
	}

	public Integer getPictureCount() {
		return pictureCount;
	}

	public List<String> getPictures() {
		return pictures;
	}
}
