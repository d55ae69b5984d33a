package com.vellevan.user.vo;

import com.vellevan.vo.AbstractVO;

/**
 * A menu entry: fun is its number, type its group (1 advanced, 2 merchant, 3 store, 4 other).
 * Ordered by fun.
 */
public class FunctionVO extends AbstractVO implements Comparable<FunctionVO> {
	private static final long serialVersionUID = 1L;
	private int fun;
	private int type;
	private String functionName;
	private String describe;
	private String icon;

	public int getFun() {
		return fun;
	}

	public int getType() {
		return type;
	}

	public String getFunctionName() {
		return functionName;
	}

	public String getDescribe() {
		return describe;
	}

	public String getIcon() {
		return icon;
	}

	@Override
	public int compareTo(FunctionVO another) {
		return Integer.compare(fun, another.fun);
	}
}
