package com.zalrilin.sstx.kuaiwan;

import static com.zalrilin.sstx.kuaiwan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.startobj.util.string.SOStringUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.valtavo.msdk.ui.BrowserActivity;
import com.zalrilin.sstx.kuaiwan.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import sdk.SdkManager;

/** Job 7: pay in the browser screen, its kwsdk:// links and the payment SDKs. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        setUpServer();
        // The PayTask status is static, so it is reset before each test. With 6001 the page stays
        // open, and one test switches it to 9000 to see the page close.
        PayTask.setResultStatusForTest("6001");
        main = launchMain().get();
        waitFor("the config", () -> !SdkManager.getPayUrl(main).isEmpty());
        logIn(main, "payer", "pw");
        main.UpdatePlayerInfo(ROLE);
    }

    private BrowserActivity pay() throws Exception {
        // The argument is the amount and the game's callback URL separated by a space, as the
        // amount and callback query parameters below show.
        main.Pay("6 https://game.example/cb");
        return follow(main, BrowserActivity.class);
    }

    private static WebView webView(BrowserActivity browser) {
        return (WebView) view(browser, "xp_wv_browser");
    }

    private static boolean link(BrowserActivity browser, String url) {
        // Calls the client directly, as a page navigation would, and returns whether the client
        // took the URL over.
        return webView(browser).getWebViewClient().shouldOverrideUrlLoading(webView(browser), url);
    }

    @Test
    public void payOpensThePayPageWithSignedParameters() throws Exception {
        Uri page = Uri.parse(webView(pay()).getUrl());
        assertEquals("api.sdkplatform.example", page.getHost());
        assertEquals("/pay", page.getPath());
        assertEquals("6", page.getQueryParameter("amount"));
        assertEquals("https://game.example/cb", page.getQueryParameter("callback"));
        assertEquals("青龙", page.getQueryParameter("role_name"));
        // The sign is the MD5 of the accesstoken, amount, app_id and timestamp pairs in name
        // order, joined with &, followed by |||appsecret= and the secret. callback and role_name
        // are left out. The timestamp is read back from the URL because it changes per call.
        String sign = SOStringUtil.Md5("accesstoken=" + SdkManager.getAccessToken() + "&amount=6&app_id=kw_sstx_1001&timestamp="
                + page.getQueryParameter("timestamp") + "|||appsecret=sstx_app_secret");
        assertEquals(sign, page.getQueryParameter("sign"));
    }

    @Test
    public void kwsdkLinksCloseRefreshReportAndSwitchAccount() throws Exception {
        BrowserActivity browser = pay();
        String payPage = webView(browser).getUrl();
        // Loading another page first shows that refresh_window goes back to the pay page rather
        // than reloading whatever page is current.
        webView(browser).loadUrl("https://api.sdkplatform.example/other");
        link(browser, "kwsdk://refresh_window");
        assertEquals(payPage, webView(browser).getUrl());
        // close_window_pay_success and close_window both finish the browser, so each later check
        // opens a fresh one with pay.
        link(browser, "kwsdk://close_window_pay_success");
        assertTrue(browser.isFinishing());

        browser = pay();
        link(browser, "kwsdk://close_window");
        assertTrue(browser.isFinishing());

        browser = pay();
        // switch_account also logs the user out and tells Unity through OnLogout.
        link(browser, "kwsdk://switch_account");
        assertTrue(browser.isFinishing());
        assertNull(SdkManager.getCurrentUser());
        assertTrue(printed().contains("SDKListener.OnLogout(null)"));
    }

    @Test
    public void alipayAnswersUnpaidAndKeepsThePageOpenUntilPaid() throws Exception {
        BrowserActivity browser = pay();
        String order = Base64.encodeToString("out_trade_no=1".getBytes(), Base64.NO_WRAP);
        link(browser, "kwsdk://alipay?" + order);
        // The Alipay call runs in the background and prints its result. Idling the main looper
        // then lets anything it posted back run before checking that the page is still open.
        waitFor("Alipay's answer", () -> printed().contains("[Alipay] order out_trade_no=1 -> 6001"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(browser.isFinishing());

        // With 9000 the same order closes the page, again only after a background wait.
        PayTask.setResultStatusForTest("9000");
        link(browser, "kwsdk://alipay?" + order);
        waitFor("the paid page to close", browser::isFinishing);
    }

    @Test
    public void wechatAndUnionPayWithoutTheirAppsAskToInstall() throws Exception {
        BrowserActivity browser = pay();
        // The WeChat order is Base64 JSON. With no WeChat app installed, the link only produces a
        // toast.
        link(browser, "kwsdk://wxpay?" + Base64.encodeToString("{}".getBytes(), Base64.NO_WRAP));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        link(browser, "kwsdk://unpay_plugin?tn=123");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要安装银联支付插件，是否安装？", shadowOf(ask).getMessage().toString());
        // The tn query value is handed to the UnionPay stub, which prints the order it would pay
        // once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(printed().contains("[UnionPay] would pay order tn=123"));
    }

    @Test
    public void wechatsAnswerComesBackToTheBrowser() throws Exception {
        BrowserActivity browser = pay();
        Intent order = new Intent(browser, WXPayEntryActivity.class).putExtra("content",
                "{\"appid\":\"wx\",\"partnerid\":\"1\",\"prepayid\":\"2\",\"noncestr\":\"3\",\"timestamp\":\"4\",\"package\":\"Sign=WXPay\",\"sign\":\"5\"}");
        // Started with an order and no WeChat app to answer, the entry activity finishes at once,
        // returning result code 90094001 with errCode -1.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, order).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(90094001, shadowOf(entry).getResultCode());
        assertEquals(-1, shadowOf(entry).getResultIntent().getIntExtra("errCode", 0));

        // Feeding errCode 0 back to the browser under that same request code finishes it.
        browser.startActivityForResult(order, 90094001);
        shadowOf(browser).receiveResult(order, 90094001, new Intent().putExtra("errCode", 0));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void otherLinksGoOutAndErrorsShowTheErrorPage() throws Exception {
        BrowserActivity browser = pay();
        // A link the client does not handle itself, such as this .apk, goes out as an ACTION_VIEW
        // intent.
        link(browser, "https://api.sdkplatform.example/game.apk");
        Intent apk = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals("https://api.sdkplatform.example/game.apk", apk.getDataString());

        // A dynamic proxy implements WebResourceRequest: getUrl gives an image URL and every other
        // method returns false.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getUrl") ? Uri.parse("https://api.sdkplatform.example/logo.png") : false);
        webView(browser).getWebViewClient().onReceivedError(webView(browser), image, new WebResourceError() {
            public int getErrorCode() { return -6; }
            public CharSequence getDescription() { return "not found"; }
        });
        // An error for a sub-resource like this image leaves the pay page loaded. Only the
        // main-page error below switches to the error page.
        assertTrue(webView(browser).getUrl().startsWith("https://api.sdkplatform.example/pay?"));
        webView(browser).getWebViewClient().onReceivedError(webView(browser), -2, "offline", "https://api.sdkplatform.example/pay");
        assertEquals("file:///android_asset/xp_error.html", webView(browser).getUrl());

        link(browser, "weixin://dl/business/?t=abc");
        assertTrue(browser.isFinishing());
    }
}
