/*
 * Describes one server interface by name, url path, HTTP method and protocol. Interfaces.get fills
 * all four, and ServerRequest reads the path, method and protocol to send a request.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

public class InterfaceVO extends AbstractVO {
	private static final long serialVersionUID = 1L;
	private String name;
	private String url;
	private String method;
	private String protocol;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
}
