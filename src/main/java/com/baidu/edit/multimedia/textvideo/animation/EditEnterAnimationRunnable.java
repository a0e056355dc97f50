package com.baidu.edit.multimedia.textvideo.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class EditEnterAnimationRunnable implements Runnable {

    //动画开始位置状态信息
    private final Condition from;

    //进入编辑框时，动画的作用主体
    private final View targetView;

    private final boolean ignore;

    public EditEnterAnimationRunnable(Condition from, View targetView) {
        this(from, targetView, false);
    }

    public EditEnterAnimationRunnable(Condition from, View targetView, boolean ignore) {
        this.from = from;
        this.targetView = targetView;
        this.ignore = ignore;
    }

    @Override
    public void run() {
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        // A zero width or height means layout has not settled, so the run is posted again once with
        // ignore=true, which stops further reposts. A view flush with the window's edge has a zero
        // position and still animates.
        if (targetView.getMeasuredWidth() == 0
                || targetView.getMeasuredHeight() == 0) {
            if (!ignore) {
                targetView.post(new EditEnterAnimationRunnable(from, targetView,
                        targetView.getMeasuredWidth() == 0 || targetView.getMeasuredHeight() == 0));
            }
            return;
        }
        //动画起始位置在原位置的差值
        int dx = from.leftInWindow - location[0];
        int dy = from.topInWindow - location[1];
        //起始缩放比例
        float scaleXX = from.width * 1.0f / targetView.getMeasuredWidth();
        float scaleYY = from.height * 1.0f / targetView.getMeasuredHeight();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(targetView, "translationX", dx, 0),
                ObjectAnimator.ofFloat(targetView, "translationY", dy, 0),
                ObjectAnimator.ofFloat(targetView, "scaleX", scaleXX, 1),
                ObjectAnimator.ofFloat(targetView, "scaleY", scaleYY, 1));
        set.setDuration(200);
        set.start();
    }

}
