/*
 * Reuses the beauty strength editor for makeup and adapts its listener.
 * setOnMakeupValueChangedListener wraps the makeup listener in a beauty listener that forwards
 * selection and value changes to it.
 */
package com.baidu.arview.highbeauty.controller;

import android.app.Activity;
import android.view.View;

import com.baidu.arview.highbeauty.bean.DuBeautyEntity;

/** The strength editor of a makeup preset; it works as the beauty editor does. */
public class FacialMakeupEditController extends FacialBeautyEditController {

    public FacialMakeupEditController(Activity activity, View container) {
        super(activity, container);
    }

    public void setOnMakeupValueChangedListener(final OnMakeupValueChangedListener listener) {
        setOnBeautyValueChangedListener(new OnBeautyValueChangedListener() {
            @Override
            public void onBeautySelect(int index, DuBeautyEntity entity) {
                // The listener passed in is called on every event, so it must not be null.
                listener.onMakeupSelect(index, entity);
            }

            @Override
            public void onBeautyValueChanged(DuBeautyEntity entity, boolean isFromSkin) {
                listener.onMakeupValueChanged(entity, isFromSkin);
            }

            // Reset taps are dropped, since the makeup listener has nothing to receive them.
            @Override
            public void onResetClick() {
            }
        });
    }

    public interface OnMakeupValueChangedListener {
        void onMakeupSelect(int index, DuBeautyEntity entity);

        void onMakeupValueChanged(DuBeautyEntity entity, boolean isFromSkin);
    }
}
