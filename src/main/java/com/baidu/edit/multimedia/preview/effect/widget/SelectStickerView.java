/*
 * Shows a horizontal strip of decoration stickers, starts loading them during construction, and
 * reports results, taps and the state of the chosen sticker to two optional listeners. Load
 * results come back through notifyStickerUpdate (raw items), onSuccess (converted list) or onFail.
 * Each of these swaps either the sticker list or the error panel into view. A sticker chosen by
 * the caller is kept in mCurrentStickerInfo and applied again after every non-empty load, which is
 * also when a missing or unloaded sticker is reported. Tapping the refresh text starts the load
 * again.
 */
package com.baidu.edit.multimedia.preview.effect.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.arview.sticker.adapter.PreviewStickerAdapter;
import com.baidu.arview.sticker.bean.DuStickerItem;
import com.baidu.arview.sticker.bean.PreviewStickerInfo;
import com.baidu.arview.sticker.helper.LoadSticker;
import com.baidu.arview.sticker.view.BaseStickerView;
import com.baidu.arview.widget.CenterLayoutManager;
import com.baidu.edit.multimedia.preview.effect.StickerRequestManager;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResourceReader;
import com.baiduyun.api.R;

import java.util.List;

/**
 * @Description 点缀贴纸选择页面 封装在组件内部
 */
public class SelectStickerView extends BaseStickerView implements StickerRequestManager.RequestCallback<PreviewStickerInfo>, PreviewStickerAdapter.OnItemSelectedListener, View.OnClickListener {
    /**
     * Replaced wholesale by each load result; stays null until the first result arrives.
     */
    private List<PreviewStickerInfo> mStickerInfoList;

    private LoadSticker mLoadSticker;

    private RecyclerView mRecyclerView;
    private PreviewStickerAdapter mAdapter;
    private RelativeLayout mRlNotNetwork;
    private TextView mTvNoNetwork;
    private TextView mTvClickRefresh;
    private OnStickerSelectedListener mOnStickerSelectedListener;
    private OnStickerResourceListener mOnStickerResourceListener;
    /**
     * Outlives reloads, so a selection made before the list arrives is still applied once it does.
     */
    private PreviewStickerInfo mCurrentStickerInfo;

    /**
     * All three callbacks are optional; each call site checks for null first.
     */
    public interface OnStickerSelectedListener {
        void onStickerSelected(PreviewStickerInfo stickerInfo);

        void onStickerRequestSuccess();

        void onStickerRequestFail();
    }

    /**
     * Reports problems with the current sticker found by checkStickerResource: not present in the
     * list, or present but its resource not loaded.
     */
    public interface OnStickerResourceListener {
        void onStickerUnload(PreviewStickerInfo stickerInfo);

        void onStickerDisabled(PreviewStickerInfo stickerInfo);
    }

    public SelectStickerView(Context context) {
        this(context, null);
    }

    public SelectStickerView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: views must exist before the adapter is attached, the adapter before
     * listeners are set on it, and both before loadData can deliver a result.
     */
    public SelectStickerView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initAdapter();
        initListener();
        loadData();
    }

    public void setOnStickerSelectedListener(OnStickerSelectedListener listener) {
        mOnStickerSelectedListener = listener;
    }

    public void setOnStickerResourceListener(OnStickerResourceListener listener) {
        mOnStickerResourceListener = listener;
    }

    /**
     * If the list has not loaded yet, only the field is stored. checkStickerResource also returns
     * early on an empty list, so no resource callback fires until a load succeeds.
     */
    public void setCurrentStickerInfo(PreviewStickerInfo currentStickerInfo) {
        this.mCurrentStickerInfo = currentStickerInfo;
        boolean isEmpty = ListUtils.isEmpty(mStickerInfoList);
        if (!isEmpty) {
            mAdapter.setCurrentSelectSticker(currentStickerInfo);
        }
        checkStickerResource(mStickerInfoList, currentStickerInfo);
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_select_stiker, this);
        mRecyclerView = findViewById(R.id.listview);
        mRlNotNetwork = findViewById(R.id.rl_not_network);
        mTvNoNetwork = findViewById(R.id.tv_no_network);
        mTvClickRefresh = findViewById(R.id.tv_click_refresh);
        // mLoadingView is not declared here; it is assigned for the showLoading and dismissLoading
        // calls used below.
        mLoadingView = findViewById(R.id.loading_view);
        mLoadingView.setBackgroundResource(R.color.transparent);
    }

    private void initAdapter() {
        CenterLayoutManager layoutManager = new CenterLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent == null) {
                    return;
                }

                // Gives the first item a ds24 left gap and all others ds48. A view with no adapter
                // position (-1) also falls to ds48.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = ResourceReader.getDimensionPixelSize(R.dimen.ds24);
                } else {
                    outRect.left = ResourceReader.getDimensionPixelSize(R.dimen.ds48);
                }
            }
        });
        mAdapter = new PreviewStickerAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initListener() {
        mAdapter.setOnItemSelectedListener(this);
        mTvClickRefresh.setOnClickListener(this);
    }

    private void loadData() {
        loadStickerDatas();
    }

    /**
     * 请求贴纸接口成功
     */
    @Override
    public void notifyStickerUpdate(List<DuStickerItem> stickerItemList) {
        // Converts raw items, then follows the same steps as onSuccess.
        mStickerInfoList = PreviewStickerInfo.transformStickers(stickerItemList);
        boolean isEmpty = ListUtils.isEmpty(mStickerInfoList);
        if (!isEmpty) {
            updateLayoutByLoadResult(true);
            mAdapter.setData(mStickerInfoList);
            mAdapter.setCurrentSelectSticker(this.mCurrentStickerInfo);
            checkStickerResource(mStickerInfoList, mCurrentStickerInfo);
            if (mOnStickerSelectedListener != null) {
                mOnStickerSelectedListener.onStickerRequestSuccess();
            }
        } else { //贴纸没有数据
            // Must run before the two lines below, because it makes the refresh text visible and
            // sets the no-network message, which those lines then override with the no-data state.
            updateLayoutByLoadResult(false);
            mTvClickRefresh.setVisibility(View.GONE);
            mTvNoNetwork.setText(getContext().getString(R.string.ugc_local_no_data));
        }
    }

    /**
     * 下载贴纸接口成功
     */
    @Override
    public void onSuccess(List<PreviewStickerInfo> infoList) {
        // The list is used as given, without conversion.
        mStickerInfoList = infoList;
        boolean isEmpty = ListUtils.isEmpty(mStickerInfoList);
        if (!isEmpty) {
            updateLayoutByLoadResult(true);
            mAdapter.setData(mStickerInfoList);
            mAdapter.setCurrentSelectSticker(this.mCurrentStickerInfo);
            checkStickerResource(mStickerInfoList, mCurrentStickerInfo);
            if (mOnStickerSelectedListener != null) {
                mOnStickerSelectedListener.onStickerRequestSuccess();
            }
        } else { //贴纸没有数据
            updateLayoutByLoadResult(false);
            mTvClickRefresh.setVisibility(View.GONE);
            mTvNoNetwork.setText(getContext().getString(R.string.ugc_local_no_data));
        }
    }

    /**
     * 请求贴纸接口失败或者下载贴纸接口失败
     */
    @Override
    public void onFail() {
        // Covers both request and download failure: shows the error panel with the refresh text,
        // stops the loading view and reports onStickerRequestFail.
        updateLayoutByLoadResult(false);
    }

    @Override
    public void onItemSelected(int position, PreviewStickerInfo stickerInfo) {
        // Scrolling happens only when a listener is registered, so a tap without one neither
        // notifies anyone nor scrolls.
        if (mOnStickerSelectedListener != null) {
            mOnStickerSelectedListener.onStickerSelected(stickerInfo);
            smoothScrollToPosition(position);
        }
    }

    @Override
    public void onClick(View v) {
        showLoading();
        loadData();
    }

    /**
     * 更新布局
     */
    private void updateLayoutByLoadResult(boolean isSuccess) {
        // The list and the error panel are always shown in opposite states.
        mRecyclerView.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        mRlNotNetwork.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        mTvClickRefresh.setVisibility(View.VISIBLE);
        mTvNoNetwork.setText(getContext().getString(R.string.ugc_capture_not_network));
        dismissLoading();
        // An empty successful load also comes through here with false, so it too reports
        // onStickerRequestFail.
        if ((!isSuccess) && (mOnStickerSelectedListener != null)) {
            mOnStickerSelectedListener.onStickerRequestFail();
        }
    }

    /**
     * 平滑滚动
     */
    private void smoothScrollToPosition(int position) {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * - 当前贴纸不在列表中时回调 onStickerDisabled
     * - 当前贴纸资源未下载时回调 onStickerUnload
     */
    private void checkStickerResource(List<PreviewStickerInfo> infoList, PreviewStickerInfo currentStickerInfo) {
        if (PreviewStickerInfo.isNull(currentStickerInfo) || ListUtils.isEmpty(infoList)) {
            return;
        }

        // Stays true unless a non-null entry equal to the current sticker is found. For example,
        // with list [A, B] and current C, the loop ends without a match and onStickerDisabled(C)
        // fires. With current B whose resource is not loaded, only onStickerUnload(B) fires.
        boolean disabled = true;
        for (PreviewStickerInfo stickerInfo : infoList) {
            if (PreviewStickerInfo.isNull(stickerInfo)) {
                continue;
            }
            if (stickerInfo.equals(currentStickerInfo)) {
                disabled = false;
                if (!stickerInfo.fufaceItem.isResLoaded()) {
                    if (mOnStickerResourceListener != null) {
                        mOnStickerResourceListener.onStickerUnload(currentStickerInfo);
                    }
                }
                // Stops at the first match; later duplicates are not checked.
                break;
            }
        }

        if (disabled) {
            if (mOnStickerResourceListener != null) {
                mOnStickerResourceListener.onStickerDisabled(currentStickerInfo);
            }
        }
    }
}
