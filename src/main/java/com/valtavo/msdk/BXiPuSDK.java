/*
 * Implements the SDK entry points behind the public XiPuSDK singleton: setup, login, payment,
 * device activation, role reporting, an exit dialog and a floating menu ball. init stores the
 * callback, loads SdkManager data, queues an activation request and starts a background thread.
 * activate and the three role methods report by appending RequestEntity items to a static queue.
 * That thread posts the items over HTTPS one at a time from the head and retries failed ones on a
 * fixed schedule. The ball and its popup live in static fields, so showBallMenu, hideBallMenu and
 * whenDismiss all act on one ball shared by every instance.
 */
package com.valtavo.msdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.network.SONetworkUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.custom.view.dialog.ConfirmDialogBuilder;
import com.valtavo.msdk.entity.BallMenuEntity;
import com.valtavo.msdk.entity.RequestEntity;
import com.valtavo.msdk.entity.RoleEntity;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.ui.LoginActivity;
import com.valtavo.msdk.ui.WelcomeActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import sdk.SdkManager;

/**
 * 服务类
 */
abstract class BXiPuSDK implements XiPuSDKApi {

    public static final int LEFT_TOP = 100;
    public static final int LEFT_CENTER = 101;
    public static final int LEFT_BOTTOM = 102;

    public static final int RIGHT_TOP = 103;
    public static final int RIGHT_CENTER = 104;
    public static final int RIGHT_BOTTOM = 105;

    /**
     * The Android sensor-landscape and sensor-portrait orientations, which XiPuSDK redeclares.
     */
    public static final int SENSOR_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static final int SENSOR_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    public static final int WX_PAY = 90094001;

    private static final String TAG = BXiPuSDK.class.getName();

    /**
     * The floating ball currently shown; set by showBallMenu and cleared by hideBallMenu once its
     * wrapper layout has been removed from the view tree.
     */
    private static MenuBallImageView mBallIV;
    /**
     * Holds the last builder made by exit; each exitShow call replaces it.
     */
    private static ConfirmDialogBuilder builder;

    /**
     * Tags stored on each queued RequestEntity; sendRequest reads the response body only for the
     * activate tag.
     */
    private String REQUEST_TAG_ACTIVATE = "activate";
    private String REQUEST_TAG_CREATEROLE = "createrole";
    private String REQUEST_TAG_LOGINROLE = "loginrole";
    private String REQUEST_TAG_UPGRADEROLE = "upgraderole";


    /**
     * Static queue shared by every instance. activate and the role calls append to it on the UI
     * thread, and the worker thread from runRequestThread consumes it from the head, so it is
     * synchronised.
     */
    private static List<RequestEntity> mRequestEntityList = Collections.synchronizedList(new ArrayList<RequestEntity>());

    /**
     * Callback given to init and returned by getCallback; null until init runs.
     */
    private XiPuSDKCallback mCallback;

    /**
     * Package-private, so code outside the package gets an instance through XiPuSDK.getInstance.
     */
    BXiPuSDK(){

    }

    @Override
    public void init(Activity activity, XiPuSDKCallback callback){
        this.mCallback = callback;
        SdkManager.loadMetaData(activity);
        SdkManager.loadQqAccounts(activity);
        activate(activity);
        SdkManager.fetchAppConfig(activity);
        runRequestThread(activity);
    }

    @Override
    public void welcome(Activity activity){
        // Opens WelcomeActivity directly, with no user or activation check.
        activity.startActivity(new Intent(activity, WelcomeActivity.class));
    }

    @Override
    public void login(Activity activity) {
        if (SdkManager.getCurrentUser() != null) {
            // 当前有已登陆用户
            SdkManager.setCurrentUser(null);
            hideBallMenu();
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    public void pay(Activity activity, RoleEntity role, String amount, String callback, int screenType) {
        if (SdkManager.getCurrentUser() == null
                || role == null
                || TextUtils.isEmpty(amount)
                || TextUtils.isEmpty(callback)) {
            if (SdkManager.isTestChannel()) {
                SOToastUtil.toastShowLong(activity, "pay() parameter is not complete");
            }
            return;
        }
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("server_id", role.getServerid());
        intent.putExtra("server_name", role.getServername());
        intent.putExtra("role_id", role.getRoleid());
        intent.putExtra("role_name", role.getRolename());
        intent.putExtra("role_level", role.getRolelevel());
        intent.putExtra("vip_level", role.getViplevel());
        intent.putExtra("remainder", role.getRemainder());
        intent.putExtra("amount", amount);
        intent.putExtra("cp_callback", callback);
        intent.putExtra("screen_type", screenType);
        activity.startActivity(intent);
    }

    @Override
    public void thirdInit(){

    }


    @Override
    public void onPause(Activity activity) {
        whenDismiss();
    }

    @Override
    public XiPuSDKCallback getCallback() {
        return mCallback;
    }

    /**
     * 检查请求时间，进行请求
     * @param activity activity
     */
    void runRequestThread(final Activity activity) {
        // The thread never ends. It waits while offline, polling every 5 s, or while the queue is
        // empty, polling every 1 s, and then looks only at the head entry. A head entry that is
        // not yet due is checked again on the next pass. Entries behind it wait until it is sent,
        // moved to the tail or dropped.
        new Thread(new Runnable() {

            // Shared by every sendRequest call on this thread; it holds the last connection
            // opened.
            HttpsURLConnection connection;

            @Override
            public void run() {
                // 死循环
                while (true) {
                    waitForNetwork(activity);
                    waitForRequests();
                    RequestEntity requestEntity = mRequestEntityList.get(0);
                    long curTime = System.currentTimeMillis();

                    // Retry schedule by attempt count: 0 sends at once, then 15 s, 30 s, 60 s, 5
                    // min, 30 min and 2 h after creation. For an entry created at t=0 the seventh
                    // attempt is due at 7 200 000 ms. Past count 6 the entry leaves the queue.
                    if (requestEntity.getCount() == 0) {
                        SOLogUtil.i(TAG, "0", SdkManager.isTestChannel());
                        sendRequest(activity, requestEntity);
                    } else if (Math.abs(requestEntity.getTimestamp() - curTime) >= 15 * 1000
                            && requestEntity.getCount() == 1) {
                        SOLogUtil.i(TAG, "1", SdkManager.isTestChannel());
                        sendRequest(activity, requestEntity);
                    } else if (Math.abs(requestEntity.getTimestamp() - curTime) >= 30 * 1000
                            && requestEntity.getCount() == 2) {
                        SOLogUtil.i(TAG, "2", SdkManager.isTestChannel());
                        sendRequest(activity, requestEntity);
                    } else if (Math.abs(requestEntity.getTimestamp() - curTime) >= 60 * 1000
                            && requestEntity.getCount() == 3) {
                        SOLogUtil.i(TAG, "3", SdkManager.isTestChannel());
                        sendRequest(activity, requestEntity);
                    } else if (Math.abs(requestEntity.getTimestamp() - curTime) >= 5 * 60 * 1000
                            && requestEntity.getCount() == 4) {
                        SOLogUtil.i(TAG, "4", SdkManager.isTestChannel());
                        sendRequest(activity, requestEntity);
                    } else if (Math.abs(requestEntity.getTimestamp() - curTime) >= 30 * 60 * 1000
                            && requestEntity.getCount() == 5) {
                        SOLogUtil.i(TAG, "5", SdkManager.isTestChannel());
                        sendRequest(activity, requestEntity);
                    } else if (Math.abs(requestEntity.getTimestamp() - curTime) >= 2 * 60 * 60 * 1000
                            && requestEntity.getCount() == 6) {
                        SOLogUtil.i(TAG, "6", SdkManager.isTestChannel());
                        sendRequest(activity, requestEntity);
                    } else if (requestEntity.getCount() > 6) {
                        mRequestEntityList.remove(0);
                    }

                }
            }

            private void waitForRequests() {
                // Polls once a second; an interrupt is printed and the wait goes on.
                while (mRequestEntityList.isEmpty()) {
                    try {
                        TimeUnit.SECONDS.sleep(1L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            private void waitForNetwork(Activity activity) {
                // Polls every 5 seconds until SONetworkUtil reports a network.
                while (!SONetworkUtil.isNetworkAvailable(activity)) {
                    try {
                        TimeUnit.SECONDS.sleep(5L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Posts the entry's params as the body of a POST to its URL, with 8 s connect and read
            // timeouts. On HTTP 200 the head entry is removed. Any other status moves it from the
            // head to the tail, so the next pass looks at the following entry. An exception leaves
            // the entry at the head. In every case the finally block adds one to its count, which
            // drives the retry schedule in run.
            private void sendRequest(Activity activity, RequestEntity requestEntity) {
                SORequestParams param = new SORequestParams(requestEntity.getUrl(), requestEntity.getParams());
                try {
                    URL url = new URL(param.getUrl());
                    connection = (HttpsURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);// 不用缓存
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);

                    // With no encoded params, the POST is sent without a body.
                    if (param.getParamsStr() != null ) {
                        connection.setDoOutput(true);
                        // 往服务器写数据。
                        OutputStream out = connection.getOutputStream();
                        // getBytes uses the platform default charset.
                        out.write(param.getParamsStr().getBytes());
                        out.flush();
                        out.close();
                    }

                    if (HttpsURLConnection.HTTP_OK == connection.getResponseCode()) {
                        // 从服务器读数据
                        if (REQUEST_TAG_ACTIVATE.equals(requestEntity.getTag())) {
                            InputStream in = connection.getInputStream();
                            // Read as UTF-8 and joined without line breaks before parsing.
                            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                            StringBuffer lines = new StringBuffer();
                            for (String line = br.readLine(); line != null; line = br.readLine()) {
                                lines.append(line);
                            }
                            in.close();
                            // The body is parsed into a string array. The device is marked
                            // activated only when the third element is "0", yet the entry leaves
                            // the queue on any 200.
                            String[] response = SOJsonMapper.fromJson(lines.toString());
                            // 服务器调用成功
                            if ("0".equals(response[2])) {
                                SdkManager.setActivated(activity);
                            }
                        }
                        // requestEntity被处理过了
                        mRequestEntityList.remove(0);
                    } else {
                        // A non-200 entry keeps its original timestamp at the tail, so when it
                        // reaches the head again its next attempt is still timed from creation.
                        mRequestEntityList.remove(0);
                        mRequestEntityList.add(requestEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    requestEntity.setCount(requestEntity.getCount()+1);
                    connection.disconnect();
                }
            }
        }
        ).start();
    }

    /**
     * 激活
     * @param activity activity
     */
    @Override
    public void activate(final Activity activity) {
        // 未激活状态
        if (!SdkManager.isActivated(activity)) {
            if (!SONetworkUtil.isNetworkAvailable(activity)) {
                SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "xp_tip_network"));
            } else {
                // Device params from SdkManager plus app_id make up the whole request body.
                HashMap<String, String> paramsMap = SdkManager.buildDeviceParams(activity);
                paramsMap.put("app_id", SdkManager.getAppId());
                // Count 0 means the worker sends it on its next pass, whatever the timestamp.
                RequestEntity requestEntity = new RequestEntity("https://api.sdkserver.example/v1/device/activate", paramsMap, REQUEST_TAG_ACTIVATE, System.currentTimeMillis(), 0);
                mRequestEntityList.add(requestEntity);
            }
        }

    }

    /**
     * 创建角色
     * @param activity activity
     * @param role role
     */
    @Override
    public void createRole(Activity activity, RoleEntity role) {
        // Requires a logged-in user and a non-null role, since verifyRole reads the role directly.
        // The method only queues the request; the worker thread posts it later, and nothing here
        // reports the outcome to the caller.
        if (SdkManager.getCurrentUser() == null) { // 未登录
            SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "xp_tip_user_not_login"));
        } else {
            if (verifyRole(role)){
                if (SdkManager.isTestChannel()) {
                    SOToastUtil.toastShowLong(activity, "createRole() RoleEntity parameter is not complete");
                }
                return;
            }

            // Same base as activate, plus accesstoken from SdkManager and the seven role fields.
            HashMap<String, String> paramsMap = SdkManager.buildDeviceParams(activity);
            paramsMap.put("app_id", SdkManager.getAppId());
            paramsMap.put("accesstoken", SdkManager.getAccessToken());
            paramsMap.put("server_id", role.getServerid());
            paramsMap.put("server_name", role.getServername());
            paramsMap.put("role_id", role.getRoleid());
            paramsMap.put("role_name", role.getRolename());
            paramsMap.put("role_level", role.getRolelevel());
            paramsMap.put("vip_level", role.getViplevel());
            paramsMap.put("remainder", role.getRemainder());
            RequestEntity requestEntity = new RequestEntity("https://api.sdkserver.example/v1/user/create_role", paramsMap, REQUEST_TAG_CREATEROLE, System.currentTimeMillis(), 0);
            mRequestEntityList.add(requestEntity);
        }
    }

    /**
     * Returns true when the role is incomplete, that is when any of its seven string fields is
     * null or empty, so callers bail out on true. A null role throws NullPointerException.
     */
    private boolean verifyRole(RoleEntity role){
        return TextUtils.isEmpty(role.getServerid())
                || TextUtils.isEmpty(role.getServername())
                || TextUtils.isEmpty(role.getRoleid())
                || TextUtils.isEmpty(role.getRolename())
                || TextUtils.isEmpty(role.getRolelevel())
                || TextUtils.isEmpty(role.getViplevel())
                || TextUtils.isEmpty(role.getRemainder());
    }

    /**
     * 登录角色
     * @param activity activity
     * @param role role
     */
    @Override
    public void loginRole(Activity activity, RoleEntity role) {
        // Same checks and parameters as createRole; only the endpoint and the tag differ.
        if (SdkManager.getCurrentUser() == null) { // 未登录
            SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "xp_tip_user_not_login"));
        } else {
            if (verifyRole(role)){
                if (SdkManager.isTestChannel()) {
                    SOToastUtil.toastShowLong(activity, "loginRole() RoleEntity parameter is not complete");
                }
                return;
            }

            HashMap<String, String> paramsMap = SdkManager.buildDeviceParams(activity);
            paramsMap.put("app_id", SdkManager.getAppId());
            paramsMap.put("accesstoken", SdkManager.getAccessToken());
            paramsMap.put("server_id", role.getServerid());
            paramsMap.put("server_name", role.getServername());
            paramsMap.put("role_id", role.getRoleid());
            paramsMap.put("role_name", role.getRolename());
            paramsMap.put("role_level", role.getRolelevel());
            paramsMap.put("vip_level", role.getViplevel());
            paramsMap.put("remainder", role.getRemainder());
            RequestEntity requestEntity = new RequestEntity("https://api.sdkserver.example/v1/user/role_login", paramsMap, REQUEST_TAG_LOGINROLE, System.currentTimeMillis(), 0);
            mRequestEntityList.add(requestEntity);
        }
    }

    /**
     * 升级角色
     * @param activity activity
     * @param role role
     */
    @Override
    public void upgradeRole(Activity activity, RoleEntity role) {
        // Same checks and parameters as createRole; only the endpoint and the tag differ.
        if (SdkManager.getCurrentUser() == null) { // 未登录
            SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "xp_tip_user_not_login"));
        } else {
            if (verifyRole(role)){
                if (SdkManager.isTestChannel()) {
                    SOToastUtil.toastShowLong(activity, "upgradeRole() RoleEntity parameter is not complete");
                }
                return;
            }

            HashMap<String, String> paramsMap = SdkManager.buildDeviceParams(activity);
            paramsMap.put("app_id", SdkManager.getAppId());
            paramsMap.put("accesstoken", SdkManager.getAccessToken());

            paramsMap.put("server_id", role.getServerid());
            paramsMap.put("server_name", role.getServername());
            paramsMap.put("role_id", role.getRoleid());
            paramsMap.put("role_name", role.getRolename());
            paramsMap.put("role_level", role.getRolelevel());
            paramsMap.put("vip_level", role.getViplevel());
            paramsMap.put("remainder", role.getRemainder());

            RequestEntity requestEntity = new RequestEntity("https://api.sdkserver.example/v1/user/role_upgrade", paramsMap, REQUEST_TAG_UPGRADEROLE, System.currentTimeMillis(), 0);
            mRequestEntityList.add(requestEntity);
        }
    }

    /**
     * Builds a cancelable yes/no dialog and stores it in the static builder. Yes ends the whole
     * process with System.exit(0) without notifying mCallback; no only dismisses the dialog.
     */
    private ConfirmDialogBuilder exit(final Activity activity) {
        builder = new ConfirmDialogBuilder(activity);
        builder.setMessage(SOCommonUtil.S(activity,"xp_is_exit")).setPositiveText(SOCommonUtil.S(activity,"xp_yes")).setNegativeText(SOCommonUtil.S(activity,"xp_no")).setCancelable(true);
        builder.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                });
        builder.setNegativeListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder;

    }

    /**
     * Creates a new builder and a new dialog on each call.
     */
    public void exitShow(Activity activity){
        exit(activity).create().show();
    }

    /**
     * Closes the popup, then removes the ball's RelativeLayout wrapper from its parent. The cast
     * relies on showBallMenu wrapping the ball that way. mBallIV is cleared only when that wrapper
     * is attached; a ball without a parent or grandparent stays referenced.
     */
    public void hideBallMenu() {
        if (mBallIV != null) {
            if (mBallIV.popupWindow != null) {
                mBallIV.popupWindow.dismiss();
            }
            RelativeLayout layout = (RelativeLayout) mBallIV.getParent();

            if (layout != null) {
                 ViewGroup vp = (ViewGroup)layout.getParent();
                if (vp != null) {
                    vp.removeView(layout);
                    mBallIV = null;
                }
            }
        }

    }

    @SuppressLint({ "InflateParams", "UseSparseArrays" })
    public void showBallMenu(final Activity activity, final int offset) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (SdkManager.getCurrentUser() != null) {
                    // 获取根View
                    ViewGroup rootview = activity.findViewById(android.R.id.content);
                    // 创建悬浮球的父layout
                    RelativeLayout parentLayout = new RelativeLayout(activity);
                    //悬浮球menu已经存在，需要重置菜单
                    if (mBallIV != null) {
                        hideBallMenu();
                    }
                    // The ball is created anew each time, so no state from an earlier ball carries
                    // over.
                    mBallIV = new MenuBallImageView(activity, offset);
                    mBallIV.setClickable(true);
                    // 查询已经配置了Menu
                    List<BallMenuEntity> dbMenus = SdkManager.getBallMenus();
                    // 如果已经配置了Menu
                    if (dbMenus != null) {
                        RadioGroup radioGroup = setupMenuItem(activity, dbMenus);
                        // The menu height is 69 dp plus 38 dp per visible item, converted to
                        // pixels; for example, 3 visible items give 69 + 114 = 183 dp.
                        int height = SODensityUtil.dip2px(activity, 69 + obtainShowCount(dbMenus)*38);
                        mBallIV.setMenuLayout(radioGroup, height);
                    }
                    parentLayout.addView(mBallIV);
                    // The wrapper, not the ball, is added to the content view; hideBallMenu
                    // depends on this when it removes the ball's parent.
                    rootview.addView(parentLayout);
                }
            }
        });
    }

    /**
     * Counts entries whose is_show is exactly 1; any other value counts as hidden, matching the
     * filter in setupMenuItem.
     */
    private int obtainShowCount(List<BallMenuEntity> dbMenus) {
        int count = 0;
        for (int i = 0; i < dbMenus.size(); i++) {
            BallMenuEntity entity = dbMenus.get(i);
            count += ((entity.getIs_show() == 1) ? 1: 0);
        }
        return count;
    }

    /**
     * Binds a RadioButton already in layout, found by the resource name imageId, to menuEntity. A
     * click opens the entry's URL, and the button is visible only when is_show is 1.
     */
    private void setupMenuItem(Activity activity, LinearLayout layout, BallMenuEntity menuEntity, String imageId) {
        RadioButton rb_customer = layout.findViewById(SOCommonUtil.getRes4Id(activity, imageId));
        rb_customer.setOnClickListener(MenuItemOnClickListen(activity, menuEntity));
        rb_customer.setVisibility(menuEntity.getIs_show() == 1 ? View.VISIBLE:View.GONE);
    }

    /**
     * Builds one horizontal row, 40 dp high, with a button for each visible entry in list order.
     * The icon suffix is the position in the full list, hidden entries included, modulo 5; for
     * example, the entry at index 7 gets xp_icon_bubble_2.
     */
    private RadioGroup setupMenuItem(Activity activity, List<BallMenuEntity> dbMenus) {
        RadioGroup radioGroup = new RadioGroup(activity);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                SODensityUtil.dip2px(activity, 40));
        radioGroup.setLayoutParams(params);
        for (int i = 0; i < dbMenus.size(); i++) {
            BallMenuEntity menuEntity = dbMenus.get(i);
            if (menuEntity.getIs_show() == 1) {
                RadioButton button = (RadioButton) LayoutInflater.from(activity).inflate(SOCommonUtil.getRes4Lay(activity, "xp_bubble_item"), null);
                button.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(SOCommonUtil.getRes4Dra(activity, "xp_icon_bubble_" + i % 5)), null, null);
                button.setText(menuEntity.getMenu_name());
                button.setOnClickListener(MenuItemOnClickListen(activity, menuEntity));
                radioGroup.addView(button);
            }
        }
        return radioGroup;
    }

    /**
     * Menu Item OnClick Listen
     * @return OnClickListener
     */
    private View.OnClickListener MenuItemOnClickListen(final Activity activity, final BallMenuEntity menuEntity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra("url", menuEntity.getBase_url());
                activity.startActivity(intent);
            }
        };
    }

    public String getWxAppId(){
        return SdkManager.getWxAppId();
    }

    /**
     * Closes only the popup menu; the ball stays on screen and mBallIV keeps its value.
     */
    public void whenDismiss(){
        if (mBallIV != null){
            if (mBallIV.popupWindow != null){
                mBallIV.popupWindow.dismiss();
            }
        }
    }

    /**
     * The lifecycle hooks from here down do nothing in this class; among the hooks, only onPause
     * does any work.
     */
    @Override
    public void onCreate(Activity activity, Intent intent) {

    }
    @Override
    public void onStart() {

    }
    @Override
    public void onRestart(Activity activity) {

    }
    @Override
    public void onResume(Activity activity) {

    }
    @Override
    public void onStop(Activity activity) {

    }
    @Override
    public void onDestroy(Activity activity) {
    }
    @Override
    public void onNewIntent(Intent intent) {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
