package com.baidu.arview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The thumbnail strip under the subtitle timeline; the timeline's scroll view moves it in code. */
public class MRecyclerView extends RecyclerView {

    public MRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
