/*
 * Runs the subtitle editing screen that sits over a video preview. It opens and closes the editor
 * panel, keeps a per-theme cache of subtitle units, and keeps the draggable on-video subtitle, the
 * timeline shaft and the player in step. Clicking the subtitle icon builds a default
 * SubTitleConfig on first use, backs up the current theme's list, pauses and seeks to 0. The right
 * button writes the edited list and config out through SubtitleEditControllerListener, while back
 * or the left button restores the backup. Automatic recognition mixes the audio of all clips on an
 * IO thread, posts the result through SafeHandler to ResolveSubtitleHelper, and stores the
 * cleaned-up units.
 */
package com.baidu.edit.multimedia.textvideo.controller;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.arview.custom.SafeHandler;
import com.baidu.edit.multimedia.preview.UgcVideoPreviewActivity;
import com.baidu.edit.multimedia.preview.subtitle.base.BaseChangeView;
import com.baidu.edit.multimedia.textvideo.SubTitleUtil;
import com.baidu.edit.multimedia.textvideo.animation.Condition;
import com.baidu.edit.multimedia.textvideo.view.DragSubtitleLayout;
import com.baidu.edit.multimedia.textvideo.view.SubtitleEditLayout;
import com.baidu.edit.multimedia.textvideo.view.SubtitleEditToolView;
import com.baidu.edit.multimedia.textvideo.view.SubtitleStyleToolView;
import com.baidu.edit.multimedia.textvideo.view.shaft.MultiSubtitleLayout;
import com.baidu.edit.multimedia.textvideo.view.shaft.SubtitleShaft;
import com.baidu.edit.multimedia.textvideo.view.shaft.VideoShaft;
import com.baidu.edit.multimedia.view.PreviewBelowToolsView;
import com.baidu.edit.multimedia.view.UgcPreViewFrameLayout;
import com.baidu.minivideo.arface.utils.ThreadPool;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.processor.UgcFileManager;
import com.baidu.processor.base.BaseActivity;
import com.baidu.processor.view.BottomOperateBar;
import com.baidu.processor.widget.dialog.CommonDialog;
import com.baidu.processor.widget.dialog.SchemaLoadingDialog;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.editvideo.muxer.VLogMultiAudioMixer;
import com.baidu.ugc.editvideo.player.AudioPlayData;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaTimelineUpdateListener;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.Md5;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.VideoUtils;
import com.baiduyun.api.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements every listener itself, so the edit layout, tool views, drag layout and timeline all
 * report into one object that owns the shared state below; the player and host listener are set
 * afterwards through setters.
 */
public class UgcSubtitleEditController implements View.OnClickListener,
        BottomOperateBar.OnOperationLayoutClickListener,
        UgcPreViewFrameLayout.OnViewChangedListener,
        DragSubtitleLayout.OnDragItemClickListener,
        SubtitleEditToolView.OnSubtitleEditListener,
        SubtitleStyleToolView.OnSubtitleStyleListener,
        SubtitleEditToolView.OnSubtitleEditCallback,
        SubtitleStyleToolView.OnSubtitleStyleCallback,
        SubtitleEditLayout.OnPlayContorlListener,
        MultiMediaTimelineUpdateListener,
        MultiSubtitleLayout.SubtitleRangeChangeListener,
        SubtitleEditLayout.OnDoOperateListener {
    /**
     * Host activity, used to find the views in the constructor, as the context for every dialog,
     * and to locate the draft folder that holds extracted and mixed audio.
     */
    private BaseActivity mActivity;
    private SubtitleEditLayout mSubtitleEditLayout;//提供编辑字幕界面和播放器信息交互
    private View mSubtitleIcon;
    private DragSubtitleLayout mDragSubtitleLayout;//字幕动态控件的容器view(用来控制字幕view的touch事件的)，延时初始化
    private GLMediaPreviewView mGLMediaPreviewView; //编辑区的整个预览view
    private VlogEditManager mIPlayerDataSource;   //mPlayer的声明
    private UgcPreViewFrameLayout mUgcPreViewFrameLayout;
    private PreviewBelowToolsView mPreviewBelowToolsView;

    /**
     * Maps theme id to the path of the last successfully mixed audio file; once a theme has an
     * entry, later recognitions skip mixing and reuse that file, and no code in this class removes
     * entries.
     */
    private Map<String, String> mAudioMap = new HashMap<>();
    /**
     * Maps theme id to the live list of units being edited; every lookup uses the listener's
     * getThemeId(), so a different theme id means a different list, and add and delete change
     * these lists in place.
     */
    private Map<String, List<SubTitleUnit>> mSubtitleCache = new HashMap<>();
    /**
     * Set in showSubtitleLayout and cleared in hideSubtitleLayout; isShowing also counts the
     * editor as shown while its view is still visible.
     */
    private boolean mIsShow; //字幕编辑界面是否在显示状态（true的话,在播放切换时，显示和隐藏字幕view就不执行隐藏和回显操作，因为在字幕编辑界面的时候已经隐藏和显示！）
    /**
     * Last unit chosen on the timeline through selectSubtitle; onTimelineUpdate passes it to the
     * shaft's clearSelectState on every tick.
     */
    private SubTitleUnit mSubTitleUnit;//session值，传递当前选中的字幕对应的计时轴中已经取好的值
    /**
     * One dialog reused for every confirmation in this class; each use sets the title, message and
     * both button handlers again before showing it.
     */
    private CommonDialog mTipDialog;//提示框（点返回，清空字幕，重新识别时的提示）
    /**
     * Reset on every show and hide; when true, leaving by back or the left button asks for
     * confirmation before the backup is restored.
     */
    private boolean mIsChangeSubtile;//标记，字幕或者样式发送变化标记位
    /**
     * Holds clones rather than the live units, so edits made while the editor is open do not reach
     * the backup; null means the theme had no subtitles when the editor opened.
     */
    private List<SubTitleUnit> mOldSubTitleUnitList; //记录上次编辑字幕开始为止，备份字幕列表
    /**
     * Deep copy made by a JSON round trip in backupSubtitleList, independent of later changes to
     * mSubTitleConfig.
     */
    private SubTitleConfig mOldSubTitleConfig; //记录开始编辑字幕时候的配置，用于返回/还原备份
    /**
     * Null until the subtitle icon is first clicked, where it is filled with defaults;
     * restoreSubtitleList replaces it with a fresh copy of the backup.
     */
    private SubTitleConfig mSubTitleConfig; //保存字幕配置信息，用于编辑界面的显示和识别（也可以用于保存草稿）

    private SchemaLoadingDialog mExtractLoadingDialog; //自己封装的进行识别弹窗
    private long mExtractStartTime; //字幕识别开始时间
    /**
     * Created on the first recognition and reused after that; its callbacks write the result into
     * the cache and refresh the views.
     */
    private ResolveSubtitleHelper mResovleSubtitleHelper;
    /**
     * Reset to false each time the loading dialog shows; extractSubtitle checks it so a mix that
     * finishes after the user cancelled does not start recognition.
     */
    private boolean mIsExtractCancel; //识别弹窗已取消，混音结束后不再识别

    /**
     * Supplies the theme id, the clip list and the auto-recognition switch, and receives the
     * edited data; most data paths skip their work when it is null.
     */
    private SubtitleEditControllerListener mSubtitleEditControllerListener;
    /**
     * The two messages setMessage reacts to; any other text is ignored there.
     */
    private static final String SINGLE = "字幕";
    private static final String DOUBLE = "双语";
    /**
     * Set to null after the first inflate, which is how inflateDragSubtitleLayout tells that the
     * drag layout already exists.
     */
    private ViewStub mDragSubtitleViewStub;
    /**
     * 字幕图标*/
    private ImageView mSubtitleIv;
    /**
     * Root view whose background switches between the editor colour and the preview colour on show
     * and hide.
     */
    private RelativeLayout mRlRoot;
    /**
     * Set by selectSubtitle after its seek; the next onTimelineUpdate shows the text focus at once
     * and clears the flag, so only that one update reacts.
     */
    private boolean isAutoSeek; //当点击字幕时，控制主动引起滑动的标志位

    /**
     * Only looks up views and wires listeners; no subtitle data is loaded until the icon is
     * clicked, and the looked-up ids must exist in the activity's layout because the results are
     * used without null checks.
     */
    public UgcSubtitleEditController(BaseActivity activity, UgcPreViewFrameLayout ugcPreViewFrameLayout,
                                     GLMediaPreviewView glMediaPreviewView, PreviewBelowToolsView previewBelowToolsView) {
        this.mActivity = activity;
        mGLMediaPreviewView = glMediaPreviewView;
        mSubtitleEditLayout = activity.findViewById(R.id.ugc_preview_subtitle_layout);
        mSubtitleIcon = mActivity.findViewById(R.id.ugc_capture_subtitle);
        mDragSubtitleViewStub = mActivity.findViewById(R.id.ugc_preview_stub_drag_subtitle);
        mSubtitleIv = mActivity.findViewById(R.id.ugc_capture_iv);
        mRlRoot = mActivity.findViewById(R.id.root_view);
        this.mUgcPreViewFrameLayout = ugcPreViewFrameLayout;
        mPreviewBelowToolsView = previewBelowToolsView;
        //1:给字幕图标添加点击监听
        mSubtitleIcon.setOnClickListener(this);

        //2:给各种条提供监听操作（字幕编辑界面的图标）
        mSubtitleEditLayout.setOnOperationLayoutClickListener(this);  //界面左右操作条
        mSubtitleEditLayout.setOnSubtitleEditListener(this);   //字幕添加修改
        mSubtitleEditLayout.setOnSubtitleStyleListener(this);   //字幕样式
        mSubtitleEditLayout.setOnSubtitleEditCallback(this);  //回调
        mSubtitleEditLayout.setOnSubtitleStyleCallback(this);  //回调
        mSubtitleEditLayout.setOnPlayContorlListener(this);  //左右滑动，上下滑动，播放暂停的代理接口
        mSubtitleEditLayout.setOnDoOperateListener(this);  //整个字幕编辑界面几个代理接口（删除字幕，清空字幕，双语，重新识别字幕等接口）

        // The same video shaft gets two listeners: this class handles subtitle range edits, and
        // the anonymous listener below handles scrolling and segment trimming.
        if (mSubtitleEditLayout.getVideoShaft() != null) {
            mSubtitleEditLayout.getVideoShaft().setSubtitleRangeChangeListener(this);
        }
        if (mSubtitleEditLayout.getVideoShaft() != null) {//绑定计时轴的滚动或者是修改字幕引起的上下滚动的监听
            mSubtitleEditLayout.getVideoShaft().addOnVideoShaftListener(new VideoShaft.OnVideoShaftListener() {
                @Override
                public void scrollProgress(float percent) {//计时轴滚动
                    // Playback is paused before mapping the scroll fraction onto total duration,
                    // e.g. percent 0.25 of a 20000 ms video seeks to 5000 ms.
                    pausePlay(); //暂停当前视频
                    long seekTime = (long) (percent * mIPlayerDataSource.getDuration()); //这个current肯定是包含了字幕为空的空白区域
                    seek(seekTime);   //跳转到当前的点
                }

                @Override
                public void changeStartEndTime(int index, long startTime, long endTime) {  //进行字幕修改
                    // Trimming a segment can shorten the total duration, so the position is read
                    // before rangeSegmentScope and clamped after it, e.g. a position of 18000 ms
                    // with a new duration of 15000 ms seeks to 15000.
                    long currentPlayerTime = mIPlayerDataSource.getCurrentPlayTime(); //不包括截断时间段
                    mIPlayerDataSource.rangeSegmentScope(index, startTime, endTime);
                    long duration = mIPlayerDataSource.getDuration();
                    if (currentPlayerTime > duration) {
                        currentPlayerTime = duration;
                    }
                    seek(currentPlayerTime);
                }
            });
        }
    }

    /**
     * Without this listener the cache lookups, backup, restore, saving and recognition in this
     * class are skipped.
     */
    public void setSubtitleEditControllerListener(SubtitleEditControllerListener subtitleEditControllerListener) {
        this.mSubtitleEditControllerListener = subtitleEditControllerListener;
    }

    //初始化的获取数据源
    public void setIPlayerDataSource(VlogEditManager dataSource) {
        // The VlogEditManager used as the player: play state, seek, duration, media tracks and
        // segment trimming all go through it.
        this.mIPlayerDataSource = dataSource;
    }

    //获取外面的字幕配置信息，用于显示
    public void setSubtitleData(String themeId, List<SubTitleUnit> subtitleList) {
        // Stores the caller's list object itself, so adding and deleting in the editor change that
        // same list; a later call for the same theme replaces the entry.
        if (mSubtitleCache != null) {
            //以主题id为key存储字幕配置信息，方便根据主题改变做修改等缓存
            mSubtitleCache.put(themeId, subtitleList);
        }
    }

    /**
     * 导入字幕后，点击预览界面字幕编辑时，过场动画和字幕编辑界面滑入，并初始化字幕时间轴
     */
    public void showSubtitleLayout() {
        // The backup taken further down is what back or the left button restores, so it is taken
        // on every open, after the change flag has been reset.
        mRlRoot.setBackgroundColor(ResourceReader.getColor(R.color.color_FF1A1A1A));
        mIsShow = true;
        mIsChangeSubtile = false;//是否改变标志位
        // Dragging of the preview frame is turned off while editing; hideSubtitleLayout turns it
        // back on.
        if (mUgcPreViewFrameLayout != null) {
            mUgcPreViewFrameLayout.showToolsView(mSubtitleEditLayout, this);
            mUgcPreViewFrameLayout.setCanDrag(false);
            //同步双语开关状态
            if (mSubTitleConfig != null && mSubtitleEditLayout != null) {
                mSubtitleEditLayout.getSwitchLanguageLayout().setSelected(mSubTitleConfig.mIsNeedEng);
            }
        }
        if (mSubtitleEditLayout != null) {
            mSubtitleEditLayout.setSubtitleConfig(mSubTitleConfig);
            mSubtitleEditLayout.show();
        }
        backupSubtitleList();//备份
        initVideoShaft();
        mPreviewBelowToolsView.setPreviewNextVisibility(View.INVISIBLE);
    }

    /**
     * target is the view handed to hideToolsView for the exit animation; both pause flags on the
     * host are cleared here, while subtitle data is left alone because callers restore or save it
     * themselves.
     */
    public void hideSubtitleLayout(View target) {
        mRlRoot.setBackgroundColor(ResourceReader.getColor(R.color.ugc_capture_preview_bg));
        mIsShow = false;
        mIsChangeSubtile = false;
        if (mSubtitleEditControllerListener != null) {
            mSubtitleEditControllerListener.setIsNeedPauseWhenEdit(false);
            mSubtitleEditControllerListener.updateIsPauseByUser(false);
        }
        if (mUgcPreViewFrameLayout != null) {
            mUgcPreViewFrameLayout.hideToolsView(target, this);
            mUgcPreViewFrameLayout.setCanDrag(true);

        }
        mSubtitleEditLayout.hide();
        mPreviewBelowToolsView.setPreviewNextVisibility(View.VISIBLE);

    }

    /**
     * 设置字幕图标的可见性
     */
    public void setSubtitleIconVisibilit(int visibilit) {
        mSubtitleIcon.setVisibility(visibilit);
    }

    @Override
    public void onClick(View v) {
        // Only the subtitle icon is handled; clicks on any other view do nothing here.
        if (v == mSubtitleIcon) {
            //这个代表进入字幕页面，本身需要暂停视频，并且恢复视频时不需要播放，因为有用户控制空间
            if(mSubtitleEditControllerListener !=null){
                mSubtitleEditControllerListener.setIsNeedPauseWhenEdit(true);
            }

            // The config is created once per controller and then reused, so the preview size and
            // orientation are read only on the first open.
            if (mSubTitleConfig == null) {  //首次进入时创建默认字幕配置
                mSubTitleConfig = new SubTitleConfig();
                //设置预览区宽高
                mSubTitleConfig.mVideoWidth = mGLMediaPreviewView.getMeasuredWidth();
                mSubTitleConfig.mVideoHeight = mGLMediaPreviewView.getMeasuredHeight();

                //中文（英文）字幕的默认颜色
                mSubTitleConfig.mDefaultChsTextColor = ResourceReader.getColor(R.color.white);
                mSubTitleConfig.mDefaultEngTextColor = ResourceReader.getColor(R.color.white);
                //最大可输入行数
                mSubTitleConfig.maxEngLineNum = 3;
                mSubTitleConfig.maxChineseLineNum = 3;
                //默认阴影颜色
                mSubTitleConfig.mShadowColor = ResourceReader.getColor(R.color.black_40);
                mSubTitleConfig.engShadowColor = mSubTitleConfig.mShadowColor;
                //是否需要双语
                mSubTitleConfig.mIsNeedEng = false;
                //判断横屏还是竖屏
                mSubTitleConfig.isHorizontal = isHorizontal();
                mSubTitleConfig.chineseStrokeConfig = new SubTitleConfig.StrokeConfig();
                mSubTitleConfig.engStrokeConfig = new SubTitleConfig.StrokeConfig();

                // Landscape keeps a small fixed bottom padding with gravity 1, while portrait
                // lifts subtitles by 45% of the preview height with gravity 2, e.g. an 800 px high
                // preview gives a bottom padding of 360 px.
                if (isHorizontal()) { //根据横竖屏设置下边距，设置字号，行高，居中方式
                    mSubTitleConfig.mBottomPadding = ResourceReader.getDimensionPixelOffset(R.dimen.ds6);
                    mSubTitleConfig.mDefaultChsTextSize = BaseChangeView.DEFAULT_CHINESE_TEXT_SIZE_HORIZONTAL;
                    mSubTitleConfig.mDefaultEngTextSize = BaseChangeView.DEFAULT_ENG_TEXT_SIZE_HORIZONTAL;
                    mSubTitleConfig.mLinePadding = ResourceReader.getDimensionPixelOffset(R.dimen.ds2);
                    mSubTitleConfig.gravity = 1;
                } else {
                    mSubTitleConfig.mBottomPadding = (int) (mGLMediaPreviewView.getHeight() * 0.45f);
                    mSubTitleConfig.mDefaultChsTextSize = BaseChangeView.DEFAULT_CHINESE_TEXT_SIZE_VERTICAL;
                    mSubTitleConfig.mDefaultEngTextSize = BaseChangeView.DEFAULT_ENG_TEXT_SIZE_VERTICAL;
                    mSubTitleConfig.mLinePadding = ResourceReader.getDimensionPixelOffset(R.dimen.ds8);
                    mSubTitleConfig.gravity = 2;
                }
                //字幕区内的文本左右填充
                mSubTitleConfig.mMinLeftPadding = ResourceReader.getDimensionPixelOffset(R.dimen.ds8);
                mSubTitleConfig.mMinRightPadding = ResourceReader.getDimensionPixelOffset(R.dimen.ds8);

                //更新缩放比
                if (mUgcPreViewFrameLayout.getScale() < 1 && mUgcPreViewFrameLayout != null) {//预览区缩小后,字幕缩放比必须小于1
                    if (mSubTitleConfig.isHorizontal) {
                        //横排不缩放
                        mSubTitleConfig.mScale = 1.0f;
                    } else {
                        mSubTitleConfig.mScale = mUgcPreViewFrameLayout.getScale();
                    }
                }
            }

            //进入字幕
            showSubtitleLayout();
            //本身字幕数据从缓存中获取 如果修改新的字幕样式 需要弹框 返回弹窗 也返回上一次的字幕数据
            if (mSubtitleEditControllerListener != null) {
                // Recognition starts on its own only when the host asks for it and this theme has
                // no cached subtitles; the shaft gets the possibly empty list at once and is
                // refilled if recognition succeeds.
                List<SubTitleUnit> subtitleList = mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
                if (mSubtitleEditControllerListener.isNeedExtractSubtitle() && ListUtils.isEmpty(subtitleList)) { //首次进入又要识别字幕
                    showExtractLoadingDialog();
                    generateFinalAudio();
                }
                if (mSubtitleEditLayout != null && mSubtitleEditLayout.getVideoShaft() != null) {
                    mSubtitleEditLayout.getVideoShaft().setSubTitleView(subtitleList);
                }
            }
            // The pause is marked as user-initiated, pairing with setIsNeedPauseWhenEdit(true)
            // above; hideSubtitleLayout clears both flags again.
            pausePlay();    //首次打开时，先暂停视频播放，等待其他操作
            if (mSubtitleEditControllerListener != null) {  //标记为用户暂停
                mSubtitleEditControllerListener.updateIsPauseByUser(true);
            }
            seek(0);    //当打开时，进度需要跳转到0（其控制条也需要回到0）
            // Enables the clear-all button only if the current theme already has units.
            changeClearBtnStatus();
        }
    }

    /**
     * 是否已经导入字幕
     */
    private boolean isHasSubtitle() {
        // Decides whether intelligent scan asks before replacing existing subtitles; a missing
        // listener counts as having none.
        if (mSubtitleEditControllerListener != null) {
            List<SubTitleUnit> subtitleList = mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
            return !ListUtils.isEmpty(subtitleList);
        }
        return false;
    }

    /**
     * 让视频播放预览区到对应的字幕位置
     */
    private void seekVideoByCase() {
        // Called after recognition: pauses, then jumps to the earliest subtitle and selects it on
        // the shaft, or seeks to 0 when there is none; nothing happens without a player.
        SubTitleUnit titleUnit = findFirstSubtitle();
        if (null != mIPlayerDataSource) {  //先暂停播放
            mIPlayerDataSource.pause();
            if (titleUnit != null) {
                seek(titleUnit.startTime);
                if (getSubtitleShaft() != null) {
                    getSubtitleShaft().selectPosition(titleUnit);
                }
            } else {
                seek(0); //跳转到0
            }
        }
    }

    /**
     * 找到第一个字幕
     */
    private SubTitleUnit findFirstSubtitle() {
        // Scans for the smallest startTime instead of taking item 0, because manual adds are
        // appended at the end of the list; ties keep the first one, e.g. start times 500, 200, 200
        // pick index 1.
        SubTitleUnit titleUnit = null;
        if (mSubtitleEditControllerListener != null) {
            List<SubTitleUnit> subtitleList = mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
            if (!ListUtils.isEmpty(subtitleList)) {
                long earliestStart = subtitleList.get(0).startTime;
                int index = 0;
                for (int i = 0; i < subtitleList.size(); i++) {
                    SubTitleUnit unit = subtitleList.get(i);
                    if (unit.startTime < earliestStart) {
                        earliestStart = unit.startTime;
                        index = i;
                    }
                }
                titleUnit = subtitleList.get(index);
            }
        }
        return titleUnit;
    }

    /**
     * 返回事件,此处重写返回键，编辑界面的返回键拦截处理
     */
    public boolean onBackUpPressed() {
        // Returns true when the key was used here, either by the inner layout, by showing the
        // discard dialog, or by closing a visible editor; false lets the activity handle the key.
        if (mSubtitleEditLayout.onBackUpPressed()) {
            return true;
        }
        // With unsaved changes the editor stays open until the user confirms; confirming hides it
        // and restores the backup, cancelling keeps every edit.
        if (mIsChangeSubtile) {
            if (mTipDialog == null) {
                mTipDialog = new CommonDialog(mActivity);
            }
            mTipDialog.setMainTitle(R.string.extract_subtitle_back_title)
                    .setMessageOne(R.string.extract_subtitle_back_tip)
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipDialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.ugc_draft_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipDialog.dismiss();
                            if (isVisible()) {
                                hideSubtitleLayout(mSubtitleEditLayout);
                                restoreSubtitleList();
                            }
                        }
                    }).show();
            return true;
        }
        // With no changes the editor closes at once and the backup is still restored, which also
        // resets mSubTitleConfig to a copy of its backup.
        if (isVisible()) {
            hideSubtitleLayout(mSubtitleEditLayout);
            //还原备份
            restoreSubtitleList();
            return true;
        }
        return false;
    }

    /**
     * 字幕编辑界面是否可见
     */
    private boolean isVisible() {
        // Checks the real view visibility rather than mIsShow, so it turns false as soon as the
        // layout is hidden.
        return mSubtitleEditLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Same discard flow as the back key, but it also seeks to 0 and passes the clicked view as the
     * target of the hide animation.
     */
    @Override
    public void onLeftLayoutClick(final View v) {   //底部的左按钮回退操作
        // 代表判断数据是否修改过
        if (mIsChangeSubtile) {
            if (mTipDialog == null) {
                mTipDialog = new CommonDialog(mActivity);
            }
            mTipDialog.setMainTitle(R.string.extract_subtitle_back_title)
                    .setMessageOne(R.string.extract_subtitle_back_tip)
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipDialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.ugc_draft_confirm, new View.OnClickListener() {  //(恢复编辑界面到初始显示状态)
                        @Override
                        public void onClick(View dialogView) {
                            mTipDialog.dismiss();
                            seek(0);
                            if (isVisible()) {
                                //隐藏编辑界面
                                hideSubtitleLayout(v);
                                restoreSubtitleList();
                            }
                        }
                    }).show();
        } else {
            seek(0);  //无数据改变时，让视频跳转到0的位置
            if (isVisible()) {
                //隐藏编辑界面
                hideSubtitleLayout(v);
                restoreSubtitleList();
            }
        }
    }


    /**
     * The save path: hides the editor, commits through updateSubtitleList, which pushes list,
     * draft and config to the host and clears the backup, and seeks to 0 last.
     */
    @Override
    public void onRightLayoutClick(View v) {   //(退出保存操作)
        if (isVisible()) {
            hideSubtitleLayout(v);
            //更新修改后的数据
            updateSubtitleList();
            seek(0);
        }
    }

    /**
     * 动画开始隐藏时，隐藏掉不属于字幕编辑的字幕动态控件(避免提前展示)
     * @param toolsView
     * @param outX
     * @param outY
     * @param scaleX
     * @param scaleY
     */
    @Override
    public void onHideToolsView(View toolsView, float outX, float outY, float scaleX, float scaleY) { //底部动画进度开始隐藏时执行的代码
        // Touches only the drag layout, and only when it is already inflated and visible;
        // onChangedEnd decides its visibility once the change ends.
        if(mDragSubtitleLayout !=null && mDragSubtitleLayout.getVisibility() == View.VISIBLE ){
            mDragSubtitleLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 界面改变结束,恢复字幕显示
     * @param toolsView
     * @param toolsShown
     */
    @Override
    public void onChangedEnd(View toolsView, boolean toolsShown) { //整体变化结束执行代码，为true时显示字幕
        // Inflating here makes sure mDragSubtitleLayout is non-null for the lines below, even when
        // nothing else has created it yet.
        inflateDragSubtitleLayout();    //延时加载字幕容器
        // toolsShown is true once the tools view has been shown. Then the preview subtitles are
        // shown at full alpha.
        mDragSubtitleLayout.setVisibility(toolsShown ? View.VISIBLE : View.INVISIBLE);    //是否隐藏字幕view
        mDragSubtitleLayout.setAlpha(toolsShown ? 1 : 0);

        //动画结束后刷新的字幕位置
        if (toolsShown) {  //显示字幕时使用，因为进入字幕编辑时会对字幕重新布局
            // Works out again which unit matches the current time, so the drag layout shows the
            // right subtitle after the re-layout.
            onTimelineUpdate(mIPlayerDataSource.getCurrentPlayTime(), mIPlayerDataSource.getDuration());

            //拖拽容器布局的高度，保证拖拽可以在预览视频上拖动
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDragSubtitleLayout.getLayoutParams();
            params.width = (int) mUgcPreViewFrameLayout.getContainerWidth();
            params.height = (int) mUgcPreViewFrameLayout.getContainerHeight();
            //为解决底边拖拽出界问题，需偏移一个y值
            params.topMargin = (int) mUgcPreViewFrameLayout.getContainerTop();
            Log.e("cccc", "width = " + params.width+"--"+params.height);
            mDragSubtitleLayout.setLayoutParams(params);

        }

        //进入后更新缩放比
        if (mUgcPreViewFrameLayout.getScale() < 1) {//预览区缩小后
            if (mSubTitleConfig != null) {
                if (mSubTitleConfig.isHorizontal) {
                    //横排不缩放
                    mSubTitleConfig.mScale = 1.0f;
                } else {
                    mSubTitleConfig.mScale = mUgcPreViewFrameLayout.getScale();
                }
            }
        }

    }


    /**
     * 当延后加载该view时，先绑定好数据，再动态控件展示
     */
    private void inflateDragSubtitleLayout() {
        // Runs its body only once: the first call inflates the stub and wires the listeners, and
        // nulling the stub makes every later call return at once. If the config is still null
        // then, the layout gets none here; extractSubtitle sets it later.
        if(mDragSubtitleViewStub == null){
            return;
        }
        mDragSubtitleLayout = (DragSubtitleLayout) mDragSubtitleViewStub.inflate();
        mDragSubtitleLayout.setOnDragItemClickListener(this);
        mDragSubtitleViewStub = null;
        if (mSubTitleConfig != null) {
            mDragSubtitleLayout.setSubtitleConfig(mSubTitleConfig); //第一次放入,设置字幕样式
        }
        mDragSubtitleLayout.setOnDragItemMovedListener(new DragSubtitleLayout.OnDragItemMovedListener() {  //字幕修改的回调 (拖拽改变位置，缩放，旋转)
            @Override
            public void onDragItemMoved() {
                // Any drag, scale or rotation of the on-video subtitle counts as an edit for the
                // discard prompt.
                mIsChangeSubtile = true;
            }
        });
        mDragSubtitleLayout.setOnCancelFocusManuallyListener(new DragSubtitleLayout.OnCancelFocusManuallyListener() {
            @Override
            public void onCancelFocusManually(SubTitleUnit unit) {  //点击空白区域取消焦点时，清除字幕时间轴选中状态
                if (mSubtitleEditLayout != null && mSubtitleEditLayout.getVideoShaft() != null && mIPlayerDataSource!=null) {
                    mSubtitleEditLayout.getVideoShaft().clearSelectState(); //清除选中状态
                }
            }
        });
    }

    /**
     * 是否横屏
     */
    private boolean isHorizontal() {
        // Needs exactly one clip whose positive width exceeds its height, e.g. 1920 x 1080 is
        // horizontal, while 1080 x 1920 or any two clips are not; a missing listener also gives
        // false.
        if (mSubtitleEditControllerListener == null) {
            return false;
        }
        List<MultiMediaData> dataList = mSubtitleEditControllerListener.getDataList();//多合一的多个视频文件
        if (ListUtils.getCount(dataList) != 1) { //多段素材时按竖屏处理
            return false;
        }
        MultiMediaData multiMediaData = ListUtils.getItem(dataList, 0);//拿到当前的视频资源源信息
        return multiMediaData != null && multiMediaData.width > 0 && multiMediaData.height > 0
                && multiMediaData.width > multiMediaData.height;
    }

    /**
     * 点击预览区字幕区域
     *
     * @param isFocusing 是否需要后续编辑（添加字幕的时候）
     */
    @Override
    public void onDragItemClick(boolean isFocusing) {
        // The on-video subtitle was tapped: playback pauses, then with isFocusing false the text
        // is focused and with isFocusing true the edit tool panel opens; either way the shaft
        // moves to the same unit.
        inflateDragSubtitleLayout();
        //暂停播放视频
        if (mIPlayerDataSource != null && mIPlayerDataSource.isPlaying()) {
            mIPlayerDataSource.pause();
        }

        if (!isFocusing) {     //让当前字幕获取焦点
            mDragSubtitleLayout.setTextFocus(true);
        } else {    //弹出底部字幕编辑弹窗
            mSubtitleEditLayout.showToolView();
        }
        //找到设置的字幕所在时间轴,同时让字幕轴的焦点区域滚动到对应时间轴上
        if (getSubtitleShaft() != null) {
            getSubtitleShaft().selectPosition(mDragSubtitleLayout.getSubTitleUnit());
        }
    }

    /**
     * 点击删除
     */
    @Override
    public void onSubtitleClickDelete() {    //字幕设置时，点击删除
        // Shares the confirmation dialog and removal flow of onDoDeleteSubtitle.
        onDoDeleteSubtitle();
    }

    /**
     * 确定字幕编辑
     */
    @Override
    public void onSubtitleEditConfirm(String line, String engLine) {
        // When no unit is shown at the current time, confirming creates a new unit there;
        // otherwise only the text of the shown unit changes.
        mIsChangeSubtile = true; //编辑后确认
        inflateDragSubtitleLayout();
        // 当前选中unit
        final SubTitleUnit unit = mDragSubtitleLayout.getSubTitleUnit();
        if (unit == null) {   //当前没有选中的字幕，则在当前播放位置新建字幕
            // The new unit copies every default style from mSubTitleConfig; stroke and shadow get
            // new objects filled with copied values, while typefaces and typeface configs are
            // assigned directly.
            long currentPlayerTime = mIPlayerDataSource.getCurrentPlayTime();
            final SubTitleUnit titleUnit = new SubTitleUnit();
            titleUnit.line = line;
            titleUnit.engLine = engLine;
            titleUnit.startTime = currentPlayerTime; //起始时间为当前播放时间

            titleUnit.textSize = mSubTitleConfig.mDefaultChsTextSize;
            titleUnit.engTextSize = mSubTitleConfig.mDefaultEngTextSize;

            titleUnit.textColor = mSubTitleConfig.mDefaultChsTextColor;
            titleUnit.engTextColor = mSubTitleConfig.mDefaultEngTextColor;

            //设置字体
            titleUnit.chineseTypeface = mSubTitleConfig.chineseTypeface;
            titleUnit.engTypeface = mSubTitleConfig.engTypeface;
            titleUnit.chineseTypefaceConfig = mSubTitleConfig.chineseTypefaceConfig;
            titleUnit.engTypefaceConfig = mSubTitleConfig.engTypefaceConfig;

            //初始化描边阴影
            titleUnit.chineseStrokeConfig = new SubTitleConfig.StrokeConfig();
            titleUnit.engStrokeConfig = new SubTitleConfig.StrokeConfig();
            titleUnit.chineseShadowConfig = new SubTitleConfig.ShadowConfig();
            titleUnit.engShadowConfig = new SubTitleConfig.ShadowConfig();
            //字幕描边
            titleUnit.chineseStrokeConfig.strokeWidth = mSubTitleConfig.chineseStrokeConfig.strokeWidth;
            titleUnit.chineseStrokeConfig.strokeColor = mSubTitleConfig.chineseStrokeConfig.strokeColor;

            //字幕阴影
            titleUnit.chineseShadowConfig.shadowRadius = mSubTitleConfig.chineseShadowConfig.shadowRadius;
            titleUnit.chineseShadowConfig.shadowDx = mSubTitleConfig.chineseShadowConfig.shadowDx;
            titleUnit.chineseShadowConfig.shadowDy = mSubTitleConfig.chineseShadowConfig.shadowDy;
            //阴影颜色
            titleUnit.chineseShadowColor = mSubTitleConfig.mShadowColor;
            titleUnit.engStrokeConfig.strokeWidth = mSubTitleConfig.engStrokeConfig.strokeWidth;
            titleUnit.engStrokeConfig.strokeColor = mSubTitleConfig.engStrokeConfig.strokeColor;

            titleUnit.engShadowConfig.shadowRadius = mSubTitleConfig.engShadowConfig.shadowRadius;
            titleUnit.engShadowConfig.shadowDx = mSubTitleConfig.engShadowConfig.shadowDx;
            titleUnit.engShadowConfig.shadowDy = mSubTitleConfig.engShadowConfig.shadowDy;
            titleUnit.engShadowColor = mSubTitleConfig.engShadowColor;

            // Length of a new unit: the time up to the next subtitle, capped at
            // VideoShaft.DEFAULT_TIME seconds (the cap is in ms, hence the * 1000). Without a
            // subtitle shaft length stays 0, so the unit starts and ends at the current play time.
            long length = 0;
            if (getSubtitleShaft() != null) {  //计算当前预览到进度条到后一个字幕的时间
                length = getSubtitleShaft().toNextSubtitleTime(mIPlayerDataSource.getCurrentPlayTime());
            }
            if (length > VideoShaft.DEFAULT_TIME * 1000) {  //时长不超过默认值
                length = (long) (VideoShaft.DEFAULT_TIME * 1000);
            }
            titleUnit.endTime = currentPlayerTime + length;
            // A theme with no list yet gets a new list stored in the cache, so the first manual
            // subtitle creates the theme's entry.
            if (mSubtitleCache != null && mSubtitleEditControllerListener != null) {
                List<SubTitleUnit> subtitleList = mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
                if (subtitleList == null) {  //本地没有数据时
                    subtitleList = new ArrayList<>();
                    mSubtitleCache.put(mSubtitleEditControllerListener.getThemeId(), subtitleList);
                }
                subtitleList.add(titleUnit);
                // The whole list is handed to the shaft again rather than only the new unit, and
                // then the new unit is selected.
                if (getSubtitleShaft() != null) {//加入字幕时间轴，并设置选中状态
                    getSubtitleShaft().setSubtitleList(subtitleList);
                    getSubtitleShaft().selectPosition(titleUnit);
                }
            }
            //这里的布局设置,刷新预览界面字幕
            mDragSubtitleLayout.setSubtitleUnit(titleUnit, mSubTitleConfig != null ? mSubTitleConfig.mIsNeedEng : false);

            if (mSubtitleEditLayout != null) {
                mSubtitleEditLayout.changeSubtitleOperateBtnState(SubtitleEditLayout.SubtitleOperateButtonState.STATE_HAS_SUBTITLE);
            }
            changeClearBtnStatus(); //更新清空按钮状态
        } else {
            // For an existing unit only the two text lines change, while timing and style stay;
            // the refresh redraws it and focus is taken again if it was lost.
            unit.line = line;
            unit.engLine = engLine;
            //这里布局更新
            mDragSubtitleLayout.refresh();
            if (!mDragSubtitleLayout.isTextFocus()) {
                mDragSubtitleLayout.setTextFocus(true);
            }
        }
    }

    /**
     * 显示字幕
     */
    @Override
    public Condition onSubtitleEditShow() {
        // Hides the on-video subtitle while the edit panel opens and hands back the drag layout's
        // Condition for the panel's animation.
        inflateDragSubtitleLayout();
        mDragSubtitleLayout.setVisibility(View.INVISIBLE);
        return mDragSubtitleLayout.getCondition();
    }

    /**
     * 隐藏字幕
     */
    @Override
    public Condition onSubtitleEditHide() {
        // Unlike the show path, visibility is left alone here; onHideAnimationEnd makes the layout
        // visible once the hide animation has finished.
        inflateDragSubtitleLayout();
        return mDragSubtitleLayout.getCondition();
    }

    /**
     * 字幕样式确认  (发送变化)
     * 将当前样式配置同步到选中的字幕并刷新
     */
    @Override
    public void onSubtitleStyleConfirm() {
        // The change flag is set even when no unit is shown; when one is, the current config
        // values are copied onto that unit only, so other units keep their style until confirmed
        // themselves.
        mIsChangeSubtile = true;
        final SubTitleUnit titleUnit = mDragSubtitleLayout.getSubTitleUnit();
        if (titleUnit != null) {  //修改本地各个内部对象中间存留字幕数据信息
            titleUnit.mIsNeedCache = false;//自定义字体转换字体后图片问题

            titleUnit.chineseTypeface = mSubTitleConfig.chineseTypeface;
            titleUnit.chineseTypefaceConfig = mSubTitleConfig.chineseTypefaceConfig;
            titleUnit.textColor = mSubTitleConfig.mDefaultChsTextColor;
            titleUnit.textSize = mSubTitleConfig.mDefaultChsTextSize;
            // Stroke and shadow values are copied field by field, and only when both the config
            // and the unit have the object; otherwise the unit keeps what it had.
            if (mSubTitleConfig.chineseStrokeConfig != null && titleUnit.chineseStrokeConfig != null) {
                titleUnit.chineseStrokeConfig.strokeWidth = mSubTitleConfig.chineseStrokeConfig.strokeWidth;
                titleUnit.chineseStrokeConfig.strokeColor = mSubTitleConfig.chineseStrokeConfig.strokeColor;
            }
            if (mSubTitleConfig.chineseShadowConfig != null && titleUnit.chineseShadowConfig != null) {
                titleUnit.chineseShadowConfig.shadowRadius = mSubTitleConfig.chineseShadowConfig.shadowRadius;
                titleUnit.chineseShadowConfig.shadowDx = mSubTitleConfig.chineseShadowConfig.shadowDx;
                titleUnit.chineseShadowConfig.shadowDy = mSubTitleConfig.chineseShadowConfig.shadowDy;
            }
            //阴影颜色
            titleUnit.chineseShadowColor = mSubTitleConfig.mShadowColor;
            titleUnit.engTypeface = mSubTitleConfig.engTypeface;
            titleUnit.engTextColor = mSubTitleConfig.mDefaultEngTextColor;
            titleUnit.engTextSize = mSubTitleConfig.mDefaultEngTextSize;

            if (mSubTitleConfig.engStrokeConfig != null && titleUnit.engStrokeConfig != null) {
                titleUnit.engStrokeConfig.strokeWidth = mSubTitleConfig.engStrokeConfig.strokeWidth;
                titleUnit.engStrokeConfig.strokeColor = mSubTitleConfig.engStrokeConfig.strokeColor;
            }
            if (mSubTitleConfig.engShadowConfig != null && titleUnit.engShadowConfig != null) {
                titleUnit.engShadowConfig.shadowRadius = mSubTitleConfig.engShadowConfig.shadowRadius;
                titleUnit.engShadowConfig.shadowDx = mSubTitleConfig.engShadowConfig.shadowDx;
                titleUnit.engShadowConfig.shadowDy = mSubTitleConfig.engShadowConfig.shadowDy;
            }
            //阴影颜色
            titleUnit.engShadowColor = mSubTitleConfig.engShadowColor;
            titleUnit.engTypefaceConfig = mSubTitleConfig.engTypefaceConfig;

            //刷新容器显示
            mDragSubtitleLayout.refresh();
            if (!mDragSubtitleLayout.isTextFocus()) {
                mDragSubtitleLayout.setTextFocus(true);
            }
        }
    }

    /**
     * 字幕样式显示
     */
    @Override
    public Condition onSubtitleStyleShow() {
        // Both the editor panel and the on-video subtitle are hidden while the style panel is up;
        // onSubtitleStyleHide shows the panel again and redraws the subtitle with the new style.
        mSubtitleEditLayout.setVisibility(View.INVISIBLE);
        inflateDragSubtitleLayout();
        mDragSubtitleLayout.setVisibility(View.INVISIBLE);
        return mDragSubtitleLayout.getCondition();
    }

    /**
     * 字幕样式隐藏
     */
    @Override
    public Condition onSubtitleStyleHide() {
        mSubtitleEditLayout.setVisibility(View.VISIBLE);
        inflateDragSubtitleLayout();
        mDragSubtitleLayout.refresh();
        return mDragSubtitleLayout.getCondition();
    }

    /**
     * 动画开始执行时
     * @param out
     */
    @Override
    public void onAnimStart(boolean out) {

    }

    /**
     * 隐藏字幕动画彻底结束时,显示字幕(SubtitleStyleToolView)
     */
    @Override
    public void onHideAnimationEnd() {
        // Relies on the drag layout having been inflated, which the show and hide callbacks before
        // it take care of.
        mDragSubtitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 返回预览界面的显示区域
     */
    @Override
    public int displaySubtitleWidth() {
        // Preview container width cut to whole pixels.
        return (int) mUgcPreViewFrameLayout.getContainerWidth();
    }

    /**
     * 获取字幕数据源
     */
    @Override
    public SubTitleUnit getSubtitleUnit() {
        // Inflates first so the edit panel can ask even before any subtitle has been shown; null
        // means no unit is on screen.
        inflateDragSubtitleLayout();
        return mDragSubtitleLayout.getSubTitleUnit();
    }


    /**
     * 播放控制条点击事件
     */
    @Override
    public void onPlayControlClick() {
        // Toggles playback and records it as a user action; starting playback also drops the text
        // focus of the preview subtitle.
        if (mIPlayerDataSource != null) {
            if (mIPlayerDataSource.isPlaying()) {  //播放中则暂停
                mIPlayerDataSource.pause();
                if (mSubtitleEditControllerListener != null) {
                    mSubtitleEditControllerListener.updateIsPauseByUser(true);
                }
            } else {
                mIPlayerDataSource.start();
                if (mDragSubtitleLayout != null && mDragSubtitleLayout.isTextFocus()){
                    mDragSubtitleLayout.setTextFocus(false);
                }
                if (mSubtitleEditControllerListener != null) {
                    mSubtitleEditControllerListener.updateIsPauseByUser(false);
                }
            }
        }
    }

    /**
     * Only changes the play button in the edit layout; the player itself is not touched.
     */
    public void changePlayStatus(boolean play){
        if(mSubtitleEditLayout !=null){
            mSubtitleEditLayout.changePlayStatus(play);
        }
    }

    /**
     * 预览区回掉
     *
     * @param current  当前播放时间
     * @param duration 有效总时长
     */
    @Override
    public void onTimelineUpdate(long current, long duration) {
        // Runs on player progress and after edits; without a host listener it does nothing, since
        // the list is found by theme id.
        if (mSubtitleEditControllerListener == null) {
            return;
        }
        List<SubTitleUnit> subtitleList = mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
        int count = ListUtils.getCount(subtitleList);
        boolean hasSubtitle = false;
        // Picks the first unit whose closed range startTime..endTime holds current, so when one
        // unit ends and the next starts at 3000 ms, the one earlier in the list wins.
        for (int i = 0; i < count; i++) {
            SubTitleUnit unit = ListUtils.getItem(subtitleList, i);  //找到当前播放时间点的字幕
            if (unit != null && unit.startTime <= current && unit.endTime >= current) {
                inflateDragSubtitleLayout();
                mDragSubtitleLayout.setSubtitleUnit(unit, mSubTitleConfig != null ? mSubTitleConfig.mIsNeedEng : false);
                hasSubtitle = true;
                break;
            }
        }
        // With no match the preview subtitle is cleared, but only if the layout already exists; a
        // match is what inflates it.
        if (!hasSubtitle && mDragSubtitleLayout != null) {
            mDragSubtitleLayout.setSubtitleUnit(null, mSubTitleConfig != null ? mSubTitleConfig.mIsNeedEng : false);
        }

        // With a subtitle shown, the manual button stays enabled for editing; otherwise it is
        // enabled only where the shaft says a subtitle can be added at this time, and dimmed to
        // 0.3 alpha where not.
        if(mDragSubtitleLayout != null && mDragSubtitleLayout.getSubTitleUnit() != null){
            if (mSubtitleEditLayout != null) {
                mSubtitleEditLayout.changeSubtitleOperateBtnState(SubtitleEditLayout.SubtitleOperateButtonState.STATE_HAS_SUBTITLE); //编辑状态
                mSubtitleEditLayout.getLayoutManualSubtitle().setEnabled(true);
                mSubtitleEditLayout.getLayoutManualSubtitle().setAlpha( 1.0F);
            }
        }else {
            if (mSubtitleEditLayout != null) {
                mSubtitleEditLayout.changeSubtitleOperateBtnState(SubtitleEditLayout.SubtitleOperateButtonState.STATE_NO_SUBTITLE); //无字幕初始状态
                //更新手动添加字幕按钮可点击状态
                SubtitleShaft subtitleShaft = getSubtitleShaft();
                if (subtitleShaft != null) {
                    if (subtitleShaft.isCanAddSubtitle(current)) {
                        mSubtitleEditLayout.getLayoutManualSubtitle().setEnabled(true);
                        mSubtitleEditLayout.getLayoutManualSubtitle().setAlpha(1.0F);
                    } else {
                        mSubtitleEditLayout.getLayoutManualSubtitle().setEnabled(false);
                        mSubtitleEditLayout.getLayoutManualSubtitle().setAlpha(0.3F);
                    }
                }

            }
        }

        if (mSubtitleEditLayout != null && mSubtitleEditLayout.getVideoShaft() != null){
            // Moves the shaft's position line to current divided by duration, e.g. 4500 of 18000
            // ms gives 0.25, then lets the shaft decide whether the remembered unit stays
            // selected.
            mSubtitleEditLayout.getVideoShaft().setCurrentRelativelyPosition(current /(float)duration);  //设置当前时间轴上的人工定位线

            mSubtitleEditLayout.getVideoShaft().clearSelectState(current,mSubTitleUnit);  //播放过程中是否清除选中状态
        }
        // Uses up the flag set by selectSubtitle, so only the first update after that seek shows
        // the focus at once.
        if (isAutoSeek && mDragSubtitleLayout != null){
            //立即显示字幕焦点
            mDragSubtitleLayout.setTextFocusImmediately();
            isAutoSeek = false;
        }
    }

    /**
     * 更新清除按钮状态
     */
    private void changeClearBtnStatus(){
        // Clear-all is enabled and fully opaque only when the current theme's list has items;
        // otherwise it is disabled at 0.3 alpha.
        boolean hasSubitle = false;
        if(null !=  mSubtitleEditControllerListener){
            List<SubTitleUnit> allList = mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
            if(!ListUtils.isEmpty(allList)){
                hasSubitle = true;
            }
        }
        if(mSubtitleEditLayout !=null ){
            mSubtitleEditLayout.getClearSubtitleLayout().setEnabled(hasSubitle);
            mSubtitleEditLayout.getClearSubtitleLayout().setAlpha(hasSubitle ? 1.0F : 0.3F);
        }
    }
    /**
     * 删除当前字幕
     */
    @Override
    public void onDoDeleteSubtitle() {
        // Deletion waits for confirmation; on confirm, the first cached unit matching the shown
        // one by isSameProperty is removed, the shaft is reset from the list, and the preview
        // subtitle and buttons go back to the empty state.
        if (mTipDialog == null) {
            mTipDialog = new CommonDialog(mActivity);
        }
        mTipDialog.setMainTitle(R.string.delete_subtitle)
                .setMessageOne(R.string.del_subtitle_tip)
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.ugc_draft_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsChangeSubtile = true;    //删除字幕时需要执行
                        //根据主题id获取在预览界面字幕信息
                        if (mSubtitleEditControllerListener != null) {
                            List<SubTitleUnit> subtitleList = mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
                            // The break right after remove ends the for-each loop before it would
                            // step over the changed list.
                            for (SubTitleUnit unit : subtitleList) {  //找到要删除的点的字幕
                                if (unit.isSameProperty(mDragSubtitleLayout.getSubTitleUnit())) {
                                    subtitleList.remove(unit);  //预览区显示字幕源
                                    break;
                                }
                            }
                            if (getSubtitleShaft() != null) {
                                getSubtitleShaft().setSubtitleList(subtitleList); //删除完重新设置时间轴
                            }
                        }
                        //处理界面
                        if (mSubtitleEditLayout != null) {
                            mSubtitleEditLayout.changeSubtitleOperateBtnState(SubtitleEditLayout.SubtitleOperateButtonState.STATE_NO_SUBTITLE); //变成初始状态
                        }
                        mDragSubtitleLayout.setSubtitleUnit(null, mSubTitleConfig != null ? mSubTitleConfig.mIsNeedEng : false);
                        changeClearBtnStatus();
                        mTipDialog.dismiss();
                    }
                }).show();

    }

    /**
     * 执行识别字幕
     */
    @Override
    public void onDoIntelligenceScan() {
        // Success replaces the current theme's whole list, so existing subtitles ask for
        // confirmation first; with none, recognition starts straight away.
        pausePlay();
        if (!isHasSubtitle()) {   //没有字幕时直接识别
            doReExtractSubtitle();
        } else {
            if (mTipDialog == null) {
                mTipDialog = new CommonDialog(mActivity);
            }
            mTipDialog.setMainTitle(R.string.re_extract_subtitle_title)
                    .setMessageOne(R.string.re_extract_subtitle_tip)
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipDialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.ugc_draft_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipDialog.dismiss();
                            doReExtractSubtitle();
                        }
                    }).show();
        }
    }

    /**
     * Marks an edit before anything is recognised, so leaving afterwards asks for confirmation
     * even if recognition fails or is cancelled.
     */
    private void doReExtractSubtitle() {
        mIsChangeSubtile = true;
        showExtractLoadingDialog();
        generateFinalAudio();
    }

    /**
     * 清除所有字幕
     */
    @Override
    public void onClearAllSubtitle() {
        // On confirm the theme's entry is removed from the cache rather than emptied, so a later
        // manual add creates a new list.
        if (mTipDialog == null) {
            mTipDialog = new CommonDialog(mActivity);
        }
        mTipDialog.setMainTitle(R.string.clear_subtitle_title)
                .setMessageOne(R.string.clear_subtitle_tip)
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.ugc_draft_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsChangeSubtile = true;
                        mDragSubtitleLayout.setSubtitleUnit(null, mSubTitleConfig != null ? mSubTitleConfig.mIsNeedEng : false);
                        if (mSubtitleEditControllerListener != null) { //将其map容器中数据进行清空
                            mSubtitleCache.remove(mSubtitleEditControllerListener.getThemeId());
                        }
                        //底部按钮状态更新
                        if (mSubtitleEditLayout != null) {
                            mSubtitleEditLayout.changeSubtitleOperateBtnState(SubtitleEditLayout.SubtitleOperateButtonState.STATE_NO_SUBTITLE);
                        }
                        //时间轴中的字幕也要进行清除
                        if (getSubtitleShaft() != null) {
                            getSubtitleShaft().removeAllSubtitle();
                        }
                        changeClearBtnStatus();
                        mTipDialog.dismiss();
                    }
                }).show();
    }

    /**
     * 双语切换
     *
     * @param isNeedEng 是否显示英文
     */
    @Override
    public void onDoubleLanguageEnable(boolean isNeedEng) {
        // The bilingual flag lives in the shared config and is pushed to the player as well as to
        // the drag layout; toggling counts as an edit even when the config is null.
        mIsChangeSubtile = true;
        if (mSubTitleConfig != null) {
            mSubTitleConfig.mIsNeedEng = isNeedEng;
            mIPlayerDataSource.setSubtitleConfig(mSubTitleConfig);
        }
        if (mDragSubtitleLayout != null) {
            mDragSubtitleLayout.setShowEnglish(isNeedEng);
        }
    }

    @Override
    public void onChangeLanguageTab(boolean isChinese) {

    }

    //添加、编辑字幕或修改样式时暂停播放
    @Override
    public void onAddSubtitle() {
        // Add, edit and style panels all pause playback so the time and the shown unit stay fixed
        // while the user works on them.
        pausePlay();
    }

    @Override
    public void onEditSubtitle() {
        pausePlay();
    }

    @Override
    public void onStyleSubtitle() {
        pausePlay();
    }

    /**
     * 字幕边缘拖动时，按拖动后的时间计算百分比，滚动时间轴并跳转到对应时间
     *
     * @param subtitleUnit
     */
    @Override
    public void subtitleChange(SubTitleUnit subtitleUnit, int moveType) {  //@param moveType 指示移动的部分（左边缘：1，右边缘：2）
        // Dragging the left edge (moveType 1) seeks 210 ms after the start and the right edge
        // (moveType 2) seeks 342 ms before the end, e.g. a unit from 2000 to 5000 ms seeks to 2210
        // or 4658; other move types only pause and mark the change.
        pausePlay();
        mIsChangeSubtile = true;
        VideoShaft videoShaft = mSubtitleEditLayout.getVideoShaft();
        if (videoShaft != null && subtitleUnit != null) {
            if (moveType == 1) {  //左边缘，纳入字幕内
                float seekTime = subtitleUnit.startTime + 210;
                // The shaft is scrolled to the same fraction of total duration, e.g. 2210 of 20000
                // ms gives 0.1105, before the player seeks.
                float percent = seekTime / mIPlayerDataSource.getDuration();
                videoShaft.scrollVideoHSVContainer(percent);
                seek((long) seekTime);
            } else if (moveType == 2) { //右边缘
                float seekTime = subtitleUnit.endTime - 342; //向内偏移，保证落在字幕范围内
                float percent = seekTime / mIPlayerDataSource.getDuration();
                videoShaft.scrollVideoHSVContainer(percent);
                seek((long) seekTime);
            }
        }
    }

    //点中该条字幕
    @Override
    public void selectSubtitle(boolean focusText, SubTitleUnit unit, boolean isMove) {    //整体操作
        // Remembers the unit for clearSelectState, scrolls the shaft to its start fraction and
        // seeks 50 ms past its start, e.g. a unit at 3000 ms seeks to 3050; isAutoSeek then makes
        // the next update focus the text at once. Pausing happens only when isMove is true.
        this.mSubTitleUnit = unit; //点击上下滚动引起的字幕选中操作
        if (isMove) {
            pausePlay();
        }
        //滚动区域高亮
        VideoShaft videoShaft = mSubtitleEditLayout.getVideoShaft();
        if (videoShaft != null && unit != null) {
            videoShaft.scrollVideoHSVContainer((float) unit.startTime / mIPlayerDataSource.getDuration());
            seek(unit.startTime + 50); //跳转到该字幕并在预览区展示
            isAutoSeek = true;
        }
        mDragSubtitleLayout.setTextFocus(focusText);
    }

    /**
     * 改变各个节点定位指针的显示与隐藏
     * @param visible
     */
    @Override
    public void setDragPointerViewState(boolean visible, float x) {
        // Hands the pointer's visibility and x position to the video shaft when it exists.
        if (mSubtitleEditLayout != null && mSubtitleEditLayout.getVideoShaft() != null) {
            mSubtitleEditLayout.getVideoShaft().setViewPointerPosition(visible, x);
        }
    }

    public void initVideoShaft() {
        if (mSubtitleEditLayout != null) {
            mSubtitleEditLayout.initVideoShaft();
        }
    }

    public void setUgcVideoPreviewActivity(UgcVideoPreviewActivity activity){
        if (mSubtitleEditLayout != null) {
            mSubtitleEditLayout.setUgcVideoPreviewActivity(activity);
        }
    }

    public void onDestory(){

    }

    public void onPause(){

    }

    @Override
    public void onShowToolsView(View toolsView, float outX, float outY, float scaleX, float scaleY) {

    }

    /**
     * True while mIsShow is set or the layout is still visible, which covers the moment where one
     * has changed before the other.
     */
    public boolean isShowing() {
        return mSubtitleEditLayout != null && (mIsShow || mSubtitleEditLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * 恢复备份字幕 （还原备份操作）
     */
    private void restoreSubtitleList() {
        // Puts clones of the backup back into the cache, so later edits to the restored list do
        // not reach the backup; an empty or null backup removes the theme's entry and sends null
        // to the host instead.
        if (mSubtitleEditControllerListener == null) {
            return;
        }
        //相对应底部备份的地方
        if (ListUtils.isEmpty(mOldSubTitleUnitList)) {
            mSubtitleCache.remove(mSubtitleEditControllerListener.getThemeId());

            mSubtitleEditControllerListener.updateSubtitleList(null);
            mSubtitleEditControllerListener.saveSubtitleDraft(null);
        } else {
            List<SubTitleUnit> newSubTitleUnitList = new ArrayList<>();
            int count = ListUtils.getCount(mOldSubTitleUnitList);
            for (int i = 0; i < count; i++) {
                SubTitleUnit unit = ListUtils.getItem(mOldSubTitleUnitList, i);
                if (unit != null) {
                    // A unit whose clone throws is logged and left out of the restored list.
                    try {
                        newSubTitleUnitList.add(unit.clone());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            mSubtitleCache.put(mSubtitleEditControllerListener.getThemeId(), newSubTitleUnitList);
            mSubtitleEditControllerListener.updateSubtitleList(newSubTitleUnitList);
            mSubtitleEditControllerListener.saveSubtitleDraft(newSubTitleUnitList);
        }

        // The backup config goes to the host, and mSubTitleConfig is rebuilt from it by a JSON
        // round trip so the two stay separate objects.
        if (mOldSubTitleConfig != null) {
            mSubtitleEditControllerListener.updateSubtitleConfig(mOldSubTitleConfig);
            String json = SubTitleConfig.beanToJson(mOldSubTitleConfig);
            mSubTitleConfig = SubTitleConfig.parseBean(json);
        }
    }

    /**
     * 编辑界面显示时,备份字幕数据
     * 将当前主题的字幕列表克隆到mOldSubTitleUnitList中缓存
     * 同时记录之前的subTitleConfig
     */
    private void backupSubtitleList() {
        // Snapshot taken on every open: the config is deep-copied through JSON and each unit is
        // cloned; the host's list is set to null before the cache is read.
        if (mSubtitleEditControllerListener == null) {
            return;
        }
        mOldSubTitleConfig = SubTitleConfig.parseBean(SubTitleConfig.beanToJson(mSubTitleConfig));

        //数据置为null，重新取值新的列表（UgcVideoPreviewActivity）
        mSubtitleEditControllerListener.updateSubtitleList(null);
        //数据重新赋值
        List<SubTitleUnit> subtitleList = mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
        // An empty theme leaves the backup null, which restoreSubtitleList takes as the cue to
        // remove the theme's entry.
        if (ListUtils.isEmpty(subtitleList)) {
            mOldSubTitleUnitList = null;
            return;
        }
        // The backup list object is reused across opens and cleared before it is filled again.
        if (mOldSubTitleUnitList == null) {
            mOldSubTitleUnitList = new ArrayList<>();
        }
        //清除层临时容器里的值
        mOldSubTitleUnitList.clear();

        int count = ListUtils.getCount(subtitleList);
        for (int i = 0; i < count; i++) {
            SubTitleUnit unit = ListUtils.getItem(subtitleList, i);
            if (unit != null) {
                try {
                    mOldSubTitleUnitList.add(unit.clone());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新字幕
     */
    private void updateSubtitleList() {
        // Turns each unit's percentages into pixels on the measured preview, e.g. leftPercent 0.1
        // plus leftPaddingPercent 0.05 on a 720 px wide preview gives x = 108; a percent of -1
        // leaves x or y unchanged.
        if (null != mSubtitleEditControllerListener) {
            List<SubTitleUnit> units = mSubtitleCache.get(mSubtitleEditControllerListener.getThemeId());
            if (!ListUtils.isEmpty(units)) {//根据相对画布的百分比计算字幕坐标
                for (SubTitleUnit unit : units) {
                    if(unit.leftPercent != -1){
                        unit.x = (int) ((unit.leftPercent + unit.leftPaddingPercent) * mGLMediaPreviewView.getMeasuredWidth());
                    }
                    if(unit.topPercent != -1){
                        unit.y = (int) ((unit.topPercent + unit.topPaddingPercent) * mGLMediaPreviewView.getMeasuredHeight());
                    }
                    Log.e("cccc","x-y "+unit.x+"--"+unit.y);
                }
            }
            // List, draft and config are pushed to the host even when the list is empty or null.
            mSubtitleEditControllerListener.updateSubtitleList(units); //更新列表
            mSubtitleEditControllerListener.saveSubtitleDraft(units); //保存草稿
            mSubtitleEditControllerListener.updateSubtitleConfig(mSubTitleConfig); //更新字幕配置
        }
        // The backup is emptied since the edits have now been committed.
        if (mOldSubTitleUnitList != null) {
            mOldSubTitleUnitList.clear();
        }
    }

    /**
     * 切换字幕图标状态
     */
    public void changeSubtitleIcon(boolean change){
        // false shows the plain subtitle icon and true the completed one.
        if(!change){
            mSubtitleIv.setImageDrawable(ResourceReader.getDrawable(R.mipmap.icon_zimu));
        }else {
            mSubtitleIv.setImageDrawable(ResourceReader.getDrawable(R.mipmap.icon_zimu_complete));
        }
    }

    /**
     * Pauses only while playing, and does nothing before the player is set.
     */
    private void pausePlay() {
        if (mIPlayerDataSource != null && mIPlayerDataSource.isPlaying()) {
            mIPlayerDataSource.pause();
        }
    }

    /**
     * Null whenever the edit layout or its video shaft is missing; every caller here checks for
     * null before use.
     */
    public SubtitleShaft getSubtitleShaft() {
        if (mSubtitleEditLayout != null && mSubtitleEditLayout.getVideoShaft() != null) {
            return mSubtitleEditLayout.getVideoShaft().getSubtitleShaft();
        }
        return null;
    }

    /**
     * 单击屏幕字幕时隐藏光标 或者点击的是如下区域
     */
    public void onPreViewFrameClick() {
        //处理单击屏幕字幕取消焦点事件
        if (mDragSubtitleLayout != null) {
            // Does nothing until the drag layout has been inflated.
            mDragSubtitleLayout.setTextFocus(false);
        }
    }

    /**
     * Every seek in this class goes through here; nothing happens until the player is set.
     */
    private void seek(long time){
        if(null !=mIPlayerDataSource ){
            mIPlayerDataSource.seek(time);
        }
    }

    /**
     * Empty or unmatched messages do nothing; both matching paths open the editor through
     * performClick, so the normal onClick setup runs.
     */
    public void setMessage(String message){
        if(TextUtils.isEmpty(message)){
            return;
        }
        // SINGLE opens the editor. DOUBLE opens it and then calls performSwitchLanguageClick on the
        // edit layout.
        if(SINGLE.equals(message)){
            mSubtitleIcon.performClick();
        }else if(DOUBLE.equals(message)){
            if(mSubtitleEditLayout !=null){
                if(mSubtitleIcon !=null) {
                    mSubtitleIcon.performClick();
                    mSubtitleEditLayout.performSwitchLanguageClick();
                }
            }
        }

    }

    //====提取字幕===========================================================
    /**
     * 显示提取字幕弹窗
     */
    private void showExtractLoadingDialog() {
        // The dialog is built once; its cancel button hides it, sets mIsExtractCancel and, when a
        // helper exists, cancels recognition and shows a failure toast. Every show resets the
        // cancel flag and starts the JSON animation again.
        if (mExtractLoadingDialog == null) {
            //提取字幕加载弹框
            mExtractLoadingDialog = new SchemaLoadingDialog(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideExtractLoadingDialog();
                    // This flag is what stops a mix still running on the IO thread from starting
                    // recognition later.
                    mIsExtractCancel = true;
                    if (mResovleSubtitleHelper != null) {
                        //取消提取字幕
                        mResovleSubtitleHelper.cancel();
                        MToast.showToastMessage(R.string.extract_subtitle_fail);
                    }

                }
            });
            mExtractLoadingDialog.setTitleText(R.string.extract_subtitle_tip);
            mExtractLoadingDialog.setAnimationViewSize(ResourceReader.getDimensionPixelOffset(R.dimen.ds120),
                    ResourceReader.getDimensionPixelOffset(R.dimen.ds120));
            mExtractLoadingDialog.setAnimationViewMargin(ResourceReader.getDimensionPixelOffset(R.dimen.ds32), 0, 0, 0);
            mExtractLoadingDialog.setTitleTVMargin(ResourceReader.getDimensionPixelOffset(R.dimen.ds16), 0, 0, 0);
            mExtractLoadingDialog.setCancelMargin(ResourceReader.getDimensionPixelOffset(R.dimen.ds24), 0, 0,
                    ResourceReader.getDimensionPixelOffset(R.dimen.ds32));
        }
        mIsExtractCancel = false;
        mExtractLoadingDialog.setAnimation("extract_subtitle_loading.json");
        mExtractLoadingDialog.show();
    }

    /**
     * 隐藏提取字幕弹窗
     */
    private void hideExtractLoadingDialog() {
        if (mExtractLoadingDialog != null && mExtractLoadingDialog.isShowing()) {
            mExtractLoadingDialog.dismiss();
        }
    }

    /**
     * 生成最终音频，合成后提取字幕
     */
    private void generateFinalAudio() {
        // Builds one audio file covering all clips for recognition: a cached mix for the theme is
        // reused; otherwise the work runs on the IO pool and the result is posted back through
        // SafeHandler.
        if (mSubtitleEditControllerListener == null || ListUtils.isEmpty(mSubtitleEditControllerListener.getDataList())) {
            return;
        }
        //没有缓存的合成音频时才重新合成
        if (mAudioMap == null ||
                TextUtils.isEmpty(mAudioMap.get(mSubtitleEditControllerListener.getThemeId()))) {
            // With no video clip there is no audio to recognise, so it fails at once with the
            // usual toast.
            boolean hasVideo = false;
            for (MultiMediaData data : mSubtitleEditControllerListener.getDataList()) {
                if (data.type == MultiMediaData.TYPE_VIDEO) {
                    hasVideo = true;
                    break;
                }
            }

            if (!hasVideo) {//全部是图片则不需要提取音频跟提取了
                dealGenerateFinalAudioError();
                BdLog.e("SubtitleExtractManager", "全是图片，不需要提取");
                return;
            }
            //存在视频才提取
            ThreadPool.io().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the IO thread; the loop index i is used as the clip index into the
                    // first media track when asking for each clip's duration.
                    List<MultiMediaData> datas = mSubtitleEditControllerListener.getDataList();
                    List<AudioPlayData> multiPlayDataList = new ArrayList<>();
                    String dir = UgcFileManager.getDraftChildFile(mActivity,
                            UgcFileManager.getDraftFileName()).getAbsolutePath();
                    List<MediaTrack> list = mIPlayerDataSource.getUpdateMediaTracks();

                    MediaTrack track = ListUtils.getItem(list, 0);

                    boolean isSuccess = true;
                    for (int i = 0; i < datas.size(); i++) {
                        MultiMediaData mediaData = datas.get(i);
                        // Image clips get an entry with an empty path so their time span stays in
                        // the mix, e.g. start 0 with a 3000 ms slot becomes 0..3000.
                        if (mediaData.type == MultiMediaData.TYPE_IMAGE) { //图片片段，用空音频占位
                            long duration = SubTitleUtil.getSubTitleDurationByIndex(track, i);
                            // A zero duration for any clip stops the whole mix and reports
                            // failure.
                            if (duration == 0) {
                                isSuccess = false;
                                break;
                            }
                            int start = (int) mediaData.start;
                            int end = (int) (start + SubTitleUtil.getSubTitleDurationByIndex(track, i));
                            AudioPlayData playData = new AudioPlayData("", start, end, 1.0f);
                            multiPlayDataList.add(playData);
                        } else if (mediaData.type == MultiMediaData.TYPE_VIDEO) {
                            // Each video's audio is kept as an AAC file named from the MD5 of its
                            // path in the draft folder, so the same video is extracted only once.
                            File file = new File(dir, Md5.toMd5(mediaData.path) +
                                    "_multi_audio" + ".aac");
                            String audioPath;
                            if (!file.exists()) {//AAC音频文件可以缓存
                                //提取视频对应的音频
                                audioPath = VideoUtils.getAudioFromVideo(mediaData.path, file.getPath());
                            } else {
                                audioPath = file.getPath();
                            }
                            //分段截取
                            long duration = SubTitleUtil.getSubTitleDurationByIndex(track, i);
                            if (duration == 0) {
                                isSuccess = false;
                                break;
                            }
                            // Start and end are the clip's start plus its track duration, cut to
                            // int, e.g. start 1500 with 4000 ms gives 1500..5500.
                            int start = (int) mediaData.start;
                            int end = (int) (start + SubTitleUtil.getSubTitleDurationByIndex(track, i));
                            AudioPlayData playData = new AudioPlayData(audioPath,
                                    start, end, 1.0f);
                            multiPlayDataList.add(playData);
                        }
                    }

                    if (isSuccess) {//为true的话就把所有片段音频合成
                        // The timestamp gives each mix a new file; its path is stored for the
                        // theme in mAudioMap only when mixing succeeds.
                        String finalName = dir + File.separator + "final_multi_audio_"
                                + System.currentTimeMillis() + ".aac";
                        ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                        boolean result = VLogMultiAudioMixer.mixtureAACFileList(multiPlayDataList, finalName,
                                dir, new VLogMultiAudioMixer.MultiAudioMixerListener() {
                                    @Override
                                    public void mixerProgress(int progress) {

                                    }
                                }, errorLogInfo);
                        if (result) {
                            if (mAudioMap != null) {
                                mAudioMap.put(mSubtitleEditControllerListener.getThemeId(), finalName);
                            }
                            SafeHandler.getInst().post(new Runnable() {
                                @Override
                                public void run() {
                                    extractSubtitle(finalName);
                                }
                            });
                        } else {
                            dealGenerateFinalAudioError();
                            BdLog.e("SubtitleExtractManager", "合成多段音频时失败");
                        }
                    } else {
                        dealGenerateFinalAudioError();
                        BdLog.e("SubtitleExtractManager", "提取各段音频时出错");
                    }

                }
            });

        } else {
            // Cached mix: recognition is posted through SafeHandler, the same way as after a fresh
            // mix.
            SafeHandler.getInst().post(new Runnable() {
                @Override
                public void run() {
                    extractSubtitle(mAudioMap.get(mSubtitleEditControllerListener.getThemeId()));
                }
            });
        }

    }

    /**
     * 提取字幕
     */
    private void extractSubtitle(final String audioPath) {
        // Recognition starts only if the audio file exists and the loading dialog was not cancelled;
        // a missing file is reported as a failed extraction.
        if (!FileUtils.isExists(audioPath) || mIsExtractCancel) {
            if (!mIsExtractCancel) {
                dealGenerateFinalAudioError();
            }
            return;
        }
        mExtractStartTime = System.currentTimeMillis();
        // The helper and its callbacks are built on first use and reused by later runs.
        if (mResovleSubtitleHelper == null) {
            mResovleSubtitleHelper = new ResolveSubtitleHelper(new ResolveSubtitleHelper.SubtitleResolveCallBack() {
                @Override
                public void onSuccess(List<SubTitleUnit> units) {
                    // The change flag is set before the empty check, so even an empty result asks
                    // for confirmation on leaving; short units are cleaned before anything is
                    // stored, and an empty result keeps the old list and only shows a toast.
                    mIsChangeSubtile = true;
                    //处理0.3秒内的字幕
                    dealExtractResult(units);
                    //字幕数据出来，更新全局的字幕列表，并通时间轴
                    LogUtils.e("cccc_SubtitleResolve", "onSuccess:");
                    //刷新界面
                    hideExtractLoadingDialog();
                    if (ListUtils.isEmpty(units)) {//空则提示
                        MToast.showToastMessage(R.string.extract_subtitle_fail);
                        return;
                    }//有值则存起来并更新视频预览界面及显示信息
                    if (mSubtitleEditControllerListener != null) {
                        // The result replaces the theme's list in the cache, then the preview, the
                        // shaft, the player position and the clear button are refreshed from it.
                        mSubtitleCache.put(mSubtitleEditControllerListener.getThemeId(), units);
                        onTimelineUpdate(mIPlayerDataSource.getCurrentPlayTime(),
                                mIPlayerDataSource.getDuration());
                    }
                    if (mSubtitleEditLayout != null && mSubtitleEditLayout.getVideoShaft() != null) {
                        //设置新的识别字幕
                        mSubtitleEditLayout.getVideoShaft().setSubTitleView(units);
                    }
                    seekVideoByCase(); //让播放器播放到对应的时间节点
                    changeClearBtnStatus();
                }

                // Shows the helper's message when it has one, else the generic failure text.
                @Override
                public void onFail(String msg) {
                    LogUtils.e("cccc_SubtitleResolve", "onFail:" + msg);
                    hideExtractLoadingDialog();
                    if (!TextUtils.isEmpty(msg)) {
                        MToast.showToastMessage(msg);
                    } else {
                        MToast.showToastMessage(R.string.extract_subtitle_fail);
                    }
                }

                @Override
                public void onCancel() {
                    //刷新界面
                    hideExtractLoadingDialog();
                    LogUtils.e("cccc_SubtitleResolve", "onCancel");
                }
            });
        }
        // The current config is pushed to the host and to both layouts before recognition starts.
        if (mSubtitleEditControllerListener != null) {
            mSubtitleEditControllerListener.updateSubtitleConfig(mSubTitleConfig);
        }
        if (mDragSubtitleLayout != null) {
            mDragSubtitleLayout.setSubtitleConfig(mSubTitleConfig);
        }
        if (mSubtitleEditLayout != null) {
            mSubtitleEditLayout.setSubtitleConfig(mSubTitleConfig);
        }
        //开始解析
        mResovleSubtitleHelper.startResolveFromAudio(audioPath);
    }

    /**
     * 处理合成音频失败的情况
     */
    private void dealGenerateFinalAudioError() {
        // Posted through SafeHandler because it is also called from the IO thread.
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                hideExtractLoadingDialog();
                MToast.showToastMessage(R.string.extract_subtitle_fail);
            }

        });
    }

    /**
     * 处理提取回来的字幕
     * 目的：将字幕中时长小于0.3秒的字幕扩充或处理掉
     *
     * @param subTitleUnitList
     */
    private void dealExtractResult(List<SubTitleUnit> subTitleUnitList) {
        // Units shorter than 300 ms are stretched to exactly 300 ms without crossing a neighbour,
        // growing backwards first, then forwards, else they are dropped. Neighbours at the list
        // ends come back as null from getItem and count as missing. E.g. 5000..5100 after a unit
        // ending at 4600 becomes 4800..5100; if the previous unit ended at 4900 and the next
        // starts at 5250, it is removed.
        if (ListUtils.isEmpty(subTitleUnitList)) {
            return;
        }
        List<SubTitleUnit> removeSubTitleUnitList = new ArrayList<>();
        for (int i = 0; i < subTitleUnitList.size(); i++) {
            SubTitleUnit unit = subTitleUnitList.get(i);
            if (unit.endTime - unit.startTime < 300) {//时长小于0.3秒
                SubTitleUnit lastUnit = ListUtils.getItem(subTitleUnitList, i - 1);
                SubTitleUnit nextUnit = ListUtils.getItem(subTitleUnitList, i + 1);
                if (lastUnit == null && nextUnit == null) {//两边都没有的情况直接扩充
                    unit.endTime = unit.startTime + 300;
                } else if (lastUnit != null && unit.endTime - 300 > lastUnit.endTime) {
                    //往前扩，扩的区间不能超过前一个
                    unit.startTime = unit.endTime - 300;
                } else if (nextUnit != null && unit.startTime + 300 < nextUnit.startTime) {
                    //往后扩，扩的区间不能超过后一个
                    unit.endTime = unit.startTime + 300;
                } else {//都不行则需要去掉
                    removeSubTitleUnitList.add(unit);
                }
            }
        }
        // Removal waits until after the loop so the indices used for neighbours stay valid during
        // the scan.
        if (!ListUtils.isEmpty(removeSubTitleUnitList)) {
            subTitleUnitList.removeAll(removeSubTitleUnitList);
        }
    }

    /**
     * Host side of the controller: supplies the theme id that keys every cache, the clip list and
     * the auto-recognition switch, and receives config, list, draft and pause-state updates.
     */
    public interface SubtitleEditControllerListener {
        void updateSubtitleConfig(SubTitleConfig config);

        void updateIsPauseByUser(boolean isPause);

        void setIsNeedPauseWhenEdit(boolean isNeedPause);

        /**
         * Called with null when the editor opens or a restore finds no backup, and with a list on
         * restore or save.
         */
        void updateSubtitleList(List<SubTitleUnit> subtitleList);
        String getThemeId();

        boolean isNeedExtractSubtitle();

        List<MultiMediaData> getDataList();

        /**
         * Receives the same list as updateSubtitleList on save and restore, or null when a restore
         * finds no backup.
         */
        void saveSubtitleDraft(List<SubTitleUnit> subtitleList);
    }
}
