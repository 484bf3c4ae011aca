/*
 * Shows a full-screen dialog holding the article popup layout, with a close button and a "not
 * again" checkbox wired to ArticleNotAgainListener. While the view is built, it reads the long
 * that x.e returns for "abc" and reports through c_2.a().j whether that time falls on today. Once
 * the view exists, it creates a presenter with a_2.a(this) and drives it through the lifecycle:
 * a() after view creation, b() before resume, c() after pause and d() before destroy.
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
import com.naver.plug.ui.a_2;

public class ArticlePopupFragment extends DialogFragment
{
    public static ArticlePopupFragment newInstance()
    {
        ArticlePopupFragment fragment = new ArticlePopupFragment();

        // The arguments Bundle is empty, but setting it means getArguments() is non-null.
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
        View contentView = inflater.inflate(R.layout.fragment_web_view_article_popup, null, false);

        ImageView buttonClose = contentView.findViewById(R.id.iv_game_popup_close);
        buttonClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Close goes through the host activity's back handling instead of dismissing the
                // dialog directly.
                getActivity().onBackPressed();
            }
        });

        CheckBox checkNotAgain = contentView.findViewById(R.id.iv_game_popup_not_again);
        c_2.a().b(true);
        if (!c_2.a().r())
            checkNotAgain.setVisibility(View.GONE);
        long lastMillis = x.e(getActivity(), "abc");
        checkNotAgain.setOnCheckedChangeListener(ArticleNotAgainListener.create(this));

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
        // getDialog() is null when the fragment is not shown as a dialog, and then no window
        // sizing happens.
        if (dialog != null)
        {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The window takes the display size in pixels from getSize, for example 1080 by 1920
            // on such a display, on top of the full-screen theme.
            dialog.getWindow().setLayout(size.x, size.y);
            dialog.getWindow().setWindowAnimations(R.style.GamePopupAnimation_Window);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        c_2.a().j(getClass().getSimpleName() + ": onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // presenter is first assigned here, so onResume, onPause and onDestroy rely on
        // onViewCreated having run before them.
        presenter = a_2.a(this);
        presenter.a();
    }

    @Override
    public void onResume()
    {
        presenter.b();

        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        presenter.c();
    }

    @Override
    public void onDestroy()
    {
        presenter.d();

        super.onDestroy();
    }

    private com.naver.plug.ui.article.detail.cafe.a presenter;
}
