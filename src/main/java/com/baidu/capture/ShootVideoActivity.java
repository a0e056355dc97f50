/*
 * Runs a full-screen camera recording screen that previews through a GL surface, records through a
 * RecordManager and hands toolbar and sticker work to a RecordModule. onCreate builds the preview
 * listeners, the recorder and the module in that order, then asks the recorder to load its data
 * asynchronously. Recording only resumes once that load reports success, after which the feature
 * panel named by the launch intent is shown. Lifecycle calls and recorder state events are
 * forwarded to the manager and the module, and sticker picks arrive through sendValue, which also
 * drives a fading tip label.
 */
package com.baidu.capture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;
import com.baidu.ar.capture.ICaptureResult;
import com.baidu.arview.sticker.bean.DuStickerItem;
import com.baidu.arview.sticker.fragment.StickerFragment;
import com.baidu.arview.sticker.helper.LoadSticker;
import com.baidu.capture.preview.camera.CameraManager;
import com.baidu.capture.preview.view.AspectGLSurfaceView;
import com.baidu.capture.preview.view.RecordPreviewContainer;
import com.baidu.capture.record.RecordModule;
import com.baidu.minivideo.arface.DuArResConfig;
import com.baidu.minivideo.arface.DuMixCallbackAdapter;
import com.baidu.processor.UgcFileManager;
import com.baidu.processor.VideoSdkManager;
import com.baidu.processor.base.BaseActivity;
import com.baidu.processor.util.DeviceUtils;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.utils.MToast;
import com.baiduyun.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄视频
 */

public class ShootVideoActivity extends BaseActivity implements StickerFragment.OnStickerSelectedListener {

    private static final String TAG = "ShootVideoActivity";
    /**
     * Portrait capture size; createRecordManager swaps the two values in landscape mode, so
     * 720x1280 becomes 1280x720.
     */
    private static final int RECORD_WIDTH = 720;
    private static final int RECORD_HEIGHT = 1280;

    /**
     * 拍摄类型key
     */
    public static final String KEY_TYPE = "ext_type";
    /**
     * 全部
     */
    public static final int TYPE_ALL = 0;
    /**
     * 美颜
     */
    public static final int TYPE_BEAUTIFUL = 1;
    /**
     * 贴纸
     */
    public static final int TYPE_STICKER = 2;
    /**
     * 滤镜
     */
    public static final int TYPE_FILTER = 3;
    /**
     * 设置
     */
    public static final int TYPE_SETTING = 4;
    /**
     * 音乐
     */
    public static final int TYPE_MUSIC = 5;
    /**
     * 变速
     */
    public static final int TYPE_SPEED = 6;
    /**
     * 拍摄
     */
    public static final int TYPE_SHOT = 7;

    private int chooseType = TYPE_ALL;

    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;
    /**
     * Only the LANDSCAPE value changes behaviour, in createRecordManager; any other value keeps
     * the portrait size.
     */
    private int mOrientation = PORTRAIT;

    private RecordManager mRecordManager;
    private RecordModule mRecordModule;
    private RecordPreviewContainer mRecordPreviewContainer;
    private AspectGLSurfaceView mGlSurfaceView;
    private RecordManager.OnStateChangedListener mOnRecordListener;
    private LoadSticker mLoadSticker;
    private TextView mStickerTip;
    private AnimatorSet animSetShow;
    /**
     * Set from the data-load callback; onResume checks it so the recorder is not resumed before
     * loading succeeds.
     */
    private boolean isLoadDataSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoot_video_layout);
        mStickerTip = findViewById(R.id.tv_sticker_tip);

        // The screen is kept on while this activity's window is shown, and full-screen mode is
        // skipped on notched devices, which use the tint from setTintEnabled instead.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!DeviceUtils.hasNotchInScreen(VideoSdkManager.getAppContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        applyTint();
        // init must run before loadData, because loadData calls mRecordManager, which init
        // creates.
        init();
        getFilesDir();
        loadData();
    }

    @Override
    protected boolean setTintEnabled() {
        // Tinting is enabled only on notched devices, which is exactly the case where onCreate
        // leaves out the full-screen flag.
        if (DeviceUtils.hasNotchInScreen(VideoSdkManager.getAppContext())) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mRecordModule) {
            mRecordModule.onResume();

            // The flash control is rebuilt for whichever camera is active, since the camera may
            // have been switched while the activity was hidden.
            mRecordModule.setFlashView(mRecordManager.isFrontCamera());
        }

        // Before the first successful load the recorder is not resumed here; the load callback
        // resumes it itself when loading succeeds.
        if (isLoadDataSuccess) {
            if (null != mRecordManager) {
                mRecordManager.resume();
            }
        }
    }

    private void init() {
        findViewById(R.id.ui_contener).setVisibility(View.VISIBLE);
        mRecordPreviewContainer = findViewById(R.id.ugc_capture_camera_container);
        mRecordPreviewContainer.setOnPreviewStateChangedListener(new RecordPreviewContainer.OnPreviewStateChangedListener() {
            @Override
            public void onFocus(MotionEvent event, int x, int y, int width, int height) {
                // Focus and zoom requests are dropped unless the camera is previewing or
                // recording, so touches during setup have no effect.
                if (mRecordManager != null
                        && (mRecordManager.isPreviewing() || mRecordManager.isRecording())) {
                    mRecordManager.doFocus(x, y, width, height);
                }
            }

            @Override
            public void onZoom(MotionEvent event, int zoom) {
                if (mRecordManager != null
                        && (mRecordManager.isPreviewing() || mRecordManager.isRecording())) {
                    mRecordManager.zoom(zoom);
                }
            }

            @Override
            public void onZoomFinish() {

            }

        });

        mRecordPreviewContainer.setOnViewClickListener(new RecordPreviewContainer.OnViewClickListener() {
            @Override
            public void onViewClick(MotionEvent event) {
            }

            @Override
            public void onViewDoubleClick(MotionEvent event, float x, float y) {
                if (mRecordManager != null) {
                    // Camera switching is refused while recording, so a double tap mid-recording
                    // does nothing.
                    if (!mRecordManager.isRecording()) {
                        mRecordManager.switchCamera();

                        // 切换摄像头后按前后摄像头刷新闪光灯视图
                        mRecordModule.setFlashView(mRecordManager.isFrontCamera());
                    }
                }
            }

            @Override
            public void onViewDragToLeft(MotionEvent event) {
            }

            @Override
            public void onViewDragToRight(MotionEvent event) {
            }

            @Override
            public boolean isTouchRecordVideo(MotionEvent event) {
                // Always returns true, for every touch event.
                return true;
            }
        });

        //录制
        mOnRecordListener = new RecordManager.OnStateChangedListener() {

            @Override
            public void onCameraOpenResult(boolean result) {
            }

            @Override
            public void onCheckFaceState(int state) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void onCapture(ICaptureResult result) {
            }

            @Override
            public void onCameraBeforeOpen() {
            }

            @Override
            public void onBeforeAr() {
            }

            @Override
            public void onStartSuccess() {
                if (mRecordModule != null) {
                    mRecordModule.onStartSuccess();
                }
            }

            @Override
            public void onStopSuccess() {
                if (mRecordModule != null) {
                    mRecordModule.onStopSuccess();
                }
            }

            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onCameraSwitchResult(boolean isSuccess) {
            }

            @Override
            public void onCameraSizeChange(int width, int height) {
                // The check avoids dividing by zero; for example 720x1280 gives an aspect ratio of
                // 0.5625.
                if (width > 0 && height > 0) {
                    mGlSurfaceView.setAspectRatio((float) width / (float) height, 1);
                }
            }

            @Override
            public void onSDKCertificateError() {
            }

            @Override
            public void onProgress(long progress) {
                // Unlike the start and stop callbacks, this forwards progress without a null check
                // on the module.
                mRecordModule.onProgress(progress);
            }
        };
        createRecordManager();
        // The module is built after the recorder because its constructor takes mRecordManager.
        mRecordModule = new RecordModule(this, mRecordManager);
        mRecordModule.updateToolbar();
    }

    private void createRecordManager() {
        mGlSurfaceView = mRecordPreviewContainer.getSurfaceView();
        mRecordManager = new RecordManager(this);
        mRecordManager.setGLSurfaceView(mGlSurfaceView);
        mRecordManager.setOnStateChangedListener(mOnRecordListener);
        int cameraWidth = RECORD_WIDTH;
        int cameraHeight = RECORD_HEIGHT;
        // In landscape the width and height are swapped and the recorder is given screen
        // orientation 0; portrait keeps 720x1280.
        if (mOrientation == LANDSCAPE) {
            cameraWidth = RECORD_HEIGHT;
            cameraHeight = RECORD_WIDTH;
            mRecordManager.setScreenOrientation(0);
        }
        DuArResConfig.RES_COPY_NEEN = true;
        // The camera and the encoder output use the same size, so recorded frames match the
        // preview size.
        mRecordManager.setCameraSize(cameraWidth, cameraHeight);
        //编码输出分辨率,可根据实际情况调整
        mRecordManager.setOutputSize(cameraWidth, cameraHeight);
        mRecordManager.init(CameraManager.getInstance(this), 30, 5000 * 1000, true,
                UgcFileManager.getDraftChildFile(this, UgcFileManager.getDraftBreakPointFilePath()).getAbsolutePath());
        mRecordManager.setShowDefFilterValue(true);
        mRecordManager.setShowDefBeautifulValue(false);
        mRecordManager.setDuMixCallback(new DuMixCallbackAdapter() {
            @Override
            public void onSetup(boolean result, DuMixInput input, DuMixOutput output) {
                super.onSetup(result, input, output);
                // When setup fails, a toast is shown and the activity finishes 3000 ms later on
                // the main looper's Handler.
                if (!result) {
                    MToast.showToastMessage("相机初始化失败");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 3000);

                }

                List<List<Point>> curveParmsList = getCurveParmsList();
                // getCurveParmsList always returns four non-empty lists, so this check always
                // passes with that source.
                if (curveParmsList != null && curveParmsList.size() > 0) {
                    mRecordManager.setCurve(curveParmsList);
                }
                mRecordManager.setBrightness(0.03f);
                mRecordManager.setContrast(0.88f);
                mRecordManager.setSaturation(0.79f);

                // The module's data is initialised only after the mixing pipeline has been set up.
                mRecordModule.initData();
            }
        });
    }

    private List<List<Point>> getCurveParmsList() {
        // Builds four point lists in the order rgbPoint, rPoint, gPoint, bPoint; each runs from
        // (0,0) to (255,255). The first list has two inner points and the others have one each.
        List<List<Point>> pointsList = new ArrayList<List<Point>>();
        List<Point> rgbPoint = new ArrayList<Point>();
        rgbPoint.add(new Point(0, 0));
        rgbPoint.add(new Point(75, 61));
        rgbPoint.add(new Point(175, 172));
        rgbPoint.add(new Point(255, 255));
        List<Point> rPoint = new ArrayList<Point>();
        rPoint.add(new Point(0, 0));
        rPoint.add(new Point(121, 122));
        rPoint.add(new Point(255, 255));
        List<Point> gPoint = new ArrayList<Point>();
        gPoint.add(new Point(0, 0));
        gPoint.add(new Point(125, 117));
        gPoint.add(new Point(255, 255));
        List<Point> bPoint = new ArrayList<Point>();
        bPoint.add(new Point(0, 0));
        bPoint.add(new Point(127, 111));
        bPoint.add(new Point(255, 255));
        pointsList.add(rgbPoint);
        pointsList.add(rPoint);
        pointsList.add(gPoint);
        pointsList.add(bPoint);
        return pointsList;
    }

    /**
     * 加载外部数据
     */
    private void loadData() {
        // The callback stores the result, so a failed load leaves recording paused in onResume as
        // well.
        mRecordManager.loadData(new RecordManager.OnDataLoadCallback() {
            @Override
            public void onLoadFinish(boolean result) {
                ShootVideoActivity.this.isLoadDataSuccess = result;
                if (result) {
                    // 数据加载成功, resume
                    mRecordManager.resume();
                    Intent intent = getIntent();
                    // The panel requested by the caller is shown only after a successful load;
                    // without the extra, TYPE_ALL (0) is used.
                    int type = intent.getIntExtra(KEY_TYPE, TYPE_ALL);
                    if (null != mRecordModule) {
                        mRecordModule.showFunction(type);
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mRecordManager) {
            // The recorder is paused before the module, the reverse of the order used in onResume.
            mRecordManager.pause();
        }
        if (null != mRecordModule) {
            mRecordModule.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mRecordManager) {
            // The recorder is destroyed before the module is told, and both are null-checked in
            // case onCreate did not finish.
            mRecordManager.destroy();
        }
        if (null != mRecordModule) {
            mRecordModule.onDestroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mRecordModule != null) {
            mRecordModule.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void sendValue(DuStickerItem item) {
        // With no module, the selection is ignored and the tip is left unchanged.
        if (mRecordModule != null) {
            if (item != null) {
                // A non-empty tip is shown; a null item or an empty tip hides any tip that is
                // showing.
                if (!TextUtils.isEmpty(item.tip)) {
                    showFilterChangeToast(item.tip);
                } else {
                    hideFilterChangeToast();
                }
            } else {
                hideFilterChangeToast();
            }
            // The item is delivered even when it is null, so the module also receives deselection.
            mRecordModule.deliverBean(item);
        }
    }

    /**
     * Fades the tip in over 3000 ms, then fades it out over 320 ms after a 100 ms delay, about
     * 3420 ms in all. Each call replaces animSetShow, so only the latest fade-in can be stopped by
     * hideFilterChangeToast. The view stays VISIBLE at alpha 0 after the fade-out.
     */
    public void showFilterChangeToast(String filterName) {
        mStickerTip.setText(filterName);
        mStickerTip.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mStickerTip, "alpha", 0f, 1f);
        animSetShow = new AnimatorSet();
        animSetShow.play(alphaAnim);
        animSetShow.setDuration(3000);
        animSetShow.setInterpolator(new AccelerateDecelerateInterpolator());
        animSetShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mStickerTip, "alpha", 1f, 0f);
                alphaAnim.setStartDelay(100);
                alphaAnim.setDuration(320);
                alphaAnim.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        animSetShow.start();
    }

    private void hideFilterChangeToast() {
        // Hiding uses GONE, so the tip no longer takes up layout space.
        mStickerTip.setVisibility(View.GONE);
        if (animSetShow != null) {
            if (animSetShow.isRunning()) {
                // Calling end() jumps the fade-in to full opacity and fires onAnimationEnd, which
                // still starts the fade-out on the now hidden view; the reference is cleared only
                // when the animation was running.
                animSetShow.end();
                animSetShow = null;
            }
        }
    }
}
