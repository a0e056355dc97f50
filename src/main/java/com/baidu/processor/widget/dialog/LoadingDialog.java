/*
 * Shows a small looping Lottie spinner in a transparent dialog. The animation runs only while the
 * dialog is shown: show starts it and dismiss cancels it.
 */
package com.baidu.processor.widget.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.processor.util.UiUtil;
import com.baiduyun.api.R;

public class LoadingDialog extends Dialog {
    private LottieAnimationView mLoadingProgressBar;

    public LoadingDialog(Context context) {
        super(context, R.style.TransparentDialog);
        FrameLayout frameLayout = new FrameLayout(context);
        mLoadingProgressBar = new LottieAnimationView(context);
        // The spinner is a 16dp square centred in a frame that fills the dialog's content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UiUtil.dip2px(context, 16),
                UiUtil.dip2px(context, 16));
        layoutParams.gravity = Gravity.CENTER;
        mLoadingProgressBar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The animation repeats forever, so it stops only through cancelAnimation in dismiss.
        mLoadingProgressBar.setRepeatCount(ValueAnimator.INFINITE);
        mLoadingProgressBar.setDuplicateParentStateEnabled(true);
        frameLayout.addView(mLoadingProgressBar, layoutParams);
        setContentView(frameLayout);
        mLoadingProgressBar.setAnimation("ugc_red_loading.json");
    }

    @Override
    public void show() {
        // The window is shown first and playback starts after; dismiss keeps the same order.
        super.show();
        mLoadingProgressBar.playAnimation();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        mLoadingProgressBar.cancelAnimation();
    }
}
