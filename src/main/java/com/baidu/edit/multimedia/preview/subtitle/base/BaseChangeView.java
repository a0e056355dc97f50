/*
 * Base frame for subtitle style panels: it stores the context and a listener for style changes,
 * and can build a color picker on a recycler view that a subclass supplies. A tap on a color cell
 * arrives through the adapter's child-click callback, is resolved to the tapped ColorModel, and is
 * passed to onItemClickListener. That method is empty here, so a subclass decides what a pick
 * does.
 */
package com.baidu.edit.multimedia.preview.subtitle.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.edit.multimedia.preview.subtitle.IChangeSubtitleListener;
import com.baidu.edit.multimedia.preview.subtitle.selectcolor.ColorController;
import com.baidu.edit.multimedia.preview.subtitle.selectcolor.ColorModel;
import com.baidu.processor.view.quickrecycler.BaseQuickAdapter;
import com.baidu.ugc.utils.ResourceReader;
import com.baiduyun.api.R;

public class BaseChangeView extends FrameLayout implements BaseQuickAdapter.OnItemChildClickListener {

    public final static int DEFAULT_SHADOW_TRANSPARENT = 1;
    public final static int DEFAULT_SHADOW_SIZE = 10;
    public final static int DEFAULT_STROKE_THICKNESS = 4;
    public final static int DEFAULT_STROKE_TRANSPARENT = 50;
    /**
     * These sizes are read once through ResourceReader when the class is loaded, and they hold
     * pixel offsets rather than sp values.
     */
    public final static int DEFAULT_CHINESE_TEXT_SIZE_VERTICAL = ResourceReader.getDimensionPixelOffset(R.dimen.fontsize32);
    public final static int DEFAULT_ENG_TEXT_SIZE_VERTICAL = ResourceReader.getDimensionPixelOffset(R.dimen.fontsize26);
    public final static int DEFAULT_CHINESE_TEXT_SIZE_HORIZONTAL = ResourceReader.getDimensionPixelOffset(R.dimen.fontsize28);
    public final static int DEFAULT_ENG_TEXT_SIZE_HORIZONTAL = ResourceReader.getDimensionPixelOffset(R.dimen.fontsize20);

    protected Context mContext;

    protected RecyclerView mColorRecyclerView;


    protected IChangeSubtitleListener iChangeSubtitle;

    public BaseChangeView(Context context) {
        super(context);
        init(context);
    }

    public BaseChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void setIChangeSubtitle(IChangeSubtitleListener listener) {
        this.iChangeSubtitle = listener;
    }

    protected ColorController colorController;

    /**
     * mColorRecyclerView must be assigned before this call, because ColorController sets its
     * layout manager and adapter on it. init must run before setItemClickListener, because the
     * adapter only exists after init.
     */
    protected void initColorView() {
        colorController = new ColorController(mContext, mColorRecyclerView);
        colorController.init();
        colorController.setItemClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast assumes the adapter holds ColorModel items, which is true for the
        // SelectColorListAdapter that initColorView builds.
        ColorModel item = (ColorModel) adapter.getItem(position);
        onItemClickListener(item);
    }

    protected void onItemClickListener(ColorModel item) {

    }
}
