/*
 * Fills a horizontal strip of cover-picking thumbnails: each position gets one sample time, which
 * is mapped to a media item and segment and then loaded as an image or video frame through Glide.
 * The setImageConfig overloads set thumbnail size, item count and segments. setLocalAlbumInfoData
 * then stores the media list and builds the sample times from the configured count, so the
 * configuration must be set first. The two position lookups turn a playback time in ms into an
 * index in the media list by summing clip durations.
 */
package com.baidu.edit.multimedia.view.clip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.processor.widget.rangerslider.CommonRangerSliderHolder;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MultiDataSourceUtil;
import com.baidu.ugc.utils.ListUtils;
import com.baiduyun.api.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class PickCoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private int mItemImageWidth;
    private int mItemImageHeight;
    /**
     * Width of the final thumbnail; it is used only when greater than zero, otherwise every item
     * uses mItemImageWidth.
     */
    private int mLastImageWidth;
    private int mImageNumInt;//图片数量

    /**
     * One sample time per position, in microseconds, built by createFrameTimeArray; it stays null
     * until setLocalAlbumInfoData runs, and until then no image is bound.
     */
    private long[] timeArray;
    private List<MultiMediaData> mList;
    private List<MediaSegment> mMediaSegments;
    private double padding;


    public PickCoverAdapter(Context context) {
        mContext = context;
    }

    public void setImageConfig(int itemImgWidth, int itemImgHeight, int imgNum, MediaTrack mediaTrack, int lastImgWidth) {
        this.mItemImageWidth = itemImgWidth;
        this.mItemImageHeight = itemImgHeight;
        this.mLastImageWidth = lastImgWidth;
        this.mImageNumInt = imgNum;
        if (mediaTrack != null) {
            mMediaSegments = mediaTrack.mediaSegments;
        }

    }

    /**
     * Unlike the five-argument overload, this leaves mLastImageWidth at its previous value; a null
     * track keeps the previous segments.
     */
    public void setImageConfig(int itemImgWidth, int itemImgHeight, int imgNum, MediaTrack mediaTrack) {
        this.mItemImageWidth = itemImgWidth;
        this.mItemImageHeight = itemImgHeight;
        this.mImageNumInt = imgNum;
        if (mediaTrack != null) {
            mMediaSegments = mediaTrack.mediaSegments;
        }

    }

    /**
     * Assigns the segments directly, so a null list does replace the previous one here.
     */
    public void setImageConfig(int itemImgWidth, int itemImgHeight, int imgNum, List<MediaSegment> mediaSegments) {
        this.mItemImageWidth = itemImgWidth;
        this.mItemImageHeight = itemImgHeight;
        this.mImageNumInt = imgNum;
        this.mMediaSegments = mediaSegments;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ugc_video_pick_cover_item, parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(mItemImageWidth, mItemImageHeight));
        return new CommonRangerSliderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommonRangerSliderHolder) {

            CommonRangerSliderHolder sliderHolder = (CommonRangerSliderHolder) holder;
            // Positions beyond the time array (for example when the item count grew after the
            // times were built) are left without an image.
            if (timeArray != null && timeArray.length > 0 && position >= 0 && timeArray.length > position) {
                long timeUs = timeArray[position];
                // Back to ms so the segment lookup and seek computation share one unit; the ms
                // value is later multiplied by 1000 again, which drops any sub-millisecond part.
                long timeMs = timeUs / 1000;
                int index = MultiDataSourceUtil.findInputIndexInSegments(mMediaSegments, timeMs);

                MultiMediaData data = ListUtils.getItem(mList, index);
                MediaSegment mediaSegment = ListUtils.getItem(mMediaSegments, index);
                long seekTimeUs = MultiDataSourceUtil.getMultiMediaDataSeekTime(data, mediaSegment, timeMs * 1000);
                RequestOptions requestOptions = null;
                if (data != null) {
                    if (data.type == MultiMediaData.TYPE_VIDEO) {
                        requestOptions = RequestOptions.frameOf(seekTimeUs);//设置拆帧位置
                    }
                    int width = mItemImageWidth;
                    // Only the last position may take the narrower width, so the strip can end on
                    // a partial thumbnail.
                    if (mLastImageWidth > 0 && position == getItemCount() - 1) {
                        // The -1 height is MATCH_PARENT; these params replace the fixed-height
                        // ones set in onCreateViewHolder.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mLastImageWidth, -1);
                        sliderHolder.itemView.setLayoutParams(params);
                        width = mLastImageWidth;
                    } else {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mItemImageWidth, -1);
                        sliderHolder.itemView.setLayoutParams(params);
                    }

                    if (requestOptions == null) {
                        requestOptions = RequestOptions.overrideOf(width, mItemImageHeight);//修改封面尺寸
                    } else {
                        requestOptions = requestOptions.override(width, mItemImageHeight); //修改封面尺寸
                    }
                    // Thumbnails are decoded at strip size and kept out of the disk cache.
                    requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                    Glide.with(mContext.getApplicationContext()).load(data.path)
                            .apply(requestOptions)
                            .into(sliderHolder.mFrameView);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mImageNumInt;
    }


    /**
     * 根据传入的帧数和时长计算每一帧的取帧时间点（结果为时长乘以1000）
     */
    public static long[] createFrameTimeArray(int count, long duration) {
        int rightCount = count;
        if (count < 0) {
            rightCount = 0;
        }
        float[] scaleArray = new float[rightCount];
        if (rightCount > 1) {
            float everyScaleInt = 1.0f / rightCount;
            for (int i = 0; i < rightCount; i++) {
                if (i + 1 == rightCount) {
                    // The last point sits halfway between the previous point and the end, so the
                    // final sample is never at the full duration; count 4 gives 0.25, 0.5, 0.75,
                    // 0.875.
                    scaleArray[i] = scaleArray[i - 1] + (1.0f - scaleArray[i - 1]) / 2;
                } else {
                    scaleArray[i] = (i + 1) * everyScaleInt;
                }

            }
        } else if (rightCount == 1) {
            // With a single frame, the sample is taken at mid-duration; a count of zero or less
            // gives an empty array.
            scaleArray[0] = 0.5f;
        }
        long[] timeArray = new long[rightCount];
        for (int i = 0; i < timeArray.length; i++) {
            // Example: duration 1000 with scale 0.875 gives 875000.
            timeArray[i] = (long) (duration * scaleArray[i] * 1000);
        }
        return timeArray;
    }

    public void setLocalAlbumInfoData(List<MultiMediaData> list, long totalTime) {
        mList = list;
        // Uses the count from the last setImageConfig call, so changing the count later needs this
        // method to run again.
        timeArray = createFrameTimeArray(mImageNumInt, totalTime);
        notifyDataSetChanged();

    }

    public List<MultiMediaData> getList() {
        return mList;
    }

    public List<MediaSegment> getMediaSegments() {
        return mMediaSegments;
    }


    /**
     * 通过时间获取当前的position
     */
    public int getCurrentLocalAlbumInfoPosition(long currMs) {
        if (mList != null) {
            long allDuration = 0;
            for (int i = 0; i < mList.size(); i++) {
                MultiMediaData data = mList.get(i);
                long duration = allDuration + (data.end - data.start);
                // Half-open ranges: clips lasting 3000 and 2000 give 4000 → 1, 3000 → 1, 5000 → -1
                // (past the end).
                if (allDuration <= currMs && duration > currMs) {
                    return i;
                } else {
                    allDuration = duration;
                }
            }
        }
        return -1;
    }


    public int getCurrentLocalAlbumInfoIndex(long currMs) {
        int index = getCurrentLocalAlbumInfoPosition(currMs);
        // Both "not found" and a null list fall back to the first item.
        if (index < 0) {
            index = 0;
        }
        return index;
    }
}
