/*
 * Hosts the payment web page in a Tencent X5 WebView. It reads role and order details from the
 * launching intent and signs them with an MD5 over the access token, amount, app id and timestamp
 * plus the app secret. It then loads the pay URL with those details as query parameters. The page
 * drives the activity through kwsdk: links, which shouldOverrideUrlLoading maps to closing,
 * refreshing, switching account, reporting a pay result, or starting Alipay, WeChat Pay or
 * UnionPay. Each payment path hands its payload to a Handler, and results come back through
 * payResultHandler or onActivityResult, which report to getCallback().
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.string.SOStringUtil;
import com.startobj.util.toast.SOToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.unionpay.UPPayAssistEx;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.custom.view.dialog.ConfirmDialogBuilder;
import com.valtavo.msdk.entity.PayResult;

import java.net.URISyntaxException;
import java.util.HashMap;

import org.json.JSONObject;

import sdk.SdkManager;

@SuppressLint("NewApi") public class BrowserActivity extends BaseSdkActivity {

	private static final String TAG = BrowserActivity.class.getName();

	//webview窗体id
	private int webViewId;
	private WebView webView;
	/**
	 * Starts as the base pay URL. initListeners appends the signed query to it, and
	 * onReceivedError overwrites it with the failing page so that refresh_window reloads that
	 * page.
	 */
	private String url;
	private String amount;
	private String cpCallback;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String vipLevel;
	private String remainder;

	/**
	 * Pending upload callback from openFileChooser. It stays set until onActivityResult hands it a
	 * URI or null and then clears it.
	 */
	private ValueCallback<Uri> fileChooserCallback;

	/**
	 * These are created in initViews with no Looper argument, so they run on the thread that
	 * called it. shouldOverrideUrlLoading posts to them directly and needs them to exist before
	 * the page sends a payment link.
	 */
	private Handler payResultHandler;
	private Handler payRequestHandler;
	private Handler wxPayHandler;
	private Handler unionPayHandler;
	
	/**
	 * Copies the order and role extras into fields for initListeners to sign and send. A missing
	 * or empty url extra falls back to SdkManager.getPayUrl. Only
	 * SCREEN_ORIENTATION_SENSOR_LANDSCAPE is honoured from screen_type; any other value, including
	 * the 0 returned when the extra is absent, locks sensor portrait.
	 */
	@Override
	public void restoreState(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		serverId = bundle.getString("server_id");
		serverName = bundle.getString("server_name");
		roleId = bundle.getString("role_id");
		roleName = bundle.getString("role_name");
		roleLevel = bundle.getString("role_level");
		vipLevel = bundle.getString("vip_level");
		remainder = bundle.getString("remainder");
		amount = bundle.getString("amount");
		cpCallback = bundle.getString("cp_callback");
		if (TextUtils.isEmpty(bundle.getString("url"))) {
			url = SdkManager.getPayUrl(this);
		} else {
			url = bundle.getString("url");
		}
		int screen = bundle.getInt("screen_type");
		if(screen == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
			setRequestedOrientation(screen);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	/**
	 * Only builds the payment handlers; the layout and WebView are set up in initListeners.
	 */
	@Override
	public void initViews() {
		initPayHandlers();
		initWxPayHandler();
		initUnionPayHandler();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Inflates the layout, builds the signed request URL, configures the WebView and its clients,
	 * and only then loads the URL, so both clients are in place for the first navigation.
	 */
	@Override
	public void initListeners() {
		setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_browser"));
		webViewId = SOCommonUtil.getRes4Id(this, "xp_wv_browser");
		webView = findViewById(webViewId);

		// Seconds since the epoch as text, for example 1234567890 ms becomes 1234567. The same
		// value goes into the map and into the signed string.
		String timestamp = String.valueOf((int)(System.currentTimeMillis() / 1000));
		String sign = null;
		HashMap map = SdkManager.buildDeviceParams(this);
		map.put("app_id", SdkManager.getAppId());
		map.put("accesstoken",SdkManager.getAccessToken());
		// Appending empty text turns a missing extra into the literal text null rather than
		// dropping the key.
		map.put("amount", amount+"");
		map.put("callback", cpCallback);
		map.put("server_id", serverId+"");
		map.put("server_name", serverName);
		map.put("role_id", roleId+"");
		map.put("role_name", roleName);
		map.put("role_level", roleLevel+"");
		map.put("vip_level", vipLevel+"");
		map.put("remainder", remainder+"");
		map.put("timestamp", timestamp);
		// Only accesstoken, amount, app_id and timestamp are signed, in that fixed order, with the
		// app secret after a ||| separator. The other parameters are sent unsigned, and the MD5 of
		// this string is sent as sign.
		sign = "accesstoken=" + SdkManager.getAccessToken() + "&amount=" + amount
				+ "&app_id=" + SdkManager.getAppId()
				+ "&timestamp=" + timestamp  + "|||appsecret=" + SdkManager.getAppSecret();
		sign = SOStringUtil.Md5(sign);
		map.put("sign", sign);

		SORequestParams params = new SORequestParams(url, map);
		// The joiner depends on the base URL: /pay becomes /pay?params, while /pay?a=1 becomes
		// /pay?a=1&params. This rewrites the field, so later reloads carry the same signed query
		// and timestamp.
		url +=  url.contains("?") ? "&" : "?";
		url += params.getParamsStr();

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 显示或者隐藏ZoomControls
		webView.getSettings().setBuiltInZoomControls(false);
		// 使用读出的值在UA中增加一个自定义字段
  	String userAgentValue = webView.getSettings().getUserAgentString();
		userAgentValue += "; DemoPlay-"	+  "v" + 1;

		webView.getSettings().setUserAgentString(userAgentValue);
		// 是否允许js执行window.open()
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 使页面获得焦点防止点击无响应
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.requestFocus();
		// 获取滚动条实际宽度
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 设置跨域访问
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The call needs API 16, hence the version check.
			webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = true;
				
				Uri uri = Uri.parse(url);
				if(!(url.startsWith("http") || url.startsWith("https"))) {
					if (uri.getScheme().equals("kwsdk")) {
						if (uri.getHost().equals("close_window")) {
							finish();
						} else if (uri.getHost().equals("switch_account")) {
							// Reports the switch before clearing the current user, then closes the
							// page.
							getCallback().changeAccount();
							SdkManager.setCurrentUser(null);
							finish();
						} else if (uri.getHost().equals("refresh_window")) {
							// Uses the activity field, not the url parameter, so it reloads the
							// signed pay URL or, after an error, the page that failed.
							view.loadUrl(BrowserActivity.this.url);
						} else if (uri.getHost().equals("close_window_pay_success")) {
							getCallback().paySuccess();
							finish();
						} else if (uri.getHost().equals("close_window_pay_failed")) {
							getCallback().payFailure();
							finish();
						} else if (uri.getHost().equals("close_window_pay_confirm")) {
							getCallback().payConfirm();
							finish();
						} else if (uri.getHost().equals("close_window_pay_cancel")) {
							getCallback().payCancel();
							finish();
						} else if (uri.getHost().equals("alipay")) {
							// The whole query is the Base64 payload. It is decoded with the
							// platform charset and handed to payRequestHandler, which runs the
							// Alipay call on another thread.
							String payInfo = uri.getQuery();
							payInfo = new String(Base64.decode(payInfo,
									Base64.DEFAULT));
							Message message = payRequestHandler.obtainMessage();
							message.obj = payInfo;
							payRequestHandler.sendMessage(message);
						} else if (uri.getHost().equals("wxpay")) {//微信支付
							IWXAPI api = WXAPIFactory.createWXAPI(BrowserActivity.this,
									SdkManager.getWxAppId());
							api.registerApp(SdkManager.getWxAppId());
							// When WeChat is missing or too old for payments, this shows a toast
							// and consumes the link; the empty branch means the check passed.
							if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
							} else {
								SOToastUtil.toastShow(BrowserActivity.this,
										SOCommonUtil.S(BrowserActivity.this,"xp_ask_wechat_install"));
								return true;
							}
							// Decoded the same way as the alipay host; the result must be the JSON
							// that wxPayHandler parses.
							String payInfo = uri.getQuery();
							payInfo = new String(Base64.decode(payInfo,
									Base64.DEFAULT));
							Message message = wxPayHandler.obtainMessage();
							message.obj = payInfo;
							wxPayHandler.sendMessage(message);
						} else if (uri.getHost().equals("unpay_plugin")) {
							// Only flag 1 can prompt to install the UnionPay plugin. Either way,
							// the payment message is queued at once without waiting for the
							// dialog.
							showUnionPayInstallPrompt(1);

							// Unlike the alipay and wxpay hosts, the UnionPay query is passed on
							// without Base64 decoding.
							String payInfo = uri.getQuery();
							Message message = unionPayHandler.obtainMessage();
							message.obj = payInfo;
							unionPayHandler.sendMessage(message);
						} else if (uri.getHost().equals("unpay")) {
							// Flag 2 never shows the prompt, so this host goes straight to
							// startPay.
							showUnionPayInstallPrompt(2);

							String payInfo = uri.getQuery();
							Message message = unionPayHandler.obtainMessage();
							message.obj = payInfo;
							unionPayHandler.sendMessage(message);
						}
					} else {

						// Other schemes are parsed as intent URIs. BROWSABLE is added and the
						// component and selector are cleared, so only an activity that accepts
						// browsable links can receive the intent.
						try {
							Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							intent.addCategory("android.intent.category.BROWSABLE");
							intent.setComponent(null);
							intent.setSelector(null);
							try {
								// A request code of -1 asks for no result, and the page closes
								// once an app takes the intent. If none can, a toast asks the user
								// to install Alipay or WeChat depending on the URL prefix, and the
								// page stays open.
								startActivityIfNeeded(intent, -1);
								finish();
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
								if (url.startsWith("alipay")) {
									SOToastUtil.toastShow(BrowserActivity.this,
											SOCommonUtil.S(BrowserActivity.this,"xp_ask_alipay_install"));
								} else if (url.startsWith("weixin")) {
									SOToastUtil.toastShow(BrowserActivity.this,
											SOCommonUtil.S(BrowserActivity.this,"xp_ask_wechat_install"));
								}
							}
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}

				} else {
					// Links ending in .apk go to whatever app handles ACTION_VIEW, and the WebView
					// does not navigate.
					if (url.endsWith(".apk")) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					} else {
						flag = super.shouldOverrideUrlLoading(view, url);
					}
				}

				return flag;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// This assigns the activity field because no local url exists here. Storing
				// view.getUrl() lets refresh_window retry that page after the bundled error page
				// is shown.
				url = view.getUrl();
				view.loadUrl("file:///android_asset/xp_error.html");
			}

			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				// Only main-frame errors replace the page; failures of sub-resources are ignored.
				// This newer callback forwards to the older overload so both paths show the same
				// error page.
				if (request.isForMainFrame()) {
					onReceivedError(view, error.getErrorCode(), error
							.getDescription().toString(), request.getUrl()
							.toString());
				}
			};

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Shows the SDK loading indicator at each page start; onPageFinished dismisses it.
				SdkManager.showLoading(BrowserActivity.this);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				SdkManager.dismissLoading();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				handler.cancel();//证书校验失败时取消加载
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {

				// Only one upload can be pending, and a new chooser replaces the stored callback.
				// Request code 0 is how onActivityResult routes the picked file back.
				fileChooserCallback = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				startActivityForResult(Intent.createChooser(intent, "test"), 0);
			}
		});

		webView.loadUrl(url);
	}

	@Override
	public void loadData() {
	}
	
	/**
	 * Builds the two-step Alipay flow. payRequestHandler receives the decoded order string and
	 * starts a new thread running PayTask.pay, which blocks until the payment ends. The result is
	 * sent as what 1 to payResultHandler, which maps resultStatus to the callback on the handlers'
	 * own thread.
	 */
	@SuppressLint("HandlerLeak")
	private void initPayHandlers() {
		payResultHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1: {
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultStatus = payResult.getResultStatus();
					SOLogUtil.d(TAG, "alipay, resultStatus = " + resultStatus,
							true);
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						getCallback().paySuccess();
						finish();
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							getCallback().payConfirm();
							finish();
						} else if (TextUtils.equals(resultStatus, "6001")) {
							// Cancel reports but does not finish, so the payment page stays open.
							getCallback().payCancel();
						} else {
							// 其他值判断为支付失败
							getCallback().payFailure();
							finish();
						}
					}
					break;
				}
				// Messages other than what 1 are ignored.
				default:
					break;
				}
			};
		};
		payRequestHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				final String payInfo = (String) msg.obj;
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						PayTask alipay = new PayTask(BrowserActivity.this);
						String result = alipay.pay(payInfo, true);
						// A fresh Message with what 1, the only code payResultHandler acts on.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						payResultHandler.sendMessage(msg);
					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		};
	}

	@SuppressLint("HandlerLeak")
	private void initWxPayHandler() {
		wxPayHandler = new Handler() {
			public void handleMessage(Message msg) {
				String content = (String)msg.obj;
				SOLogUtil.d(TAG, "get server pay params:" + content, true);
				try{
					JSONObject json = new JSONObject(content);
					if(null != json && !json.has("retcode") ){
						String packageName = getPackageName();
						String className = packageName + ".wxapi.WXPayEntryActivity";
						//调起微信支付
						Intent intent = new Intent(BrowserActivity.this, getClassLoader().loadClass(className));
						intent.putExtra("content", content);
						startActivityForResult(intent,XiPuSDK.WX_PAY);
					}else{
						SOToastUtil.toastShow(BrowserActivity.this,"返回错误");
						SOLogUtil.d(TAG,"返回错误"+json.getString("retmsg"),true);
					}
				}catch(Exception e){
					SOToastUtil.toastShow(BrowserActivity.this,"返回错误");
					SOLogUtil.d(TAG, "异常："+e.getMessage(),true);
				}
			}
		};
	}

	@SuppressLint("HandlerLeak")
	private void initUnionPayHandler() {
		unionPayHandler = new Handler() {
			public void handleMessage(Message msg) {
				String payInfo = (String) msg.obj;

				UPPayAssistEx.startPay(BrowserActivity.this, null, null,
						payInfo, "00");
			}
		};
	}

	/**
	 * Shows an install dialog only when flag is 1 and the UnionPay plugin is not installed. Yes
	 * starts the plugin install and no just dismisses; any other flag does nothing.
	 */
	protected void showUnionPayInstallPrompt(int flag) {
		if (flag == 1 && !UPPayAssistEx.checkInstalled(BrowserActivity.this)) {
			ConfirmDialogBuilder builder = new ConfirmDialogBuilder(
					BrowserActivity.this)
					.setMessage(SOCommonUtil.S(this,"xp_ask_unpay_install"))
					.setPositiveText(SOCommonUtil.S(this,"xp_yes"))
					.setNegativeText(SOCommonUtil.S(this,"xp_no"));
			builder.setNegativeListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					UPPayAssistEx.installUPPayPlugin(BrowserActivity.this);
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * Routes by result code first. WX_PAY means the WeChat entry activity answered. RESULT_OK
	 * covers the file chooser on request 0 and UnionPay on any other request. RESULT_CANCELED only
	 * releases a pending file chooser.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == XiPuSDK.WX_PAY) {
			// A missing errCode defaults to -2, the WeChat SDK's user-cancel code, so it is
			// reported as a cancel. Codes other than ok, common error and cancel are ignored, and
			// the page stays open.
			int errCode = data.getIntExtra("errCode", -2);
			if (errCode == BaseResp.ErrCode.ERR_OK) {
				getCallback().paySuccess();
				finish();
			} else if (errCode == BaseResp.ErrCode.ERR_COMM) {
				getCallback().payFailure();
				finish();
			} else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				getCallback().payCancel();
			}
			return ;
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				if (fileChooserCallback == null)
					return;

				Uri result = data == null || resultCode != RESULT_OK ? null
						: data.getData();
				// The WebView's file input waits on this callback, so it is answered once and then
				// cleared.
				fileChooserCallback.onReceiveValue(result);
				fileChooserCallback = null;
				return;
			}

			if (requestCode == 0) {
				Uri uri = (null == data ? null : data.getData());
				String filePath = uri.getPath();
			} else {
				if (data != null) {
					// 处理返回的支付结果
					String str = data.getExtras().getString("pay_result");
					SOLogUtil.d(TAG, "ylpay, pay_result = " + str, true);
					if (str.equalsIgnoreCase("success")) {
						getCallback().paySuccess();
						finish();
					} else if (str.equalsIgnoreCase("fail")) {
						// 支付失败！
						getCallback().payFailure();
						finish();
					} else if (str.equalsIgnoreCase("cancel")) {
						// 用户取消了支付
						getCallback().payCancel();
					}
				}
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (fileChooserCallback == null)
				return;

			// Answering with null ends the pending upload request without a file.
			fileChooserCallback.onReceiveValue(null);
			fileChooserCallback = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is null if initListeners never ran; otherwise it is destroyed before
		// super.onDestroy.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
