/*
 * Text tab of the subtitle style panel: it inflates its layout, wires the inherited color list,
 * and shows a font size seekbar that starts at the given text size. A picked color is sent to
 * onChangeTextColor, and each seekbar change is sent to onChangeTextSize. The starting size is
 * stored before init, because initSeekbar reads it.
 */
package com.baidu.edit.multimedia.preview.subtitle.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.baidu.edit.multimedia.preview.subtitle.base.BaseChangeView;
import com.baidu.edit.multimedia.preview.subtitle.selectcolor.ColorModel;
import com.baiduyun.api.R;

/**
 * Description：改字
 */
public class TextChangeView extends BaseChangeView implements SeekBar.OnSeekBarChangeListener {

    /**
     * Starting size from the constructor; it is read only once, when the seekbar is set up.
     */
    private float textSize;
    private SeekBar mSeekbar;

    public TextChangeView(Context context, float textSize) {
        super(context);
        this.textSize = textSize;
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_subtitle_word, this);
        initRecyclerView();
        initSeekbar();
    }

    private void initRecyclerView() {
        mColorRecyclerView = findViewById(R.id.recycleView_word_color);
        super.initColorView();
    }

    private void initSeekbar() {
        mSeekbar = findViewById(R.id.seekbar_fontsize);
        // Progress holds whole sizes only, so a starting size of 18.7 shows as 18. Setting it
        // before the listener is attached keeps this first value from being reported.
        mSeekbar.setProgress((int)this.textSize);
        mSeekbar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onItemClickListener(ColorModel color) {
        // The base class handles the selection first; the color is then forwarded only if a
        // listener has been set.
        super.onItemClickListener(color);
        if (iChangeSubtitle != null) {
            iChangeSubtitle.onChangeTextColor(color.getColor());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (iChangeSubtitle != null) {
            iChangeSubtitle.onChangeTextSize(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
