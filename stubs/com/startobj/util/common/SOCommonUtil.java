package com.startobj.util.common;

import android.content.Context;

/**
 * Replacement for the startobj utility library: resources looked up by name in the app's package.
 */
public class SOCommonUtil {

    public static boolean hasContext(Context context) {
        return context != null;
    }

    public static int getRes4Id(Context context, String name) {
        return getRes(context, name, "id");
    }

    public static int getRes4Lay(Context context, String name) {
        return getRes(context, name, "layout");
    }

    public static int getRes4Dra(Context context, String name) {
        return getRes(context, name, "drawable");
    }

    public static String S(Context context, String name) {
        return context.getString(getRes(context, name, "string"));
    }

    private static int getRes(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
