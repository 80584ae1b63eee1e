/*
 * Shows a notice web page in a sized WebView. The intent extras give the title, URL, size and
 * whether the page can be closed. Device parameters, the app id and the access token are added to
 * the URL as a query string before it loads. Link clicks go through one handler: a special refresh
 * link reloads the stored URL, .apk links open in an outside app, and any other link loads in the
 * same view. On a load error, the failing URL is saved and a bundled error page is shown.
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.http.SORequestParams;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

import sdk.SdkManager;

/**
 * 通知webview
 */
@SuppressLint("NewApi")
public class WebNotifyActivity extends Activity {

	private WebView webView;
	private ImageButton closeButton;
	
	private String title;//title
	private String url;//链接
	private String width;//宽
	private String height;//高
	/**
	 * A null or empty value, or "1", means the page can be closed; any other value, for example
	 * "0", means it cannot.
	 */
	private String canClose;//是否可关闭 为空或1可关闭
	
	private boolean closable;// 是否可关闭
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_notify_web"));

		// The intent must carry extras, and width and height must be integer strings; otherwise
		// parseInt throws and the activity fails to start.
		Bundle extras = this.getIntent().getExtras();
		
		title = extras.getString("title");
		url = extras.getString("url");
		width = extras.getString("width");
		height = extras.getString("height");
		canClose = extras.getString("can_close");
		
		closeButton = this.findViewById(SOCommonUtil.getRes4Id(this, "xp_notify_ib_close"));
		
		webView = this.findViewById(SOCommonUtil.getRes4Id(this, "xp_notify_wv_content"));
		
		// The extras are in dp and are turned into pixels for this device, so "300" becomes 300 dp
		// scaled by the screen density.
		int w = SODensityUtil.dip2px(this, Integer.parseInt(width));
		int h = SODensityUtil.dip2px(this, Integer.parseInt(height));
		
		ViewGroup.LayoutParams lp = webView.getLayoutParams();
		lp.width = w;
		lp.height = h;
		
		// When this is false, the close button keeps its layout visibility and no click listener,
		// and the back key does nothing.
		closable = TextUtils.isEmpty(canClose) || "1".equals(canClose);
		
		if (closable) {
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WebNotifyActivity.this.finish();
				}
			});
		}
		
		HashMap<String, String> params = SdkManager.buildDeviceParams(this);
		params.put("app_id", SdkManager.getAppId());
		params.put("accesstoken", SdkManager.getAccessToken());
		SORequestParams requestParams = new SORequestParams(url, params);
		// The stored url now includes the query string, so later refreshes send the same
		// parameters.
		url = requestParams.getUrl() + "?" + requestParams.getParamsStr();
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setBuiltInZoomControls(false);
		
		String userAgent = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(userAgent + "; KuaiGames-" + "v1");
		
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);  
	    }  
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The refresh link reloads the field url. After an error, that field holds the
				// failing URL, so a refresh tries that page again.
				if(url.equals("kwsdk://refresh_window")){
					// 刷新
					view.loadUrl(WebNotifyActivity.this.url);
				} else if (url.endsWith(".apk")) {
					// 使用外部浏览器下载
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}  else {
					view.loadUrl(url);
				}
				// Returning true in every branch means this code handles all navigation and the
				// WebView never follows a link by itself.
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// 记录出错链接并加载本地错误页面
				WebNotifyActivity.this.url = failingUrl;
				view.loadUrl("file:///android_asset/xp_error.html"); 
			}
			
		});
		
		webView.setWebChromeClient(new WebChromeClient());

		webView.loadUrl(url);
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Back is swallowed when the page cannot be closed, so the user cannot leave this way.
		if (closable) {
			super.onBackPressed();
		}
	}
}
