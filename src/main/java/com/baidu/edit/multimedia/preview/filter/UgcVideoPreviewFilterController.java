/*
 * Drives the filter panel on the video preview screen. A click on the filter entry view pauses
 * playback, opens the panel and records which filter was selected at that moment. Each pick in the
 * panel goes to onFilterChanged, which builds a FilterValue from the item's filter_config.json and
 * applies it at once for live preview. Done keeps the picked value. Close or back restores the
 * recorded item and value. A FilterValue is built only for a DuFilterItem whose data type is 1;
 * every other pick clears the filter.
 */
package com.baidu.edit.multimedia.preview.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.baidu.arview.filter.bean.DuFilterItem;
import com.baidu.arview.filter.bean.FilterItem;
import com.baidu.arview.utils.FileUtils;
import com.baidu.arview.utils.GlideUtils;
import com.baidu.edit.multimedia.preview.UgcVideoPreviewActivity;
import com.baidu.edit.multimedia.view.PreViewFilterSelectView;
import com.baidu.edit.multimedia.view.UgcPreViewFrameLayout;
import com.baidu.processor.base.BaseActivity;
import com.baidu.processor.view.MyImageView;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.record.source.IMediaDataSource;
import com.baiduyun.api.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class UgcVideoPreviewFilterController implements
        PreViewFilterSelectView.OnPreViewFilterSelectListener, View.OnClickListener {
    /**
     * Used for view lookup, string resources and image loading; filters only reach the player when
     * this is a UgcVideoPreviewActivity.
     */
    private BaseActivity mActivity;
    private PreViewFilterSelectView mPreViewFilterSelectView;// 滤镜的选择
    private UgcPreViewFrameLayout mUgcPreViewFrameLayout;

    private View mUgcFilterChooseIcon;// 滤镜选择的入口
    private TextView mFilterToastView;// 滤镜toast的展示
    private TextView mTvFilterName;
    private MyImageView mFilterIcon;

    /**
     * Snapshot of the panel's selection, taken by showFilterSelectView and restored by close.
     */
    private FilterItem mLastFilterItem;
    private FilterValue mCurrentFilterValue;// 只有滤镜切换时才会更新
    /**
     * FilterValue built from mLastFilterItem when the panel opens; it stays null when that item
     * cannot yield a FilterValue.
     */
    private FilterValue mLastFilterValue;

    private boolean isShowFilterView = false;// 滤镜面板是否展示
    /**
     * Time of the last accepted click on the entry view, used by onClick to drop repeated taps.
     */
    private long mLastClickTime = 0;
    private IMediaDataSource.IPlayerDataSource mIPlayerDataSource;
    private OnFilterRequestSuccessListener mOnFilterRequestSuccessListener;

    public interface OnFilterRequestSuccessListener {
        void onFilterRequestSuccess();
    }

    private int mArMode;

    public void setArMode(int arMode) {
        mArMode = arMode;
    }

    public void setIPlayerDataSource(IMediaDataSource.IPlayerDataSource iPlayerDataSource) {
        mIPlayerDataSource = iPlayerDataSource;
    }

    /**
     * All five views must exist in the activity's layout, because later methods use them without
     * null checks; the controller registers itself for both entry clicks and panel selection
     * events.
     */
    public UgcVideoPreviewFilterController(BaseActivity activity,
            UgcPreViewFrameLayout preViewFrameLayout) {
        mActivity = activity;
        mUgcPreViewFrameLayout = preViewFrameLayout;
        // 滤镜选择
        mPreViewFilterSelectView = activity.findViewById(R.id.select_filter_view);
        mUgcFilterChooseIcon = mActivity.findViewById(R.id.choose_filter_layout);
        mFilterToastView = mActivity.findViewById(R.id.ugc_capture_filter_text_toast);
        mTvFilterName = mActivity.findViewById(R.id.tv_filter);
        mFilterIcon = mActivity.findViewById(R.id.img_filter);

        mUgcFilterChooseIcon.setOnClickListener(this);
        mPreViewFilterSelectView.setOnPreViewFilterSelectListener(this);
    }

    // 在屏幕上方toast展示滤镜的名字(渐变)
    private void showFilterChangeToast(String filterName) {
        mFilterToastView.setVisibility(View.VISIBLE);
        mFilterToastView.setText(filterName);

        // The toast fades in over 280 ms and, when that ends, fades out after 100 ms over 320 ms,
        // about 700 ms in all; afterwards the view stays VISIBLE with alpha 0.
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(mFilterToastView, "alpha", 0f,
                1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(inAnimator);
        animatorSet.setDuration(280);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator outAnimator = ObjectAnimator.ofFloat(mFilterToastView, "alpha",
                        1f, 0f);
                outAnimator.setStartDelay(100);
                outAnimator.setDuration(320);
                outAnimator.start();
            }
        });
        animatorSet.start();
    }

    // 关闭按钮
    @Override
    public void onCloseIconClick(View view) {
        close(view);
    }

    /**
     * Hiding comes first, so playback pauses before the old filter is put back. The panel
     * selection and the label are then rolled back to the snapshot. onFilterChanged runs without a
     * toast and recomputes mCurrentFilterValue; with a null snapshot it resets the label and
     * clears the filter.
     */
    private void close(View view) {
        hideFilterViews(view);
        // 需要恢复原有的滤镜 和新添加的滤镜
        if (mLastFilterValue != null) {
            changeFilter(mLastFilterValue);
        } else {
            changeFilter(null);
        }
        // 当前选中的滤镜重新置为上次的滤镜
        setFilterItem(mLastFilterItem);
        onFilterChanged(mLastFilterItem, false, 0);
    }

    public void setFilterItem(FilterItem filterItem) {
        mPreViewFilterSelectView.setLastFilterItem(filterItem, true);
    }

    @Override
    public void onDoneIconClick(View view) {
        done(view);
    }

    /**
     * Applies the value chosen in the panel; the snapshot is left as is and is retaken on the next
     * open.
     */
    private void done(View view) {
        hideFilterViews(view);
        changeFilter(mCurrentFilterValue);
    }

    /**
     * Returns null for a null item, a non-DuFilterItem or any data type other than 1. Otherwise
     * the LUT path comes from the item's file path and the id is copied, so the value can be
     * matched back to its item.
     */
    public FilterValue getFilterValue(FilterItem filterItem) {
        FilterValue filterValue = null;
        // 设置滤镜
        if (filterItem instanceof DuFilterItem
                && 1 == filterItem.getDataType()) {// 滤镜+动态贴纸
            filterValue = new FilterValue(2,
                    parseFilterLutPath(((DuFilterItem)filterItem).getFilePath()));
        }
        if (filterValue != null) {
            filterValue.setId(filterItem.id);
        }
        return filterValue;
    }

    @Override
    public void onFilterChanged(FilterItem filterItem, boolean isShowToast, int filterPosition) {
        // A null item resets the label to the default text and removes any filter.
        if (filterItem == null) {
            mTvFilterName.setText(mActivity.getText(R.string.ugc_capture_widget_filter));
            changeFilter(null);
            mCurrentFilterValue = null;
            return;
        }

        mCurrentFilterValue = getFilterValue(filterItem);

        if (isShowToast) {
            showFilterChangeToast(filterItem.name);
        }
        // An item whose id is the string "1" is handled like no filter. It still gets a toast,
        // because the toast is shown before this check.
        if ("1".equals(filterItem.id)) {
            mTvFilterName.setText(mActivity.getText(R.string.ugc_capture_widget_filter));
            changeFilter(null);
            mCurrentFilterValue = null;
        } else {
            mTvFilterName.setText(filterItem.name);
            // 这里需要判断下activity是否被销毁了
            if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                GlideUtils.loadImageCircle(mActivity, filterItem.bgurl, 0, 0, mFilterIcon);
                changeFilter(mCurrentFilterValue);
            }
        }
    }

    @Override
    public void onFilterRequestSuccess() {
        if (mOnFilterRequestSuccessListener != null) {
            mOnFilterRequestSuccessListener.onFilterRequestSuccess();
        }
    }

    /**
     * Does nothing unless the host is a UgcVideoPreviewActivity; a null value is passed on
     * unchanged.
     */
    private void changeFilter(FilterValue filterValue) {
        if (mActivity instanceof UgcVideoPreviewActivity) {
            ((UgcVideoPreviewActivity)mActivity).setFilterValue(filterValue);
        }
    }

    // 解析滤镜的lut路径
    private String parseFilterLutPath(String filterPath) {

        // The path is read from filter_group_set[0].mix_target.pass_list[0].source_file and
        // appended to filterPath with no separator, so "/x/f/" plus "lut.png" gives
        // "/x/f/lut.png". A missing file, a missing level or a JSON error yields "". A missing
        // source_file yields filterPath itself.
        String lutPath = "";

        String configStr = FileUtils.readText(new File(filterPath, "filter_config.json"));

        if (!TextUtils.isEmpty(configStr)) {
            try {
                JSONObject configJsonObject = new JSONObject(configStr);
                JSONArray filterGroupSetJSONArray = configJsonObject
                        .optJSONArray("filter_group_set");
                if (filterGroupSetJSONArray != null && filterGroupSetJSONArray.length() > 0) {
                    JSONObject groupJSONObject = filterGroupSetJSONArray.optJSONObject(0);
                    if (groupJSONObject != null) {
                        JSONObject mixTargetJSONObject = groupJSONObject.optJSONObject("mix_target");
                        if (mixTargetJSONObject != null) {
                            JSONArray passListArray = mixTargetJSONObject.optJSONArray("pass_list");
                            if (passListArray != null && passListArray.length() > 0) {
                                JSONObject passObject = passListArray.getJSONObject(0);
                                lutPath = filterPath + passObject.optString("source_file");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lutPath;
    }

    public boolean isShowFilterView() {
        return isShowFilterView;
    }

    public void setSelectedToRightIndex() {
        if (mPreViewFilterSelectView != null) {
            mPreViewFilterSelectView.setSelectedToRightIndex();
        }
    }

    public void setSelectedToLeftIndex() {
        if (mPreViewFilterSelectView != null) {
            mPreViewFilterSelectView.setSelectedToLeftIndex();
        }
    }

    /**
     * Pauses playback, hides the tool bar and the panel, and clears the flag. The toast offset is
     * reset in a posted task, after any pending layout.
     */
    private void hideFilterViews(View view) {
        if (mIPlayerDataSource != null) {
            mIPlayerDataSource.pause();
        }

        // 隐藏button bar
        if (mUgcPreViewFrameLayout != null) {
            mUgcPreViewFrameLayout.hideToolsView(view);
        }
        // 隐藏滤镜
        isShowFilterView = false;
        mFilterToastView.post(new Runnable() {
            @Override
            public void run() {
                mFilterToastView.setTranslationY(0);
            }
        });
        mPreViewFilterSelectView.hide();
    }

    private void showFilterSelectView(View view) {
        // 显示button bar
        if (mUgcPreViewFrameLayout != null) {
            mUgcPreViewFrameLayout.showToolsView(view);
        }
        mPreViewFilterSelectView.show();
        isShowFilterView = true;
        // toast移到滤镜面板上方
        mFilterToastView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so both heights are measured after the panel is shown. For example, a 400
                // px panel and a 60 px toast give a translationY of -340, which lifts the toast
                // above the panel.
                mFilterToastView.setTranslationY(-(mPreViewFilterSelectView.getHeight() - mFilterToastView.getHeight()));
            }
        });
        // 记住上次的滤镜
        mLastFilterItem = mPreViewFilterSelectView.getLastSelectFilterItem();
        mLastFilterValue = null;
        // Same rule as getFilterValue: only a DuFilterItem with data type 1 gets a snapshot value.
        if (mLastFilterItem != null && mLastFilterItem instanceof DuFilterItem
                && 1 == mLastFilterItem.getDataType()) {// 滤镜+动态贴纸
            mLastFilterValue = new FilterValue(2,
                    parseFilterLutPath(((DuFilterItem)mLastFilterItem).getFilePath()));
            mLastFilterValue.setId(mLastFilterItem.id);
        }
    }

    // 设置滤镜相关的点击事件
    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the last accepted click are ignored; only accepted clicks move
        // the timestamp.
        if (System.currentTimeMillis() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = System.currentTimeMillis();
        if (v == mUgcFilterChooseIcon) {
            if (mIPlayerDataSource != null) {
                mIPlayerDataSource.pause();
            }
            showFilterSelectView(mPreViewFilterSelectView);

        }
    }

    public void setUgcFilterChooseIconVisibility(int visibility) {
        mUgcFilterChooseIcon.setVisibility(visibility);
    }

    /**
     * Returns true, and rolls the filter back through close, only when the panel is visible.
     */
    public boolean onBackpressed() {
        if (mPreViewFilterSelectView.getVisibility() == View.VISIBLE) {
            close(mPreViewFilterSelectView);
            return true;
        }
        return false;
    }

    public void setOnFilterRequestSuccessListener(
            OnFilterRequestSuccessListener onFilterRequestSuccessListener) {
        mOnFilterRequestSuccessListener = onFilterRequestSuccessListener;
    }
}
