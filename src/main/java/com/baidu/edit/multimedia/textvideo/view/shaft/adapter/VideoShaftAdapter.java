/*
 * Feeds a horizontal RecyclerView timeline of thumbnails with a blank spacer item at each end.
 * setVideoShaftConfig must run before setData, because setData builds the per-position sample
 * times from the item count and duration that setVideoShaftConfig stored. Binding a thumbnail
 * converts its sample time back by dividing by 1000 and finds the track segment that contains it.
 * It then takes the media item at that segment's index and has Glide draw either a video frame at
 * the matching offset or the still image. getCurrentLocalAlbumInfo and getSeekTime share
 * mCurrentMediaSegment, so a seek time is only right when it is computed straight after the lookup
 * for the same time.
 */
package com.baidu.edit.multimedia.textvideo.view.shaft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.arview.utils.UIUtils;
import com.baidu.edit.multimedia.textvideo.view.shaft.VideoShaft;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.utils.ListUtils;
import com.baiduyun.api.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class VideoShaftAdapter extends RecyclerView.Adapter {
    public static final int IMG_VIEW = 0;
    // 头部尾部一个用来占位的ItemView
    public static final int START_VIEW = -9998;
    public static final int END_VIEW = -9999;

    /**
     * Total adapter items: the configured thumbnail count plus the start and end spacers. It also
     * sets the length of the sample-time array.
     */
    private int mImageCount;
    private List<MultiMediaData> mList;
    private long mDuration;
    /**
     * Sample time for each adapter position, equal to a fraction of the duration times mDuration
     * times 1000. onBindViewHolder divides it by 1000 before the segment lookup.
     */
    private long[] timeArray;

    private List<MediaSegment> mMediaSegments;
    private List<MediaTransition> mediaTransitions;
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    private final int mStartViewWidth;
    private final int mEndViewWidth;
    private final int mImageWidth;
    private final int mImageHeight;

    /**
     * Fraction of a full thumbnail width given to the last thumbnail, at position mImageCount - 2.
     * A value of 0 or below keeps the full width.
     */
    private double mLastImageDuration;

    // 当前Seek所在的片段
    private MediaSegment mCurrentMediaSegment;

    /**
     * 设置时光轴相关参数
     * @param duration : 视频时长
     * @param imageCount: 时光轴里边预设image数量
     * @param lastImageDuration: 最后一块占单张图片宽度的比例
     * @param mediaTrack: 轨道信息，用于按时间查找对应的素材
     */
    public void setVideoShaftConfig(long duration, int imageCount, double lastImageDuration, MediaTrack mediaTrack){
        mDuration = duration;
        // Adds the two spacer items. For example, imageCount 3 gives 5 adapter items: positions 0
        // and 4 are spacers and positions 1 to 3 are thumbnails.
        mImageCount = imageCount + 2;
        mLastImageDuration = lastImageDuration;
        // With a null track, the previously stored segment and transition lists stay in place.
        if(mediaTrack != null){
            mMediaSegments = mediaTrack.mediaSegments;
            mediaTransitions = mediaTrack.mediaTransitions;
        }
    }

    public VideoShaftAdapter(Context context) {
        mContext = context;
        // Example: on a 1080px-wide screen at density 3, the start spacer is 540 - 192 = 348px and
        // the end spacer is 540px.
        mStartViewWidth = UIUtils.getScreenWidth(context) / 2 - UIUtils.dip2px(context, 64);
        mEndViewWidth = UIUtils.getScreenWidth(context) / 2;
        mImageWidth = UIUtils.dip2px(context, VideoShaft.IMAGE_WIDTH);
        mImageHeight = UIUtils.dip2px(context, VideoShaft.IMAGE_HEIGHT);
    }

    public void setData(List<MultiMediaData> list) {
        this.mList = list;
        // Reads mImageCount and mDuration from setVideoShaftConfig. If setData is called first,
        // the array is built from stale or zero values.
        timeArray = createFrameTimeArray(mImageCount);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 用这种方式，因为头部和尾部只用显示一个item来占位就可以了
        if (viewType == START_VIEW) {
            // Inflated without a parent, so the layout's root params are not applied.
            // onBindViewHolder assigns FrameLayout params to every item type instead.
            return new StartEndViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ugc_capture_video_shaft_start_end, null));
        } else if (viewType == END_VIEW) {
            return new StartEndViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ugc_capture_video_shaft_start_end, null));
        } else {
            return new VideoShaftViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ugc_capture_video_shaft_item, null), mOnItemClickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == START_VIEW) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mStartViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.itemView.setLayoutParams(params);
        } else if (type == END_VIEW) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mEndViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.itemView.setLayoutParams(params);
        } else {
            VideoShaftViewHolder viewHolder = (VideoShaftViewHolder) holder;
            // Skips binding before setData has run or when the position is past the end of the
            // sample array.
            if (timeArray != null && timeArray.length > 0 && position >= 0 && timeArray.length > position) {
                // Example: mDuration 10000 with 5 items gives timeArray[1] = 4,000,000, so time is
                // 4000.
                long time = timeArray[position] / 1000;
                MultiMediaData currentLocalAlbumInfo = getCurrentLocalAlbumInfo(time);
                // A null result leaves the holder's previous image and size untouched. This
                // happens when no segment covers the time or when there is no list item at that
                // index.
                if (currentLocalAlbumInfo != null && currentLocalAlbumInfo.type == MultiMediaData.TYPE_VIDEO) {
                    FrameLayout.LayoutParams params;
                    RequestOptions requestOptions;
                    // mImageCount - 2 is the last thumbnail, just before the end spacer. For
                    // example, a 100px width times 0.4 gives a 40px item.
                    if (position == mImageCount - 2 && mLastImageDuration > 0) {
                        //图片宽度等于视频时光轴图片框的宽度乘以最后一帧图片所占比例
                        int imageWidth = (int) (mImageWidth * mLastImageDuration);
                        params = new FrameLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        viewHolder.itemView.setLayoutParams(params);
                        // getSeekTime reads the segment that getCurrentLocalAlbumInfo just stored,
                        // so it must follow that lookup for the same time. Multiplying by 1000
                        // gives the microsecond frame time that Glide's frameOf takes.
                        requestOptions = RequestOptions.frameOf(getSeekTime(currentLocalAlbumInfo, time) * 1000);
                        requestOptions.placeholder(R.drawable.ugc_capture_subtitle_bg);
                        requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        requestOptions.override(imageWidth, mImageHeight);
                        Glide.with(mContext.getApplicationContext()).load(currentLocalAlbumInfo.path).apply(requestOptions).into(viewHolder.mImageView);
                    } else {
                        params = new FrameLayout.LayoutParams(mImageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        viewHolder.itemView.setLayoutParams(params);
                        requestOptions = RequestOptions.frameOf(getSeekTime(currentLocalAlbumInfo, time) * 1000);
                        requestOptions.placeholder(R.drawable.ugc_capture_subtitle_bg);
                        requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        requestOptions.override(mImageWidth, mImageHeight);
                        Glide.with(mContext.getApplicationContext()).load(currentLocalAlbumInfo.path).apply(requestOptions).into(viewHolder.mImageView);
                    }
                } else if (currentLocalAlbumInfo != null && currentLocalAlbumInfo.type == MultiMediaData.TYPE_IMAGE) {
                    RequestOptions requestOptions;
                    FrameLayout.LayoutParams params;
                    if (position == mImageCount - 2 && mLastImageDuration > 0) {
                        int imageWidth = (int) (mImageWidth * mLastImageDuration);
                        params = new FrameLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        viewHolder.itemView.setLayoutParams(params);
                        // Still images need no seek time, so overrideOf only sizes the decode to
                        // fit the item.
                        requestOptions = RequestOptions.overrideOf(imageWidth, mImageHeight);
                        requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                        // 不缓存到sdcard
                        Glide.with(mContext.getApplicationContext()).load(currentLocalAlbumInfo.path).apply(requestOptions).into(viewHolder.mImageView);
                    } else {
                        params = new FrameLayout.LayoutParams(mImageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        viewHolder.itemView.setLayoutParams(params);
                        requestOptions = RequestOptions.overrideOf(mImageWidth, mImageHeight);
                        requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                        // 不缓存到sdcard
                        Glide.with(mContext.getApplicationContext()).load(currentLocalAlbumInfo.path).apply(requestOptions).into(viewHolder.mImageView);
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and the last position are the spacers; every position between them is a
        // thumbnail.
        if (position == 0) {
            return START_VIEW;
        } else if (position == mImageCount - 1) {
            return END_VIEW;
        }
        return IMG_VIEW;
    }

    @Override
    public int getItemCount() {
        return mImageCount;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public List<MultiMediaData> getList() {
        return mList;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class VideoShaftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View mRootView;
        private final ImageView mImageView;
        private OnItemClickListener mOnItemClickListener;

        public VideoShaftViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mRootView = itemView;
            mOnItemClickListener = listener;
            mImageView = itemView.findViewById(R.id.video_img);
            mRootView.setOnClickListener(this);
            mRootView.setTag(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getPosition counts the start spacer as 0, so the first thumbnail is reported as
                // position 1.
                mOnItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    public static class StartEndViewHolder extends RecyclerView.ViewHolder {

        public StartEndViewHolder(View itemView) {
            super(itemView);
        }
    }

    private long[] createFrameTimeArray(int count) {
        if (count < 0) {
            count = 0;
        }
        // With count 0 this divides to infinity, but the arrays are then empty, so the value is
        // never read.
        float interval = 1.0f / count;
        float[] timePoint = new float[count];
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                // Example with count 5: the points are 0.2, 0.4, 0.6 and 0.8, and the last is 0.8
                // + (1 - 0.8) / 2 = 0.9 rather than 1.0.
                if (i + 1 == count) {
                    // 最后一个点取前一个点与终点的中间位置
                    timePoint[i] = timePoint[i - 1] + (1.0f - timePoint[i - 1]) / 2;
                } else {
                    timePoint[i] = interval * (i + 1);
                }
            }
        } else if (count == 1) {
            // A single item samples the middle of the duration.
            timePoint[0] = 0.5f;
        }
        long[] times = new long[count];
        for (int i = 0; i < times.length; i++) {
            // Example: 0.9 times mDuration 10000 times 1000 gives 9,000,000.
            times[i] = (long) (timePoint[i] * mDuration * 1000);
        }
        return times;
    }

    public MultiMediaData getCurrentLocalAlbumInfo(long time) {
        // Segments are scanned in order with inclusive bounds, so a time on a shared boundary
        // matches the earlier segment. The segment index is also used as the index into mList, so
        // the two lists have to stay in the same order.
        if (!ListUtils.isEmpty(mMediaSegments)) {
            for (int i = 0; i < mMediaSegments.size(); i++) {
                MediaSegment mediaSegment = mMediaSegments.get(i);
                if (time >= mediaSegment.start && time <= mediaSegment.end) {
                    // Stored here as a side effect for getSeekTime. When no segment matches, the
                    // previously stored segment remains.
                    mCurrentMediaSegment = mediaSegment;
                    return ListUtils.getItem(mList, i);
                }
            }
        }
        return null;
    }

    public long getSeekTime(MultiMediaData multiMediaData, long time) {
        long seekTime = 0L;
        // Maps a timeline time into the source item: the offset within the segment plus the item's
        // own start. Example: segment start 3000, time 4000 and item start 500 give 1500. Negative
        // results are clamped to 0, and with no stored segment the result is 0.
        if (mCurrentMediaSegment != null) {
            seekTime = multiMediaData.start + (time - mCurrentMediaSegment.start);
        }
        if (seekTime < 0) {
            seekTime = 0;
        }
        return seekTime;
    }
}
