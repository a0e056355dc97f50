/*
 * Bottom bar of the preview screen with a next button and a fake-voice entry whose label can be
 * changed. The constructor inflates the layout and looks up the three children, then makes this
 * view the click handler for the next button and the fake-voice row. onClick maps those two views
 * by id to the two callbacks of the registered listener.
 */
package com.baidu.edit.multimedia.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiduyun.api.R;

/**
 * 预览底部下一步工具栏
 */

public class PreviewBelowToolsView extends FrameLayout implements View.OnClickListener {

    private View mRootView;
    private LinearLayout mLlFakeVoice;
    private View mPreviewNextView;
    private TextView mTvFakeVoice;

    public void setOnPreviewBelowToolsClickListener(OnPreviewBelowToolsClickListener onPreviewBottomToolsClickListener) {
        this.mOnPreviewBelowToolsClickListener = onPreviewBottomToolsClickListener;
    }

    private OnPreviewBelowToolsClickListener mOnPreviewBelowToolsClickListener;

    public PreviewBelowToolsView(Context context) {
        this(context, null);
    }

    public PreviewBelowToolsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewBelowToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();
    }

    private void initView() {
        // With this view as the root, inflate attaches the layout to it and returns that root, so
        // mRootView refers to this view itself.
        mRootView = inflate(getContext(), R.layout.layout_preview_below_tools, this);
        mPreviewNextView = mRootView.findViewById(R.id.ugc_capture_preview_next);
        mLlFakeVoice = mRootView.findViewById(R.id.ll_fake_voice);
        mTvFakeVoice = mRootView.findViewById(R.id.tv_fake_voice);
    }

    private void initListener() {
        mPreviewNextView.setOnClickListener(this);
        mLlFakeVoice.setOnClickListener(this);
    }

    public void setPreviewNextVisibility(int visibility) {
        mPreviewNextView.setVisibility(visibility);
    }

    public View getPreviewNextView() {
        return mPreviewNextView;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are dropped, not kept for later.
        if (mOnPreviewBelowToolsClickListener == null) return;
        int id = v.getId();
        if (id == R.id.ugc_capture_preview_next) {
            mOnPreviewBelowToolsClickListener.onPreviewNextClick();
        } else if (id == R.id.ll_fake_voice) {
            mOnPreviewBelowToolsClickListener.onFakeVoiceClick();
        }
    }

    public void setFakeVoiceName(String name) {
        if (mTvFakeVoice != null) {
            // A null or empty name restores the default label from resources, so passing null
            // clears a name set earlier.
            mTvFakeVoice.setText(TextUtils.isEmpty(name) ? getResources().getString(R.string.ugc_fake_voice) : name);
        }
    }

    public interface OnPreviewBelowToolsClickListener {
        void onPreviewNextClick();

        void onFakeVoiceClick();
    }
}
