package com.naver.plug.cafe.util;

import android.content.Context;

/**
 * Stand-in for the cafe SDK's preferences: a long per key in SharedPreferences, 0 when absent.
 */
public class x {

    private static final String PREFERENCES = "glink";

    public static void a(Context context, String key, long value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static long e(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
