/*
 * Serializable holder for one menu entry: a display name, an is_show int flag and a base URL, each
 * with a plain getter and setter.
 */
package com.valtavo.msdk.entity;

import java.io.Serializable;

public class BallMenuEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized entries readable as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 8103668274313137591L;
	private String menu_name;
	private int is_show;
	private String base_url;
	@Override
	public String toString() {
		return "BallMenuEntity{" +
				", base_url='" + base_url + '\'' +
				", is_show=" + is_show +
				", menu_name='" + menu_name + '\'' +
				'}';
	}

	public String getMenu_name() {
		return menu_name;
	}

	public void setMenu_name(String menu_name) {
		this.menu_name = menu_name;
	}

	public int getIs_show() {
		return is_show;
	}

	public void setIs_show(int is_show) {
		this.is_show = is_show;
	}

	public String getBase_url() {
		return base_url;
	}

	public void setBase_url(String base_url) {
		this.base_url = base_url;
	}

}
