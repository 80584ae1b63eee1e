/*
 * Public singleton over BXiPuSDK. getInstance creates the one instance on first use, and only at
 * that moment turns SOLogUtil debug logging on or off from the test-channel flag.
 */
package com.valtavo.msdk;

import android.content.pm.ActivityInfo;

import com.startobj.util.log.SOLogUtil;

import sdk.SdkManager;

/**
 * 服务类
 */
public class XiPuSDK extends BXiPuSDK {

    /**
     * The same ActivityInfo orientations as the base class values.
     */
    public static final int SENSOR_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static final int SENSOR_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    private static final String TAG = XiPuSDK.class.getName();

    /**
     * Created by the first getInstance call and kept afterwards.
     */
    private static XiPuSDK instance = null;

    private XiPuSDK(){
        // avoid external instantiation
    }

    public static XiPuSDK getInstance(){
        if (instance == null){
            instance = new XiPuSDK();
            SOLogUtil.mDebug = SdkManager.isTestChannel();
        }
        return instance;
    }

}
