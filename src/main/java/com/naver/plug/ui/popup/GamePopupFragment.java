/*
 * Shows a full-screen dialog with one of two images, picked by the current screen orientation and
 * picked again when the configuration changes. It also has a close button and a "not again"
 * checkbox wired to GamePopupNotAgainListener. onCreateView must fill landscapeImage and
 * portraitImage before updateImageForOrientation runs, because that method uses both. It reads the
 * long that x.e returns for "abc" and reports through c_2.a().j whether it falls on today. onStart
 * then stretches the dialog window to the display size.
 */
package com.naver.plug.ui.popup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.content.res.Resources;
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

public class GamePopupFragment extends DialogFragment
{
    public static GamePopupFragment newInstance()
    {
        GamePopupFragment fragment = new GamePopupFragment();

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
        View contentView = inflater.inflate(R.layout.fragment_game_popup, container, false);

        landscapeImage = contentView.findViewById(R.id.iv_game_popup_landscape);
        portraitImage = contentView.findViewById(R.id.iv_game_popup_portrait);

        updateImageForOrientation();

        long lastMillis = x.e(getActivity(), "abc");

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
        if (!c_2.a().r())
            checkNotAgain.setVisibility(View.GONE);
        checkNotAgain.setOnCheckedChangeListener(GamePopupNotAgainListener.create(this));

        if(DateUtils.isToday(lastMillis))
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
        // getDialog() is null when the fragment is embedded rather than shown as a dialog, and
        // then no window is sized.
        if (dialog != null)
        {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // setLayout gets the display size in pixels, for example 1920 by 1080 in landscape on
            // such a display, and onStart recomputes it every time the fragment starts.
            dialog.getWindow().setLayout(size.x, size.y);
            dialog.getWindow().setWindowAnimations(R.style.GamePopupAnimation_Window);
        }
    }

    /**
     * Makes the matching image visible and hides the other one.
     */
    private void updateImageForOrientation()
    {
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        // Any orientation other than landscape, including portrait and undefined, takes the
        // portrait branch.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            landscapeImage.setVisibility(View.VISIBLE);
            portraitImage.setVisibility(View.GONE);
            // Setting a click listener also makes the image clickable, so taps on it are consumed
            // by the empty listener instead of reaching views behind it.
            landscapeImage.setOnClickListener(LandscapeClickListener.getInstance());
        }
        else
        {
            portraitImage.setVisibility(View.VISIBLE);
            landscapeImage.setVisibility(View.GONE);
            portraitImage.setOnClickListener(PortraitClickListener.getInstance());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);

        // This is reached only when the host activity handles the change itself instead of being
        // recreated, so the existing images need this refresh.
        updateImageForOrientation();
    }

    /**
     * Set in onCreateView and null until then.
     */
    ImageView landscapeImage;
    ImageView portraitImage;
}
