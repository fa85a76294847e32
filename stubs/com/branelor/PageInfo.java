// Host app stand-in: one page, with its id and the custom info that its module reads.
package com.branelor;

import java.util.HashMap;

public class PageInfo {
	private final String id;
	private final HashMap<String, Object> customInfo;

	public PageInfo(String id, HashMap<String, Object> customInfo) {
		this.id = id;
		this.customInfo = customInfo;
	}

	public String getId() {
		return id;
	}

	public HashMap<String, Object> getCustomInfo() {
		return customInfo;
	}
}
