/*
 * Shows seven text-style presets in a horizontal, centering RecyclerView and keeps one of them
 * selected. Each preset sets a text color, a stroke width and color, and shadow offsets and color.
 * Clicks, left/right stepping, show() and setItemLastSelected all end in setSelectedIndex. It is
 * the only method that updates the adapter, scrolls, stores mPosition and calls the
 * OnTemplateChangedListener. mPosition is the shared state: setPosition, or a match with show
 * false, can change it without selecting anything, and it is applied later when show() or the
 * delayed reselect runs.
 */
package com.baidu.edit.multimedia.textvideo.controller;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.arview.widget.CenterLayoutManager;
import com.baidu.edit.multimedia.textvideo.adapter.TemplateAdapter;
import com.baidu.edit.multimedia.textvideo.adapter.TemplateAdapter.TemplateItem;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.SafeHandler;
import com.baiduyun.api.R;

import java.util.ArrayList;
import java.util.List;

public class SelectTemplateController implements TemplateAdapter.OnItemClickListener{
    private Context mContext;
    private RecyclerView mListView;
    private TemplateAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Index of the current or pending selection, starting at 0. setPosition stores any value
     * unchecked, and setSelectedIndex later ignores a value outside the list.
     */
    private int mPosition = 0;
    /**
     * Item most recently passed to the listener. initData hands this value to the adapter and then
     * clears it.
     */
    private TemplateItem mItemLastSelected;
    private List<TemplateItem> mList;
    private OnTemplateChangedListener mOnTemplateChangedListener;

    public SelectTemplateController(RecyclerView listView, Context context){
        mListView = listView;
        mContext = context;

        // 横向列表
        mLinearLayoutManager = new CenterLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mListView.setLayoutManager(mLinearLayoutManager);
        //声明适配器
        mAdapter = new TemplateAdapter(mContext);
        mListView.setAdapter(mAdapter);
        initData();
        mAdapter.setOnItemClickListener(this);
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    private void initData(){
        /* 数据列表 */
        List<TemplateItem> list = new ArrayList<TemplateItem>();
        // Each preset sets textColor and shadowColor on the item, and widths and offsets on its
        // strokeConfig and shadowConfig. Stroke width rises with the index, from 1.0 for item0 to
        // 15.0 for item6.
        TemplateItem item0 = new TemplateItem();
        item0.textColor = ResourceReader.getColor(R.color.white);
        item0.strokeConfig.strokeWidth = 1.0f;
        item0.strokeConfig.strokeColor = ResourceReader.getColor(R.color.color_999999);
        item0.shadowConfig.shadowRadius = 1.0f;
        item0.shadowConfig.shadowDx = 1.0f;
        item0.shadowConfig.shadowDy = 1.0f;
        item0.shadowColor = ResourceReader.getColor(R.color.color_00bfe6);
        list.add(item0);

        TemplateItem item1 = new TemplateItem();
        item1.textColor = ResourceReader.getColor(R.color.color_2c87d8);
        item1.strokeConfig.strokeWidth = 5.5f;
        item1.strokeConfig.strokeColor = ResourceReader.getColor(R.color.color_73e6ba);
        item1.shadowConfig.shadowRadius = 2.0f;
        item1.shadowConfig.shadowDx = 2.0f;
        item1.shadowConfig.shadowDy = 2.0f;
        item1.shadowColor = ResourceReader.getColor(R.color.color_00bfe6);
        list.add(item1);

        TemplateItem item2 = new TemplateItem();
        item2.textColor = ResourceReader.getColor(R.color.range_top_bottom_line);
        item2.strokeConfig.strokeWidth = 7.6f;
        item2.strokeConfig.strokeColor = ResourceReader.getColor(R.color.color_2c87d8);
        item2.shadowConfig.shadowRadius = 4.0f;
        item2.shadowConfig.shadowDx = 3.0f;
        item2.shadowConfig.shadowDy = 3.0f;
        item2.shadowColor = ResourceReader.getColor(R.color.color_00bfe6);
        list.add(item2);

        TemplateItem item3 = new TemplateItem();
        item3.textColor = ResourceReader.getColor(R.color.color_eb5ff2);
        item3.strokeConfig.strokeWidth = 9.7f;
        item3.strokeConfig.strokeColor = ResourceReader.getColor(R.color.color_00bfe6);
        item3.shadowConfig.shadowRadius = 4.0f;
        item3.shadowConfig.shadowDx = 4.0f;
        item3.shadowConfig.shadowDy = 4.0f;
        item3.shadowColor = ResourceReader.getColor(R.color.color_00bfe6);
        list.add(item3);

        TemplateItem item4 = new TemplateItem();
        item4.textColor = ResourceReader.getColor(R.color.color_00bfe6);
        item4.strokeConfig.strokeWidth = 11.8f;
        item4.strokeConfig.strokeColor = ResourceReader.getColor(R.color.color_b726ff);
        item4.shadowConfig.shadowRadius = 5.0f;
        item4.shadowConfig.shadowDx = 5.0f;
        item4.shadowConfig.shadowDy = 5.0f;
        item4.shadowColor = ResourceReader.getColor(R.color.color_00bfe6);
        list.add(item4);

        TemplateItem item5 = new TemplateItem();
        item5.textColor = ResourceReader.getColor(R.color.color_2c87d8);
        item5.strokeConfig.strokeWidth = 13.9f;
        item5.strokeConfig.strokeColor = ResourceReader.getColor(R.color.color_73e6ba);
        item5.shadowConfig.shadowRadius = 6.0f;
        item5.shadowConfig.shadowDx = 6.0f;
        item5.shadowConfig.shadowDy = 6.0f;
        item5.shadowColor = ResourceReader.getColor(R.color.color_00bfe6);
        list.add(item5);

        TemplateItem item6 = new TemplateItem();
        item6.textColor = ResourceReader.getColor(R.color.color_ff1e66);
        item6.strokeConfig.strokeWidth = 15.0f;
        item6.strokeConfig.strokeColor = ResourceReader.getColor(R.color.color_00bfe6);
        item6.shadowConfig.shadowRadius = 8.0f;
        item6.shadowConfig.shadowDx = 8.0f;
        item6.shadowConfig.shadowDy = 8.0f;
        item6.shadowColor = ResourceReader.getColor(R.color.color_2c87d8);
        list.add(item6);

        // During construction mItemLastSelected is still null, so the adapter receives null before
        // the field is reset.
        mAdapter.setItemLastSelected(mItemLastSelected);
        mItemLastSelected = null;
        mAdapter.setData(list);
        // mList refers to the same list passed to the adapter, and setSelectedIndex checks every
        // index against it.
        mList = list;
    }

    /** 子项被选中 */
    private void setSelectedIndex(int index){
        // The guards reject a missing view, adapter or layout manager, an empty list, an index
        // outside 0..size-1, or a null entry. A rejected call changes nothing and fires no
        // callback; with 7 items, index 7 or -1 returns at once.
        if (mListView == null || mAdapter == null || mLinearLayoutManager == null){
            return ;
        }

        if (mList == null || mList.size() <= 0){
            return ;
        }

        if (mList.size() <= index){
            return ;
        }

        if (index < 0){
            return ;
        }

        TemplateItem item = mList.get(index);
        if (item == null){
            return ;
        }

        // The highlight, scroll and mPosition are all updated before the listener runs, so a
        // listener that calls getPosition() sees the new index.
        mAdapter.setSelectedIndex(index);
        mListView.smoothScrollToPosition(index);
        mPosition = index;

        // The listener fires on every accepted call, even when the index equals the current
        // selection.
        if (mOnTemplateChangedListener != null){
            mOnTemplateChangedListener.onTemplateChanged(item);
        }
        mItemLastSelected = item;
    }

    @Override
    public void onItemClick(View itemView, int index) {
        // When the clicked view's tag is a TemplateViewHolder, its mIndex is highlighted first. If
        // index is then out of range, setSelectedIndex returns and that highlight stays without a
        // listener call.
        if (itemView.getTag() instanceof TemplateAdapter.TemplateViewHolder){
            TemplateAdapter.TemplateViewHolder viewHolder = (TemplateAdapter.TemplateViewHolder)itemView.getTag();
            mAdapter.setSelectedIndex(viewHolder.mIndex);
        }
        setSelectedIndex(index);
    }

    public void setOnTemplateChangedListener(OnTemplateChangedListener listener) {
        mOnTemplateChangedListener = listener;
    }

    public int getPosition(){
        return mPosition;
    }

    /**
     * The runnable reads mPosition when it runs, 100 ms later, so a setPosition call in between
     * changes which item is selected.
     */
    public void show(){
        SafeHandler.getInst().postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelectedIndex(mPosition);
            }
        },100);
    }

    /**
     * Steps right, wrapping by the adapter's item count: with 7 items, 6 becomes 0 and 3 becomes
     * 4.
     */
    public void setSelectedToRightIndex(){
        int position = getPosition();
        if(position == mAdapter.getItemCount() - 1) {
            position = 0;
        } else {
            position = position + 1;
        }
        setSelectedIndex(position);
    }

    /**
     * Steps left, wrapping: 0 becomes the adapter's last index (6 with 7 items); any other index
     * drops by one.
     */
    public void setSelectedToLeftIndex(){
        int position = getPosition();
        if(position == 0) {
            position = mAdapter.getItemCount() - 1;
        } else {
            position = position - 1;
        }
        setSelectedIndex(position);
    }

    /**
     * Delegates with show true, so the delayed reselect is always scheduled.
     */
    public void setItemLastSelected(TemplateItem last) {
        setItemLastSelected(last, true);
    }

    /**
     * Null selects index 0 at once. Otherwise the match is by textColor and stroke width, and the
     * first hit wins; items 1 and 5 share color_2c87d8 but not their stroke. With no match,
     * mPosition is kept. With show, the index is reselected after 100 ms.
     */
    public void setItemLastSelected(TemplateItem last, boolean show) {
        if (last == null) {
            setSelectedIndex(0);
            return;
        }
        int index = 0;
        if (!ListUtils.isEmpty(mList)) {
            for (TemplateItem item : mList) {
                // Both fields are compared with ==, so the stroke width must be exactly the same
                // float value as the preset's.
                if (item.textColor == last.textColor && item.strokeConfig.strokeWidth == last.strokeConfig.strokeWidth) {
                    mPosition = index;
                    break;
                }
                index++;
            }
        }
        // With show false, a match changes only mPosition; the adapter and listener stay untouched
        // until show() or another selection runs.
        if (show) {
            SafeHandler.getInst().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSelectedIndex(mPosition);
                }
            }, 100);
        }
    }

    /**
     * Returns the controller's own list, not a copy, so edits to it change which indexes
     * setSelectedIndex accepts and which items it delivers.
     */
    public List<TemplateAdapter.TemplateItem> getList() {
        return mList;
    }

    public interface OnTemplateChangedListener {
        public void onTemplateChanged(TemplateItem templateItem);
    }
}
