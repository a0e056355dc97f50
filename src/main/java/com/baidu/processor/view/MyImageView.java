/*
 * Image view that can force its height to a fixed multiple of its width and that keeps drawing
 * failures from crashing. A nonzero ratio from setInitRatio makes onMeasure size from the width
 * alone; the default zero leaves normal measurement.
 */
package com.baidu.processor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class MyImageView extends AppCompatImageView {

    /**
     * Height-to-width factor; zero disables ratio sizing.
     */
    private float scale;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInitRatio(float scale) {
        this.scale = scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scale != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int calHeight = height;
            // Example: width 400 and scale 0.75 give height 300; a zero width keeps the height
            // spec's size.
            if (width > 0) {
                calHeight = (int)(width * scale);
            }

        	// 注意这个地方在重写的时候必须调用该方法，因为如果width和height都是EXACTLY的时候，
        	// 必须setMeasuredDimension 每一次修改完宽度和高度的时候都调用一次

        	// 高度按宽度乘以比例计算，宽度为0时使用测量的高度
            setMeasuredDimension(width, calHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	try {
    		// Any exception while drawing, such as a recycled bitmap, is logged and the frame is
    		// left undrawn.
    		super.onDraw(canvas);
    	} catch (Exception e) {
    		Log.e("MyImageView", "onDraw() Canvas: trying to use a recycled bitmap");
    	}
    }
}
