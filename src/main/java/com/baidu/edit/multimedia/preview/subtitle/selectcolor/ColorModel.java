/*
 * Holds one palette entry and builds palettes in two ways. The no-argument getColorList parses a
 * fixed table of hex strings into the color field. The overload instead steps each RGB channel,
 * fills r, g and b, and marks any entry that matches a given color. getColorIntValue reads the
 * channel fields and getColor reads color, so each entry gives a meaningful value only through the
 * accessor that matches the list that built it.
 */
package com.baidu.edit.multimedia.preview.subtitle.selectcolor;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorModel {

    public int color;

    public int r;
    public int g;
    public int b;

    public boolean isSelect;

    public int getColorIntValue() {
        return Color.rgb(r, g, b);
    }

    public int getColor() {
        return color;
    }

    public static List<ColorModel> getColorList(int color) {

        int sRed = ColorModel.getR(color);
        int sGreen = ColorModel.getG(color);
        int sBlue = ColorModel.getB(color);
        List<ColorModel> colorList = new ArrayList<>();
        // Each channel steps through 255, 191, 127 and 63, giving 4 × 4 × 4 = 64 entries with
        // white first; 0 is never reached, so black never appears.
        for (int r = 255; r >= 0; r = r - 64) {
            for (int g = 255; g >= 0; g = g - 64) {
                for (int b = 255; b >= 0; b = b - 64) {
                    ColorModel colorModel = new ColorModel();
                    colorModel.r = r;
                    colorModel.g = g;
                    colorModel.b = b;
                    // A color is marked only when all three channels fall on the steps; for
                    // example 0xFFBF7F matches 255, 191, 127, while a channel of 200 matches
                    // nothing and leaves every entry unselected.
                    if (sRed == r && sGreen == g && sBlue == b) {
                        colorModel.isSelect = true;
                    }
                    colorList.add(colorModel);
                }
            }
        }
        return colorList;
    }

    public static List<ColorModel> getColorList() {
        String[] colorSet = {
                "#FFFFFF", "#CCCCCC", "#999999", "#666666", "#010101",
                "#FFCCC7", "#FFA49E", "#FF4D4F", "#F5232D", "#CF1322",
                "#FFE8BB", "#FFAA40", "#FA8C17", "#D46B08", "#873800",
                "#FFF1B8", "#FFC53D", "#D58906", "#AD6800", "#874D00",
                "#FFFFB9", "#FFF666", "#FADC13", "#D4B106", "#876900",
                "#D9F7BE", "#95DF64", "#52C41A", "#227804", "#0A2C00",
                "#B5F5EC", "#13C2C2", "#07979C", "#006D75", "#00454E",
                "#BBE7FF", "#91D5FF", "#40A9FF", "#0A6DD9", "#003A8C",
                "#D6E5FF", "#85A5FF", "#3054EB", "#1D39C4", "#10239F",
                "#EFDBFF", "#D4ADF7", "#9355DE", "#732ED1", "#531DAB",
                "#FFD7E7", "#FF85C0", "#EC2F96", "#C41D7F", "#780550",
                "#CB736C", "#EDD7D0", "#96464D", "#DDCDDB", "#C2AEC3",
                "#A78098", "#ADC3D5", "#7996C3", "#5A81AE", "#A0D2DD",
                "#87D0D3", "#3A8EB0", "#90B9B5", "#64A79F", "#458A80",
                "#C1C883", "#93AC78", "#5B8161", "#F2DEA9", "#E2C679",
                "#B3A164",
        };
        List<ColorModel> list = new ArrayList<>();
        for (int i = 0; i < colorSet.length; i++) {
            ColorModel colorModel = new ColorModel();
            // Color.parseColor turns each #RRGGBB string into an opaque ARGB int. r, g and b stay
            // 0 here, so getColorIntValue would return black for these entries.
            colorModel.color = Color.parseColor(colorSet[i]);
            list.add(colorModel);
        }
        return list;
    }


    /**
     * The mask drops any alpha bits, including sign-extended ones: 0xFF3054EB shifted right by 16
     * and masked gives 0x30, which is 48.
     */
    public static int getR(int color) {
        // 取红色（前两位16进制）
        return (color >> 16) & 0xFF;
    }

    public static int getG(int color) {
        // 取绿色（中间两位16进制）
        return (color >> 8) & 0xFF;
    }

    public static int getB(int color) {
        // 取蓝色（后两位16进制）
        return color & 0xFF;
    }
}
