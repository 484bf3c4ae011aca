/*
 * Shows a full-screen dialog with the text popup layout, a close button and a "not again" checkbox
 * wired to GameTextNotAgainListener, then sizes its window to the display in onStart. During view
 * creation it reads the long that x.e returns for "abc" and reports through c_2.a().j whether that
 * time falls on today.
 */
package com.naver.plug.ui.popup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.util.c_2;
import com.naver.plug.cafe.util.x;

public class GameTextPopupFragment extends DialogFragment
{
    public static GameTextPopupFragment newInstance()
    {
        GameTextPopupFragment fragment = new GameTextPopupFragment();

        // Empty arguments still make getArguments() non-null.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 표시할 Dialog 타입 정하기
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.fragment_game_text_popup, container, false);

        ImageView buttonClose = contentView.findViewById(R.id.iv_game_popup_close);
        buttonClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Close uses the activity's back handling rather than dismissing the dialog
                // directly.
                getActivity().onBackPressed();
            }
        });

        CheckBox checkNotAgain = contentView.findViewById(R.id.iv_game_popup_not_again);
        c_2.a().b(true);
        // Hiding the checkbox leaves its listener attached, but a GONE view receives no user taps.
        if (!c_2.a().r())
            checkNotAgain.setVisibility(View.GONE);
        long lastMillis = x.e(getActivity(), "abc");
        checkNotAgain.setOnCheckedChangeListener(GameTextNotAgainListener.create(this));

        if(DateUtils.isToday( lastMillis))
        {
            c_2.a().j(getClass().getSimpleName() + ": Today!!!");
        }
        else
        {
            c_2.a().j(getClass().getSimpleName() + ": Not Today!!!");
        }

        return contentView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is embedded rather than shown as a dialog.
        if (dialog != null)
        {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The full display size in pixels from getSize, for example 720 by 1280, overrides the
            // window's default size.
            dialog.getWindow().setLayout(size.x, size.y);
            dialog.getWindow().setWindowAnimations(R.style.GamePopupAnimation_Window);
        }
    }


}
