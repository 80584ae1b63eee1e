/*
 * Read-only holder for one notice, with every value kept as a string. With no constructor
 * arguments or setters, its fields can only be filled by deserialization or reflection.
 */
package com.valtavo.msdk.entity;

import java.io.Serializable;

/**
 * 公告通知
 */
public class NoticeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String image;
	private String url;
	private String width;
	private String height;
	/**
	 * Kept as given; LoginActivity passes it on unchanged as the can_close extra.
	 */
	private String can_close;

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public String getCan_close() {
		return can_close;
	}
}
