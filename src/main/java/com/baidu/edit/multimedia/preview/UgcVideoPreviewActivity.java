/*
 * Lets the user preview a video, a single photo or a list of album items, edit it with music,
 * filters, beauty, stickers, effects, voice change and subtitles, and then pass everything to
 * publishing. onCreate runs a fixed setup chain: beauty state stack, then views and controllers,
 * then the draft and intent data that build mDataSourceList, then the VlogEditManager player, the
 * effect controller, and finally the GL processors and renderers. The current draft from
 * CurrentVideoBeanManager is the shared store: music, both volumes, filter, fake voice, sticker
 * and subtitles are read from it at start and written back as they change. Background music runs
 * in a separate PreviewMusicPlayer that follows the video clock through seekByVideo and
 * onResumeByVideo. onPreviewNextClick gathers the draft and the player's exported track config
 * into a VideoMuxerData, serializes it to JSON and starts PublishActivity with it.
 */
package com.baidu.edit.multimedia.preview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.arview.beauty.view.BeautifulDialog;
import com.baidu.arview.fakevoice.FakeVoiceDialog;
import com.baidu.arview.fakevoice.bean.FakeVoiceInfo;
import com.baidu.arview.filter.bean.FilterItem;
import com.baidu.arview.highbeauty.EditFacialBeautyDataManager;
import com.baidu.arview.highbeauty.bean.DuBeautyEntity;
import com.baidu.arview.highbeauty.bean.DuBeautyGroupEntity;
import com.baidu.arview.highbeauty.bean.IBeautyDataManage;
import com.baidu.arview.highbeauty.bean.OnDataChangedListener;
import com.baidu.arview.sticker.bean.DuStickerItem;
import com.baidu.arview.sticker.bean.PreviewStickerInfo;
import com.baidu.arview.utils.FileUtils;
import com.baidu.bdmusic.music.HotMusicDialog;
import com.baidu.bdmusic.music.MusicDisplayView;
import com.baidu.bdmusic.music.PreviewMusicPlayer;
import com.baidu.bdmusic.music.manager.PhotoMusicDownloadManager;
import com.baidu.edit.multimedia.editutils.TemplateInfoManager;
import com.baidu.edit.multimedia.local.LocalAlbumListInfo;
import com.baidu.edit.multimedia.preview.beauty.UgcVideoPreviewBeautifyController;
import com.baidu.edit.multimedia.preview.effect.UgcVideoPreviewEffectController;
import com.baidu.edit.multimedia.preview.filter.UgcVideoPreviewFilterController;
import com.baidu.edit.multimedia.preview.photo.controller.PhotoPreviewController;
import com.baidu.edit.multimedia.preview.photo.controller.UgcPreviewEditDataManager;
import com.baidu.edit.multimedia.preview.photo.view.PhotoPreviewBelowToolsView;
import com.baidu.edit.multimedia.publish.PublishActivity;
import com.baidu.edit.multimedia.textvideo.controller.UgcSubtitleEditController;
import com.baidu.edit.multimedia.view.PreviewBelowToolsView;
import com.baidu.edit.multimedia.view.UgcPreViewFrameLayout;
import com.baidu.license.download.exception.DownloadException;
import com.baidu.minivideo.arface.ARControllerProxy;
import com.baidu.minivideo.arface.bean.BeautyEnableStatus;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.processor.UgcFileManager;
import com.baidu.processor.VideoSdkManager;
import com.baidu.processor.ar.config.ArSettings;
import com.baidu.processor.ar.duar.DuEffectComplexStack;
import com.baidu.processor.base.BaseActivity;
import com.baidu.processor.draft.CurrentVideoBeanManager;
import com.baidu.processor.draft.VideoDraftBean;
import com.baidu.processor.util.DeviceUtils;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.editvideo.data.AREditSticker;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.record.RecordConstants;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.processor.AEffectProcessor;
import com.baidu.ugc.editvideo.record.processor.AREditProcessor;
import com.baidu.ugc.editvideo.record.processor.IEffectProcessor;
import com.baidu.ugc.editvideo.record.processor.adapter.MultiMediaDataSourceViewAdapter;
import com.baidu.ugc.editvideo.record.renderer.IMediaRenderer;
import com.baidu.ugc.editvideo.record.source.OnMultiMediaCaptureListener;
import com.baidu.ugc.editvideo.record.source.multimedia.IMultiMediaPreparedListener;
import com.baidu.ugc.editvideo.record.source.multimedia.IVLogPlayControlProtocol;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaStateEventListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaTimelineUpdateListener;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.editvideo.record.source.multimedia.exo.ijk.IMediaPlayer;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MultiDataSourceUtil;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.encoder.EncodeConfig;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.MediaInfoUtil;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.ScreenUtil;
import com.baiduyun.api.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 多媒体剪辑预览页
 */

public class UgcVideoPreviewActivity extends BaseActivity implements View.OnClickListener,
        PreviewBelowToolsView.OnPreviewBelowToolsClickListener,
        MultiMediaStateEventListener, PreviewMusicPlayer.MediaPlayerListener,
        UgcVideoPreviewEffectController.OnSaveClickListener,
        UgcVideoPreviewEffectController.OnStickerSelectedListener {
    /**
     * onCreate compares the "name" extra with this value. An exact match opens the effect panel.
     * Any other non-empty name goes to the subtitle controller instead.
     */
    private static final String EDIT = "编辑";
    /**
     * Picture mode drops any incoming music in initData, uses the photo toolbar in
     * showOrHideAllButtons, and builds the effect tabs with the image type and without AR.
     */
    public static final String MODE_ONE_PICTURE = "picture";
    public static final String MODE_VIDEO = "video";
    /**
     * initData overwrites this from the "mode" extra and falls back to MODE_VIDEO when the extra
     * is missing or empty.
     */
    private String curMode = MODE_VIDEO;
    private static final String TAG = "UgcVideoPreviewActivity";
    /**
     * Created in initComplexListener before initView runs, because the beautify controller's
     * constructor receives it. The filter drag handlers also ask it whether filters are enabled.
     */
    private DuEffectComplexStack mComplexEffectStack;
    /**
     * The items the VlogEditManager plays. initData builds them from a photo path, a video path or
     * the album list, in that order of priority. An empty list makes onCreate finish the activity.
     */
    private List<MultiMediaData> mDataSourceList;
    /**
     * Comes from the "video_path" extra or, when that is absent, from the draft. Album mode
     * applies only when this is empty.
     */
    private String mVideoPath = null;

    private GLMediaPreviewView mVideoView;
    private VlogEditManager mVlogEditManager;
    /**
     * showOrHideAllButtons reads these two flags only when showing: the back view appears unless
     * mIsBackViewHide is set, and the cancel view appears only if mIsCancelViewShow is set.
     */
    private boolean mIsBackViewHide = false;
    private boolean mIsCancelViewShow = false;
    private MusicDisplayView mMusicDisplayView;
    public PreviewBelowToolsView mPreviewBelowToolsView;
    private View mBackView;
    private View mCancelView;
    private HotMusicDialog mHotMusicDialog;
    private BeautifulDialog mBeautifulDialog;
    private FakeVoiceDialog mFakeVoiceDialog;
    /**
     * Divisor that turns beauty slider progress into a fraction. For example, progress 35 becomes
     * 35 * 1.0f / 100 = 0.35f.
     */
    private int max = 100;
    private ImageView mPlayView;

    private UgcPreViewFrameLayout mUgcPreViewFrameLayout;
    private MultiMediaDataSourceViewAdapter mMultiMediaDataSourceViewAdapter;
    private PreviewMusicPlayer mPreviewMusicPlayer;
    /**
     * isPause follows onResume and onPause, and onPrepared neither starts playback nor loads theme
     * music while it is set. isLoadedMusic makes the theme-music download start at most once.
     */
    private boolean isPause, isLoadedMusic;

    private LinearLayout mEffectContainer;
    private View mBeautyContainer;
    private UgcVideoPreviewFilterController mUgcVideoPreviewFilterController;
    private UgcVideoPreviewBeautifyController mUgcVideoPreviewBeautifyController;
    private UgcVideoPreviewEffectController mUgcVideoPreviewEffectController;
    // 专门用来处理字幕功能的controller
    private UgcSubtitleEditController mUgcSubtitleEditController;

    /**
     * Restored from the draft in initMultiMediaVideoView and replaced by each selection in the
     * fake voice dialog. The dialog receives it again as its stashed state each time it opens.
     */
    private FakeVoiceInfo mFakeVoiceInfo;
    //照片相关
    public static final String TYPE_LOCAL_IMAGES = "local_images";
    private PhotoPreviewBelowToolsView mPhotoPreviewBelowToolsView;
    private PhotoPreviewController.PhotoPreviewControllerCallBack mPhotoPreviewCallBack;
    private PhotoPreviewController mPhotoPreviewController;

    private String mPhotoPath;
    private int mPhotoWidth;
    private int mPhotoHeight;
    /**
     * True only when there is no video path and the draft's album list has entries.
     */
    private boolean isMultiMediaType = false;
    private String mLocalImageListKey;
    private List<LocalAlbumInfo> mLocalAlbumList;
    /**
     * mFilterValue is the filter in effect. mOriginalFilterValue keeps the draft's value from load
     * time, and isFilterNoChange compares the two.
     */
    private FilterValue mFilterValue, mOriginalFilterValue;

    private View mPreviewBG;
    /**
     * The gender last applied to the beauty defaults. onChangeGender returns early when a detected
     * gender matches it.
     */
    private boolean mCurrentIsMale = false;

    private UgcPreviewEditDataManager mDataEditManager;
    /**
     * Theme music from the draft's EffectInfo. onPrepared downloads it the first time the player
     * is ready, but only if no music player exists yet.
     */
    private EffectInfo.EffectMusicData mEffectMusicData;
    private OnDataChangedListener mOnDataChangedListener;
    private PhotoMusicDownloadManager mPhotoMusicDownloadManager;
    /**
     * Filled by the adapter in initProcessorsAndRenderers. The AREditProcessor is taken out of the
     * list unless there is a single item, so beauty and sticker calls find no target in multi-item
     * mode.
     */
    private List<IEffectProcessor> mProcessors;
    private List<IMediaRenderer> mRenderers;
    /**
     * Its templateInfo.trackConfig is applied to the player only when the draft has no edit track
     * config.
     */
    private EffectInfo mCurrPhotoEffect;
    private String name;
    /**
     * Parsed from the same draft field as mEditTrackConfig. It is applied right after the data is
     * set, and mEditTrackConfig is applied again later in the setup.
     */
    private MediaTrackConfig mMediaTrackConfig;

    private MediaTrackConfig mEditTrackConfig;
    /**
     * mVideoEffectData is replaced through updateEffectData by the effect controller.
     * mOriginalEffectData is a clone taken in initData.
     */
    private VideoEffectData mOriginalEffectData;
    private VideoEffectData mVideoEffectData;
    private static final String MUSIC_JSON = "music_json";
    private static final String VIDEO_PATH = "video_path";
    /**
     * When true, the end of a frame layout animation does not restart playback. The effect panel
     * click sets it, hideEffectSelectView clears it, and the subtitle controller can set either
     * value.
     */
    private boolean mIsNeedPauseWhenEdit;
    /**
     * Music taken from the intent or the draft. It is set to null in picture mode, after
     * handleMusicResult accepts a file, and in exitMusic.
     */
    private MusicData mInitialMusicData;
    /**
     * mIsPausePlayByUser is set by the subtitle controller, and onPrepared then only seeks the
     * music instead of resuming it. While mIsTrackingTouch is set, timeline updates are ignored.
     */
    private boolean mIsPausePlayByUser, mIsTrackingTouch;
    /**
     * mOriginMusicVolume is the video's own audio level passed to VlogEditManager.setVolume.
     * mMusicBgVolume is the background music level, which handleMusicResult resets to 1 when the
     * player had no music yet.
     */
    private float mOriginMusicVolume = 1.0f;
    private float mMusicBgVolume;
    /**
     * JSON of the starting music, from the MUSIC_JSON extra or the draft. It is set to null in
     * picture mode.
     */
    private String mMusicBackupString;
    /**
     * The last AEffectProcessor found among the processors. Subtitle and effect changes push the
     * manager's shader config map and updated tracks through it with changeEffect.
     */
    private AEffectProcessor mAEffectProcessor;

    @Override
    protected boolean setTintEnabled() {
        // Tint is used only on notch screens. onCreate does the reverse and adds the fullscreen
        // flag only when there is no notch.
        if (DeviceUtils.hasNotchInScreen(VideoSdkManager.getAppContext())) {
            return true;
        }
        return false;
    }

    /**
     * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, so
     * the flag is added only in that case. The name is handled in onCreate: the edit value opens
     * the effect panel, and other text reaches the subtitle controller 500 ms later.
     */
    public static void launchActivity(Context activity, String name) {
        Intent intent = new Intent(activity, UgcVideoPreviewActivity.class);
        if (!(activity instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }

    /**
     * Passes an explicit video path and music JSON, so initData ignores the draft's path and
     * music. Template data is removed from the current draft state before starting.
     */
    public static void launchActivity(Context activity, String videoPath, String musicData) {
        Intent intent = new Intent(activity, UgcVideoPreviewActivity.class);
        if (!(activity instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(VIDEO_PATH, videoPath);
        intent.putExtra(MUSIC_JSON, musicData);
        CurrentVideoBeanManager.removeTemplateData();
        activity.startActivity(intent);
    }

    /**
     * No extras are passed, so initData takes the video path, music and album list from the
     * current draft.
     */
    public static void launchActivity(Context activity) {
        Intent intent = new Intent(activity, UgcVideoPreviewActivity.class);
        if (!(activity instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    @Override
    protected int setTintColorId() {
        return R.color.ugc_capture_black;
    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set before super.onCreate and before the layout is inflated.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ugc_capture_preview_activity);
        if (!DeviceUtils.hasNotchInScreen(VideoSdkManager.getAppContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The AR native library is loaded here, ahead of building the AR edit processors in
        // initProcessorsAndRenderers.
        if (!ARControllerProxy.isSoLoaded()) {
            ARControllerProxy.loadSoFile();
        }
        applyTint();

        // This static default is set before any data source is created in initData, so every item
        // built later uses center_inside scaling.
        MultiDataSourceUtil.sDefaultScaleType = "center_inside";
        name = getIntent().getStringExtra("name");
        // The order matters. The effect stack must exist before initView constructs the beautify
        // controller; initData must build the data list before the player uses it; and the player
        // must exist before the effect controller and the processors. An exception is printed and
        // setup stops where it failed; the activity is not finished.
        try {
            initComplexListener();
            initView();
            initData();
            // False means the data list was empty, so no player was made and the activity closes.
            boolean validateOK = initMultiMediaVideoView();
            if (!validateOK) {
                finish();
                return;
            }
            initEffectController();
            initProcessorsAndRenderers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(name)) {
            if (EDIT.equals(name)) {
                mEffectContainer.performClick();
            } else {
                // Delayed 500 ms on the video view's message queue, so the subtitle controller
                // gets the text after the first layout pass.
                mVideoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mUgcSubtitleEditController.setMessage(name);

                    }
                }, 500);
            }
        }
    }

    /**
     * Finds the views and wires click handlers, then builds the beauty dialog and the beautify,
     * filter, effect and subtitle controllers and their listeners. The filter, effect and subtitle
     * controllers share mUgcPreViewFrameLayout as their container.
     */
    private void initView() {
        mVideoView = findViewById(R.id.ugc_capture_preview_video_view);
        mMusicDisplayView = findViewById(R.id.ugc_capture_preview_music_display_view);

        mBackView = findViewById(R.id.ugc_capture_preview_back_layout);
        mCancelView = findViewById(R.id.ugc_capture_preview_cancel);
        mPreviewBelowToolsView = findViewById(R.id.preview_below_tools_view);
        mPhotoPreviewBelowToolsView = findViewById(R.id.photo_preview_below_tools_view);
        mPreviewBG = findViewById(R.id.preview_bg);
        mPlayView = findViewById(R.id.iv_play);

        mPreviewBelowToolsView.setOnPreviewBelowToolsClickListener(this);
        mBackView.setOnClickListener(this);
        mMusicDisplayView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);

        mUgcPreViewFrameLayout = findViewById(R.id.ugc_preview_container);

        mEffectContainer = findViewById(R.id.ugc_capture_effect_container);
        mEffectContainer.setOnClickListener(this);

        mBeautyContainer = findViewById(R.id.ugc_preview_beautify);
        mBeautyContainer.setOnClickListener(this);
        // Each slider sends its value to the first AREditProcessor in mProcessors, scaled by max.
        // Before initProcessorsAndRenderers runs, mProcessors is null and nothing happens.
        mBeautifulDialog = new BeautifulDialog(this, new BeautifulDialog.OnBeautifulListener() {
            @Override
            public void onWhite(int progress) {
                if (mProcessors == null) {
                    return;
                }
                for (IEffectProcessor processor : mProcessors) {
                    if (processor instanceof AREditProcessor) {
                        AREditProcessor arEditProcessor = (AREditProcessor) processor;
                        arEditProcessor.setBeautyValue(BeautyType.whiten, progress * 1.0f / max);
                        break;
                    }
                }
            }

            @Override
            public void onBlur(int progress) {
                if (mProcessors == null) {
                    return;
                }
                for (IEffectProcessor processor : mProcessors) {
                    if (processor instanceof AREditProcessor) {
                        AREditProcessor arEditProcessor = (AREditProcessor) processor;
                        arEditProcessor.setBeautyValue(BeautyType.smooth, progress * 1.0f / max);
                        break;
                    }
                }
            }

            @Override
            public void onBiggerEye(int progress) {
                if (mProcessors == null) {
                    return;
                }
                for (IEffectProcessor processor : mProcessors) {
                    if (processor instanceof AREditProcessor) {
                        AREditProcessor arEditProcessor = (AREditProcessor) processor;
                        arEditProcessor.setBeautyValue(BeautyType.eye, progress * 1.0f / max);
                        break;
                    }
                }
            }

            @Override
            public void onSwitch(boolean isOpen) {
                if (mProcessors == null) {
                    return;
                }
                // Only switching off has an effect here: whiten, smooth, eye and thinFace are set
                // to 0 on the first AREditProcessor. Switching on leaves the values as they are.
                if (!isOpen) {
                    for (IEffectProcessor processor : mProcessors) {
                        if (processor instanceof AREditProcessor) {
                            AREditProcessor arEditProcessor = (AREditProcessor) processor;
                            arEditProcessor.setBeautyValue(BeautyType.whiten, 0f);
                            arEditProcessor.setBeautyValue(BeautyType.smooth, 0f);
                            arEditProcessor.setBeautyValue(BeautyType.eye, 0f);
                            arEditProcessor.setBeautyValue(BeautyType.thinFace, 0f);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onThinFace(int progress) {
                if (mProcessors == null) {
                    return;
                }
                for (IEffectProcessor processor : mProcessors) {
                    if (processor instanceof AREditProcessor) {
                        AREditProcessor arEditProcessor = (AREditProcessor) processor;
                        arEditProcessor.setBeautyValue(BeautyType.thinFace, progress * 1.0f / max);
                        break;
                    }
                }
            }
        });

        // Receives mComplexEffectStack, which therefore has to be created by initComplexListener
        // before initView runs.
        mUgcVideoPreviewBeautifyController = new UgcVideoPreviewBeautifyController(
                this, mComplexEffectStack);
        mUgcVideoPreviewBeautifyController.setOnUgcPreviewBeautifyListener(
                new UgcVideoPreviewBeautifyController.OnUgcPreviewBeautifyListener() {
                    @Override
                    public void onShowBeautifyDialog() {
                        showOrHideAllButtons(false);
                    }

                    @Override
                    public void onDismissBeautifyDialog() {
                        showOrHideAllButtons(true);
                    }
                });

        mUgcVideoPreviewFilterController = new UgcVideoPreviewFilterController(
                this, mUgcPreViewFrameLayout);
        mUgcVideoPreviewFilterController.setArMode(ArSettings.getArBrandType());

        mUgcVideoPreviewEffectController = new UgcVideoPreviewEffectController(
                this, mUgcPreViewFrameLayout, mVideoView);
        mUgcVideoPreviewEffectController.setOnSaveClickListener(this);
        mUgcVideoPreviewEffectController.setOnStickerSelectedListener(this);

        // Gets the video view for playback control and the tool bar for its icon. The listener
        // below lets it read the data list and write subtitles into the player and the draft.
        mUgcSubtitleEditController = new UgcSubtitleEditController(this, mUgcPreViewFrameLayout, mVideoView, mPreviewBelowToolsView);
        mUgcSubtitleEditController.setUgcVideoPreviewActivity(this);
        mUgcSubtitleEditController.setSubtitleEditControllerListener(new UgcSubtitleEditController.SubtitleEditControllerListener() {
            @Override
            public List<MultiMediaData> getDataList() {
                return mDataSourceList;
            }

            // The subtitles go into the player first, and then the player's shader config map and
            // update tracks are sent to the effect processor so the change is rendered. The
            // subtitle icon reflects whether the list is non-empty.
            @Override
            public void updateSubtitleList(List<SubTitleUnit> list) {
                if (mVlogEditManager != null) {
                    mVlogEditManager.setSubtitle(list);
                }
                if (mAEffectProcessor != null) {
                    mAEffectProcessor.changeEffect(mVlogEditManager.getShaderConfigMap(), mVlogEditManager.getUpdateMediaTracks());
                }
                if (mUgcSubtitleEditController != null) {
                    mUgcSubtitleEditController.changeSubtitleIcon(!ListUtils.isEmpty(list));
                }
            }

            @Override
            public void updateSubtitleConfig(SubTitleConfig config) {
                // The config takes effect in the player and is also stored as JSON in the draft,
                // which is persisted right away.
                if (mVlogEditManager != null) {
                    mVlogEditManager.setSubtitleConfig(config); //生效配置
                }
                VideoDraftBean draftBean = getVideoDraftBeanDb();
                if (draftBean != null) {
                    draftBean.setVideoSubtitleConfig(SubTitleConfig.beanToJson(config)); //存储
                    CurrentVideoBeanManager.updateVideoDraftBean(draftBean);
                }
            }

            @Override
            public void setIsNeedPauseWhenEdit(boolean isNeedPauseWhenEdit) {
                mIsNeedPauseWhenEdit = isNeedPauseWhenEdit;
            }

            @Override
            public String getThemeId() {
                return "";
            }

            @Override
            public boolean isNeedExtractSubtitle() {
                // Returns true at the first video item. An empty or missing list gives false.
                if (!ListUtils.isEmpty(mDataSourceList)) {
                    for (MultiMediaData data : mDataSourceList) {
                        // 1 为视频类型
                        if (data.type == MultiMediaData.TYPE_VIDEO) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public void saveSubtitleDraft(List<SubTitleUnit> data) {
                VideoDraftBean draftBean = getVideoDraftBeanDb();
                if (draftBean != null) {
                    draftBean.setVideoSubtitleData(SubTitleUnit.arrayToJson(data));
                    CurrentVideoBeanManager.updateVideoDraftBean(draftBean);
                }
            }

            @Override
            public void updateIsPauseByUser(boolean pauseByUser) {
                mIsPausePlayByUser = pauseByUser;
                // Only a pause request acts. A false value is just recorded for onPrepared.
                if (mIsPausePlayByUser) {
                    if (mVlogEditManager != null) {
                        mVlogEditManager.pause();
                    }
                    if (mPreviewMusicPlayer != null) {
                        mPreviewMusicPlayer.pause();
                    }
                }
            }
        });

        // 0.7 is the normal preview scale. The effect panel uses 0.65, and hideEffectSelectView
        // restores 0.7.
        mUgcPreViewFrameLayout.setScale(0.7f);
        // Dark grey with zero alpha, shown where the video does not cover the GL view.
        mVideoView.setGlClearColor(0.102f, 0.102f, 0.102f, 0f);

        mUgcPreViewFrameLayout.setOnViewChangedListener(new UgcPreViewFrameLayout.OnViewChangedListener() {
            @Override
            public void onShowToolsView(View toolsView, float scale, float translateYScale, float translationX, float translationY) {
                Log.e("ccccc", "scale= " + scale + "--" + translateYScale + " trans =" + translationX + "--" + translationY);
                // The frame layout's scale and translation are copied to the GL view so the
                // rendered video follows the container while the tools view moves.
                mVideoView.setScaleAndTranslate(scale, translateYScale, translationX, translationY);
            }

            @Override
            public void onHideToolsView(View toolsView, float scale, float translateYScale, float translationX, float translationY) {
                mVideoView.setScaleAndTranslate(scale, translateYScale, translationX, translationY);
            }

            // When the animation ends, playback restarts unless a panel asked to stay paused. The
            // buttons are shown exactly when the tools view is hidden.
            @Override
            public void onChangedEnd(View toolsView, boolean toolsShown) {
                if (mVlogEditManager != null && !mIsNeedPauseWhenEdit) {
                    mVlogEditManager.start();
                }
                showOrHideAllButtons(!toolsShown);
            }

            @Override
            public void onAnimStart(boolean showTools) {

            }
        });

        mUgcPreViewFrameLayout.setOnVideoViewRectCallback(new UgcPreViewFrameLayout.OnVideoViewRectCallback() {
            @Override
            public int[] getVideoViewRect() {
                // Returns the measured size, which is 0 by 0 before the first layout.
                return new int[]{mVideoView.getMeasuredWidth(), mVideoView.getMeasuredHeight()};
            }
        });

        mUgcPreViewFrameLayout.setOnViewDragListener(new UgcPreViewFrameLayout.OnViewDragListener() {
            @Override
            public void onViewDown(MotionEvent event) {
            }

            // A horizontal drag cycles through filters. When the effect stack reports filters
            // disabled, a toast is shown and the selection stays the same.
            @Override
            public void onViewDragToRight(MotionEvent first) {
                if (!mComplexEffectStack.isFilterEnable()) {
                    MToast.showToastMessage(mContext.getResources().getString(R.string.beauty_filter_disable_tips),
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                    return;
                }
                if (mUgcVideoPreviewFilterController != null) {
                    mUgcVideoPreviewFilterController.setSelectedToRightIndex();
                }
            }

            @Override
            public void onViewDragToLeft(MotionEvent last) {
                if (!mComplexEffectStack.isFilterEnable()) {
                    MToast.showToastMessage(mContext.getResources().getString(R.string.beauty_filter_disable_tips),
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                    return;
                }
                if (mUgcVideoPreviewFilterController != null) {
                    mUgcVideoPreviewFilterController.setSelectedToLeftIndex();
                }
            }

            // A tap on the frame goes to the subtitle controller when it is showing and to the
            // effect controller when its view is shown. Either, both or neither may receive it.
            @Override
            public void onVideoPlayClick(MotionEvent event) {
                if (mUgcSubtitleEditController != null && mUgcSubtitleEditController.isShowing()) {
                    mUgcSubtitleEditController.onPreViewFrameClick();
                }
                if (mUgcVideoPreviewEffectController.isShowEffectView()) {
                    mUgcVideoPreviewEffectController.onPlayClick();
                }
            }
        });
    }

    /**
     * Creates the beauty state stack and forwards its events. Enable changes gray out items in the
     * beautify controller, feature and face-beauty updates are applied through it, and filter
     * updates become a FilterValue applied to the player.
     */
    private void initComplexListener() {
        mComplexEffectStack = new DuEffectComplexStack();
        mComplexEffectStack.setOnBeautyEnableChangedListener(
                new DuEffectComplexStack.OnBeautyEnableChangedListener() {
                    @Override
                    public void onFaceSkinEnableChanged(boolean enable) {
                        if (mUgcVideoPreviewBeautifyController != null) {
                            mUgcVideoPreviewBeautifyController.setItemEnable(enable,
                                    mComplexEffectStack.isFeaturesEnable());
                        }
                    }

                    @Override
                    public void onMakeupEnableChanged(boolean enable) {

                    }

                    @Override
                    public void onFilterLutEnableChanged(boolean enable) {

                    }

                    @Override
                    public void onFeaturesEnableChanged(boolean enable) {
                        if (mUgcVideoPreviewBeautifyController != null) {
                            mUgcVideoPreviewBeautifyController.setItemEnable(
                                    mComplexEffectStack.isFaceSkinEnable(), enable);
                        }
                    }
                });
        mComplexEffectStack.setOnBeautyValueChangedListener(
                new DuEffectComplexStack.OnBeautyValueChangedListener() {
                    @Override
                    public void onBeautyItemUpdated(DuBeautyGroupEntity beautyGroupEntity) {
                    }

                    @Override
                    public void onFaceSkinUpdated(int type, List<DuBeautyEntity> list,
                                                  boolean fromInit) {

                    }

                    @Override
                    public void onFaceFeaturesUpdated(int type, DuBeautyEntity beautyEntity,
                                                      boolean fromInit) {
                        mUgcVideoPreviewBeautifyController.applyBeautyValue(beautyEntity, fromInit);
                    }

                    @Override
                    public void onMakeupUpdated(DuBeautyEntity makeupEntity) {

                    }

                    @Override
                    public void onMakeupUpdated(
                            HashMap<BeautyType, DuBeautyEntity> makeupEntityList) {

                    }

                    @Override
                    public void onFilterUpdated(FilterItem filter) {
                        // The filter controller turns the item into a FilterValue.
                        // applyFilterValue maps an empty path to the original filter at level 0.
                        applyFilterValue(mUgcVideoPreviewFilterController.getFilterValue(filter));
                    }

                    @Override
                    public void onFaceBeautyItemUpdated(DuBeautyEntity beautyEntity,
                                                        boolean fromInit) {
                        mUgcVideoPreviewBeautifyController.applyBeautyValue(beautyEntity, fromInit);
                    }

                    @Override
                    public void onStickerUpdated(DuStickerItem duStickerItem) {

                    }
                });
    }

    /**
     * Reads the intent and the draft, chooses the music and volumes, restores filter, track
     * configs and theme effect, and builds mDataSourceList. It finishes early when there is no
     * photo, no album list and no existing video file.
     */
    private void initData() {
        VideoDraftBean draftBean = getVideoDraftBeanDb();
        Intent intent = getIntent();

        //图片编辑需要的数据
        mPhotoPath = intent.getStringExtra("photo_path");
        mPhotoWidth = intent.getIntExtra("photo_width", 0);
        mPhotoHeight = intent.getIntExtra("photo_height", 0);
        curMode = intent.getStringExtra("mode");
        if (TextUtils.isEmpty(curMode)) {
            curMode = MODE_VIDEO;
        }

        //视频编辑需要的数据
        mVideoPath = intent.getStringExtra("video_path");
        mMusicBackupString = intent.getStringExtra(MUSIC_JSON);
        mInitialMusicData = MusicData.parse(mMusicBackupString);

        String localAlbumData = "";
        // A reopened draft's volumes, kept here because handleMusicResult below resets both.
        Float draftOriginVolume = null;
        float draftMusicVolume = 1f;
        // The draft is used only when the intent gave no video path. Album data comes only from
        // the draft, so album mode requires a reopened draft.
        if (mVideoPath == null && draftBean != null) {
            localAlbumData = draftBean.getLocalAlbumData();
            mVideoPath = draftBean.getVideoPath();
            mInitialMusicData = MusicData.parse(draftBean.getMusicData());
            mMusicBackupString = draftBean.getMusicData();
            draftOriginVolume = draftBean.getOriginMusicVolume();
            if (mInitialMusicData != null) {
                draftMusicVolume = mInitialMusicData.mVolume;
            }
        }
        // Picture mode discards music from both the intent and the draft, so handleMusicResult
        // below receives null and clears the music.
        if (MODE_ONE_PICTURE.equals(curMode)) {
            mInitialMusicData = null;
            mMusicBackupString = null;
        }
        LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(localAlbumData);

        if (localAlbumListInfo != null) {
            mLocalImageListKey = localAlbumListInfo.key;
            mLocalAlbumList = localAlbumListInfo.localAlbumList;
        }

        // Album mode needs both an empty video path and at least one album entry. A video path
        // always takes precedence.
        if (TextUtils.isEmpty(mVideoPath) && !ListUtils.isEmpty(mLocalAlbumList)) {
            isMultiMediaType = true;
        }
        if (mUgcSubtitleEditController != null) {
            if (draftBean != null && !TextUtils.isEmpty(draftBean.getVideoSubtitleData())) {
                mUgcSubtitleEditController.setSubtitleData("", SubTitleUnit.parseArray(draftBean.getVideoSubtitleData()));
                mUgcSubtitleEditController.changeSubtitleIcon(true);
            } else {
                mUgcSubtitleEditController.changeSubtitleIcon(false);
            }
        }
        // mOriginalEffectData is a clone, so later changes to mVideoEffectData do not alter it.
        if (mVideoEffectData == null) {
            mVideoEffectData = new VideoEffectData();
            mOriginalEffectData = (VideoEffectData) mVideoEffectData.clone();
        } else {
            mOriginalEffectData = (VideoEffectData) mVideoEffectData.clone();
        }
        if (!isMultiMediaType && TextUtils.isEmpty(mPhotoPath) && !FileUtils.isExistFile(mVideoPath)) {
            // 文件不存在时 ， 无法进行预览 直接finish
            finish();
            return;
        }

        // With no usable music, this clears the draft's music and resets its original volume to
        // 1.0. The edit manager does not exist yet, so exitMusic's seek and start are skipped. A
        // reopened draft then gets back the volumes it was saved with.
        handleMusicResult(mInitialMusicData);
        setMusicData(mInitialMusicData);

        // A draft without a stored volume pair still gets its origin volume back here. The block
        // below then restores both volumes exactly as the draft had them and writes them back.
        if (draftBean != null) {
            mOriginMusicVolume = draftBean.getOriginMusicVolume();
        }
        if (draftOriginVolume != null) {
            mOriginMusicVolume = draftOriginVolume;
            mMusicBgVolume = draftMusicVolume;
            updateDraftDbVolume();
        }
        if (draftBean != null) {
            mFilterValue = FilterValue.parseToBean(draftBean.getFilterValue());
            mOriginalFilterValue = mFilterValue;
            String editTrackConfigStr = draftBean.getLocalAlbumEditThemeData();
            // The same draft string is parsed into mMediaTrackConfig here and into
            // mEditTrackConfig below. Only the second parse is protected by try and catch.
            if (!TextUtils.isEmpty(editTrackConfigStr)) {
                Gson gson = new Gson();
                mMediaTrackConfig = gson.fromJson(editTrackConfigStr, MediaTrackConfig.class);
            }

            EffectInfo effectInfo = EffectInfo.parse(draftBean.getLocalAlbumThemeData());
            if (effectInfo != null) {
                // The template is looked up by the effect's final file path. Its track config
                // becomes the fallback when the draft has no edit track config.
                effectInfo.templateInfo = TemplateInfoManager.getInstance().getTemplateInfo(effectInfo.finalFilePath);
                mCurrPhotoEffect = effectInfo;

                if (effectInfo.music != null) {
                    mEffectMusicData = effectInfo.music;
                }
            }
            if (!TextUtils.isEmpty(draftBean.getLocalAlbumEditThemeData())) {
                try {
                    Gson gson = new Gson();
                    mEditTrackConfig = gson.fromJson(draftBean.getLocalAlbumEditThemeData(), MediaTrackConfig.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (isMultiMediaType) {
            initMultiMediaTypeView();
        } else {
            mPreviewBG.setVisibility(View.GONE);
        }

        String videoResultPath = getResultVideoPath();

        // The list is cleared and rebuilt on each call. Priority is photo path, then video path,
        // then album entries.
        if (mDataSourceList == null) {
            mDataSourceList = new ArrayList<>();
        }
        mDataSourceList.clear();

        if (!TextUtils.isEmpty(mPhotoPath)) {
            // A photo item covers 0 to 1000 ms of the timeline.
            MultiMediaData data = new MultiMediaData();
            data.path = mPhotoPath;
            data.type = MultiMediaData.TYPE_IMAGE;
            data.start = 0L;
            data.end = 1000L;
            mDataSourceList.add(data);
        } else if (!TextUtils.isEmpty(videoResultPath)) {
            MultiMediaData data = new MultiMediaData();
            data.path = videoResultPath;
            data.type = MultiMediaData.TYPE_VIDEO;
            MultiDataSourceUtil.initVideoByPath(data);
            data.start = 0L;
            // The clip runs from 0 to the file's full duration, as reported for this path.
            data.end = MediaInfoUtil.getVideoDuration(videoResultPath);
            mDataSourceList.add(data);
        } else {
            // Album entries whose files no longer exist are removed before the items are
            // generated, so a reopened draft skips missing media.
            LocalAlbumListInfo.deleteNotExistData(mLocalAlbumList);
            mDataSourceList = LocalAlbumListInfo.generateMultiMediaDataList(mLocalAlbumList);
        }

        showOrHideAllButtons(true);
        // The photo controller is created only after the data list holds the photo item.
        if (!TextUtils.isEmpty(mPhotoPath)) {
            initPhotoPreview();
        }
    }

    /**
     * Builds the edit data manager, the adapter and the VlogEditManager, sizes the view, attaches
     * the timeline, prepare and play-state listeners, and applies track configs and the draft's
     * filter, volume, subtitles and voice. Returns false without building anything when the data
     * list is empty.
     */
    private boolean initMultiMediaVideoView() {
        mVideoView.setZOrderMediaOverlay(true);
        if (ListUtils.isEmpty(mDataSourceList)) {
            return false;
        }
        mDataEditManager = new UgcPreviewEditDataManager();
        // One adapter is shared by the video view and the manager, and initProcessorsAndRenderers
        // later builds its processors from it.
        mMultiMediaDataSourceViewAdapter = new MultiMediaDataSourceViewAdapter(true);
        mVlogEditManager = new VlogEditManager(mMultiMediaDataSourceViewAdapter);
        // Timeline ticks go only to panels that are showing and are dropped while the user is
        // dragging.
        mVlogEditManager.setMultiMediaTimelineUpdateListener(new MultiMediaTimelineUpdateListener() {
            @Override
            public void onTimelineUpdate(long currentTime, long duration) {
                if (mIsTrackingTouch) {
                    return;
                }
                if (mUgcSubtitleEditController != null && mUgcSubtitleEditController.isShowing()) {
                    mUgcSubtitleEditController.onTimelineUpdate(currentTime, duration);
                }
                if (mUgcVideoPreviewEffectController != null && mUgcVideoPreviewEffectController.isShowEffectView()) {
                    mUgcVideoPreviewEffectController.updateTimeline(currentTime);
                }
            }
        }, true);
        mVideoView.setMultiMediaDataSourceViewAdapter(mMultiMediaDataSourceViewAdapter);
        mVideoView.setCanMeasure(false);
        mVlogEditManager.setMultiMediaData(mDataSourceList);
        // Looping stays off in the player; onPlayEnd restarts playback itself so it can skip the
        // restart while an effect is being added.
        mVlogEditManager.setLooping(false);
        if (mMediaTrackConfig != null) {
            mVlogEditManager.setMediaTrackConfig(mMediaTrackConfig);
        }
        // Runs after setMultiMediaData because adjustScreen sizes the view from the first data
        // item.
        adjustScreen();
        mVlogEditManager.setPreparedListener(new IMultiMediaPreparedListener() {
            @Override
            public void onPrepared() {
                mPreviewBG.setVisibility(View.GONE);
                // While the activity is paused, neither the theme music download nor playback
                // starts; onResume clears isPause before the player is resumed.
                if (!isPause) {
                    if (mPreviewMusicPlayer == null && mEffectMusicData != null && !isLoadedMusic) {
                        if (mPhotoMusicDownloadManager == null) {
                            mPhotoMusicDownloadManager = new PhotoMusicDownloadManager(photoMusicDownloadListener);
                        }
                        isLoadedMusic = true;
                        mPhotoMusicDownloadManager.loadMusic(mEffectMusicData);
                    }
                    if (!mIsPausePlayByUser) {
                        mVlogEditManager.start();
                    }
                }
                // The music follows the video clock in either case. If the user paused, it is only
                // positioned at the video time; otherwise it resumes from that time.
                if (mPreviewMusicPlayer != null && mVlogEditManager != null) {
                    if (mIsPausePlayByUser) {
                        mPreviewMusicPlayer.seekByVideo((int) mVlogEditManager.getCurrentPlayTime());
                    } else {
                        mPreviewMusicPlayer.onResumeByVideo((int) mVlogEditManager.getCurrentPlayTime());
                    }
                }
            }
        });
        // The music player follows video start, pause, seek and loop changes only while the effect
        // panel or the subtitle panel is showing.
        mVlogEditManager.setOnPlayStateListener(new IVLogPlayControlProtocol.OnPlayStateListener() {
            @Override
            public void onStart() {
                if (mUgcVideoPreviewEffectController != null && mUgcVideoPreviewEffectController.isShowEffectView()) {
                    mUgcVideoPreviewEffectController.refreshPlayBtnStatus(false);
                    if (mPreviewMusicPlayer != null) {
                        mPreviewMusicPlayer.reStart();
                    }
                }
                if (mUgcSubtitleEditController != null && mUgcSubtitleEditController.isShowing()) {
                    if (mPreviewMusicPlayer != null) {
                        mPreviewMusicPlayer.reStart();
                    }
                    mUgcSubtitleEditController.changePlayStatus(true);
                }
            }

            @Override
            public void onPause() {
                if (mUgcVideoPreviewEffectController != null && mUgcVideoPreviewEffectController.isShowEffectView()) {
                    mUgcVideoPreviewEffectController.refreshPlayBtnStatus(true);
                    if (mPreviewMusicPlayer != null) {
                        mPreviewMusicPlayer.pause();
                    }
                }
                if (mUgcSubtitleEditController != null && mUgcSubtitleEditController.isShowing()) {
                    if (mPreviewMusicPlayer != null) {
                        mPreviewMusicPlayer.pause();
                    }
                    mUgcSubtitleEditController.changePlayStatus(false);
                }
            }

            @Override
            public void onSeek(long pos) {
                if (mUgcVideoPreviewEffectController != null && mUgcVideoPreviewEffectController.isShowEffectView()) {
                    if (mPreviewMusicPlayer != null) {
                        mPreviewMusicPlayer.seekByVideo((int) pos);
                    }
                }
                if (mUgcSubtitleEditController != null && mUgcSubtitleEditController.isShowing()) {
                    if (mPreviewMusicPlayer != null) {
                        // In subtitle mode, seeking the video to 0 moves the music to its chosen
                        // start offset, which seekByVideo adds.
                        if (pos == 0) {
                            mPreviewMusicPlayer.seekByVideo(0);
                        } else {
                            mPreviewMusicPlayer.seekByVideo((int) pos);
                        }
                    }
                }
            }

            @Override
            public void onSetIsLoop(boolean looping) {
                if (mUgcVideoPreviewEffectController != null && mUgcVideoPreviewEffectController.isShowEffectView()) {
                    if (mPreviewMusicPlayer != null) {
                        mPreviewMusicPlayer.setLoop(looping);
                    }
                }
                if (mUgcSubtitleEditController != null && mUgcSubtitleEditController.isShowing()) {
                    if (mPreviewMusicPlayer != null) {
                        mPreviewMusicPlayer.setLoop(looping);
                    }
                }
            }

            @Override
            public void onSpeedChanged(float speed, MultiMediaData multiMediaData) {

            }
        });
        mVlogEditManager.setMultiMediaStateEventListener(this);
        // Applied after the mMediaTrackConfig call above. A draft edit config replaces it;
        // otherwise the theme template's config is used when one exists.
        if (mEditTrackConfig != null) {
            mVlogEditManager.setMediaTrackConfig(mEditTrackConfig);
        } else {
            if (mCurrPhotoEffect != null && mCurrPhotoEffect.templateInfo != null) {
                mVlogEditManager.setMediaTrackConfig(mCurrPhotoEffect.templateInfo.trackConfig);
            }
        }
        mUgcSubtitleEditController.setIPlayerDataSource(mVlogEditManager);
        mDataEditManager.setVlogEditManager(mVlogEditManager);
        // The draft's filter, voice, volume and subtitles reach the player once it exists.
        setFilterValue(mFilterValue);
        // The volume comes from the draft, as restored by initData.
        mVlogEditManager.setVolume(mOriginMusicVolume);
        VideoDraftBean draftBean = CurrentVideoBeanManager.getCurrentEditDraft();
        if (draftBean != null) {
            // Subtitles are read from the draft again here, because no player existed when
            // initData ran.
            mVlogEditManager.setSubtitle(SubTitleUnit.parseArray(draftBean.getVideoSubtitleData()));
            mFakeVoiceInfo = FakeVoiceInfo.parse(draftBean.getFakeVoiceData());
            if (mFakeVoiceInfo != null) {
                // The draft's voice type is applied to the player and its name appears on the tool
                // bar.
                mVlogEditManager.setAudioChangeType(mFakeVoiceInfo.type);
                mPreviewBelowToolsView.setFakeVoiceName(mFakeVoiceInfo.name);
            }
        }
        return true;
    }

    /**
     * Resizes the GL view to fit the screen and tells the frame layout the video size. A single
     * video uses its own size with 90 or 270 degree turns swapped; anything else uses the constant
     * size. Both sizes are rounded up to even numbers.
     */
    private void adjustScreen() {
        int videoWidth = RecordConstants.VIDEO_CONSTANT_WIDTH;
        int videoHeight = RecordConstants.VIDEO_CONSTANT_HEIGHT;
        if (isSingleVideo()) { // 兼容单个AR视频时，宽高为设置宽高
            MultiMediaData multiMediaData = ListUtils.getItem(mDataSourceList, 0);
            if (multiMediaData.type == MultiMediaData.TYPE_VIDEO) {
                // For example, a stored 1280x720 clip with angle 90 and rotation 0 gives (90 + 0)
                // % 360 = 90, so the view is sized as 720 wide by 1280 high.
                if (( multiMediaData.angle + multiMediaData.rotation ) % 360 == 90 || (multiMediaData.angle + multiMediaData.rotation ) % 360  == 270) {
                    videoWidth = multiMediaData.height;
                    videoHeight = multiMediaData.width;
                } else {
                    videoWidth = multiMediaData.width;
                    videoHeight = multiMediaData.height;
                }
            }
        }

        int screenWidth = ScreenUtil.getScreenWidth();
        int screenHeight = ScreenUtil.getScreenHeight();
        // If any size is 0, the layout is left as it is, but the frame layout is still told the
        // video size below.
        if (videoWidth > 0 && videoHeight > 0 && screenWidth > 0 && screenHeight > 0) {
            int videoScaleType = GLMediaPreviewView.getVideoScaleType(videoWidth, videoHeight);
            // 视频高宽比
            float videoAspectRatio = videoHeight * 1.0f / videoWidth;
            float screenAspectRatio = screenHeight * 1.0f / screenWidth;
            // 视频RenderView的LayoutParams
            ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
            // Example: a 720x1280 video on a 1080x2340 screen gives ratios 1.78 and 2.17, so this
            // test fails. Scale type 0 then gives height 2340 and width 2340 * 720 / 1280 = 1316;
            // any other scale type gives width 1080 and height 1080 * 1280 / 720 = 1920.
            if (videoAspectRatio > screenAspectRatio) { // 视频比之屏幕更“高”
                if (videoScaleType == 0) {
                    params.width = screenWidth;
                    params.height = screenWidth * videoHeight / videoWidth;
                } else {
                    params.height = screenHeight;
                    params.width = screenHeight * videoWidth / videoHeight;
                }
            } else { // 视频比之屏幕更“窄”
                if (videoScaleType == 0) {
                    params.height = screenHeight;
                    params.width = screenHeight * videoWidth / videoHeight;
                } else {
                    params.width = screenWidth;
                    params.height = screenWidth * videoHeight / videoWidth;
                }
            }
            // An odd result such as 1317 becomes 1318.
            if (params.width % 2 != 0) {
                params.width += 1;
            }
            if (params.height % 2 != 0) {
                params.height += 1;
            }
            mVideoView.setLayoutParams(params);
        }
        mUgcPreViewFrameLayout.onVideoSizeChanged(videoWidth, videoHeight);
    }

    /**
     * True for exactly one data item or exactly one selected album entry, whatever its media type.
     * This also decides AR availability, the beautify button and keeping the AREditProcessor.
     */
    public boolean isSingleVideo() {
        return ListUtils.getCount(mDataSourceList) == 1 || LocalAlbumListInfo.getSelectedImageSize(mLocalAlbumList) == 1;
    }

    /**
     * The callback and the controller are each created at most once. The controller is built with
     * the photo path and reports back through the callback.
     */
    private void initPhotoPreview() {
        if (mPhotoPreviewCallBack == null) {
            mPhotoPreviewCallBack = new PhotoPreviewController.PhotoPreviewControllerCallBack() {
                @Override
                public void showScanAnimator() {

                }

                @Override
                public void onInit() {
                    // Switches to the photo toolbar and wires save, retake and save-animation
                    // events.
                    adjustPhotoViewMode();
                    mPhotoPreviewBelowToolsView.setCallBack(new PhotoPreviewBelowToolsView.OnPhotoPreviewToolsClickListener() {

                        @Override
                        public boolean onSavePhotoClik() {
                            // Runtime permission requests exist only from Android M on, so older
                            // versions save directly. Otherwise the write permission is requested
                            // with code 1002 and false is returned.
                            if (isGrantExternalW(UgcVideoPreviewActivity.this) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                doSavePhoto();
                                return true;
                            } else {
                                String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
                                requestPermissions(permissions, 1002);
                                return false;
                            }
                        }

                        @Override
                        public void onReTakePhotoClick() {
                            finish();
                        }

                        @Override
                        public void onSaveAnimationEnd() {
                            //保存动画执行结束，并且在保存
                            if (mPhotoPreviewController != null
                                    && mPhotoPreviewController.isSaveCompleted()) {
                                finish();
                            }
                        }

                        @Override
                        public void onChangeToCartoon() {

                        }

                        @Override
                        public void onExitCartoon() {

                        }
                    });
                }

                @Override
                public void onSaveComplete(boolean saveComplete) {
                    // A failed save resets the save button so the user can try again.
                    if (saveComplete) {

                        if (mPhotoPreviewBelowToolsView != null && !mPhotoPreviewBelowToolsView.isSaveAnimationShowing()) {
                            finish();
                        }

                    } else {
                        if (mPhotoPreviewBelowToolsView != null) {
                            mPhotoPreviewBelowToolsView.resetSave();
                        }
                    }
                }

                @Override
                public void onChangePhoto(String photoPath, boolean needToUpdateLocalAlbum) {
                    MultiMediaData data = new MultiMediaData();
                    data.path = photoPath;
                    data.type = MultiMediaData.TYPE_IMAGE;
                    data.start = 0L;
                    data.end = 1000L;
                    if (mDataSourceList != null) {
                        mDataSourceList.clear();
                        mDataSourceList.add(data);
                        mVlogEditManager.setMultiMediaData(mDataSourceList);
                    }
                    setFilterValue(mFilterValue);
                }

            };
        }
        if (mPhotoPreviewController == null) {
            mPhotoPreviewController = new PhotoPreviewController(mPhotoPath, mPhotoPreviewCallBack);
        }
    }

    /**
     * Hides the music display, the video toolbar and the subtitle icon, and shows the photo
     * toolbar. showOrHideAllButtons calls it when showing buttons in picture mode.
     */
    private void adjustPhotoViewMode() {
        mMusicDisplayView.setVisibility(View.GONE);
        mPreviewBelowToolsView.setVisibility(View.GONE);
        mUgcSubtitleEditController.setSubtitleIconVisibilit(View.GONE);
        mPhotoPreviewBelowToolsView.setVisibility(View.VISIBLE);
    }

    private boolean isPhotoPreview() {
        if (!TextUtils.isEmpty(mPhotoPath)) {
            return true;
        } else {
            return false;
        }
    }

    private void doSavePhoto() {
        // Runs on the GL thread through queueEvent, where the player's current frame is captured.
        // A width or height of 0 falls back to the view's size. The bitmap is saved to the camera
        // folder by the photo controller.
        mVideoView.queueEvent(new Runnable() {
            @Override
            public void run() {
                int width = mPhotoWidth == 0 ? mVideoView.getWidth() : mPhotoWidth;
                int height = mPhotoHeight == 0 ? mVideoView.getHeight() : mPhotoHeight;
                int currentIndex = mVlogEditManager.getCurrentIndex();
                long currentPlayTime = mVlogEditManager.getCurrentPlayTime();

                mVlogEditManager.captureVideoCover(
                        currentIndex, currentPlayTime, width, height, new OnMultiMediaCaptureListener() {
                            @Override
                            public void onCapture(Bitmap bmp) {
                                if (mPhotoPreviewController != null) {
                                    mPhotoPreviewController.savePhoto2DCIM(bmp);
                                }
                            }
                        });
            }
        });
    }


    /**
     * Gives the effect controller the data list, the effect data and the player. AR effects are
     * offered only for a single item, and picture mode uses image tabs without AR.
     */
    private void initEffectController() {
        mUgcVideoPreviewEffectController.initData(mDataSourceList, mVideoEffectData);
        mUgcVideoPreviewEffectController.setIPlayerDataSource(mVlogEditManager);
        mUgcVideoPreviewEffectController.initVideoView();
        mUgcVideoPreviewEffectController.initSeekBar();
        //如果是图片弄 需要传个不同 类型
        if (MODE_ONE_PICTURE.equals(curMode)) {
            mUgcVideoPreviewEffectController.initEffectTabLayout(false, UgcVideoPreviewEffectController.TYPE_IMAGE);
        } else {
            mUgcVideoPreviewEffectController.initEffectTabLayout(isArEnable());
        }
        mUgcVideoPreviewEffectController.setOnEffectChangeListener(new UgcVideoPreviewEffectController.OnEffectChangeListener() {
            @Override
            public void updateConfig() {
                // With either object missing the change is dropped; otherwise the current shader
                // config and update tracks are pushed to the renderer.
                if (mAEffectProcessor == null || mVlogEditManager == null) {
                    return;
                }
                mAEffectProcessor.changeEffect(mVlogEditManager.getShaderConfigMap(), mVlogEditManager.getUpdateMediaTracks());
            }

            @Override
            public void onFilterEffectLoaded() {
                // Hides the loading indicator that the effect button shows while effect data is
                // not yet loaded.
                if (mUgcVideoPreviewEffectController != null && mUgcVideoPreviewEffectController.isShowEffectView()) {
                    mUgcVideoPreviewEffectController.updateEffectFilterData(mVideoEffectData);
                }
                hideLoading();
            }

            @Override
            public void updateEffectInfo(List<MediaSegment> mediaSegments, Map<String, ShaderConfig> shaderConfigMap) {
            }
        });
    }

    /**
     * Builds processors and renderers from the adapter and remembers the last AEffectProcessor.
     * Unless there is a single item, the first AREditProcessor is removed. Both paths give the
     * lists to the GL view and attach the beauty callbacks.
     */
    private void initProcessorsAndRenderers() {
        mProcessors = new ArrayList<>();
        mRenderers = new ArrayList<>();
        mMultiMediaDataSourceViewAdapter.buildProcessorsAndRenderers(mProcessors, mRenderers, true);
        for (IEffectProcessor processor : mProcessors) {
            if (processor instanceof AEffectProcessor) {
                mAEffectProcessor = (AEffectProcessor) processor;
            }
        }

        if (!isSingleVideo()) { // 非单个AR视频时移除AREditProcessor
            Iterator<IEffectProcessor> iterator = mProcessors.iterator();
            while (iterator.hasNext()) {
                IEffectProcessor processor = iterator.next();
                if (processor instanceof AREditProcessor) {
                    iterator.remove();
                    break;
                }
            }
            mVideoView.setEffectProcessor(mProcessors);
            mVideoView.setMediaRenderers(mRenderers);
            setDuMixCallback();
            return;
        }
        mVideoView.setEffectProcessor(mProcessors);
        mVideoView.setMediaRenderers(mRenderers);
        setDuMixCallback();
    }

    /**
     * Does nothing when there are no processors. With a single item, facial beauty data is
     * requested and initialises the beautify controller when it arrives. The first AREditProcessor
     * gets its DuMix callback set to null and an edit callback that passes beauty status to the
     * effect stack and handles gender changes.
     */
    private void setDuMixCallback() {
        if (ListUtils.isEmpty(mProcessors)) {
            return;
        }
        if (isSingleVideo()) {
            mOnDataChangedListener = new OnDataChangedListener() {
                @Override
                public void onDataUpdate(IBeautyDataManage iBeautyDataManage,
                        List<DuBeautyGroupEntity> list) {
                    if (iBeautyDataManage instanceof EditFacialBeautyDataManager) {
                        if (list != null) {
                            mUgcVideoPreviewBeautifyController.initFacialBeauty();
                        }
                    }
                }

                @Override
                public void onCurrentDataChanged(IBeautyDataManage iBeautyDataManage,
                        DuBeautyGroupEntity duBeautyGroupEntity) {

                }
            };
            EditFacialBeautyDataManager.getInstance().getData(mOnDataChangedListener);
        }
        for (IEffectProcessor processor : mProcessors) {
            if (processor instanceof AREditProcessor) {
                AREditProcessor arEditProcessor = (AREditProcessor) processor;
                arEditProcessor.setDuMixCallback(null);
                arEditProcessor.setEditProcessCallback(
                        new AREditProcessor.DuArEditProcessorCallback() {
                            @Override
                            public void onBeautyEnableChanged(BeautyEnableStatus status) {
                                mComplexEffectStack.setCaseBeautyStatus(status);
                            }

                            @Override
                            public void onChangeGender(boolean isMale) {
                                // A gender change is ignored if it equals the last applied gender,
                                // if the controller is missing, or while the beauty dialog is
                                // showing. The controller always learns the gender, but
                                // mCurrentIsMale and the defaults change only when the current
                                // selection is the default.
                                if (mCurrentIsMale == isMale) {
                                    return;
                                }
                                if (mUgcVideoPreviewBeautifyController == null) {
                                    return;
                                }
                                if (mUgcVideoPreviewBeautifyController.dialogIsShowing()) {
                                    return;
                                }
                                mUgcVideoPreviewBeautifyController.setCurrentGender(isMale);
                                boolean isCurrentDdfault = mUgcVideoPreviewBeautifyController.getCurrentIsDefault();
                                if (!isCurrentDdfault) {
                                    return;
                                }
                                mCurrentIsMale = isMale;
                                EditFacialBeautyDataManager.getInstance().setCurrentItem(mUgcVideoPreviewBeautifyController.getDefaultSelect());
                                mUgcVideoPreviewBeautifyController.setBeautyValue(
                                        mUgcVideoPreviewBeautifyController.getDefaultSelect(),
                                        isCurrentDdfault);
                            }
                        });
                if (mUgcVideoPreviewBeautifyController != null) {
                    mUgcVideoPreviewBeautifyController.setAREditProcessor(arEditProcessor);
                    // Starts from the controller's default gender, so the first detection of that
                    // same gender causes no reset.
                    mCurrentIsMale = mUgcVideoPreviewBeautifyController.getDefaultGenderIsMale();
                }
                break;
            }
        }
    }

    /**
     * Never returns null: if there is no current draft, an empty one is created and registered as
     * current before it is returned.
     */
    private VideoDraftBean getVideoDraftBeanDb() {
        VideoDraftBean draftBean = CurrentVideoBeanManager.getCurrentEditDraft();
        if (draftBean == null) {
            draftBean = new VideoDraftBean();
        }
        CurrentVideoBeanManager.setVideoDraftBean(draftBean);
        return draftBean;
    }


    /**
     * Applies a filter and stores it, even when there is no player yet; initMultiMediaVideoView
     * later applies the stored value. A null value gives setFilter(1, "FILTER_ORIGINAL"), an empty
     * path gives level 0, and exceptions from setFilter are only logged.
     */
    public void setFilterValue(FilterValue filterValue) {
        String filterPath = null;
        //默认滤镜中心强度：
        float level = 1;
        if (filterValue != null) {
            filterPath = filterValue.getFilterPath();
            level = filterValue.getLevel();
        }
        if (mVlogEditManager != null) {
            //设置滤镜素材
            if (filterPath == null) {
                filterPath = "FILTER_ORIGINAL";
            }
            if (TextUtils.isEmpty(filterPath)) {
                filterPath = "FILTER_ORIGINAL";
                level = 0;
            }
            try {
                mVlogEditManager.setFilter(level, filterPath);
            } catch (Exception e) {
                BdLog.e(e);
            }
        }
        mFilterValue = filterValue;
    }

    /**
     * Same as setFilterValue except that a null path is treated like an empty one. A null value
     * therefore gives setFilter(0, "FILTER_ORIGINAL") here, instead of level 1.
     */
    public void applyFilterValue(FilterValue filterValue) {
        String filterPath = null;
        //默认滤镜中心强度：
        float level = 1;
        if (filterValue != null) {
            filterPath = filterValue.getFilterPath();
            level = filterValue.getLevel();
        }
        if (mVlogEditManager != null) {
            //设置滤镜素材
            if (TextUtils.isEmpty(filterPath)) {
                filterPath = "FILTER_ORIGINAL";
                level = 0;
            }
            try {
                mVlogEditManager.setFilter(level, filterPath);
            } catch (Exception e) {
                BdLog.e(e);
            }
        }
        mFilterValue = filterValue;
    }

    private void initMultiMediaTypeView() {
        mPreviewBG.setVisibility(View.GONE);
    }

    /**
     * isPause is cleared before the player resumes, so onPrepared may start playback and load
     * theme music. The play icon is hidden. The music player resumes even when the draft has no
     * music; only the volume update depends on it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        mVideoView.onResume();
        if (mVlogEditManager != null) {
            mVlogEditManager.onResume();
            mPlayView.setVisibility(View.GONE);
        }
        if (mDataEditManager != null) {
            mDataEditManager.onResume();
        }
        VideoDraftBean draftBean = CurrentVideoBeanManager.getCurrentEditDraft();
        MusicData musicData = null;
        if (draftBean != null) {
            musicData = MusicData.parse(draftBean.getMusicData());
        }
        if (mPreviewMusicPlayer != null) {
            // When the draft has music, the preview player gets the music volume again here.
            if (musicData != null) {
                mPreviewMusicPlayer.setVolume(mMusicBgVolume);
            }
            mPreviewMusicPlayer.reStart();
        }
        if (mUgcVideoPreviewEffectController != null && mUgcVideoPreviewEffectController.isShowEffectView()) {
            mUgcVideoPreviewEffectController.onResume();
        }
        Log.e("cccc", "videoview width " +mVideoView.getMeasuredWidth()+"--"+mVideoView.getHeight());
    }

    /**
     * isPause is set first so a prepare callback arriving during pause does not start playback.
     * The player, the GL view, the music and both panels are paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        if (mVlogEditManager != null) {
            mVlogEditManager.onPause();
        }
        if (mDataEditManager != null) {
            mDataEditManager.onPause();
        }
        mVideoView.onPause();
        if (mPreviewMusicPlayer != null) {
            mPreviewMusicPlayer.pause();
        }

        if (mUgcSubtitleEditController != null) {
            mUgcSubtitleEditController.onPause();
        }

        if (mUgcVideoPreviewEffectController != null) {
            mUgcVideoPreviewEffectController.onPause();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ugc_capture_preview_music_display_view) {
            // The dialog and its listeners are created once. Volume sliders update the fields and
            // the players live; they reach the draft when the dialog closes.
            if (mHotMusicDialog == null) {
                mHotMusicDialog = new HotMusicDialog(this);
                mHotMusicDialog.setHotMusicListener(new HotMusicDialog.OnHotMusicListener() {
                    @Override
                    public void selectedMusic(MusicData data) {
                        handleMusicResult(data);
                    }

                    @Override
                    public void onBgVolume(float progress) {
                        mMusicBgVolume = progress;
                        if (mPreviewMusicPlayer != null) {
                            mPreviewMusicPlayer.setVolume(mMusicBgVolume);
                        }
                    }

                    @Override
                    public void onVolume(float val) {
                        mOriginMusicVolume = val;
                        if (mVlogEditManager != null) {
                            mVlogEditManager.setVolume(mOriginMusicVolume);
                        }
                    }

                    @Override
                    public void onSlide(int startPosition) {
                        if (mPreviewMusicPlayer != null) {
                            if (mPreviewMusicPlayer.mMusicData != null) {
                                mPreviewMusicPlayer.mMusicData.startPosition = startPosition;
                            }
                            mPreviewMusicPlayer.seekByVideo(0);
                            mPreviewMusicPlayer.reStart();
                            updateMusicDraftBean(mPreviewMusicPlayer.mMusicData);
                        }
                    }

                    @Override
                    public PreviewMusicPlayer getPreviewMusicPlayer() {
                        return mPreviewMusicPlayer;
                    }
                });
                mHotMusicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // On close, both volumes are written to the draft and the buttons return.
                        showOrHideAllButtons(true);
                        // 以dialog的状态设置
                        updateDraftDbVolume();

                        if (mPreviewMusicPlayer != null && mPreviewMusicPlayer.mMusicData != null) {
                            setMusicData(mPreviewMusicPlayer.mMusicData);
                        }
                    }
                });
            }
            // The dialog's last music and volumes are refreshed each time it opens, since music
            // may have changed elsewhere.
            mHotMusicDialog.setLastMusicData(mPreviewMusicPlayer != null ? mPreviewMusicPlayer.mMusicData : null);
            mHotMusicDialog.setLastOriginMusicVolume(mOriginMusicVolume);
            mHotMusicDialog.setLastMusicBgVolume(mMusicBgVolume);
            mHotMusicDialog.updateSelectPosition();
            try {
                mHotMusicDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Theme music that has been downloaded is added to the list at position 1 each time
            // the dialog opens.
            if (mTemplateMusicData != null) {
                mHotMusicDialog.addMusic(mTemplateMusicData, 1);
            }
            mHotMusicDialog.selectMusicOrVolume(HotMusicDialog.TAB_MUSIC, true);
            showOrHideAllButtons(false);
            updateVolumeState(null);
        } else if (id == R.id.ugc_capture_preview_back_layout) {
            // 返回
            finish();
        } else if (id == R.id.ugc_capture_effect_container) {
            // The effect panel pauses normal restarts and shrinks the preview to 0.65. It shows
            // loading until the effect data arrives through onFilterEffectLoaded.
            mIsNeedPauseWhenEdit = true;
            mUgcPreViewFrameLayout.setScale(0.65f);
            mUgcVideoPreviewEffectController.showEffectSelectView();
            if (mUgcVideoPreviewEffectController.isEffectDataLoaded()) {
                mUgcVideoPreviewEffectController.updateEffectFilterData(mVideoEffectData);
            } else {
                showLoading();
            }
        } else if (id == R.id.ugc_preview_beautify) {
            mBeautifulDialog.show();
            // A new dismiss listener is set on each click and replaces the previous one.
            mBeautifulDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showOrHideAllButtons(true);
                }
            });
            showOrHideAllButtons(false);
        }
    }

    /**
     * Applies both volumes to the players. It enables the music slider in both dialogs only if the
     * draft's music file exists, and pushes the volumes into the dialogs. With a null argument it
     * reads the current draft, and with no draft only the player volumes change.
     */
    private void updateVolumeState(VideoDraftBean data) {
        if (mVlogEditManager != null) {
            mVlogEditManager.setVolume(mOriginMusicVolume);
        }
        if (mPreviewMusicPlayer != null) {
            mPreviewMusicPlayer.setVolume(mMusicBgVolume);
        }
        VideoDraftBean videoBean = data;
        if (videoBean == null) {
            videoBean = CurrentVideoBeanManager.getCurrentEditDraft();
        }

        if (videoBean != null) {
            MusicData musicData = MusicData.parse(videoBean.getMusicData());
            //判断热门音乐是否可用
            if (musicData != null && FileUtils.checkFile(musicData.localPath)) {
                if (mHotMusicDialog != null) {
                    mHotMusicDialog.setMusicBgEnable(true);
                }
                if (mFakeVoiceDialog != null) {
                    mFakeVoiceDialog.setMusicBgEnable(true);
                }
            } else {
                if (mHotMusicDialog != null) {
                    mHotMusicDialog.setMusicBgEnable(false);
                }
                if (mFakeVoiceDialog != null) {
                    mFakeVoiceDialog.setMusicBgEnable(false);
                }
            }

            if (mHotMusicDialog != null) {
                mHotMusicDialog.setMusicBgVolume(mMusicBgVolume);
                mHotMusicDialog.setOriginAudioVolume(mOriginMusicVolume);

                // With an empty album list the original-audio switch is left unchanged.
                if (!ListUtils.isEmpty(mLocalAlbumList)) {
                    boolean isOrigin = false;
                    for (LocalAlbumInfo information : mLocalAlbumList) {
                        if (1 == information.mediaType) { // 带有视频的才允许使用原声
                            isOrigin = true;
                            break;
                        }
                    }
                    mHotMusicDialog.setOriginAudioEnable(isOrigin);
                }
            }

            if (mFakeVoiceDialog != null) {
                mFakeVoiceDialog.setOriginAudioVolume(mOriginMusicVolume);
                mFakeVoiceDialog.setMusicBgVolume(mMusicBgVolume);
            }
        }
    }

    /**
     * Clears the music. Origin volume goes back to 1.0 in the field, the draft and the player, the
     * music player is destroyed and the display text is emptied. Seeking to 0 and restarting
     * happen only when a video path exists and the player is built.
     */
    private void exitMusic() {
        mInitialMusicData = null;
        mOriginMusicVolume = 1.0f;
        VideoDraftBean draftBean = CurrentVideoBeanManager.getCurrentEditDraft();
        if (draftBean != null) {
            draftBean.setMusicData(null);
            draftBean.setOriginMusicVolume(1.0f);
        }
        if (draftBean != null) {
            draftBean.setMusicData(null);
            draftBean.setOriginMusicVolume(1.0f);
            updateVolumeState(draftBean);
        }
        if (!TextUtils.isEmpty(mVideoPath)) {

            if (!TextUtils.isEmpty(mVideoPath) && draftBean != null) {
                draftBean.setVideoPath(mVideoPath);
                CurrentVideoBeanManager.updateVideoDraftBean(draftBean);
            }

            if (mVlogEditManager != null) {
                mVlogEditManager.seek(0);
                mVlogEditManager.start();
            }
        }

        if (mPreviewMusicPlayer != null) {
            mPreviewMusicPlayer.onDestroy();
            mPreviewMusicPlayer.setMusicData(null);
            mPreviewMusicPlayer = null;
        }
        if (mVlogEditManager != null) {
            mVlogEditManager.setVolume(mOriginMusicVolume);
        }
        mMusicDisplayView.setText("");
    }

    /**
     * Three cases. A null music or empty path clears the music through exitMusic. An existing file
     * is set on the player, shown and saved to the draft. A path whose file is missing changes
     * nothing.
     */
    private void handleMusicResult(MusicData musicData) {
        if (musicData == null || TextUtils.isEmpty(musicData.localPath)) {
            exitMusic();

        } else if (new File(musicData.localPath).exists()) {
            if (mPreviewMusicPlayer == null) {
                mPreviewMusicPlayer = new PreviewMusicPlayer();
                mPreviewMusicPlayer.setOnPreparedListener(this);
            }
            // The first music picked starts at background volume 1. A later pick keeps the current
            // level, so a slider at 0.4 stays at 0.4 for the new track.
            if (mPreviewMusicPlayer.getMusicData() == null) {
                mMusicBgVolume = 1f;
            }
            musicData.mVolume = mMusicBgVolume;
            mPreviewMusicPlayer.setMusicData(musicData);
            mMusicDisplayView.setData(musicData);
            VideoDraftBean draftBean = updateMusicDraftBean(musicData);
            updateVolumeState(draftBean);
            mInitialMusicData = null;
        }
    }

    /**
     * The video path from the intent or the draft; empty in photo and album modes.
     */
    public String getResultVideoPath() {
        return mVideoPath;
    }

    @Override
    public void onBackPressed() {
        // Open filter, subtitle and effect panels get the back press first. The activity closes only if
        // neither handles it.
        if (mUgcVideoPreviewFilterController != null && mUgcVideoPreviewFilterController.onBackpressed()) {
            return;
        }
        if (mUgcSubtitleEditController != null && mUgcSubtitleEditController.onBackUpPressed()) {
            return;
        }
        if (mUgcVideoPreviewEffectController != null && mUgcVideoPreviewEffectController.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed while the activity window still exists. The GL view is destroyed
        // before super.onDestroy, and the other players and controllers after it.
        if (mHotMusicDialog != null && mHotMusicDialog.isShowing()) {
            mHotMusicDialog.dismiss();
        }
        if (mVideoView != null) {
            mVideoView.onDestroy();
        }
        super.onDestroy();

        if (mMusicDisplayView != null) {
            mMusicDisplayView.stop();
        }
        if (mVlogEditManager != null) {
            mVlogEditManager.onDestroy();
        }
        if (mDataEditManager != null) {
            mDataEditManager.onDestroy();
        }
        if (mPreviewMusicPlayer != null) {
            mPreviewMusicPlayer.onDestroy();
            mPreviewMusicPlayer = null;
        }

        if (mPhotoMusicDownloadManager != null) {
            mPhotoMusicDownloadManager.onDestroy();
        }
        if (mFilterValue != null) {
            mFilterValue = null;
        }

        if (mUgcSubtitleEditController != null) {
            mUgcSubtitleEditController.onDestory();
        }

        if (mUgcVideoPreviewEffectController != null) {
            mUgcVideoPreviewEffectController.onDestroy();
        }

        mHotMusicDialog = null;
    }

    /**
     * True when both values are null, or when both exist and share a non-empty id. For example, a
     * current value with an empty id gives false even if the original has the same empty id.
     */
    private boolean isFilterNoChange() {
        if (mFilterValue != null) {
            if (mOriginalFilterValue == null) {
                return false;
            }
            if (TextUtils.isEmpty(mFilterValue.getId())) {
                return false;
            }
            return mFilterValue.getId().equals(mOriginalFilterValue.getId());
        } else return mOriginalFilterValue == null;
    }

    /**
     * Progress and failures are ignored. A finished download is applied through handleMusicResult
     * and remembered for the music dialog, and the music restarts at volume 1.0.
     */
    private PhotoMusicDownloadManager.DownloadStatusListener photoMusicDownloadListener = new PhotoMusicDownloadManager.DownloadStatusListener() {
        @Override
        public void onProgress(long cur, long total, int percent) {
        }

        @Override
        public void onFailed(DownloadException reason) {
        }

        @Override
        public void onCompleted(MusicData musicData) {
            if (musicData != null) {
                handleMusicResult(musicData);
                mTemplateMusicData = musicData;
                mMusicBackupString = MusicData.toJSON(mInitialMusicData);
                if (mPreviewMusicPlayer != null) {
                    mPreviewMusicPlayer.setVolume(1.0f);
                    mPreviewMusicPlayer.reStart();
                }
            }
        }
    };

    /**
     * Set from the downloaded theme music; each time the music dialog opens it is inserted into
     * the dialog's list.
     */
    private MusicData mTemplateMusicData;

    /**
     * Starts the player only if it is not already playing, resumes the music at the video's time
     * and hides the play icon.
     */
    private void resumePhotoMovie() {
        if (mVlogEditManager != null && !mVlogEditManager.isPlaying()) {
            mVlogEditManager.start();
            if (mPreviewMusicPlayer != null) {
                mPreviewMusicPlayer.onResumeByVideo((int) mVlogEditManager.getCurrentPlayTime());
            }
            mPlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding hides every control. Showing brings back the back and cancel views subject to their
     * flags, the beautify button only for a single item, and either the photo toolbar in picture
     * mode or the video toolbar otherwise.
     */
    public void showOrHideAllButtons(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.GONE;
        if (mBackView != null) {
            if (!isShow) {
                mBackView.setVisibility(View.GONE);
            } else if (!mIsBackViewHide) {
                mBackView.setVisibility(View.VISIBLE);
            }
        }
        if (mCancelView != null) {
            if (!isShow) {
                mCancelView.setVisibility(View.GONE);
            } else if (mIsCancelViewShow) {
                mCancelView.setVisibility(View.VISIBLE);
            }
        }

        if (mMusicDisplayView != null) {
            mMusicDisplayView.setVisibility(visibility);
        }

        if (mUgcVideoPreviewFilterController != null) {
            mUgcVideoPreviewFilterController.setUgcFilterChooseIconVisibility(visibility);
        }

        if (mUgcSubtitleEditController != null) {
            mUgcSubtitleEditController.setSubtitleIconVisibilit(visibility);
        }
        if (mEffectContainer != null) {
            mEffectContainer.setVisibility(visibility);
        }
        if (isSingleVideo()) {
            if (mUgcVideoPreviewBeautifyController != null) {
                mUgcVideoPreviewBeautifyController.setUgcBeautifyChooseViewVisibility(visibility);
            }
        }

        if (MODE_ONE_PICTURE.equals(curMode)) {
            if (isShow) {
                adjustPhotoViewMode();
            } else {
                mPhotoPreviewBelowToolsView.setVisibility(View.GONE);
            }
        } else {
            if (mPreviewBelowToolsView != null) {
                mPreviewBelowToolsView.setVisibility(visibility);
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPreviewNextClick() {

        if (mVlogEditManager != null) {
            VideoMuxerData videoMuxerData = new VideoMuxerData();
            videoMuxerData.setCompat(true);
            updateDraftDbVolume();
            VideoDraftBean draftBean = CurrentVideoBeanManager.getCurrentEditDraft();
            if (draftBean != null && draftBean.getMusicData() != null && !draftBean.getMusicData().equals("")) {
                MusicData musicData = MusicData.parse(draftBean.getMusicData());
                videoMuxerData.setMusicData(musicData);
            }

            if (draftBean != null && !TextUtils.isEmpty(draftBean.getFakeVoiceData())) {
                FakeVoiceInfo fakeVoiceInfo = FakeVoiceInfo.parse(draftBean.getFakeVoiceData());
                // Voice type 0 is not passed on.
                if (fakeVoiceInfo != null && fakeVoiceInfo.type != 0) {
                    videoMuxerData.setFakeVoiceType(fakeVoiceInfo.type);
                }
            }
            if (draftBean != null) {
                // 音量参数 存入muxerdata
                videoMuxerData.setOriginMusicVolume(draftBean.getOriginMusicVolume());
                String path = UgcFileManager.getDraftChildFile(this, UgcFileManager.getDraftFileName()).getPath();
                // Temporary audio goes into a "tempAudio" folder inside the current draft's
                // folder.
                videoMuxerData.setCachePath(path + "/tempAudio");
            }
            videoMuxerData.setVideoPath(getResultVideoPath());
            try {
                Gson gson = new Gson();
                String trackString = mVlogEditManager.exportConfigJson("draft");
                MediaTrackConfig trackConfig = gson.fromJson(trackString, MediaTrackConfig.class);
                videoMuxerData.setCurrThemeEffect(trackConfig);
            } catch (Exception e) {
            }
            // 美化
            if (draftBean != null && !TextUtils.isEmpty(draftBean.getBeautyData())) {
                DuBeautyGroupEntity duBeautyGroupEntity
                        = new DuBeautyGroupEntity();
                duBeautyGroupEntity.parse(draftBean.getBeautyData());
                if (!duBeautyGroupEntity.isNone()) {
                    videoMuxerData.setAREditBeautyMap(duBeautyGroupEntity.beautyData2Map());
                }
            }
            // 贴纸
            if (draftBean != null && !TextUtils.isEmpty(draftBean.getPreviewStickerData())) {
                PreviewStickerInfo stickerInfo = PreviewStickerInfo.parse(
                        draftBean.getPreviewStickerData());
                if (!PreviewStickerInfo.isNull(stickerInfo)) {
                    videoMuxerData.setAREditSticker(new AREditSticker(stickerInfo.fufaceItem.getSticker(),
                            stickerInfo.startTime, stickerInfo.endTime));
                }
            }

            if (draftBean != null) {
                if (!TextUtils.isEmpty(draftBean.getVideoSubtitleData())) {
                    List<SubTitleUnit> subTitleUnit = SubTitleUnit.parseArray(draftBean.getVideoSubtitleData());
                    videoMuxerData.setSubTitleUnits(subTitleUnit);
                }
                if (!TextUtils.isEmpty(draftBean.getVideoSubtitleConfig())) {
                    SubTitleConfig subTitleConfig = SubTitleConfig.parseBean(draftBean.getVideoSubtitleConfig());
                    videoMuxerData.setSubTitleConfig(subTitleConfig);
                }
                videoMuxerData.setPreviewWidth(mVideoView.getMeasuredWidth());
                videoMuxerData.setPreviewHeight(mVideoView.getMeasuredHeight());
            }

            // The output size and bit rate are set only for a single video item, with a 90 or 270
            // degree turn swapping width and height; other cases leave them unset.
            if (ListUtils.getCount(mDataSourceList) == 1) {
                MultiMediaData videoData = ListUtils.getItem(mDataSourceList, 0);
                if (videoData.type == MultiMediaData.TYPE_VIDEO) {
                    int width, height;
                    if (( videoData.angle + videoData.rotation) % 360 == 90
                            || (videoData.angle + videoData.rotation) % 360 == 270) {
                        width = videoData.height;
                        height = videoData.width;
                    } else {
                        width = videoData.width;
                        height = videoData.height;
                    }
                    EncodeConfig.Size size = EncodeConfig.getMuxEncodeSize(width, height);
                    videoMuxerData.setOutWidth(size.getWidth());
                    videoMuxerData.setOutHeight(size.getHeight());
                    videoMuxerData.setOutBitRate(EncodeConfig
                            .getMuxEncodeBitRate(size.getWidth(), size.getHeight()));
                }
            }
            videoMuxerData.setPhotoDataList(mVlogEditManager.getInputMultiMediaData());
            // The track config is exported a second time here outside the try block, and this
            // later value is the one that is sent.
            String trackString = mVlogEditManager.exportConfigJson("draft");
            Gson gson = new Gson();
            MediaTrackConfig config = gson.fromJson(trackString, MediaTrackConfig.class);
            videoMuxerData.setCurrThemeEffect(config);
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Without this option Gson throws on NaN or infinite float fields, so any such value
            // in the muxer data would stop serialization.
            gsonBuilder.serializeSpecialFloatingPointValues();
            String muxerString = gsonBuilder.create().toJson(videoMuxerData);
            Intent intent = new Intent(this, PublishActivity.class);
            intent.putExtra("muxerdata", muxerString);
            startActivity(intent);
        }
    }

    @Override
    public void onFakeVoiceClick() {
        // The dialog is built once. A selection sets the voice type, 0 when none is chosen, shows
        // its name and stores it in the draft. Each volume slider updates the player and copies
        // both volumes into the music dialog.
        if (mFakeVoiceDialog == null) {
            mFakeVoiceDialog = new FakeVoiceDialog(this);
            mFakeVoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showOrHideAllButtons(true);
                }
            });
            mFakeVoiceDialog.setFakeVoiceListener(new FakeVoiceDialog.FakeVoiceListener() {

                @Override
                public void selectFakeVoice(FakeVoiceInfo info) {
                    mFakeVoiceInfo = info;
                    int type = info != null ? info.type : 0;
                    if (mVlogEditManager != null) {
                        mVlogEditManager.setAudioChangeType(type);
                    }
                    mPreviewBelowToolsView.setFakeVoiceName(mFakeVoiceInfo != null ? mFakeVoiceInfo.name : "");
                    VideoDraftBean draft = getVideoDraftBeanDb();
                    if (draft != null) {
                        draft.setFakeVoiceData(FakeVoiceInfo.toJson(mFakeVoiceInfo));
                    }
                }

                @Override
                public void onOriginVolume(float value) {
                    mOriginMusicVolume = value;
                    if (mVlogEditManager != null) {
                        mVlogEditManager.setVolume(mOriginMusicVolume);
                    }
                    if (mHotMusicDialog != null) {
                        mHotMusicDialog.setMusicBgVolume(mMusicBgVolume);
                        mHotMusicDialog.setOriginAudioVolume(mOriginMusicVolume);
                    }

                }

                @Override
                public void onMusicVolume(float value) {
                    mMusicBgVolume = value;
                    if (mPreviewMusicPlayer != null) {
                        mPreviewMusicPlayer.setVolume(mMusicBgVolume);
                    }
                    if (mHotMusicDialog != null) {
                        mHotMusicDialog.setMusicBgVolume(mMusicBgVolume);
                        mHotMusicDialog.setOriginAudioVolume(mOriginMusicVolume);
                    }
                }

                @Override
                public void dialogShow() {
                    // When the dialog opens with the original audio muted while it is enabled, a
                    // toast asks the user to raise the volume for the voice effect.
                    if (mOriginMusicVolume == 0.0f && mFakeVoiceDialog.isOriginAudioEnable()) {
                        MToast.showToastMessage(R.string.ugc_up_volume_for_fake_voice, Toast.LENGTH_LONG,
                                Gravity.CENTER);
                    }
                }
            });
        }
        showOrHideAllButtons(false);
        // The dialog receives the current voice and volumes on each open, so canceling can return
        // to them.
        mFakeVoiceDialog.setStashFakeVoiceInfo(mFakeVoiceInfo);
        mFakeVoiceDialog.setStashOriginVolume(mOriginMusicVolume);
        mFakeVoiceDialog.setStashMusicVolume(mMusicBgVolume);
        try {
            mFakeVoiceDialog.show();
        } catch (Exception e) {

        }
        updateVolumeState(null);
    }

    /**
     * Playback loops except while the effect panel is adding an effect.
     */
    private boolean isNeedLoop() {
        if (mUgcVideoPreviewEffectController != null && mUgcVideoPreviewEffectController.isShowEffectView()) {
            return !mUgcVideoPreviewEffectController.isAddingEffect();
        }
        return true;
    }

    @Override
    public void onPlayEnd() {
        // Posted through SafeHandler, not run on the calling thread. The player loops here by
        // seeking to 0 because its own looping is off. When no loop is wanted, the video stays
        // stopped and the music pauses.
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                if (isNeedLoop()) {
                    if (mVlogEditManager != null) {
                        mVlogEditManager.seek(0);
                        mVlogEditManager.start();
                    }
                    if (mPreviewMusicPlayer != null) {
                        mPreviewMusicPlayer.seekByVideo(0);
                    }
                } else {
                    if (mPreviewMusicPlayer != null) {
                        mPreviewMusicPlayer.pause();
                    }
                }
            }
        });

    }

    @Override
    public void onIndexChanged(int index, int repeatIndex) {

    }

    @Override
    public void onLoop() {
        // On each loop the music restarts, but only when the player has music data.
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                if (mVlogEditManager != null) {
                    if (mPreviewMusicPlayer != null) {
                        if (mPreviewMusicPlayer.getMusicData() != null) {
                            mPreviewMusicPlayer.reStart();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onRepeatIndexEnd(int repeatIndex) {

    }

    @Override
    public void onRepeatIndexLoop(int repeatIndex) {

    }

    /**
     * Once the music file is prepared, it resumes at the video's current time so the two stay in
     * step. The music dialog is told which music is loaded.
     */
    @Override
    public void onMediaPlayerPrepared(IMediaPlayer iMediaPlayer) {
        if (mPreviewMusicPlayer != null && mVlogEditManager != null) {
            mPreviewMusicPlayer.onResumeByVideo((int) mVlogEditManager.getCurrentPlayTime());
        }
        if (mHotMusicDialog != null) {
            mHotMusicDialog.setLastMusicData(mPreviewMusicPlayer != null ? mPreviewMusicPlayer.mMusicData : null);
        }
    }


    public VlogEditManager getVlogEditManager() {
        return mVlogEditManager;
    }

    @Override
    public void hideEffectSelectView() {
        // Clears the pause flag and restores the 0.7 scale. Video and music both restart from 0.
        mIsNeedPauseWhenEdit = false;
        mUgcPreViewFrameLayout.setScale(0.7f);
        mVlogEditManager.seek(0);
        mVlogEditManager.start();
        if (mPreviewMusicPlayer != null) {
            mPreviewMusicPlayer.onResumeByVideo(0);
        }

    }

    @Override
    public void updateEffectData(VideoEffectData effectData) {
        // The effect controller reports edits here, and the next effect panel refresh passes this
        // data back to it.
        this.mVideoEffectData = effectData;
    }

    @Override
    public void onSaveStickerDraft(PreviewStickerInfo stickerInfo) {
        updateStickerInfo(stickerInfo);
    }

    /**
     * Stores the sticker as JSON on the draft, which getVideoDraftBeanDb creates if needed.
     */
    private void updateStickerInfo(PreviewStickerInfo stickerInfo) {
        VideoDraftBean draftBean = getVideoDraftBeanDb();
        if (draftBean != null) {
            draftBean.setPreviewStickerData(PreviewStickerInfo.toJson(stickerInfo));
        }
    }

    /**
     * Writes both volumes into the draft but persists only on a change. For example, if the stored
     * origin is 1.0, the field is 0.5 and the music volume is unchanged, needUpdate becomes true
     * and the draft is saved; if nothing changed, the draft is not saved.
     */
    private void updateDraftDbVolume() {
        VideoDraftBean draftBean = getVideoDraftBeanDb();
        boolean needUpdate = false;
        if (draftBean != null) {
            if (draftBean.getOriginMusicVolume() != mOriginMusicVolume) {
                needUpdate = true;
            }
            draftBean.setOriginMusicVolume(mOriginMusicVolume);

            MusicData musicData = MusicData.parse(draftBean.getMusicData());
            if (musicData != null) {
                if (musicData.mVolume != mMusicBgVolume) {
                    needUpdate = true;
                }
                musicData.mVolume = mMusicBgVolume;
                draftBean.setMusicData(MusicData.toJSON(musicData));
            }
            if (needUpdate) {
                CurrentVideoBeanManager.updateVideoDraftBean(draftBean);
            }
        }
    }

    /**
     * Stores the music JSON and the current origin volume and always persists them. A new empty
     * draft is used when none is current, and it is returned for updateVolumeState.
     */
    private VideoDraftBean updateMusicDraftBean(MusicData data) {
        VideoDraftBean draftBean = CurrentVideoBeanManager.getCurrentEditDraft();
        if (draftBean == null) {
            draftBean = new VideoDraftBean();
        }
        draftBean.setMusicData(MusicData.toJSON(data));
        draftBean.setOriginMusicVolume(mOriginMusicVolume);
        CurrentVideoBeanManager.updateVideoDraftBean(draftBean);
        return draftBean;
    }

    /**
     * AR effects are offered exactly when there is a single item.
     */
    private boolean isArEnable() {
        return isSingleVideo();
    }

    @Override
    public void onStickerSelected(PreviewStickerInfo previewStickerInfo) {
        setSticker(previewStickerInfo);
    }

    /**
     * Without processors nothing happens. A sticker whose range is not set yet gets 0 to the full
     * duration and playback restarts from 0. A null sticker is cleared on the first
     * AREditProcessor and the player seeks to 0 without restarting.
     */
    private void setSticker(PreviewStickerInfo previewStickerInfo) {
        if (ListUtils.isEmpty(mProcessors)) {
            return;
        }
        if (!PreviewStickerInfo.isNull(previewStickerInfo)) {
            boolean needRestart = false;
            if (previewStickerInfo.isInitRangeTime()) {
                needRestart = true;
                previewStickerInfo.startTime = 0;
                previewStickerInfo.endTime = mVlogEditManager.getDuration();
            }

            for (IEffectProcessor processor : mProcessors) {
                if (processor instanceof AREditProcessor) {
                    AREditProcessor arEditProcessor = (AREditProcessor) processor;
                    arEditProcessor.setSticker(previewStickerInfo.fufaceItem.getSticker(),
                            previewStickerInfo.startTime, previewStickerInfo.endTime);
                    break;
                }
            }

            if (needRestart) {
                mVlogEditManager.seek(0);
                mVlogEditManager.start();
                mPlayView.setVisibility(View.GONE);
            }
        } else {
            for (IEffectProcessor processor : mProcessors) {
                if (processor instanceof AREditProcessor) {
                    AREditProcessor arEditProcessor = (AREditProcessor) processor;
                    arEditProcessor.setSticker(null, 0, 0);
                    break;
                }
            }
            mVlogEditManager.seek(0);
        }
    }


    private void updateEffectBarData() {
        if (mUgcVideoPreviewEffectController != null) {
            // Gives the effect controller the player's current input items so its bar matches
            // them.
            mUgcVideoPreviewEffectController.updateMediaDataList(mVlogEditManager.getInputMultiMediaData());
        }
    }

    private void setMusicData(MusicData musicData) {
    }
}
