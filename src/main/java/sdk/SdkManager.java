/*
 * Holds the SDK's process-wide static state: the configuration read from the manifest, device
 * parameters, the signed-in user, the saved account list, the floating-ball menu and the login
 * token and session. Most other settings are kept in the private "kwd_info" SharedPreferences
 * file, and the account list is kept in two mirrored encrypted copies of qq_acc.info. loadMetaData
 * is expected to run first so that appId, appSecret and channel are set before buildDeviceParams
 * and fetchAppConfig send them. buildDeviceParams must run before obtainKid, because obtainKid
 * reads the deviceInfo that buildDeviceParams assigns. fetchAppConfig posts the device parameters
 * and writes the returned URLs, random-name options and notices through the setters below, which
 * the getters later read back.
 */
package sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODeviceEntity;
import com.startobj.util.device.SODeviceUtils;
import com.startobj.util.file.SOFileUtil;
import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.custom.view.LoadingDialog;
import com.valtavo.msdk.entity.BallMenuEntity;
import com.valtavo.msdk.entity.NoticeEntity;
import com.valtavo.msdk.entity.UserEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 管理器
 */
public class SdkManager {
    /**
     * Fully qualified class name, passed as the log tag to every SOLogUtil call in this class.
     */
    protected static final String TAG = SdkManager.class.getName();

    /**
     * 设备信息
     */
    public static SODeviceEntity deviceInfo;

    /**
     * 加载对话框
     */
    public static LoadingDialog loadingDialog;

    /**
     * 应用ID
     */
    private static String appId;

    /**
     * 应用密钥
     */
    private static String appSecret;

    /**
     * 微信应用Id
     */
    private static String wxAppId;

    /**
     * 渠道信息
     */
    private static String channel;

    /**
     * 当前用户
     */
    private static UserEntity currentUser;

    /**
     * 所有用户
     */
    private static List<UserEntity> users = new ArrayList<>();

    /**
     * 悬浮球菜单
     */
    private static List<BallMenuEntity> ballMenus = new ArrayList<>();

    /**
     * JSON工具
     */
    private static Gson gson = new Gson();

    /**
     * Kept only in memory: no code in this class writes the token or session to preferences or
     * files, so both are null again in a new process until set.
     */
    private static String loginToken;
    private static String loginSession;

    /**
     * 加载Meta元数据例如为: kw_channel, xp_appid, xp_appsecret, xp_wx_appid等
     *
     * @param context : 上下文
     */
    public static void loadMetaData(Context context) {
        // Without a usable context nothing is read, and appId, appSecret, wxAppId and channel keep
        // their previous values, which are null on the first call.
        if (SOCommonUtil.hasContext(context)) {
            try {
                // app.metaData is null when the manifest declares no meta-data; the
                // NullPointerException that follows lands in the catch below and skips every
                // remaining read.
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // The channel in the assets file xipuchannel.txt takes precedence; the kw_channel
                // manifest value is read only when that file yields null or an empty string.
                channel = SOFileUtil.getFromAssets(context, "xipuchannel.txt");
                if (TextUtils.isEmpty(channel)) {
                    channel = app.metaData.getString("kw_channel");
                }
                // This is the same test that isTestChannel applies; here it only shows a toast,
                // and loading carries on.
                if (TextUtils.isEmpty(channel) || "test".equals(channel.toLowerCase())) {
                    SOToastUtil.toastShow(context, "此信息未配置[游戏渠道:mChannel]时提示");
                }
                appId = app.metaData.getString("xp_appid");
                if (TextUtils.isEmpty(appId)) {
                    SOToastUtil.toastShow(context, "此信息未配置[游戏ID:xp_appid]时提示");
                }
                appSecret = app.metaData.getString("xp_appsecret");
                if (TextUtils.isEmpty(appSecret)) {
                    SOToastUtil.toastShow(context, "此信息未配置[游戏密钥:xp_appsecret]时提示");
                }
                // wxAppId gets no toast; when it is missing, the field is simply left null.
                wxAppId = app.metaData.getString("xp_wx_appid");
            } catch (Exception e) {
                // Failures are only printed, so callers get no signal, and any field assigned
                // before the failure keeps its new value.
                e.printStackTrace();
            }
        }
    }

    /**
     * 构建设备参数
     *
     * @param activity : 活动
     * @return 设备参数
     */
    public static HashMap<String, String> buildDeviceParams(Activity activity) {
        // Refreshes the shared deviceInfo on every call. The obtainKid call below relies on this
        // assignment, so it must come first.
        deviceInfo = SODeviceUtils.acquireDeviceInfo(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("manufacturer", deviceInfo.getManufacturer());
        params.put("model", deviceInfo.getModel());
        params.put("serial", deviceInfo.getSerial());
        params.put("mac_address", deviceInfo.getMacAddress());
        params.put("imei", deviceInfo.getImei1());
        params.put("imei2", deviceInfo.getImei2());
        params.put("network", deviceInfo.getNetwork());
        params.put("os_version", deviceInfo.getOSVersion());
        params.put("screen", deviceInfo.getScreen());
        params.put("android_id", deviceInfo.getAndroidID());
        params.put("phone", deviceInfo.getPhone());
        // The kid may come from a stored file rather than from deviceInfo; see obtainKid.
        params.put("kid", obtainKid(activity));
        // Channel is null until loadMetaData has run, and HashMap stores the null value as is.
        params.put("channel", SdkManager.getChannel());
        // sdk_version and sdk_code are fixed strings sent with every request; nothing else in this
        // class reads them.
        params.put("sdk_version", "v1");
        params.put("sdk_code", "7");
        // Concatenating with "" turns the version code into its string form for the map.
        params.put("app_version_code", "" + deviceInfo.getVersionCode());
        params.put("app_version_name", deviceInfo.getVersionName());
        params.put("package_name", deviceInfo.getPackageName());
        params.put("location", deviceInfo.getLocation());
        params.put("platform", getPlatform());
        return params;
    }

    /**
     * 获取设备Id
     *
     * @param activity : 活动
     * @return 设备Id
     */
    public static String obtainKid(Activity activity) {
        // Starts from the kid in deviceInfo, so deviceInfo must already be assigned; while it is
        // still null, this line throws.
        String kid = deviceInfo.getKid();
        // The kid is stored in a file under the "sysgem" path, so the first value recorded is the
        // one later calls return.
        String kidFile = SOFileUtil.obtainFilePath(activity, "sysgem", "android_id");
        // When the file does not exist yet, the current kid is recorded and returned; a failed
        // write is only logged, and the in-memory kid is still returned.
        if (!SOFileUtil.isFileExist(kidFile)) {
            try {
                SOFileUtil.writeFileSdcardFile(kidFile, kid, false);
            } catch (IOException e) {
                SOLogUtil.e(TAG, "kid写入错误", false);
            }
        } else {
            try {
                // A stored non-empty value replaces the device's kid, while an empty file falls
                // back to deviceInfo. The file is read twice, once for the check and once for the
                // value.
                if (!TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(kidFile))) {
                    kid = SOFileUtil.readFileSdcardFile(kidFile);
                }
            } catch (IOException e) {
                SOLogUtil.e(TAG, "kid读取错误", false);
            }
        }
        return kid;
    }

    /**
     * 加载QQ账号
     *
     * @param context : 上下文
     */
    public static void loadQqAccounts(Context context) {
        if (SOCommonUtil.hasContext(context)) {
            try {
                // Stays empty when neither file exists; in that case users keeps its current
                // contents.
                String userList = "";
                // Two copies exist: one at the obtainFilePath location and one in the app's
                // internal files directory. saveAccounts writes both.
                String accountFile = SOFileUtil.obtainFilePath(context, "sysgem", "qq_acc.info");
                String accountPrivateFile = context.getFilesDir() + File.separator + "qq_acc.info";

                // The obtainFilePath copy wins when it exists, and it is copied into the internal
                // file only if the internal one is missing. Otherwise the internal copy restores
                // the missing external one. Two existing copies that differ are never reconciled.
                if (SOFileUtil.isFileExist(accountFile)) {
                    userList = SOFileUtil.readFileSdcardFile(accountFile);
                    if (!SOFileUtil.isFileExist(accountPrivateFile) && !TextUtils.isEmpty(userList)) {
                        SOFileUtil.writeFileSdcardFile(accountPrivateFile, userList, false);
                    }
                } else if (SOFileUtil.isFileExist(accountPrivateFile)) {
                    userList = SOFileUtil.readFileSdcardFile(accountPrivateFile);
                    if (!TextUtils.isEmpty(userList)) {
                        SOFileUtil.writeFileSdcardFile(accountFile, userList, false);
                    }
                }

                if (!TextUtils.isEmpty(userList)) {
                    // Header parsing example: for "log_msg:[v1]XYZ", "[" is at index 8 so s is 9,
                    // and "]" is at index 11 so f is 11. versionName then becomes "v1" and the
                    // payload starts at index 12. With no "]" at all, versionName stays "".
                    int s = userList.indexOf("[") + 1;
                    int f = userList.indexOf("]");
                    String versionName = "";
                    if (f != -1) {
                        versionName = userList.substring(s, f);
                    }
                    // Only the "v1" header and the header-less form are decoded. Any other version
                    // deletes the obtainFilePath copy only, leaving the internal copy and the
                    // in-memory users as they were.
                    if ("v1".equals(versionName) || "".equals(versionName)) {
                        String decodeString = "";
                        if ("".equals(versionName)) {
                            // Header-less format: everything after the fixed eight-character
                            // "log_msg:" prefix is taken as the encrypted payload.
                            String encodeString = userList.substring("log_msg:".length());
                            decodeString = SOFileUtil.decrypt(encodeString);
                        } else {
                            String encodeString = userList.substring(f + 1);
                            decodeString = SOFileUtil.decrypt(encodeString);
                        }
                        // Replaces the whole list. Gson returns null for an empty decoded string,
                        // and the check below turns that into an empty list so users is not left
                        // null by this path.
                        users = gson.fromJson(decodeString, new TypeToken<List<UserEntity>>() {
                        }.getType());
                        if (users == null) {
                            users = new ArrayList<>();
                        }
                    } else {
                        SOFileUtil.deleteFile(accountFile);
                    }
                }

            } catch (IOException e) {
                // Read, write, decrypt and JSON errors are all swallowed; users changes only if
                // the assignment above completed.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 写入日志
     *
     * @param context : 上下文
     * @param msg     : 日志信息
     */
    public static void writeLog(Context context, String msg) {
        // Appends to log.info under the "sysgem" path (the true flag). Any failure is silently
        // ignored, so logging never interrupts the caller.
        if (SOCommonUtil.hasContext(context)) {
            try {
                String logFile = SOFileUtil.obtainFilePath(context, "sysgem", "log.info");
                SOFileUtil.writeFileSdcardFile(logFile, msg, true);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 是否已激活游戏
     *
     * @param context : 上下文
     * @return 游戏激活布尔值
     */
    public static Boolean isActivated(Context context) {
        // Returns true only after setActivated has stored xp_activate. Otherwise it writes true
        // under the separate key "activates" and returns false; this method's result depends on
        // xp_activate alone.
        if (!SOCommonUtil.hasContext(context)) {
            return false;
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
            boolean activates = sharedPreferences.getBoolean("xp_activate", false);
            if (activates) {
                return true;
            } else {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("activates", true);
                edit.commit();
                return false;
            }
        }
    }

    /**
     * 设置激活
     *
     * @param context : 上下文
     */
    public static void setActivated(Context context) {
        // commit() stores the value synchronously before returning, as every setter in this class
        // does.
        if (SOCommonUtil.hasContext(context)) {
            SharedPreferences.Editor edit = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).edit();
            edit.putBoolean("xp_activate", true);
            edit.commit();
        }
    }

    /**
     * 标记非第一次运行
     *
     * @param context : 上下文
     */
    public static void markNotFirst(Context context) {
        // Until this runs once, isFirstRun reports true.
        if (SOCommonUtil.hasContext(context)) {
            SharedPreferences.Editor edit = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).edit();
            edit.putBoolean("xp_isfirst", false);
            edit.commit();
        }
    }

    /**
     * 是否是第一次运行
     *
     * @param context : 上下文
     * @return 是否是第一次运行
     */
    public static boolean isFirstRun(Context context) {
        if (SOCommonUtil.hasContext(context)) {
            // Defaults to true when xp_isfirst was never written.
            return context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).getBoolean("xp_isfirst", true);
        } else {
            return true;
        }
    }

    /**
     * 获取绑定手机提醒时间
     *
     * @param context : 上下文
     * @param phone   : 电话
     * @return 时间 <单位:毫秒>
     */
    public static Long getBindPhoneRemindTime(Context context, String phone) {
        // Each phone number has its own key; for example, phone "123" reads
        // "xp_notremind_bindphone123". 0 means no time is stored, and 0 is also returned for an
        // empty phone or a missing context.
        if (SOCommonUtil.hasContext(context) && !TextUtils.isEmpty(phone)) {
            return context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE)
                    .getLong("xp_notremind_bindphone" + phone, 0l);
        } else {
            return 0l;
        }
    }

    /**
     * 设置绑定手机时间
     *
     * @param context : 上下文
     * @param phone   : 电话
     * @param times   : 为空时取当前时间
     */
    public static void setBindPhoneRemindTime(Context context, String phone, Long... times) {
        if (SOCommonUtil.hasContext(context) && !TextUtils.isEmpty(phone)) {
            SharedPreferences.Editor edit = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).edit();
            // With no times argument, the current epoch milliseconds are stored; otherwise only
            // times[0] is used and any further values are ignored.
            edit.putLong("xp_notremind_bindphone" + phone, times.length == 0 ? System.currentTimeMillis() : times[0]);
            edit.commit();
        }
    }

    /**
     * 清除绑定手机时间
     *
     * @param context : 上下文
     * @param phone   : 电话
     */
    public static void clearBindPhoneRemind(Context context, String phone) {
        // Removes the key only when a non-zero time is stored, so a stored value of exactly 0
        // stays in place. Either way, the getter reports 0 afterwards.
        if (SOCommonUtil.hasContext(context) && !TextUtils.isEmpty(phone) && getBindPhoneRemindTime(context, phone) != 0l) {
            SharedPreferences.Editor edit = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).edit();
            edit.remove("xp_notremind_bindphone" + phone);
            edit.commit();
        }
    }

    /**
     * 获取修改用户名提醒时间
     *
     * @param context : 上下文
     * @param phone   : 电话
     * @return 时间 <单位:毫秒>
     */
    public static Long getChangeUsernameRemindTime(Context context, String phone) {
        // Uses the same per-phone key scheme and 0 default as the bind-phone reminder, under the
        // xp_notremind_changeusername prefix.
        if (SOCommonUtil.hasContext(context) && !TextUtils.isEmpty(phone)) {
            return context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE)
                    .getLong("xp_notremind_changeusername" + phone, 0l);
        } else {
            return 0l;
        }
    }

    /**
     * 修改用户名时间
     *
     * @param context : 上下文
     * @param phone   : 电话
     * @param times   : 为空时取当前时间
     */
    public static void setChangeUsernameRemindTime(Context context, String phone, Long... times) {
        if (SOCommonUtil.hasContext(context) && !TextUtils.isEmpty(phone)) {
            SharedPreferences.Editor edit = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).edit();
            // With no times argument the current time in milliseconds is stored; otherwise
            // times[0] is stored.
            edit.putLong("xp_notremind_changeusername" + phone, times.length == 0 ? System.currentTimeMillis() : times[0]);
            edit.commit();
        }
    }

    /**
     * 清除修改用户名时间
     *
     * @param context : 上下文
     * @param phone   : 电话
     */
    public static void clearChangeUsernameRemind(Context context, String phone) {
        // As in clearBindPhoneRemind, only a non-zero stored time leads to removal.
        if (SOCommonUtil.hasContext(context) && !TextUtils.isEmpty(phone) && getChangeUsernameRemindTime(context, phone) != 0l) {
            SharedPreferences.Editor edit = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).edit();
            edit.remove("xp_notremind_changeusername" + phone);
            edit.commit();
        }
    }

    /**
     * 是否使用随机用户名
     *
     * @param context : 上下文
     * @return 随机用户名布尔值
     */
    public static boolean isUseRandName(Context context) {
        if (SOCommonUtil.hasContext(context)) {
            // Stays false until setUseRandName stores true, which fetchAppConfig does from
            // use_randname.
            return context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).getBoolean("xp_userandname", false);
        } else {
            return false;
        }
    }

    /**
     * 设置是否使用随机用户名
     *
     * @param context : 上下文
     * @param useStr  : 值
     */
    public static void setUseRandName(Context context, String useStr) {
        // Only the exact string "1" stores true; "0", "true" or any other non-empty value stores
        // false. An empty string keeps the previous setting.
        if (SOCommonUtil.hasContext(context) && !TextUtils.isEmpty(useStr)) {
            SharedPreferences.Editor edit = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).edit();
            edit.putBoolean("xp_userandname", useStr.equals("1"));
            edit.commit();
        }
    }

    /**
     * 设置随机用户名前缀
     *
     * @param context : 上下文
     * @param prefix  : 前缀
     */
    public static void setRandNamePrefix(Context context, String prefix) {
        // An empty prefix is ignored, so a config without randname_prefix keeps the last stored
        // prefix.
        if (SOCommonUtil.hasContext(context) && !TextUtils.isEmpty(prefix)) {
            SharedPreferences.Editor edit = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).edit();
            edit.putString("xp_randnameprefix", prefix);
            edit.commit();
        }
    }

    /**
     * 获取随机用户名前缀
     *
     * @param context : 上下文
     * @return 前缀
     */
    public static String getRandNamePrefix(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return "";
        } else {
            // Returns "" when no prefix was ever stored or no context is available.
            return context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).getString("xp_randnameprefix", "");
        }
    }

    /**
     * 设置新游戏URL
     *
     * @param context : 上下文
     * @param newGameUrl  : 新游戏URL
     */
    public static void setNewGameUrl(Context context, String newGameUrl) {
        // Unlike most setters here, this one has no emptiness check, so the "" that fetchAppConfig
        // passes clears a previously stored URL.
        if (SOCommonUtil.hasContext(context)) {
            SharedPreferences.Editor edit = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).edit();
            edit.putString("xp_newgameurl", newGameUrl);
            edit.commit();
        }
    }

    /**
     * 获取新游戏URL
     *
     * @param context : 上下文
     * @return 新游戏URL
     */
    public static String getNewGameUrl(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return "";
        } else {
            // Returns "" when nothing is stored, and also when fetchAppConfig last stored "".
            return context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).getString("xp_newgameurl", "");
        }
    }

    /**
     * 获取找回密码URL
     *
     * @param context : 上下文
     * @return  找回密码URL
     */
    public static String getFindPasswordUrl(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return "";
        } else {
            // Returns "" until a non-empty URL has been stored.
            return context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).getString("xp_findpasswordurl", "");
        }
    }

    /**
     * 设置找回密码URL
     *
     * @param context : 上下文
     * @param findPasswordUrl : 找回密码URL
     */
    public static void setFindPasswordUrl(Context context, String findPasswordUrl) {
        // Empty values are ignored, so when the config omits password_url the earlier URL remains.
        if (SOCommonUtil.hasContext(context) && !TextUtils.isEmpty(findPasswordUrl)) {
            SharedPreferences.Editor edit = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).edit();
            edit.putString("xp_findpasswordurl", findPasswordUrl);
            edit.commit();
        }
    }

    /**
     * 获取平台协议URL
     *
     * @param context : 上下文
     * @return 平台协议URL
     */
    public static String getAgreementUrl(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return "";
        } else {
            return context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).getString("xp_agreementurl", "");
        }
    }

    /**
     * 设置平台协议URL
     *
     * @param context : 上下文
     * @param agreementUrl : 平台协议URL
     */
    public static void setAgreementUrl(Context context, String agreementUrl) {
        // Follows the same empty-value rule as setFindPasswordUrl: an omitted agreement_url leaves
        // the stored one unchanged.
        if (SOCommonUtil.hasContext(context) && !TextUtils.isEmpty(agreementUrl)) {
            SharedPreferences.Editor edit = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).edit();
            edit.putString("xp_agreementurl", agreementUrl);
            edit.commit();
        }
    }

    /**
     * 获取游戏充值URL
     *
     * @param context : 上下文
     * @return 游戏充值URL
     */
    public static String getPayUrl(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return "";
        } else {
            return context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).getString("xp_payurl", "");
        }
    }

    /**
     * 设置游戏充值URL
     *
     * @param context : 上下文
     * @param payUrl : 游戏充值URL
     */
    public static void setPayUrl(Context context, String payUrl) {
        // Empty values are ignored here too, so a stored pay URL is only ever replaced by another
        // non-empty one.
        if (SOCommonUtil.hasContext(context) && !TextUtils.isEmpty(payUrl)) {
            SharedPreferences.Editor edit = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).edit();
            edit.putString("xp_payurl", payUrl);
            edit.commit();
        }
    }

    /**
     * 获取游戏帮助中心URL
     *
     * @param context : 上下文
     * @return 游戏帮助中心URL
     */
    public static String getHelpUrl(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return "";
        } else {
            return context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).getString("xp_helpurl", "");
        }
    }

    /**
     * 设置游戏帮助中心URL
     *
     * @param context : 上下文
     * @param helpUrl : 游戏帮助中心URL
     */
    public static void setHelpUrl(Context context, String helpUrl) {
        // There is no emptiness check, matching setNewGameUrl: an empty help URL from the config
        // replaces the stored one.
        if (SOCommonUtil.hasContext(context)) {
            SharedPreferences.Editor edit = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).edit();
            edit.putString("xp_helpurl", helpUrl);
            edit.commit();
        }
    }

    /**
     * 获取公告通知
     *
     * @param context : 上下文
     * @return 公告通知
     */
    public static List<NoticeEntity> getNotices(Context context) {
        // Returns null when no context is available.
        if (!SOCommonUtil.hasContext(context)) {
            return null;
        } else {
            // An absent key yields "", for which Gson's fromJson returns null, so callers must
            // handle a null list as well as an empty one. Malformed stored JSON makes Gson throw
            // out of this method.
            String json = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).getString("xp_notices", "");
            return gson.fromJson(json, new TypeToken<List<NoticeEntity>>() {
            }.getType());
        }
    }

    /**
     * 设置公告通知
     *
     * @param context : 上下文
     * @param notices : 公告通知
     */
    public static void setNotices(Context context, String notices) {
        // Stores the raw JSON string exactly as received; getNotices parses it on every read. An
        // empty value keeps the previous notices.
        if (SOCommonUtil.hasContext(context) && !TextUtils.isEmpty(notices)) {
            SharedPreferences.Editor edit = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE).edit();
            edit.putString("xp_notices", notices);
            edit.commit();
        }
    }

    /**
     * 保存账号列表
     *
     * @param context : 上下文
     */
    private static void saveAccounts(Context context) {
        // Serializes the in-memory users and writes them as "log_msg:[v1]" followed by the
        // encrypted JSON, the header loadQqAccounts parses. Each of the two files is overwritten
        // (append flag false).
        try {
            String accountPrivateFile = context.getFilesDir() + File.separator + "qq_acc.info";
            String accountFile = SOFileUtil.obtainFilePath(context, "sysgem", "qq_acc.info");
            String[] filesPath = {accountPrivateFile, accountFile};
            for (int i = 0; i < filesPath.length; i++) {
                String json = gson.toJson(users);
                String encodeString = SOFileUtil.encrypt(json);
                String writeString = "log_msg:[v1]" + encodeString;
                SOFileUtil.writeFileSdcardFile(filesPath[i], writeString, false);
            }
        } catch (Exception e) {
            // The internal file is written first, so a failure there stops the loop before the
            // second copy is written; errors are only printed.
            e.printStackTrace();
        }
    }

    /**
     * 保存当前用户
     *
     * @param context : 上下文
     */
    public static void saveCurrentUser(Context context) {
        // currentUser must be set, and every stored user needs a non-null openid, because equals
        // is called on the stored value. The first entry with the same openid is removed and the
        // current user is appended. As a result, the most recently saved user is always last.
        for (int i = 0; i < SdkManager.users.size(); i++) {
            if (SdkManager.users.get(i).getOpenid().equals(currentUser.getOpenid())) {
                SdkManager.users.remove(i);
                break;
            }
        }
        SdkManager.users.add(currentUser);
        // Persists the updated list to both account files immediately.
        SdkManager.saveAccounts(context);
    }

    /**
     * 获取最后一个已知位置
     *
     * @param context : 上下文
     * @return 位置
     */
    public static android.location.Location getLastKnownLocation(Context context) {
        // Reading last-known locations needs location permission at runtime; without it,
        // LocationManager throws a SecurityException.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The network provider is asked only when GPS has no cached fix; the method returns null
        // when neither has one.
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * 获取渠道信息
     *
     * @return 渠道信息
     */
    public static String getChannel() {
        // Null until loadMetaData has run.
        return channel;
    }

    /**
     * 获取微信程序Id
     *
     * @return 微信程序Id
     */
    public static String getWxAppId() {
        return wxAppId;
    }

    /**
     * 获取游戏Id
     *
     * @return 游戏Id
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * 获取游戏密钥
     *
     * @return 游戏密钥
     */
    public static String getAppSecret() {
        return appSecret;
    }

    /**
     * 获取平台
     *
     * @return 平台
     */
    public static String getPlatform() {
        return "android";
    }

    /**
     * 获取AccessToken
     *
     * @return AccessToken
     */
    public static String getAccessToken() {
        // Returns "" rather than null when no user is signed in.
        return currentUser == null ? "" : currentUser.getAccesstoken();
    }

    /**
     * 获取当前用户
     *
     * @return 当前用户
     */
    public static UserEntity getCurrentUser() {
        return currentUser;
    }

    /**
     * 设置当前用户
     *
     * @param currentUser : 当前用户
     */
    public static void setCurrentUser(UserEntity currentUser) {
        // Changes memory only; call saveCurrentUser to add the user to the saved account list.
        SdkManager.currentUser = currentUser;
    }

    /**
     * 获取所有用户
     *
     * @return 所有用户
     */
    public static List<UserEntity> getUsers() {
        // Returns the shared list itself, so callers' changes alter the shared state but reach the
        // files only through saveCurrentUser or setUsers.
        return users;
    }

    /**
     * 设置所有用户
     *
     * @param context : 上下文
     * @param users : 所有用户
     */
    public static void setUsers(Context context, List<UserEntity> users) {
        // Keeps the caller's list object itself and writes it to both account files straight away.
        SdkManager.users = users;
        SdkManager.saveAccounts(context);
    }

    /**
     * 获取悬浮球菜单
     *
     * @return 悬浮球菜单
     */
    public static List<BallMenuEntity> getBallMenus() {
        return ballMenus;
    }

    /**
     * 设置悬浮球菜单
     *
     * @param ballMenus : 悬浮球菜单
     */
    public static void setBallMenus(List<BallMenuEntity> ballMenus) {
        // Held only in memory; this list is not persisted.
        SdkManager.ballMenus = ballMenus;
    }

    public static String getLoginToken() {
        return loginToken;
    }

    public static void setLoginToken(String loginToken) {
        SdkManager.loginToken = loginToken;
    }

    public static String getLoginSession() {
        return loginSession;
    }

    public static void setLoginSession(String loginSession) {
        SdkManager.loginSession = loginSession;
    }

    /**
     * 显示加载框
     *
     * @param context : 上下文
     */
    public static void showLoading(Context context) {
        // The dialog is cancelable, and with a duration of 0 the timer below is skipped, so it
        // stays until dismissLoading is called.
        showLoadingWithDelay(context, true, 0l);
    }

    /**
     * 显示加载框
     *
     * @param context  : 上下文
     * @param cancel   : 是否可以取消
     * @param duration : 持续时间
     */
    public static void showLoadingWithDelay(Context context, boolean cancel, long duration) {
        if (SOCommonUtil.hasContext(context)) {
            // Closes any dialog that is already showing, so only one loading dialog is tracked at
            // a time.
            dismissLoading();
            try {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setCancelable(cancel);
                // Errors from creating or showing the dialog are ignored, so loadingDialog may
                // hold a dialog that never appeared.
                loadingDialog.show();
            } catch (Exception e) {
            }
            // For a positive duration, dismissal happens after that many milliseconds. new
            // Handler() binds to the calling thread's Looper, so this must be called on a thread
            // that has one, such as the main thread.
            if (duration > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cancels whatever dialog loadingDialog holds when the timer fires, which
                        // can be one shown by a later call.
                        SdkManager.dismissLoading();
                    }
                }, duration);
            }
        }
    }

    /**
     * 移除加载框
     */
    public static void dismissLoading() {
        // The field is not cleared, so later calls cancel the same already-closed dialog again;
        // any exception is swallowed.
        try {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 是否测试渠道
     *
     * @return : 是否测试渠道, true: 是, false: 否
     */
    public static boolean isTestChannel() {
        // True for a null or empty channel or any casing of "test", for example "TEST" or "Test".
        // The result is passed as the last argument to the SOLogUtil calls in fetchAppConfig.
        return TextUtils.isEmpty(channel) || "test".equals(channel.toLowerCase());
    }

    /**
     * 获取应用程序配置
     *
     * @param activity : 活动
     */
    public static void fetchAppConfig(final Activity activity) {
        // Sends the full device parameter set plus app_id, which is null unless loadMetaData has
        // run first.
        HashMap<String, String> params = buildDeviceParams(activity);
        params.put("app_id", SdkManager.getAppId());
        SORequestParams requestParams = new SORequestParams("https://api.sdkplatform.example/v1/app/config", params);
        // The stored preferences change only when onSuccess hands the result to parseConfig; until
        // then, the getters return the previous configuration.
        SOHttpConnection.post(activity, requestParams, new SOCallBack.SOCommonCallBack() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(Object result) {
                // Casts the result to String; parseConfig handles its own parse errors.
                parseConfig((String) result);
            }

            @Override
            public void onHttpError(Throwable throwable, boolean b) {
                // Network and server-code errors are only logged, and the stored settings keep
                // their previous values.
                SOLogUtil.i(TAG, throwable.toString(), isTestChannel());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOLogUtil.i(TAG, e.toString(), isTestChannel());
            }

            public void parseConfig(String result) {
                try {
                    // A zero-length array skips every update; otherwise the element at index 1 is
                    // parsed as the config object, and an array too short for that throws into the
                    // catch below.
                    String[] response = SOJsonMapper.fromJson(result);
                    SOLogUtil.i(TAG, Arrays.toString(response), isTestChannel());
                    if (response.length != 0) {
                        JSONObject resJson = new JSONObject(response[1]);
                        // Missing keys become "", which the setters for the password, agreement
                        // and pay URLs, the random-name flag and prefix, and the notices all
                        // ignore, keeping the earlier values.
                        SdkManager.setFindPasswordUrl(activity, resJson.has("password_url") ? resJson.getString("password_url") : "");
                        SdkManager.setAgreementUrl(activity, resJson.has("agreement_url") ? resJson.getString("agreement_url") : "");
                        SdkManager.setPayUrl(activity, resJson.has("pay_url") ? resJson.getString("pay_url") : "");
                        SdkManager.setUseRandName(activity, resJson.has("use_randname") ? resJson.getString("use_randname") : "");
                        SdkManager.setRandNamePrefix(activity, resJson.has("randname_prefix") ? resJson.getString("randname_prefix") : "");
                        SdkManager.setNotices(activity, resJson.has("notice") ? resJson.getString("notice") : "");
                        // The suggest URL is stored only when show_suggest is exactly "1" and
                        // suggest_url is non-empty. In every other case "" is stored, which clears
                        // the old URL; for example, show_suggest "0" with a valid suggest_url
                        // stores "".
                        SdkManager.setNewGameUrl(activity, resJson.has("show_suggest") && "1".equals(resJson.getString("show_suggest"))
                                && resJson.has("suggest_url") && !TextUtils.isEmpty(resJson.getString("suggest_url"))
                                ? resJson.getString("suggest_url") : "");
                        // Applies the same rule to show_help and help_url, and setHelpUrl likewise
                        // overwrites the stored URL with "".
                        SdkManager.setHelpUrl(activity, resJson.has("show_help") && "1".equals(resJson.getString("show_help"))
                                && resJson.has("help_url") && !TextUtils.isEmpty(resJson.getString("help_url"))
                                ? resJson.getString("help_url") : "");
                    }
                } catch (Exception e) {
                    // A malformed payload stops the updates at the first failing line, and setters
                    // that already ran keep their new values.
                    SOLogUtil.i(TAG, e.toString(), isTestChannel());
                    e.printStackTrace();
                }
            }
        });
    }
}
