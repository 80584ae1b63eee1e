package com.startobj.util.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Replacement for the startobj utility library: short and long toasts.
 */
public class SOToastUtil {

    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastShowLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
