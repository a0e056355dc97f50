/*
 * Stroke tab of the subtitle style panel: it inflates its layout, wires the inherited color list,
 * and drives a thickness seekbar and a transparency seekbar. A picked color goes to
 * onChangeStrokeColor. Thickness is kept on the seekbar at five times the stroke width, and
 * transparency is passed through unchanged. Both progress fields must be set before init, because
 * initSeekbar reads them.
 */
package com.baidu.edit.multimedia.preview.subtitle.stroken;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.baidu.edit.multimedia.preview.subtitle.base.BaseChangeView;
import com.baidu.edit.multimedia.preview.subtitle.selectcolor.ColorModel;
import com.baiduyun.api.R;

/**
 * Description：描边tab
 */
public class StrokeChangeView extends BaseChangeView implements SeekBar.OnSeekBarChangeListener {

    // 此变量专用于描边粗细
    private static final int DEFAULT_THICKNESS_SCALE_VALUE = 5; //进度值与描边粗细之间的缩放倍数
    private int thickProgress;//粗细的进度值
    private int transProgress;//透明的进度值

    private SeekBar mSeekbarThickness;
    private SeekBar mSeekbarTransparent;

    public StrokeChangeView(Context context, float strokeWidth, float strokeAlpha) {
        super(context);
        this.thickProgress = (int) (strokeWidth * DEFAULT_THICKNESS_SCALE_VALUE);
        // Alpha is used directly as progress, only truncated, with no scaling as in the shadow
        // tab.
        this.transProgress = ((int) strokeAlpha);
        init(context);
    }

    public StrokeChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StrokeChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_subtitle_stroken, this);

        initRecyclerView();
        initSeekbar();
    }

    private void initRecyclerView() {
        mColorRecyclerView = findViewById(R.id.recycleView_stroken_color);
        super.initColorView();
    }

    private void initSeekbar() {
        mSeekbarThickness = findViewById(R.id.seekbar_stroken_thickness);
        // Setting progress before attaching the listener keeps these starting values from being
        // reported back as changes.
        mSeekbarThickness.setProgress(thickProgress);
        mSeekbarThickness.setOnSeekBarChangeListener(this);

        mSeekbarTransparent = findViewById(R.id.seekbar_stroken_transparent);
        mSeekbarTransparent.setProgress(transProgress);
        mSeekbarTransparent.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onItemClickListener(ColorModel color) {
        super.onItemClickListener(color);
        if (iChangeSubtitle != null) {
            iChangeSubtitle.onChangeStrokeColor(color.getColor());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (iChangeSubtitle == null) {
            return;
        }
        if (seekBar == mSeekbarThickness) {
            iChangeSubtitle.onChangeStrokeThickness(progress / DEFAULT_THICKNESS_SCALE_VALUE);
        } else if (seekBar == mSeekbarTransparent) {
            iChangeSubtitle.onChangeStrokeTrans(progress);

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
