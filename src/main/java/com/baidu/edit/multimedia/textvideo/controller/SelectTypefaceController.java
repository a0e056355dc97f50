/*
 * Shows eight fonts in a horizontal, centering RecyclerView and keeps one of them selected: the
 * system default plus seven loaded from app assets. Clicks, left/right stepping, show() and
 * setItemLastSelected all end in setSelectedIndex. That method updates the adapter highlight,
 * scrolls, stores mPosition, calls the OnTypefaceChangedListener and records the item for
 * getItemLastSelected. mPosition can change without a visible selection and is applied later by
 * show() or by the reselect posted after 100 ms.
 */
package com.baidu.edit.multimedia.textvideo.controller;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.arview.widget.CenterLayoutManager;
import com.baidu.edit.multimedia.textvideo.adapter.TypefaceAdapter;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.SafeHandler;

import java.util.ArrayList;
import java.util.List;

public class SelectTypefaceController implements TypefaceAdapter.OnItemClickListener{
    private Context mContext;
    private RecyclerView mListView;
    private TypefaceAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Index of the current or pending selection, starting at 0. Values set through setPosition are
     * not checked here; setSelectedIndex drops those outside the list.
     */
    private int mPosition = 0;
    /**
     * Item last delivered to the listener, readable through getItemLastSelected. initData passes
     * it to the adapter and then clears it.
     */
    private TypefaceAdapter.TypefaceItem mItemLastSelected;
    private List<TypefaceAdapter.TypefaceItem> mList;
    private OnTypefaceChangedListener mOnTypefaceChangedListener;

    public SelectTypefaceController(RecyclerView listView, Context context){
        mListView = listView;
        mContext = context;

        // 横向列表
        mLinearLayoutManager = new CenterLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mListView.setLayoutManager(mLinearLayoutManager);
        //声明适配器
        mAdapter = new TypefaceAdapter(mContext);
        mListView.setAdapter(mAdapter);
        initData();
        mAdapter.setOnItemClickListener(this);
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    private void initData() {
        /* 数据列表 */
        List<TypefaceAdapter.TypefaceItem> list = new ArrayList<TypefaceAdapter.TypefaceItem>();

        // Only item0 gets no typefaceConfig. Each asset entry records INPUT_ASSET and the same
        // path its Typeface was loaded from, so the config names the displayed font file.
        TypefaceAdapter.TypefaceItem item0 = new TypefaceAdapter.TypefaceItem();
        item0.name = "系统";
        item0.typeface = Typeface.DEFAULT;
        list.add(item0);

        TypefaceAdapter.TypefaceItem item1 = new TypefaceAdapter.TypefaceItem();
        item1.name = "粗黑宋";
        // Typeface.createFromAsset throws when the file is missing from assets, which would abort
        // construction.
        item1.typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/FZCHSJW.ttf");
        item1.typefaceConfig = new SubTitleConfig.TypefaceConfig();
        item1.typefaceConfig.mInputType = SubTitleConfig.TypefaceConfig.INPUT_ASSET;
        item1.typefaceConfig.mSource = "fonts/FZCHSJW.ttf";
        list.add(item1);

        TypefaceAdapter.TypefaceItem item2 = new TypefaceAdapter.TypefaceItem();
        item2.name = "方正粗楷";
        item2.typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/FZCKJW.ttf");
        item2.typefaceConfig = new SubTitleConfig.TypefaceConfig();
        item2.typefaceConfig.mInputType = SubTitleConfig.TypefaceConfig.INPUT_ASSET;
        item2.typefaceConfig.mSource = "fonts/FZCKJW.ttf";
        list.add(item2);

        TypefaceAdapter.TypefaceItem item3 = new TypefaceAdapter.TypefaceItem();
        item3.name = "聚珍新仿";
        item3.typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/FZJuZXFJW.ttf");
        item3.typefaceConfig = new SubTitleConfig.TypefaceConfig();
        item3.typefaceConfig.mInputType = SubTitleConfig.TypefaceConfig.INPUT_ASSET;
        item3.typefaceConfig.mSource = "fonts/FZJuZXFJW.ttf";
        list.add(item3);

        TypefaceAdapter.TypefaceItem item4 = new TypefaceAdapter.TypefaceItem();
        item4.name = "欢乐泡泡";
        item4.typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/FZSJ-HLPPJW.ttf");
        item4.typefaceConfig = new SubTitleConfig.TypefaceConfig();
        item4.typefaceConfig.mInputType = SubTitleConfig.TypefaceConfig.INPUT_ASSET;
        item4.typefaceConfig.mSource = "fonts/FZSJ-HLPPJW.ttf";
        list.add(item4);

        TypefaceAdapter.TypefaceItem item5 = new TypefaceAdapter.TypefaceItem();
        item5.name = "秋意浓";
        item5.typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/WenYue-SXSQiuYiNongTi-NC.ttf");
        item5.typefaceConfig = new SubTitleConfig.TypefaceConfig();
        item5.typefaceConfig.mInputType = SubTitleConfig.TypefaceConfig.INPUT_ASSET;
        item5.typefaceConfig.mSource = "fonts/WenYue-SXSQiuYiNongTi-NC.ttf";
        list.add(item5);

        TypefaceAdapter.TypefaceItem item6 = new TypefaceAdapter.TypefaceItem();
        item6.name = "新青年体";
        item6.typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/WenYue-XinQingNianTi-W8.ttf");
        item6.typefaceConfig = new SubTitleConfig.TypefaceConfig();
        item6.typefaceConfig.mInputType = SubTitleConfig.TypefaceConfig.INPUT_ASSET;
        item6.typefaceConfig.mSource = "fonts/WenYue-XinQingNianTi-W8.ttf";
        list.add(item6);

        TypefaceAdapter.TypefaceItem item7 = new TypefaceAdapter.TypefaceItem();
        item7.name = "黑体";
        item7.typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/SourceHanSansCN-Bold.otf");
        item7.typefaceConfig = new SubTitleConfig.TypefaceConfig();
        item7.typefaceConfig.mInputType = SubTitleConfig.TypefaceConfig.INPUT_ASSET;
        item7.typefaceConfig.mSource = "fonts/SourceHanSansCN-Bold.otf";
        list.add(item7);

        // During construction the field is still null here, so the adapter is handed null before
        // it is cleared.
        mAdapter.setItemLastSelected(mItemLastSelected);
        mItemLastSelected = null;
        mAdapter.setData(list);
        mList = list;
    }

    /** 子项被选中 */
    private void setSelectedIndex(int index){
        // Guard chain: any missing collaborator, an empty list, an index outside 0..size-1 or a
        // null entry makes the call a no-op without a callback. With 8 items, indexes 8 and -1 are
        // both rejected.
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

        TypefaceAdapter.TypefaceItem item = mList.get(index);
        if (item == null){
            return ;
        }

        // The adapter, scroll position and mPosition change before the listener is told, so
        // getPosition() inside the callback already returns the new index.
        mAdapter.setSelectedIndex(index);
        mListView.smoothScrollToPosition(index);
        mPosition = index;

        if (mOnTypefaceChangedListener != null){
            mOnTypefaceChangedListener.onTypefaceChanged(item);
        }
        // Stored only after the listener returns, so inside the callback getItemLastSelected still
        // returns the previous item.
        mItemLastSelected = item;
    }

    /**
     * Null until the first accepted selection, because initData clears the field.
     */
    public TypefaceAdapter.TypefaceItem getItemLastSelected() {
        return mItemLastSelected;
    }

    @Override
    public void onItemClick(View itemView, int index) {
        // A TypefaceViewHolder tag makes the adapter highlight its mIndex before the range checks.
        // An out-of-range index then leaves that highlight in place with no listener call.
        if (itemView.getTag() instanceof TypefaceAdapter.TypefaceViewHolder){
            TypefaceAdapter.TypefaceViewHolder viewHolder = (TypefaceAdapter.TypefaceViewHolder)itemView.getTag();
            mAdapter.setSelectedIndex(viewHolder.mIndex);
        }
        setSelectedIndex(index);
    }

    public void setOnTypefaceChangedListener(OnTypefaceChangedListener listener) {
        mOnTypefaceChangedListener = listener;
    }

    public int getPosition(){
        return mPosition;
    }

    /**
     * mPosition is read when the runnable fires 100 ms later, not when it is posted.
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
     * Right step with wrap-around, based on the adapter's item count: with 8 items, 7 goes to 0
     * and 2 goes to 3.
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
     * Left step with wrap-around: 0 goes to the adapter's last index (7 with 8 items); any other
     * index drops by one.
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
     * Always schedules the delayed reselect.
     */
    public void setItemLastSelected(Typeface last) {
        setItemLastSelected(last, true);
    }

    /**
     * Null selects index 0 at once. Otherwise the first item whose typeface equals last wins. With
     * no match, mPosition is kept. With show, the index is reselected after 100 ms.
     */
    public void setItemLastSelected(Typeface last, boolean show) {
        if (last == null) {
            setSelectedIndex(0);
            return;
        }
        int index = 0;
        if (!ListUtils.isEmpty(mList)) {
            for (TypefaceAdapter.TypefaceItem item : mList) {
                // Typeface.equals decides the match. Passing back a typeface taken from a listed
                // item, for example through getList or the listener, finds that item's index;
                // item0 holds Typeface.DEFAULT.
                if (item.typeface.equals(last)) {
                    mPosition = index;
                    break;
                }
                index++;
            }
        }
        // With show false, a match moves only mPosition; nothing is highlighted and no callback
        // fires until show() or another selection.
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
     * Returns the live list, not a copy, so changes to it affect later selections.
     */
    public List<TypefaceAdapter.TypefaceItem> getList() {
        return mList;
    }

    public interface OnTypefaceChangedListener {
        public void onTypefaceChanged(TypefaceAdapter.TypefaceItem typefaceItem);
    }
}
