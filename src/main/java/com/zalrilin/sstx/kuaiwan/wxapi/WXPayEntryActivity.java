/*
 * Bridges a payment to WeChat through its open SDK and reports the outcome as an activity result.
 * On creation it registers the app id and first lets the API handle the intent, which is the path
 * taken when WeChat returns to this activity. Otherwise it builds a PayReq from the JSON in the
 * content extra and sends it. A pay response, a failed send or bad JSON all end in sendResult,
 * which sets result code XiPuSDK.WX_PAY with an errCode extra and finishes.
 */
package com.zalrilin.sstx.kuaiwan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtavo.msdk.XiPuSDK;

import org.json.JSONObject;

import sdk.SdkManager;

/**
 * 微信支付: 把订单发给微信, 把微信的结果交回BrowserActivity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, SdkManager.getWxAppId());
		api.registerApp(SdkManager.getWxAppId());
		// When the intent is a WeChat callback, onResp handles it and no new order is sent.
		if (api.handleIntent(getIntent(), this)) {
			return;
		}
		String content = getIntent().getStringExtra("content");
		try {
			JSONObject json = new JSONObject(content);
			PayReq req = new PayReq();
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.packageValue = json.getString("package");
			req.sign = json.getString("sign");
			// sendReq returning false, like any missing JSON field, reports ERR_COMM and finishes
			// at once.
			if (!api.sendReq(req)) {
				sendResult(BaseResp.ErrCode.ERR_COMM);
			}
		} catch (Exception e) {
			sendResult(BaseResp.ErrCode.ERR_COMM);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when this activity is reused with a new intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses end the screen; responses of other types are ignored, and the screen
		// stays open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			sendResult(resp.errCode);
		}
	}

	private void sendResult(int errCode) {
		setResult(XiPuSDK.WX_PAY, new Intent().putExtra("errCode", errCode));
		finish();
	}
}
