/*
 * Joins the Unity game to the XiPu SDK. onCreate shows the splash and starts the SDK with a
 * callback: a successful login is passed to Unity as a query-style string and shows the floating
 * ball; an account switch sends a logout and hides the ball. Calls from the game for login, pay,
 * exit and role events are moved to the UI thread before calling the SDK. Role events build a new
 * RoleEntity from inherited fields. Every lifecycle event and activity result is forwarded to the
 * SDK after the super call.
 */
package com.zalrilin.sstx.kuaiwan;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.entity.RoleEntity;
import com.zhwq.sstx.CommonBaseActivity;
import com.zhwq.sstx.MessageType;
import com.zhwq.sstx.U3DInterface;

import java.util.HashMap;

public class MainActivity extends CommonBaseActivity {

	/**
	 * Null until a role enter, create or level-up event has run on the UI thread; ShowPay passes
	 * whatever entity was built last.
	 */
	RoleEntity mRoleEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//在主界面显示闪屏
		XiPuSDK.getInstance().welcome(this);
		
		//SDK初始化
		XiPuSDK.getInstance().init(this, new XiPuSDKCallback() {
			
			@Override
			public void payConfirm() {
				
			}
			
			@Override
			public void payCancel() {
				
			}
			
			@Override
			public void paySuccess() {

			}
			
			@Override
			public void payFailure() {

			}
			
			@Override
			public void loginSuccess(HashMap<String, String> resMaps) {
				Print("sdk登录传来的值="+resMaps);
				//获得SDK传入的值
				String sign = resMaps.get("sign");
				Print("sign="+sign);
				String openId = resMaps.get("openid");
				Print("openid="+openId);
				String timestamp = resMaps.get("timestamp");	
				Print("timestamp="+timestamp);
				// With sign "s1", openid "o1" and timestamp "t1" this gives
				// "r=jinzhan&token=s1&openid=o1&timestamp=t1&xinSdk=1". A missing key shows up as
				// "null" in the string.
				String str="r=jinzhan&token="+sign+"&openid="+openId+"&timestamp="+timestamp+"&xinSdk=1";
				Print("userInfo="+str);
				U3DInterface.SendMessage(MessageType.ON_LOGIN, str);			
				//在登录成功以后显示悬浮球
				XiPuSDK.getInstance().showBallMenu(MainActivity.this, XiPuSDK.LEFT_CENTER);
			}
			
			@Override
			public void changeAccount() {
				U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
				//切换账号以后隐藏悬浮球
				XiPuSDK.getInstance().hideBallMenu();
			}
		});
		
	}
	
	@Override
	public void Login() {
		super.Login();
		// The SDK login screen is opened on the UI thread instead of on the thread that called
		// Login.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ShowLogin();
			}
		});
	}
	
	private void ShowLogin() {
		XiPuSDK.getInstance().login(this);
	}
	
	@Override
	public void Init() {
		super.Init();
		// Runs after the parent Init, telling the game through U3DInterface.Call with the argument
		// "true".
		U3DInterface.Call("CheckLoginOut", "true");
	}
	
	@Override
	public void UpdatePlayerInfo(String json) {
		super.UpdatePlayerInfo(json);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//调用SDK 向后台发送角色登录请求
				SubDataEnterGame();
			}
		});
	}

	@Override
	public void CreateRole(String json) {
		super.CreateRole(json);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//调用SDK 向后台发送角色创建请求
				SubDataCreatRole();
			}
		});
	}

	@Override
	public void UpdateLevel(int level) {
		super.UpdateLevel(level);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//调用SDK 向后台发送角色升级请求
				SubDataUpdateLvl();
			}
		});
	}

	@Override
	public void LoginOut() {
		super.LoginOut();
		//通知游戏登出
		U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
	}

	@Override
	public void Pay(String info) {
		super.Pay(info);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Reading info inside the Runnable needs it to be effectively final, which the
				// language lets a parameter be as long as it is never reassigned.
				ShowPay(info);
			}
		});
	}
	
	private void ShowPay(String info) {
		// info must hold at least two space-separated tokens: "6 gems" passes "6" and "gems", and
		// a single token throws ArrayIndexOutOfBoundsException.
		String[] arr = info.split(" ");
		//调用sdk支付
		XiPuSDK.getInstance().pay(this, mRoleEntity, arr[0], arr[1], XiPuSDK.SENSOR_LANDSCAPE);
	}

	@Override
	public void Exit() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ShowExit();
			}
		});
	}
	
	private void ShowExit() {
		//调用sdk提示退出
		XiPuSDK.getInstance().exitShow(this);
	}
	
	
	

	/**
	 * SDK调用-角色登录提交
	 */
	private void SubDataEnterGame() {
		// A new entity is made for each event, filled from fields inherited from
		// CommonBaseActivity as they are at run time.
		mRoleEntity = new RoleEntity();

		//服务器ID
		mRoleEntity.setServerid(zoneId);

		//服务器名称
		mRoleEntity.setServername(zoneName);
		
		//角色ID
		mRoleEntity.setRoleid(roleId);

		//角色名
		mRoleEntity.setRolename(roleName);

		//角色等级
		mRoleEntity.setRolelevel(roleLevel);

		//角色VIP等级
		mRoleEntity.setViplevel(vip);
		
		//角色余额(元宝,钻石等)
		mRoleEntity.setRemainder(balance);
		
		XiPuSDK.getInstance().loginRole(this, mRoleEntity);
	}
	
	/**
	 * SDK调用-创角色提交
	 */
	private void SubDataCreatRole() {
		mRoleEntity = new RoleEntity();
		
		//服务器ID
		mRoleEntity.setServerid(zoneId);

		//服务器名称
		mRoleEntity.setServername(zoneName);
		
		//角色ID
		mRoleEntity.setRoleid(roleId);

		//角色名
		mRoleEntity.setRolename(roleName);

		//角色等级
		mRoleEntity.setRolelevel(roleLevel);

		//角色VIP等级
		mRoleEntity.setViplevel(vip);
		
		//角色余额(元宝,钻石等)
		mRoleEntity.setRemainder(balance);
		
		XiPuSDK.getInstance().createRole(this, mRoleEntity);
	}
	
	/**
	 * SDK调用-等级上升
	 */
	private void SubDataUpdateLvl() {
		mRoleEntity = new RoleEntity();
		
		//服务器ID
		mRoleEntity.setServerid(zoneId);

		//服务器名称
		mRoleEntity.setServername(zoneName);
		
		//角色ID
		mRoleEntity.setRoleid(roleId);

		//角色名
		mRoleEntity.setRolename(roleName);

		//角色等级
		mRoleEntity.setRolelevel(roleLevel);

		//角色VIP等级
		mRoleEntity.setViplevel(vip);
		
		//角色余额(元宝,钻石等)
		mRoleEntity.setRemainder(balance);
		
		XiPuSDK.getInstance().upgradeRole(this, mRoleEntity);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each lifecycle method calls the SDK after its super call, so the SDK sees every state
		// change just after the framework handles it.
		XiPuSDK.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		XiPuSDK.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		XiPuSDK.getInstance().onResume(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		XiPuSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XiPuSDK.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		XiPuSDK.getInstance().onStop(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		XiPuSDK.getInstance().onDestroy(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results from screens the SDK started back to the SDK unchanged.
		XiPuSDK.getInstance().onActivityResult(requestCode,
				resultCode, data);
	}
	
}
