package com.startobj.util.device;

import android.content.Context;

/**
 * Replacement for the startobj utility library: dp to pixels.
 */
public class SODensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
