/*
 * Shadow tab of the subtitle style panel: it inflates its layout, wires the inherited color list,
 * and sets up a distance seekbar and a transparency seekbar from the starting shadow values. A
 * picked color goes to onChangeShadowColor, and seekbar moves are turned back into shadow values
 * and sent to the inherited iChangeSubtitle listener. Both progress fields must be set before init
 * runs, because initSeekbar reads them.
 */
package com.baidu.edit.multimedia.preview.subtitle.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.baidu.edit.multimedia.preview.subtitle.base.BaseChangeView;
import com.baidu.edit.multimedia.preview.subtitle.selectcolor.ColorModel;
import com.baiduyun.api.R;

/**
 * Description：阴影tab
 */
public class ShadowChangeView extends BaseChangeView implements SeekBar.OnSeekBarChangeListener {


    /**
     * Distance progress is shifted by this offset so negative offsets fit on the seekbar: dx -10
     * becomes progress 40, and progress 50 means no offset.
     */
    private static final int DEFAULT_ADD_SIZE_VALUE = 50;//基准值，表示shadow的size为0
    private int distanceProgress;//距离的进度值
    private int transProgress;//透明的进度值

    private SeekBar mSeekbarDistance;
    private SeekBar mSeekbarTrans;

    /**
     * Alpha arrives as a 0..1 fraction and is scaled to 0..100, so 0.6 gives progress 60. A dx of
     * 5.9 gives 55, because the cast truncates after adding 50.
     */
    public ShadowChangeView(Context context,float shadowDx, float shadowColorAlpha) {
        super(context);
        this.distanceProgress = (int)(shadowDx + DEFAULT_ADD_SIZE_VALUE);
        this.transProgress = (int)(shadowColorAlpha * 100);
        init(context);
    }

    /**
     * Constructors that take layout attributes leave both progress fields at 0 before init reads
     * them.
     */
    public ShadowChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShadowChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_subtitle_shadow, this);

        initRecyclerView();
        initSeekbar();
    }

    private void initRecyclerView() {
        mColorRecyclerView = findViewById(R.id.recycleView_shadow_color);
        super.initColorView();
    }

    private void initSeekbar() {
        mSeekbarDistance = findViewById(R.id.seekbar_shadow_size);
        // The progress is set before the listener is attached, so this starting value never
        // reaches iChangeSubtitle.
        mSeekbarDistance.setProgress(distanceProgress);
        mSeekbarDistance.setOnSeekBarChangeListener(this);

        mSeekbarTrans = findViewById(R.id.seekbar_shadow_transparent);
        mSeekbarTrans.setProgress(transProgress);
        mSeekbarTrans.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onItemClickListener(ColorModel color) {
        super.onItemClickListener(color);
        if (iChangeSubtitle != null) {
            iChangeSubtitle.onChangeShadowColor(color.getColor());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == mSeekbarDistance) {
            //阴影距离，进度值减去基准值
            if (iChangeSubtitle != null) {
                iChangeSubtitle.onChangeShadowSize(progress - DEFAULT_ADD_SIZE_VALUE);
            }
        } else if (seekBar == mSeekbarTrans) {
            //调整其透明度
            if (iChangeSubtitle != null) {
                iChangeSubtitle.onChangeShadowTrans(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
