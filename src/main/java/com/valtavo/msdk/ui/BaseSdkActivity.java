/*
 * Base activity for the SDK's screens. onCreate takes the shared SDK callback, then runs the
 * subclass hooks in a fixed order: build views, restore saved state, attach listeners, then load
 * data. getResources resets the configuration to defaults on each call, and findViewByResName
 * looks up views by resource name.
 */
package com.valtavo.msdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuSDKCallback;

/**
 * sdk页面父class
 */
abstract class BaseSdkActivity extends Activity implements View.OnClickListener, ActivityInitializer {
	
	private String simpleClassName;
	
	private XiPuSDKCallback callback;
	
	public BaseSdkActivity() {
		 simpleClassName = BaseSdkActivity.class.getSimpleName();
	}

	/**
	 * 继承自Activity时实现此回调方法
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stays null until onCreate runs, so getCallback returns null before then.
		callback = XiPuSDK.getInstance().getCallback();
		
		// init views
		initViews();
		// restore
		restoreState(savedInstanceState);
		// 设置监听
		initListeners();
		// load data
		loadData();
	}
	
	@Override
	public Resources getResources() {  
	    Resources resources = super.getResources();  
	    Configuration configuration = new Configuration();
	    configuration.setToDefaults();
	    // This updates the Resources object that super returns in place, so settings such as the
	    // user's font scale are dropped on every access.
	    resources.updateConfiguration(configuration, resources.getDisplayMetrics());

	    return resources;
	}
	
	public XiPuSDKCallback getCallback() {
		return callback;
	}


	protected View findViewByResName(String resName) {
		return findViewById(SOCommonUtil.getRes4Id(this, resName));
	}
}
