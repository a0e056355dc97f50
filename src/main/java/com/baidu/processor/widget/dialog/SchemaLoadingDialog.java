/*
 * Full-screen loading dialog built from a layout that holds a Lottie animation, a title and a
 * cancel view. The constructor fixes the window features before content is set, then wires the
 * caller's cancel listener. After that, setters change the title, the animation asset, the cancel
 * view's visibility, and the size or margins of each view. dismiss stops the animation before
 * closing the window.
 */
package com.baidu.processor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.ugc.utils.BdLog;
import com.baiduyun.api.R;

public class SchemaLoadingDialog extends Dialog {
    private TextView mCancel;
    private TextView mTitleTV;
    private LottieAnimationView mAnimation;


    public SchemaLoadingDialog(@NonNull Context context, View.OnClickListener cancelListener) {
        super(context, R.style.GuideDialog);
        // Window features must be requested before the setContentView call in init, or the
        // platform throws; that is why this runs ahead of init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  //全屏
        init(cancelListener);
    }


    private void init(View.OnClickListener cancelListener) {
        setContentView(R.layout.loading_dialog);
        mCancel = findViewById(R.id.cancel_loading);
        mTitleTV = findViewById(R.id.title_tv);
        mAnimation = findViewById(R.id.ugc_loading_progress_anim);
        mAnimation.useHardwareAcceleration(true);
        // The listener is the cancel view's whole click action, so closing the dialog is left to
        // it.
        mCancel.setOnClickListener(cancelListener);
    }

    public void setTitleText(int resId) {
        mTitleTV.setText(resId);
    }

    public void changeCancelView(int visibility) {
        mCancel.setVisibility(visibility);
    }

    /**
     * Swaps in the named asset. Nothing in this class calls playAnimation.
     */
    public void setAnimation(String name) {
        mAnimation.setAnimation(name);
    }

    public void setAnimationViewSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = mAnimation.getLayoutParams();
        // A view with no layout params yet is left unchanged rather than given new params.
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            mAnimation.setLayoutParams(layoutParams);
        }
    }

    public void setAnimationViewMargin(int topMargin, int leftMargin, int rightMargin, int bottomMargin) {
        // The cast assumes the view's parent is a LinearLayout. All three margin setters share
        // this rule and throw ClassCastException otherwise.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAnimation.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        mAnimation.setLayoutParams(layoutParams);
    }

    public void setTitleTVMargin(int topMargin, int leftMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleTV.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        mTitleTV.setLayoutParams(layoutParams);
    }

    public void setCancelMargin(int topMargin, int leftMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCancel.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        mCancel.setLayoutParams(layoutParams);
    }

    @Override
    public void dismiss() {
        // The animation is cancelled before the window closes. An exception from either call is
        // logged and swallowed; if cancelAnimation throws, super.dismiss is skipped and the dialog
        // stays up.
        try {
            mAnimation.cancelAnimation();
            super.dismiss();
        } catch (Exception e) {
            BdLog.e(e);
        }
    }
}
