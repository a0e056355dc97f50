/*
 * Holds one frame-thumbnail cell of a range-slider list and binds a bitmap into its image view.
 * Null or recycled bitmaps are skipped, so a reused holder keeps its previous frame.
 */
package com.baidu.processor.widget.rangerslider;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.baiduyun.api.R;

/**
 * recyclerView Holder
 */
public class CommonRangerSliderHolder extends RecyclerView.ViewHolder {

    /**
     * 帧预览图展示view
     */
    public ImageView mFrameView;
    private final View mView;

    public CommonRangerSliderHolder(View view) {
        super(view);
        mView = view;
        mFrameView = view.findViewById(R.id.video_range_slider_image);

    }

    public void bind(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            mFrameView.setImageBitmap(bitmap);
        }
    }

    public View getView() {
        return mView;
    }
}
