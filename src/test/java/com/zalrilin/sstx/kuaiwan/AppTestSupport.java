/*
 * Test helpers. A static block copies everything written to System.out into a buffer, and printed
 * returns it since the last reset. waitFor drives the main looper until a condition holds. The
 * launch helpers build activities as Android would and walk through the login flow; they rely on
 * the starting activity having recorded its starts.
 */
package com.zalrilin.sstx.kuaiwan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import server.SdkServerStub;

/** What the tests share: the server stand-in, what Unity was sent, waiting on the main looper. */
public class AppTestSupport {

    /** A whole role, as the game hands it over. */
    public static final String ROLE = "{\"zoneId\":\"s1\",\"zoneName\":\"一区\",\"roleId\":\"r9\","
            + "\"roleName\":\"青龙\",\"roleLevel\":\"3\",\"vip\":\"1\",\"balance\":\"100\"}";

    /**
     * ByteArrayOutputStream synchronizes its own methods on itself, the same lock that printed and
     * setUpServer take.
     */
    private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    static {
        PrintStream console = System.out;
        // Installed once, when the class loads. Each byte goes both to the buffer and to the real
        // console, and autoflush pushes output at every println.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                out.write(b);
                console.write(b);
            }
        }, true));
    }

    /** Starts the server stand-in (once) and forgets what was printed so far. */
    public static void setUpServer() throws Exception {
        SdkServerStub.start();
        synchronized (out) {
            out.reset();
        }
    }

    public static String printed() {
        synchronized (out) {
            return out.toString();
        }
    }

    /** Lets queued main-thread work run until the condition holds, for at most 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, 20000 ms after the call. The condition is checked after
        // each idle, so one that already holds returns after a single idle.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idle runs every task due now without moving the clock, so work posted with a delay
            // waits until the clock is advanced.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Once the time is up, the assertion fails with the label and ends the test.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    public static ActivityController<MainActivity> launchMain() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity removes each intent it returns, so intents for other classes are
        // skipped and gone.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertTrue("no " + type.getSimpleName() + " started", intent != null);
        // Built with the found intent and taken through setup, so the activity is created, started
        // and resumed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Unity asks for the login screen; the user types and taps login. */
    public static LoginActivity openLogin(MainActivity main) throws Exception {
        main.Login();
        // Idles once so that work Login posted to the main looper runs before follow looks for the
        // started LoginActivity.
        shadowOf(Looper.getMainLooper()).idle();
        return follow(main, LoginActivity.class);
    }

    public static void tapLogin(LoginActivity login, String account, String password) {
        type(login, "xp_et_login_account", account);
        type(login, "xp_et_login_password", password);
        // performClick runs the button's listener at once; the server's answer arrives later, and
        // logIn waits for it.
        view(login, "xp_btn_login").performClick();
    }

    /** A whole login through the login screen and the server stand-in. */
    public static LoginActivity logIn(MainActivity main, String account, String password) throws Exception {
        LoginActivity login = openLogin(main);
        tapLogin(login, account, password);
        // Finishing signals success, because onLoginSuccess calls finish while errors only show a
        // toast; a failed login therefore times out here.
        waitFor("the login", login::isFinishing);
        return login;
    }

    public static View view(Activity activity, String idName) {
        // The id is looked up by resource name through SOCommonUtil, then searched for among the
        // activity's views.
        return activity.findViewById(SOCommonUtil.getRes4Id(activity, idName));
    }

    public static void type(Activity activity, String idName, String text) {
        ((EditText) view(activity, idName)).setText(text);
    }
}
