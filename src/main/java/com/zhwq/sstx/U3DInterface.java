/*
 * Both methods pass the same game object to UnitySendMessage, naming the receiving method and
 * giving it one string argument.
 */
package com.zhwq.sstx;

import com.unity3d.player.UnityPlayer;

/**
 * 向Unity发送消息
 */
public class U3DInterface {

	private static final String GAME_OBJECT = "SDKListener";

	public static void SendMessage(String type, String message) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, type, message);
	}

	public static void Call(String method, String arg) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, method, arg);
	}
}
