/*
 * Shows a subtitle style editing panel that overlays the activity window and previews a Chinese
 * line and an optional English line in two stroke-capable text views. Each style change is written
 * both to the preview and to the SubTitleConfig passed in, which this view changes in place, so
 * setSubtitleConfig must run before showToolView or any change callback. showToolView attaches the
 * panel, builds a StyleController, loads the current unit's text and plays the enter animation.
 * hideToolView plays the exit animation, which ends in GONE through onHideAnimationEnd. The left
 * button restores styles from the callback's unit, while the right button notifies the listener
 * before hiding.
 */
package com.baidu.edit.multimedia.textvideo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.edit.multimedia.preview.subtitle.IChangeSubtitleListener;
import com.baidu.edit.multimedia.preview.subtitle.text.StyleController;
import com.baidu.edit.multimedia.textvideo.adapter.TemplateAdapter;
import com.baidu.edit.multimedia.textvideo.adapter.TypefaceAdapter;
import com.baidu.edit.multimedia.textvideo.animation.Condition;
import com.baidu.edit.multimedia.textvideo.animation.EditEnterAnimationRunnable;
import com.baidu.edit.multimedia.textvideo.animation.EditExitAnimationRunnable;
import com.baidu.edit.multimedia.textvideo.controller.SelectTemplateController;
import com.baidu.edit.multimedia.textvideo.controller.SelectTypefaceController;
import com.baidu.processor.view.BottomOperateBar;
import com.baidu.processor.view.stroketext.CustomTextView;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baiduyun.api.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Acts as the listener for the typeface list, the template list, the exit animation, the bottom
 * bar buttons and the StyleController's style controls, so every edit path comes back into this
 * one view.
 */
public class SubtitleStyleToolView extends FrameLayout implements SelectTypefaceController.OnTypefaceChangedListener
        ,SelectTemplateController.OnTemplateChangedListener
        ,EditExitAnimationRunnable.OnHideAnimationEndListener
        ,BottomOperateBar.OnOperationLayoutClickListener,IChangeSubtitleListener {

    /**
     * Given to SelectTypefaceController in the constructor, which fills it and reports picks
     * through onTypefaceChanged.
     */
    private RecyclerView mTypeFaceListView;
    /**
     * Given to SelectTemplateController, which reports picks through onTemplateChanged.
     */
    private RecyclerView mModelListView;

    private SelectTypefaceController mSelectTypefaceController;
    private SelectTemplateController mSelectTemplateController;

    private BottomOperateBar mBottomOperateBar;
    private View mSubtitleDisplayLayout;
    private OnSubtitleStyleListener mOnSubtitleStyleListener;

    /**
     * Read on every style callback: the English line is updated only in DOUBLE_LANGUAGE mode, and
     * showToolView hides it in SINGLE_LANGUAGE mode.
     */
    private @SubtitleType int mSubtitleType = SubtitleType.SINGLE_LANGUAGE;

    private View mSubtitleDisplayerContainer;

    private CustomTextView mTvChineseDisplay;
    private CustomTextView mTvEnglishDisplay;

    /**
     * Set first from the container's measured width after layout, then overwritten by the
     * listener's width the first time setSubtitleDisplayWidth succeeds.
     */
    private int mTextDisplayWidth;

    // 是否已完成初始化字幕显示宽度
    private boolean initSubtitleDisplayWidth;

    /**
     * Stays null until setSubtitleConfig is called; every style handler and restore dereference
     * it.
     */
    private SubTitleConfig mSubTitleConfig;
    private StyleController mStyleController;
    private OnSubtitleStyleCallback mOnSubtitleStyleCallback;

    public SubtitleStyleToolView(@NonNull Context context) {
        this(context, null);
    }

    public SubtitleStyleToolView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are looked up before the controllers are built, because each controller takes a list
     * view, and this view registers itself as their listener.
     */
    public SubtitleStyleToolView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_subtitle_style_tool_view, this);
        mTypeFaceListView = findViewById(R.id.subtitle_style_typeface);
        mModelListView = findViewById(R.id.subtitle_style_model);
        mBottomOperateBar = findViewById(R.id.bottom_operate_bar);
        mBottomOperateBar.setOnOperationLayoutClickListener(this);
        mSubtitleDisplayLayout = findViewById(R.id.layout_subtitle_display);
        mSubtitleDisplayerContainer = findViewById(R.id.layout_subtitle_display_container);
        mTvChineseDisplay = findViewById(R.id.tv_chinese_display);
        mTvChineseDisplay.setHint(R.string.input_chinese_subtitle_hint);
        mTvEnglishDisplay = findViewById(R.id.tv_english_display);
        mTvEnglishDisplay.setHint(R.string.input_english_subtitle_hint);
        mSelectTypefaceController = new SelectTypefaceController(mTypeFaceListView, context);
        mSelectTypefaceController.setOnTypefaceChangedListener(this);
        mSelectTemplateController = new SelectTemplateController(mModelListView, context);
        mSelectTemplateController.setOnTemplateChangedListener(this);

        // Posting defers the read until after layout, when getWidth returns the measured width
        // instead of 0.
        mSubtitleDisplayerContainer.post(new Runnable() {
            @Override
            public void run() {
                mTextDisplayWidth = mSubtitleDisplayerContainer.getWidth();
            }
        });
    }

    public void setOnSubtitleStyleListener(OnSubtitleStyleListener onSubtitleStyleListener) {
        mOnSubtitleStyleListener = onSubtitleStyleListener;
    }

    public void setOnSubtitleStyleCallback(OnSubtitleStyleCallback callback) {
        mOnSubtitleStyleCallback = callback;
    }

    /**
     * The getParent check attaches the panel to the decor view only once, so repeated shows reuse
     * it. The bottom margin is the decor height minus the visible frame height: a decor of 2340 px
     * with a 2200 px visible frame gives a 140 px margin.
     */
    public void showToolView() {
        if (getContext() instanceof Activity && getParent() == null
                && ((Activity)getContext()).getWindow().getDecorView() instanceof FrameLayout) {
            Rect targetRect = new Rect();
            ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(targetRect);
            int bottomHeight = ((Activity)getContext()).getWindow().getDecorView().getHeight() - targetRect.height();

            FrameLayout decorLayout = (FrameLayout) ((Activity)getContext()).getWindow().getDecorView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.BOTTOM;
            lp.bottomMargin = bottomHeight;
            decorLayout.addView(SubtitleStyleToolView.this, lp);
        }

        // A fresh StyleController is built on each show from the current config, so the config
        // must already be set.
        mStyleController = new StyleController(getContext(),this, this, mSubTitleConfig);
        mStyleController.init();
        setVisibility(VISIBLE);
        // Loads the edited unit's lines and sizes into the preview; a null line is skipped by the
        // setters.
        if (mOnSubtitleStyleCallback != null) {
            SubTitleUnit unit = mOnSubtitleStyleCallback.getSubtitleUnit();
            if (unit != null) {
                setChineseSubtitle(unit.line, unit.textSize);
                setEnglishSubtitle(unit.engLine, unit.engTextSize);
            }
        }
        if (mOnSubtitleStyleListener != null) {
            // The enter animation runs with the Condition the listener supplies. The width is
            // fixed only when a listener exists, because the width comes from it.
            new EditEnterAnimationRunnable(mOnSubtitleStyleListener.onSubtitleStyleShow(), mSubtitleDisplayLayout).run();
            setSubtitleDisplayWidth();
        }
        // Visibility follows the type at show time, so a type change takes effect on the next
        // show.
        if (mSubtitleType == SubtitleType.SINGLE_LANGUAGE) {
            mTvEnglishDisplay.setVisibility(GONE);
        } else {
            mTvEnglishDisplay.setVisibility(VISIBLE);
        }
    }

    /**
     * Runs once: the flag is set only after success. If the container's params are not
     * RelativeLayout params, nothing changes and the next show tries again.
     */
    private void setSubtitleDisplayWidth() {
        if (!initSubtitleDisplayWidth && mOnSubtitleStyleListener != null
                && mSubtitleDisplayerContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSubtitleDisplayerContainer.getLayoutParams();
            lp.width = mOnSubtitleStyleListener.displaySubtitleWidth();
            mSubtitleDisplayerContainer.setLayoutParams(lp);
            mTextDisplayWidth = mOnSubtitleStyleListener.displaySubtitleWidth();
            initSubtitleDisplayWidth = true;
        }
    }

    /**
     * With a listener, the exit animation calls back into onHideAnimationEnd. Without one, the
     * panel goes GONE at once. Afterwards, text and size are reloaded only for non-empty lines, so
     * an empty unit line leaves the preview text as it was.
     */
    public void hideToolView() {
        if (mOnSubtitleStyleListener != null) {
            new EditExitAnimationRunnable(mOnSubtitleStyleListener.onSubtitleStyleHide(), mSubtitleDisplayLayout, this).run();
        } else {
            onHideAnimationEnd();
        }
        if (mOnSubtitleStyleCallback != null) {
            SubTitleUnit unit = mOnSubtitleStyleCallback.getSubtitleUnit();
            if (unit != null && !TextUtils.isEmpty(unit.line)) {
                setChineseSubtitle(unit.line, unit.textSize);
            }
            if (unit != null && !TextUtils.isEmpty(unit.engLine)) {
                setEnglishSubtitle(unit.engLine, unit.engTextSize);
            }
        }
    }

    @Override
    public void onHideAnimationEnd() {
        if (mOnSubtitleStyleListener != null) {
            mOnSubtitleStyleListener.onHideAnimationEnd();
        }
        setVisibility(GONE);
    }

    /**
     * Null leaves the current text. The size is halved before display, so a unit size of 40 is
     * shown as 20.
     */
    public void setChineseSubtitle(String subtitle, float size) {
        if (subtitle == null) {
            return;
        }
        mTvChineseDisplay.setText(subtitle);
        mTvChineseDisplay.setTextSize(size / 2.0f);
    }

    public void setEnglishSubtitle(String subtitle, float size) {
        if (subtitle == null) {
            return;
        }
        mTvEnglishDisplay.setText(subtitle);
        mTvEnglishDisplay.setTextSize(size / 2.0f);
    }

    /**
     * Stored only; handlers read it on their next call, and visibility is applied on the next
     * showToolView.
     */
    public void setSubtitleType(@SubtitleType int subtitleType) {
        mSubtitleType = subtitleType;
    }

    @Override
    public void onLeftLayoutClick(View view) {
        hideToolView();
        if (null != mOnSubtitleStyleCallback) {
            SubTitleUnit subtitleUnit = mOnSubtitleStyleCallback.getSubtitleUnit();
            if (null != subtitleUnit) {
                restore(subtitleUnit);
            }
        }
    }

    @Override
    public void onRightLayoutClick(View view) {
        if (mOnSubtitleStyleListener != null) {
            mOnSubtitleStyleListener.onSubtitleStyleConfirm();
        }
        hideToolView();
    }

    @Override
    public void onTypefaceChanged(TypefaceAdapter.TypefaceItem typefaceItem) {
        mTvChineseDisplay.setTypeface(typefaceItem.typeface);
        mSubTitleConfig.chineseTypeface = typefaceItem.typeface;
        mSubTitleConfig.chineseTypefaceConfig = typefaceItem.typefaceConfig;
        if (mSubtitleType == SubtitleType.DOUBLE_LANGUAGE) {
            mTvEnglishDisplay.setTypeface(typefaceItem.typeface);
            mSubTitleConfig.engTypeface = typefaceItem.typeface;
            mSubTitleConfig.engTypefaceConfig = typefaceItem.typefaceConfig;
        }
    }

    @Override
    public void onTemplateChanged(TemplateAdapter.TemplateItem templateItem) {
        mTvChineseDisplay.setTextColor(templateItem.textColor);
        mTvChineseDisplay.setShadowLayer(templateItem.shadowConfig.shadowRadius, templateItem.shadowConfig.shadowDx, templateItem.shadowConfig.shadowDy, templateItem.shadowColor);
        mTvChineseDisplay.setStrokeWidth(templateItem.strokeConfig.strokeWidth);
        mTvChineseDisplay.setStrokeColor(templateItem.strokeConfig.strokeColor);

        mSubTitleConfig.mDefaultChsTextColor = templateItem.textColor;
        mSubTitleConfig.chineseShadowConfig.shadowRadius = templateItem.shadowConfig.shadowRadius;
        mSubTitleConfig.chineseShadowConfig.shadowDx = templateItem.shadowConfig.shadowDx;
        mSubTitleConfig.chineseShadowConfig.shadowDy = templateItem.shadowConfig.shadowDy;
        mSubTitleConfig.mShadowColor = templateItem.shadowColor;
        mSubTitleConfig.chineseStrokeConfig.strokeWidth = templateItem.strokeConfig.strokeWidth;
        mSubTitleConfig.chineseStrokeConfig.strokeColor = templateItem.strokeConfig.strokeColor;

        if (mSubtitleType == SubtitleType.DOUBLE_LANGUAGE) {
            mTvEnglishDisplay.setTextColor(templateItem.textColor);
            mTvEnglishDisplay.setShadowLayer(templateItem.shadowConfig.shadowRadius, templateItem.shadowConfig.shadowDx, templateItem.shadowConfig.shadowDy, templateItem.shadowColor);
            mTvEnglishDisplay.setStrokeWidth(templateItem.strokeConfig.strokeWidth);
            mTvEnglishDisplay.setStrokeColor(templateItem.strokeConfig.strokeColor);

            mSubTitleConfig.mDefaultEngTextColor = templateItem.textColor;
            mSubTitleConfig.engShadowConfig.shadowRadius = templateItem.shadowConfig.shadowRadius;
            mSubTitleConfig.engShadowConfig.shadowDx = templateItem.shadowConfig.shadowDx;
            mSubTitleConfig.engShadowConfig.shadowDy = templateItem.shadowConfig.shadowDy;
            mSubTitleConfig.engShadowColor = templateItem.shadowColor;
            mSubTitleConfig.engStrokeConfig.strokeWidth = templateItem.strokeConfig.strokeWidth;
            mSubTitleConfig.engStrokeConfig.strokeColor = templateItem.strokeConfig.strokeColor;
        }
    }

    @Override
    public void onChangeTextColor(int color) {
        mTvChineseDisplay.setTextColor(color);
        mSubTitleConfig.mDefaultChsTextColor = color;
        if (mSubtitleType == SubtitleType.DOUBLE_LANGUAGE) {
            mTvEnglishDisplay.setTextColor(color);
            mSubTitleConfig.mDefaultEngTextColor = color;
        }
    }

    @Override
    public void onChangeTextSize(int progress) {
        mTvChineseDisplay.setTextSize(progress/2);
        mSubTitleConfig.mDefaultChsTextSize = progress;
        if (mSubtitleType == SubtitleType.DOUBLE_LANGUAGE) {
            mTvEnglishDisplay.setTextSize(progress/2);
            mSubTitleConfig.mDefaultEngTextSize = progress;
        }
    }

    @Override
    public void onChangeStrokeColor(int color) {
        mTvChineseDisplay.setStrokeColor(color);
        mSubTitleConfig.chineseStrokeConfig.strokeColor = color;
        if (mSubtitleType == SubtitleType.DOUBLE_LANGUAGE) {
            mTvEnglishDisplay.setStrokeColor(color);
            mSubTitleConfig.engStrokeConfig.strokeColor = color;
        }
    }

    @Override
    public void onChangeStrokeThickness(int progress) {
        mTvChineseDisplay.setStrokeWidth(progress);
        mSubTitleConfig.chineseStrokeConfig.strokeWidth = progress;
        if (mSubtitleType == SubtitleType.DOUBLE_LANGUAGE) {
            mTvEnglishDisplay.setStrokeWidth(progress);
            mSubTitleConfig.engStrokeConfig.strokeWidth = progress;
        }
    }

    @Override
    public void onChangeStrokeTrans(int progress) {
        int color;
        color = getColorWithAlpha(progress/100f,mSubTitleConfig.chineseStrokeConfig.strokeColor);
        mTvChineseDisplay.setStrokeColor(color);
        mSubTitleConfig.chineseStrokeConfig.strokeColor = color;
        if (mSubtitleType == SubtitleType.DOUBLE_LANGUAGE) {
            mSubTitleConfig.engStrokeConfig.strokeColor = color;
            mTvEnglishDisplay.setStrokeColor(color);
        }
    }

    @Override
    public void onChangeShadowColor(int color) {
        mTvChineseDisplay.setShadowLayer(mSubTitleConfig.chineseShadowConfig.shadowRadius,mSubTitleConfig.chineseShadowConfig.shadowDx,mSubTitleConfig.chineseShadowConfig.shadowDy,color);
        mSubTitleConfig.mShadowColor = color;
        if (mSubtitleType == SubtitleType.DOUBLE_LANGUAGE) {
            mTvEnglishDisplay.setShadowLayer(mSubTitleConfig.engShadowConfig.shadowRadius,mSubTitleConfig.engShadowConfig.shadowDx,mSubTitleConfig.engShadowConfig.shadowDy,color);
            mSubTitleConfig.engShadowColor = color;
        }
    }

    @Override
    public void onChangeShadowSize(int progress) {
        progress = progress*mSubTitleConfig.mDefaultChsTextSize/200;
        mTvChineseDisplay.setShadowLayer(mSubTitleConfig.chineseShadowConfig.shadowRadius, progress, progress,mSubTitleConfig.mShadowColor);
        mSubTitleConfig.chineseShadowConfig.shadowDx = progress;
        mSubTitleConfig.chineseShadowConfig.shadowDy = progress;
        if (mSubtitleType == SubtitleType.DOUBLE_LANGUAGE) {
            mTvEnglishDisplay.setShadowLayer(mSubTitleConfig.engShadowConfig.shadowRadius, progress, progress,mSubTitleConfig.engShadowColor);
            mSubTitleConfig.engShadowConfig.shadowDx = progress;
            mSubTitleConfig.engShadowConfig.shadowDy = progress;
        }
    }

    @Override
    public void onChangeShadowTrans(int progress) {
        int color;
        color = getColorWithAlpha(progress/100f, mSubTitleConfig.mShadowColor);
        mTvChineseDisplay.setShadowLayer(mSubTitleConfig.chineseShadowConfig.shadowRadius, mSubTitleConfig.chineseShadowConfig.shadowDx, mSubTitleConfig.chineseShadowConfig.shadowDy,color);
        mSubTitleConfig.mShadowColor = color;
        if (mSubtitleType == SubtitleType.DOUBLE_LANGUAGE) {
            mTvEnglishDisplay.setShadowLayer(mSubTitleConfig.engShadowConfig.shadowRadius, mSubTitleConfig.engShadowConfig.shadowDx, mSubTitleConfig.engShadowConfig.shadowDy,color);
            mSubTitleConfig.engShadowColor = color;
        }
    }

    /**
     * Must be called before showToolView, which builds the StyleController from this config.
     */
    public void setSubtitleConfig(SubTitleConfig subtitleConfig) {
        mSubTitleConfig = subtitleConfig;
    }

    /**
     * Supplies the display width and the Conditions the enter and exit animations wait on, and
     * receives the confirm and hide-finished events.
     */
    public interface OnSubtitleStyleListener {
        int displaySubtitleWidth();
        Condition onSubtitleStyleShow();
        Condition onSubtitleStyleHide();
        void onSubtitleStyleConfirm();
        void onHideAnimationEnd();
    }

    /**
     * Returns the unit being edited. It may be null, and every caller checks for that.
     */
    public interface OnSubtitleStyleCallback {
        SubTitleUnit getSubtitleUnit();
    }

    /**
     * Source-only IntDef, so the values are plain ints at runtime and are checked only by lint.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SubtitleType.SINGLE_LANGUAGE, SubtitleType.DOUBLE_LANGUAGE})
    public @interface SubtitleType {
        int SINGLE_LANGUAGE = 1;
        int DOUBLE_LANGUAGE = 2;
    }

    /**
     * Clamps alpha × 255 to 0–255, shifts it into the top byte and adds the low 24 bits of the
     * base. The two parts never overlap, so the addition acts as an OR: alpha 0.5 with base
     * 0xFF112233 gives 0x7F112233.
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = baseColor & 0x00ffffff;
        return a + rgb;
    }

    /**
     * Resets both preview lines and the config from the unit. A null stroke config clears the
     * preview stroke to 0 but leaves the config's stroke values unchanged. A null shadow config
     * skips both, while the shadow colors are always copied into the config.
     */
    private void restore (SubTitleUnit unit) {
        if (null == unit) {
            return;
        }

        mTvChineseDisplay.setTypeface(unit.chineseTypeface);
        mTvChineseDisplay.setTextColor(unit.textColor);
        // Sets the unit's full size in pixels, unlike the halved value the subtitle setters use.
        mTvChineseDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit.textSize);
        if (null != unit.chineseStrokeConfig) {
            mTvChineseDisplay.setStrokeWidth(unit.chineseStrokeConfig.strokeWidth);
            mTvChineseDisplay.setStrokeColor(unit.chineseStrokeConfig.strokeColor);
        } else {
            mTvChineseDisplay.setStrokeWidth(0);
            mTvChineseDisplay.setStrokeColor(0);
        }
        if (null != unit.chineseShadowConfig) {
            mTvChineseDisplay.setShadowLayer(unit.chineseShadowConfig.shadowRadius,
                    unit.chineseShadowConfig.shadowDx,
                    unit.chineseShadowConfig.shadowDy,
                    unit.chineseShadowColor);
        }


        mTvEnglishDisplay.setTypeface(unit.engTypeface);
        mTvEnglishDisplay.setTextColor(unit.engTextColor);
        mTvEnglishDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit.engTextSize);
        if (null != unit.engStrokeConfig) {
            mTvEnglishDisplay.setStrokeWidth(unit.engStrokeConfig.strokeWidth);
            mTvEnglishDisplay.setStrokeColor(unit.engStrokeConfig.strokeColor);
        } else {
            mTvEnglishDisplay.setStrokeWidth(0);
            mTvEnglishDisplay.setStrokeColor(0);
        }

        if (null != unit.engShadowConfig) {
            mTvEnglishDisplay.setShadowLayer(unit.engShadowConfig.shadowRadius,
                    unit.engShadowConfig.shadowDx,
                    unit.engShadowConfig.shadowDy,
                    unit.engShadowColor);
        }

        mSubTitleConfig.chineseTypeface = unit.chineseTypeface;
        mSubTitleConfig.chineseTypefaceConfig = unit.chineseTypefaceConfig;
        mSubTitleConfig.mDefaultChsTextColor = unit.textColor;
        // The cast drops the fraction, so 40.7 is stored as 40.
        mSubTitleConfig.mDefaultChsTextSize = (int) unit.textSize;
        if (null != unit.chineseStrokeConfig) {
            mSubTitleConfig.chineseStrokeConfig.strokeWidth = unit.chineseStrokeConfig.strokeWidth;
            mSubTitleConfig.chineseStrokeConfig.strokeColor = unit.chineseStrokeConfig.strokeColor;
        }

        if (null != unit.chineseShadowConfig) {
            mSubTitleConfig.chineseShadowConfig.shadowRadius = unit.chineseShadowConfig.shadowRadius;
            mSubTitleConfig.chineseShadowConfig.shadowDx = unit.chineseShadowConfig.shadowDx;
            mSubTitleConfig.chineseShadowConfig.shadowDy = unit.chineseShadowConfig.shadowDy;
        }

        mSubTitleConfig.mShadowColor = unit.chineseShadowColor;

        mSubTitleConfig.engTypeface = unit.engTypeface;
        mSubTitleConfig.mDefaultEngTextColor = unit.engTextColor;
        mSubTitleConfig.mDefaultEngTextSize = (int) unit.engTextSize;

        if (null != unit.engStrokeConfig) {
            mSubTitleConfig.engStrokeConfig.strokeWidth = unit.engStrokeConfig.strokeWidth;
            mSubTitleConfig.engStrokeConfig.strokeColor = unit.engStrokeConfig.strokeColor;
        }

        if (null != unit.engShadowConfig) {
            mSubTitleConfig.engShadowConfig.shadowRadius = unit.engShadowConfig.shadowRadius;
            mSubTitleConfig.engShadowConfig.shadowDx = unit.engShadowConfig.shadowDx;
            mSubTitleConfig.engShadowConfig.shadowDy = unit.engShadowConfig.shadowDy;
        }

        mSubTitleConfig.engShadowColor = unit.engShadowColor;
        mSubTitleConfig.engTypefaceConfig = unit.engTypefaceConfig;

        // Moves the typeface list's selection back to the restored Chinese typeface so the list
        // matches the preview.
        mSelectTypefaceController.setItemLastSelected(unit.chineseTypeface);
    }
}
