/*
 * A read-only product record with id, pid, code, description, holder, source, a picture count and
 * a picture path. pictureCount is an Integer, so it is null rather than 0 when never filled; check
 * it before unboxing.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

public class PersonProductVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String id;
	private String pid;
	private String code;
	private String description;
	private String holder;
	private String source;
	private Integer pictureCount;
	private String picturePath;

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getHolder() {
		return holder;
	}

	public String getSource() {
		return source;
	}

	public Integer getPictureCount() {
		return pictureCount;
	}

	public String getPicturePath() {
		return picturePath;
	}
}
