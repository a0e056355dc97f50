/*
 * Transparent loading dialog that stacks a looping Lottie animation above a white caption. The
 * caption is held in a field and copied into the view only in show. Text set while the dialog is
 * visible therefore appears only at the next show.
 */
package com.baidu.processor.widget.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.processor.util.UiUtil;
import com.baiduyun.api.R;

public class MergeLoading extends Dialog {
    private LottieAnimationView mLoadingProgressBar;
    private TextView mTextView;
    private String mContent;

    public MergeLoading(Context context) {
        super(context, R.style.TransparentDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mTextView = new TextView(context);
        // Top padding is 25 raw pixels, not dp, while setTextSize(16) is in sp, so the gap and the
        // text scale differently across screens.
        mTextView.setPadding(0, 25, 0, 0);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(16);
        mLoadingProgressBar = new LottieAnimationView(context);
        // The animation spans the full width and is 20dp tall. It is added first so that it sits
        // above the caption.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UiUtil.dip2px(context, 20));
        mLoadingProgressBar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mLoadingProgressBar.setRepeatCount(ValueAnimator.INFINITE);
        mLoadingProgressBar.setDuplicateParentStateEnabled(true);
        mLoadingProgressBar.setLayoutParams(layoutParams);
        layout.addView(mLoadingProgressBar);
        layout.addView(mTextView);
        setContentView(layout);
        mLoadingProgressBar.setAnimation("ugc_red_loading.json");
    }

    public void setLoadingText(String text) {
        // The text is only stored here; if it is null or never set, show leaves the caption empty.
        mContent = text;
    }

    @Override
    public void show() {
        super.show();
        mLoadingProgressBar.playAnimation();
        mTextView.setText(mContent);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mLoadingProgressBar.cancelAnimation();
    }
}
