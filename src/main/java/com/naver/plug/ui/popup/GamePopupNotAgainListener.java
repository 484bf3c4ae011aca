/*
 * Tracks the game popup's "not again" checkbox. On each change it hands x.a the key "abc" with
 * System.currentTimeMillis() when checked or 0L when cleared. It then passes c_2.a().j a line such
 * as "GamePopupFragment: true".
 */
package com.naver.plug.ui.popup;

import android.widget.CompoundButton;

import com.naver.plug.cafe.util.c_2;
import com.naver.plug.cafe.util.x;

final class GamePopupNotAgainListener implements CompoundButton.OnCheckedChangeListener
{
    private final GamePopupFragment fragment;

    private GamePopupNotAgainListener(GamePopupFragment fragment)
    {
        this.fragment = fragment;
    }

    public static CompoundButton.OnCheckedChangeListener create(GamePopupFragment fragment)
    {
        return new GamePopupNotAgainListener(fragment);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(isChecked)
        {
            x.a(fragment.getActivity(), "abc", System.currentTimeMillis());
        }
        else
        {
            x.a(fragment.getActivity(), "abc", 0L);
        }
        c_2.a().j(fragment.getClass().getSimpleName() + ": " + isChecked);
    }
}
