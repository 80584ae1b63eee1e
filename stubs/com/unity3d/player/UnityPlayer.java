package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player: no engine runs here, so a message meant for the game is
 * printed instead of handed on.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("[Unity] " + gameObject + "." + method + "(" + message + ")");
    }
}
