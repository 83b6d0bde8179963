/*
 * Log-style methods v, d, i, w and e, all with empty bodies, so calls write nothing; TAG is this
 * class's simple name.
 */
package com.valvanor.mobile.gen.next.mangpata;

public class NGMCLogger {
    public static final String TAG = NGMCLogger.class.getSimpleName();

    public static void v(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }
}
