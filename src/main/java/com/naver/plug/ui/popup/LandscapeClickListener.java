package com.naver.plug.ui.popup;

import android.view.View;

/**
 * Shared stateless instance. Setting it makes the image clickable, so taps stop at the image and
 * do nothing.
 */
final class LandscapeClickListener implements View.OnClickListener
{
    public static View.OnClickListener getInstance()
    {
        return instance;
    }

    @Override
    public void onClick(View v)
    {
        // Taps on the image are consumed without any action.
    }

    private LandscapeClickListener()
    {
    }

    private static final LandscapeClickListener instance = new LandscapeClickListener();
}
