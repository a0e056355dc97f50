/*
 * A slide-up subtitle panel that inflates its layout, routes button taps to an
 * OnDoOperateListener, and swaps its button set between a no-subtitle mode and a has-subtitle
 * mode. It also owns a text-edit tool view and a style tool view, which it builds in code and
 * opens or closes on demand, and it feeds timeline data from the preview activity's
 * VlogEditManager into the VideoShaft. setUgcVideoPreviewActivity must run before initVideoShaft
 * or getMultiMediaDatas give any data. setOnOperationLayoutClickListener must run before the
 * operation buttons respond to taps.
 */
package com.baidu.edit.multimedia.textvideo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.edit.multimedia.preview.UgcVideoPreviewActivity;
import com.baidu.edit.multimedia.textvideo.controller.UgcSubtitleEditController;
import com.baidu.edit.multimedia.textvideo.view.shaft.VideoShaft;
import com.baidu.processor.view.BottomOperateBar;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResourceReader;
import com.baiduyun.api.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 智能字幕编辑
 */
public class SubtitleEditLayout extends FrameLayout implements View.OnClickListener {
    /**
     * mLayoutManualSubtitle does double duty: in the no-subtitle state it adds a subtitle, and in
     * the has-subtitle state it deletes one.
     */
    private View mLayoutManualSubtitle, mLayoutResolveSubtitle, mClearSubtitleLayout;
    private VideoShaft mVideoShaft; //显示进度或者选中的进度
    private SubtitleEditToolView mSubtitleEditToolView;
    private ImageView mManualIcon;
    private TextView mManualText;
    private ImageView mClearSubtitleIcon;
    private TextView mTvClearSubtitle;
    private SubtitleStyleToolView mSubtitleStyleToolView;
    private UgcVideoPreviewActivity mUgcVideoPreviewActivity;
    /**
     * Decides what the manual and resolve buttons do when tapped; only
     * changeSubtitleOperateBtnState writes it.
     */
    @SubtitleOperateButtonState
    private int mSubtitleOperateButtonState = SubtitleOperateButtonState.STATE_NO_SUBTITLE;
    private View mLayoutEditSubtitle, mLayoutStyleSubtitle;
    private OnDoOperateListener mOnDoOperateListener;
    private BottomOperateBar mBottomOperateBar;
    private View mSwitchLanguageLayout;
    private ImageView mSwitchLanguageIcon;
    private TextView mTvSwitchLanguage;
    /**
     * Taps on this button are only reported to mOnPlayContorlListener; its icon changes only
     * through changePlayStatus.
     */
    private ImageView mPlayControlBtn;

    public void setOnPlayContorlListener(OnPlayContorlListener onPlayContorlListener) {
        this.mOnPlayContorlListener = onPlayContorlListener;
    }

    private OnPlayContorlListener mOnPlayContorlListener;

    public SubtitleEditLayout(@NonNull Context context) {
        this(context, null);
    }

    public SubtitleEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated before initView, because every findViewById there looks up views
     * that come from this inflation.
     */
    public SubtitleEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_edit_subtitle, this);
        initView();
    }

    private void initView() {
        mBottomOperateBar = findViewById(R.id.bottom_operate_bar);
        mLayoutManualSubtitle = findViewById(R.id.layout_manual_subtitle);
        mLayoutResolveSubtitle = findViewById(R.id.layout_resolve_subtitle);
        mVideoShaft = findViewById(R.id.video_shaft);
        // The two tool views are constructed here rather than looked up from the layout; both
        // start hidden and in double-language mode until setSubtitleType below settles the mode.
        mSubtitleEditToolView = new SubtitleEditToolView(getContext());
        mSubtitleEditToolView.setSubtitleType(SubtitleStyleToolView.SubtitleType.DOUBLE_LANGUAGE);
        mSubtitleEditToolView.setVisibility(GONE);
        mSubtitleStyleToolView = new SubtitleStyleToolView(getContext());
        mSubtitleStyleToolView.setSubtitleType(SubtitleStyleToolView.SubtitleType.DOUBLE_LANGUAGE);
        mSubtitleStyleToolView.setVisibility(GONE);
        mManualIcon = findViewById(R.id.img_manual_subtitle);
        mManualText = findViewById(R.id.tv_manual_subtitle);
        mSwitchLanguageIcon = findViewById(R.id.img_switch_language);
        mTvSwitchLanguage = findViewById(R.id.tv_switch_language);
        mSwitchLanguageLayout = findViewById(R.id.layout_switch_language);
        mClearSubtitleIcon = findViewById(R.id.img_clear_subtitle);
        mTvClearSubtitle = findViewById(R.id.tv_clear_subtitle);
        mClearSubtitleLayout = findViewById(R.id.layout_clear_subtitle);
        mLayoutEditSubtitle = findViewById(R.id.layout_intelligent_subtitle);
        mLayoutStyleSubtitle = findViewById(R.id.layout_style_subtitle);
        mPlayControlBtn = findViewById(R.id.play_control_btn);
        // With no play listener set, a tap on this button does nothing.
        mPlayControlBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnPlayContorlListener) {
                    mOnPlayContorlListener.onPlayControlClick();
                }
            }
        });
        // Aligns both tool views with the switch's selected state as inflated; no listener can be
        // registered during construction, so this first call never fires onDoubleLanguageEnable.
        setSubtitleType(mSwitchLanguageLayout.isSelected());
    }


    /**
     * true shows the pause icon and false shows the play icon, so the icon offers the action
     * opposite to the current state.
     */
    public void changePlayStatus(boolean isPlay) {
        mPlayControlBtn.setImageDrawable(ResourceReader.getDrawable(isPlay ? R.mipmap.icon_zimu_pause : R.mipmap.icon_zimu_play));
    }

    /**
     * Does nothing until an activity with a VlogEditManager is attached; otherwise it sizes the
     * shaft to the total duration, then passes the input media, that duration and the first
     * updated media track, with the duration cast to int.
     */
    public void initVideoShaft() {
        if (null != mUgcVideoPreviewActivity) {
            VlogEditManager vlogEditManager = mUgcVideoPreviewActivity.getVlogEditManager();
            if (null != vlogEditManager) {
                mVideoShaft.resize((int) vlogEditManager.getDuration());
            }
        }
        ArrayList<MultiMediaData> multiMediaDatas = getMultiMediaDatas();
        // The data step is skipped when there is no input media, yet the resize above still runs,
        // so an empty project gets a sized but empty shaft.
        if (!ListUtils.isEmpty(multiMediaDatas) && null != mUgcVideoPreviewActivity) {
            VlogEditManager vlogEditManager = mUgcVideoPreviewActivity.getVlogEditManager();
            if (null != vlogEditManager) {
                mVideoShaft.setVideoShaftData(multiMediaDatas, (int) vlogEditManager.getDuration(), ListUtils.getItem(vlogEditManager.getUpdateMediaTracks(), 0));
            }
        }
    }

    public void setOnDoOperateListener(OnDoOperateListener onDoOperateListener) {
        mOnDoOperateListener = onDoOperateListener;
    }

    /**
     * Besides handing the controller to the bottom bar, this registers the panel itself as the
     * click listener for the six operation views; until it runs, onClick never fires for them.
     */
    public void setOnOperationLayoutClickListener(UgcSubtitleEditController ugcSubtitleEditController) {
        mBottomOperateBar.setOnOperationLayoutClickListener(ugcSubtitleEditController);
        mLayoutManualSubtitle.setOnClickListener(this);
        mLayoutResolveSubtitle.setOnClickListener(this);
        mLayoutEditSubtitle.setOnClickListener(this);
        mLayoutStyleSubtitle.setOnClickListener(this);
        mSwitchLanguageLayout.setOnClickListener(this);
        mClearSubtitleLayout.setOnClickListener(this);
    }

    @SubtitleOperateButtonState
    public int getSubtitleOperateButtonState() {
        return mSubtitleOperateButtonState;
    }

    /**
     * Any value other than the two states changes no views but is still stored, which changes how
     * later taps on the manual and resolve buttons are handled.
     */
    public void changeSubtitleOperateBtnState(@SubtitleOperateButtonState int operateButtonState) {
        if (operateButtonState == SubtitleOperateButtonState.STATE_NO_SUBTITLE) {
            mLayoutEditSubtitle.setVisibility(GONE);
            mLayoutStyleSubtitle.setVisibility(GONE);
            mManualIcon.setImageResource(R.mipmap.icon_zimu_plus);
            mManualText.setText(getResources().getString(R.string.manual_add));
            // In the no-subtitle state the resolve button is the only way to start automatic
            // recognition, so it is shown here and hidden in the other branch.
            mLayoutResolveSubtitle.setVisibility(VISIBLE);
        } else if (operateButtonState == SubtitleOperateButtonState.STATE_HAS_SUBTITLE) {
            mLayoutEditSubtitle.setVisibility(VISIBLE);
            mLayoutStyleSubtitle.setVisibility(VISIBLE);
            mManualIcon.setImageResource(R.mipmap.icon_zimu_delete);
            mManualText.setText(R.string.delete_subtitle);
            mLayoutResolveSubtitle.setVisibility(GONE);
        }
        this.mSubtitleOperateButtonState = operateButtonState;
    }

    /**
     * The animation is posted so getHeight returns the laid-out height; with a height of 400 px,
     * translationY runs from 400 to 0 over 250 ms, and the view turns visible as the slide starts.
     */
    public void show() {
        post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(SubtitleEditLayout.this, "translationY", getHeight(), 0f);
                animator.setDuration(250);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        setVisibility(VISIBLE);
                    }
                });
                animator.start();
            }
        });

    }

    public void hide() {
        post(new Runnable() {
            @Override
            public void run() {
                // Mirrors show: with a height of 400 px, translationY runs from 0 to 400. The view
                // becomes INVISIBLE only when the animation ends, so it stays visible while it
                // slides out and keeps its place in the layout afterwards.
                ObjectAnimator animator = ObjectAnimator.ofFloat(SubtitleEditLayout.this, "translationY", 0f, getHeight());
                animator.setDuration(250);
                animator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setVisibility(INVISIBLE);
                    }
                });
                animator.start();
            }
        });
    }

    @Override
    public void onClick(View view) {
        //操作区域点击事件处理
        handleOperationIconClick(view);
        handleSwitchLanguageIconClick(view);
        handleClearSubtitle(view);
    }


    /**
     * Clearing is left entirely to the listener; the state stored here is not changed.
     */
    private void handleClearSubtitle(View view) {
        if (view == mClearSubtitleLayout) {
            if (null != mOnDoOperateListener) {
                mOnDoOperateListener.onClearAllSubtitle();
            }
        }
    }

    /**
     * Each tap flips the switch's current selected state, so the selected flag holds the single
     * source of the language mode.
     */
    private void handleSwitchLanguageIconClick(View view) {
        if (mSwitchLanguageLayout == view) {
            setSubtitleType(!mSwitchLanguageLayout.isSelected());
        }
    }

    /**
     * Applies the same mode to both tool views, tells the listener, and only then marks the
     * layout, icon and text as selected, so during the callback the views still show the previous
     * mode.
     */
    private void setSubtitleType(boolean isMix) {
        if (isMix) {
            mSubtitleEditToolView.setSubtitleType(SubtitleStyleToolView.SubtitleType.DOUBLE_LANGUAGE);
        } else {
            mSubtitleEditToolView.setSubtitleType(SubtitleStyleToolView.SubtitleType.SINGLE_LANGUAGE);
        }
        if (isMix) {
            mSubtitleStyleToolView.setSubtitleType(SubtitleStyleToolView.SubtitleType.DOUBLE_LANGUAGE);
        } else {
            mSubtitleStyleToolView.setSubtitleType(SubtitleStyleToolView.SubtitleType.SINGLE_LANGUAGE);
        }
        if (null != mOnDoOperateListener) {
            mOnDoOperateListener.onDoubleLanguageEnable(isMix);
        }
        mSwitchLanguageLayout.setSelected(isMix);
        mSwitchLanguageIcon.setSelected(isMix);
        mTvSwitchLanguage.setSelected(isMix);
    }

    public void showToolView() {
        mSubtitleEditToolView.showToolView();
    }

    /**
     * The manual and resolve buttons branch on the stored state; the edit and style buttons always
     * notify the listener first and then open their tool view.
     */
    private void handleOperationIconClick(View view) {
        if (view == mLayoutManualSubtitle) {//点击了手动添加
            if (mSubtitleOperateButtonState == SubtitleOperateButtonState.STATE_NO_SUBTITLE) {
                if (null != mOnDoOperateListener) {
                    mOnDoOperateListener.onAddSubtitle();
                }
                //字幕编辑区域显示出来用户编辑
                mSubtitleEditToolView.showToolView();
                // The text is cleared after the tool view opens, so adding a subtitle always
                // starts from empty input rather than from the last edited text.
                mSubtitleEditToolView.clearText();
            } else {
                //删除字幕
                if (null != mOnDoOperateListener) {
                    mOnDoOperateListener.onDoDeleteSubtitle();
                }
            }
        } else if (view == mLayoutEditSubtitle) {
            if (null != mOnDoOperateListener) {
                mOnDoOperateListener.onEditSubtitle();
            }
            mSubtitleEditToolView.showToolView();
        } else if (view == mLayoutStyleSubtitle) {
            if (null != mOnDoOperateListener) {
                mOnDoOperateListener.onStyleSubtitle();
            }
            mSubtitleStyleToolView.showToolView();
        } else if (view == mLayoutResolveSubtitle) {
            // In the has-subtitle state this button acts like the edit button, although
            // changeSubtitleOperateBtnState hides it in that state.
            if (mSubtitleOperateButtonState == SubtitleOperateButtonState.STATE_NO_SUBTITLE) {
                //进行字幕解析
                if (null != mOnDoOperateListener) {
                    mOnDoOperateListener.onDoIntelligenceScan();
                }
            } else {
                if (null != mOnDoOperateListener) {
                    mOnDoOperateListener.onEditSubtitle();
                }
                mSubtitleEditToolView.showToolView();
            }
        }
    }

    /**
     * 处理返回事件
     * true：消耗掉点击事件，页面不退出
     * false: 交给外部处理
     */
    public boolean onBackUpPressed() {
        // The edit tool is checked before the style tool, and only one tool closes per back press;
        // with both visible, two presses are needed.
        if (mSubtitleEditToolView.getVisibility() == VISIBLE) {//字幕编辑弹窗正在显示
            mSubtitleEditToolView.hideToolView();
            return true;
        }
        if (mSubtitleStyleToolView.getVisibility() == VISIBLE) {
            //字幕样式编辑弹窗正在显示
            mSubtitleStyleToolView.hideToolView();
            return true;
        }
        return false;
    }

    /**
     * 获取输入的多媒体数据
     */
    public ArrayList<MultiMediaData> getMultiMediaDatas() {
        ArrayList<MultiMediaData> multiMediaDatas = null;
        if (null != mUgcVideoPreviewActivity) {
            VlogEditManager vlogEditManager = mUgcVideoPreviewActivity.getVlogEditManager();
            if (null != vlogEditManager) {
                multiMediaDatas = vlogEditManager.getInputMultiMediaData();
            }
        }
        return multiMediaDatas;
    }

    /**
     * The activity is also handed to the VideoShaft, which reads from it on its own.
     */
    public void setUgcVideoPreviewActivity(UgcVideoPreviewActivity ugcVideoPreviewActivity) {
        mUgcVideoPreviewActivity = ugcVideoPreviewActivity;
        if (null != mVideoShaft) {
            mVideoShaft.setUgcVideoPreviewActivity(ugcVideoPreviewActivity);
        }
    }

    public void setOnSubtitleEditListener(SubtitleEditToolView.OnSubtitleEditListener onSubtitleEditListener) {
        mSubtitleEditToolView.setOnSubtitleEditListener(onSubtitleEditListener);
    }

    public void setOnSubtitleStyleListener(SubtitleStyleToolView.OnSubtitleStyleListener onSubtitleStyleListener) {
        mSubtitleStyleToolView.setOnSubtitleStyleListener(onSubtitleStyleListener);
    }

    public void setOnSubtitleEditCallback(SubtitleEditToolView.OnSubtitleEditCallback onSubtitleEditCallback) {
        mSubtitleEditToolView.setOnSubtitleEditCallback(onSubtitleEditCallback);
    }

    public void setOnSubtitleStyleCallback(SubtitleStyleToolView.OnSubtitleStyleCallback onSubtitleStyleCallback) {
        mSubtitleStyleToolView.setOnSubtitleStyleCallback(onSubtitleStyleCallback);
    }

    /**
     * The edit and style tools receive the same config object, so both work from one shared
     * subtitle configuration.
     */
    public void setSubtitleConfig(SubTitleConfig subtitleConfig) {
        mSubtitleEditToolView.setSubtitleConfig(subtitleConfig);
        mSubtitleStyleToolView.setSubtitleConfig(subtitleConfig);
    }

    public View getLayoutManualSubtitle() {
        return mLayoutManualSubtitle;
    }

    public View getSwitchLanguageLayout() {
        return mSwitchLanguageLayout;
    }

    public View getClearSubtitleLayout() {
        return mClearSubtitleLayout;
    }

    /**
     * The value is passed to the VideoShaft unchanged; nothing in this class checks its range.
     */
    public void setCurrentRelativelyPosition(float relativelyPosition) {
        if (null != mVideoShaft) {
            mVideoShaft.setCurrentRelativelyPosition(relativelyPosition);
        }
    }

    public VideoShaft getVideoShaft() {
        return mVideoShaft;
    }

    /**
     * Source retention limits the check to lint at compile time, so at run time any int can still
     * reach changeSubtitleOperateBtnState.
     */
    @IntDef({SubtitleOperateButtonState.STATE_NO_SUBTITLE, SubtitleOperateButtonState.STATE_HAS_SUBTITLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubtitleOperateButtonState {
        /**
         * 没有字幕状态
         */
        int STATE_NO_SUBTITLE = 1;

        /**
         * 已经有字幕了
         */
        int STATE_HAS_SUBTITLE = 2;
    }

    /**
     * This goes through onClick, so it toggles the language and notifies the listener only after
     * setOnOperationLayoutClickListener has registered this panel; before that, the click does
     * nothing here.
     */
    public void performSwitchLanguageClick() {
        mSwitchLanguageLayout.performClick();
    }

    /**
     * Every call into this listener is guarded against null, so with no listener set, taps only
     * open or close the tool views.
     */
    public interface OnDoOperateListener {

        /**
         * 执行智能识别流程
         */
        void onDoIntelligenceScan();

        /**
         * 执行删除字幕操作
         */
        void onDoDeleteSubtitle();

        /**
         * 编辑字幕点击
         */
        void onEditSubtitle();

        /**
         * 添加字幕
         */
        void onAddSubtitle();

        /**
         * 启动双语之后
         *
         * @param enable true 双语 false：单语
         */
        void onDoubleLanguageEnable(boolean enable);


        /**
         * 清除所有字幕
         */
        void onClearAllSubtitle();

        /**
         * 编辑字幕样式
         */
        void onStyleSubtitle();
    }

    /**
     * 进行播放控制
     */
    public interface OnPlayContorlListener {
        /**
         * 播放控制
         */
        void onPlayControlClick();
    }

}
