/*
 * Drives an editing panel over a media preview where the user paints timed filter effects onto the
 * playback timeline and gives a sticker a time range. Painted effects are kept as a list of effect
 * segments plus a map of shader configs. Both are handed to the VlogEditManager playback source
 * and to an OnEffectChangeListener, and are mirrored into a VideoEffectData whose magic-effect
 * list is what gets saved. A 10 ms timer, started on the filter tab and by updateEffectFilterData
 * and onResume, moves the seek bar with playback and stretches the effect being painted. Opening
 * the panel snapshots the sticker; closing compares the working data against that snapshot and the
 * effect baseline, and offers to discard the changes. setIPlayerDataSource must run before most
 * other calls, because they use the source without a null check.
 */
package com.baidu.edit.multimedia.preview.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.arview.sticker.bean.PreviewStickerInfo;
import com.baidu.edit.multimedia.preview.effect.widget.EffectSelectRangeView;
import com.baidu.edit.multimedia.preview.effect.widget.EffectTabLayout;
import com.baidu.edit.multimedia.preview.effect.widget.MagicSeekBar;
import com.baidu.edit.multimedia.preview.effect.widget.SelectFilterEffectView;
import com.baidu.edit.multimedia.preview.effect.widget.SelectStickerView;
import com.baidu.edit.multimedia.view.UgcPreViewFrameLayout;
import com.baidu.edit.multimedia.view.clip.StickersBarLayout;
import com.baidu.minivideo.effect.core.vlogedit.MediaAEffect;
import com.baidu.minivideo.effect.core.vlogedit.MediaAEffectConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.processor.base.BaseActivity;
import com.baidu.processor.widget.dialog.CommonDialog;
import com.baidu.processor.widget.dialog.LoadingDialog;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.editvideo.data.EffectData;
import com.baidu.ugc.editvideo.listener.OnMagicEffectListener;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.SafeHandler;
import com.baiduyun.api.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as click, tab and sticker listener in onBindListener and initEffectTabLayout,
 * so all callbacks below read and write the same shared fields declared throughout the class.
 */
public class UgcVideoPreviewEffectController implements EffectTabLayout.OnTabChoosedListener,
        View.OnClickListener, SelectStickerView.OnStickerSelectedListener, SelectStickerView.OnStickerResourceListener {

    /**
     * Media-type codes; they are also compared with the singleImageModel argument of the sticker
     * bar's range callback to choose which edge of the range to seek to.
     */
    public static final int TYPE_IMAGE = 10;
    public static final int TYPE_VIDEO = 11;

    public static final String VIDEO_EFFECT_DATA = "video_effect_data";

    /**
     * Tab ids passed to EffectTabLayout.addTab and returned through onTabChoosed; the magic, time
     * and particle tabs give MagicSeekBar base types 1, 2 and 3.
     */
    public static final int TAB_MAGIC = 1;
    public static final int TAB_TIME = 2;
    public static final int TAB_PARTICLE = 3;
    public static final int TAB_STICKER = 4;

    /**
     * False while loadFilterEffectInfo prepares effect info on its background thread, and set true
     * only when the posted completion runs.
     */
    private boolean mIsEffectDataLoaded;
    private BaseActivity mActivity;
    /**
     * Rebuilt in place by updateRenderEffectData and grown by applyEffect; the same map instance
     * is handed to the listener and the data source, so it is cleared rather than replaced.
     */
    private Map<String, ShaderConfig> mShaderConfigMap;

    /**
     * One effect segment per painted effect, in painting order; undo pops from the end. Like the
     * shader map, the same instance goes to the listener and the data source.
     */
    private List<MediaSegment> mMediaSegmentList;
    /**
     * When true, updateTimeline stops moving the sticker bar pointer; it is set true by a
     * TOUCH_END report from the sticker bar and false by TOUCH_START.
     */
    private boolean mIsMoveStickerProgressBar = false;
    private int mMediaType = TYPE_VIDEO;

    VlogEditManager mDataSource;
    /**
     * Marks that onPointerChange paused playback itself, so that TOUCH_START restarts playback
     * only after such a pause and not after one the user made.
     */
    private boolean mIsCodePause;
    /**
     * Latched once painting reaches the end of the timeline. While it stays set, the timer keeps
     * playback paused and onStartMagicEffect ends a new press at once. A timer tick that runs
     * while no effect is being painted clears it.
     */
    boolean isAddScrollEnd = false;

    public interface OnEffectChangeListener {
        void updateEffectInfo(List<MediaSegment> mediaSegments, Map<String, ShaderConfig> dataMap);

        void updateConfig();

        void onFilterEffectLoaded();
    }

    public interface OnSaveClickListener {
        void updateEffectData(VideoEffectData effectData);

        void hideEffectSelectView();

        void onSaveStickerDraft(PreviewStickerInfo info);
    }

    public interface OnStickerSelectedListener {
        void onStickerSelected(PreviewStickerInfo info);
    }

    /**
     * Looks up every view and wires the click and sticker callbacks immediately, so the activity's
     * layout must already contain each id used in onFindView. The data source is still unset at
     * this point.
     */
    public UgcVideoPreviewEffectController(BaseActivity activity, UgcPreViewFrameLayout ugcPreViewFrameLayout, GLMediaPreviewView videoView) {
        this.mActivity = activity;
        mUgcPreViewFrameLayout = ugcPreViewFrameLayout;
        mVideoView = videoView;
        mCurrentTab = TAB_MAGIC;
        mMediaType = TYPE_VIDEO;
        onFindView();
        onBindListener();
    }

    /**
     * Source-only constants for the touch status the sticker bar reports: 1 when a touch starts, 0
     * when it ends.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TouchStatus {
        int TOUCH_START = 1;
        int TOUCH_END = 0;
    }

    @Override
    public void onStickerSelected(PreviewStickerInfo info) {
        if (mOnStickerSelectedListener != null) {
            mOnStickerSelectedListener.onStickerSelected(info);
            mCurrentStickerInfo = info;
            if (!PreviewStickerInfo.isNull(info) && mIsSingleVideo) {
                mTvEffectTip.setText(mActivity.getString(R.string.drag_sticker_progress_tip));
                mStickersBarLayout.setOnlyVisibleViewPointer(false);
            } else {
                mTvEffectTip.setText(mActivity.getString(R.string.use_sticker_tip));
                mStickersBarLayout.setOnlyVisibleViewPointer(true);
            }
            mStickersBarLayout.setSelectedRange(0, mDataSource.getDuration());
        }
    }

    @Override
    public void onStickerRequestFail() {
        // The flag is read by onTabChoosed; the tips are hidden now only if the sticker tab is
        // already showing.
        mStickerRequestResult = false;
        if (mCurrentTab == TAB_STICKER) {
            mRlTipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStickerRequestSuccess() {
        // The tips are shown on any tab here, while onTabChoosed uses the flag to decide the tips
        // for the sticker tab later.
        mStickerRequestResult = true;
        mRlTipsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStickerDisabled(PreviewStickerInfo info) {
        // Reuses onStickerSelected(null) to clear the selection and tip, and drops the stash so
        // that a later close finds no earlier sticker to restore.
        onStickerSelected(null);
        mStashStickerInfo = null;
    }

    @Override
    public void onStickerUnload(PreviewStickerInfo info) {
        onStickerSelected(null);
        mStashStickerInfo = null;
    }

    private OnStickerSelectedListener mOnStickerSelectedListener;

    private OnSaveClickListener mOnSaveClickListener;

    public void setOnSaveClickListener(OnSaveClickListener onSaveClickListener) {
        this.mOnSaveClickListener = onSaveClickListener;
    }

    public void setOnStickerSelectedListener(OnStickerSelectedListener onStickerSelectedListener) {
        this.mOnStickerSelectedListener = onStickerSelectedListener;
    }

    protected void onFindView() {
        // mThumbContainer is taken from the seek bar, so the seek bar lookup must come first;
        // updateViewEnable toggles that container while an effect is painted.
        mRlRoot = mActivity.findViewById(R.id.root_view);
        mEffectSelectLayout = mActivity.findViewById(R.id.ugc_preview_effect_layout);
        mPlayView = mActivity.findViewById(R.id.iv_play);
        mMagicSeekBar = mActivity.findViewById(R.id.magic_seekbar);
        mStickersBarLayout = mActivity.findViewById(R.id.stickersBarLayout);
        mLayoutMagicBack = mActivity.findViewById(R.id.layout_magic_back);
        mSelectFilterEffectView = mActivity.findViewById(R.id.view_select_filter);
        mSelectStickerView = mActivity.findViewById(R.id.view_select_sticker);
        mTabLayout = mActivity.findViewById(R.id.tab_layout);
        mIvClose = mActivity.findViewById(R.id.iv_effect_close);
        mIvSave = mActivity.findViewById(R.id.iv_effect_save);
        mTvEffectTip = mActivity.findViewById(R.id.tv_effect_tip);
        mRlTipsLayout = mActivity.findViewById(R.id.rl_effect_layout_tips);
        mRlSeekBarLayout = mActivity.findViewById(R.id.rl_effect_layout_seek_bar);
        mThumbContainer = mMagicSeekBar.getThumbContainer();
    }

    protected void onBindListener() {
        // The undo button, close, save and root views all route to onClick, which tells them apart
        // by identity.
        mLayoutMagicBack.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mIvSave.setOnClickListener(this);
        mRlRoot.setOnClickListener(this);
        mSelectStickerView.setOnStickerResourceListener(this);
        mSelectStickerView.setOnStickerSelectedListener(this);
        mStickersBarLayout.setStickerRangeChangeListener(new StickersBarLayout.StickerRangeChangeListener() {
            @Override
            public void onRangeChange(long start, long end, int touchStatus, int singleImageModel) {
                if (touchStatus == TouchStatus.TOUCH_END && mDataSource.isPlaying()) {
                    mDataSource.pause();
                }
                if (singleImageModel == TYPE_IMAGE) {
                    mDataSource.seek(start);
                } else if (singleImageModel == TYPE_VIDEO && touchStatus == TouchStatus.TOUCH_START) {
                    mDataSource.seek(start);
                } else if (singleImageModel == TYPE_VIDEO) {
                    mDataSource.seek(end);
                }
                // 更新数据给预览界面
                if (!PreviewStickerInfo.isNull(mCurrentStickerInfo)) {
                    // Writes the new bounds into the shared sticker object and re-sends it, so the
                    // preview follows the drag; with no sticker selected, only playback moves.
                    mCurrentStickerInfo.startTime = start;
                    mCurrentStickerInfo.endTime = end;
                    if (mOnStickerSelectedListener != null) {
                        mOnStickerSelectedListener.onStickerSelected(mCurrentStickerInfo);
                    }
                }
                // Playback resumes when a new range drag begins.
                if (touchStatus == TouchStatus.TOUCH_START) {
                    mDataSource.start();
                }
                mIsMoveStickerProgressBar = (touchStatus == TouchStatus.TOUCH_END);
            }

            @Override
            public void onPointerChange(long pointerTime, int status, int singleImageModel) {
                if (mDataSource.isPlaying()) {
                    mIsCodePause = true;
                    mDataSource.pause();
                }
                mIsMoveStickerProgressBar = (status == TouchStatus.TOUCH_END);
                mDataSource.seek(pointerTime);
                if (status == TouchStatus.TOUCH_START) {
                    if (mIsCodePause) {
                        mIsCodePause = false;
                        mDataSource.start();
                    }
                }
            }
        });
    }

    /**
     * Most methods use mDataSource without checking it, so call this first; updateMediaDataList,
     * updateEffectInfo, hideEffectSelectView and the sticker branch of onTabChoosed are among
     * those that check it.
     */
    public void setIPlayerDataSource(VlogEditManager dataSource) {
        this.mDataSource = dataSource;
    }

    /**
     * Restarts editing from the given data, or from an empty VideoEffectData when it is null. The
     * working copy is a clone, and the baseline is a clone of that copy, so checkDataAndAlert
     * reports changes made after this point. It then rebuilds the render segments, shows undo only
     * when effects exist, rewinds to 0 paused and restarts the progress timer.
     */
    public void updateEffectFilterData(VideoEffectData effectData) {
        if (effectData != null) {
            mVideoEffectData = (VideoEffectData) effectData.clone();
            mOriginalEffectData = (VideoEffectData) mVideoEffectData.clone();
        } else {
            mVideoEffectData = new VideoEffectData();
            mOriginalEffectData = (VideoEffectData) mVideoEffectData.clone();
        }
        updateRenderEffectData(mVideoEffectData);
        if (ListUtils.isEmpty(mVideoEffectData.getMagicEffectList())) {
            mLayoutMagicBack.setVisibility(View.INVISIBLE);
        } else {
            mLayoutMagicBack.setVisibility(View.VISIBLE);
        }
        mMagicSeekBar.setEffectData(mVideoEffectData);
        // Base type 1 is the one onTabChoosed uses for the magic tab, so the bar opens in magic
        // mode.
        mMagicSeekBar.setEffectBaseType(1);
        mDataSource.seek(0);
        mDataSource.pause();
        startTimer();
    }

    /**
     * Restarts the progress timer on resume; onPause stops it, so no ticks run while the activity
     * is paused.
     */
    public void onResume() {
        startTimer();
    }

    public void onPause() {
        stopTimer();
    }

    /**
     * Stops the timer before releasing the seek bar, so no tick can touch the seek bar after it is
     * destroyed.
     */
    public void onDestroy() {
        stopTimer();
        if (mMagicSeekBar != null) {
            mMagicSeekBar.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == mLayoutMagicBack) {
            onRemoveClick();
        } else if (v == mIvClose) {
            checkDataAndAlert();
        } else if (v == mIvSave) {
            if (mOnSaveClickListener != null) {
                // The save listener receives the working effect data and the current sticker;
                // without a listener nothing is reported, but the panel still closes below.
                mOnSaveClickListener.updateEffectData(mVideoEffectData);
                mOnSaveClickListener.onSaveStickerDraft(mCurrentStickerInfo);
            }
            // The stash becomes a copy of the saved sticker, so a later close compares against
            // what was saved and not against the state when the panel opened.
            mStashStickerInfo = PreviewStickerInfo.clone(mCurrentStickerInfo);
            hideEffectSelectView(mIvSave);
        } else if (v == mRlRoot) {
            hideEffectTipView();
        }
    }

    /**
     * These are fields rather than locals because the dialog's positive button reads them after
     * checkDataAndAlert has returned.
     */
    private boolean mStickerChange;
    private boolean mEffectChange;

    /**
     * Called with the current play time. The sticker bar pointer follows playback only on the
     * sticker tab and only while no TOUCH_END report has set mIsMoveStickerProgressBar.
     */
    public void updateTimeline(long timeline) {
        if (mStickersBarLayout == null) {
            return;
        }
        if (mCurrentTab == TAB_STICKER && !mIsMoveStickerProgressBar) {
            mStickersBarLayout.setViewPointerPosition(timeline);
        }
    }

    /**
     * 点击back键的处理
     *
     * @return true 不再向上传递事件 false 继续向上传递
     */
    public boolean onBackPressed() {
        // Consumes back only while the panel is open, routing it through the same change check as
        // the close button.
        if (isShowEffectView) {
            checkDataAndAlert();
            return true;
        }
        return false;
    }

    private void checkEffectDataAndAlert() {
        boolean effectDataChange = false;
        if (mVideoEffectData != null && mOriginalEffectData != null) {
            effectDataChange = !mVideoEffectData.equals(mOriginalEffectData);
        } else if (mVideoEffectData == null && mOriginalEffectData == null) {
            effectDataChange = false;
        } else {
            effectDataChange = true;
        }
        if (!effectDataChange) {
            hideEffectSelectView(mIvClose);
            return;
        }

        if (mAlertDialog == null) {
            mAlertDialog = new CommonDialog(mActivity);
        }
    }

    /**
     * Effect data counts as changed when exactly one of the working copy and the baseline is null,
     * or when equals finds them different. The sticker counts as changed when exactly one of
     * current and stash is null, or when equals(…, true) finds them different. With no change the
     * panel just closes; otherwise a dialog offers to discard the changes.
     */
    private void checkDataAndAlert() {
        mEffectChange = false;
        if (mVideoEffectData != null && mOriginalEffectData != null) {
            mEffectChange = !mVideoEffectData.equals(mOriginalEffectData);
        } else if (mVideoEffectData == null && mOriginalEffectData == null) {
            mEffectChange = false;
        } else {
            mEffectChange = true;
        }

        mStickerChange = false;
        if (!PreviewStickerInfo.isNull(mCurrentStickerInfo)) {
            if (PreviewStickerInfo.isNull(mStashStickerInfo)) {
                mStickerChange = true;
            } else {
                mStickerChange = !mCurrentStickerInfo.equals(mStashStickerInfo, true);
            }
        } else if (!PreviewStickerInfo.isNull(mStashStickerInfo)) {
            mStickerChange = true;
        }

        if (!mEffectChange && !mStickerChange) {
            hideEffectSelectView(mIvClose);
            return;
        }

        if (mAlertDialog == null) {
            mAlertDialog = new CommonDialog(mActivity);
        }
        // Any exception thrown while building or showing the dialog is caught and ignored, and the
        // panel stays open.
        try {
            mAlertDialog.setMessageOne(R.string.effect_dialog_title)
                    .setPositiveButton(R.string.effect_dialog_positive_text, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAlertDialog.dismiss();
                            // The positive button discards the edits. The effect baseline is
                            // re-rendered and reported only when a save listener is set.
                            if (mEffectChange && mOnSaveClickListener != null) {
                                updateRenderEffectData(mOriginalEffectData);
                                mOnSaveClickListener.updateEffectData(mOriginalEffectData);
                            }
                            if (mStickerChange) {
                                if (mOnStickerSelectedListener != null) {
                                    mOnStickerSelectedListener.onStickerSelected(mStashStickerInfo);
                                }

                                // With a stashed sticker, the range handles return to its saved
                                // bounds; without one, only the pointer stays visible.
                                if (!PreviewStickerInfo.isNull(mStashStickerInfo)) {
                                    mStickersBarLayout.setOnlyVisibleViewPointer(false);
                                    mStickersBarLayout.setSelectedRange(mStashStickerInfo.startTime, mStashStickerInfo.endTime);
                                } else {
                                    mStickersBarLayout.setOnlyVisibleViewPointer(true);
                                }
                                // Current becomes a clone of the stash and not the stash object
                                // itself, and the selector and draft are reset to the stash as
                                // well.
                                mCurrentStickerInfo = PreviewStickerInfo.clone(mStashStickerInfo);
                                mSelectStickerView.setCurrentStickerInfo(mStashStickerInfo);     //更新当前选择的贴纸信息
                                if (mOnSaveClickListener != null) {
                                    mOnSaveClickListener.onSaveStickerDraft(mStashStickerInfo);
                                }
                            }

                            UgcVideoPreviewEffectController.this.hideEffectSelectView(mIvClose);
                        }
                    })
                    .setNegativeButton(R.string.effect_dialog_negative_text, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The negative button only closes the dialog; the panel and the
                            // unsaved edits stay as they are.
                            mAlertDialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the segment list and shader map from the data's magic-effect list. If that list is
     * null, it is first filled from the current segments, which must happen before they are
     * cleared below. Each effect becomes one segment, using the config found for its type. After
     * the listener and data source are notified, updateEffectInfo regenerates the data's list from
     * the rebuilt segments.
     */
    public void updateRenderEffectData(VideoEffectData videoEffectData) {
        if (videoEffectData.getMagicEffectList() == null) {
            videoEffectData.setMagicEffectList(mediaSegment2Effect(mMediaSegmentList, -1));
        }
        if (mMediaSegmentList == null) {
            mMediaSegmentList = new ArrayList<>();
        }
        if (mShaderConfigMap == null) {
            mShaderConfigMap = new HashMap<>();
        }

        mMediaSegmentList.clear();
        mShaderConfigMap.clear();
        if (videoEffectData != null && videoEffectData.getMagicEffectList() != null) {
            List<BaseEffect> baseEffectList = videoEffectData.getMagicEffectList();
            for (BaseEffect baseEffect : baseEffectList) {
                applyEffect(getMediaAEffectConfigByEffectType(baseEffect.effectType),
                        baseEffect.startTime, baseEffect.endTime);
            }
        }
        updateEffectInfo();
        updateConfig();
    }

    private int mCurrentTab;

    /**
     * tab change callback
     *
     * @param tabType
     * @param isChange
     */
    @Override
    public void onTabChoosed(int tabType, boolean isChange) {
        if (isChange) {
            mDataSource.pause();
        }
        if (mSelectFilterEffectView != null) {
            mSelectFilterEffectView.hideTipView();
        }
        mCurrentTab = tabType;
        mMagicSeekBar.setVisibility(View.VISIBLE);
        if (tabType != TAB_MAGIC) {
            stopTimer();
        }
        if (tabType == TAB_MAGIC) {
            startTimer();
            mRlTipsLayout.setVisibility(View.VISIBLE);
            mMagicSeekBar.setEffectBaseType(1);
            if (mSelectFilterEffectView != null) {
                mSelectFilterEffectView.setVisibility(View.VISIBLE);
            }
            if (mSelectStickerView != null) {
                mSelectStickerView.setVisibility(View.GONE);
            }
            if (mStickersBarLayout != null) {
                mStickersBarLayout.setVisibility(View.GONE);
            }
            if (mVideoEffectData != null && !ListUtils.isEmpty(mVideoEffectData.getMagicEffectList())) {
                mLayoutMagicBack.setVisibility(View.VISIBLE);
            } else {
                mLayoutMagicBack.setVisibility(View.INVISIBLE);
            }
            mTvEffectTip.setText(mActivity.getString(R.string.filter_effect_tip));
        } else if (tabType == TAB_TIME) {
            mMagicSeekBar.setEffectBaseType(2);
            if (mSelectFilterEffectView != null) {
                mSelectFilterEffectView.setVisibility(View.GONE);
            }
            mLayoutMagicBack.setVisibility(View.INVISIBLE);
            mTvEffectTip.setText(mActivity.getString(R.string.time_effect_tip));
        } else if (tabType == TAB_PARTICLE) {
            mMagicSeekBar.setEffectBaseType(3);
            if (mSelectFilterEffectView != null) {
                mSelectFilterEffectView.setVisibility(View.GONE);
            }
            // On the particle tab the undo button is visible whenever working data exists, even if
            // its effect list is empty.
            if (mVideoEffectData != null) {
                mLayoutMagicBack.setVisibility(View.VISIBLE);
            } else {
                mLayoutMagicBack.setVisibility(View.INVISIBLE);
            }
        } else if (tabType == TAB_STICKER) {
            if (mSelectFilterEffectView != null) {
                mSelectFilterEffectView.setVisibility(View.GONE);
            }
            if (mSelectStickerView != null) {
                mMagicSeekBar.setVisibility(View.GONE);
                mSelectStickerView.setVisibility(View.VISIBLE);
            }
            // The tips row follows the last sticker request result, and the seek bar row is hidden
            // for image media.
            mRlTipsLayout.setVisibility(mStickerRequestResult ? View.VISIBLE : View.GONE);
            mLayoutMagicBack.setVisibility(View.INVISIBLE);
            mStickersBarLayout.setVisibility(View.VISIBLE);
            mRlSeekBarLayout.setVisibility(mMediaType == TYPE_IMAGE ? View.GONE : View.VISIBLE);
            // The data source is handed to the sticker bar only once, on the first visit that has
            // a source. The initial range is queued through post on the slide bar rather than set
            // now, and a sticker whose range is still the initial one gets the full 0..duration.
            if (mDataSource != null && !isSetStickersBarData) {
                isSetStickersBarData = true;
                mStickersBarLayout.setVlogEditManager(mDataSource);
                if (!PreviewStickerInfo.isNull(mCurrentStickerInfo)) {
                    mStickersBarLayout.setOnlyVisibleViewPointer(false);
                    if (mStickersBarLayout.getSlideBar() != null) {
                        mStickersBarLayout.getSlideBar().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCurrentStickerInfo.isInitRangeTime()) {
                                    mStickersBarLayout.setSelectedRange(0, mDataSource.getDuration());
                                } else {
                                    mStickersBarLayout.setSelectedRange(mCurrentStickerInfo.startTime, mCurrentStickerInfo.endTime);
                                }
                            }
                        });
                    }
                } else {
                    mStickersBarLayout.setOnlyVisibleViewPointer(true);
                }
            }
            if (!PreviewStickerInfo.isNull(mCurrentStickerInfo) && mIsSingleVideo) {
                mTvEffectTip.setText(mActivity.getString(R.string.drag_sticker_progress_tip));
            } else {
                mTvEffectTip.setText(mActivity.getString(R.string.use_sticker_tip));
            }
        }
    }

    /**
     * Stops any previous timer first, so at most one runs. Starting at once and repeating every 10
     * ms, each tick is posted through SafeHandler and maps the play time to seek bar progress. On
     * the time tab this happens only while playing, and TIME_REVERSE mirrors it: 3000 of 10000 ms
     * gives 0.3, or 0.7 reversed.
     */
    private void startTimer() {
        stopTimer();
        mCheckProgressTimer = new Timer();
        mCheckProgressTimerTask = new TimerTask() {
            @Override
            public void run() {
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoView == null) {
                            return;
                        }

                        // Ticks are skipped while the duration is not positive, because the
                        // progress fraction divides by it.
                        if (mDataSource.getDuration() > 0) {
                            if (mCurrentTab == TAB_TIME) {
                                if (!mDataSource.isPlaying()) {
                                    return;
                                }
                                float time = 1.0f * mDataSource.getCurrentPlayTime() / mDataSource.getDuration();
                                if (mVideoEffectData != null && mVideoEffectData.getTimeEffect() != null
                                        && mVideoEffectData.getTimeEffect().effectType == EffectType.TIME_REVERSE) {
                                    mMagicSeekBar.setProgress(1 - time);
                                } else {
                                    mMagicSeekBar.setProgress(time);
                                }
                            } else {
                                float time = 1.0f * mDataSource.getCurrentPlayTime() / mDataSource.getDuration();
                                // While painting, being within 0.003 of the end (past 9970 ms of a
                                // 10000 ms clip), or having latched isAddScrollEnd, pauses
                                // playback, shows the play button and pins progress at 1.
                                // Otherwise the painted effect's end is stretched to the current
                                // time, in the saved effect list only.
                                if (mIsAddingEffect) {
                                    //adding mode
                                    if ((1 - time < 0.003f) || isAddScrollEnd) {
                                        isAddScrollEnd = true;
                                        mDataSource.pause();
                                        refreshPlayBtnStatus(true);
                                        mMagicSeekBar.setProgress(1);
                                        return;
                                    } else {
                                        updateLastEffectData(null, -1, mDataSource.getCurrentPlayTime(), false);
                                    }
                                }

                                isAddScrollEnd = false;

                                if (mVideoEffectData != null && mVideoEffectData.getTimeEffect() != null
                                        && mVideoEffectData.getTimeEffect().effectType == EffectType.TIME_REVERSE) {
                                    mMagicSeekBar.setProgress(1 - time);
                                } else {
                                    mMagicSeekBar.setProgress(time);
                                }
                            }
                        }

                    }
                });
            }
        };
        mCheckProgressTimer.schedule(mCheckProgressTimerTask, 0, 10);
    }

    /**
     * Does nothing when no timer is running, so it can be called repeatedly; a cancelled Timer
     * cannot be rescheduled, which is why startTimer builds a new one.
     */
    private void stopTimer() {
        if (mCheckProgressTimer != null) {
            mCheckProgressTimer.cancel();
            mCheckProgressTimer = null;
            mCheckProgressTimerTask = null;
        }
    }

    /**
     * Image media forces the sticker tab before the tabs are built, so the initial onTabChoosed
     * opens stickers, the only tab added for non-single image media.
     */
    public void initEffectTabLayout(boolean isSingleVideo, int mediaType) {
        this.mMediaType = mediaType;
        if (mediaType == TYPE_IMAGE) {
            mCurrentTab = TAB_STICKER;
        }
        initEffectTabLayout(isSingleVideo);
    }

    private PreviewStickerInfo mCurrentStickerInfo;
    private PreviewStickerInfo mStashStickerInfo;

    /**
     * Single-video mode adds both the filter and sticker tabs. Otherwise exactly one tab is added,
     * chosen by media type. The final onTabChoosed(…, false) sets up the views for the starting
     * tab without pausing playback.
     */
    public void initEffectTabLayout(boolean isSingleVideo) {
        setSingleVideo(isSingleVideo);
        if (mIsSingleVideo) {
            mTabLayout.addTab(TAB_MAGIC, mActivity.getString(R.string.fillter_effect), false);
            mTabLayout.addTab(TAB_STICKER, mActivity.getString(R.string.preview_sticker_text), true);
        } else {
            if (mMediaType == TYPE_IMAGE) {
                mTabLayout.addTab(TAB_STICKER, mActivity.getString(R.string.preview_sticker_text), true);
            } else {
                mTabLayout.addTab(TAB_MAGIC, mActivity.getString(R.string.fillter_effect), false);
            }
        }
        mTabLayout.setListener(this);
        mTabLayout.setCurrentTab(mCurrentTab, false);
        onTabChoosed(mCurrentTab, false);
    }

    /**
     * Needs the data source. Dragging maps percent to a seek: 0.25 of an 8000 ms clip seeks to
     * 2000, or to 6000 when the time effect is TIME_REVERSE.
     */
    public void initSeekBar() {
        //init MagicSeekBar
        mMagicSeekBar.setListener(new MagicSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChange(float percent) {
                if (mSelectFilterEffectView != null) {
                    mSelectFilterEffectView.hideTipView();
                }
                BaseEffect timeEffect = null;
                if (mVideoEffectData != null) {
                    timeEffect = mVideoEffectData.getTimeEffect();
                }
                if (timeEffect != null && timeEffect.effectType == EffectType.TIME_REVERSE) {
                    mDataSource.seek((int) ((1 - percent) * mDataSource.getDuration()));
                } else {
                    mDataSource.seek((int) (percent * mDataSource.getDuration()));
                }
            }
        });

        mMagicSeekBar.setOnRangeChangeListener(new EffectSelectRangeView.OnRangeChangeListener() {
            @Override
            public void onRangeChange(int start, int end) {
                mDataSource.pause();
            }

            @Override
            public void onRangeSelected() {
                // When a repeat time effect exists, selecting its range plays from the effect's
                // start so the repeat can be previewed; otherwise playback stays paused from the
                // drag.
                if (VideoEffectData.hasRepeatTimeEffect(mVideoEffectData)) {
                    mDataSource.seek(mVideoEffectData.getTimeEffect().startTime);
                    mDataSource.start();
                }
            }
        });
        mMagicSeekBar.setEffectData(mVideoEffectData);
        mMagicSeekBar.setEffectBaseType(1);
        // Thumbnails use the segments of the first media track only; with no tracks, null segments
        // are passed.
        MediaTrack mediaTrack = ListUtils.getItem(mDataSource.getUpdateMediaTracks(), 0);
        List<MediaSegment> segments = null;
        if (mediaTrack != null) {
            segments = mediaTrack.mediaSegments;
        }
        mMagicSeekBar.initImageContainer(mPlayDataList, segments, mDataSource.getDuration());
        setMagicSeekBarVideoLength(mDataSource.getDuration());
    }

    private List<MultiMediaData> mPlayDataList;

    /**
     * Ignored until a data source is set, since the track segments and duration come from it.
     */
    public void updateMediaDataList(List<MultiMediaData> dataList) {
        if (mDataSource == null) {
            return;
        }
        mPlayDataList = dataList;
        MediaTrack mediaTrack = ListUtils.getItem(mDataSource.getUpdateMediaTracks(), 0);
        List<MediaSegment> segments = null;
        if (mediaTrack != null) {
            segments = mediaTrack.mediaSegments;
        }
        mMagicSeekBar.initImageContainer(mPlayDataList, segments, mDataSource.getDuration());
        setMagicSeekBarVideoLength(mDataSource.getDuration());
    }

    /**
     * Sets up the working copy and baseline as updateEffectFilterData does, but renders nothing;
     * it then starts loading effect info asynchronously.
     */
    public void initData(List<MultiMediaData> playDataList, VideoEffectData effectData) {
        // 传过来的effectData 也有可能是null
        if (effectData != null) {
            mVideoEffectData = (VideoEffectData) effectData.clone();
            mOriginalEffectData = (VideoEffectData) mVideoEffectData.clone();
        } else {
            mVideoEffectData = new VideoEffectData();
            mOriginalEffectData = (VideoEffectData) mVideoEffectData.clone();
        }
        mPlayDataList = playDataList;
        loadFilterEffectInfo();
    }

    /**
     * Each call starts a new thread that prepares all effect info. The loaded flag and the
     * listener callback are set only in the runnable posted through SafeHandler afterwards.
     */
    private void loadFilterEffectInfo() {
        mIsEffectDataLoaded = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                FilterEffectInfoManager.getInstance().prepareAllEffectInfo();
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        mIsEffectDataLoaded = true;
                        if (mOnEffectChangeListener != null) {
                            mOnEffectChangeListener.onFilterEffectLoaded();
                        }
                    }
                });
            }
        }).start();
    }

    private Timer mCheckProgressTimer;
    private TimerTask mCheckProgressTimerTask;

    /**
     * Wires press and release of an effect button. A press at the end of the timeline ends at
     * once. Otherwise it appends a segment from the play time to the full duration, starts
     * playback and enters painting mode. For example, pressing at 2000 of 10000 adds 2000..10000,
     * ticks stretch the saved end, and release at 4500 fixes the segment at 2000..4500.
     */
    public void initVideoView() {
        mSelectFilterEffectView.setListener(new OnMagicEffectListener() {
            @Override
            public void onStartMagicEffect(BaseEffect effect, EffectData effectData) {
                //判断当前时候到尽头了
                if ((1 - mDataSource.getCurrentPlayTime() * 1.0f / mDataSource.getDuration() < 0.003f) || isAddScrollEnd) {
                    onStopMagicEffect(effect.effectType, effectData);
                    return;
                }
                addEffectData(effectData, mDataSource.getCurrentPlayTime(), mDataSource.getDuration());
                mDataSource.start();
                updateViewEnable(false);
                mIsAddingEffect = true;
                if (mMagicSeekBar.getMagicBar() != null) {
                    mMagicSeekBar.getMagicBar().startDrawLayer();
                }
            }

            @Override
            public void onStopMagicEffect(EffectType effectType, EffectData effectData) {
                mDataSource.pause();
                //处理最后一个数据的最后事件
                if (mIsAddingEffect) {
                    updateLastEffectData(effectData, -1, mDataSource.getCurrentPlayTime(), true);
                }
                mIsAddingEffect = false;
                updateViewEnable(true);
                if (mVideoEffectData != null && !ListUtils.isEmpty(mVideoEffectData.getMagicEffectList())) {
                    mLayoutMagicBack.setVisibility(View.VISIBLE);
                } else {
                    mLayoutMagicBack.setVisibility(View.INVISIBLE);
                }
                if (mMagicSeekBar.getMagicBar() != null) {
                    mMagicSeekBar.getMagicBar().stopDrawLayer();
                }
            }

            @Override
            public void onClickEffect(EffectType effectType, EffectData effectData) {
            }
        });
    }

    /**
     * Blocks thumb dragging, undo and preview taps while an effect is being painted, so playback
     * position and the segment list cannot change during painting.
     */
    private void updateViewEnable(boolean enable) {
        mThumbContainer.setEnabled(enable);
        mLayoutMagicBack.setClickable(enable);
        mUgcPreViewFrameLayout.setClickable(enable);
    }

    /**
     * Undo works only on the magic tab. Popping the last of [0..1000], [2000..3000], [4000..5000]
     * seeks to 3000, the end of the new last segment. With no segments left, it seeks to the
     * removed segment's start, or to 0 when nothing was removed, hides undo, and requests a render
     * when that start is 0.
     */
    private void onRemoveClick() {
        if (mSelectFilterEffectView != null) {
            mSelectFilterEffectView.hideTipView();
        }
        if (mCurrentTab == TAB_MAGIC) {
            //1.移除最后一个特效
            mDataSource.pause();
            MediaSegment mediaSegment = removeLastEffectData();
            if (!ListUtils.isEmpty(mMediaSegmentList)) {
                //2.重设监控点
                MediaSegment segment = mMediaSegmentList.get(mMediaSegmentList.size() - 1);
                //3.刷新当前帧
                mDataSource.seek(segment.end);
            } else {
                if (mediaSegment != null) {
                    //清空上一个执行的位置
                    mDataSource.seek(mediaSegment.start);
                    mLayoutMagicBack.setVisibility(View.INVISIBLE);
                    if (mediaSegment.start == 0) {
                        mVideoView.requestRender();
                    }
                } else {
                    mDataSource.seek(0);
                    mLayoutMagicBack.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (mMagicSeekBar.getMagicBar() != null) {
            mMagicSeekBar.getMagicBar().updateLayer();
        }
    }

    /**
     * Pausing shows the play icon. Starting hides it and first rewinds to 0 when the play time has
     * reached the duration.
     */
    public void onPlayClick() {
        if (mSelectFilterEffectView != null) {
            mSelectFilterEffectView.hideTipView();
        }
        if (mDataSource.isPlaying()) {
            refreshPlayBtnStatus(true);
            mDataSource.pause();
        } else {
            refreshPlayBtnStatus(false);
            if (mDataSource.getCurrentPlayTime() >= mDataSource.getDuration()) {
                mDataSource.seek(0);
            }
            mDataSource.start();
        }
    }

    private void hideEffectTipView() {
        if (mSelectFilterEffectView != null && mSelectFilterEffectView.getVisibility() == View.VISIBLE) {
            mSelectFilterEffectView.hideTipView();
        }
    }

    /**
     * The visibility change is posted through SafeHandler rather than applied directly.
     */
    public void refreshPlayBtnStatus(final boolean isShow) {
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                mPlayView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    private ImageView mPlayView;
    private MagicSeekBar mMagicSeekBar;
    private LoadingDialog mLoadingDialog;
    private StickersBarLayout mStickersBarLayout;
    //特效选择view
    private EffectTabLayout mTabLayout;
    private LinearLayout mEffectSelectLayout;
    private LinearLayout mLayoutMagicBack;
    private SelectFilterEffectView mSelectFilterEffectView;
    private SelectStickerView mSelectStickerView;
    private ImageView mIvClose;
    private ImageView mIvSave;
    private TextView mTvEffectTip;
    private RelativeLayout mRlTipsLayout;
    private RelativeLayout mRlSeekBarLayout;
    private RelativeLayout mRlRoot;
    private UgcPreViewFrameLayout mUgcPreViewFrameLayout;

    private void showProgressLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mActivity);
            mLoadingDialog.setCancelable(true);
        }

        if (!mActivity.isFinishing())
            try {
                mLoadingDialog.show();
            } catch (Exception e) {
            }
    }

    private void hideProgressLoading() {
        if (mLoadingDialog != null && !mActivity.isFinishing())
            try {
                mLoadingDialog.dismiss();
            } catch (Exception e) {
            }
    }

    /**
     * The duration is narrowed to int before it is passed to the seek bar.
     */
    public void setMagicSeekBarVideoLength(long duration) {
        if (mMagicSeekBar != null) {
            mMagicSeekBar.setVideoLength((int) duration);
        }
    }

    private boolean isShowEffectView = false;
    private View mThumbContainer;

    /**
     * Snapshots the current sticker so that close can detect changes. The slide-up is posted so
     * the layout height is known; it runs from that height to 0 over 250 ms, and the panel becomes
     * visible when the animation starts. isShowEffectView is set at once.
     */
    public void showEffectSelectView() {
        mStashStickerInfo = PreviewStickerInfo.clone(mCurrentStickerInfo);
        if (mUgcPreViewFrameLayout != null) {
            mUgcPreViewFrameLayout.showToolsView(mEffectSelectLayout);
        }
        mPlayView.setVisibility(View.VISIBLE);
        // 弹起控制面板
        mEffectSelectLayout.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mEffectSelectLayout, "translationY",
                        new float[]{mEffectSelectLayout.getHeight(), 0});
                animator.setDuration(250);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mEffectSelectLayout.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            }
        });
        isShowEffectView = true;
    }

    private boolean mIsSingleVideo;

    private void setSingleVideo(boolean isSingleVideo) {
        mIsSingleVideo = isSingleVideo;
    }

    private VideoEffectData mVideoEffectData;
    private VideoEffectData mOriginalEffectData;

    private CommonDialog mAlertDialog;

    /**
     * Clears the shown flag and pauses at once. The slide-down is posted and runs over 250 ms; the
     * panel becomes invisible and the save listener's hideEffectSelectView is called only when the
     * animation ends.
     */
    public void hideEffectSelectView(final View view) {
        isShowEffectView = false;
        if (mDataSource != null) {
            mDataSource.pause();
        }
        if (mUgcPreViewFrameLayout != null) {
            mUgcPreViewFrameLayout.hideToolsView(view);
        }
        hideEffectTipView();
        mPlayView.setVisibility(View.GONE);
        mEffectSelectLayout.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mEffectSelectLayout, "translationY",
                        new float[]{0, mEffectSelectLayout.getHeight()});
                animator.setDuration(250);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mEffectSelectLayout.setVisibility(View.INVISIBLE);
                        if (mOnSaveClickListener != null) {
                            mOnSaveClickListener.hideEffectSelectView();
                        }
                    }
                });
                animator.start();
            }
        });
    }

    public boolean isShowEffectView() {
        return isShowEffectView;
    }

    private boolean isSetStickersBarData;
    private boolean mStickerRequestResult;

    private GLMediaPreviewView mVideoView;

    private OnEffectChangeListener mOnEffectChangeListener;

    public boolean isAddingEffect() {
        return mIsAddingEffect;
    }

    private boolean mIsAddingEffect;

    public void setOnEffectChangeListener(OnEffectChangeListener onEffectChangeListener) {
        this.mOnEffectChangeListener = onEffectChangeListener;
    }

    /**
     * Lets a caller set the loaded flag directly, outside of loadFilterEffectInfo.
     */
    public void setEffectDataLoaded(boolean effectDataLoaded) {
        mIsEffectDataLoaded = effectDataLoaded;
    }

    public boolean isEffectDataLoaded() {
        return mIsEffectDataLoaded;
    }

    //==============特效处理=================
    private void addEffectData(EffectData effectData, long start, long end) {
        if (effectData.mSpecialEffectData == null) {
            effectData.mSpecialEffectData = FilterEffectInfoManager.getInstance().getFilterEffectInfoByType(effectData.effectType);
        }
        applyEffect(effectData.mSpecialEffectData, start, end);
        updateEffectInfo();
        updateConfig();
    }

    /**
     * Returns the removed segment, or null when the list is empty, in which case nothing is
     * notified.
     */
    private MediaSegment removeLastEffectData() {
        if (ListUtils.isEmpty(mMediaSegmentList)) {
            return null;
        }
        MediaSegment segment = ListUtils.remove(mMediaSegmentList, mMediaSegmentList.size() - 1);
        updateEffectInfo();
        updateConfig();
        return segment;
    }

    private void updateConfig() {
        if (mOnEffectChangeListener != null) {
            mOnEffectChangeListener.updateConfig();
        }
    }

    /**
     * Does nothing when there are no segments. On stop, it writes end into the last segment and
     * pushes a full update. Otherwise it only rewrites the saved magic list with the last end
     * replaced by end, leaving the segments and the data source unchanged.
     */
    private void updateLastEffectData(EffectData effectData, long start, long end, boolean isStop) {
        if (ListUtils.isEmpty(mMediaSegmentList)) {
            return;
        }
        if (isStop) {   //结束掉最后的动画
            MediaSegment lastSegment = ListUtils.getItem(mMediaSegmentList, mMediaSegmentList.size() - 1);
            if (lastSegment != null) {
                lastSegment.end = end;
            }
            updateEffectInfo();
        } else {    //只需要更新mVideoEffectData里面的数据
            mVideoEffectData.setMagicEffectList(mediaSegment2Effect(mMediaSegmentList, end));
        }
    }

    /**
     * Sends the same list and map to the listener and then to the data source, and finally
     * regenerates the saved magic list with each segment's own end.
     */
    private void updateEffectInfo() {
        if (mOnEffectChangeListener != null) {
            mOnEffectChangeListener.updateEffectInfo(mMediaSegmentList, mShaderConfigMap);
        }
        if (mDataSource != null) {
            mDataSource.setEffectList(mMediaSegmentList, mShaderConfigMap);
        }
        mVideoEffectData.setMagicEffectList(mediaSegment2Effect(mMediaSegmentList, -1));
    }

    //==============动效数据转换 start==========
    public List<BaseEffect> mediaSegment2Effect(List<MediaSegment> mediaSegments, long lastVideoEndTime) {
        if (mediaSegments == null) {
            return null;
        }
        List<BaseEffect> effects = new ArrayList<>();
        for (int i = 0; i < mediaSegments.size(); i++) {
            MediaSegment segment = mediaSegments.get(i);
            BaseEffect effect = new BaseEffect();
            effect.startTime = (int) segment.start;

            if (i == mediaSegments.size() - 1 && lastVideoEndTime != -1) {
                effect.endTime = (int) lastVideoEndTime;
            } else {
                effect.endTime = (int) segment.end;
            }
            effect.baseType = 1;
            effect.effectType = getEffectTypeByMediaSegment(segment);
            effects.add(effect);
        }
        return effects;
    }

    private List<MediaSegment> effect2MediaSegment(List<BaseEffect> effects) {
        if (effects == null) {
            return null;
        }
        List<MediaSegment> mediaSegmentList = new ArrayList<>();
        for (BaseEffect effect : effects) {
            MediaSegment segment = new MediaSegment();
            segment.start = effect.startTime;
            segment.end = effect.endTime;
            segment.type = "effect";
            segment.mediaAEffect = getMediaAEffectConfigByEffectType(effect.effectType).getMediaAEffect();
            segment.effectConfigKey = segment.mediaAEffect.name;
            mediaSegmentList.add(segment);
        }
        return mediaSegmentList;
    }

    private MediaAEffectConfig getMediaAEffectConfigByEffectType(EffectType type) {
        return FilterEffectInfoManager.getInstance().getFilterEffectInfoByType(type);
    }

    /**
     * Returns EffectType.NO when the segment or its effect is missing; otherwise it looks the type
     * up by the effect's name.
     */
    private EffectType getEffectTypeByMediaSegment(MediaSegment segment) {
        if (segment == null) {
            return EffectType.NO;
        }
        MediaAEffect mediaAEffect = segment.mediaAEffect;
        if (mediaAEffect == null) {
            return EffectType.NO;
        }
        return FilterEffectInfoManager.getEffectTypeByName(mediaAEffect.name);
    }

    /**
     * A null config still adds a segment, but one with no effect and no config key. Segments that
     * share a shaderConfigKey share one map entry, and the last config put for that key replaces
     * the earlier ones.
     */
    private void applyEffect(MediaAEffectConfig effectConfig, long startTime, long endTime) {
        MediaSegment segment = new MediaSegment();
        segment.type = "effect";
        segment.start = startTime;
        segment.end = endTime;
        segment.mediaAEffect = effectConfig == null ? null : effectConfig.getMediaAEffect();
        if (segment.mediaAEffect != null) {
            segment.effectConfigKey = segment.mediaAEffect.name;
        }
        mMediaSegmentList.add(segment);
        if (segment.mediaAEffect != null && !TextUtils.isEmpty(segment.mediaAEffect.shaderConfigKey)) {
            mShaderConfigMap.put(segment.mediaAEffect.shaderConfigKey, effectConfig.getShaderConfig());
        }
    }
}
