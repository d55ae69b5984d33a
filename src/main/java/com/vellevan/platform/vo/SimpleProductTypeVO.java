/*
 * Read-only holder for a product type, with an id, a name, an icon URL and a list of property
 * strings. It exposes getters only and has no setters.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;
import java.util.List;

public class SimpleProductTypeVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String iconUrl;
	private List<String> props;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public List<String> getProps() {
		return props;
	}
}
