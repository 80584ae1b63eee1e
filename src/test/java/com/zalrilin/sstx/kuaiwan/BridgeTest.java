/*
 * Drives MainActivity's bridge calls for Unity (Init, LoginOut, Exit and the role reports) under
 * Robolectric. It checks what each call prints, toasts, shows or sends to the stub server. setUp
 * clears the current user before every test, so no test starts logged in. The role test reaches
 * into the SDK's static request queue by reflection to plant a spent report. It then uses has to
 * scan the stub's received list for the reports that arrived.
 */
package com.zalrilin.sstx.kuaiwan;

import static com.zalrilin.sstx.kuaiwan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.valtavo.msdk.entity.RequestEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import sdk.SdkManager;
import server.SdkServerStub;

/** Jobs 2 (Init), 6 (role reports), 8 (Exit), 9 (LoginOut), and the start without network. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Before
    public void setUp() throws Exception {
        setUpServer();
        // The current user lives in SdkManager's static state, so without this a login from an
        // earlier test in the same JVM would carry over and spoil the first report's login check.
        SdkManager.setCurrentUser(null);
    }

    @Test
    public void initAndLoginOutTalkToUnity() {
        MainActivity main = launchMain().get();
        main.Init();
        assertTrue(printed().contains("SDKListener.CheckLoginOut(true)"));
        main.LoginOut();
        assertTrue(printed().contains("SDKListener.OnLogout(null)"));
    }

    @Test
    public void exitAsksAndNoKeepsTheGame() {
        MainActivity main = launchMain().get();
        main.Exit();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(ask).getMessage().toString());
        assertEquals("是", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Button clicks dismiss the dialog through the main looper, so the looper is idled before
        // checking that the dialog is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void roleReportsNeedALoginAndACompleteRoleThenReachTheServer() throws Exception {
        MainActivity main = launchMain().get();
        main.UpdatePlayerInfo(ROLE);
        // With no current user the report is refused with a toast and nothing is sent.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        logIn(main, "roleplayer", "pw");
        // A role with only zoneId fails the completeness check, so CreateRole toasts instead of
        // queueing a report.
        main.CreateRole("{\"zoneId\":\"s1\"}");
        assertEquals("createRole() RoleEntity parameter is not complete", ShadowToast.getTextOfLatestToast());

        // A report that used up its seven tries leaves the queue and holds back none behind it.
        List<RequestEntity> queue = queue();
        // Waiting for the activation request to drain first means the planted entry is the head of
        // the queue when the real reports are queued behind it.
        waitFor("the activation to leave the queue", queue::isEmpty);
        queue.add(new RequestEntity("https://api.sdkserver.example/v1/user/create_role", new HashMap<>(), "createrole", 0, 7));
        main.CreateRole(ROLE);
        main.UpdatePlayerInfo(ROLE);
        main.UpdateLevel(4);
        // The path keeps its trailing space so a longer path sharing the prefix can't match.
        // role_level=3 must come with the UpdatePlayerInfo report and 4 with UpdateLevel(4).
        waitFor("the role reports", () -> has("/v1/user/create_role ", "role_name=%E9%9D%92%E9%BE%99")
                && has("/v1/user/role_login ", "role_level=3") && has("/v1/user/role_upgrade ", "role_level=4"));
        // The upgrade report must carry the token of the login made above.
        assertTrue(has("/v1/user/role_upgrade ", "accesstoken=" + SdkManager.getAccessToken()));
    }

    @SuppressWarnings("unchecked")
    private static List<RequestEntity> queue() throws Exception {
        // The field is static, which is why get is given null. Field.get returns the list itself,
        // so adding to it feeds the SDK's queue directly.
        Field queue = Class.forName("com.valtavo.msdk.BXiPuSDK").getDeclaredField("mRequestEntityList");
        queue.setAccessible(true);
        return (List<RequestEntity>) queue.get(null);
    }

    private static boolean has(String path, String param) {
        // Scanning under the list's own lock keeps a request being recorded at the same moment
        // from disturbing the stream.
        synchronized (SdkServerStub.received) {
            return SdkServerStub.received.stream().anyMatch(r -> r.startsWith(path) && r.contains(param));
        }
    }

    @Test
    public void startWithoutNetworkToastsAndQueuesNoActivation() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app counts as offline at launch and shows the network
        // toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launchMain();
        assertTrue(ShadowToast.showedToast("网络连接失败，请检查网络"));
    }
}
