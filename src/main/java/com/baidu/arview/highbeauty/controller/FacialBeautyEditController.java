/*
 * Inflates a beauty-edit panel into the container and edits the entities of one
 * DuBeautyGroupEntity in place. setData copies the preset's entities into mItems, which the
 * adapter shows after a reset row at position 0, and selects the first entity; choose() then moves
 * the slider to that entity's value. A user slider move writes progress / 100 straight into the
 * preset's entity and reports it. Reset writes each defValue back and reports every entity before
 * onResetClick. show and dissmiss only animate translationY and update mShowing.
 */
package com.baidu.arview.highbeauty.controller;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.arview.highbeauty.adapter.FacialBeautyEditAdapter;
import com.baidu.arview.highbeauty.bean.DuBeautyEntity;
import com.baidu.arview.highbeauty.bean.DuBeautyGroupEntity;
import com.baidu.arview.widget.recyclerview.BaseRecyclerViewAdapter;
import com.baiduyun.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The strength editor of a beauty preset: a reset row and the preset's entities, and a slider for
 * the chosen entity. Slider changes set the entity's value and are reported; reset puts every
 * entity back to its default. The back button leaves the panel.
 */
public class FacialBeautyEditController implements SeekBar.OnSeekBarChangeListener {
    private final View mContainer;
    private final SeekBar mSeekBar;
    private final FacialBeautyEditAdapter mAdapter;
    /**
     * The adapter was handed this same list, so clearing or filling it must be followed by
     * notifyDataSetChanged.
     */
    private final List<DuBeautyEntity> mItems = new ArrayList<>();
    private DuBeautyGroupEntity mData;
    /**
     * The entity the slider edits; when null, the slider is disabled and its changes are ignored.
     */
    private DuBeautyEntity mCurrent;
    private boolean mShowing;
    /**
     * Whether skin entities (whitening, smoothing) and reshaping entities may be chosen; both
     * start enabled.
     */
    private boolean mFaceSkinEnable = true;
    private boolean mFeaturesEnable = true;
    private OnEditClickListener mOnEditClickListener;
    private OnBeautyValueChangedListener mOnBeautyValueChangedListener;

    public FacialBeautyEditController(Activity activity, View container) {
        mContainer = container;
        View panel = LayoutInflater.from(activity).inflate(R.layout.face_beauty_edit_layout, (ViewGroup) container, true);
        mSeekBar = panel.findViewById(R.id.beauty_seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);
        RecyclerView list = panel.findViewById(R.id.beauty_edit_list);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new FacialBeautyEditAdapter(activity, mItems);
        list.setAdapter(mAdapter);
        mAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public boolean onItemClick(View view, int position, int oldPosition) {
                // Position 0 is the reset row: it resets every entity and is not selected.
                if (position == 0) {
                    reset();
                    return true;
                }
                DuBeautyEntity item = mAdapter.getItemData(position);
                boolean enabled = DuBeautyEntity.isFaceSkin(item.getType())
                        ? mFaceSkinEnable : mFeaturesEnable;
                // With skin disabled, for example, a whitening row gives true and a reshaping row
                // gives false.
                return !enabled;
            }

            @Override
            public void onItemSelected(View view, int position) {
                choose(position);
            }
        });
        panel.findViewById(R.id.beauty_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEditClickListener != null) {
                    mOnEditClickListener.onEdit(false);
                }
            }
        });
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        mOnEditClickListener = listener;
    }

    public void setOnBeautyValueChangedListener(OnBeautyValueChangedListener listener) {
        mOnBeautyValueChangedListener = listener;
    }

    public void setData(DuBeautyGroupEntity data) {
        mData = data;
        mItems.clear();
        if (data != null) {
            mItems.addAll(data.getFeatureList());
        }
        mAdapter.notifyDataSetChanged();
        // Position 1 is the first entity, because 0 is the reset row; an empty preset chooses -1,
        // which leaves the slider off.
        choose(mItems.isEmpty() ? -1 : 1);
    }

    public DuBeautyGroupEntity getData() {
        return mData;
    }

    private void choose(int position) {
        mAdapter.setSelectedPos(position);
        mCurrent = mAdapter.getItemData(position);
        mSeekBar.setEnabled(mCurrent != null);
        // Scales 0..1 to the slider's 0..100, so 0.6 shows as 60; this is set from code, so
        // onProgressChanged does not report it.
        mSeekBar.setProgress(mCurrent == null ? 0 : Math.round(mCurrent.value * 100));
        if (mCurrent != null && mOnBeautyValueChangedListener != null) {
            // Only a real entity is reported; choosing nothing is silent.
            mOnBeautyValueChangedListener.onBeautySelect(position, mCurrent);
        }
    }

    private void reset() {
        for (DuBeautyEntity item : mItems) {
            // Writes into the preset's own entities, since mItems holds them.
            item.value = item.defValue;
            if (mOnBeautyValueChangedListener != null) {
                mOnBeautyValueChangedListener.onBeautyValueChanged(item, DuBeautyEntity.isFaceSkin(item.getType()));
            }
        }
        mAdapter.notifyDataSetChanged();
        // Moves the slider to the current entity's restored default; as a change from code it
        // reports nothing again.
        mSeekBar.setProgress(mCurrent == null ? 0 : Math.round(mCurrent.value * 100));
        if (mOnBeautyValueChangedListener != null) {
            mOnBeautyValueChangedListener.onResetClick();
        }
    }

    public void setItemEnable(boolean faceSkinEnable, boolean featuresEnable) {
        mFaceSkinEnable = faceSkinEnable;
        mFeaturesEnable = featuresEnable;
        mAdapter.setItemEnable(faceSkinEnable, featuresEnable);
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** Slides the panel up into view. */
    public void show(Animator.AnimatorListener listener) {
        mShowing = true;
        mContainer.setVisibility(View.VISIBLE);
        // Starts one container height below and moves to 0 over 250 ms; the height is read now,
        // and a view not yet laid out reports height 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContainer, "translationY", mContainer.getHeight(), 0f);
        animator.setDuration(250);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /** Slides the panel down out of view; the listener hears the start and the end. */
    public void dissmiss(Animator.AnimatorListener listener) {
        // mShowing drops when the slide starts, not when it ends, and the container stays VISIBLE
        // afterwards, shifted down by its height.
        mShowing = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContainer, "translationY", 0f, mContainer.getHeight());
        animator.setDuration(250);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Slider moves made from code are skipped, so choose() and reset() do not report a second
        // time.
        if (!fromUser || mCurrent == null) {
            return;
        }
        // Progress 45 sets value 0.45 on the entity that the preset also holds.
        mCurrent.value = progress / 100f;
        mAdapter.notifyDataSetChanged();
        if (mOnBeautyValueChangedListener != null) {
            mOnBeautyValueChangedListener.onBeautyValueChanged(mCurrent, DuBeautyEntity.isFaceSkin(mCurrent.getType()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface OnBeautyValueChangedListener {
        void onBeautySelect(int index, DuBeautyEntity entity);

        void onBeautyValueChanged(DuBeautyEntity entity, boolean isFromSkin);

        void onResetClick();
    }
}
