/*
 * A request waiting to be sent. Every field is fixed at construction except count, which setCount
 * replaces.
 */
package com.valtavo.msdk.entity;

import java.util.HashMap;

/**
 * 待发送的请求
 */
public class RequestEntity {
	private String url;
	private HashMap<String, String> params;
	private String tag;
	private long timestamp;
	/**
	 * The only mutable field.
	 */
	private int count;

	public RequestEntity(String url, HashMap<String, String> params, String tag, long timestamp, int count) {
		this.url = url;
		this.params = params;
		this.tag = tag;
		this.timestamp = timestamp;
		this.count = count;
	}

	public String getUrl() {
		return url;
	}

	public HashMap<String, String> getParams() {
		// Returns the map held by this entity, so changes made through it show up here too.
		return params;
	}

	public String getTag() {
		return tag;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
