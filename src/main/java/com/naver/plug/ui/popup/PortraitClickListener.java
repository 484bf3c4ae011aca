package com.naver.plug.ui.popup;

import android.view.View;

/**
 * Shared stateless instance. Setting it makes the image clickable, so taps stop at the image and
 * do nothing.
 */
final class PortraitClickListener implements View.OnClickListener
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

    private PortraitClickListener()
    {
    }

    private static final PortraitClickListener instance = new PortraitClickListener();
}
