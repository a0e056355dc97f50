/*
 * Builds a bottom-anchored, full-width beauty panel and forwards its controls to one
 * OnBeautifulListener. The four sliders share one change listener, which tells them apart by view
 * id and reports only user drags. The switch enables or disables all four sliders together, then
 * reports its new state. The listener is fixed at construction and may be null, in which case
 * nothing is reported.
 */
package com.baidu.arview.beauty.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.baiduyun.api.R;

/** The simple beauty panel: an on/off switch and four sliders (0..100): white, blur, bigger eye, thin face. */
public class BeautifulDialog extends Dialog {
    /**
     * Set once in the constructor; every callback checks it for null before calling it.
     */
    private final OnBeautifulListener mListener;

    public interface OnBeautifulListener {
        void onWhite(int progress);

        void onBlur(int progress);

        void onBiggerEye(int progress);

        void onSwitch(boolean isOpen);

        void onThinFace(int progress);
    }

    public BeautifulDialog(Context context, OnBeautifulListener listener) {
        super(context);
        mListener = listener;
        setContentView(R.layout.ugc_beautiful_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One array serves both loops below, so a slider added here gets the change listener and
        // is also toggled by the switch.
        final int[] ids = {R.id.ugc_beauty_white, R.id.ugc_beauty_blur, R.id.ugc_beauty_eye, R.id.ugc_beauty_thin_face};
        for (int id : ids) {
            ((SeekBar) findViewById(id)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress set from code (fromUser false) is ignored, so restoring a slider
                    // position does not echo back to the listener.
                    if (!fromUser || mListener == null) {
                        return;
                    }
                    int id = seekBar.getId();
                    if (id == R.id.ugc_beauty_white) {
                        mListener.onWhite(progress);
                    } else if (id == R.id.ugc_beauty_blur) {
                        mListener.onBlur(progress);
                    } else if (id == R.id.ugc_beauty_eye) {
                        mListener.onBiggerEye(progress);
                    } else {
                        mListener.onThinFace(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        ((CompoundButton) findViewById(R.id.ugc_beauty_switch)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The sliders are enabled or disabled before the listener hears the
                        // switch, and even when there is no listener, so the panel follows the
                        // switch on its own.
                        for (int id : ids) {
                            findViewById(id).setEnabled(isChecked);
                        }
                        if (mListener != null) {
                            mListener.onSwitch(isChecked);
                        }
                    }
                });
    }
}
