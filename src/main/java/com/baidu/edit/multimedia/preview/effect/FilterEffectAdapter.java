/*
 * Shows a list of effect tiles where holding a tile plays its effect and a quick tap shows a hint
 * bubble. Each bound tile carries its ViewHolder and position as view tags, and one shared touch
 * listener reads them back to find the EffectData. A press schedules a 300 ms delayed task. If the
 * finger is still down when it runs, the task builds a BaseEffect with getEffect, reports
 * onStartMagicEffect and highlights the tile. Lifting or cancelling reports onStopMagicEffect for
 * a started effect, or onClickEffect for a short, still tap. setRecyclerView must be called before
 * any touch, because each press tells that RecyclerView not to intercept events.
 */
package com.baidu.edit.multimedia.preview.effect;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.edit.multimedia.editutils.MagicColorUtils;
import com.baidu.ugc.MyApplication;
import com.baidu.ugc.editvideo.editvideo.data.EffectData;
import com.baidu.ugc.editvideo.listener.OnMagicEffectListener;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.ScreenUtil;
import com.baiduyun.api.R;

import java.util.List;

public class FilterEffectAdapter
        extends RecyclerView.Adapter<FilterEffectAdapter.ViewHolder>
        implements View.OnTouchListener {

    private List<EffectData> mList;
    private Context mContext;
    private OnMagicEffectListener mListener;
    //当前视频的magic类型
    private EffectType mCurrentEffectType = EffectType.NO_MATCH;
    /**
     * Touch state shared by all tiles. The down time also acts as a token that lets a delayed
     * start task detect a newer press.
     */
    private long touchDownTime = 0;
    private float touchDownX = 0;
    private float touchDownY = 0;
    private boolean isTouching = false;
    private boolean isFilterStarting = false;
    /**
     * Scaled touch slop taken from the application context. Movement below it on both axes counts
     * as holding still.
     */
    private float mTouchSlop = 0f;
    private RecyclerView mRecyclerView;

    public FilterEffectAdapter(List<EffectData> list, Context context) {
        this.mList = list;
        this.mContext = context;
        mTouchSlop = ViewConfiguration.get(MyApplication.get()).getScaledTouchSlop();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public FilterEffectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterEffectAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_effect, null));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterEffectAdapter.ViewHolder holder, int position) {
        // A null list or an out-of-range position leaves the holder untouched.
        if (mList == null || position < 0 || position > mList.size() - 1) {
            return;
        }

        EffectData effectData = mList.get(position);
        if (effectData != null) {
            holder.mIvCover.setImageResource(effectData.imgRes);
            // Tiles rest at 95% scale. The touch handler grows a tile to full size while its
            // effect plays and shrinks it back on release.
            holder.mIvCover.setScaleX(0.95f);
            holder.mIvCover.setScaleY(0.95f);
            // Only a GradientDrawable background gets this tint; any other background keeps its
            // own color.
            if (holder.mIvCover.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) holder.mIvCover.getBackground()).setColor(
                        MyApplication.get().getResources().getColor(R.color.color_0FFFFFFF));
            }
            holder.mTvName.setText(effectData.name);

            // The holder tag lets the touch handler rescale and highlight the tile, and the
            // position stored under R.id.iv_effect lets getEffectDataFromView find its data. Both
            // tags are set only for non-null data.
            holder.itemView.setTag(holder);
            holder.itemView.setTag(R.id.iv_effect, position);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvCover;
        TextView mTvName;
        ImageView mIvCoverSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvCover = itemView.findViewById(R.id.iv_effect);
            mTvName = itemView.findViewById(R.id.tv_name);
            mIvCoverSelect = itemView.findViewById(R.id.iv_effect_select);
            FrameLayout coverContainer = itemView.findViewById(R.id.iv_container);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coverContainer.getLayoutParams();
            // Fits four and a half tiles in the screen width after the dip2px(108) margin is taken
            // off. If that returns 324, a 1080 px screen gives (1080 - 324) / 4.5 = 168 px. Height
            // copies the width to keep the cover square.
            int effectWidth = (int) ((ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(108)) / 4.5f);
            layoutParams.width = effectWidth;
            layoutParams.height = layoutParams.width;
            coverContainer.setLayoutParams(layoutParams);
            // Every item view shares this adapter as its touch listener.
            itemView.setOnTouchListener(FilterEffectAdapter.this);
        }
    }

    /**
     * True only while the finger stays strictly inside the slop on both axes from the down point.
     * With slop 24, a move of 20 px across and 30 px down returns false.
     */
    private boolean isTouchSlop(MotionEvent event) {
        float deltaX = Math.abs(event.getX() - touchDownX);
        float deltaY = Math.abs(event.getY() - touchDownY);
        return deltaX < mTouchSlop && deltaY < mTouchSlop;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            // A new press hides any open hint, stamps a fresh down time and tells the RecyclerView
            // not to intercept, so the list does not take the gesture before the effect can start.
            case MotionEvent.ACTION_DOWN:
                hideTipView();
                touchDownTime = System.currentTimeMillis();
                touchDownX = event.getX();
                touchDownY = event.getY();
                isTouching = true;
                // Captured so the delayed task can tell whether the same press is still active. A
                // later press changes touchDownTime, and an older task then does nothing.
                final long checkDownTime = touchDownTime;
                // 长按超过300ms开始滤镜效果
                SafeHandler.getInst().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTouching && touchDownTime == checkDownTime) {
                            final EffectData effectData = getEffectDataFromView(v);
                            if (effectData != null) {
                                final BaseEffect effect = getEffect(effectData.effectType);
                                // Remembers the started type so the release can report which
                                // effect stops.
                                effect.baseType = 1;
                                mCurrentEffectType = effect.effectType;

                                if (mListener != null) {
                                    mListener.onStartMagicEffect(effect, effectData);
                                }

                                if (v.getTag() instanceof ViewHolder) {
                                    ViewHolder holder = (ViewHolder) v.getTag();
                                    holder.mIvCover.setScaleX(1.0f);
                                    holder.mIvCover.setScaleY(1.0f);

                                    if (holder.mIvCoverSelect.getBackground() instanceof GradientDrawable) {
                                        ((GradientDrawable) holder.mIvCoverSelect.getBackground()).setColor(
                                                MagicColorUtils.getMagicColor(effectData.effectType));
                                        ((GradientDrawable) holder.mIvCoverSelect.getBackground()).setAlpha(77);
                                    }

                                    holder.mIvCoverSelect.setVisibility(View.VISIBLE);
                                }

                                // Set only after the start callback, so the release reports
                                // onStopMagicEffect only for an effect that actually started.
                                isFilterStarting = true;
                            }
                        }
                    }
                }, 300);

                // 可能执行滤镜效果
                // 则接满rv的touch事件
                mRecyclerView.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Staying inside the slop, or an effect already playing, keeps the RecyclerView
                // from intercepting. Moving past the slop before the effect starts gives the
                // gesture back to the list and clears isTouching, so the pending start task does
                // nothing.
                if (isTouchSlop(event) || isFilterStarting) {
                    mRecyclerView.requestDisallowInterceptTouchEvent(true);
                } else {
                    mRecyclerView.requestDisallowInterceptTouchEvent(false);
                    // 向上或向下滑动，不filter
                    isTouching = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final EffectData effectData = getEffectDataFromView(v);
                // A tap needs all three conditions: inside the slop at release, no effect started,
                // and under 300 ms since the down. A 250 ms still press shows the hint and reports
                // a click. A 350 ms still press has already started the effect instead.
                if (isTouchSlop(event) &&
                        !isFilterStarting &&
                        System.currentTimeMillis() - touchDownTime < 300) {
                    // 短按视为点击
                    showTip(v);
                    if (effectData != null) {
                        final BaseEffect effect = getEffect(effectData.effectType);
                        if (mListener != null && effect != null) {
                            mListener.onClickEffect(effect.effectType, effectData);
                        }
                    }
                }

                // This cleanup runs on every release or cancel. The stop callback gets the type
                // saved at start, the state resets to NO_MATCH, the tile returns to 95% with its
                // highlight hidden, and the RecyclerView may intercept again.
                isTouching = false;
                if (mListener != null && isFilterStarting) {
                    mListener.onStopMagicEffect(mCurrentEffectType, effectData);
                }
                isFilterStarting = false;
                mCurrentEffectType = EffectType.NO_MATCH;

                if (v.getTag() instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    holder.mIvCover.setScaleX(0.95f);
                    holder.mIvCover.setScaleY(0.95f);
                    holder.mIvCoverSelect.setVisibility(View.INVISIBLE);
                }
                mRecyclerView.requestDisallowInterceptTouchEvent(false);
                break;
        }

        // Consumes every event, so the item view's own onTouchEvent never receives them.
        return true;
    }

    /**
     * Reads the position tag set in onBindViewHolder and looks it up in the current list through
     * ListUtils.getItem. Without that tag it returns null.
     */
    private EffectData getEffectDataFromView(View v) {
        if (v.getTag(R.id.iv_effect) instanceof Integer) {
            int pos = (int) v.getTag(R.id.iv_effect);
            return ListUtils.getItem(mList, pos);
        } else {
            return null;
        }
    }

    /**
     * The hint bubble is created once, attached to the activity window's decor view, and then
     * reused and repositioned for each tap.
     */
    private FrameLayout mTipView;
    private FrameLayout mDecorView;

    private void showTip(final View view) {
        if (mTipView == null) {
            mTipView = new FrameLayout(view.getContext());
            mTipView.setBackgroundResource(R.drawable.icon_record_tip);

            TextView textView = new TextView(view.getContext());
            textView.setText(R.string.touch_add_effect);
            textView.setTextColor(view.getContext().getResources().getColor(R.color.white));
            textView.setSingleLine();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceReader.getDimensionPixelOffset(R.dimen.fontsize26));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.leftMargin = ResourceReader.getDimensionPixelOffset(R.dimen.ds24);
            layoutParams.rightMargin = ResourceReader.getDimensionPixelOffset(R.dimen.ds24);
            mTipView.addView(textView, layoutParams);

            //add to window decor view
            if (mDecorView == null) {
                // The tile's context must be an Activity and its decor view a FrameLayout, or
                // these casts throw.
                mDecorView = (FrameLayout) ((Activity) view.getContext()).getWindow().getDecorView();
            }
            FrameLayout.LayoutParams decorParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Added hidden so it is not shown at a stale position before the posted layout below
            // runs.
            mTipView.setVisibility(View.GONE);
            mDecorView.addView(mTipView, decorParams);
        }

        // Positioning is posted to the tip's queue so it runs after the tip has been added. If the
        // tile lies partly outside the screen horizontally, the tip is hidden instead.
        mTipView.post(new Runnable() {
            @Override
            public void run() {
                if (view.getLeft() < 0 ||
                        view.getRight() > ScreenUtil.getScreenWidth()) {
                    mTipView.setVisibility(View.GONE);
                    return;
                }

                // Measured without limits to get its natural width for the right-edge check.
                mTipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int tipWidth = mTipView.getMeasuredWidth();
                int pos[] = new int[2];
                view.getLocationOnScreen(pos);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTipView.getLayoutParams();
                // Default placement is ds40 to the right of the tile's left edge and ds70 above
                // its top.
                layoutParams.leftMargin = pos[0] + ResourceReader.getDimensionPixelOffset(R.dimen.ds40);
                layoutParams.topMargin = pos[1] - ResourceReader.getDimensionPixelOffset(R.dimen.ds70);

                // 不要超过边界,如果超过根据情况反向
                if (layoutParams.leftMargin + tipWidth > ScreenUtil.getScreenWidth()) {
                    if (pos[0] + view.getMeasuredWidth() -
                            ResourceReader.getDimensionPixelOffset(R.dimen.ds40) > ScreenUtil.getScreenWidth()) {
                        layoutParams.leftMargin = ScreenUtil.getScreenWidth() - tipWidth;
                    } else {
                        layoutParams.leftMargin = pos[0] + view.getMeasuredWidth()
                                - tipWidth - ResourceReader.getDimensionPixelOffset(R.dimen.ds40);
                    }
                    mTipView.setBackgroundResource(R.drawable.icon_record_tip_right_down);
                } else {
                    mTipView.setBackgroundResource(R.drawable.icon_record_tip);
                }
                mTipView.setLayoutParams(layoutParams);
                mTipView.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count follows the list given to the constructor, which the adapter stores as given.
        return mList.size();
    }

    /**
     * Returns a new object on every call. SCALE_BIG gets 0 to 30 and SOUL_OUT gets 0 to 40, both
     * over 500 ms. Any other type gets a BaseEffect with only its type set.
     */
    private BaseEffect getEffect(EffectType type) {
        switch (type) {
            case SCALE_BIG:
                BaseEffect scaleEffect = new BaseEffect();
                scaleEffect.effectType = EffectType.SCALE_BIG;
                scaleEffect.startPercentage = 0;
                scaleEffect.endPercentage = 30;
                scaleEffect.duration = 500;
                return scaleEffect;

            case SOUL_OUT:
                BaseEffect soulOutEffect = new BaseEffect();
                soulOutEffect.effectType = EffectType.SOUL_OUT;
                soulOutEffect.startPercentage = 0;
                soulOutEffect.endPercentage = 40;
                soulOutEffect.duration = 500;
                return soulOutEffect;

            default:
                BaseEffect baseEffect = new BaseEffect();
                baseEffect.effectType = type;
                return baseEffect;
        }
    }

    /**
     * May be null, in which case the start, stop and click callbacks are all skipped.
     */
    public void setListener(OnMagicEffectListener listener) {
        this.mListener = listener;
    }

    /**
     * Called on each new press. It does nothing before the first tip has been created.
     */
    public void hideTipView() {
        if (mTipView != null) {
            mTipView.setVisibility(View.GONE);
        }
    }

}
