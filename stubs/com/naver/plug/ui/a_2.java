package com.naver.plug.ui;

import android.app.Fragment;

import com.naver.plug.ui.article.detail.cafe.a;

/**
 * Stand-in for the cafe SDK's presenter factory.
 */
public class a_2 {

    public static a a(Fragment fragment) {
        return new a(fragment.getClass().getSimpleName());
    }
}
