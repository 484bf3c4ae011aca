package com.naver.plug.cafe.util;

import android.util.Log;

/**
 * Stand-in for the cafe SDK's shared settings: one object whose flag b sets and r reads, and
 * whose j logs under "Glink".
 */
public class c_2 {

    private static final c_2 instance = new c_2();

    private boolean flag;

    public static c_2 a() {
        return instance;
    }

    public void b(boolean flag) {
        this.flag = flag;
    }

    public boolean r() {
        return flag;
    }

    public void j(String text) {
        Log.d("Glink", text);
    }
}
