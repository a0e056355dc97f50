/*
 * Bottom toolbar of the photo preview: it inflates a layout holding a retake container, a save
 * button and a saving animation, and forwards clicks to the one listener given to setCallBack. A
 * save tap asks the listener first, and only a true answer swaps the button for the playing
 * animation. When the animation ends, that is reported through onSaveAnimationEnd. resetSave
 * undoes the swap, so the save flow runs: tap, then wait for the end callback or call resetSave,
 * then tap again.
 */
package com.baidu.edit.multimedia.preview.photo.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baiduyun.api.R;

public class PhotoPreviewBelowToolsView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout mReTakePhoto;
    private ImageView mSavePhoto;
    /**
     * 保存中动画
     */
    private ApsLottieAnimationView mSavingView;
    private OnPhotoPreviewToolsClickListener mCallBack;

    public PhotoPreviewBelowToolsView(Context context) {
        this(context, null);
    }

    public PhotoPreviewBelowToolsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once per instance whichever
     * constructor is used.
     */
    public PhotoPreviewBelowToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setCallBack(OnPhotoPreviewToolsClickListener listener) {
        this.mCallBack = listener;
    }

    /**
     * 重置保存按钮
     */
    public void resetSave() {
        // Pausing and rewinding to frame 0 before hiding means the next playAnimation starts from
        // the beginning instead of resuming midway.
        mSavingView.pauseAnimation();
        mSavingView.setFrame(0);
        mSavingView.setVisibility(GONE);
        mSavePhoto.setVisibility(VISIBLE);
    }

    /**
     * 是否正在显示保存中动画
     */
    public boolean isSaveAnimationShowing() {
        // Reads Lottie's playback state rather than visibility, so it turns false once the
        // animation ends or resetSave pauses it.
        return mSavingView.isAnimating();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_photo_preview_below_tools, this);

        mReTakePhoto = findViewById(R.id.re_take_photo_container);
        mSavePhoto = findViewById(R.id.save_photo_btn);

        mSavingView = findViewById(R.id.saving_photo_view);

        mReTakePhoto.setOnClickListener(this);
        mSavePhoto.setOnClickListener(this);

        // 保存动画播放结束后，通知回调
        mSavingView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener may not have been set yet, so it is checked on each end event.
                if (mCallBack != null) {
                    mCallBack.onSaveAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.re_take_photo_container) {
            if (mCallBack != null) {
                mCallBack.onReTakePhotoClick();
            }
        } else if (id == R.id.save_photo_btn) {
            // A null listener or a false result leaves the save button visible and plays nothing.
            if (mCallBack != null && mCallBack.onSavePhotoClik()) {
                // 仅在调用了保存，并且返回true ，才显示动画
                mSavingView.setVisibility(VISIBLE);
                mSavingView.playAnimation();
                mSavePhoto.setVisibility(GONE);
            }
        }
    }

    public interface OnPhotoPreviewToolsClickListener {
        boolean onSavePhotoClik();

        void onReTakePhotoClick();

        void onChangeToCartoon();

        void onExitCartoon();

        void onSaveAnimationEnd();
    }
}
