/*
 * Immutable account record; all four values are set once in the constructor and have getters only.
 */
package com.valtavo.msdk.entity;

import java.io.Serializable;

/**
 * 用户, 保存在账号文件中
 */
public class UserEntity implements Serializable {
	/**
	 * Kept at 1, so accounts written earlier still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String username;
	private String password;
	private String openid;
	private String accesstoken;

	public UserEntity(String username, String password, String openid, String accesstoken) {
		this.username = username;
		this.password = password;
		this.openid = openid;
		this.accesstoken = accesstoken;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getOpenid() {
		return openid;
	}

	public String getAccesstoken() {
		return accesstoken;
	}
}
