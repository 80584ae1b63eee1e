/*
 * Opens the SDK's image and web notice screens and checks their sizes, links, close behaviour and
 * page navigation. imageNotice builds image notices straight from an Intent, and its can_close
 * extra decides whether the screen can be closed. The web notice is reached through a real login,
 * so its URL carries the session and device parameters. The web test calls the page's
 * WebViewClient by hand to act out link clicks and load errors, reading each result back from
 * getUrl.
 */
package com.zalrilin.sstx.kuaiwan;

import static com.zalrilin.sstx.kuaiwan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.tencent.smtt.sdk.WebView;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.ui.ImageNotifyActivity;
import com.valtavo.msdk.ui.WebNotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdk.SdkManager;
import server.SdkServerStub;

/** Job 10: the image and web notices, at 2 pixels a dp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class NoticeTest {

    /**
     * Width and height go in as strings in dp. Only can_close varies between tests: "1", "" and
     * "0" cover a closable notice, an empty value and a locked one.
     */
    private static ImageNotifyActivity imageNotice(String canClose) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageNotifyActivity.class)
                .putExtra("title", "活动").putExtra("image", "https://api.sdkplatform.example/event.png").putExtra("url", "https://api.sdkplatform.example/event")
                .putExtra("width", "100").putExtra("height", "50").putExtra("can_close", canClose);
        return Robolectric.buildActivity(ImageNotifyActivity.class, intent).setup().get();
    }

    @Test
    public void imageNoticeShowsTheServersPictureSizedInDpAndOpensItsLink() throws Exception {
        setUpServer();
        ImageNotifyActivity notice = imageNotice("1");
        ImageView image = (ImageView) view(notice, "xp_notify_iv_content");
        // 100 dp by 50 dp comes out as 200 by 100 pixels at this density.
        assertEquals(200, image.getLayoutParams().width);
        assertEquals(100, image.getLayoutParams().height);
        // The picture is fetched from the stub server in the background, so the drawable is waited
        // for.
        waitFor("the picture", () -> image.getDrawable() != null);
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The stub records each request path followed by a space, so this exact entry shows the
        // image URL was requested.
        assertTrue(SdkServerStub.received.contains("/event.png "));
        assertEquals(View.VISIBLE, view(notice, "xp_notify_ib_close").getVisibility());

        // Tapping the picture opens its url in BrowserActivity and finishes the notice.
        image.performClick();
        Intent browser = shadowOf(notice).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://api.sdkplatform.example/event", browser.getStringExtra("url"));
        assertTrue(notice.isFinishing());

        notice = imageNotice("");
        // An empty can_close still gives a working close button.
        view(notice, "xp_notify_ib_close").performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void noticeThatCannotCloseHasNoCloseButtonAndKeepsBack() {
        ImageNotifyActivity notice = imageNotice("0");
        assertEquals(View.GONE, view(notice, "xp_notify_ib_close").getVisibility());
        // Neither back nor a tap on the picture finishes a notice with can_close "0".
        notice.onBackPressed();
        view(notice, "xp_notify_iv_content").performClick();
        assertFalse(notice.isFinishing());
    }

    @Test
    public void webNoticeAfterLoginCarriesTheDeviceRefreshesAndShowsErrors() throws Exception {
        setUpServer();
        MainActivity main = launchMain().get();
        // getNotices stays null until the config carrying the notice list has been stored, and the
        // notice shown after login depends on it.
        waitFor("the config", () -> SdkManager.getNotices(main) != null);
        WebNotifyActivity notice = follow(logIn(main, "reader", "pw"), WebNotifyActivity.class);
        WebView page = (WebView) view(notice, "xp_notify_wv_content");
        // 640 by 480 pixels is 320 by 240 dp at this density.
        assertEquals(640, page.getLayoutParams().width);
        assertEquals(480, page.getLayoutParams().height);

        String url = page.getUrl();
        Uri uri = Uri.parse(url);
        assertEquals("/notice", uri.getPath());
        assertEquals("kw_sstx_1001", uri.getQueryParameter("app_id"));
        assertEquals(SdkManager.getAccessToken(), uri.getQueryParameter("accesstoken"));
        assertEquals("test", uri.getQueryParameter("channel"));
        assertEquals("com.zalrilin.sstx.kuaiwan", uri.getQueryParameter("package_name"));

        page.getWebViewClient().shouldOverrideUrlLoading(page, "https://api.sdkplatform.example/more");
        assertEquals("https://api.sdkplatform.example/more", page.getUrl());
        page.getWebViewClient().shouldOverrideUrlLoading(page, "kwsdk://refresh_window");
        assertEquals(url, page.getUrl());

        // A load error swaps in the bundled error page. refresh_window then retries the URL that
        // failed rather than the original notice.
        page.getWebViewClient().onReceivedError(page, -2, "offline", "https://api.sdkplatform.example/more");
        assertEquals("file:///android_asset/xp_error.html", page.getUrl());
        page.getWebViewClient().shouldOverrideUrlLoading(page, "kwsdk://refresh_window");
        assertEquals("https://api.sdkplatform.example/more", page.getUrl());

        view(notice, "xp_notify_ib_close").performClick();
        assertTrue(notice.isFinishing());
    }
}
