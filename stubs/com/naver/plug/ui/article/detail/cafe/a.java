package com.naver.plug.ui.article.detail.cafe;

import com.naver.plug.cafe.util.c_2;

/**
 * Stand-in for the article popup's presenter: a, b, c and d follow its fragment's life cycle
 * (view created, resumed, paused, destroyed), each logged under "Glink".
 */
public class a {

    private final String owner;

    public a(String owner) {
        this.owner = owner;
    }

    public void a() {
        c_2.a().j(owner + ": presenter started");
    }

    public void b() {
        c_2.a().j(owner + ": presenter resumed");
    }

    public void c() {
        c_2.a().j(owner + ": presenter paused");
    }

    public void d() {
        c_2.a().j(owner + ": presenter destroyed");
    }
}
