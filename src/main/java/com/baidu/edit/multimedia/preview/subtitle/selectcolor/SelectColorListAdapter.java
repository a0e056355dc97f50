/*
 * Binds each ColorModel's color field into a row swatch and shapes it by position: the first cell
 * gets rounded left corners, the last gets rounded right corners, and the rest get near-square
 * ones, so the row reads as one rounded strip.
 */
package com.baidu.edit.multimedia.preview.subtitle.selectcolor;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.edit.multimedia.preview.subtitle.base.BaseSelectAdapter;
import com.baidu.processor.util.ShapeFactory;
import com.baidu.processor.view.quickrecycler.BaseViewHolder;
import com.baiduyun.api.R;

import java.util.List;

public class SelectColorListAdapter extends BaseSelectAdapter<ColorModel> {


    public SelectColorListAdapter(List<ColorModel> data) {
        super(R.layout.item_select_color, data, R.id.id_item_color_view);
    }


    @Override
    protected void convert(BaseViewHolder helper, ColorModel item) {
        int colorValue = item.color;
        int pos = helper.getAdapterPosition();
        ImageView colorView = (ImageView) helper.getView(R.id.id_item_color_view);
        // Position 0 is tested first, so a list with a single item gets only the left-rounded
        // shape.
        if (pos == 0) {
            float radius = 15f; // 左侧圆角
            colorView.setImageDrawable(getShapeDrawable(colorValue, new float[]{radius, radius, 1, 1, 1, 1, radius, radius}, false));
        } else if (pos == getItemCount() - 1) {
            float radius = 15f;
            colorView.setImageDrawable(getShapeDrawable(colorValue, new float[]{1, 1, radius, radius, radius, radius, 1, 1}, false));
        } else {
            colorView.setImageDrawable(getShapeDrawable(colorValue, new float[]{1, 1, 1, 1, 1, 1, 1, 1}, false));
        }

    }


    private Drawable getShapeDrawable(int color, float[] radius, boolean isSelect) {
        if (isSelect) {
            return ShapeFactory.getOvalStokenBackground(color, 3, Color.RED);
        } else {
            return ShapeFactory.getRectConnerBackground(color, radius);
        }
    }
}
