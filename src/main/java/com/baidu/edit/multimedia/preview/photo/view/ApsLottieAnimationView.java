/*
 * A Lottie animation view subclass that adds no behaviour: each of its three constructors passes
 * its arguments straight to LottieAnimationView, so layouts can declare it by this type.
 */
package com.baidu.edit.multimedia.preview.photo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class ApsLottieAnimationView extends LottieAnimationView {

    public ApsLottieAnimationView(Context context) {
        super(context);
    }

    public ApsLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApsLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
