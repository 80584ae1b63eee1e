/*
 * Launches MainActivity once and follows startup through the splash screen, the settings read at
 * launch, the config fetched from the stub server and the device activation. The splash closes
 * after three seconds of main-looper time. The config and activation complete in the background,
 * so each is waited for.
 */
package com.zalrilin.sstx.kuaiwan;

import static com.zalrilin.sstx.kuaiwan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valtavo.msdk.ui.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import sdk.SdkManager;
import server.SdkServerStub;

/** Job 1, alone in its JVM: only one request worker may take the activation. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        setUpServer();
    }

    @Test
    public void startShowsSplashReadsSettingsFetchesConfigAndActivates() throws Exception {
        MainActivity main = launchMain().get();

        WelcomeActivity splash = follow(main, WelcomeActivity.class);
        assertFalse(splash.isFinishing());
        // Advancing the main looper by three seconds lets the splash finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());

        // These values are checked right after launch, before any server reply has been waited
        // for.
        assertEquals("kw_sstx_1001", SdkManager.getAppId());
        assertEquals("sstx_app_secret", SdkManager.getAppSecret());
        assertEquals("wx_sstx_kuaiwan", SdkManager.getWxAppId());
        assertTrue(SdkManager.isTestChannel());

        waitFor("the config", () -> !SdkManager.getPayUrl(main).isEmpty());
        assertEquals("https://api.sdkplatform.example/pay", SdkManager.getPayUrl(main));
        assertEquals("https://api.sdkplatform.example/help", SdkManager.getHelpUrl(main));
        assertEquals("开服公告", SdkManager.getNotices(main).get(0).getTitle());
        assertTrue(SdkManager.isUseRandName(main));

        waitFor("the activation", () -> SdkManager.isActivated(main));
        // Beyond the stored flag, the stub must have received the activation call itself, carrying
        // the app id read at launch.
        assertTrue(SdkServerStub.received.stream().anyMatch(r -> r.startsWith("/v1/device/activate ") && r.contains("app_id=kw_sstx_1001")));
    }
}
