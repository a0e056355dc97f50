/*
 * Shows the subtitle text editor over the current activity and hands the typed text back through
 * the listener. showToolView attaches the view to the decor view if needed, shows or hides the
 * English field and tabs by subtitle type, applies the config's line limits, fills both fields
 * from the callback's unit, focuses the Chinese field with the keyboard and runs the enter
 * animation. Type, config and callback are read only at show time, so their setters take effect on
 * the next showToolView. Both buttons end in hideToolView, which closes the keyboard and runs the
 * exit animation; the animation's end calls onHideAnimationEnd, which tells the listener and sets
 * the view GONE.
 */
package com.baidu.edit.multimedia.textvideo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.baidu.edit.multimedia.textvideo.animation.Condition;
import com.baidu.edit.multimedia.textvideo.animation.EditEnterAnimationRunnable;
import com.baidu.edit.multimedia.textvideo.animation.EditExitAnimationRunnable;
import com.baidu.processor.view.BottomOperateBar;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baiduyun.api.R;

/**
 * Full-screen text input for one subtitle: a Chinese line and, in bilingual mode, an English line
 * with a tab for each. It attaches itself to the activity's decor view the way
 * SubtitleStyleToolView does. The right button confirms the text, the left one cancels.
 */
public class SubtitleEditToolView extends FrameLayout implements
        EditExitAnimationRunnable.OnHideAnimationEndListener,
        BottomOperateBar.OnOperationLayoutClickListener, View.OnClickListener {

    /**
     * The view the enter and exit animations move.
     */
    private final View mInputLayout;
    private final View mLanguageTab;
    private final View mTabChinese;
    private final View mTabEnglish;
    private final EditText mEtChinese;
    private final EditText mEtEnglish;

    /**
     * With this default, only the Chinese field is shown and the tabs are hidden until
     * setSubtitleType picks a bilingual type.
     */
    private @SubtitleStyleToolView.SubtitleType int mSubtitleType = SubtitleStyleToolView.SubtitleType.SINGLE_LANGUAGE;
    private SubTitleConfig mSubTitleConfig;
    private OnSubtitleEditListener mOnSubtitleEditListener;
    private OnSubtitleEditCallback mOnSubtitleEditCallback;

    public SubtitleEditToolView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_subtitle_edit_tool_view, this);
        mInputLayout = findViewById(R.id.layout_subtitle_input);
        mLanguageTab = findViewById(R.id.layout_language_tab);
        mTabChinese = findViewById(R.id.tv_tab_chinese);
        mTabEnglish = findViewById(R.id.tv_tab_english);
        mEtChinese = findViewById(R.id.et_chinese_subtitle);
        mEtEnglish = findViewById(R.id.et_english_subtitle);
        mTabChinese.setOnClickListener(this);
        mTabEnglish.setOnClickListener(this);
        ((BottomOperateBar) findViewById(R.id.bottom_operate_bar)).setOnOperationLayoutClickListener(this);
    }

    public void setSubtitleType(@SubtitleStyleToolView.SubtitleType int subtitleType) {
        mSubtitleType = subtitleType;
    }

    public void setSubtitleConfig(SubTitleConfig subtitleConfig) {
        mSubTitleConfig = subtitleConfig;
    }

    public void setOnSubtitleEditListener(OnSubtitleEditListener listener) {
        mOnSubtitleEditListener = listener;
    }

    public void setOnSubtitleEditCallback(OnSubtitleEditCallback callback) {
        mOnSubtitleEditCallback = callback;
    }

    public void showToolView() {
        Context context = getContext();
        // The view is added only when the context is an Activity, the view has no parent yet and
        // the decor view is a FrameLayout; a later show reuses that attachment and only makes the
        // view visible again.
        if (context instanceof Activity && getParent() == null
                && ((Activity) context).getWindow().getDecorView() instanceof FrameLayout) {
            FrameLayout decorLayout = (FrameLayout) ((Activity) context).getWindow().getDecorView();
            Rect targetRect = new Rect();
            decorLayout.getWindowVisibleDisplayFrame(targetRect);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.BOTTOM;
            // The margin is the decor height not covered by the visible display frame, so the
            // panel ends above that part; for example, a 2000 px decor with a 1200 px visible
            // frame gives an 800 px margin.
            lp.bottomMargin = decorLayout.getHeight() - targetRect.height();
            decorLayout.addView(this, lp);
        }
        setVisibility(VISIBLE);
        boolean bilingual = mSubtitleType != SubtitleStyleToolView.SubtitleType.SINGLE_LANGUAGE;
        mEtEnglish.setVisibility(bilingual ? VISIBLE : GONE);
        mLanguageTab.setVisibility(bilingual ? VISIBLE : GONE);
        // Without a config, the fields keep the max lines set in the layout.
        if (mSubTitleConfig != null) {
            mEtChinese.setMaxLines(mSubTitleConfig.maxChineseLineNum);
            mEtEnglish.setMaxLines(mSubTitleConfig.maxEngLineNum);
        }
        // With no callback or a null unit, the fields keep whatever text they already held, which
        // clearText can empty.
        SubTitleUnit unit = mOnSubtitleEditCallback != null ? mOnSubtitleEditCallback.getSubtitleUnit() : null;
        if (unit != null) {
            mEtChinese.setText(unit.line);
            mEtEnglish.setText(unit.engLine);
        }
        // Each show starts on the Chinese tab, which also focuses that field and asks for the
        // keyboard.
        selectLanguage(true);
        if (mOnSubtitleEditListener != null) {
            // The enter animation runs only with a listener, because its start condition comes
            // from onSubtitleEditShow.
            new EditEnterAnimationRunnable(mOnSubtitleEditListener.onSubtitleEditShow(), mInputLayout).run();
        }
    }

    public void clearText() {
        mEtChinese.setText("");
        mEtEnglish.setText("");
    }

    public void hideToolView() {
        // The keyboard is hidden through this view's window token before the view can go GONE.
        showKeyboard(false);
        if (mOnSubtitleEditListener != null) {
            new EditExitAnimationRunnable(mOnSubtitleEditListener.onSubtitleEditHide(), mInputLayout, this).run();
        } else {
            // With no listener there is no exit animation, so the end handling runs at once.
            onHideAnimationEnd();
        }
    }

    @Override
    public void onHideAnimationEnd() {
        if (mOnSubtitleEditListener != null) {
            mOnSubtitleEditListener.onHideAnimationEnd();
        }
        setVisibility(GONE);
    }

    @Override
    public void onLeftLayoutClick(View view) {
        hideToolView();
    }

    @Override
    public void onRightLayoutClick(View view) {
        if (mOnSubtitleEditListener != null) {
            // Both texts are passed even in single-language mode, where the English field is
            // hidden but can still hold text set from the unit.
            mOnSubtitleEditListener.onSubtitleEditConfirm(mEtChinese.getText().toString(), mEtEnglish.getText().toString());
        }
        hideToolView();
    }

    @Override
    public void onClick(View v) {
        // Only the two tabs are registered with this listener, so any click that is not on the
        // Chinese tab selects English.
        selectLanguage(v == mTabChinese);
        if (mOnSubtitleEditListener != null) {
            mOnSubtitleEditListener.onChangeLanguageTab(v == mTabChinese);
        }
    }

    private void selectLanguage(boolean chinese) {
        mTabChinese.setSelected(chinese);
        mTabEnglish.setSelected(!chinese);
        EditText target = chinese ? mEtChinese : mEtEnglish;
        target.requestFocus();
        // Places the cursor after the existing text.
        target.setSelection(target.getText().length());
        showKeyboard(true);
    }

    private void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            // The keyboard targets whichever field now has focus, and the English field whenever
            // the Chinese one lacks it.
            imm.showSoftInput(mEtChinese.hasFocus() ? mEtChinese : mEtEnglish, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Confirm hands over both lines; the show and hide conditions give the bounds the text animates
     * from and back to; onHideAnimationEnd comes once the panel is gone.
     */
    public interface OnSubtitleEditListener {
        void onSubtitleEditConfirm(String line, String engLine);

        Condition onSubtitleEditShow();

        Condition onSubtitleEditHide();

        void onChangeLanguageTab(boolean isChinese);

        void onHideAnimationEnd();
    }

    /** The unit being edited, or null when a new one is being written. */
    public interface OnSubtitleEditCallback {
        SubTitleUnit getSubtitleUnit();
    }
}
