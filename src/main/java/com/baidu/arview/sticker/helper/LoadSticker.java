package com.baidu.arview.sticker.helper;

/** The sticker loader of the sticker panels; the screens only declare a field of this type. */
public class LoadSticker {
}
