/*
 * Animates a view from where it is now to a target rectangle in window coordinates, in 200 ms. It
 * then tells a listener the animation has ended and resets the view's translation and scale to
 * identity. run derives the offsets from the view's current window location and its measured size.
 * onAnimationEnd calls the listener first and then undoes the transform, so the view is back in
 * place for whatever the listener shows next. A null target or view skips the animation and calls
 * the listener at once.
 */
package com.baidu.edit.multimedia.textvideo.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class EditExitAnimationRunnable implements Runnable, Animator.AnimatorListener {

    private final Condition to;

    private final OnHideAnimationEndListener listener;

    private final View fromView;

    public EditExitAnimationRunnable(Condition to, View fromView, OnHideAnimationEndListener listener) {
        this.to = to;
        this.fromView = fromView;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (to == null || fromView == null) {
            if (listener != null) {
                listener.onHideAnimationEnd();
            }
            return;
        }
        int[] location = new int[2];
        fromView.getLocationInWindow(location);
        //动画结束位置在原位置的差值
        int dx = to.leftInWindow - location[0];
        int dy = to.topInWindow - location[1];
        //结束缩放比例
        float scaleXX = to.width * 1.0f / fromView.getMeasuredWidth();
        float scaleYY = to.height * 1.0f / fromView.getMeasuredHeight();
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.addListener(this);
        set.playTogether(
                ObjectAnimator.ofFloat(fromView, "translationX", 0, dx),
                ObjectAnimator.ofFloat(fromView, "translationY", 0, dy),
                ObjectAnimator.ofFloat(fromView, "scaleX", 1, scaleXX),
                ObjectAnimator.ofFloat(fromView, "scaleY", 1, scaleYY));
        set.start();
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (listener != null) {
            listener.onHideAnimationEnd();
        }
        //将图片还原
        fromView.setTranslationX(0);
        fromView.setTranslationY(0);
        fromView.setScaleX(1);
        fromView.setScaleY(1);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    public interface OnHideAnimationEndListener {

        void onHideAnimationEnd();

    }

}
