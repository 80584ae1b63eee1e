/*
 * Exercises the SDK's login screen, its saved-accounts list and the floating menu ball, all
 * reached from MainActivity. setUp clears the current user and the stored accounts, launches
 * MainActivity and waits for the config fetch to store a pay URL. Each test therefore starts
 * logged out, with an empty account list and a loaded config. Results are read back from
 * SdkManager's static state, the text printed for Unity, the activities started and the view tree.
 * findBall searches that view tree for the ball.
 */
package com.zalrilin.sstx.kuaiwan;

import static com.zalrilin.sstx.kuaiwan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.entity.UserEntity;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.ui.LoginActivity;
import com.valtavo.msdk.ui.WebNotifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import sdk.SdkManager;
import server.SdkServerStub;

/** Jobs 3 (login), 4 (saved accounts) and 5 (floating ball). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Kept so a test can pause and resume MainActivity, which is how the ball's popup gets hidden.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        setUpServer();
        SdkManager.setCurrentUser(null);
        // Emptying the saved accounts, not just the current user, keeps one test's stored login
        // out of the next test's list.
        SdkManager.setUsers(RuntimeEnvironment.getApplication(), new ArrayList<>());
        controller = launchMain();
        main = controller.get();
        // An empty pay URL means the config has not arrived yet. Waiting keeps later steps from
        // running before the fetched settings are stored.
        waitFor("the config", () -> !SdkManager.getPayUrl(main).isEmpty());
    }

    /**
     * Depth-first search for the first MenuBallImageView. It returns null when no ball is
     * attached, which the last test relies on to show the ball was removed.
     */
    private static MenuBallImageView findBall(View view) {
        if (view instanceof MenuBallImageView) {
            return (MenuBallImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MenuBallImageView ball = findBall(((ViewGroup) view).getChildAt(i));
                if (ball != null) {
                    return ball;
                }
            }
        }
        return null;
    }

    @Test
    public void loginSetsUserSavesItTellsUnityShowsBallAndNotices() throws Exception {
        LoginActivity login = logIn(main, "player1", "secret");

        UserEntity user = SdkManager.getCurrentUser();
        assertEquals("player1", user.getUsername());
        assertFalse(user.getAccesstoken().isEmpty());
        // The login result reaches Unity as a query-style string. Token and timestamp vary per
        // run, so only the fixed pieces and the openid are matched.
        assertTrue(printed().contains("OnLogin(r=jinzhan&token="));
        assertTrue(printed().contains("&openid=" + user.getOpenid() + "&timestamp="));
        assertNotNull(findBall(main.getWindow().getDecorView()));
        assertTrue(follow(login, WebNotifyActivity.class).getIntent().getStringExtra("url").endsWith("/notice"));

        // the accounts file keeps the user for the next start
        SdkManager.getUsers().clear();
        // Clearing the in-memory list first means the user can only come back from the stored
        // accounts file.
        SdkManager.loadQqAccounts(main);
        assertEquals("player1", SdkManager.getUsers().get(0).getUsername());
        assertEquals("secret", SdkManager.getUsers().get(0).getPassword());
    }

    @Test
    public void emptyFieldToastsAndSendsNothing() throws Exception {
        LoginActivity login = openLogin(main);
        // An empty password with a filled account still counts as missing input.
        tapLogin(login, "player2", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // No request carries the typed username, so validation stopped the login before it reached
        // the server.
        assertTrue(SdkServerStub.received.stream().noneMatch(r -> r.contains("username=player2")));
    }

    @Test
    public void refusedLoginShowsServersMessage() throws Exception {
        // player3 logs in once with the right password and is then dropped from memory only, so
        // the wrong password is tried against an account the stub already knows.
        logIn(main, "player3", "right");
        SdkManager.setCurrentUser(null);
        LoginActivity login = openLogin(main);
        tapLogin(login, "player3", "wrong");
        // The refusal toast only appears after the server replies, hence the wait instead of a
        // direct check.
        waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(SdkManager.getCurrentUser());
    }

    @Test
    public void savedAccountsFillTheFieldsAndAreDeletedAfterAsking() throws Exception {
        SdkManager.setUsers(main, new ArrayList<>(Arrays.asList(
                new UserEntity("alice", "pw-a", "oa", "ta"), new UserEntity("bob", "pw-b", "ob", "tb"))));
        LoginActivity login = openLogin(main);
        ListView list = (ListView) view(login, "xp_lv_login_users");
        // The ListView builds its row views only when measured and laid out, so this gives one
        // child per saved user: two here.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());

        // Position 1 is bob. Clicking a row copies its username and password into the two fields.
        shadowOf(list).performItemClick(1);
        assertEquals("bob", ((EditText) view(login, "xp_et_login_account")).getText().toString());
        assertEquals("pw-b", ((EditText) view(login, "xp_et_login_password")).getText().toString());

        // The list hands the row it made for alice over to bob, as it does when it recycles rows.
        View row = list.getAdapter().getView(1, list.getChildAt(0), list);
        row.findViewById(com.startobj.util.common.SOCommonUtil.getRes4Id(login, "xp_ib_userlist_del")).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除该账号吗？", shadowOf(ask).getMessage().toString());
        // Confirming removes the account and clears the account field, leaving only alice.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SdkManager.getUsers().size());
        assertEquals("", ((EditText) view(login, "xp_et_login_account")).getText().toString());
        // Keeping the old reference shows that loadQqAccounts swaps in a new list read from
        // storage, and that storage now holds only alice.
        Object shown = SdkManager.getUsers();
        SdkManager.loadQqAccounts(main);
        assertNotSame(shown, SdkManager.getUsers());
        assertEquals("alice", SdkManager.getUsers().get(0).getUsername());

        // Laying out again rebuilds the rows from the shortened list, so child 0 is alice's row.
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(com.startobj.util.common.SOCommonUtil.getRes4Id(login, "xp_ib_userlist_del")).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkManager.getUsers().isEmpty());
        // With no accounts left, the list hides itself.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void ballOpensItsMenuWhoseItemsOpenTheBrowser() throws Exception {
        logIn(main, "player4", "secret");
        MenuBallImageView ball = findBall(main.getWindow().getDecorView());
        ball.performClick();
        // The popup's content is a RadioGroup of three items, and item 1 is the one checked here.
        assertTrue(ball.popupWindow.isShowing());
        RadioGroup menu = (RadioGroup) ball.popupWindow.getContentView();
        assertEquals(3, menu.getChildCount());
        assertEquals("客服", ((android.widget.RadioButton) menu.getChildAt(1)).getText().toString());

        menu.getChildAt(1).performClick();
        // Item 1 starts BrowserActivity with its page passed in the url extra.
        assertEquals("https://api.sdkplatform.example/service", follow(main, BrowserActivity.class).getIntent().getStringExtra("url"));

        // Pausing MainActivity dismisses the popup. Resuming brings the activity back for the
        // second login below.
        controller.pause();
        assertFalse(ball.popupWindow.isShowing());
        controller.resume();

        // a second login first logs the user out and removes the ball
        main.Login();
        assertNull(SdkManager.getCurrentUser());
        assertNull(findBall(main.getWindow().getDecorView()));
    }
}
