/*
 * A playback pointer view drawn from a drawable background, whose touch area is enlarged by 15dp
 * on every side and which keeps its own pressed flag.
 */
package com.baidu.edit.multimedia.view.clip;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import com.baiduyun.api.R;

class VideoPointerView extends View {
    private static final int EXTEND_TOUCH_SLOP = 15;
    private final int mExtendTouchSlop ;
    private boolean mPressed;

    public VideoPointerView(Context context) {
        super(context);
        mExtendTouchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EXTEND_TOUCH_SLOP, context.getResources().getDisplayMetrics());

        setBackgroundResource(R.drawable.ugc_capture_video_pointer);
    }


    /**
     * Example: at density 3 the slop is 45px, so a 6px-wide pointer accepts touches across 96px.
     */
    public boolean inInTarget(int x , int y){
        Rect hitRect = new Rect();
        getHitRect(hitRect);
        hitRect.left -= mExtendTouchSlop;
        hitRect.right += mExtendTouchSlop;
        hitRect.top -= mExtendTouchSlop;
        hitRect.bottom += mExtendTouchSlop;
        return hitRect.contains(x,y);
    }

    @Override
    public void setPressed(boolean pressed) {
        mPressed = pressed;
    }

    @Override
    public boolean isPressed() {
        return mPressed;
    }



}
