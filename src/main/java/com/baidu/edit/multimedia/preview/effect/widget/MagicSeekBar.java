/*
 * Builds a video-editing seek bar by stacking four layers in a FrameLayout: a strip of frame
 * thumbnails, a half-transparent effect bar, a range selector for repeat-type time effects, and a
 * draggable thumb. Dragging the thumb turns its translation into a 0–1 progress that is reported
 * to an OnSeekBarChangeListener, while setProgress moves the thumb from outside unless a drag is
 * in progress. Pixel edges from the range selector are converted to video time and written into
 * the current repeat effect before being forwarded. Every pixel-to-time conversion divides by
 * mVideoLength, which stays zero until setVideoLength sets it.
 */
package com.baidu.edit.multimedia.preview.effect.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.arview.utils.PhoneRomUtil;
import com.baidu.edit.multimedia.view.clip.PickCoverAdapter;
import com.baidu.minivideo.arface.utils.ThreadPool;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.processor.util.UiUtil;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.editvideo.addfilter.BdMediaMetadataRetriever;
import com.baidu.ugc.editvideo.listener.OnTimeEffectListener;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MultiDataSourceUtil;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.ScreenUtil;
import com.baiduyun.api.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于显示时间道具选择范围
 */
public class MagicSeekBar extends FrameLayout implements OnTimeEffectListener {

    private MagicBar mBar; //道具条柱
    /**
     * Range selector that is made visible only for TIME_REPEAT effects; its pixel positions map to
     * time through getVideoBarWidth and mVideoLength.
     */
    private EffectSelectRangeView mSelectRangeView;
    private View mThumb; //进度滑块
    private LinearLayout mImagesContainer;
    private LinearLayout mThumbContainer;
    /**
     * Scaled photo thumbnails keyed by file path, filled by getBitMapFromMultiData for image
     * items; onDestroy recycles every entry and clears the map.
     */
    private Map<String, Bitmap> mPhotoMap;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Number of thumbnail cells, computed once in init from the screen width and reused by both
     * thumbnail loaders.
     */
    private int mImageCount = 0;

    private int mThumbContainerWidth; //滑块区域宽度
    private int mThumbOffest;
    /**
     * Uses the same units as effect startTime and endTime, because the range conversions scale
     * between the two directly.
     */
    private int mVideoLength; //总长度

    private EffectSelectRangeView.OnRangeChangeListener mOnRangeChangeListener; //道具区间距离监听

    private OnSeekBarChangeListener mListener;

    private VideoEffectData mEffectData;

    /**
     * Set by onDestroy; both loops in getVideoInfo check it after each item so the worker thread
     * stops early.
     */
    private boolean isDestroy = false;
    /**
     * Sample time for each thumbnail cell; it is divided by 1000 before the segment lookup.
     */
    private long[] timeArray;
    private List<MediaSegment> mMediaSegments;

    public interface OnSeekBarChangeListener {
        void onProgressChange(float progress);
    }

    public MagicSeekBar(Context context) {
        super(context);
        init();
    }

    public MagicSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagicSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Receives bitmaps from getVideoInfo's worker thread, with arg1 as the cell index and obj as
     * the bitmap.
     */
    private Handler mHandler;

    private void init() {

        mPhotoMap = new HashMap<>();

        // The no-argument Handler binds to the looper of the thread that runs init, so setImage
        // runs there and not on the worker thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int position = msg.arg1;
                Bitmap bitmap = (Bitmap) msg.obj;
                setImage(position, bitmap);
            }
        };

        // Each thumbnail cell is 24 dp wide and 32 dp tall.
        mImageWidth = UiUtil.dip2px(getContext(), 24);
        mImageHeight = UiUtil.dip2px(getContext(), 32);

        int seekBarHeight = UiUtil.dip2px(getContext(), 32);
        // Integer division counts the whole cells that fit between the 20 dp margins, and the +1
        // covers the leftover part. Example: a 1080 px screen at density 3 gives (1080 − 120) / 72
        // = 13, so there are 14 cells.
        mImageCount = (ScreenUtil.getEquipmentWidth() - UiUtil.dip2px(getContext(), 40)) / mImageWidth + 1;
        mImagesContainer = new LinearLayout(getContext());
        mImagesContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lpImageContainer = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, seekBarHeight);
        lpImageContainer.gravity = Gravity.CENTER;
        // The thumbnail strip and the effect bar both use 20 dp side margins, so they line up
        // pixel for pixel.
        lpImageContainer.leftMargin = UiUtil.dip2px(getContext(), 20);
        lpImageContainer.rightMargin = UiUtil.dip2px(getContext(), 20);
        addView(mImagesContainer, lpImageContainer);

        //道具条柱
        mBar = new MagicBar(getContext());
        // Half alpha keeps the thumbnails underneath visible through the effect bar.
        mBar.setAlpha(0.5f);
        FrameLayout.LayoutParams lpBar = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, seekBarHeight);
        lpBar.gravity = Gravity.CENTER;
        lpBar.leftMargin = UiUtil.dip2px(getContext(), 20);
        lpBar.rightMargin = UiUtil.dip2px(getContext(), 20);
        addView(mBar, lpBar);

        //道具选择范围
        mSelectRangeView = new EffectSelectRangeView(getContext());
        FrameLayout.LayoutParams lpRange = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, seekBarHeight);
        lpRange.gravity = Gravity.CENTER;
        // The range view uses 7 dp margins, so it reaches 13 dp past the strip on each side.
        lpRange.leftMargin = UiUtil.dip2px(getContext(), 7);
        lpRange.rightMargin = UiUtil.dip2px(getContext(), 7);
        addView(mSelectRangeView, lpRange);
        // Converts the selector's pixel edges into effect times, but only for a TIME_REPEAT
        // effect. The outer listener is called in every case. Example: bar width 900, mVideoLength
        // 30000 and left 300 give startTime 300 / 900 × 30000 = 10000.
        mSelectRangeView.setRangeChangeListener(new EffectSelectRangeView.OnRangeChangeListener() {
            @Override
            public void onRangeChange(int left, int right) {
                BaseEffect timeEffect = null;
                if (mEffectData != null) {
                    timeEffect = mEffectData.getTimeEffect();
                }
                if (timeEffect != null && timeEffect.effectType == EffectType.TIME_REPEAT) {
                    // Multiplying by 1.f forces float division; with plain int division, left /
                    // width would truncate to zero.
                    timeEffect.startTime = (int) (left * 1.f / mSelectRangeView.getVideoBarWidth() * mVideoLength);
                    timeEffect.endTime = (int) (right * 1.f / mSelectRangeView.getVideoBarWidth() * mVideoLength);
                }
                if (mOnRangeChangeListener != null) {
                    mOnRangeChangeListener.onRangeChange(left, right);
                }
            }

            @Override
            public void onRangeSelected() {
                if (mOnRangeChangeListener != null) {
                    mOnRangeChangeListener.onRangeSelected();
                }
            }
        });
        // Stays hidden until onChooseTimeEffect receives a repeat effect.
        mSelectRangeView.setVisibility(View.INVISIBLE);

        //进度滑块
        mThumbContainer = new LinearLayout(getContext());
        mThumbContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container is 40 dp wide so it gives a wide touch target around the 4 dp visible
        // thumb, which it centers.
        mThumbContainerWidth = UiUtil.dip2px(getContext(), 40);
        FrameLayout.LayoutParams lpThumb = new FrameLayout.LayoutParams(mThumbContainerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mThumbContainer, lpThumb);

        mThumb = new View(getContext());
        mThumb.setBackgroundResource(R.drawable.bg_corner_seekbar);
        int thumbWidth = UiUtil.dip2px(getContext(), 4);
        LinearLayout.LayoutParams lpThumbIv = new LinearLayout.LayoutParams(thumbWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        mThumbContainer.addView(mThumb, lpThumbIv);
        mThumbContainer.setGravity(Gravity.CENTER);

        mThumbOffest = (mThumbContainerWidth - mThumbOffest) / 2;
        mThumbContainer.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mIsTouching = true;
                        // Raw screen coordinates are used because the container moves as it is
                        // dragged, and view-relative X would shift along with it.
                        mLastX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mIsTouching = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves by the finger's delta since the last event, not to an absolute
                        // position, so the thumb keeps its offset under the finger.
                        float translationX = mThumbContainer.getTranslationX() + (event.getRawX() - mLastX);
                        // Clamps translation to [0, width − container width] so the thumb never
                        // leaves the bar.
                        if (translationX < 0) {
                            translationX = 0;
                        }
                        if (translationX > getWidth() - mThumbContainerWidth) {
                            translationX = getWidth() - mThumbContainerWidth;
                        }
                        mThumbContainer.setTranslationX(translationX);
                        // Example: a 1000 px bar with a 120 px container gives an 880 px track, so
                        // a translation of 440 gives progress 0.5.
                        float progress = translationX / (getWidth() - mThumbContainerWidth);
                        // The listener fires only when progress actually changes, so moves that
                        // stay clamped at an end do not repeat the callback.
                        if (mListener != null && mProgress != progress) {
                            mListener.onProgressChange(progress);
                        }
                        mProgress = progress;
                        mLastX = event.getRawX();
                        break;
                }
                // Returning true consumes ACTION_DOWN, which Android requires before it delivers
                // the later MOVE and UP events to this listener.
                return true;
            }
        });

    }

    /**
     * True during a drag; setProgress ignores outside updates while it is set, so playback cannot
     * pull the thumb away from the finger.
     */
    private boolean mIsTouching;
    private float mLastX;
    private float mProgress; //进度条进度

    /**
     * 道具选择范围改变监听
     */
    public void setOnRangeChangeListener(EffectSelectRangeView.OnRangeChangeListener listener) {
        this.mOnRangeChangeListener = listener;
    }

    /**
     * Returns without doing anything if either list is empty or the first item has no path.
     * Otherwise it computes the sample times, creates the cells, and hands the frame lookup to an
     * I/O thread.
     */
    public void initImageContainer(final List<MultiMediaData> videoPlayDataList, List<MediaSegment> segments, long duration) {
        if (ListUtils.isEmpty(videoPlayDataList) || ListUtils.isEmpty(segments)) {
            return;
        }
        MultiMediaData data = videoPlayDataList.get(0);
        if (data == null || TextUtils.isEmpty(data.path)) {
            return;
        }
        timeArray = PickCoverAdapter.createFrameTimeArray(mImageCount, duration);
        this.mMediaSegments = segments;
        // Cells are created only on the first call; later calls reuse them and just load new
        // images into them.
        if (mImagesContainer.getChildCount() == 0) {
            for (int i = 0; i < mImageCount; i++) {
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImagesContainer.addView(view, new LinearLayout.LayoutParams(mImageWidth, mImageHeight));
            }
        }
        // 子线程，解除卡顿
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mImageCount; i++) {
                    final ImageView imageView = (ImageView) mImagesContainer.getChildAt(i);
                    // A cell with no sample time is left empty.
                    if (timeArray != null && timeArray.length > 0 && timeArray.length > i) {
                        long time = timeArray[i];
                        // The time is scaled down by 1000 for the segment lookup, and the seek
                        // result is scaled back up by 1000L because Glide's frameOf takes
                        // microseconds.
                        int index = MultiDataSourceUtil.findInputIndexInSegments(mMediaSegments, time / 1000);
                        final MultiMediaData itemData = ListUtils.getItem(videoPlayDataList, index);
                        long seekTimeUs = MultiDataSourceUtil.getMultiMediaDataSeekTime(itemData,
                                ListUtils.getItem(mMediaSegments, index), time / 1000) * 1000L;
                        RequestOptions requestOptions = null;
                        if (itemData != null) {
                            // Only video items get a frame time. For other items, the source file
                            // is just resized to the cell size.
                            if (itemData.type == MultiMediaData.TYPE_VIDEO) {
                                requestOptions = RequestOptions.frameOf(seekTimeUs);
                            }
                            if (requestOptions == null) {
                                requestOptions = RequestOptions.overrideOf(mImageWidth, mImageHeight);
                            } else {
                                requestOptions = requestOptions.override(mImageWidth, mImageHeight);
                            }
                            // Disk caching is turned off for these thumbnail loads.
                            final RequestOptions finalRequestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(getContext().getApplicationContext())
                                            .load(itemData.path)
                                            .apply(finalRequestOptions)
                                            .into(imageView);
                                }
                            };
                            SafeHandler.getInst().post(runnable);
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing for a null bitmap or an empty strip; position must be a valid cell index. The
     * bitmap is set as the background, so any image Glide sets on the same view is drawn over it.
     */
    public void setImage(int position, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        boolean hasImage = mImagesContainer.getChildCount() > 0; // 确保滑动条存在
        if (!hasImage) {
            return;
        }
        ImageView imageView = (ImageView) mImagesContainer.getChildAt(position);
        imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }
    /**
     * Works in two passes on one new thread. The first pass opens one retriever per distinct video
     * path and lays the items end to end by setting each offset. The second pass samples
     * mImageCount evenly spaced times across the joined length and sends each bitmap to mHandler.
     */
    private void getVideoInfo(final List<MultiMediaData> dataList) {

        final Map<String, BdMediaMetadataRetriever> mediaMetadataRetrieverMap = new HashMap<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int duration = 0;
                    for (int i = 0; i < dataList.size(); i++) {
                        MultiMediaData data = dataList.get(i);
                        if (data.type == MultiMediaData.TYPE_VIDEO) {
                            if (!mediaMetadataRetrieverMap.containsKey(data.path)) {
                                BdMediaMetadataRetriever mediaMetadataRetriever = new BdMediaMetadataRetriever();
                                mediaMetadataRetriever.setDataSource(data.path);
                                mediaMetadataRetrieverMap.put(data.path, mediaMetadataRetriever);
                            }
                        }
                        // Example: items spanning 0–5000 and 2000–6000 get offsets 0 and 5000, for
                        // a total duration of 9000.
                        data.offset = duration;
                        duration += data.end - data.start;

                        if (isDestroy) {
                            break;
                        }
                    }

                    //慢速机型判断：系统判断或取帧耗时>1000ms
                    boolean mediaDataMode = PhoneRomUtil.isMediaMetadataRetrieverSlowRom();

                    for (int i = 0; i < mImageCount; i++) {
                        try {
                            // Dividing by mImageCount − 1 puts the first sample at 0 and the last
                            // at the full duration. Example: 14 cells over 13000 give 1000 per
                            // step.
                            long startTime = (long) (i * 1.0f / (mImageCount - 1) * duration);
                            MultiMediaData data = null;
                            for (MultiMediaData mediaData : dataList) {
                                // Both ends are inclusive, so a time on a boundary matches the
                                // earlier item first.
                                if (startTime >= mediaData.offset && startTime <= mediaData.offset + (mediaData.end - mediaData.start)) {
                                    data = mediaData;
                                    break;
                                }
                            }
                            if (data == null) {
                                continue;
                            }
                            // Maps timeline time into the item's own clip time. Example: startTime
                            // 6000, offset 5000 and start 2000 give 3000.
                            int time = (int) (startTime - data.offset + data.start); //换算为对应视频时间
                            long getFrameStartTime = System.currentTimeMillis();
                            Bitmap bitmap = null;
                            BdMediaMetadataRetriever retrieverData = mediaMetadataRetrieverMap.get(data.path);
                            if (mediaDataMode) {
                                //用MediaCodec取帧
                                retrieverData.forceUseMediaCodec();
                            }
                            bitmap = getBitMapFromMultiData(retrieverData, data, time * 1000, mImageWidth, mImageHeight);
                            long getFrameUseTime = System.currentTimeMillis() - getFrameStartTime;
                            // After any single grab that takes longer than one second, later grabs
                            // also force MediaCodec.
                            if (getFrameUseTime > 1000) {
                                mediaDataMode = true;
                            }
                            //取帧失败时取首帧，保证不出现空白帧
                            if (bitmap == null) {
                                // Falls back to frame 0 so a failed grab does not leave a blank
                                // cell.
                                bitmap = getBitMapFromMultiData(retrieverData, data, 0, mImageWidth, mImageHeight);
                            }

                            if (bitmap != null) {
                                Message message = Message.obtain();
                                message.what = 1;
                                message.arg1 = i;
                                message.obj = bitmap;
                                mHandler.sendMessage(message);
                            }
                        } catch (Exception exception) {
                            BdLog.e(exception);
                        }
                        // Checked after each cell, so onDestroy can stop the loop before every
                        // thumbnail is decoded.
                        if (isDestroy) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after an exception, so every retriever opened in the first pass is
                    // released.
                    if (mediaMetadataRetrieverMap != null && !mediaMetadataRetrieverMap.isEmpty()) {
                        for (Map.Entry<String, BdMediaMetadataRetriever> entry : mediaMetadataRetrieverMap.entrySet()) {
                            entry.getValue().release();
                        }
                        mediaMetadataRetrieverMap.clear();
                    }
                }
            }
        }).start();
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Skipped during a drag. Otherwise the thumb moves by progress × (width − container width),
     * the inverse of the drag formula.
     */
    public void setProgress(float progress) {
        if (mIsTouching) {
            return;
        }
        this.mProgress = progress;
        mThumbContainer.setTranslationX(this.mProgress * (getWidth() - mThumbContainerWidth));
    }

    /**
     * 更新道具数据
     */
    public void setEffectData(VideoEffectData effectData) {
        // The post waits until the views are laid out. It positions the range through
        // onChooseTimeEffect and then hides it; setEffectBaseType(2) calls onChooseTimeEffect
        // again, which shows the range for a repeat effect.
        this.mEffectData = effectData;
        this.mBar.setEffectData(effectData);
        mSelectRangeView.post(new Runnable() {
            @Override
            public void run() {
                if (mEffectData != null) {
                    onChooseTimeEffect(mEffectData.getTimeEffect());
                }
                mSelectRangeView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 根据道具类型显示及隐藏道具选择范围
     */
    public void setEffectBaseType(int baseType) {
        mBar.setEffectBaseType(baseType);
        // Base type 2 recomputes the range from the current time effect; any other type hides the
        // selector.
        if (baseType == 2) { //time effect
            if (mEffectData != null) {
                onChooseTimeEffect(mEffectData.getTimeEffect());
            }
        } else {
            mSelectRangeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置视频长度
     */
    public void setVideoLength(int length) {
        // The post waits for layout so getVideoBarWidth is measured. It then sets a default range
        // of 1000–3000 and a right padding of 100, all in video units. Example: width 900 and
        // length 30000 give left 30, right 90 and padding 3 px.
        mVideoLength = length;
        mBar.setVideoLength(length);
        mSelectRangeView.post(new Runnable() {
            @Override
            public void run() {
                int left = (int) (1000 * 1.f / mVideoLength * mSelectRangeView.getVideoBarWidth());
                int right = (int) (3000 * 1.f / mVideoLength * mSelectRangeView.getVideoBarWidth());
                mSelectRangeView.setRange(left, right);
                mSelectRangeView.setRightPadding((int) (100 * 1.f / mVideoLength * mSelectRangeView.getVideoBarWidth()));
            }
        });
    }

    /**
     * 设置监听器，用于进度条进度变化
     */
    public void setListener(OnSeekBarChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onChooseTimeEffect(BaseEffect effect) {
        if (effect == null) {
            return;
        }
        // Only TIME_REPEAT shows the selector. Time becomes pixels by time / mVideoLength × bar
        // width, and the right edge also adds the block width.
        if (effect.effectType == EffectType.TIME_REPEAT) {
            mSelectRangeView.setVisibility(View.VISIBLE);
            int left = (int) (effect.startTime * 1.f / mVideoLength * mSelectRangeView.getVideoBarWidth());
            int right = (int) (effect.endTime * 1.f / mVideoLength * mSelectRangeView.getVideoBarWidth() + mSelectRangeView.getBlockWidth());
            mSelectRangeView.setCurrentRange(left, right);
        } else {
            mSelectRangeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Recycles the cached photo thumbnails and sets isDestroy so running frame loops stop at their
     * next check.
     */
    public void onDestroy() {
        Collection<Bitmap> bitmaps = mPhotoMap.values();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        mPhotoMap.clear();
        isDestroy = true;
    }

    /**
     * Exposes the draggable thumb view so callers can use it directly.
     */
    public View getThumbContainer() {
        return mThumbContainer;
    }

    /**
     * Opens and releases a new retriever on every call for video items. Image items are decoded
     * once per path and cached in mPhotoMap.
     */
    private Bitmap getBitMapFromMultiData(MultiMediaData data, long timeUs, int w, int h) {
        if (data == null || !FileUtils.checkFile(data.path)) {
            return null;
        }
        if (data.type != MultiMediaData.TYPE_IMAGE) {
            BdMediaMetadataRetriever retriever = new BdMediaMetadataRetriever();
            retriever.setDataSource(data.path);
            Bitmap bitmap = retriever.getFrameAtTime(timeUs, 2, w, h);
            retriever.release();
            return bitmap;
        } else {
            Bitmap bitmap = mPhotoMap.get(data.path);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeFile(data.path);
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                mPhotoMap.put(data.path, bitmap);
            }
            return bitmap;
        }
    }

    /**
     * Reuses the retriever passed in, which the caller owns and releases, and opens a temporary
     * one only when it is null. For images, OPTIONS_RECYCLE_INPUT frees the full-size decode after
     * it is scaled to w × h.
     */
    private Bitmap getBitMapFromMultiData(BdMediaMetadataRetriever retriever, MultiMediaData data, long timeUs, int w, int h) {
        if (data == null || !FileUtils.checkFile(data.path)) {
            return null;
        }
        if (data.type != MultiMediaData.TYPE_IMAGE) {
            if (retriever != null) {
                return retriever.getFrameAtTime(timeUs, 2, w, h);
            }
            BdMediaMetadataRetriever mediaMetadataRetriever = new BdMediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(data.path);
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(timeUs, 2, w, h);
            mediaMetadataRetriever.release();
            return bitmap;
        } else {
            Bitmap bitmap = mPhotoMap.get(data.path);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeFile(data.path);
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                mPhotoMap.put(data.path, bitmap);
            }
            return bitmap;
        }
    }

    /**
     * Exposes the effect bar that setEffectData, setEffectBaseType and setVideoLength also update.
     */
    public MagicBar getMagicBar() {
        return mBar;
    }

}
