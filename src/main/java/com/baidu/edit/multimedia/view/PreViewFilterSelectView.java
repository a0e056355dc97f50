/*
 * Slide-up filter picker panel for the edit preview. The constructor inflates the layout, wires
 * the close and save icons to this view's click handler, and hands the list to a
 * SelectFilterController, registering this view for its filter-changed and request-success
 * callbacks. Those callbacks and the two icon clicks are forwarded unchanged to the one
 * OnPreViewFilterSelectListener when it is set; with none set they are dropped. Selection queries
 * and left/right moves pass straight through to the controller, while show and hide slide the
 * panel along translationY by its own height.
 */
package com.baidu.edit.multimedia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.arview.filter.bean.FilterItem;
import com.baidu.arview.filter.controller.SelectFilterController;
import com.baidu.processor.view.MyImageView;
import com.baiduyun.api.R;

import java.util.List;

/**
 * 编辑页滤镜切换View
 */

public class PreViewFilterSelectView extends FrameLayout implements View.OnClickListener
        , SelectFilterController.OnFilterChangedListener, SelectFilterController.OnFilterRequestSuccessListener {

    private RecyclerView mFilterListView;
    private MyImageView mCloeImage;
    private MyImageView mDoneImage;
    private SelectFilterController mSelectFilterController;
    private OnPreViewFilterSelectListener mOnPreViewFilterSelectListener;

    public PreViewFilterSelectView(Context context) {
        this(context, null);
    }

    public PreViewFilterSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreViewFilterSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first: the findViewById calls below look up children that exist only
        // once the layout is attached to this view.
        inflate(context, R.layout.ugc_preview_view_filter_slecte, this);
        mFilterListView = findViewById(R.id.ugc_capture_filter);
        mCloeImage = findViewById(R.id.iv_close);
        mDoneImage = findViewById(R.id.iv_save);
        mCloeImage.setOnClickListener(this);
        mDoneImage.setOnClickListener(this);
        // The controller receives the list view, so the lookups above must have run before it is
        // built.
        mSelectFilterController = new SelectFilterController(mFilterListView, context);
        mSelectFilterController.setOnFilterChangedListener(this);
        mSelectFilterController.setOnFilterRequestSuccessListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the two stored icons; a click from any other view falls
        // through both branches and does nothing.
        if (v == mCloeImage) {
            if (mOnPreViewFilterSelectListener != null) {
                mOnPreViewFilterSelectListener.onCloseIconClick(this);
            }
        } else if (v == mDoneImage) {
            if (mOnPreViewFilterSelectListener != null) {
                mOnPreViewFilterSelectListener.onDoneIconClick(this);
            }
        }
    }

    public List<FilterItem> getFilterItems() {
        if (mSelectFilterController != null) {
            return mSelectFilterController.getList();
        }
        return null;
    }

    public void setOnPreViewFilterSelectListener(OnPreViewFilterSelectListener onPreViewFilterSelectListener) {
        this.mOnPreViewFilterSelectListener = onPreViewFilterSelectListener;
    }

    public FilterItem getLastSelectFilterItem() {
        if (mSelectFilterController != null) {
            return mSelectFilterController.getItemLastSelected();
        }
        return null;
    }


    /**
     * forceScroll is passed to the controller as is; how it scrolls is decided there.
     */
    public void setLastFilterItem(FilterItem filterItem, boolean forceScroll) {
        if (mSelectFilterController != null) {
            mSelectFilterController.setItemLastSelected(filterItem, forceScroll);
        }
    }

    /**
     * Relays the controller's change unchanged, including its next flag and position.
     */
    @Override
    public void onFilterChanged(FilterItem filterItem, boolean next, int position) {
        if (mOnPreViewFilterSelectListener != null) {
            mOnPreViewFilterSelectListener.onFilterChanged(filterItem, next, position);
        }
    }

    public void setSelectedToRightIndex() {
        if (mSelectFilterController != null) {
            mSelectFilterController.setSelectedToRightIndex();
        }
    }

    public void setSelectedToLeftIndex() {
        if (mSelectFilterController != null) {
            mSelectFilterController.setSelectedToLeftIndex();
        }
    }

    @Override
    public void onFilterRequestSuccess() {
        if (mOnPreViewFilterSelectListener != null) {
            mOnPreViewFilterSelectListener.onFilterRequestSuccess();
        }
    }

    /**
     * Receiver for everything this panel reports; the close and done callbacks receive this panel
     * itself as the view.
     */
    public interface OnPreViewFilterSelectListener {
        void onFilterChanged(FilterItem filterItem, boolean next, int position);

        void onCloseIconClick(View view);

        void onDoneIconClick(View view);

        void onFilterRequestSuccess();
    }

    public void show() {
        // Posted so the animator is built after any pending layout, when getHeight returns the
        // measured height; a panel of height 0 would animate from 0 to 0 and show no slide.
        post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(PreViewFilterSelectView.this,
                        "translationY", new float[]{getHeight(), 0.f});
                objectAnimator.setDuration(250L);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Made visible on start rather than before, so the panel appears already
                        // pushed down by its full height and slides up to rest at 0 over 250 ms.
                        setVisibility(VISIBLE);
                    }
                });
                objectAnimator.start();
            }
        });
    }


    public void hide() {
        post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(PreViewFilterSelectView.this,
                        "translationY", new float[]{0.f, getHeight()});
                objectAnimator.setDuration(250L);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // INVISIBLE keeps the panel laid out, so its height stays available as the
                        // start offset of the next show.
                        setVisibility(INVISIBLE);
                    }
                });
                objectAnimator.start();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
