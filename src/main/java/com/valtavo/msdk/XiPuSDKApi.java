/*
 * Declares the package's SDK contract: init, the welcome and login screens, payment, device
 * activation, role reporting, callback access and Activity lifecycle hooks. BXiPuSDK implements
 * it, and XiPuSDK exposes it publicly.
 */
package com.valtavo.msdk;

import android.app.Activity;
import android.content.Intent;

import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.entity.RoleEntity;

interface XiPuSDKApi {

    /**
     * SDK初始化
     * @param activity activity
     * @param callback 回调
     */
    void init(Activity activity, XiPuSDKCallback callback);

    void welcome(Activity activity);

    void login(Activity activity);

    /**
     * screenType reaches the payment screen unchanged, as the screen_type extra set in BXiPuSDK.
     */
    void pay(Activity activity, RoleEntity role, String amount, String callback, int screenType);

    void thirdInit();

    void activate(Activity activity);

    void createRole(Activity activity, RoleEntity role);

    void loginRole(Activity activity, RoleEntity role);

    void upgradeRole(Activity activity, RoleEntity role);

    XiPuSDKCallback getCallback();

    void onCreate(Activity activity, Intent intent);

    void onStart();

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

}
