/*
 * Responds to the text popup's "not again" checkbox by giving x.a the key "abc" with
 * System.currentTimeMillis() when checked or 0L when unchecked. 0L is the epoch start, far from
 * today for DateUtils.isToday. Each change also goes to c_2.a().j together with the class name.
 */
package com.naver.plug.ui.popup;

import android.widget.CompoundButton;

import com.naver.plug.cafe.util.c_2;
import com.naver.plug.cafe.util.x;

final class GameTextNotAgainListener implements CompoundButton.OnCheckedChangeListener
{
    private final GameTextPopupFragment fragment;

    private GameTextNotAgainListener(GameTextPopupFragment fragment)
    {
        this.fragment = fragment;
    }

    public static CompoundButton.OnCheckedChangeListener create(GameTextPopupFragment fragment)
    {
        return new GameTextNotAgainListener(fragment);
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
