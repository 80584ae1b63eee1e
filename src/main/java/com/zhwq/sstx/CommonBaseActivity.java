/*
 * Base game activity holding the bridge methods Unity calls. Each method logs its name and
 * arguments under the Unity tag, and the role methods also store role fields for subclasses.
 * UpdatePlayerInfo and CreateRole both parse a full JSON role, while UpdateLevel replaces only the
 * level.
 */
package com.zhwq.sstx;

import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏主界面父类: Unity调用的桥接方法, 保存角色信息
 */
public class CommonBaseActivity extends UnityPlayerActivity {

	private static final String TAG = "Unity";

	/**
	 * Null until a role arrives; subclasses read these protected fields directly.
	 */
	protected String zoneId;
	protected String zoneName;
	protected String roleId;
	protected String roleName;
	protected String roleLevel;
	protected String vip;
	protected String balance;

	public void Login() {
		Print("Login");
	}

	public void Init() {
		Print("Init");
	}

	public void UpdatePlayerInfo(String json) {
		Print("UpdatePlayerInfo " + json);
		readRole(json);
	}

	public void CreateRole(String json) {
		Print("CreateRole " + json);
		readRole(json);
	}

	public void UpdateLevel(int level) {
		Print("UpdateLevel " + level);
		// Stored as text, matching the string roleLevel that readRole sets.
		roleLevel = String.valueOf(level);
	}

	public void LoginOut() {
		Print("LoginOut");
	}

	public void Pay(String info) {
		Print("Pay " + info);
	}

	public void Exit() {
		Print("Exit");
	}

	public void Print(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * 从游戏传来的JSON读取角色信息
	 */
	private void readRole(String json) {
		try {
			JSONObject role = new JSONObject(json);
			// optString gives an empty string for an absent key, so a partial JSON clears every
			// field it leaves out.
			zoneId = role.optString("zoneId");
			zoneName = role.optString("zoneName");
			roleId = role.optString("roleId");
			roleName = role.optString("roleName");
			roleLevel = role.optString("roleLevel");
			vip = role.optString("vip");
			balance = role.optString("balance");
		} catch (JSONException e) {
			// Malformed JSON throws before any field is assigned, so the earlier values are kept
			// and only the error is logged.
			Print("role json error: " + e.getMessage());
		}
	}
}
