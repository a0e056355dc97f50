/*
 * Draws coloured rectangles across its width for the time spans in a VideoEffectData, mapping a
 * time t to x = t * width / mVideoLength. mBaseType picks one layer: 1 for magic effects, 2 for
 * the reverse time effect, 4 for transitions. When the time effect is TIME_REVERSE, magic and
 * transition spans are mirrored. startDrawLayer makes each onDraw schedule another frame until
 * stopDrawLayer, and the other setters take effect at the next draw.
 */
package com.baidu.edit.multimedia.preview.effect.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.edit.multimedia.editutils.MagicColorUtils;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.baidu.ugc.utils.ListUtils;
import com.baiduyun.api.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagicBar extends View {

    private Paint mEffectPaint;
    /**
     * Side length, in pixels, of the square thumbnails cut from the particle textures.
     */
    private int mOneImgWidth = 0;
    /**
     * mBitmapMap caches thumbnails made on demand; mResMap maps each of the ten particle types to
     * its texture resource.
     */
    private Map<EffectType, Bitmap> mBitmapMap = new HashMap<>();
    private Map<EffectType, Integer> mResMap = new HashMap<>();

    private VideoEffectData mEffectData;
    /**
     * Uses the same time units as the effects' startTime and endTime; the magic and transition
     * layers draw nothing unless it is above 0.
     */
    private int mVideoLength;

    /**
     * When true, onDraw keeps calling invalidate, so the bar redraws every frame.
     */
    private boolean isNeddRealTimeDraw = false;
    private int mBaseType;

    public MagicBar(Context context) {
        super(context);
        init();
    }

    public MagicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagicBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mEffectPaint = new Paint();
        mEffectPaint.setStyle(Paint.Style.FILL);

        // 粒子的view的bitmap
        mResMap.put(EffectType.PARTICLE_HEART, R.mipmap.tex_line_1_love);
        mResMap.put(EffectType.PARTICLE_SNOW, R.mipmap.tex_line_2_snow);
        mResMap.put(EffectType.PARTICLE_SAKULA, R.mipmap.tex_line_3_sakula);
        mResMap.put(EffectType.PARTICLE_BANANA, R.mipmap.tex_line_4_banana);
        mResMap.put(EffectType.PARTICLE_SNOWFLAKE, R.mipmap.tex_line_5_snows);
        mResMap.put(EffectType.PARTICLE_BOMB, R.mipmap.tex_line_6_bomb);
        mResMap.put(EffectType.PARTICLE_FLAME, R.mipmap.tex_line_7_little_flame);
        mResMap.put(EffectType.PARTICLE_MAGICSTICK, R.mipmap.tex_line_8_oblivion);
        mResMap.put(EffectType.PARTICLE_PINKSTAR, R.mipmap.tex_line_9_jasonchoi_swirl02);
        mResMap.put(EffectType.PARTICLE_FLASH, R.mipmap.tex_line_10_jasonchoi_flash);
        mOneImgWidth = 48;

    }


    /**
     * 根据特效类型取出对应的缩略bitmap，并缓存
     */
    private Bitmap getBitmapByEffectType(EffectType type) {
        // A type missing from mResMap makes get return null, so intValue() throws.
        if (mBitmapMap.get(type) == null) {
            Bitmap tex = BitmapFactory.decodeResource(getResources(), mResMap.get(type).intValue());
            // extractThumbnail centre-crops to a 48x48 square, and OPTIONS_RECYCLE_INPUT recycles
            // the full decoded texture afterwards.
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(tex, mOneImgWidth, mOneImgWidth, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            mBitmapMap.put(type, thumbnail);
        }
        return mBitmapMap.get(type);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setEffectData supplies data.
        if (mEffectData != null) {
            int width = this.getMeasuredWidth();
            int height = this.getMeasuredHeight();
            // 1: 特效, 2: 时间特效, 4: 转场
            switch (mBaseType) {
                // Any base type other than 1, 2 or 4, including the default 0, draws no layer.
                case 1:
                    drawMagicEffect(canvas, width, height);
                    break;
                case 2:
                    drawTimeEffect(canvas, width, height);
                    break;
                case 4:
                    drawTransitionEffect(canvas, width, height);
                    break;
            }

            // 如果编辑中，实时绘制，更新图像
            if (isNeddRealTimeDraw) {
                // Calling invalidate inside onDraw queues the next frame, which keeps the loop
                // going until stopDrawLayer clears the flag.
                invalidate();
            }
        }
    }

    /**
     * 绘制转场的layer
     */
    private void drawTransitionEffect(Canvas canvas, int width, int height) {
        // The loop runs over a copy, so the data's own list is not iterated during drawing.
        List<BaseEffect> transitionEffects = new ArrayList<>(mEffectData.getTransitionEffectList());
        if (!ListUtils.isEmpty(transitionEffects) && mVideoLength > 0) {
            for (BaseEffect effect : transitionEffects) {
                if (effect == null) {
                    continue;
                }
                mEffectPaint.setColor(MagicColorUtils.getMagicColor(effect.effectType));
                float startX;
                float endX;
                if (mEffectData.getTimeEffect() != null && mEffectData.getTimeEffect().effectType == EffectType.TIME_REVERSE) {
                    // Example: length 10000, width 1000 and an effect from 2000 to 5000 draw from
                    // 200 to 500 normally, but from 500 to 800 when reversed.
                    startX = (mVideoLength - effect.endTime) * width * 1.0f / mVideoLength;
                    endX = (width * (mVideoLength - effect.startTime) * 1.0f) / mVideoLength;
                } else {
                    startX = effect.startTime * width * 1.0f / mVideoLength;
                    endX = (width * effect.endTime * 1.0f) / mVideoLength;
                }
                canvas.drawRect(startX, 0, endX, height, mEffectPaint);
            }
        }

    }

    /**
     * 绘制特效的layer
     */
    private void drawMagicEffect(Canvas canvas, int width, int height) {
        List<BaseEffect> magicEffects = new ArrayList<>(mEffectData.getMagicEffectList());
        if (!ListUtils.isEmpty(magicEffects) && mVideoLength > 0) {
            for (BaseEffect effect : magicEffects) {
                if (effect == null) {
                    continue;
                }
                mEffectPaint.setColor(MagicColorUtils.getMagicColor(effect.effectType));
                float startX;
                float endX;
                if (mEffectData.getTimeEffect() != null && mEffectData.getTimeEffect().effectType == EffectType.TIME_REVERSE) {
                    // The same mirroring as the transition layer, so spans line up with the
                    // reversed playback.
                    startX = (mVideoLength - effect.endTime) * width * 1.0f / mVideoLength;
                    endX = (width * (mVideoLength - effect.startTime) * 1.0f) / mVideoLength;
                } else {
                    startX = effect.startTime * width * 1.0f / mVideoLength;
                    endX = (width * effect.endTime * 1.0f) / mVideoLength;
                }
                canvas.drawRect(startX, 0, endX, height, mEffectPaint);
            }
        }
    }

    /**
     * 绘制时间特效的layer
     */
    private void drawTimeEffect(Canvas canvas, int width, int height) {
        BaseEffect timeEffect = mEffectData.getTimeEffect();
        // Only a TIME_REVERSE effect is drawn, at its unmirrored start and end.
        if (timeEffect != null && timeEffect.effectType == EffectType.TIME_REVERSE) {
            mEffectPaint.setColor(MagicColorUtils.getMagicColor(timeEffect.effectType));
            canvas.drawRect(width * timeEffect.startTime * 1.f / mVideoLength, 0, (width * timeEffect.endTime * 1.0f) / mVideoLength, height, mEffectPaint);
        }
    }

    public void setEffectData(VideoEffectData effectData) {
        this.mEffectData = effectData;
        // postInvalidate can be called from any thread and redraws on the UI thread.
        postInvalidate();
    }

    public void setEffectBaseType(int baseType) {
        this.mBaseType = baseType;
    }

    public void setVideoLength(int videoLength) {
        this.mVideoLength = videoLength;
    }

    /**
     * Starts the per-frame redraw loop that onDraw keeps going.
     */
    public void startDrawLayer() {
        isNeddRealTimeDraw = true;
        postInvalidate();
    }

    public void stopDrawLayer() {
        // Only clears the flag, so the frame already queued still draws and then the loop stops.
        isNeddRealTimeDraw = false;
    }

    public void updateLayer() {
        postInvalidate();
    }
}
