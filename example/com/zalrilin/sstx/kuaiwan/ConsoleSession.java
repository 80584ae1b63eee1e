/*
 * Runs MainActivity interactively under Robolectric. main runs the session test through JUnit, and
 * session reads standard input line by line, hands each line to run, then calls pass to advance
 * both the looper and the wall clock. Open activities are kept on a stack of Screen records. pass
 * turns each start an activity recorded into a live controller through open, and close tears down
 * finishing screens and hands their result to the parent. After every 50 ms step, report prints
 * only what is new: toasts, dialogs and the top-screen description are compared against the
 * counters kept in fields.
 */
package com.zalrilin.sstx.kuaiwan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.valtavo.msdk.custom.view.MenuBallImageView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;

import server.SdkServerStub;

/**
 * Example session, started by ./start: MainActivity under Robolectric with the SDK servers' stand-in.
 * Each line of standard input plays the Unity engine (a bridge call) or the device's touch; after it,
 * what changed is printed: the screen on top, toasts, dialogs ([Unity] and [server] lines come as they happen).
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleSession {

    /**
     * Runs the session as a JUnit test so the Robolectric runner sets up the Android environment.
     * Each failure's trace is printed, and the exit status is 0 only when the test passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(ConsoleSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** An open screen, and who opened it for which request. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        /**
         * parent and started stay null for the first screen built in session, and close checks
         * started before handing back any result.
         */
        Activity parent;
        IntentForResult started;
    }

    /**
     * Stack of open screens with the newest at the head: push and peek both work on the head, so
     * peek is always the screen on top.
     */
    private final LinkedList<Screen> screens = new LinkedList<>();
    private MainActivity main;
    /**
     * Count of toasts already printed; report compares it with the shadow's running total so it
     * prints only new ones.
     */
    private int toasts;
    /**
     * Index into the shown-dialog list; dialogs before it have already been printed.
     */
    private int dialogs;
    /**
     * Last screen description printed; it starts empty, so the first report always prints a screen
     * line.
     */
    private String shown = "";

    @Test
    public void session() throws Exception {
        SdkServerStub.start();
        Screen first = new Screen();
        first.controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = (MainActivity) first.controller.get();
        screens.push(first);
        // One second of looper and real time lets startup work finish, and the first screen is
        // printed before the prompt lines.
        pass(1000);
        System.out.println("# Unity: Login | Init | LoginOut | Exit | UpdatePlayerInfo <json> | CreateRole <json> | UpdateLevel <n> | Pay <amount> <callback>");
        System.out.println("# touch: type <id> <text> | tap <id or text> | ball | link <url> | back | wait <ms>");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input, and blank lines and lines starting with # are skipped, so a
        // script piped in can carry comments.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits at the first space only: for 'UpdatePlayerInfo {"a": 1}' the command is
            // UpdatePlayerInfo and the whole JSON stays in the second word.
            String[] words = line.split(" ", 2);
            // Kept when run throws; the failing line is printed with ! and the session still lets
            // 1000 ms pass before the next line.
            long time = 1000;
            try {
                time = run(words[0], words.length > 1 ? words[1].trim() : "");
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            pass(time);
        }
    }

    /** Carries out one line; answers how long to let the app run afterwards. */
    private long run(String command, String rest) {
        // Unity commands call the bridge methods on main directly, whatever screen is on top;
        // touch commands act on views that find locates.
        switch (command) {
            case "Login": main.Login(); break;
            case "Init": main.Init(); break;
            case "LoginOut": main.LoginOut(); break;
            case "Exit": main.Exit(); break;
            case "UpdatePlayerInfo": main.UpdatePlayerInfo(rest); break;
            case "CreateRole": main.CreateRole(rest); break;
            // A level that is not a number throws NumberFormatException, which session prints as !
            // before the default wait.
            case "UpdateLevel": main.UpdateLevel(Integer.parseInt(rest)); break;
            case "Pay": main.Pay(rest); break;
            case "type":
                // Splits the id from the text at the first space, so 'type xp_et_login_password a
                // b' sets 'a b'; with no text given, the field is cleared.
                String[] field = rest.split(" ", 2);
                ((EditText) find(field[0])).setText(field.length > 1 ? field[1] : "");
                break;
            case "tap": tap(find(rest)); break;
            case "ball": ball().performClick(); break;
            case "link":
                // The link is first offered to the page's WebViewClient, as a tap inside the page
                // would be; it is loaded into the page only when the client does not take it over.
                WebView page = webView(top().getWindow().getDecorView());
                if (!page.getWebViewClient().shouldOverrideUrlLoading(page, rest)) {
                    page.loadUrl(rest);
                }
                break;
            case "back":
                // A back press cancels the latest dialog while it shows; otherwise it goes to the
                // top activity's onBackPressed.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                } else {
                    top().onBackPressed();
                }
                break;
            // wait returns its argument as the time to pass; every other command returns 1000 ms.
            case "wait": return Long.parseLong(rest);
            default: System.out.println("! unknown command " + command);
        }
        return 1000;
    }

    /** Lets the given time pass, on the clock and for the threads, opening and closing screens as asked. */
    private void pass(long millis) throws Exception {
        // Advances in 50 ms steps. idleFor moves the paused main looper's clock and runs whatever
        // is due, and the sleep gives threads off the main looper real time to answer. A millis of
        // 0 makes no step at all.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // Iterates over a copy because open pushes onto screens inside this loop.
            for (Screen screen : new ArrayList<>(screens)) {
                // Robolectric hands back the latest start first; they open in the order they were started
                LinkedList<IntentForResult> starts = new LinkedList<>();
                // Each push goes onto the head, which reverses the returned order, so starts runs
                // from the first started to the last. Plain starts are drained here as well, and
                // close later tells them apart by request code.
                for (IntentForResult started; (started = shadowOf(screen.controller.get()).getNextStartedActivityForResult()) != null; ) {
                    starts.push(started);
                }
                for (IntentForResult started : starts) {
                    open(screen.controller.get(), started);
                }
            }
            // Finishing screens are closed only after all new starts are opened, again over a copy
            // because close removes entries from screens.
            for (Screen screen : new ArrayList<>(screens)) {
                if (screen.controller.get().isFinishing()) {
                    close(screen);
                }
            }
            report();
        }
    }

    private void open(Activity parent, IntentForResult started) throws Exception {
        ComponentName component = started.intent.getComponent();
        // An intent with no explicit component in this app's package, such as an implicit view
        // intent, is only printed and never run.
        if (component == null || !component.getPackageName().equals(main.getPackageName())) {
            System.out.println("system: would open " + started.intent);
            return;
        }
        // The current top is paused, not stopped, before the new screen is set up on top of it.
        screens.peek().controller.pause();
        Screen screen = new Screen();
        screen.parent = parent;
        screen.started = started;
        // The class named in the intent is loaded by name and built with that intent, so the new
        // activity reads the extras its starter put in.
        screen.controller = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), started.intent).setup();
        screens.push(screen);
    }

    private void close(Screen screen) {
        // Only the top screen is resumed, so only the top one needs pausing; a covered screen was
        // already paused by open.
        boolean wasTop = screen == screens.peek();
        screens.remove(screen);
        if (wasTop) {
            screen.controller.pause();
        }
        screen.controller.stop().destroy();
        Activity closed = screen.controller.get();
        // A result goes back only for a start with request code 0 or more whose parent is still
        // alive. receiveResult delivers the closed activity's result code and data to the parent's
        // onActivityResult.
        if (screen.started != null && screen.started.requestCode >= 0 && !screen.parent.isFinishing()) {
            shadowOf(screen.parent).receiveResult(screen.started.intent, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        }
        // The new top is resumed only when the closed screen was on top; closing a covered screen
        // leaves the top as it was.
        if (wasTop && !screens.isEmpty()) {
            screens.peek().controller.resume();
        }
    }

    private void report() {
        // shownToastCount keeps growing for the whole run. When it has risen, only the latest
        // toast's text is printed, so two toasts in one 50 ms step produce a single line.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // dialogs carries over between calls, so each shown dialog is printed exactly once, in the
        // order it was shown.
        for (; dialogs < all.size(); dialogs++) {
            Dialog dialog = all.get(dialogs);
            if (dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                // Alert dialogs print their message and both button labels; any other dialog, such
                // as LoadingDialog, prints only its class name.
                System.out.println("dialog: " + shadowOf(alert).getMessage() + " [" + alert.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                        + "] [" + alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
            } else {
                System.out.println("dialog: " + dialog.getClass().getSimpleName());
            }
        }
        // The screen line is printed only when the description changes, so a screen that stays the
        // same prints once.
        String now = screens.isEmpty() ? "none" : describe(top());
        if (!now.equals(shown)) {
            shown = now;
            System.out.println("screen: " + now);
        }
    }

    /**
     * Builds the text from the activity's class name. It adds the URL of the first visible
     * WebView, the drawable size of the view with id xp_notify_iv_content, and, for main only, the
     * ball and the texts of its open menu.
     */
    private String describe(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName());
        WebView page = webView(activity.getWindow().getDecorView());
        if (page != null) {
            text.append(" showing ").append(page.getUrl());
        }
        ImageView picture = (ImageView) first(activity.getWindow().getDecorView(), v -> "xp_notify_iv_content".equals(idName(v)));
        if (picture != null) {
            Drawable image = picture.getDrawable();
            // A null drawable means the picture has not been set yet; otherwise its intrinsic size
            // is shown, for example 'with a picture of 600x400'.
            text.append(image == null ? " with no picture yet" : " with a picture of " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight());
        }
        // The ball is looked for only in main's window, so no other screen ever reports it.
        MenuBallImageView ball = activity == main ? ball() : null;
        if (ball != null) {
            text.append(", with the ball");
            if (ball.popupWindow != null && ball.popupWindow.isShowing()) {
                List<String> items = new ArrayList<>();
                texts(ball.popupWindow.getContentView(), items);
                text.append(" and its menu ").append(items);
            }
        }
        return text.toString();
    }

    /**
     * Head of the stack; this requires at least one open screen.
     */
    private Activity top() {
        return screens.peek().controller.get();
    }

    /**
     * Returns the first visible MenuBallImageView in main's window, or null when none is visible.
     */
    private MenuBallImageView ball() {
        return (MenuBallImageView) first(main.getWindow().getDecorView(), v -> v instanceof MenuBallImageView);
    }

    private static WebView webView(View root) {
        return (WebView) first(root, v -> v instanceof WebView);
    }

    /** A shown view by its id name or its text: in the latest dialog, the ball's menu, then the top screen. */
    private View find(String name) {
        // The roots are searched in this order, so a button in a showing dialog wins over a view
        // with the same text on the screen below.
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        MenuBallImageView ball = ball();
        if (ball != null && ball.popupWindow != null && ball.popupWindow.isShowing()) {
            roots.add(ball.popupWindow.getContentView());
        }
        roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            // A view matches on its resource entry name or on its exact text; within one root, the
            // first match in depth-first order wins.
            View view = first(root, v -> name.equals(idName(v)) || (v instanceof TextView && name.contentEquals(((TextView) v).getText())));
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name + " on screen");
    }

    /** A tap goes to the nearest view that listens, or to the list item it is in. */
    private static void tap(View view) {
        // Walks up through the parents. For a label inside a list row, the first ancestor whose
        // parent is an AdapterView is the row, and the list's item click fires for that row's
        // position.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Fallback used when no ancestor has a click listener and none sits directly in a list.
        view.performClick();
    }

    private static String idName(View view) {
        try {
            // Ids below 0x01000000, View.NO_ID included, give an empty name without asking the
            // resources. A lookup that throws also gives an empty name, so such views never match
            // by id.
            return view.getId() < 0x01000000 ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Searches depth-first, testing a parent before its children. A view that is not VISIBLE is
     * skipped along with all its children, so a GONE list never matches.
     */
    private static View first(View view, Predicate<View> match) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = first(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects every TextView's text in depth-first order; unlike first, it does not check
     * visibility.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
