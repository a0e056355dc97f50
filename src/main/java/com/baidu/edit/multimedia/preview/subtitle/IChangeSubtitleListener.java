/*
 * Callback for subtitle style edits: each method takes one int for one property, such as a size,
 * thickness, transparency or color.
 */
package com.baidu.edit.multimedia.preview.subtitle;

public interface IChangeSubtitleListener {
     void onChangeStrokeTrans(int value);
     void onChangeShadowTrans(int value);
     void onChangeShadowSize(int value);
     void onChangeStrokeThickness(int value);
     void onChangeTextSize(int value);
     void onChangeStrokeColor(int value);
     void onChangeTextColor(int value);
     void onChangeShadowColor(int value);
}
