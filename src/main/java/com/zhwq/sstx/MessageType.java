/*
 * Holds only string constants and is never instantiated in this code.
 */
package com.zhwq.sstx;

/**
 * 发给Unity的消息类型
 */
public class MessageType {
	public static final String ON_LOGIN = "OnLogin";
	public static final String ON_LOGOUT = "OnLogout";
}
