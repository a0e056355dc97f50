/*
 * Binds the shooting screen's buttons to a RecordManager, telling clicks apart by view id, and
 * opens the tool panels on demand. The sticker fragment, music dialog and beauty dialog are each
 * created on first use and then reused. The music dialog is paired with a PreviewMusicPlayer that
 * loads the chosen track, without playing it, so its length bounds the start slider. When
 * recording stops, the chosen MusicData, with its start and volume edits, goes with the clip to
 * the preview screen. The activity's lifecycle hooks reset the flash, refresh the record button
 * and dismiss the dialogs.
 */
package com.baidu.capture.record;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.baidu.arview.beauty.view.BeautifulDialog;
import com.baidu.arview.filter.bean.DuFilterItem;
import com.baidu.arview.filter.bean.FilterItem;
import com.baidu.arview.sticker.bean.DuStickerItem;
import com.baidu.arview.sticker.fragment.StickerFragment;
import com.baidu.bdmusic.music.HotMusicDialog;
import com.baidu.bdmusic.music.PreviewMusicPlayer;
import com.baidu.capture.ShootVideoActivity;
import com.baidu.edit.multimedia.preview.UgcVideoPreviewActivity;
import com.baidu.edit.multimedia.view.PreViewFilterSelectView;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.processor.UgcFileManager;
import com.baidu.processor.base.BaseActivity;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.editvideo.record.source.multimedia.exo.ijk.IMediaPlayer;
import com.baidu.ugc.record.RecordManager;
import com.baiduyun.api.R;

/**
 * The shooting screen's controls inside ui_contener: close, flash, camera switch, the tool
 * buttons, and the record button with its progress. The record button is enabled once the camera
 * is set up ({@link #initData()}).
 */
public class RecordModule implements View.OnClickListener {
    /** The progress bar's full length, in ms recorded. */
    private static final int MAX_RECORD_TIME = 60 * 1000;

    private final BaseActivity mActivity;
    private final RecordManager mRecordManager;
    private final TextView mFlashView;
    private final TextView mRecordView;
    private final ProgressBar mProgressBar;
    private final View mStickerPanel;
    private final PreViewFilterSelectView mFilterView;
    /**
     * The flash state as this module last set it; it is never read back from the recorder.
     */
    private boolean mFlashOn;
    private HotMusicDialog mMusicDialog;
    private BeautifulDialog mBeautifulDialog;
    /** Loads the chosen track, unplayed, for its length on the music panel's start slider. */
    private PreviewMusicPlayer mMusicPlayer;
    /** The track chosen in the music panel; it goes to the editor with the clip. */
    private MusicData mMusicData;

    public RecordModule(BaseActivity activity, RecordManager recordManager) {
        mActivity = activity;
        mRecordManager = recordManager;
        mFlashView = activity.findViewById(R.id.tv_flash);
        mRecordView = activity.findViewById(R.id.tv_record);
        mProgressBar = activity.findViewById(R.id.pb_record);
        mStickerPanel = activity.findViewById(R.id.fl_sticker_panel);
        // The bar's maximum is in ms, so recorded time maps straight onto it; 30,000 ms fills
        // half.
        mProgressBar.setMax(MAX_RECORD_TIME);
        mFilterView = activity.findViewById(R.id.capture_filter_view);
        mFilterView.setOnPreViewFilterSelectListener(new PreViewFilterSelectView.OnPreViewFilterSelectListener() {
            @Override
            public void onFilterChanged(FilterItem filterItem, boolean next, int position) {
                // Only a DuFilterItem carries a filter file; any other item clears the filter by
                // passing null.
                mRecordManager.setFilter(filterItem instanceof DuFilterItem ? ((DuFilterItem) filterItem).getFilePath() : null);
                ((ShootVideoActivity) mActivity).showFilterChangeToast(filterItem.name);
            }

            @Override
            public void onCloseIconClick(View view) {
                mFilterView.hide();
            }

            @Override
            public void onDoneIconClick(View view) {
                mFilterView.hide();
            }

            @Override
            public void onFilterRequestSuccess() {
            }
        });
        // One listener serves all eight controls; onClick tells them apart by id.
        int[] ids = {R.id.iv_close, R.id.tv_flash, R.id.tv_switch_camera, R.id.tv_beauty, R.id.tv_sticker,
                R.id.tv_filter, R.id.tv_music, R.id.tv_record};
        for (int id : ids) {
            activity.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            mActivity.finish();
        } else if (id == R.id.tv_flash) {
            mFlashOn = !mFlashOn;
            mRecordManager.setFlashOn(mFlashOn);
            // Refreshes the label to the new state. On a front camera the control is hidden, so
            // this toggle is only reachable with a camera that has a flash.
            setFlashView(mRecordManager.isFrontCamera());
        } else if (id == R.id.tv_switch_camera) {
            // The camera can't be switched while recording. After a switch the flash control is
            // re-evaluated, because a front camera has none.
            if (!mRecordManager.isRecording()) {
                mRecordManager.switchCamera();
                setFlashView(mRecordManager.isFrontCamera());
            }
        } else if (id == R.id.tv_beauty) {
            showFunction(ShootVideoActivity.TYPE_BEAUTIFUL);
        } else if (id == R.id.tv_sticker) {
            // The sticker button toggles: a second tap hides the panel but leaves its fragment in
            // place.
            if (mStickerPanel.getVisibility() == View.VISIBLE) {
                mStickerPanel.setVisibility(View.GONE);
            } else {
                showFunction(ShootVideoActivity.TYPE_STICKER);
            }
        } else if (id == R.id.tv_filter) {
            showFunction(ShootVideoActivity.TYPE_FILTER);
        } else if (id == R.id.tv_music) {
            showFunction(ShootVideoActivity.TYPE_MUSIC);
        } else if (id == R.id.tv_record) {
            // The button's label is not changed here; it follows later through onStartSuccess and
            // onStopSuccess.
            if (mRecordManager.isRecording()) {
                mRecordManager.stopRecord();
            } else {
                mRecordManager.startRecord();
            }
        }
    }

    public void updateToolbar() {
        setFlashView(mRecordManager.isFrontCamera());
        updateRecordView();
    }

    /** A front camera has no flash: the control hides and the flash counts as off. */
    public void setFlashView(boolean isFrontCamera) {
        if (isFrontCamera) {
            // Resetting the flag keeps the label, and the onPause check, in line with a camera
            // that has no flash; setFlashOn is not called.
            mFlashOn = false;
        }
        mFlashView.setVisibility(isFrontCamera ? View.GONE : View.VISIBLE);
        mFlashView.setText(mFlashOn ? R.string.capture_flash_on : R.string.capture_flash_off);
    }

    /** Opens the tool panel of a ShootVideoActivity TYPE_*; TYPE_SHOT starts recording. */
    public void showFunction(int type) {
        switch (type) {
            case ShootVideoActivity.TYPE_STICKER:
                FragmentManager fm = mActivity.getSupportFragmentManager();
                // The fragment is added only once, so later opens just show the container again.
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state.
                if (fm.findFragmentById(R.id.fl_sticker_panel) == null) {
                    fm.beginTransaction().add(R.id.fl_sticker_panel, new StickerFragment()).commitAllowingStateLoss();
                }
                mStickerPanel.setVisibility(View.VISIBLE);
                break;
            case ShootVideoActivity.TYPE_MUSIC:
                showMusicDialog();
                break;
            case ShootVideoActivity.TYPE_BEAUTIFUL:
                showBeautifulDialog();
                break;
            case ShootVideoActivity.TYPE_FILTER:
                mFilterView.show();
                break;
            case ShootVideoActivity.TYPE_SHOT:
                mRecordManager.startRecord();
                break;
            default:
                // TYPE_ALL opens none; setting and speed have no panel.
                break;
        }
    }

    /** The camera is set up: recording may start. */
    public void initData() {
        // Enables the record button; nothing in this class disables it again.
        mRecordView.setEnabled(true);
    }

    public void onStartSuccess() {
        updateRecordView();
    }

    public void onStopSuccess() {
        updateRecordView();
        // Opens the preview with the draft's break-point file and the chosen track as JSON.
        // mMusicData is null when no track was picked and is passed to toJSON as is.
        UgcVideoPreviewActivity.launchActivity(mActivity, UgcFileManager.getDraftChildFile(mActivity,
                UgcFileManager.getDraftBreakPointFilePath()).getAbsolutePath(), MusicData.toJSON(mMusicData));
    }

    private void showMusicDialog() {
        // The dialog and the player are created together here, so mMusicPlayer exists whenever
        // mMusicDialog does; onDestroy depends on this.
        if (mMusicDialog == null) {
            mMusicDialog = new HotMusicDialog(mActivity);
            mMusicPlayer = new PreviewMusicPlayer();
            mMusicPlayer.setOnPreparedListener(new PreviewMusicPlayer.MediaPlayerListener() {
                @Override
                public void onMediaPlayerPrepared(IMediaPlayer player) {
                    // Once the track is prepared its length is known, and reapplying the data
                    // makes the dialog rebuild the start slider with the real maximum.
                    mMusicDialog.setLastMusicData(mMusicData);
                }
            });
            mMusicDialog.setHotMusicListener(new HotMusicDialog.OnHotMusicListener() {
                @Override
                public void selectedMusic(MusicData data) {
                    // data is the dialog's copy, or null for "no music". Loading it into the
                    // player releases any earlier track.
                    mMusicData = data;
                    mMusicPlayer.setMusicData(data);
                }

                @Override
                public void onBgVolume(float volume) {
                    if (mMusicData != null) {
                        // Volume and start edits go straight into the chosen MusicData and are
                        // dropped when no track is chosen. Picking another track replaces the
                        // object, so earlier edits don't carry over.
                        mMusicData.mVolume = volume;
                    }
                }

                @Override
                public void onVolume(float volume) {
                }

                @Override
                public void onSlide(int startPosition) {
                    if (mMusicData != null) {
                        mMusicData.startPosition = startPosition;
                    }
                }

                @Override
                public PreviewMusicPlayer getPreviewMusicPlayer() {
                    return mMusicPlayer;
                }
            });
        }
        // Before each show the dialog is brought in line with the current track, so its checked
        // row and start slider match it.
        mMusicDialog.setLastMusicData(mMusicData);
        mMusicDialog.updateSelectPosition();
        mMusicDialog.selectMusicOrVolume(HotMusicDialog.TAB_MUSIC, true);
        mMusicDialog.show();
    }

    private void showBeautifulDialog() {
        if (mBeautifulDialog == null) {
            mBeautifulDialog = new BeautifulDialog(mActivity, new BeautifulDialog.OnBeautifulListener() {
                @Override
                public void onWhite(int progress) {
                    // Slider progress 0..100 becomes 0..1 for the recorder; 40 gives 0.4.
                    mRecordManager.setBeautyValue(BeautyType.whiten, progress / 100f);
                }

                @Override
                public void onBlur(int progress) {
                    mRecordManager.setBeautyValue(BeautyType.smooth, progress / 100f);
                }

                @Override
                public void onBiggerEye(int progress) {
                    mRecordManager.setBeautyValue(BeautyType.eye, progress / 100f);
                }

                @Override
                public void onSwitch(boolean isOpen) {
                    // Switching off sets all four beauty values to 0. Switching on sends nothing,
                    // so values come back only as the sliders are moved.
                    if (!isOpen) {
                        for (BeautyType type : new BeautyType[]{BeautyType.whiten, BeautyType.smooth,
                                BeautyType.eye, BeautyType.thinFace}) {
                            mRecordManager.setBeautyValue(type, 0f);
                        }
                    }
                }

                @Override
                public void onThinFace(int progress) {
                    mRecordManager.setBeautyValue(BeautyType.thinFace, progress / 100f);
                }
            });
        }
        mBeautifulDialog.show();
    }

    public void onProgress(long progress) {
        // Clamping to the bar's maximum before the cast keeps the int in range; anything beyond 60
        // s leaves the bar full.
        mProgressBar.setProgress((int) Math.min(progress, MAX_RECORD_TIME));
    }

    /** Applies the sticker on the recorder, or clears it for null. */
    public void deliverBean(DuStickerItem item) {
        mRecordManager.setSticker(item == null ? null : item.getSticker());
    }

    /** A recording does not outlive a pause, so the controls come back idle. */
    public void onResume() {
        updateRecordView();
        // The bar is reset only when no recording is running on return.
        if (!mRecordManager.isRecording()) {
            mProgressBar.setProgress(0);
        }
    }

    /** The flash is turned off while the screen is away. */
    public void onPause() {
        // Acts only when the flash is on, so a pause with the flash off makes no call to the
        // recorder.
        if (mFlashOn) {
            mFlashOn = false;
            mRecordManager.setFlashOn(false);
            setFlashView(mRecordManager.isFrontCamera());
        }
    }

    public void onDestroy() {
        if (mMusicDialog != null) {
            mMusicDialog.dismiss();
            // The player is released with the dialog; both were created together in
            // showMusicDialog.
            mMusicPlayer.onDestroy();
        }
        if (mBeautifulDialog != null) {
            mBeautifulDialog.dismiss();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // The controls need nothing on a focus change.
    }

    private void updateRecordView() {
        boolean recording = mRecordManager.isRecording();
        // The selected state drives the button's look while recording.
        mRecordView.setSelected(recording);
        mRecordView.setText(recording ? R.string.capture_record_stop : R.string.capture_record_start);
    }
}
