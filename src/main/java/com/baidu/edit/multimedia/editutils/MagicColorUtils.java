/*
 * Maps an effect type to the color used to show it. A few cases return framework constants from
 * Color, and most look up an app color resource through the application object's Resources on
 * every call. A null type, or any type not listed, falls back to white. No state is kept between
 * calls.
 */
package com.baidu.edit.multimedia.editutils;

import android.graphics.Color;

import com.baidu.ugc.MyApplication;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baiduyun.api.R;

public class MagicColorUtils {
    public static int getMagicColor(EffectType type) {
        // Switching on a null enum throws NullPointerException, so null has to be handled before
        // the switch.
        if (null == type) {
            return Color.WHITE;
        }
        switch (type) {
            case NO_MATCH:
                // Transparent has zero alpha, so a NO_MATCH marker draws nothing.
                return Color.TRANSPARENT;
            case SCALE_BIG:
                // Resource-backed cases read from the application object returned by
                // MyApplication.get(), so this method depends on that object being available when
                // it is called.
                return MyApplication.get().getResources().getColor(R.color.color_73e6ba);
            case HORIZONTAL_TRANSLATION:
                return Color.DKGRAY;
            case VERTICAL_TRANSLATION:
                return Color.BLUE;
            case NINE_FRAME:
                return MyApplication.get().getResources().getColor(R.color.color_eb5ff2);
            case SIX_FRAME:
                return MyApplication.get().getResources().getColor(R.color.color_fea249);
            case THREE_FRAME:
                // color_b726ff is shared by THREE_FRAME, TIME_REVERSE and WAGGLE, so a color does
                // not identify a single type.
                return MyApplication.get().getResources().getColor(R.color.color_b726ff);
            case FOUR_FRAME:
                return MyApplication.get().getResources().getColor(R.color.color_e2be1b);
            case ROTATE:
                return Color.GREEN;
            case SOUL_OUT:
                return MyApplication.get().getResources().getColor(R.color.color_0083ff);
            case WHITE_BLACK:
                return MyApplication.get().getResources().getColor(R.color.color_00bfe6);
            case TIME_REPEAT:
                return MyApplication.get().getResources().getColor(R.color.color_2c87d8);
            case TIME_REVERSE:
                return MyApplication.get().getResources().getColor(R.color.color_b726ff);
            case NO:
                return MyApplication.get().getResources().getColor(R.color.color_ff1e66);
            // The TRANSITION_TRAN_* and TRANSITION_ALPHA_* cases, TIME_REPEAT, TRANSITION_SHADOW
            // and TRANSITION_BIG_SMALL_SCREEN all resolve to color_2c87d8.
            case TRANSITION_TRAN_LEFT:
                return MyApplication.get().getResources().getColor(R.color.color_2c87d8);
            case TRANSITION_TRAN_RIGHT:
                return MyApplication.get().getResources().getColor(R.color.color_2c87d8);
            case TRANSITION_TRAN_REPEAT:
                return MyApplication.get().getResources().getColor(R.color.color_2c87d8);
            case TRANSITION_ALPHA_ONE:
                return MyApplication.get().getResources().getColor(R.color.color_2c87d8);
            case TRANSITION_ALPHA_TWO:
                return MyApplication.get().getResources().getColor(R.color.color_2c87d8);
            case TRANSITION_ALPHA_REPEAT:
                return MyApplication.get().getResources().getColor(R.color.color_2c87d8);
            case TRANSITION_BOTH_SCREEN:
                return MyApplication.get().getResources().getColor(R.color.color_ff1e66);
            case TRANSITION_ONE:
                return MyApplication.get().getResources().getColor(R.color.color_73e6ba);
            case TRANSITION_TWO:
                return MyApplication.get().getResources().getColor(R.color.color_00bfe6);
            case TRANSITION_SHADOW:
                return MyApplication.get().getResources().getColor(R.color.color_2c87d8);
            case TRANSITION_BIG_SMALL_SCREEN:
                return MyApplication.get().getResources().getColor(R.color.color_2c87d8);
            case D_FAKE:
                return MyApplication.get().getResources().getColor(R.color.color_73e6ba);
            case HALLUCINATION:
                return MyApplication.get().getResources().getColor(R.color.color_73e6ba);
            case WAGGLE:
                return MyApplication.get().getResources().getColor(R.color.color_b726ff);
            case DIZZINESS:
                return MyApplication.get().getResources().getColor(R.color.color_e2be1b);
            case LR_MIRROR:
                return MyApplication.get().getResources().getColor(R.color.color_fd5294);
            case TB_MIRROR:
                return MyApplication.get().getResources().getColor(R.color.color_73e6ba);
            case LR_TB_MIRROR:
                return MyApplication.get().getResources().getColor(R.color.color_00bfe6);
            case D_SKIN_NEEDLING:
                return MyApplication.get().getResources().getColor(R.color.color_00bfe6);
            // Enum constants without a case, including any added later, get white, the same as a
            // null type.
            default:
                return Color.WHITE;
        }
    }
}
